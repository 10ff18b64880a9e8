/*
 * Encrypts and decrypts text with AES in CBC mode, using the seed string's bytes as both key and
 * IV, and converts data between byte arrays and hex strings. Encryption pads the text with spaces
 * to a multiple of 16 bytes, encrypts it without cipher padding and returns lowercase hex.
 * Decryption reverses these steps and removes the padding. The hex helpers and a SHA-256 hex
 * digest complete the class, and every method is static, with no state beyond the HEX table.
 */
package com.belvolio.billingup.client.wallet;

import java.security.MessageDigest;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class SWGAESEncryption {
	
	/**
	 * Uppercase digit table, indexed in appendHex by a nibble value from 0 to 15.
	 */
	private static final String HEX = "0123456789ABCDEF";

	public static String encryptionAES(String strText, String strSeed){
		String strResult = null;
		try{
			// The seed bytes must be exactly 16 long, because they also serve as the IV and
			// AES/CBC rejects any other IV length. Any failure is printed and null is returned.
			SecretKeySpec skeySpec = new SecretKeySpec(strSeed.getBytes(), "AES");
			Cipher cipher = Cipher.getInstance("AES/CBC/NoPadding");
			cipher.init(Cipher.ENCRYPT_MODE, skeySpec, new IvParameterSpec(strSeed.getBytes()));
			// NoPadding needs a multiple of 16 bytes, but padString counts chars, so this holds
			// only when each char encodes to one byte in the default charset; otherwise doFinal
			// throws.
			byte[] encrypted = cipher.doFinal(padString(strText).getBytes());
			strResult = bytesToHex(encrypted);
		}catch(Exception e){
			e.printStackTrace();
		}
		return strResult;
	}
	
	public static String decryptionAES(String strText, String strSeed){
		String strResult = null;

		try{
			SecretKeySpec skeySpec = new SecretKeySpec(strSeed.getBytes(), "AES");
			Cipher cipher = Cipher.getInstance("AES/CBC/NoPadding");
			cipher.init(Cipher.DECRYPT_MODE, skeySpec, new IvParameterSpec(strSeed.getBytes()));
			byte[] original = cipher.doFinal(toByte(strText));
			StringBuffer sb = new StringBuffer();
			for (int i=0 ; i<original.length; i++) {
				// Adding 0x100 forces three hex digits and substring(1) drops the leading 1, e.g.
				// byte 0x0A gives 266, then "10a", then "0a".
				String str = Integer.toString((original[i]&0xFF) + 0x100, 16).substring(1);
				// Skips each 0x00 and 0x20 byte of the decrypted data, which removes the space
				// padding added by padString.
				if(("00".equals(str)) || ("20".equals(str)))
					continue;
				sb.append(str);
	        }
			strResult = new String(toByte(sb.toString()));
		}catch(Exception e){
			e.printStackTrace();
		}
		
		return strResult;
	}
	
	public static String toHex(String txt) {
		return toHex(txt.getBytes());
	}
	
	public static String fromHex(String hex) {
		return new String(toByte(hex));
	}
	
	/**
	 * Reads two hex digits per byte, so an odd trailing char is ignored and a non-hex pair throws
	 * NumberFormatException. For example, "ff" parses to 255 and byteValue wraps it to -1.
	 */
	public static byte[] toByte(String hexString) {
		int len = hexString.length()/2;
		byte[] result = new byte[len];
		for (int i = 0; i < len; i++)
			result[i] = Integer.valueOf(hexString.substring(2*i, 2*i+2), 16).byteValue();
		return result;
	}

	private static void appendHex(StringBuffer sb, byte b) {
		sb.append(HEX.charAt((b>>4)&0x0f)).append(HEX.charAt(b&0x0f));
	}
	
	public static String toHex(byte[] bytes) {
		String returnStr = "";
		// A null array yields an empty string here, unlike bytesToHex, which returns null.
		if (bytes != null) {
			StringBuffer sb = new StringBuffer(bytes.length * 2);
	    	for (int i = 0; i < bytes.length; i++) {
					appendHex(sb, bytes[i]);
			}
	    	returnStr = sb.toString();
		}
		return returnStr;
	}
	
	/**
	 * Returns the SHA-256 digest of the default-charset bytes as 64 lowercase hex digits, or an
	 * empty string if the digest fails.
	 */
	public static String getParamHash (String strParam) {
		StringBuffer sbHash = new StringBuffer();
		
    	try {
            MessageDigest pSSLDigest = MessageDigest.getInstance("SHA-256");
            pSSLDigest.update(strParam.getBytes());
            byte[] pByteDigest = pSSLDigest.digest();
            byte[] pByteUnSigned = new byte[pByteDigest.length];
            for(int i = 0; i < pByteUnSigned.length; i++) {
            	pByteUnSigned[i] = pByteDigest[i];
            	sbHash.append(Integer.toString((pByteUnSigned[i]&0xFF) + 0x100, 16).substring(1));
            }
        } catch (Exception e) {
        	e.printStackTrace();
        }
	
        return sbHash.toString();	
    }
	
	private static String padString(String source){
		char paddingChar = ' ';
		int size = 16;
		// Appends between 1 and 16 spaces, never zero. Length 3 gets 13 spaces for 16 chars, while
		// length 16 gets a full 16 spaces for 32 chars.
		int x = source.length() % size;
		int padLength = size- x ;
	
		for(int i = 0; i < padLength; i++){
			source += paddingChar;
		}
	
		return source;
	}
	
	/**
	 * Produces lowercase hex with a leading zero for bytes under 16, e.g. 0x05 gives "05". Null
	 * input returns null.
	 */
	public static String bytesToHex(byte[] data){
		if (data==null) {
			return null;
		} 
		else {
			int len = data.length;
			String str = "";
			for (int i=0; i<len; i++) {
				if ((data[i]&0xFF)<16)
					str = str + "0" + java.lang.Integer.toHexString(data[i]&0xFF);
				else
					str = str + java.lang.Integer.toHexString(data[i]&0xFF);
			}
			return str;
		}
	}
}
