package vshow.exception;

import vshow.global.MyApplication;

/**
 * Keeps its own copy of the message, so getErrorMessage returns the default text even where
 * getMessage is null.
 */
public final class NetworkException extends Exception {

    private String message = "网络连接异常,请确保网络通畅";

    /**
     * Stays -1 unless the (code, message) constructor is used.
     */
    private int code = -1;

    /**
     * Constructs a new network exception.
     */
    public NetworkException() {
    }

    /**
     * Constructs a new network exception with the specified detail message.
     */
    public NetworkException(String message) {
        super(message);
        this.message = message;
    }

    /**
     * Constructs a new network exception with the specified detail message and error code.
     */
    public NetworkException(int code,String message) {
        super(message);
        this.code = code;
        this.message = message;
    }

    public NetworkException(int resId) {
        // Resolves the text through the application instance, so MyApplication must already be set
        // up.
        super(MyApplication.getInstance().getString(resId));
        this.message = MyApplication.getInstance().getString(resId);
    }

    /**
     * Returns the exception error code.
     */
    public int getCode() {
        return code;
    }

    /**
     * Returns the exception error message.
     */
    public String getErrorMessage() {
        return message;
    }

}
