package com.jalralor.showcase.dbdownload;

/** Result of a background task: carries an error message once something failed. */
public class AsyncRespond {

    private String errorMessage;

    public void setErrorMessage(String errorMessage) {
        this.errorMessage = errorMessage;
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    /**
     * Any non-null message counts as an error, even an empty one.
     */
    public boolean hasError() {
        return errorMessage != null;
    }
}
