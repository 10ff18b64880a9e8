package com.lanbedex.common.clientapi.parser;

/** A node parsed from a server reply. */
public abstract class ResponseNode {

    /** 1 an item, 2 a station. */
    public abstract int getType();
}
