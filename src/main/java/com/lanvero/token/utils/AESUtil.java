package com.lanvero.token.utils;

import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.Arrays;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.KeyGenerator;
import javax.crypto.spec.GCMParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES-GCM with a 128-bit key given as Base64 text. The encrypted form is the 12-byte IV followed
 * by the cipher text and its 16-byte tag.
 */
public class AESUtil {

    private static final String TRANSFORMATION = "AES/GCM/NoPadding";
    private static final int IV_LENGTH = 12;
    private static final int TAG_BITS = 128;

    /**
     * A new random 128-bit key, as Base64 text.
     */
    public static String getKey() throws Exception {
        KeyGenerator generator = KeyGenerator.getInstance("AES");
        generator.init(128, new SecureRandom());
        return Base64.getEncoder().encodeToString(generator.generateKey().getEncoded());
    }

    /**
     * Encrypts the UTF-8 bytes of content with a fresh random IV.
     */
    public static byte[] AEGCMEncrypt(String content, String key) throws Exception {
        byte[] iv = new byte[IV_LENGTH];
        new SecureRandom().nextBytes(iv);
        Cipher cipher = Cipher.getInstance(TRANSFORMATION);
        cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(Base64Utils.decode(key), "AES"), new GCMParameterSpec(TAG_BITS, iv));
        byte[] encrypted = cipher.doFinal(content.getBytes(StandardCharsets.UTF_8));
        byte[] out = new byte[IV_LENGTH + encrypted.length];
        System.arraycopy(iv, 0, out, 0, IV_LENGTH);
        System.arraycopy(encrypted, 0, out, IV_LENGTH, encrypted.length);
        return out;
    }

    /**
     * Reverses AEGCMEncrypt. A wrong key or altered bytes fail the tag check and throw.
     */
    public static String AEGCMDecrypt(byte[] content, String key) throws Exception {
        Cipher cipher = Cipher.getInstance(TRANSFORMATION);
        cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(Base64Utils.decode(key), "AES"),
                new GCMParameterSpec(TAG_BITS, content, 0, IV_LENGTH));
        byte[] plain = cipher.doFinal(Arrays.copyOfRange(content, IV_LENGTH, content.length));
        return new String(plain, StandardCharsets.UTF_8);
    }
}
