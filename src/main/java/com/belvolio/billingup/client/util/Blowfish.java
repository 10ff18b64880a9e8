package com.belvolio.billingup.client.util;

import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * Blowfish (ECB, PKCS5 padding) of a string's UTF-8 bytes, carried as Base64 text. The one-argument
 * forms use the client's own key; the others take the key (e.g. the app id) from the caller, and the
 * same key must decrypt what it encrypted. The cipher key is the MD5 of the key text, so a key text
 * of any length works.
 */
public class Blowfish {
	private static final String DEFAULT_KEY = "UnifiedPaymentAccount";

	public static String encrypt(String text) {
		return encrypt(text, DEFAULT_KEY);
	}

	public static String decrypt(String text) {
		return decrypt(text, DEFAULT_KEY);
	}

	/** Returns null for null text or key. */
	public static String encrypt(String text, String key) {
		if (text == null || key == null || key.isEmpty()) {
			return null;
		}
		try {
			byte[] out = cipher(Cipher.ENCRYPT_MODE, key).doFinal(text.getBytes(StandardCharsets.UTF_8));
			return Base64.encodeToString(out, Base64.NO_WRAP);
		} catch (GeneralSecurityException e) {
			return null;
		}
	}

	/** Returns null when the text is not something this key encrypted. */
	public static String decrypt(String text, String key) {
		if (text == null || key == null || key.isEmpty()) {
			return null;
		}
		try {
			byte[] out = cipher(Cipher.DECRYPT_MODE, key).doFinal(Base64.decode(text, Base64.NO_WRAP));
			return new String(out, StandardCharsets.UTF_8);
		} catch (GeneralSecurityException e) {
			return null;
		} catch (IllegalArgumentException e) {
			return null;
		}
	}

	private static Cipher cipher(int mode, String key) throws GeneralSecurityException {
		Cipher cipher = Cipher.getInstance("Blowfish/ECB/PKCS5Padding");
		byte[] keyBytes = MessageDigest.getInstance("MD5").digest(key.getBytes(StandardCharsets.UTF_8));
		cipher.init(mode, new SecretKeySpec(keyBytes, "Blowfish"));
		return cipher;
	}
}
