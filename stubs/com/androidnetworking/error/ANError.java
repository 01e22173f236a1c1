// Part of the small Fast Android Networking replacement: the error handed to onError.
package com.androidnetworking.error;

public class ANError extends Exception {
    public ANError(Throwable cause) {
        super(cause);
    }
}
