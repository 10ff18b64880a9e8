// Stand-in for the Samsung hub framework's IntentBuilder (com.sec.everglades.util.IntentBuilder),
// which no Maven registry serves. Builds the broadcast that tells the hub a result code (e.g. 1117).
package com.sec.everglades.util;

import android.content.Intent;

public class IntentBuilder {
	public static final String ACTION_RESULT = "com.sec.everglades.action.RESULT";
	public static final String EXTRA_RESULT_CODE = "intent_result_code";

	public static Intent build(int resultCode) {
		Intent intent = new Intent(ACTION_RESULT);
		intent.putExtra(EXTRA_RESULT_CODE, resultCode);
		return intent;
	}
}
