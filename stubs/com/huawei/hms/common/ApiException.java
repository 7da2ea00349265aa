// Stand-in for the Huawei HMS base library (com.huawei.hms.common), which no registry serves: only the members this app calls.
package com.huawei.hms.common;

/** A failed call with its status code. */
public class ApiException extends Exception {

    private final int statusCode;

    public ApiException(int statusCode, String message) {
        super(statusCode + ": " + message);
        this.statusCode = statusCode;
    }

    public int getStatusCode() {
        return statusCode;
    }
}
