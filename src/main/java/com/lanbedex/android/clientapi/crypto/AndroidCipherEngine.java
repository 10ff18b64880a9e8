package com.lanbedex.android.clientapi.crypto;

import com.lanbedex.common.clientapi.crypto.CipherEngine;

/** The platform's cipher engine (no cipher is used through it here). */
public final class AndroidCipherEngine implements CipherEngine {

    private static final AndroidCipherEngine instance = new AndroidCipherEngine();

    private AndroidCipherEngine() {
    }

    public static CipherEngine getInstance() {
        return instance;
    }
}
