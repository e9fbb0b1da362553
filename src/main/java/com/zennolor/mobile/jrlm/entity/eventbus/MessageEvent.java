/*
 * Generic event carrier with public fields; ActListFragment reads only privateMsg and flag.
 */
package com.zennolor.mobile.jrlm.entity.eventbus;

public class MessageEvent<T> {
    public Class clazz;
    public int flag;
    public T params;
    public String name;
    public boolean privateMsg;
    public int index;
}
