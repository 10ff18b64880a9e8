/*
 * Signals a crypto failure that carries either a message or a wrapped exception.
 */
package com.lanbedex.common.clientapi.crypto;

public class CryptoFailure extends Exception {

    private Exception mCause;

    public CryptoFailure() {
    }

    public CryptoFailure(String message) {
        super(message);
    }

    public CryptoFailure(Exception e) {
        mCause = e;
    }

    /**
     * Returns null unless the instance was built with the Exception constructor.
     */
    @Override
    public Throwable getCause() {
        return mCause;
    }
}
