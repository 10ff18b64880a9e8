/*
 * Shows a login-required prompt built from a custom layout, but only when the dialog type is
 * NEED_LOGIN. The type survives re-creation through the saved-state bundle. OK dismisses the
 * prompt and then calls the listener, or falls back to the activity's token request. Any other
 * type yields no dialog.
 */
package com.samsung.music.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.samsung.music.BaseActivity;
import com.samsung.music.R;

public class NeedLogintDialogFragmnet extends DialogFragment {
	public static final int NEED_LOGIN = 15;
	private static final String KEY_DIALOG_TYPE = "dialogType";
	private AlertDialog dialog;
	private AlertDialog.Builder alertDialogBuilder;
	private TextView contentView;
	private String message;
	private NeedLoginDialogListener listener;
	private int dialogType;

	public interface NeedLoginDialogListener
	{
		void onDismissDialog();
	}
	
	public static NeedLogintDialogFragmnet newInstance() {
		return new NeedLogintDialogFragmnet();
	}
	public NeedLogintDialogFragmnet() {		
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (savedInstanceState != null) {
			// Restores the saved type, keeping the current value if the key is absent.
			dialogType = savedInstanceState.getInt(KEY_DIALOG_TYPE, dialogType);
		}
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putInt(KEY_DIALOG_TYPE, dialogType);
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {

		LayoutInflater inflater = getActivity().getLayoutInflater();
		View v = inflater.inflate(R.layout.dialog_title, null);
		contentView = (TextView) v.findViewById(R.id.tv_dialog_content);
		alertDialogBuilder = new AlertDialog.Builder(getActivity());

		// The type must be set with setDialogType before show(), since it is read only here.
		if (dialogType == NEED_LOGIN) {
			// The newlines pad the message above and below inside the layout.
			this.contentView.setText("\n"+getActivity().getString(R.string.music_video_not_login_message)+"\n");

			alertDialogBuilder.setView(v);

			v.findViewById(R.id.btn_dialog_cancel).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					NeedLogintDialogFragmnet.this.dismiss();					
				}
			});
			v.findViewById(R.id.btn_dialog_ok).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					NeedLogintDialogFragmnet.this.dismiss();
					if(listener != null)
					{
						listener.onDismissDialog();
					}
					else if(getActivity() instanceof BaseActivity)
					{
						// A re-created fragment has lost its listener; every caller's listener asks for a token.
						((BaseActivity) getActivity()).requestAccessToken();
					}
				}
			});
			this.dialog = alertDialogBuilder.create();
			this.dialog.setCanceledOnTouchOutside(true);
			
			return this.dialog;
		}
		
		// With no dialog to show, the fragment is told not to show one, so returning null below
		// does not fail.
		if(this.dialog == null){
			super.setShowsDialog(false);	
		}
		
		return null;
	}
	
	public void setDialogType(int type)
	{
		this.dialogType = type;
	}
	
	public void setMessage(String message)
	{
		this.message = message;
	}
	
	public void setDissmissListener(NeedLoginDialogListener dlgListener)
	{
		// Kept only in memory and not saved with the type, which is why the OK handler needs its
		// fallback.
		listener = dlgListener;
	}
}
