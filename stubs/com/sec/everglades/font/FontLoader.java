// Stand-in for the Samsung hub framework's FontLoader (com.sec.everglades.font.FontLoader), which no
// Maven registry serves. Loads a font file from the app's assets (root or fonts/) once and caches it;
// without such a file the system default (Roboto on Android) is used.
package com.sec.everglades.font;

import android.content.Context;
import android.graphics.Typeface;

import java.util.HashMap;
import java.util.Map;

public class FontLoader {
	private static final Map<String, Typeface> cache = new HashMap<String, Typeface>();

	public static synchronized Typeface getTypeface(Context context, String fileName) {
		Typeface typeface = cache.get(fileName);
		if (typeface == null) {
			typeface = load(context, fileName);
			if (typeface == null) {
				typeface = Typeface.DEFAULT;
			}
			cache.put(fileName, typeface);
		}
		return typeface;
	}

	private static Typeface load(Context context, String fileName) {
		if (context == null) {
			return null;
		}
		for (String path : new String[] { fileName, "fonts/" + fileName }) {
			try {
				return Typeface.createFromAsset(context.getAssets(), path);
			} catch (RuntimeException e) {
				// not in the assets under this path
			}
		}
		return null;
	}
}
