/*
 * Computes the MD5 digest of a string's bytes, either as raw bytes or as a lowercase hex string.
 */
package com.samsung.music.utils;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class PasswordToMD5 {
    public byte[] md5(String _Password) throws NoSuchAlgorithmException {
        MessageDigest md = MessageDigest.getInstance("MD5");
        // Uses the platform default charset, so non-ASCII input can hash differently on devices
        // with different defaults.
        byte[] dat = _Password.getBytes();
        md.update(dat);
        byte[] digest = md.digest();
        return digest;
    }

    private String hashByte2MD5(byte[] hash) {
        StringBuilder hexString = new StringBuilder();
        for (int i = 0; i < hash.length; i++) {
            // Pads bytes below 0x10 to two hex digits, e.g. 0x0a becomes "0a" instead of "a", so a
            // 16-byte digest always gives 32 characters.
            if ((0xff & hash[i]) < 0x10) {
                hexString.append("0" + Integer.toHexString((0xFF & hash[i])));
            } else {
                hexString.append(Integer.toHexString(0xFF & hash[i]));
            }
        }
        return hexString.toString();
    }

    public String md5String(String _Password) throws NoSuchAlgorithmException {
        return hashByte2MD5(md5(_Password));
    }

    public String MD5Encode(String strPW) {
        String strEncodeded = null;
        for (int i = 0; i < strPW.length(); i++) {
        }
        return strEncodeded;
    }
}
