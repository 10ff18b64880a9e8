/*
 * Holds one 8-byte buffer and moves it to and from streams, with helpers that copy, XOR or pad it
 * from another Block. read returns how many bytes arrived, so a short count marks a final partial
 * block; pad can fill the rest, and write(out, count) emits only the valid bytes. Write failures
 * come back as a false result instead of an exception.
 */
package com.samsung.music.common.richinfo.crypto;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class Block
{
    public byte [] data;

    public Block() {
        data = new byte[ 8 ];
    }

    public boolean write( OutputStream out ) {
        boolean ok;
        try {
            out.write( data,0,8 ); 
            ok = true;
        } catch ( IOException e ) {
            System.err.println( "Failed to write output" );
            ok = false;
        }
        return ok;
    }
    
    public boolean write( OutputStream out, int count ) {
        boolean ok;
        try {
            out.write( data,0,count ); 
            ok = true;
        } catch ( IOException e ) {
            System.err.println( "Failed to write output" );
            ok = false;
        }
        return ok;
    }
    
    /**
     * Loops because a single read may return fewer bytes than asked. With 5 bytes left in the
     * stream it returns 5, and data[5..7] keep their old contents.
     */
    public int read( InputStream in ) {
        int tot = 0;

        while ( tot < 8 ) {
            int n;

            try {
                n = in.read( data, tot, 8 - tot );
                if ( n <= 0) {
                    break;
                }
            } catch ( IOException e ) {
                break;
            }
            tot += n;
        }
        return tot;
    }

    public void copy( Block other )
    {
        for ( int i = 0; i < 8; i++ ) {
            data[i] = other.data[i];
        }
    }

    public void xor( Block other )
    {
        for ( int i = 0; i < 8; i++ ) {
            data[i] ^= other.data[i];
        }
    }

    public void pad( int pos, Block other )
    {
        for ( int i = pos; i < 8; i++ ) {
            data[i] = other.data[i];
        }
    }
}
