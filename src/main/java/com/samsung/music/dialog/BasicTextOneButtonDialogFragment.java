/*
 * A DialogFragment that wraps a CustomDialog showing a title, a scrollable message and an optional
 * OK button. The setters only store fields that onCreateDialog reads, so they must run before the
 * fragment is shown. When the dialog goes away for any reason, onDismiss passes the event to the
 * listener set through setDissmissListener.
 */
package com.samsung.music.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.samsung.music.R;

public class BasicTextOneButtonDialogFragment extends DialogFragment {
	private int dialogType;
	private TextView contentTitle;
	private TextView contentView;
	private String title;
	private String message;
	private BasicTextDialogListener listener;
	private AlertDialog.Builder alertDialogBuilder;
	
	private boolean mOKButtonVisible = false;
	
	public static BasicTextOneButtonDialogFragment newInstance() {
		
		return new BasicTextOneButtonDialogFragment();

	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		View v = getActivity().getLayoutInflater().inflate(
				R.layout.dialog_title_one_button, null);
		
		final CustomDialog dialog  = new CustomDialog(getActivity(),  v);

		contentTitle = (TextView) v.findViewById(R.id.tv_dialog_title);

		contentView = (TextView) v.findViewById(R.id.tv_dialog_content);

		contentTitle.setText(title);
		contentView.setText(message);

		contentView.setVerticalScrollBarEnabled(true);
		contentView.setMovementMethod(new ScrollingMovementMethod());

		alertDialogBuilder = new AlertDialog.Builder(getActivity());
		alertDialogBuilder.setView(v);
		
		// The button area stays hidden unless setButtonVisible(true) was called; a visible OK
		// button with no listener set does nothing when tapped.
		if (!mOKButtonVisible){
			((RelativeLayout)v.findViewById(R.id.layout_dialog_btn_area)).setVisibility(View.GONE);	
		}
		else{
			((RelativeLayout)v.findViewById(R.id.layout_dialog_btn_area)).setVisibility(View.VISIBLE);
			v.findViewById(R.id.btn_dialog_ok).setVisibility(View.VISIBLE);
			v.findViewById(R.id.btn_dialog_ok).setOnClickListener(mOKButtonClickListener);
		}
		
		// Touching outside dismisses the dialog, which also triggers the dismiss listener below.
		dialog.setCanceledOnTouchOutside(true);	
		return dialog;
	}
	
	private View.OnClickListener mOKButtonClickListener;
	
	public void setButtonVisible(boolean okButtonVisible){
		mOKButtonVisible = okButtonVisible;
	}
	
	public void setOKButtonClickListener(View.OnClickListener clickListener){
		mOKButtonClickListener = clickListener;
	}

	public void setDialogType(int type) {
		dialogType = type;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setMessage(String message) {
		this.message = message;
	}
	
	public void setDissmissListener(BasicTextDialogListener dlgListener){
		this.listener = dlgListener;		
	}
	
	@Override
	public void onDismiss(DialogInterface dialog) {
		// The base class handles the fragment's own dismissal first; the listener is optional and
		// is skipped when null.
		super.onDismiss(dialog);
		if(listener !=null) listener.onDismissDialog();
	}

	/**
	 * Callback for callers that need to react after the dialog closes, whether by button, back key
	 * or outside touch.
	 */
	public interface BasicTextDialogListener {
		public void onDismissDialog();
	}

}
