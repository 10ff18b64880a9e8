/*
 * AlertDialog builder with the app's dialog theme that remembers whether outside taps cancel and
 * which dialog it last showed, so dialogDismiss can close that dialog later.
 */
package com.samsung.music.dialog;

import android.app.AlertDialog;
import android.content.Context;

import com.samsung.music.R;

public class HubAlertDialog extends AlertDialog.Builder {
	private Context mCtx;
	private AlertDialog dialog;
	private boolean isCanceledOutsideTouch = true;
	
	public HubAlertDialog(Context ctx) {
		super(ctx, R.style.HubTheme_AlertDialogHub);
		mCtx = ctx;
	}
	public void setCanceledOutsideTouch(boolean isCanceledOutsideTouch) {
		this.isCanceledOutsideTouch = isCanceledOutsideTouch;
	}
	
	@Override
	public AlertDialog show() {
		// Each call builds a new dialog and replaces the stored one; dialogDismiss closes only the
		// latest.
		dialog = create();
		dialog.setCanceledOnTouchOutside(isCanceledOutsideTouch);
		dialog.show();
		
		return dialog;
		
	}
	public void dialogDismiss() {
		if(dialog != null) {
			dialog.dismiss();
		}
	}
	
}
