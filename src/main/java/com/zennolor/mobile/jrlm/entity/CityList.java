/*
 * Holds twenty-six lists of CountryBean in fields named A to Z, each with its own getter and
 * setter and no other logic. Nothing fills, sorts or checks the lists here, so any field may be
 * null, and which entries go under which field is decided only by the code calling the setters.
 */
package com.zennolor.mobile.jrlm.entity;

import java.util.List;

public class CityList {
    /**
     * Every field starts null; code walking A to Z must test each list before reading it.
     */
    private List<CountryBean> A;
    private List<CountryBean> B;
    private List<CountryBean> C;
    private List<CountryBean> D;
    private List<CountryBean> E;
    private List<CountryBean> F;
    private List<CountryBean> G;
    private List<CountryBean> H;
    private List<CountryBean> I;
    private List<CountryBean> J;
    private List<CountryBean> K;
    private List<CountryBean> L;
    private List<CountryBean> M;
    private List<CountryBean> N;
    private List<CountryBean> O;
    private List<CountryBean> P;
    private List<CountryBean> Q;
    private List<CountryBean> R;
    private List<CountryBean> S;
    private List<CountryBean> T;
    private List<CountryBean> U;
    private List<CountryBean> V;
    private List<CountryBean> W;
    private List<CountryBean> X;
    private List<CountryBean> Y;
    private List<CountryBean> Z;

    /**
     * Returns the stored list itself, so changes made through it are seen by every later getA
     * call.
     */
    public List<CountryBean> getA() {
        return A;
    }

    /**
     * Stores the given reference without copying; lower-case a is the parameter and upper-case A
     * the field, so no this prefix is needed.
     */
    public void setA(List<CountryBean> a) {
        A = a;
    }

    public List<CountryBean> getB() {
        return B;
    }

    public void setB(List<CountryBean> b) {
        B = b;
    }

    public List<CountryBean> getC() {
        return C;
    }

    public void setC(List<CountryBean> c) {
        C = c;
    }

    public List<CountryBean> getD() {
        return D;
    }

    public void setD(List<CountryBean> d) {
        D = d;
    }

    public List<CountryBean> getE() {
        return E;
    }

    public void setE(List<CountryBean> e) {
        E = e;
    }

    public List<CountryBean> getF() {
        return F;
    }

    public void setF(List<CountryBean> f) {
        F = f;
    }

    public List<CountryBean> getG() {
        return G;
    }

    public void setG(List<CountryBean> g) {
        G = g;
    }

    public List<CountryBean> getH() {
        return H;
    }

    public void setH(List<CountryBean> h) {
        H = h;
    }

    public List<CountryBean> getI() {
        return I;
    }

    public void setI(List<CountryBean> i) {
        I = i;
    }

    public List<CountryBean> getJ() {
        return J;
    }

    public void setJ(List<CountryBean> j) {
        J = j;
    }

    public List<CountryBean> getK() {
        return K;
    }

    public void setK(List<CountryBean> k) {
        K = k;
    }

    public List<CountryBean> getL() {
        return L;
    }

    /**
     * Same pattern as every other letter: the setter keeps the caller's list as given.
     */
    public void setL(List<CountryBean> l) {
        L = l;
    }

    public List<CountryBean> getM() {
        return M;
    }

    public void setM(List<CountryBean> m) {
        M = m;
    }

    public List<CountryBean> getN() {
        return N;
    }

    public void setN(List<CountryBean> n) {
        N = n;
    }

    public List<CountryBean> getO() {
        return O;
    }

    public void setO(List<CountryBean> o) {
        O = o;
    }

    public List<CountryBean> getP() {
        return P;
    }

    public void setP(List<CountryBean> p) {
        P = p;
    }

    public List<CountryBean> getQ() {
        return Q;
    }

    public void setQ(List<CountryBean> q) {
        Q = q;
    }

    public List<CountryBean> getR() {
        return R;
    }

    public void setR(List<CountryBean> r) {
        R = r;
    }

    public List<CountryBean> getS() {
        return S;
    }

    public void setS(List<CountryBean> s) {
        S = s;
    }

    public List<CountryBean> getT() {
        return T;
    }

    public void setT(List<CountryBean> t) {
        T = t;
    }

    public List<CountryBean> getU() {
        return U;
    }

    public void setU(List<CountryBean> u) {
        U = u;
    }

    public List<CountryBean> getV() {
        return V;
    }

    public void setV(List<CountryBean> v) {
        V = v;
    }

    public List<CountryBean> getW() {
        return W;
    }

    public void setW(List<CountryBean> w) {
        W = w;
    }

    public List<CountryBean> getX() {
        return X;
    }

    public void setX(List<CountryBean> x) {
        X = x;
    }

    public List<CountryBean> getY() {
        return Y;
    }

    public void setY(List<CountryBean> y) {
        Y = y;
    }

    public List<CountryBean> getZ() {
        return Z;
    }

    /**
     * Passing null here clears Z back to its initial state.
     */
    public void setZ(List<CountryBean> z) {
        Z = z;
    }
}
