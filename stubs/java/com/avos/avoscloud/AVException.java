// Stand-in for the cloud SDK (com.avos.avoscloud): the error a cloud call, sign-in or save answers with.
package com.avos.avoscloud;

public class AVException extends Exception {
    private final int code;

    public AVException(int code, String message) {
        super(message);
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
