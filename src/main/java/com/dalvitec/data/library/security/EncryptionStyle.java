package com.dalvitec.data.library.security;

import com.dalvitec.data.utils.Base64;

import java.io.UnsupportedEncodingException;

/**
 * EncryptionStyle：加密与解密方式的实现
 * 提供重要数据加密与解密功能。
 * Step:
 * 1.编写encryptionStyleOne，设定不同类型的加密
 * 2.编写decryptionStyleOne，设定不同类型的解密
 */
public abstract class EncryptionStyle {

    /**
     * Base64:此类性能中等
     */
    public static final int ENCRYPTION_STYLE_ONE = 0;
    public static final int ENCRYPTION_STYLE_TWO = 1;

    public static final int DECRYPTION_STYLE_ONE = 2;
    public static final int DECRYPTION_STYLE_TWO = 3;

    /**
     * 加密/解密方式，默认使用性能中等的Base64
     */
    public static final int ENCRYPTION_STYLE = ENCRYPTION_STYLE_ONE;
    public static final int DECRYPTION_STYLE = DECRYPTION_STYLE_ONE;

    /**
     * Base64:此类性能中等
     * 使用EncryptionStyle_ONE的加密方法
     *
     * @param data 数据
     * @throws UnsupportedEncodingException 不支持的编码方式
     */
    protected static String encryptionStyleOne(String data) throws UnsupportedEncodingException {
        return Base64.getInstance().encode(data);
    }

    /**
     * Base64:此类性能中等
     * 使用DecryptionStyle_ONE的解密方法
     *
     * @param data 数据
     * @throws UnsupportedEncodingException 不支持的编码方式
     */
    protected static String decryptionStyleOne(String data) throws UnsupportedEncodingException {
        return Base64.getInstance().decode(data);
    }

    /**
     * 性能很好
     * 使用EncryptionStyle_TWO的加密方法
     *
     * @param data 数据
     */
    protected static String encryptionStyleTwo(String data) {
        return data;
    }

    /**
     * 性能很好
     * 使用DecryptionStyle_TWO的解密方法
     *
     * @param data 数据
     */
    protected static String decryptionStyleTwo(String data) {
        return data;
    }
}
