/*
 * Checked preference exception that can wrap a cause, which it keeps in its own field and prints
 * along with its own stack trace.
 */
package com.lanbedex.common.clientapi.util;

public class PreferenceException extends Exception {
    private Throwable mCause;

    public PreferenceException() {
        super();
    }

    /**
     * cause must be non-null, because its toString becomes this exception's message.
     */
    public PreferenceException(Throwable cause) {
        super(cause.toString());
        mCause = cause;
    }

    public PreferenceException(String msg) {
        super(msg);
    }

    @Override
    public void printStackTrace() {
        super.printStackTrace();
        if (mCause != null){
            System.err.println("Caused By: " + mCause.toString());
            mCause.printStackTrace();
        }
    }
    
}
