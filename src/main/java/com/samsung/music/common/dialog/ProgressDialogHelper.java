/*
 * Shows modal progress dialogs and lets the caller close them or react to Back. Each static
 * factory creates a helper, stores the ProgressDialog it builds and shows, and attaches a key
 * listener that swallows a long-pressed Menu. The show variants route a released Back to the
 * caller's Handler, while the loading variant returns to the previous screen. Instance show and
 * dismiss ignore repeated calls and swallow exceptions.
 */
package com.samsung.music.common.dialog;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnKeyListener;
import android.os.Handler;
import android.view.KeyEvent;
import android.widget.SearchView;

import com.samsung.music.MusicHub;
import com.samsung.music.NavigationManager;
import com.samsung.music.R;

public class ProgressDialogHelper {
	private ProgressDialog mDialog;

	/**
	 * context is ignored; mDialog stays null until a static factory assigns it, which each factory
	 * does before returning.
	 */
	private ProgressDialogHelper(Context context) {
	}

	public ProgressDialog getDialog() {
		return mDialog;
	}

	public ProgressDialogHelper setTitle(CharSequence title) {
		mDialog.setTitle(title);
		return this;
	}

	public ProgressDialogHelper setIcon(int resid) {
		mDialog.setIcon(resid);
		return this;
	}

	public void setOnKeyListener(OnKeyListener listener) {
		mDialog.setOnKeyListener(listener);
	}

	public void dismiss() {
		if (mDialog != null) {
			try {
				if (mDialog.isShowing()) {
					mDialog.dismiss();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	public void show() {
		if (mDialog != null) {
			try {
				if (!mDialog.isShowing()) {
					mDialog.show();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	public static ProgressDialogHelper show(Context context,
			CharSequence title, CharSequence msg, boolean indeterminate) {
		// backHandler defaults to null and what to -1, so the listener leaves Back alone.
		return show(context, title, msg, indeterminate, null, -1);
	}

	public static ProgressDialogHelper show(Context context,
			CharSequence title, CharSequence msg, boolean indeterminate,
			final Handler backHandler) {
		return show(context, title, msg, indeterminate, backHandler, -1);
	}

	public static ProgressDialogHelper show(Context context,
			CharSequence title, CharSequence msg, boolean indeterminate,
			final Handler backHandler, final int what) {

		// If the shared instance has an expanded (not iconified) search view, its focus is cleared
		// before the dialog appears; a missing instance or view is skipped.
		if (MusicHub.getInstance() != null) {
			SearchView searchView = MusicHub.getInstance().mSearchView;

			if (searchView != null) {
				if (!searchView.isIconified()) {
					searchView.clearFocus();
				}
			}
		}

		ProgressDialogHelper pd = new ProgressDialogHelper(context);
		// ProgressDialog.show builds the dialog non-cancelable, so with a null backHandler, Back
		// has no effect on it.
		pd.mDialog = ProgressDialog.show(context, title, msg, indeterminate);

		// Back on release dismisses the dialog and notifies backHandler
		pd.mDialog.setOnKeyListener(new OnKeyListener() {
			@Override
			public boolean onKey(DialogInterface dialog, int keyCode,
					KeyEvent event) {
				boolean result = false;

				if (keyCode == KeyEvent.KEYCODE_MENU
						&& (event.getFlags() & KeyEvent.FLAG_LONG_PRESS) != 0) {
					result = true;

				} else if (backHandler != null
						&& event.getAction() == KeyEvent.ACTION_UP) {
					switch (keyCode) {
					case KeyEvent.KEYCODE_BACK:
						dialog.dismiss();
						// what is posted unchanged, -1 from the shorter overloads; the dialog is
						// dismissed before the message is posted.
						backHandler.sendEmptyMessage(what);
						result = true;
						break;
					}
				}
				return result;
			}
		});
		return pd;
	}

	public static ProgressDialogHelper showLoadingDialog(Context context) {
		ProgressDialogHelper pd = new ProgressDialogHelper(context);
		// Built with the constructor rather than ProgressDialog.show, which leaves it cancelable;
		// the listener below still consumes a released Back itself.
		pd.mDialog = new ProgressDialog(context);
		pd.mDialog.setMessage(context.getText(R.string.loading));
		pd.mDialog.setIndeterminate(true);
		pd.mDialog.show();

		// Back on release dismisses the dialog and returns to the previous screen
		pd.mDialog.setOnKeyListener(new OnKeyListener() {
			@Override
			public boolean onKey(DialogInterface dialog, int keyCode,
					KeyEvent event) {
				boolean result = false;
				if (event.getAction() == KeyEvent.ACTION_UP
						&& keyCode == KeyEvent.KEYCODE_BACK) {
					dialog.dismiss();
					NavigationManager.prevScreen();
					result = true;
				} else if (keyCode == KeyEvent.KEYCODE_MENU
						&& (event.getFlags() & KeyEvent.FLAG_LONG_PRESS) != 0) {
					result = true;
				}
				return result;
			}
		});
		return pd;
	}
}
