/*
 * Builds a confirm-or-notice popup as a DialogFragment. The caller sets a type, message, optional
 * title and listener, then shows the fragment, and onCreateDialog reads those fields to fill a
 * shared layout. Each type picks button labels, may hide the divider or a button, and may parse
 * the message as HTML. The OK button dismisses and reports onDismissDialog, while the cancel
 * button, a back-key release and a release outside the window dismiss and report onCancelDialog.
 */
package com.samsung.music.dialog;

import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.text.Html;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.samsung.music.R;

public class DownloadCartDialogFragmnet extends DialogFragment{

	private DownloadCartDialogListener listener;
	/**
	 * Values for setDialogType. Only some have a branch in onCreateDialog; the others take its
	 * last else.
	 */
	public static final int DONWLOAD_CART_DELETE = 0;
	public static final int DOWNLOAD_CART_DOWNLOAD_REQUEST = 1;
	public static final int DOWNLOAD_CART_USE_TICKET = 2;
	public static final int DOWNLOAD_CART_NOT_ENOGHT = 3;
	public static final int DOWNLOAD_CART_REDOWNLOAD = 4;
	public static final int DOWNLOAD_CART_INSERT = 5;
	public static final int DOWNLOAD_CART_LIMITED = 6;
	public static final int DOWNLOAD_CART_MOBILEDATA_ACCEPT = 7;
	public static final int DOWNLOAD_CART_DOWNLOAD_COMPLETED = 8;
	public static final int DOWNLOAD_CART_ERROR_EXCEED_LIMIT_STORAGE = 9;
	public static final int DOWNLOAD_CART_ERROR_MAX_DEVICES = 10;
	public static final int DOWNLOAD_CART_ADULT_AUTH = 11;
	public static final int DOWNLOAD_CART_ERROR_ETC = 12;
	public static final int DOWNLOAD_QUE_WAIT_DOWNLOADING = 13;
	public static final int SEARCH_HISTORY_DELETE = 14;
	public static final int DOWNLOAD_QUE_DELETE = 15;
	public static final int DOWNLOAD_QUE_NETWORK_ERROR = 16;
	public static final int PLAYLIST_DB_UPDATE_ERROR = 17;

	private int dialogType;
	private String title;
	private String message;
	private TextView contentView;
	private TextView titleView;
	private LinearLayout btnArea;
	private Button btnCancel;
	private Button btnOk;
	/**
	 * Chooses the OK label for DOWNLOAD_CART_DOWNLOAD_REQUEST: download when true (the default),
	 * purchase when false.
	 */
	private boolean isTicketDownload = true;
	private View vDivider;

	public boolean isTicketDownload() {
		return isTicketDownload;
	}

	public void setTicketDownload(boolean isTicketDownload) {
		this.isTicketDownload = isTicketDownload;
	}

	/**
	 * These setters are read only in onCreateDialog, so they must be called before the fragment is
	 * shown.
	 */
	public void setDialogType(int type) {
		dialogType = type;
	}

	public int getDialogType() {
		return dialogType;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	/**
	 * Used by the cancel button: dismisses first, then reports onCancelDialog if a listener is
	 * set.
	 */
	private View.OnClickListener dismissListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
				dismiss();
			if (listener != null) {
				listener.onCancelDialog();
			}

		}
	};

	/**
	 * Saves nothing and skips the superclass. A fragment rebuilt from state therefore has a null
	 * message, so onCreateDialog takes its null-message path.
	 */
	@Override
	public void onSaveInstanceState(Bundle outState) {

	}

	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		Dialog alertDialog;
		// Without an attached activity there is nothing to inflate with, so the base dialog is
		// returned unfilled.
		if (getActivity() == null) {
			return super.onCreateDialog(savedInstanceState);
		}

		View v = getActivity().getLayoutInflater().inflate(R.layout.dialog_title, null);
		titleView = (TextView) v.findViewById(R.id.tv_dialog_title);
		contentView = (TextView) v.findViewById(R.id.tv_dialog_content);
		btnArea = (LinearLayout) v.findViewById(R.id.layout_dialog_btn_area);
		btnCancel = (Button) v.findViewById(R.id.btn_dialog_cancel);
		btnOk = (Button) v.findViewById(R.id.btn_dialog_ok);
		vDivider =  v.findViewById(R.id.divider_btn_dialog);
		// Every type shows the message left-aligned.
		contentView.setGravity(Gravity.LEFT);
		btnOk.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
				if (listener != null) {
					listener.onDismissDialog();
				}
			}
		});
		btnCancel.setOnClickListener(dismissListener);
		// Touches outside the decor view's hit rect are swallowed, and on their release the dialog
		// closes and reports onCancelDialog; touches inside dispatch normally.
		alertDialog = new Dialog(getActivity(), android.R.style.Theme_Translucent) {

			@Override
			public boolean dispatchTouchEvent(MotionEvent ev) {
				boolean result = true;
				Rect rect = new Rect();
				getWindow().getDecorView().getHitRect(rect);
				if (!rect.contains((int) ev.getX(), (int) ev.getY())) {
					if (ev.getAction() == MotionEvent.ACTION_UP) {
						dismiss();
						if (listener != null) {
							listener.onCancelDialog();
						}
					}
				} else {
					result = super.dispatchTouchEvent(ev);
				}
				return result;
			}

		};
		// Must run before setContentView in the branches below.
		alertDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		WindowManager.LayoutParams lpWindow = new WindowManager.LayoutParams();
		// dim whatever is behind the popup.
		lpWindow.flags = WindowManager.LayoutParams.FLAG_DIM_BEHIND;
		lpWindow.dimAmount = 0.6f;
		alertDialog.getWindow().setAttributes(lpWindow);
		alertDialog.setCanceledOnTouchOutside(true);
		alertDialog.setCancelable(true);
		// A back-key release with a listener set closes the dialog and reports onCancelDialog;
		// returning true keeps Dialog's own back handling from also running. Other keys, a back
		// press, or no listener return false, so default handling applies, which cancels because
		// the dialog is cancelable.
		alertDialog.setOnKeyListener(new Dialog.OnKeyListener() {
			@Override
			public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
				boolean retVal = true;
				if (event.getAction() == KeyEvent.ACTION_UP && keyCode == KeyEvent.KEYCODE_BACK && listener != null) {
					dialog.dismiss();
					listener.onCancelDialog();
				} else {
					retVal = false;
				}
				return retVal;
			}
		});
		FrameLayout isOtherView = new FrameLayout(getActivity());
		getActivity().getResources().getDisplayMetrics();
		// Content width comes from a dimension resource; height wraps the layout.
		int width = (int) getResources().getDimension(R.dimen.custom_popup_width);
		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(width, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER);
		// A null or empty title leaves the layout's own title text.
		if (title != null && title.length() > 0) {
			titleView.setText(title);
		}
		// A null message dismisses the fragment, and the returned dialog gets no content view.
		if(message == null){
			dismiss();
		}

		else if (dialogType==DONWLOAD_CART_DELETE) {
			btnOk.setText(R.string.remove);
			btnCancel.setText(R.string.cancel);
			contentView.setText(message);
			isOtherView.addView(v, params);
			alertDialog.setContentView(isOtherView);

		} 
		else if(dialogType == DOWNLOAD_CART_DOWNLOAD_REQUEST){
			// For example, setTicketDownload(false) makes the OK button read purchase; it still
			// reports onDismissDialog.
			if(isTicketDownload){
				btnOk.setText(R.string.download);
			}else{
				btnOk.setText(R.string.purchase);
			}
			btnCancel.setText(R.string.cancel);
			contentView.setText(message);
			isOtherView.addView(v, params);
			alertDialog.setContentView(isOtherView);
		} 
		else if(dialogType == DOWNLOAD_CART_MOBILEDATA_ACCEPT){
			btnOk.setText(R.string.data_usage);
			btnCancel.setText(R.string.cancel);
			contentView.setText(message);
			isOtherView.addView(v, params);
			alertDialog.setContentView(isOtherView);
		}
		else if(dialogType == DOWNLOAD_CART_INSERT){
			// Single-button notice: divider and cancel are hidden, and the message is parsed as
			// HTML.
			vDivider.setVisibility(View.GONE);
			btnCancel.setVisibility(View.GONE);
			btnOk.setText(R.string.ok);
			contentView.setText(Html.fromHtml(message));
			isOtherView.addView(v, params);
			alertDialog.setContentView(isOtherView);
		}
		else if(dialogType == DOWNLOAD_CART_ADULT_AUTH){
			// The divider stays visible here. The listener set on the hidden cancel button behaves
			// like dismissListener.
			btnCancel.setVisibility(View.GONE);
			btnOk.setText(R.string.ok);
			btnCancel.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					dismiss();
					if (listener != null) {
						listener.onCancelDialog();
					}
				}
			});
			contentView.setText(Html.fromHtml(message));
			isOtherView.addView(v, params);
			alertDialog.setContentView(isOtherView);
		}
		else if(dialogType == DOWNLOAD_CART_LIMITED){
			// The OK listener set here behaves like the one set above for all types.
			vDivider.setVisibility(View.GONE);
			btnCancel.setVisibility(View.GONE);
			btnOk.setText(R.string.ok);
			btnOk.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					dismiss();
					if (listener != null) {
						listener.onDismissDialog();
					}
				}
			});
			contentView.setText(message);
			isOtherView.addView(v, params);
			alertDialog.setContentView(isOtherView);
		}
		else if(dialogType == DOWNLOAD_CART_DOWNLOAD_COMPLETED){
			vDivider.setVisibility(View.GONE);
			btnCancel.setVisibility(View.GONE);
			btnOk.setText(R.string.ok);
			contentView.setText(message);
			isOtherView.addView(v, params);
			alertDialog.setContentView(isOtherView);
		}
		else if(dialogType == DOWNLOAD_CART_ERROR_EXCEED_LIMIT_STORAGE || dialogType == DOWNLOAD_CART_ERROR_ETC){
			// OK is hidden and cancel is relabelled OK, so closing these errors reports
			// onCancelDialog rather than onDismissDialog.
			vDivider.setVisibility(View.GONE);
			btnOk.setVisibility(View.GONE);
			btnCancel.setText(R.string.ok);
				contentView.setText(message);
			isOtherView.addView(v, params);
			alertDialog.setContentView(isOtherView);
		}else if(dialogType == DOWNLOAD_CART_ERROR_MAX_DEVICES){
			// OK is relabelled for settings and reports onDismissDialog; cancel, labelled OK,
			// reports onCancelDialog.
			btnOk.setText(R.string.popup_download_queue_btn_go_to_settings);
			btnCancel.setText(R.string.ok);
		    contentView.setText(message);
			isOtherView.addView(v, params);
			alertDialog.setContentView(isOtherView);
			
		} else if(dialogType == DOWNLOAD_QUE_WAIT_DOWNLOADING){
			btnOk.setText(R.string.download);
			btnCancel.setText(R.string.cancel);
			contentView.setText(message);
			isOtherView.addView(v, params);
			alertDialog.setContentView(isOtherView);
		} else if(dialogType == SEARCH_HISTORY_DELETE){
			btnOk.setText(R.string.ok);
			btnCancel.setText(R.string.cancel);
			contentView.setText(message);
			isOtherView.addView(v, params);
			alertDialog.setContentView(isOtherView);
		} else if(dialogType == DOWNLOAD_QUE_DELETE){
			btnOk.setText(R.string.ok);
			btnCancel.setText(R.string.cancel);
			contentView.setText(message);
			isOtherView.addView(v, params);
			alertDialog.setContentView(isOtherView);
		}else if(dialogType == DOWNLOAD_QUE_NETWORK_ERROR){
			// Only the cancel button remains, labelled OK, so closing reports onCancelDialog;
			// unlike the storage error, the divider is not hidden.
			btnOk.setVisibility(View.GONE);
			btnCancel.setText(R.string.ok);
			contentView.setText(message);
			isOtherView.addView(v, params);
			alertDialog.setContentView(isOtherView);
		}else if(dialogType == PLAYLIST_DB_UPDATE_ERROR){
			// Same single-button layout, with the remaining button labelled as exit.
			btnOk.setVisibility(View.GONE);
			btnCancel.setText(R.string.common_exit);
			contentView.setText(message);
			isOtherView.addView(v, params);
			alertDialog.setContentView(isOtherView);
		}else{

			// Any unhandled type dismisses the fragment and returns the dialog with no content.
			dismiss();
		}

		return alertDialog;

	}

	/**
	 * Listener for every close callback. It may be null, in which case closes happen without
	 * callbacks.
	 */
	public void setDissmissListener(DownloadCartDialogListener dlgListener) {
		listener = dlgListener;
	}

	/**
	 * Stores the listener just as setDissmissListener does.
	 */
	public void showDeleteDialog(int deleteCnt, DownloadCartDialogListener dlgListener) {
		listener = dlgListener;
	}

	/**
	 * onDismissDialog follows the OK button; onCancelDialog follows the cancel button, the back
	 * key and outside taps.
	 */
	public interface DownloadCartDialogListener {
		public void onDismissDialog();

		public void onCancelDialog();

		public void onAdultDialog();
	}





}
