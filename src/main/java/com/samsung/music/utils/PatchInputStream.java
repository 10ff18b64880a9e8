/*
 * Wraps a stream so that skip keeps going until n bytes are skipped or the end is reached, instead
 * of stopping at the first short skip.
 */
package com.samsung.music.utils;

import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;

public class PatchInputStream extends FilterInputStream {
    public PatchInputStream(final InputStream in) {
        super(in);
    }

    @Override
    public long skip(final long n) throws IOException {
        long m = 0L;
        while (m < n) {
            long _m = in.skip(n - m);
            // skip() may return 0 before the end; read a single byte to make progress
            if (_m == 0L) {
                int b = read();
                if (b < 0) {
                    // End of stream: returns the count skipped so far, e.g. 4 when 5 were
                    // requested.
                    return m;
                }
                _m = 1L;
            }
            m += _m;
        }

        return m;
    }
}
