/*
 * A checked exception that can carry an integer status code beside a message or cause. statusCode
 * stays -1 unless an int constructor or setStatusCode supplies one.
 */
package com.telbedor.datasdk.model;

public class SsjjsyException extends Exception {


    private static final long serialVersionUID = 475022994858770424L;
    /**
     * Every constructor without an int argument leaves this at -1.
     */
    private int statusCode = -1;

    public SsjjsyException(String msg) {
        super(msg);
    }

    /**
     * With an Exception argument, Java picks this overload over the Throwable one because it is
     * more specific. Both have the same effect.
     */
    public SsjjsyException(Exception cause) {
        super(cause);
    }

    public SsjjsyException(String msg,int statusCode) {
        super(msg);
        this.statusCode = statusCode;
    }


    public SsjjsyException(String msg, Exception cause) {
        super(msg, cause);
    }


    public SsjjsyException(String msg, Exception cause, int statusCode) {
        super(msg, cause);
        this.statusCode = statusCode;
    }

    public int getStatusCode() {
        return statusCode;
    }

    public SsjjsyException() {
        super();
    }

    public SsjjsyException(String detailMessage, Throwable throwable) {
        super(detailMessage, throwable);
    }

    public SsjjsyException(Throwable throwable) {
        super(throwable);
    }

    /**
     * Message and cause stay null, and only the code is recorded.
     */
    public SsjjsyException(int mStatusCode) {
        super();
        statusCode = mStatusCode;
    }

    public void setStatusCode(int statusCode) {
        this.statusCode = statusCode;
    }

}
