/*
 * Shows an optional title and a scrollable message with a single confirm button; the layout's
 * cancel button is hidden. Callers configure it through the setters before it is shown, since
 * onCreate reads the fields once. The default confirm listener does nothing, so the dialog stays
 * open after a tap unless the supplied listener dismisses it. Touching outside cancels it, which
 * reaches the listener given to setCancelListener.
 */
package com.samsung.music.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.samsung.music.R;

public class BasicTextOneButtonDialog extends CustomDialog {

    private int dialogType;
    private TextView contentTitle;
    private TextView contentView;
    private String title;
    private String message;
    private AlertDialog.Builder alertDialogBuilder;
    private View.OnClickListener listener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            dismiss();
        }
    };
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
    private int okButtonResId ;
    private DialogInterface.OnCancelListener mOnCancelListener = new DialogInterface.OnCancelListener() {
        @Override
        public void onCancel(DialogInterface dialogInterface) {

        }
    };

    public void setOkButtonText(int resId) {
        okButtonResId = resId;
    }

    /**
     * Registers with the dialog right away instead of in onCreate, so it also takes effect on a
     * dialog that is already showing.
     */
    public void setCancelListener(DialogInterface.OnCancelListener cancelListener) {
        mOnCancelListener = cancelListener;
        setOnCancelListener(mOnCancelListener);
    }


    public BasicTextOneButtonDialog(Context context) {
        super(context, R.layout.dialog_title, false);
        mContext = context;
    }

    public void setCancelButtonListener(View.OnClickListener onclicklistener) {
        mCancelButtonListener = onclicklistener;
    }

    public void setConfirmButtonListener(View.OnClickListener onclicklistener) {
        mConfirmButtonListener = onclicklistener;
    }

    public void setCloseListener(View.OnClickListener dlgListener) {
        listener = dlgListener;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(null);

        contentTitle = (TextView) findViewById(R.id.tv_dialog_title);

        contentView = (TextView) findViewById(R.id.tv_dialog_content);

        // A title that was never set hides the title view completely instead of showing it empty.
        if (title == null || title.length() == 0) {
            contentTitle.setVisibility(View.GONE);
        } else {
            contentTitle.setText(title);
        }


        contentView.setText(message);

        contentView.setVerticalScrollBarEnabled(true);
        contentView.setMovementMethod(new ScrollingMovementMethod());

        ((Button) findViewById(R.id.btn_dialog_cancel)).setVisibility(View.GONE);
        ((Button) findViewById(R.id.btn_dialog_ok)).setOnClickListener(mConfirmButtonListener);
        // Zero, the default, keeps the button text from the layout; any positive value is used as
        // a string resource id.
        if (okButtonResId > 0)
            ((Button) findViewById(R.id.btn_dialog_ok)).setText(okButtonResId);
        setCanceledOnTouchOutside(true);
    }


    public void setDialogType(int type) {
        dialogType = type;
    }

    /**
     * Null or empty input is ignored, so a stored title cannot be cleared; this String overload
     * only stores the value for onCreate.
     */
    public void setTitle(String title) {
        if (title != null && title.length() != 0)
            this.title = title;
    }

    public void setMessage(String message) {
        this.message = message;
    }
}
