/*
 * Encrypts and decrypts short strings with AES/CBC under one key, held by a lazily made single
 * instance whose SecureRandom is shared by all encryption calls. encryption writes a random
 * 16-byte IV ahead of the cipher text and Base64-encodes both, and descryption splits the decoded
 * bytes back apart at offset 16.
 */
package com.samsung.music.utils;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import android.text.TextUtils;

/**
 * Keeps stored user values (vid, authKey, id) unreadable in the preference file: AES/CBC with a
 * fresh IV per value, IV and cipher text Base64-encoded together. Empty input is returned as is;
 * a value that does not decrypt reads as "".
 */
public class AESEncryption {

	private static AESEncryption instance;
	private final SecretKeySpec key;
	private final SecureRandom random = new SecureRandom();

	private AESEncryption() {
		byte[] k = new byte[16];
		try {
			// The key is the first 16 bytes of a SHA-256 digest of a fixed text, so each run
			// derives the same key and values stored earlier still decrypt.
			byte[] digest = MessageDigest.getInstance("SHA-256")
					.digest("com.samsung.music.user".getBytes(StandardCharsets.UTF_8));
			System.arraycopy(digest, 0, k, 0, 16);
		} catch (Exception e) {
			Logger.error(e);
		}
		key = new SecretKeySpec(k, "AES");
	}

	public static synchronized AESEncryption getInstance() {
		if (instance == null)
			instance = new AESEncryption();
		return instance;
	}

	public String encryption(String text) {
		if (TextUtils.isEmpty(text))
			return text;
		try {
			byte[] iv = new byte[16];
			random.nextBytes(iv);
			Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
			cipher.init(Cipher.ENCRYPT_MODE, key, new IvParameterSpec(iv));
			byte[] enc = cipher.doFinal(text.getBytes(StandardCharsets.UTF_8));
			// For example, a 5-byte UTF-8 value pads to 16 cipher bytes, so out holds 32 bytes and
			// Base64 without line breaks gives 44 characters.
			byte[] out = new byte[iv.length + enc.length];
			System.arraycopy(iv, 0, out, 0, iv.length);
			System.arraycopy(enc, 0, out, iv.length, enc.length);
			return Base64.encode(out);
		} catch (Exception e) {
			Logger.error(e);
			return "";
		}
	}

	public String descryption(String text) {
		if (TextUtils.isEmpty(text))
			return text;
		try {
			byte[] in = Base64.decode(text);
			Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
			// Bytes 0-15 are the IV and the rest is cipher text; input that decodes to fewer than
			// 16 bytes fails here.
			cipher.init(Cipher.DECRYPT_MODE, key, new IvParameterSpec(in, 0, 16));
			return new String(cipher.doFinal(in, 16, in.length - 16), StandardCharsets.UTF_8);
		} catch (Exception e) {
			Logger.error(e);
			return "";
		}
	}
}
