package com.lanbedex.common.clientapi.crypto;

/** The platform's cipher engine. */
public interface CipherEngine {
}
