package com.lanvero.token.utils;

import java.util.Base64;

/**
 * Base64 text (RFC 4648, no line breaks) to bytes.
 */
public class Base64Utils {

    /**
     * @throws IllegalArgumentException when the text is not Base64
     */
    public static byte[] decode(String base64) {
        return Base64.getDecoder().decode(base64);
    }
}
