// Stand-in for the Samsung hub framework's FontUtils (com.sec.everglades.util.FontUtils), which no
// Maven registry serves. Same as FontLoader.getTypeface.
package com.sec.everglades.util;

import android.content.Context;
import android.graphics.Typeface;

import com.sec.everglades.font.FontLoader;

public class FontUtils {
	public static Typeface getTypeface(Context context, String fileName) {
		return FontLoader.getTypeface(context, fileName);
	}
}
