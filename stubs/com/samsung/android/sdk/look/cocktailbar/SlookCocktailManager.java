// Stand-in for the Samsung Look SDK's SlookCocktailManager
// (com.samsung.android.sdk.look.cocktailbar.SlookCocktailManager), which no Maven registry serves.
// No cocktail bar: there are no cocktail ids, so there is nothing to update.
package com.samsung.android.sdk.look.cocktailbar;

import android.content.ComponentName;
import android.content.Context;
import android.widget.RemoteViews;

public class SlookCocktailManager {
	private static SlookCocktailManager instance;

	public static synchronized SlookCocktailManager getInstance(Context context) {
		if (instance == null) {
			instance = new SlookCocktailManager();
		}
		return instance;
	}

	public int[] getCocktailIds(ComponentName provider) {
		return new int[0];
	}

	public void updateCocktail(int cocktailId, RemoteViews views) {
	}
}
