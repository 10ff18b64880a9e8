/*
 * Encrypts data with an IceKey cipher at level 1 under the fixed class key, working in 8-byte
 * Block units, and can render the ciphertext as a hex string prefixed with "#0x". The encryption
 * path runs encrypt_string, then encryptByteToHexString, then encrypt_byte, then encrypt_stream.
 * Decryption takes raw ciphertext bytes through decrypt_string into decrypt_stream. Each call
 * builds its own IceKey and Blocks, so calls share only the constants.
 */
package com.samsung.music.common.richinfo.crypto;

import com.samsung.music.common.richinfo.RichInfoUtils;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;

public class IceCrypt {
    private static final String CLASSTAG = IceCrypt.class.getSimpleName();

    /**
     * Passed to every IceKey constructor here, so the encrypt and decrypt sides use the same
     * cipher level.
     */
    private static final int LEVEL = 1;
    private static final boolean ENCTYPT = true;

    // placeholder key material (8 bytes)
    private static final byte[] KEY = new byte[] {
            0x00,
            0x00,
            0x00,
            0x00,
            0x00,
            0x00,
            0x00,
            0x00,
    };


    public static String encrypt_string(String plainText) {
        if(plainText == null)
            return "";

        // Returns "" for null input, but returns null if the ASCII charset is unavailable, so
        // callers must handle both values.
        byte[] plainByte = null;
        try {
            plainByte = plainText.getBytes("ASCII");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        if(plainByte != null)
            return encryptByteToHexString(plainByte);
        else
            return null;
    }

    public static String encryptByteToHexString(byte[] plainByte) {
        return "#0x" + RichInfoUtils.toHexString(encrypt_byte(plainByte));
    }

    public static byte[] encrypt_byte(byte[] plainByte) {
        byte[] encryptedByte = null;
        // A new key schedule is built on each call from KEY, and the IV is zero-filled before it
        // is handed to encrypt_stream.
        IceKey crypto = new IceKey(LEVEL);
        crypto.set(KEY);
        Block iv = new Block();
        build_iv(iv);

        ByteArrayInputStream inputStream = null;
        ByteArrayOutputStream outputStream = null;
        try {
            inputStream = new ByteArrayInputStream(plainByte);
            outputStream = new ByteArrayOutputStream();

            encrypt_stream(crypto, iv, inputStream, outputStream);
            // If encrypt_stream throws, the method returns null. A false return from
            // encrypt_stream still yields whatever bytes were written before the failure.
            encryptedByte = outputStream.toByteArray();

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                inputStream.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
            try {
                outputStream.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return encryptedByte;
    }
    /**
     * Closes the caller's stream in the finally block, so the stream cannot be reused after this
     * call.
     */
    public static byte[] encrypt_byte(InputStream inputStream) {
        byte[] encryptedByte = null;
        IceKey crypto = new IceKey(LEVEL);
        crypto.set(KEY);
        Block iv = new Block();
        build_iv(iv);

        ByteArrayOutputStream outputStream = null;
        try {
            outputStream = new ByteArrayOutputStream();

            encrypt_stream(crypto, iv, inputStream, outputStream);
            encryptedByte = outputStream.toByteArray();

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                inputStream.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
            try {
                outputStream.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return encryptedByte;
    }



    public static String decrypt_string(String cyperText) {
        // Uses the platform default charset on the raw characters and does not parse hex, so it
        // expects ciphertext bytes held in a String.
        return decrypt_string(cyperText.getBytes());
    }

    public static String decrypt_string(byte[] cyperText) {
        String decryptedString = null;

        ByteArrayInputStream inputStream = null;
        ByteArrayOutputStream outputStream = null;

        try {
            inputStream = new ByteArrayInputStream(cyperText);
            outputStream = new ByteArrayOutputStream();

            decrypt_stream(KEY, inputStream, outputStream);

            // Decodes the plaintext with the platform default charset. The method returns null if
            // an exception escapes decrypt_stream.
            decryptedString = outputStream.toString();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                inputStream.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
            try {
                outputStream.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        return decryptedString;
    }

    private static void build_iv(Block iv) {
        for (int i = 0; i < 8; i++) {
                iv.data[i] = 0;
        }
    }

    /**
     * Output lags one block behind input: each decrypted block is written only after the next full
     * 8-byte block is read. This delay lets the final block be trimmed before it is written.
     */
    private static boolean decrypt_stream(byte[] passwd, InputStream inputStream, OutputStream outputStream) {
        Block inbuf = new Block();
        Block outbuf = new Block();
        IceKey ik = new IceKey(LEVEL);
        ik.set(passwd);

        boolean block_loaded = false;

        while (true) {
            int n = inbuf.read(inputStream);

            if (n != 8) {
                int len = 0;
                if (block_loaded) {
                    len = 8;
                    // Trims trailing zero bytes from the last block. For example, a last block
                    // decrypting to 'a','b',0,0,0,0,0,0 writes only 2 bytes. If the input is
                    // empty, nothing was loaded, so len stays 0 and the method writes nothing and
                    // returns true.
                    while (len > 0 && outbuf.data[len - 1] == 0) {len--;}
                }
                try {outputStream.write(outbuf.data, 0, len); outputStream.flush();} catch (IOException ie) {return false;}
                return true;
            }

            if (block_loaded) {
                if (!outbuf.write(outputStream)) {
                    return false;
                }
            }

            ik.decrypt(inbuf.data, outbuf.data);

            block_loaded = true;
        }
    }

    private static boolean encrypt_stream(IceKey ik, Block iv, InputStream plainText, OutputStream cyperText) {
        Block buf = new Block();
        Block inbuf = new Block();
        Block outbuf = new Block();

        // The IV contents are overwritten by the first encrypt call, because each block is
        // encrypted from inbuf alone.
        outbuf.copy(iv);

        while (true) {
            int n = inbuf.read(plainText);
            if (n == 8) {
                ik.encrypt(inbuf.data, outbuf.data);
                if (!outbuf.write(cyperText)) {return false;}
                continue;
            }
            else if (n != 0) {
                // A short final read is padded through Block.pad before encryption. For example, a
                // 10-byte input read as 8 bytes and then 2 yields 16 output bytes. A read of 0
                // bytes writes no extra block.
                inbuf.pad(n, buf);
                ik.encrypt(inbuf.data, outbuf.data);
                if (!outbuf.write(cyperText)) {return false;}
            }

            try {cyperText.flush();} catch (IOException ie) {return false;}
            return true;
        }
    }
}
