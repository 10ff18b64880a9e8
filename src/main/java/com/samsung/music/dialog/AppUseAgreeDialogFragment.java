/*
 * Shows a scrollable title and message with a check box whose state sets the OK button label and
 * can be read back through isChecked. Callers set the title, message, button visibility and OK
 * click listener before the dialog is created, since onCreate reads those fields once. The box's
 * change listener keeps the stored check state in step with the box. Tapping the text beside the
 * box flips it through setChecked, which goes back through the same listener. Touches outside the
 * dialog do not cancel it.
 */
package com.samsung.music.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.samsung.music.R;

public class AppUseAgreeDialogFragment extends CustomDialog {
    private int dialogType;

    private String title;
    private String message;
    private Button mOKButton;

    private TextView contentTitle;
    private TextView contentView;
    private CheckBox mCheckBox;
    /**
     * Starts true whatever the layout's initial box state is, so isChecked reports true until the
     * box first fires a change.
     */
    private boolean mIsChecked = true;
    private AlertDialog.Builder alertDialogBuilder;
    private View.OnClickListener listener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            dismiss();
        }
    };

    private boolean mOKButtonVisible = false;
    private Context mContext;

    public AppUseAgreeDialogFragment(Context context) {
        super(context, R.layout.dialog_title_one_button_chechbox, false);
        mContext=context;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        contentTitle = (TextView) findViewById(R.id.tv_dialog_title);
        contentView = (TextView) findViewById(R.id.tv_dialog_content);

        mCheckBox = (CheckBox) findViewById(R.id.tv_dialog_check_box);

        mOKButton = (Button) findViewById(R.id.btn_dialog_ok);

        contentTitle.setText(title);
        contentView.setText(message);

        contentView.setVerticalScrollBarEnabled(true);
        // ScrollingMovementMethod lets a long message scroll inside the fixed text view.
        contentView.setMovementMethod(new ScrollingMovementMethod());

        mCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                mIsChecked = isChecked;
                // The label follows the box: checked shows the ok string and unchecked the cancel
                // string; the click listener stays the same and can read isChecked to tell the two
                // apart.
                if (mIsChecked){
                    mOKButton.setText(mContext.getResources().getString(R.string.ok));
                }else{
                    mOKButton.setText(mContext.getResources().getString(R.string.cancel));
                }

            }
        });
        mCheckBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });

        // tapping the label toggles the check box
        findViewById(R.id.tv_dialog_check_text).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try{
                    // Flips from the stored state; setChecked fires onCheckedChanged only when the
                    // value actually changes, and that listener updates the field and the label.
                    mCheckBox.setChecked(!mIsChecked);
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
        });

        // The button area is hidden unless setButtonVisible(true) ran first; in that case the OK
        // button gets the listener from setOKButtonClickListener, and a null listener means a tap
        // does nothing.
        if (!mOKButtonVisible) {
            ((RelativeLayout) findViewById(R.id.layout_dialog_btn_area)).setVisibility(View.GONE);
        } else {
            ((RelativeLayout) findViewById(R.id.layout_dialog_btn_area)).setVisibility(View.VISIBLE);
            findViewById(R.id.btn_dialog_ok).setVisibility(View.VISIBLE);
            findViewById(R.id.btn_dialog_ok).setOnClickListener(mOKButtonClickListener);
        }
        setCanceledOnTouchOutside(false);
    }


    private View.OnClickListener mOKButtonClickListener;

    public void setButtonVisible(boolean okButtonVisible) {
        mOKButtonVisible = okButtonVisible;
    }

    public void setOKButtonClickListener(View.OnClickListener clickListener) {
        mOKButtonClickListener = clickListener;
    }

    public void setDialogType(int type) {
        dialogType = type;
    }

    public boolean isChecked() {
        return mIsChecked;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setMessage(String message) {
        this.message = message;
    }
}
