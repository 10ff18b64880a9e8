// Stand-in for the Samsung Look SDK's SlookCocktailProvider
// (com.samsung.android.sdk.look.cocktailbar.SlookCocktailProvider), which no Maven registry serves.
// Without a cocktail bar no cocktail broadcasts arrive; the callbacks are the subclass's hooks.
package com.samsung.android.sdk.look.cocktailbar;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class SlookCocktailProvider extends BroadcastReceiver {
	@Override
	public void onReceive(Context context, Intent intent) {
	}

	public void onUpdate(Context context, SlookCocktailManager manager, int[] cocktailIds) {
	}

	public void onEnabled(Context context) {
	}

	public void onDisabled(Context context) {
	}

	public void onVisibilityChanged(Context context, int cocktailId, int visibility) {
	}
}
