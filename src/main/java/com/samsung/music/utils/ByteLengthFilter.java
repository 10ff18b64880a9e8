package com.samsung.music.utils;

import android.text.InputFilter;
import android.text.Spanned;

import java.nio.charset.Charset;

/**
 * Limits a text field to a number of bytes in the given encoding (e.g. KSC5601, where a Hangul
 * syllable takes two bytes): input beyond the limit is cut at a character boundary.
 */
public class ByteLengthFilter implements InputFilter {

	private final int mMaxBytes;
	private final Charset mCharset;

	public ByteLengthFilter(int maxBytes, String charsetName) {
		mMaxBytes = maxBytes;
		Charset cs;
		try {
			cs = Charset.forName(charsetName);
		} catch (Exception e) {
			cs = Charset.forName("UTF-8");
		}
		mCharset = cs;
	}

	@Override
	public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
		String kept = dest.subSequence(0, dstart).toString() + dest.subSequence(dend, dest.length());
		int room = mMaxBytes - bytes(kept);
		if (bytes(source.subSequence(start, end).toString()) <= room)
			return null;
		int i = start;
		while (i < end) {
			int next = Character.isHighSurrogate(source.charAt(i)) && i + 1 < end ? i + 2 : i + 1;
			int len = bytes(source.subSequence(i, next).toString());
			if (len > room)
				break;
			room -= len;
			i = next;
		}
		return source.subSequence(start, i);
	}

	private int bytes(String s) {
		return s.getBytes(mCharset).length;
	}
}
