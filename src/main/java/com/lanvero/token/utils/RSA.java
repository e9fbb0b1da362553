package com.lanvero.token.utils;

import java.io.ByteArrayOutputStream;
import java.security.KeyFactory;
import java.security.interfaces.RSAPrivateKey;
import java.security.interfaces.RSAPublicKey;
import java.security.spec.PKCS8EncodedKeySpec;
import java.security.spec.X509EncodedKeySpec;
import java.util.Base64;

import javax.crypto.Cipher;

/**
 * RSA with PKCS#1 v1.5 padding. Keys are Base64 text: the public key in X.509 form, the private
 * key in PKCS#8 form. Data longer than one block is handled block by block, so the encrypted
 * form is the blocks joined, as Base64 text.
 */
public class RSA {

    private static final String TRANSFORMATION = "RSA/ECB/PKCS1Padding";

    /**
     * @throws IllegalArgumentException when publicKey is not Base64
     * @throws java.security.spec.InvalidKeySpecException when it is not an RSA public key
     */
    public static String encryptByPublicKey(byte[] data, String publicKey) throws Exception {
        RSAPublicKey key = (RSAPublicKey) KeyFactory.getInstance("RSA")
                .generatePublic(new X509EncodedKeySpec(Base64Utils.decode(publicKey)));
        Cipher cipher = Cipher.getInstance(TRANSFORMATION);
        cipher.init(Cipher.ENCRYPT_MODE, key);
        // PKCS#1 v1.5 padding takes 11 bytes of each block.
        byte[] encrypted = doBlocks(cipher, data, (key.getModulus().bitLength() + 7) / 8 - 11);
        return Base64.getEncoder().encodeToString(encrypted);
    }

    public static byte[] decryptByPrivateKey(String data, String privateKey) throws Exception {
        RSAPrivateKey key = (RSAPrivateKey) KeyFactory.getInstance("RSA")
                .generatePrivate(new PKCS8EncodedKeySpec(Base64Utils.decode(privateKey)));
        Cipher cipher = Cipher.getInstance(TRANSFORMATION);
        cipher.init(Cipher.DECRYPT_MODE, key);
        return doBlocks(cipher, Base64Utils.decode(data), (key.getModulus().bitLength() + 7) / 8);
    }

    private static byte[] doBlocks(Cipher cipher, byte[] data, int blockSize) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (int offset = 0; offset < data.length; offset += blockSize) {
            out.write(cipher.doFinal(data, offset, Math.min(blockSize, data.length - offset)));
        }
        return out.toByteArray();
    }
}
