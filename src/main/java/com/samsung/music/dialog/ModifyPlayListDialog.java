/*
 * Builds the dialog used either to create a new playlist or to rename an existing one; which one
 * depends on the constructor that ran. onCreateDialog inflates the form and checks the typed name
 * with checkSpecailText and a trim check. On invalid input it shows a notice fragment; otherwise
 * it dismisses and sends the add or rename request through MyMusicManager behind a progress
 * spinner, passing the server reply to mListener. In add mode makePlaylistDefaultName prefills the
 * field from the existing playlists; in rename mode the current name is used. setFocusEditText
 * runs on resume and after the notice closes, reopening the keyboard with the whole name selected.
 */
package com.samsung.music.dialog;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.samsung.music.R;
import com.samsung.music.common.SoriUIConstants;
import com.samsung.music.connection.BaseMessage;
import com.samsung.music.connection.ConnectionListener;
import com.samsung.music.model.MyCollectionListData;
import com.samsung.music.model.entry.MyCollectionListEntry;
import com.samsung.music.model.entry.ResultEntry;
import com.samsung.music.user.UserPrefManager;
import com.samsung.music.utils.MyMusicManager;
import com.samsung.music.utils.SoriProgressDialog;

import java.util.ArrayList;
import java.util.Iterator;

@SuppressLint("ValidFragment")
public class ModifyPlayListDialog extends DialogFragment {
    private final int MODE_ADD = 0;
    private final int MODE_RENAME = 1;
    /**
     * Fixed by the constructor: the single-playlist constructors set MODE_RENAME and the list
     * constructor sets MODE_ADD. The no-arg constructor leaves it 0, which equals MODE_ADD.
     */
    private int MODE;

    private Context mContext = null;
    private MyCollectionListData mData = null;
    /**
     * Existing playlists, set only in add mode; makePlaylistDefaultName iterates it, so it must be
     * non-null there.
     */
    private ArrayList<MyCollectionListData> mPlaylists = null;
    private ConnectionListener.BaseMessageListener mListener = null;
    private EditText et_input;

    /**
     * Leaves mContext null, so onCreateDialog dismisses the dialog at once; the framework uses
     * this constructor when it re-creates the fragment.
     */
    public ModifyPlayListDialog() {

    }

    public ModifyPlayListDialog(Context context, MyCollectionListData data) {
        MODE = MODE_RENAME;
        mContext = context;
        mData = data;
    }

    public ModifyPlayListDialog(Context context, MyCollectionListData data,
            ConnectionListener.BaseMessageListener aListener) {
        MODE = MODE_RENAME;
        mContext = context;
        mData = data;
        mListener = aListener;
    }

    public ModifyPlayListDialog(Context context, ArrayList<MyCollectionListData> playlists) {
        MODE = MODE_ADD;
        mContext = context;
        mPlaylists = playlists;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Focus is requested only while the fragment is attached to its activity.
        if (this.isAdded()) {
            setFocusEditText();
        }
    }

    public void setBaseMessageListener(ConnectionListener.BaseMessageListener aListener) {
        mListener = aListener;
    }

    private InputMethodManager mImm = null;
    /**
     * Used in rename mode only. The positive listener runs on every OK tap before validation,
     * whether or not the name is accepted; the negative one runs just before dismiss on cancel.
     */
    private View.OnClickListener positiveClickListener;
    private View.OnClickListener negativeClickListener;

    public void setNegativeButton(View.OnClickListener listener) {
        this.negativeClickListener = listener;
    }

    public void setPositiveButton(View.OnClickListener listener) {
        this.positiveClickListener = listener;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        View view = ((LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE))
                .inflate(R.layout.music_playlist_add_dialog, null);
        CustomDialog dialog = new CustomDialog(getActivity(), view);
        // Without a Context the form cannot read resources or preferences, so the fragment
        // dismisses itself but still returns the built dialog, since onCreateDialog must return
        // one.
        if (mContext == null) {
            this.dismiss();
        } else {

            // Supplies the user id and auth key sent with each add or rename request.
            final UserPrefManager pref = new UserPrefManager(mContext);

            dialog.setCanceledOnTouchOutside(true);

            et_input = (EditText) view.findViewById(R.id.music_playlist_add_dialog_input);
            LinearLayout layoutBtnOk = (LinearLayout) view
                    .findViewById(R.id.music_playlist_add_dialog_ok);
            LinearLayout layoutBtnCancel = (LinearLayout) view
                    .findViewById(R.id.music_playlist_add_dialog_cancel);
            TextView tvTitle = (TextView) view.findViewById(R.id.music_playlist_title);

            layoutBtnCancel.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (negativeClickListener != null) {
                        negativeClickListener.onClick(v);
                    }
                    dismiss();
                }
            });

            if (mData != null) {
                et_input.setText(mData.getPlaylistName());
            }

            // Keeps OK disabled while the field is empty; whitespace-only text still enables it
            // and is rejected later by the trim check.
            et_input.addTextChangedListener(new TextWatcher() {

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    if (et_input.getText() != null) {
                        layoutBtnOk.setEnabled(et_input.getText().length() > 0);
                    }
                }

                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void afterTextChanged(Editable s) {

                }
            });

            // One notice fragment is reused for every error message; its OK closes it and
            // refocuses the input. The !isAdded() guards below stop a second show while the notice
            // is already up.
            final CouponDialogFragment dialogFragment = CouponDialogFragment.newInstance();
            dialogFragment.setTitle(mContext.getResources().getString(
                    R.string.dialog_text_notify));
            dialogFragment.setPositiveButton(
                    mContext.getResources().getString(R.string.ok),
                    new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            dialogFragment.dismiss();
                            setFocusEditText();
                        }
                    });
            dialogFragment.visibileCloseButton(View.GONE);
            if (MODE == MODE_ADD) {
                et_input.setText(makePlaylistDefaultName());
                tvTitle.setText(R.string.mymusic_playlist_create);
                layoutBtnOk.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        if (pref != null && et_input != null && getActivity() != null
                                && !dialogFragment.isAdded()) {
                            // Checked first: a name that is too long or holds a disallowed
                            // character gets the general error. An empty name passes this check
                            // and falls to the blank-name branch.
                            if (!checkSpecailText(et_input.getText().toString())) {
                                dialogFragment.setMessage(mContext.getResources().getString(
                                        R.string.mymusic_edit_playlist_error_message));
                                // mContext is cast to FragmentActivity to show the notice, so it
                                // must be one.
                                dialogFragment.show(((FragmentActivity) mContext)
                                        .getSupportFragmentManager(), "");
                            } else if (et_input.getText() != null
                                    && et_input.getText().toString().trim().length() > 0) {
                                // The dialog is dismissed before the request is sent, but the
                                // EditText is still read afterwards for the name.
                                dismiss();

                                // The add request is sent only when a listener was supplied;
                                // without one the dialog just closes.
                                if (mListener != null) {
                                    final SoriProgressDialog progress = new SoriProgressDialog(
                                            getActivity());
                                    progress.viewDialog();
                                    MyMusicManager.getInstants(mContext).addPlayList(
                                            pref.loadVid(), pref.loadAuthKey(),
                                            et_input.getText().toString().trim(),
                                            new ConnectionListener.BaseMessageListener() {

                                                @Override
                                                public void compleateConnection(
                                                        final BaseMessage aBaseMessage) {
                                                    // The reply is forwarded unchanged, possibly null,
                                                    // and the spinner is closed either way.
                                                    if (mListener != null) {

                                                        mListener.compleateConnection(aBaseMessage);
                                                    }
                                                    progress.closeDialog();
                                                }
                                            });
                                }
                            } else {
                                dialogFragment
                                        .setMessage(mContext
                                                .getResources()
                                                .getString(
                                                        R.string.mymusic_edit_playlist_error_message_add_no_title));
                                dialogFragment.show(((FragmentActivity) mContext)
                                        .getSupportFragmentManager(), "");
                            }
                        }
                    }
                });

            } else {
                tvTitle.setText(R.string.mymusic_edit_playlist);
                layoutBtnOk.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        if (positiveClickListener != null) {
                            positiveClickListener.onClick(v);
                        }

                        if (pref != null && et_input != null && getActivity() != null
                                && !dialogFragment.isAdded()) {
                            if (!checkSpecailText(et_input.getText().toString())) {
                                dialogFragment.setMessage(mContext.getResources().getString(
                                        R.string.mymusic_edit_playlist_error_message));
                                dialogFragment.show(((FragmentActivity) mContext)
                                        .getSupportFragmentManager(), "");
                            } else if (et_input.getText() != null
                                    && et_input.getText().toString().trim().length() != 0) {
                                dismiss();
                                if (mListener != null) {
                                    final SoriProgressDialog progress = new SoriProgressDialog(
                                            getActivity());
                                    progress.viewDialog();
                                    MyMusicManager.getInstants(mContext).changePlayListName(
                                            pref.loadVid(), pref.loadAuthKey(), mData.getPid(),
                                            et_input.getText().toString().trim(),
                                            new ConnectionListener.BaseMessageListener() {

                                                @Override
                                                public void compleateConnection(
                                                        final BaseMessage aBaseMessage) {
                                                    if (aBaseMessage != null) {

                                                        // A non-null reply is assumed to be a
                                                        // MyCollectionListEntry. Error code "0" means
                                                        // success, and only then is the local mData renamed,
                                                        // so callers holding the same object see the new
                                                        // name.
                                                        MyCollectionListEntry result = (MyCollectionListEntry) aBaseMessage;
                                                        ResultEntry entry = result.getResultEntry();
                                                        if (entry.getErrorCode().equals("0")) {
                                                            mData.setPlaylistName(et_input
                                                                    .getText().toString().trim());
                                                        }
                                                        if (mListener != null) {

                                                            mListener
                                                                    .compleateConnection(aBaseMessage);
                                                        }
                                                    } else {
                                                        // A null reply is treated as a network failure, and
                                                        // mListener is not called.
                                                        Toast.makeText(
                                                                mContext,
                                                                R.string.error_network_error,
                                                                Toast.LENGTH_SHORT).show();
                                                    }
                                                    progress.closeDialog();
                                                }
                                            });
                                }
                            } else {
                                dialogFragment
                                        .setMessage(mContext
                                                .getResources()
                                                .getString(
                                                        R.string.mymusic_edit_playlist_error_message_modify_no_title));
                                dialogFragment.show(((FragmentActivity) mContext)
                                        .getSupportFragmentManager(), "");
                            }
                        }
                    }
                });

            }
            // This final setting overrides the true set earlier, so touches outside do not close
            // the form.
            dialog.setCanceledOnTouchOutside(false);
        }
        return dialog;
    }

    /**
     * Waits 300 ms, then rechecks isAdded() because the fragment may have been removed meanwhile.
     * It then shows the soft keyboard and selects the whole name so typing replaces it. It also
     * switches the window to adjust-resize so the form stays visible above the keyboard.
     */
    private void setFocusEditText() {

        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (isAdded()) {
                    if (et_input != null && mContext != null) {
                        mImm = (InputMethodManager) mContext
                                .getSystemService(Context.INPUT_METHOD_SERVICE);
                        mImm.showSoftInput(et_input, 0);
                        et_input.setSelection(0, et_input.getText().length());
                        if (getDialog() != null && getDialog().getWindow() != null) {
                            Window win = getDialog().getWindow();
                            WindowManager.LayoutParams winlp = win.getAttributes();
                            winlp.softInputMode = WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE;
                            win.setAttributes(winlp);
                        }
                    }
                }
            }
        }, 300);
    }

    /**
     * Appends the smallest number n, from 1 up to size+1, for which no playlist is named exactly
     * base, a space, and n. With playlists named base 1 and base 3 (size 2), 1 is taken and 2 is
     * free, so it returns base 2; an empty list yields base 1. Existing names must be non-null.
     * Since size names cannot fill size+1 candidates, the loop always finds one.
     */
    public String makePlaylistDefaultName() {
        String plylstName = mContext.getString(R.string.mymusic_my_playlist);
        String tmpName = "";
        boolean isDuplicated = false;

        for (int i = 0; i < mPlaylists.size() + 1; i++) {
            isDuplicated = false;
            Iterator<MyCollectionListData> listIt = mPlaylists.iterator();
            while (listIt.hasNext()) {
                MyCollectionListData entry = listIt.next();
                // The candidate is rebuilt from the unchanged base on each pass; plylstName is
                // only extended once a free number is found.
                tmpName = plylstName + " " + (i + 1);
                if (entry.getPlaylistName().equals(tmpName)) {
                    isDuplicated = true;
                    break;
                }
            }
            if (!isDuplicated) {
                plylstName += " " + (i + 1);
                break;
            }
        }

        return plylstName;
    }

    /**
     * Returns true when the text is at most PLAY_LIST_NAME_MAX_LENGTH chars and each char is a
     * letter, decimal digit, space separator, or one of - _ , . : ( ). For example, Road trip (2)
     * passes, while Hits! fails at the exclamation mark. Surrogate halves have type SURROGATE, so
     * characters outside the Basic Multilingual Plane are rejected.
     */
    private boolean checkSpecailText(String text) {

        if (text.length() <= SoriUIConstants.PLAY_LIST_NAME_MAX_LENGTH) {
            for (int i = 0; i < text.length(); i++) {
                int type = Character.getType(text.charAt(i));
                switch (type) {
                    case Character.UPPERCASE_LETTER:
                    case Character.LOWERCASE_LETTER:
                    case Character.OTHER_LETTER:
                    case Character.DECIMAL_DIGIT_NUMBER:
                    // SPACE_SEPARATOR admits ordinary and no-break spaces, but tab and newline are
                    // control characters and fail.
                    case Character.SPACE_SEPARATOR:
                        break;
                    default:
                        if (!(text.charAt(i) == '-' || text.charAt(i) == '_'
                                || text.charAt(i) == ',' || text.charAt(i) == '.'
                                || text.charAt(i) == ':' || text.charAt(i) == '(' || text
                                    .charAt(i) == ')')) {
                            return false;
                        }
                }
            }

        } else {
            return false;
        }
        return true;
    }

    /**
     * Null until onCreateDialog has run.
     */
    public EditText getEditText() {
        return et_input;
    }
}
