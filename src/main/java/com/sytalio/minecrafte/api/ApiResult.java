/*
 * Records the outcome of one request. setData stores the payload and marks success, and each error
 * setter stores its status along with a message for the user. A new object has status 0, which
 * matches none of the constants.
 */
package com.sytalio.minecrafte.api;

/**
 * Outcome of one API call: status 1 with its data, or another status with an error message.
 */
public class ApiResult {
    public static final int STATUS_SUCCESS = 1;
    public static final int STATUS_NETWORK_ERROR = 2;
    public static final int STATUS_PARSE_ERROR = 3;

    private int status;
    private Object data;
    private String errorMessage;

    public void setData(Object data) {
        this.data = data;
        status = STATUS_SUCCESS;
    }

    public Object getData() {
        return data;
    }

    public String getDataString() {
        // Throws ClassCastException when the stored data is not a String.
        return (String) data;
    }

    public int getStatus() {
        return status;
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    public void setNetworkError() {
        status = STATUS_NETWORK_ERROR;
        errorMessage = "Network error, please try again!";
    }

    public void setParseError() {
        status = STATUS_PARSE_ERROR;
        errorMessage = "Data error, please try again!";
    }
}
