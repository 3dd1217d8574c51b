/*
 * Chooses the reversible encoding that request bodies and replies pass through, by switching on
 * the ENCRYPTION_STYLE and DECRYPTION_STYLE constants inherited from EncryptionStyle. With those
 * constants as they are set, both directions use the Base64 routines.
 */
package com.dalvitec.data.library.security;

import java.io.UnsupportedEncodingException;

/**
 * Encryption：加密与解密方式
 * 提供重要数据加密与解密功能。
 * Step:
 * 1.在加密与解密方法中选择不同的加密与解密方式
 */
public class Encryption extends EncryptionStyle {

    public static String encryptionData(String data) throws UnsupportedEncodingException {
        String result;
        //TODO:多种不同的加密方式
        switch (ENCRYPTION_STYLE) {

            case ENCRYPTION_STYLE_ONE:
                result = encryptionStyleOne(data);//性能中等
                break;
            // Style two returns its input unchanged.
            case ENCRYPTION_STYLE_TWO:
                result = encryptionStyleTwo(data);//性能很好
                break;
            // Any unrecognized style value falls back to the Base64 routine, so a string is always
            // returned.
            default:
                result = encryptionStyleOne(data);
                break;
        }
        return result;
    }

    public static String decryptionData(String data) throws UnsupportedEncodingException {
        String result;
        //TODO:多种不同的解密方式
        switch (DECRYPTION_STYLE) {

            case DECRYPTION_STYLE_ONE:
                result = decryptionStyleOne(data);
                break;
            case DECRYPTION_STYLE_TWO:
                result = decryptionStyleTwo(data);
                break;
            default:
                result = decryptionStyleOne(data);
                break;
        }
        return result;
    }
}
