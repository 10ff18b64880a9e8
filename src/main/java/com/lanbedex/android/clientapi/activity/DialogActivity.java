/*
 * Shows a dialog described by intent extras and forwards the chosen button to the listener of its
 * DialogActivityController. onCreate takes the button listener from the view listener registered
 * through BaseActivity, then passes title, icon, message, button and check box labels, the initial
 * check state and a ResourcesBean to NativeApplication.createDialog along with a DialogCallback
 * wrapping this activity. A click closes the activity and then reports the button.
 */
package com.lanbedex.android.clientapi.activity;

import android.content.Intent;
import android.os.Bundle;

import com.lanbedex.android.clientapi.DialogCallback;
import com.lanbedex.android.clientapi.NativeApplication;
import com.lanbedex.android.clientapi.dialog.DialogActivityController;
import com.lanbedex.android.clientapi.util.ResourcesBean;
import com.lanbedex.common.clientapi.util.Logger2;
import com.lanbedex.common.clientapi.view.BaseView;
import com.lanbedex.common.clientapi.view.DataSourceListener;

public class DialogActivity extends BaseActivity implements DataSourceListener.ButtonListener {

    /**
     * Intent extra keys read in onCreate; a missing string extra is passed on as null, the icon id
     * as 0 and the start-checked flag as false.
     */
    private static final String KEY_TITLE = "com.lanbedex.android.clientapi.activity.DialogActivity.title";
    private static final String KEY_ICON_ID = "com.lanbedex.android.clientapi.activity.DialogActivity.icon_id";
    private static final String KEY_MESSAGE = "com.lanbedex.android.clientapi.activity.DialogActivity.message";
    private static final String KEY_POSITIVE_BUTTON_LABEL = "com.lanbedex.android.clientapi.activity.DialogActivity.positive_button_label";
    private static final String KEY_NEGATIVE_BUTTON_LABEL = "com.lanbedex.android.clientapi.activity.DialogActivity.negative_button_label";
    private static final String KEY_NEUTRAL_BUTTON_LABEL = "com.lanbedex.android.clientapi.activity.DialogActivity.neutral_button_label";
    private static final String KEY_CHECKBOX_LABEL = "com.lanbedex.android.clientapi.activity.DialogActivity.check_box_label";
    private static final String KEY_START_CHECKED = "com.lanbedex.android.clientapi.activity.DialogActivity.start_checked_boolean";
    private static final String KEY_RESOURCES = "com.lanbedex.android.clientapi.activity.DialogActivity.resources_bean";

    protected DataSourceListener.ButtonListener listener;
    
    @Override
    protected void onCreate(Bundle icicle) {
        super.onCreate(icicle);
        final BaseView.ViewListener controller = getViewListener();
        // Any other listener type, or none, leaves listener null, so later clicks still finish the
        // activity but are not forwarded.
        if (controller instanceof DialogActivityController) {
            listener = ((DialogActivityController) controller).getButtonListener();
        }
        else {
            Logger2.error("DialogActivity", "onCreate: view listener is not a DialogActivityController: " + controller);
        }
        final Intent intent = getIntent();
        final NativeApplication application = (NativeApplication) getApplication();
        application.createDialog(this, intent.getStringExtra(KEY_TITLE), intent.getIntExtra(KEY_ICON_ID, 0),
                intent.getStringExtra(KEY_MESSAGE), intent.getStringExtra(KEY_POSITIVE_BUTTON_LABEL),
                intent.getStringExtra(KEY_NEGATIVE_BUTTON_LABEL), intent.getStringExtra(KEY_NEUTRAL_BUTTON_LABEL),
                intent.getStringExtra(KEY_CHECKBOX_LABEL), intent.getBooleanExtra(KEY_START_CHECKED, false),
                new DialogCallback(this), (ResourcesBean) intent.getParcelableExtra(KEY_RESOURCES));
    }

    @Override
    public final void onButtonClicked(final DataSourceListener source, final int whichButton) {
        // The activity is finished first, and the button is then forwarded with the original
        // source and button index through a local copy of the field.
        finish();
        final DataSourceListener.ButtonListener listener = this.listener;
        if (listener != null) {
            listener.onButtonClicked(source, whichButton);
        }
    }

}
