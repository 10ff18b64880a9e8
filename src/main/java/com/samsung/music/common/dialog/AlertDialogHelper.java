/*
 * Builds, shows and tracks alert dialogs and a single shared toast. Each static show* factory
 * fills an AlertDialog.Builder with a message and buttons whose clicks post a RESULT_* code to the
 * caller's Handler. It then passes the builder to createDialog, which wraps the built dialog in a
 * new helper and installs a back-key listener. The factory sets the attention title and alert icon
 * on the built dialog and shows it. Static state is shared by all instances: the last parent
 * context, the start-up flag that decides whether Back finishes the parent activity, and the one
 * toast with its lock.
 */
package com.samsung.music.common.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnDismissListener;
import android.content.DialogInterface.OnKeyListener;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.widget.Toast;

import com.samsung.music.R;
import com.sec.msc.android.common.log.SLog;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Each instance owns exactly one AlertDialog, assigned in create; the setters return this so a
 * factory can chain title, icon and message after the dialog is built.
 */
public class AlertDialogHelper {
	private AlertDialog mDialog;

	public static final int RESULT_CANCEL = 0;
	/**
	 * Equal to RESULT_CANCEL, so a handler receiving 0 from a Cancel button cannot tell dismiss
	 * from cancel; a switch may use only one of the two names as a case label, since duplicate
	 * labels do not compile.
	 */
	public static final int RESULT_DISMISS = 0;
	public static final int RESULT_OK = 1;
	public static final int RESULT_RETRY = 2;

	/**
	 * Shared by every instance and overwritten by every factory and by showToast(Context, int,
	 * int). Each back-key listener keeps the context that was set when its own dialog was built.
	 */
	private static Context mParentsContext = null;
	/**
	 * Serves both as the monitor for showToast and as a one-shot retry guard; it is true only
	 * while the single retry after a failed show is running.
	 */
	private static AtomicBoolean mToastRetry = new AtomicBoolean(false);

	/**
	 * False until setStartApp(true); while false, releasing Back on any dialog built here finishes
	 * the activity that was the parent context when that dialog was created.
	 */
	private static boolean mStartApp = false;

	/**
	 * Records context in the shared static field again, after every factory has already done so;
	 * the instance itself keeps no context.
	 */
	private AlertDialogHelper(Context context) {
		mParentsContext = context;
	}

	/**
	 * Must run before any setter: until then mDialog is null, so the setters would throw
	 * NullPointerException, while show and dismiss would do nothing.
	 */
	private void create(AlertDialog.Builder dialogBuilder) {
		mDialog = dialogBuilder.create();
		final Context parentContext = mParentsContext;
		// Swallow menu long-press; releasing back before the app has started
		// closes the parent activity.
		mDialog.setOnKeyListener(new OnKeyListener() {
			@Override
			public boolean onKey(DialogInterface dialog, int keyCode,
					KeyEvent event) {
				// Stays false for every key except a long-pressed Menu, so Back still reaches the
				// dialog's own handling after the activity has been asked to finish.
				boolean result = false;

				// Long-press is read from the event flag, so only the Menu event carrying
				// FLAG_LONG_PRESS is swallowed; a short Menu release falls to the switch, which
				// acts only on Back, and is returned unconsumed.
				if (keyCode == KeyEvent.KEYCODE_MENU
						&& (event.getFlags() & KeyEvent.FLAG_LONG_PRESS) != 0) {
					result = true;

				} else if (event.getAction() == KeyEvent.ACTION_UP
						&& !mStartApp) {
					switch (keyCode) {
					case KeyEvent.KEYCODE_BACK:
						// A context that is not an Activity, such as an application context,
						// leaves nothing to finish.
						if (parentContext instanceof Activity)
							((Activity) parentContext).finish();
						break;
					}
				}
				return result;
			}
		});
		SLog.i("AlertDialogHelper - Dialog is created");
	}

	/**
	 * Wraps a builder the caller has already configured; unlike the show* factories it sets no
	 * title or icon and does not show the dialog, so the caller must call show().
	 */
	public static AlertDialogHelper createDialog(Context context,
			AlertDialog.Builder dialogBuilder) {
		mParentsContext = context;

		AlertDialogHelper ht = new AlertDialogHelper(context);
		ht.create(dialogBuilder);
		return ht;
	}

	/**
	 * Same steps as createDialog; the returned dialog is built but not shown.
	 */
	public static AlertDialogHelper createSimStateDialog(Context context,
			AlertDialog.Builder dialogBuilder) {
		mParentsContext = context;

		AlertDialogHelper ht = new AlertDialogHelper(context);
		ht.create(dialogBuilder);
		return ht;
	}

	/**
	 * Neutral OK posts RESULT_OK to handler; with a null handler the button only closes the
	 * dialog. Back posts nothing to the handler, so a handler must not wait for a reply.
	 */
	public static AlertDialogHelper showNetworkErrorDialog(Context context,
			final Handler handler) {
		mParentsContext = context;

		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setMessage(context.getText(R.string.network_disconnected));

		builder.setNeutralButton(R.string.ok,
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int id) {
						if (handler != null)
							handler.sendEmptyMessage(RESULT_OK);
					}
				});

		AlertDialogHelper dialog = AlertDialogHelper.createDialog(context,
				builder);
		dialog.setTitle(context.getText(R.string.alert_attention));
		dialog.setIcon(android.R.drawable.ic_dialog_alert);
		dialog.show();
		return dialog;
	}

	/**
	 * msg overrides the default text; null falls back to the same disconnected-network string that
	 * the two-argument overload uses.
	 */
	public static AlertDialogHelper showNetworkErrorDialog(Context context,
			String msg, final Handler handler) {
		mParentsContext = context;

		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		if (msg != null)
			builder.setMessage(msg);
		else
			builder.setMessage(context.getText(R.string.network_disconnected));

		builder.setNeutralButton(R.string.ok,
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int id) {
						if (handler != null)
							handler.sendEmptyMessage(RESULT_OK);
					}
				});

		AlertDialogHelper dialog = AlertDialogHelper.createDialog(context,
				builder);
		dialog.setTitle(context.getText(R.string.alert_attention));
		dialog.setIcon(android.R.drawable.ic_dialog_alert);
		dialog.show();
		return dialog;
	}

	/**
	 * Retry posts RESULT_RETRY (2) and Cancel posts RESULT_DISMISS (0), so one handler can tell
	 * them apart by msg.what; Back posts neither.
	 */
	public static AlertDialogHelper showNetworkErrorRetryDialog(
			Context context, final Handler handler) {
		mParentsContext = context;

		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setMessage(context.getText(R.string.network_disconnected));
		builder.setPositiveButton(R.string.retry,
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int id) {
						if (handler != null)
							handler.sendEmptyMessage(RESULT_RETRY);
					}
				});
		builder.setNegativeButton(R.string.cancel,
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int id) {
						if (handler != null)
							handler.sendEmptyMessage(RESULT_DISMISS);
					}
				});

		AlertDialogHelper dialog = AlertDialogHelper.createDialog(context,
				builder);
		dialog.setTitle(context.getText(R.string.alert_attention));
		dialog.setIcon(android.R.drawable.ic_dialog_alert);
		dialog.show();
		return dialog;
	}

	/**
	 * Shows the same unstable-network text as showSignalToBusyErrorDialog, with the same single OK
	 * button.
	 */
	public static AlertDialogHelper showInvalidRequestErrorDialog(
			Context context, final Handler handler) {
		mParentsContext = context;

		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setMessage(context.getText(R.string.network_or_server_unstable));
		builder.setNeutralButton(R.string.ok,
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int id) {
						if (handler != null)
							handler.sendEmptyMessage(RESULT_OK);
					}
				});

		AlertDialogHelper dialog = AlertDialogHelper.createDialog(context,
				builder);
		dialog.setTitle(context.getText(R.string.alert_attention));
		dialog.setIcon(android.R.drawable.ic_dialog_alert);
		dialog.show();
		return dialog;
	}

	/**
	 * OK posts RESULT_OK (1) and Cancel posts RESULT_DISMISS (0), the same layout as
	 * showLocationSettingDialog and showUpdateVersionDialog.
	 */
	public static AlertDialogHelper showNetworkUsedDialog(Context context,
			final Handler handler) {
		mParentsContext = context;

		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setMessage(context
				.getText(R.string.wifi_diable_not_connected));
		builder.setPositiveButton(R.string.ok,
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int id) {
						if (handler != null)
							handler.sendEmptyMessage(RESULT_OK);
					}
				});
		builder.setNegativeButton(R.string.cancel,
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int id) {
						if (handler != null)
							handler.sendEmptyMessage(RESULT_DISMISS);
					}
				});

		AlertDialogHelper dialog = AlertDialogHelper.createDialog(context,
				builder);
		dialog.setTitle(context.getText(R.string.alert_attention));
		dialog.setIcon(android.R.drawable.ic_dialog_alert);
		dialog.show();
		return dialog;
	}

	/**
	 * Single-button notice; with a null handler, OK only closes the dialog.
	 */
	public static AlertDialogHelper showNotSupportCountryErrorDialog(
			Context context, final Handler handler) {
		mParentsContext = context;

		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setMessage(context.getText(R.string.store_domain_none_exitst));
		builder.setNeutralButton(R.string.ok,
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int id) {
						if (handler != null)
							handler.sendEmptyMessage(RESULT_OK);
					}
				});

		AlertDialogHelper dialog = AlertDialogHelper.createDialog(context,
				builder);
		dialog.setTitle(context.getText(R.string.alert_attention));
		dialog.setIcon(android.R.drawable.ic_dialog_alert);
		dialog.show();
		return dialog;
	}

	public static AlertDialogHelper showSignalToBusyErrorDialog(
			Context context, final Handler handler) {
		mParentsContext = context;

		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setMessage(context.getText(R.string.network_or_server_unstable));
		builder.setNeutralButton(R.string.ok,
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int id) {
						if (handler != null)
							handler.sendEmptyMessage(RESULT_OK);
					}
				});

		AlertDialogHelper dialog = AlertDialogHelper.createDialog(context,
				builder);
		dialog.setTitle(context.getText(R.string.alert_attention));
		dialog.setIcon(android.R.drawable.ic_dialog_alert);
		dialog.show();
		return dialog;
	}

	/**
	 * OK and Cancel only report the choice through handler; acting on it, for example opening
	 * settings, is left to the handler.
	 */
	public static AlertDialogHelper showLocationSettingDialog(Context context,
			final Handler handler) {
		mParentsContext = context;

		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setMessage(context.getText(R.string.unable_to_find_location));
		builder.setPositiveButton(R.string.ok,
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int id) {
						if (handler != null)
							handler.sendEmptyMessage(RESULT_OK);
					}
				});
		builder.setNegativeButton(R.string.cancel,
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int id) {
						if (handler != null)
							handler.sendEmptyMessage(RESULT_DISMISS);
					}
				});

		AlertDialogHelper dialog = AlertDialogHelper.createDialog(context,
				builder);
		dialog.setTitle(context.getText(R.string.alert_attention));
		dialog.setIcon(android.R.drawable.ic_dialog_alert);
		dialog.show();
		return dialog;
	}

	/**
	 * Single OK button reporting RESULT_OK; unlike showLocationSettingDialog it offers no Cancel.
	 */
	public static AlertDialogHelper showLocationFailErrorDialog(
			Context context, final Handler handler) {
		mParentsContext = context;

		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setMessage(context.getText(R.string.unable_to_find_location_fail));
		builder.setNeutralButton(R.string.ok,
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int id) {
						if (handler != null)
							handler.sendEmptyMessage(RESULT_OK);
					}
				});

		AlertDialogHelper dialog = AlertDialogHelper.createDialog(context,
				builder);
		dialog.setTitle(context.getText(R.string.alert_attention));
		dialog.setIcon(android.R.drawable.ic_dialog_alert);
		dialog.show();
		return dialog;
	}

	public static AlertDialogHelper showFailCardAlertDialog(Context context,
			final Handler handler) {
		mParentsContext = context;

		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setMessage(context.getText(R.string.invalid_credit_card_popup));
		builder.setNeutralButton(R.string.ok,
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int id) {
						if (handler != null)
							handler.sendEmptyMessage(RESULT_OK);
					}
				});

		AlertDialogHelper dialog = AlertDialogHelper.createDialog(context,
				builder);
		dialog.setTitle(context.getText(R.string.alert_attention));
		dialog.setIcon(android.R.drawable.ic_dialog_alert);
		dialog.show();
		return dialog;
	}

	/**
	 * The choice is only reported as 1 or 0 through handler; the dialog itself starts nothing.
	 */
	public static AlertDialogHelper showUpdateVersionDialog(Context context,
			final Handler handler) {
		mParentsContext = context;

		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setMessage(context.getText(R.string.update_available_message));
		builder.setPositiveButton(R.string.ok,
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int id) {
						if (handler != null)
							handler.sendEmptyMessage(RESULT_OK);
					}
				});
		builder.setNegativeButton(R.string.cancel,
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int id) {
						if (handler != null)
							handler.sendEmptyMessage(RESULT_DISMISS);
					}
				});

		AlertDialogHelper dialog = AlertDialogHelper.createDialog(context,
				builder);
		dialog.setTitle(context.getText(R.string.alert_attention));
		dialog.setIcon(android.R.drawable.ic_dialog_alert);
		dialog.show();
		return dialog;
	}

	/**
	 * data must not be null, because getString is called on it directly. The server text is shown
	 * only when both errorCode and errorMessage are present. For example, errorCode "E1" with no
	 * errorMessage yields the generic add-to-basket failure string.
	 */
	public static void basketErrorToast(Bundle data, Context context,
			ProgressDialogHelper pd) {
		mParentsContext = context;

		String errorCode = data.getString("errorCode");
		String errorMesage = data.getString("errorMessage");

		String toastMessage;

		if (errorCode == null || errorMesage == null)
			toastMessage = context.getText(R.string.failed_to_add_to_basket)
					.toString();
		else
			toastMessage = errorMesage;

		// pd may be null when no progress dialog was opened; otherwise it is closed before the
		// toast appears.
		if (pd != null)
			pd.dismiss();
		AlertDialogHelper.showToast(context, toastMessage, Toast.LENGTH_SHORT);
	}

	/**
	 * title and message are set on the built dialog because the builder carries only the buttons;
	 * a null title or message is passed to the dialog as given.
	 */
	public static AlertDialogHelper showConfirmDialog(Context context,
			String title, String message, final Handler handler) {
		mParentsContext = context;

		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setPositiveButton(R.string.ok,
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int id) {
						if (handler != null)
							handler.sendEmptyMessage(RESULT_OK);
					}
				});
		builder.setNegativeButton(R.string.cancel,
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int id) {
						if (handler != null)
							handler.sendEmptyMessage(RESULT_DISMISS);
					}
				});

		AlertDialogHelper dialog = AlertDialogHelper.createDialog(context,
				builder);

		dialog.setIcon(android.R.drawable.ic_dialog_alert);
		dialog.setTitle(title);
		dialog.setMessage(message);

		dialog.show();
		return dialog;
	}

	public AlertDialog getDialog() {
		return mDialog;
	}

	public AlertDialogHelper setTitle(CharSequence title) {
		mDialog.setTitle(title);
		return this;
	}

	public AlertDialogHelper setMessage(CharSequence msg) {
		mDialog.setMessage(msg);
		return this;
	}

	public AlertDialogHelper setIcon(int resid) {
		mDialog.setIcon(resid);
		return this;
	}

	public AlertDialogHelper setOnDismissListener(OnDismissListener listener) {
		mDialog.setOnDismissListener(listener);
		return this;
	}

	/**
	 * Replaces the listener installed in create, so Menu long-press swallowing and the rule that
	 * Back finishes the activity no longer apply to this dialog.
	 */
	public AlertDialogHelper setOnKeyListener(OnKeyListener listener) {
		mDialog.setOnKeyListener(listener);
		return this;
	}

	/**
	 * The isShowing check makes repeated calls harmless; any exception is printed and swallowed,
	 * so callers can dismiss during teardown without their own guard.
	 */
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

	/**
	 * The isShowing guard makes a second show do nothing; an exception from showing is printed
	 * rather than thrown to the caller.
	 */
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

	// Toast
	private static Toast mToast;

	/**
	 * Resolves resId before delegating and records context as the shared parent, like the dialog
	 * factories; a null context skips both steps.
	 */
	public static void showToast(Context context, int resId, int duration) {
		if (context != null) {
			mParentsContext = context;

			CharSequence text = context.getResources().getText(resId);
			showToast(context, text, duration);
		}
	}

	/**
	 * Only one toast is up at a time, because any toast still showing is cancelled first. A null
	 * context does nothing.
	 */
	public static void showToast(Context context, CharSequence text,
			int duration) {
		if (context != null) {
			synchronized (mToastRetry) {
				dismissToast();
				// dismissToast has just cleared mToast, so this branch runs on every call and each
				// toast is built anew from the current context; the empty text is replaced just
				// below.
				if (mToast == null) {
					mToast = Toast.makeText(context, "", duration);
				}
				try {
					mToast.setText(text);
					mToast.setDuration(duration);
					mToast.show();
				} catch (Exception e) {
					// Drops the failed toast so the retry builds a fresh one.
					mToast = null;
					e.printStackTrace();
					// Allows exactly one retry. The nested call runs on the same thread and
					// re-enters the lock; if it also fails, it sees the flag set and stops. Both
					// levels then reset the flag to false, so a later call may retry again.
					if (!mToastRetry.get()) {
						mToastRetry.set(true);
						showToast(context, text, duration); // retry
					}
					mToastRetry.set(false);
				}
			}
		}
	}

	/**
	 * Cancels the shared toast, if any, and forgets it, so the next showToast starts from null.
	 */
	public static void dismissToast() {
		if (mToast != null) {
			mToast.cancel();
			mToast = null;
		}
	}

	/**
	 * Passing true stops Back on these dialogs from finishing the parent activity; the flag is
	 * read at key time, so the change also applies to dialogs already showing.
	 */
	public static void setStartApp(boolean bStart) {
		mStartApp = bStart;
	}
}
