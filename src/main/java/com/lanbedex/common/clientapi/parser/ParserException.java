/*
 * Final checked exception whose only content is a message string.
 */
package com.lanbedex.common.clientapi.parser;

/** A parsing exception. */
public final class ParserException extends Exception {
    public ParserException(String msg) {
        super(msg);
    }
}
