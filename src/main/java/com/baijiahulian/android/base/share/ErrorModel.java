package com.baijiahulian.android.base.share;

/**
 * The result of a share: code 0 for success, otherwise the failure's code and message.
 */
public class ErrorModel {
    public long code;
    public String message;

    public static ErrorModel errorWithCode(long code, String message) {
        ErrorModel errorModel = new ErrorModel();
        errorModel.code = code;
        errorModel.message = message;
        return errorModel;
    }
}
