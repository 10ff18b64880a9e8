/*
 * An IOException for a lost connection. The triggering IOException, possibly null, is kept in the
 * public cause field rather than Throwable's own cause.
 */
package com.lanbedex.common.clientapi.data;

import java.io.IOException;

public class NetworkConnectionLostException extends IOException {
    private static final long serialVersionUID = 1L;
	public IOException cause;
    
    public NetworkConnectionLostException(String message, IOException cause) {
        super(message);
        this.cause = cause;
    }
}
