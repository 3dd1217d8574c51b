/*
 * Base64 encoding and decoding of strings through a chosen charset. encode turns the text into
 * bytes and packs each 3 bytes into 4 alphabet chars, padding with '='. decode uses the codes
 * table to turn chars back into 6-bit values, skips chars outside the alphabet, and returns null
 * when the byte count differs from the count expected from length and padding. bitmaptoString
 * instead uses Android's own Base64 on PNG bytes.
 */
package com.dalvitec.data.utils;

import android.graphics.Bitmap;

import java.io.ByteArrayOutputStream;
import java.io.UnsupportedEncodingException;

/**
 * Description: base64编码解码
 */
public class Base64 {

    /**
     * Entries 0 to 63 are the Base64 digits; index 64 is '=', used for padding.
     */
    private static char[] alphabet = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/="
            .toCharArray();
    /**
     * Maps a char code to its 6-bit value. The static block leaves -1 for every other code,
     * including '=', so decode skips them.
     */
    private static byte[] codes = new byte[256];

    static {
        for (int i = 0; i < 256; i++)
            codes[i] = -1;
        for (int i = 'A'; i <= 'Z'; i++)
            codes[i] = (byte) (i - 'A');
        for (int i = 'a'; i <= 'z'; i++)
            codes[i] = (byte) (26 + i - 'a');
        for (int i = '0'; i <= '9'; i++)
            codes[i] = (byte) (52 + i - '0');
        codes['+'] = 62;
        codes['/'] = 63;
    }

    private static Base64 instance = new Base64();

    private Base64() {
    }

    public static synchronized Base64 getInstance() {
        if (instance == null) {
            instance = new Base64();
        }
        return instance;
    }

    /**
     * Uses the JVM's file.encoding property, falling back to UTF-8 when it is unset.
     */
    private String getDefaultEncoding() {
        return System.getProperty("file.encoding", "UTF-8");
    }

    public String encode(String data) throws UnsupportedEncodingException {
        return encode(data, getDefaultEncoding());
    }

    public String encode(String data, String charSet) throws UnsupportedEncodingException {
        // Null, empty or whitespace-only input yields ""; any other input is encoded untrimmed.
        if (data == null || "".equals(data.trim())) {
            return "";
        }
        byte[] arr = data.getBytes(charSet);
        // Four chars per started group of three bytes; for example 4 bytes give (4+2)/3*4 = 8
        // chars.
        char[] bs64 = new char[(arr.length + 2) / 3 * 4];
        int i = 0;
        int j = 0;
        while (i < arr.length) {
            // trip/quad: whether the second/third byte of this group exists
            boolean trip = false;
            boolean quad = false;
            // Worked example for "Ma" (0x4D, 0x61): n becomes 0x4D6100 and quad stays false. The
            // 6-bit groups are 19, 22, 4, giving "TWE=".
            int n = (arr[i] & 0xFF) << 8;
            if (i + 1 < arr.length) {
                n |= arr[i + 1] & 0xFF;
                trip = true;
            }
            n <<= 8;
            if (i + 2 < arr.length) {
                n |= arr[i + 2] & 0xFF;
                quad = true;
            }
            bs64[j + 3] = alphabet[quad ? (n & 0x3F) : 64];
            n >>= 6;
            bs64[j + 2] = alphabet[trip ? (n & 0x3F) : 64];
            n >>= 6;
            bs64[j + 1] = alphabet[n & 0x3F];
            bs64[j + 0] = alphabet[(n >> 6) & 0x3F];
            i += 3;
            j += 4;
        }
        return new String(bs64);
    }

    public String decode(String data) throws UnsupportedEncodingException {
        return decode(data, getDefaultEncoding());
    }

    public String decode(String data, String charSet) throws UnsupportedEncodingException {
        if (data == null || "".equals(data.trim())) {
            return "";
        }
        char[] chars = data.toCharArray();
        // Expected byte count is 3 per 4 chars, minus one for each trailing '='. For example
        // "TWE=" gives 3 - 1 = 2.
        int i = (chars.length + 3) / 4 * 3;
        if (0 < chars.length && chars[chars.length - 1] == '=')
            --i;
        if (1 < chars.length && chars[chars.length - 2] == '=')
            --i;
        byte[] arr = new byte[i];
        int j = 0;
        int n = 0;
        int p = 0;
        for (i = 0; i < chars.length; i++) {
            // Masking keeps the index within the 256-entry table.
            int ch = chars[i] & 0xFF;
            byte b = codes[ch];
            if (b < 0) {
                continue; // skip illegal chars
            }
            // Bits accumulate six at a time, and a byte is emitted once eight are available. Older
            // bits shift out of n, but only the low p + 8 bits are ever read.
            n = (n << 6) | b;
            p += 6;
            if (p >= 8) {
                p -= 8;
                arr[j] = (byte) ((n >> p) & 0xFF);
                ++j;
            }
        }
        // Skipped illegal chars or a bad length leave j short of the expected count, giving null.
        if (j != arr.length) {
            return null;
        } else {
            return new String(arr, charSet);
        }
    }

    /**
     * 图片转base64
     *
     * @param bitmap bitmap
     * @return base64
     */
    public String bitmaptoString(Bitmap bitmap) {
        // 将Bitmap转换成字符串
        ByteArrayOutputStream bStream = new ByteArrayOutputStream();
        // PNG is lossless, so the quality value 100 has no effect. The DEFAULT flag inserts line
        // breaks into the Base64 output.
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, bStream);
        byte[] bytes = bStream.toByteArray();
        return android.util.Base64.encodeToString(bytes, android.util.Base64.DEFAULT);
    }

}
