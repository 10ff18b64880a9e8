/*
 * Builds a key by taking the SHA-1 digest of a 64-byte seed followed by a 4-byte counter, copying
 * that digest into an 81-byte buffer, and hashing the whole buffer with SHA-1 again. The result
 * stays in a local variable of the private method.
 */
package com.samsung.music.common.richinfo.crypto;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class ShaCrypt {

    private static final String CLASSTAG = ShaCrypt.class.getSimpleName();

    private final static int KDF_KEYLEN = 16;
    private final static int SHA1_DIGEST_VALUELEN = 20;

    // Derives a key by hashing the seed together with a counter, then hashing the result again.
    private void getRichInfoDecodingKey() {
        // placeholder seed material (64 bytes)
        byte[] initSeed = new byte[64];

        byte[] digestBuffer = new byte[81];
        byte[] outVal = new byte[SHA1_DIGEST_VALUELEN];
        byte[] inVal = new byte[68];
        byte[] counter = new byte[5];

        int i, j, dlen, icnt;
        MessageDigest ctx = null;

        counter[3] = 0;
        dlen = SHA1_DIGEST_VALUELEN;
        // The number of rounds is the key length divided by the digest length, rounded up: 16/20
        // is 0, and the remainder 16 raises it to 1, so the loop runs once.
        icnt = KDF_KEYLEN / dlen;
        if (KDF_KEYLEN % dlen != 0) {
            icnt++;
        }

        int inLen = initSeed.length + 4;

        for (i = 0; i < icnt; i++) {
            // Only counter[3] is incremented, so in round one inVal[64..67] is 0,0,0,1.
            counter[3] += 1;

            for (j = 0; j < inLen; j++) {
                if ( j < initSeed.length) {
                    inVal[j] = (byte) (initSeed[j] & 0xFF);
                } else if( j < initSeed.length+4 ) {
                    inVal[j] = (byte) (counter[j-initSeed.length] & 0xFF);
                }
            }

            try {
                // A new SHA-1 instance is created each round. If SHA-1 is unavailable, outVal
                // keeps its previous contents.
                ctx = MessageDigest.getInstance("SHA-1");
                ctx.update(inVal);
                outVal = ctx.digest();
            } catch (NoSuchAlgorithmException e) {
                e.printStackTrace();
            }

            for(int k=0; k<outVal.length; k++) {
            }

            // Copies the 20 digest bytes into digestBuffer[0..19]. The remaining 61 bytes stay
            // zero and are included in the final hash.
            for (j = 0; j < dlen; j++) {
                digestBuffer[ j] = (byte) (outVal[j] & 0xFF);
            }
        }

        try {
            ctx = MessageDigest.getInstance("SHA-1");
            ctx.update(digestBuffer);
            outVal = ctx.digest();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }

        for(int k=0; k<outVal.length; k++) {
        }
    }
}
