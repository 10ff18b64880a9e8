// Stand-in for the Samsung hub framework's FontUtil (com.sec.everglades.util.FontUtil), which no
// Maven registry serves. Same as FontLoader.getTypeface.
package com.sec.everglades.util;

import android.content.Context;
import android.graphics.Typeface;

import com.sec.everglades.font.FontLoader;

public class FontUtil {
	public static Typeface getTypeface(Context context, String fileName) {
		return FontLoader.getTypeface(context, fileName);
	}
}
