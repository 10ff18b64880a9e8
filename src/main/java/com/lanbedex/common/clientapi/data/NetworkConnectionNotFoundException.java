/*
 * An IOException raised when no data connection is available; it carries only a message.
 */
package com.lanbedex.common.clientapi.data;

import java.io.IOException;

public class NetworkConnectionNotFoundException extends IOException {
    private static final long serialVersionUID = 1L;
	
    public NetworkConnectionNotFoundException(String message) {
        super(message);
    }

}
