/*
 * Checked exception that carries an IabResult, so a response code raised on IabHelper's worker
 * threads survives being thrown and comes back out as the listener's result.
 */
package com.peldevik.overseas.sdk.payment.googleplay.util;

/** A billing operation that could not run or failed; getResult() tells the response code. */
public class IabException extends Exception {
    private static final long serialVersionUID = 1L;

    private final IabResult result;

    public IabException(int response, String message) {
        this(new IabResult(response, message));
    }

    public IabException(IabResult result) {
        super(result.toString());
        this.result = result;
    }

    public IabResult getResult() {
        return result;
    }
}
