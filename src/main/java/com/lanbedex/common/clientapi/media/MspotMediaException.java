/*
 * Checked media exception that holds either a message or a cause, but not both, and reports both
 * fields in toString.
 */
package com.lanbedex.common.clientapi.media;

public class MspotMediaException extends Exception {
    private Throwable mCause;
    
    public MspotMediaException(String message) {
        super(message);
    }

    /**
     * The cause goes into a field rather than to super, so getMessage returns null here and
     * getCause is overridden to return it.
     */
    public MspotMediaException(Throwable cause) {
        mCause = cause;
    }
    
    @Override
    public Throwable getCause(){
        return mCause;
    }
    
    @Override
    public String toString(){
        return getClass().getName() + "@" + Integer.toHexString(System.identityHashCode(this))
                +"[cause=" + mCause + ", message=" + getMessage()+ "]";
    }

}
