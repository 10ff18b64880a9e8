/*
 * Builds a coupon notice dialog with an optional title, a message and up to two buttons, all
 * configured through setters before the fragment is shown. A button appears only if its setter
 * received non-null text. With no click listener, the button just closes the dialog; a supplied
 * listener replaces that behaviour. An empty or null message makes onCreateDialog call dismiss and
 * return the dialog without filling in its views.
 */
package com.samsung.music.dialog;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.samsung.music.R;

public class CouponDialogFragment extends DialogFragment {
	private TextView contentView;
	private String title;
	private String message;

	/**
	 * Both visibility flags start false, so a button stays hidden unless its setter is called with
	 * text.
	 */
	boolean isVisiblePositiveButton;
	private String positiveButtonText;
	private View.OnClickListener positiveClickListener;

	boolean isVisibleNegativeButton;
	private String negativeButtonText;
	private View.OnClickListener negativeClickListener;
	
	private int visibilityCloseButton;

	public static CouponDialogFragment newInstance() {
		return new CouponDialogFragment();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		View v = getActivity().getLayoutInflater().inflate(
				R.layout.dialog_coupon, null);
		final CustomDialog dialog = new CustomDialog(getActivity(), v);
        // TextUtils.isEmpty treats null and an empty string the same way, so both take this
        // branch.
        if (TextUtils.isEmpty(message)) {
            dismiss();
        }
        else{
		    contentView = (TextView) v.findViewById(R.id.tv_dialog_content);
            // A null title leaves whatever text the layout provides.
            if (title != null) {
                ((TextView)v.findViewById(R.id.tv_dialog_title)).setText(title);
            }

		    contentView.setText(message);

		    Button negativeButton = (Button) v.findViewById(R.id.btn_dialog_cancel);
		    Button positiveButton = (Button) v.findViewById(R.id.btn_dialog_ok);
		
		    if (isVisibleNegativeButton) {
			    negativeButton.setText(negativeButtonText);
			    // A supplied listener replaces the default close action, so it must dismiss the
			    // dialog itself if the dialog should close.
			    if (negativeClickListener == null)
				    negativeButton.setOnClickListener(new View.OnClickListener() {
					    @Override
					    public void onClick(View v) {
						    dialog.dismiss();
					    }
				    });
			    else
				    negativeButton.setOnClickListener(negativeClickListener);
		    } else
			    negativeButton.setVisibility(View.GONE);
		
		    if (isVisiblePositiveButton) {
			    positiveButton.setText(positiveButtonText);
			    if (positiveClickListener == null)
				    positiveButton.setOnClickListener(new View.OnClickListener() {
					    @Override
					    public void onClick(View v) {
						    dialog.dismiss();
					    }
				    });
			    else
				    positiveButton.setOnClickListener(positiveClickListener);
		    } else
			    positiveButton.setVisibility(View.GONE);

            if (dialog == null)
                super.setShowsDialog(false);
		    dialog.setCanceledOnTouchOutside(true);
        }
		return dialog;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	/**
	 * Text controls visibility and the listener controls behaviour separately:
	 * setPositiveButton("OK", null) shows a button that only closes the dialog, while
	 * setPositiveButton(null, l) hides the button and l is never attached.
	 */
	public void setPositiveButton(String text,
			View.OnClickListener positiveClickListener) {
		this.positiveButtonText = text;
		this.positiveClickListener = positiveClickListener;

		if (text == null)
			isVisiblePositiveButton = false;
		else
			isVisiblePositiveButton = true;
	}

	public void setNegativeButton(String text,
			View.OnClickListener negativeClickListener) {
		this.negativeButtonText = text;
		this.negativeClickListener = negativeClickListener;

		if (text == null)
			isVisibleNegativeButton = false;
		else
			isVisibleNegativeButton = true;
	}
	
	public void visibileCloseButton(int visibility) {
		this.visibilityCloseButton = visibility;
	}
}
