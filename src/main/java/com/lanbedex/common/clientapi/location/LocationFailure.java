/*
 * Checked exception that carries an optional message and adds no state of its own.
 */
package com.lanbedex.common.clientapi.location;

public class LocationFailure extends Exception {
    public LocationFailure() {
        super();
    }

    public LocationFailure(String msg) {
        super(msg);
    }

}
