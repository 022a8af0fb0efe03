/*
 * Holds the code and text a billing call ended with. Success means exactly the OK code, so every
 * other value counts as failure, including IabHelper's negative codes.
 */
package com.peldevik.overseas.sdk.payment.googleplay.util;

/** Outcome of a billing operation: a billing response code (0 = OK) or a negative IabHelper code. */
public class IabResult {
    private final int response;
    private final String message;

    public IabResult(int response, String message) {
        this.response = response;
        this.message = message;
    }

    public int getResponse() {
        return response;
    }

    public String getMessage() {
        return message;
    }

    public boolean isSuccess() {
        return response == IabHelper.BILLING_RESPONSE_RESULT_OK;
    }

    public boolean isFailure() {
        return !isSuccess();
    }

    @Override
    public String toString() {
        // Message comes first: a message "done" with code 0 prints as "IabResult: done (response:
        // 0)".
        return "IabResult: " + message + " (response: " + response + ")";
    }
}
