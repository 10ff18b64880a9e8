/*
 * Shows an optional title and a scrollable message with confirm and cancel buttons, each handled
 * by a listener the caller supplies. The setters only store values that onCreate applies once, so
 * they must be called before the dialog is shown. Neither default listener dismisses the dialog,
 * so a supplied listener has to call dismiss itself if the dialog should close.
 */
package com.samsung.music.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.samsung.music.R;

public class BasicTextTwoButtonDialog extends CustomDialog {

    private int dialogType;
    private TextView contentTitle;
    private TextView contentView;
    private String title;
    private String message;
    private AlertDialog.Builder alertDialogBuilder;
    private View.OnClickListener mCancelButtonListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

        }
    };
    private View.OnClickListener mConfirmButtonListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

        }
    };
    private Context mContext;
    /**
     * Defaults to true; false only skips the setCanceledOnTouchOutside call, so the base dialog
     * keeps its own setting.
     */
    private boolean isTouchCancel = true;
    private int okButtonResId;
    private int cancelButtonResId;

    public void setOkButtonText(int resId) {
        okButtonResId = resId;
    }

    public void setCancelButtonText(int resId) {
        cancelButtonResId = resId;
    }


    public BasicTextTwoButtonDialog(Context context) {
        super(context, R.layout.dialog_title, false);
        mContext = context;
    }

    /**
     * Must be called before the dialog is shown, because onCreate reads the flag only once.
     */
    public void setCancleTouchFlag(boolean iscancel) {
        isTouchCancel = iscancel;
    }

    public void setCancelButtonListener(View.OnClickListener onclicklistener) {
        mCancelButtonListener = onclicklistener;
    }

    public void setConfirmButtonListener(View.OnClickListener onclicklistener) {
        mConfirmButtonListener = onclicklistener;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setTitle(null);

        contentTitle = (TextView) findViewById(R.id.tv_dialog_title);

        contentView = (TextView) findViewById(R.id.tv_dialog_content);

        // An unset title hides the title view; setTitle ignores null or empty input, so a title
        // cannot be cleared once set.
        if (title == null || title.length() == 0)
            contentTitle.setVisibility(View.GONE);
        else
            contentTitle.setText(title);

        contentView.setText(message);

        contentView.setVerticalScrollBarEnabled(true);
        contentView.setMovementMethod(new ScrollingMovementMethod());


        ((Button) findViewById(R.id.btn_dialog_cancel)).setOnClickListener(mCancelButtonListener);
        ((Button) findViewById(R.id.btn_dialog_ok)).setOnClickListener(mConfirmButtonListener);
        // Zero, the default for both ids, keeps the layout's label; a positive value is used as a
        // string resource id, so setOkButtonText with a string id replaces the OK text.
        if (okButtonResId > 0)
            ((Button) findViewById(R.id.btn_dialog_ok)).setText(okButtonResId);
        if (cancelButtonResId > 0)
            ((Button) findViewById(R.id.btn_dialog_cancel)).setText(cancelButtonResId);

        if (isTouchCancel)
            setCanceledOnTouchOutside(true);
    }


    public void setDialogType(int type) {
        dialogType = type;
    }

    public void setTitle(String title) {
        if (title != null && title.length() != 0)
            this.title = title;
    }

    public void setMessage(String message) {
        this.message = message;
    }
}
