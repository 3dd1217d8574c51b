/*
 * Unchecked exception carrying only a message, so throwing code need not declare it.
 */
package com.dalvitec.data.library.exception;

/**
 * 库使用方式错误时抛出
 */
public class UseException extends RuntimeException {

    public UseException(String message) {
        super(message);
    }
}
