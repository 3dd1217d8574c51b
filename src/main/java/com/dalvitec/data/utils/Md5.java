/*
 * Hex-encodes the MD5 digest of a string's UTF-8 bytes.
 */
package com.dalvitec.data.utils;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Description: MD5加密
 */
public class Md5 {

    /**
     * @return 32位小写十六进制的MD5值
     */
    public static String md5Encryption(String str) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(str.getBytes("UTF-8"));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                // Masking with 0xff maps a signed byte to the range 0–255, and %02x pads each byte
                // to two digits: byte -1 gives "ff" and byte 5 gives "05".
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException | UnsupportedEncodingException e) {
            // Both checked exceptions are rethrown as unchecked ones, so callers need no try
            // block.
            throw new IllegalStateException(e);
        }
    }
}
