/*
 * Hosts the ticket info fragment under the action bar and shows one-button notice popups for
 * numbered result codes. A code given to sendMessage travels through mHandler, which records it in
 * handleMessage and picks the matching string for showDialog. The dialog field allows only one
 * popup at a time. Across a configuration change, onSaveInstanceState closes an open popup and
 * stores its code, and onCreate resends that code to show the popup again.
 */
package com.samsung.music;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.samsung.music.dialog.CustomDialog;
import com.samsung.music.fragment.setting.MyTicketInfoFragment;
import com.samsung.music.utils.SoriUtils;

public class MyTicketListActivity extends BaseActivity {
    /**
     * Result codes for sendMessage. Each of these ten values has its own case in the handler
     * switch and its own message string, and any other value is ignored.
     */
    public static final int INVALID_MESSAGE = 1;
    public static final int EXPIRED_DATE = 2;
    public static final int INVALID_EXPIRED = 3;
    public static final int ALREADY_REGISTER_COUPON = 4;
    public static final int INVALID_ALREADY = 5;
    public static final int INVALID_COUPON = 6;
    public static final int INVALID_COUNTRY = 7;
    public static final int INVALID_REQUEST_PARAMETER = 8;
    public static final int INVALID_CONDITION = 9;
    public static final int INVALID_STATUS = 10;

    private final String SAVED_INSTANCE_DIALOG_MESSAGE = "saved_instance_dialog_message";

    private Handler mHandler;
    private CustomDialog dialog;

    /**
     * Code of the last message the handler received, or -1 before any has arrived.
     */
    private int handleMessage = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);
        initActionView();
        // The handler is created after the layout and action bar exist, because its cases inflate
        // a dialog on this activity. The no-argument Handler binds to the looper of the thread
        // running onCreate.
        mHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                // Recorded for every code, including ones that show nothing or that arrive while a
                // popup is already open. The saved code is therefore the last one received, which
                // can differ from the text on screen.
                handleMessage = msg.what;
                switch (msg.what) {
                    case INVALID_MESSAGE:
                        showDialog(getString(R.string.message_invalide_character));
                        break;
                    case EXPIRED_DATE:
                        showDialog(getString(R.string.message_expired_date));
                        break;

                    case INVALID_EXPIRED:
                        showDialog(getString(R.string.message_invalide_expired));
                        break;

                    case INVALID_ALREADY:
                        showDialog(getString(R.string.message_invalide_already));
                        break;

                    case INVALID_COUPON:
                        showDialog(getString(R.string.message_invalide_coupon));
                        break;

                    case INVALID_CONDITION:
                        showDialog(getString(R.string.message_invalide_condition));
                        break;

                    case INVALID_COUNTRY:
                        showDialog(getString(R.string.message_invalide_country));
                        break;

                    case INVALID_STATUS:
                        showDialog(getString(R.string.message_invalide_status));
                        break;

                    case INVALID_REQUEST_PARAMETER:
                        showDialog(getString(R.string.message_invalide_request_parameter));
                        break;

                    case ALREADY_REGISTER_COUPON:
                        showDialog(getString(R.string.message_already_register_coupon));
                        break;
                    default:
                        break;
                }
            }
        };
        Bundle b = new Bundle();
        // The optional path extra is forwarded to the fragment only when it is present.
        if (getIntent().getStringExtra("path") != null) {
            b.putString("path", getIntent().getStringExtra("path"));
        }
        createFragment(MyTicketInfoFragment.class, R.id.content_setting, b, false);
        // A restored bundle without the saved key makes getInt return its default 0, which falls
        // to the default case and shows nothing. A saved 6, for example, reopens the coupon
        // message.
        if (savedInstanceState != null && mHandler != null) {
            sendMessage(savedInstanceState.getInt(SAVED_INSTANCE_DIALOG_MESSAGE));
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Leaves the screen whenever it comes to the foreground while not logged in, including
        // after returning from another app.
        if (!SoriUtils.isLogin(mActivity)) {
            finish();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Only an open popup is recorded. It is dismissed and cleared here, before super saves
        // state, so the window is not carried over, and onCreate rebuilds it from the stored code.
        if (dialog != null) {
            dialog.dismiss();
            dialog = null;
            outState.putInt(SAVED_INSTANCE_DIALOG_MESSAGE, handleMessage);
        }
        super.onSaveInstanceState(outState);
    }

    /**
     * actionbar UI init
     */
    private void initActionView() {
        TextView tvTitile = (TextView)findViewById(R.id.tv_action_title);
        tvTitile.setText(R.string.setting_my_ticket_title);
        findViewById(R.id.actionbar_btn_search_img).setVisibility(View.INVISIBLE);
        setActionBackLayoutVisible(View.VISIBLE);
        hideMiniPlayer();
    }

    private void hideMiniPlayer() {
        View view = findViewById(R.id.player_bottom_fragment);
        view.setVisibility(View.GONE);
    }

    /**
     * Posts the code instead of calling the handler directly, so the popup appears on a later pass
     * of the handler loop. The call does nothing before onCreate has created the handler.
     */
    public void sendMessage(int type) {
        if (mHandler != null) {
            Message msg = mHandler.obtainMessage();
            msg.what = type;
            mHandler.sendMessage(msg);
        }
    }

    private void showDialog(String message) {
        LayoutInflater inflater = (LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View dialogView = inflater.inflate(R.layout.dialog_title_one_button, null);

        // While a popup is showing, a new message is dropped; it neither replaces nor stacks on
        // the current one.
        if (dialog == null) {
            dialog = new CustomDialog(this, dialogView);
            TextView title = (TextView)dialogView.findViewById(R.id.tv_dialog_title);
            title.setText(getString(R.string.popup_notice));

            TextView mes = (TextView)dialogView.findViewById(R.id.tv_dialog_content);
            mes.setText(message);

            Button ok = (Button)dialogView.findViewById(R.id.btn_dialog_ok);

            // The field is cleared on every dismiss, whether from the button, the back key or
            // onSaveInstanceState, so the next message can open a new popup.
            dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

                @Override
                public void onDismiss(DialogInterface arg0) {
                    dialog = null;

                }
            });

            ok.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });

            dialog.show();
        }
    }

}
