/*
 * Shows a dialog offering two app stores from which to install an app. It sets the title and
 * message, shows each store's launcher icon when that store is installed, and binds a tap on each
 * store entry to a view intent for the app's details page. The click listeners live in fields that
 * onCreate reads once. The public setters therefore only take effect when called before the dialog
 * is first shown. By default, the store handlers open a store page and cancel just dismisses.
 */
package com.samsung.music.dialog;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.samsung.music.R;
import com.samsung.music.utils.Logger;

public class MarketSelectDialog extends CustomDialog {

    /**
     * Package names of the two stores, used only to look up their installed icons; the click
     * handlers open their pages by URI instead.
     */
    private final String GOOGLE_MARKET_PAKAGE_NAME = "com.android.vending";
    private final String SAMSUNG_MARKET_PAKAGE_NAME = "com.sec.android.app.samsungapps";

    public MarketSelectDialog(Context context) {
        super(context, R.layout.dialog_market_select, false);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        TextView titleText = (TextView) getIsInnerView().findViewById(R.id.tv_dialog_title);
        TextView contentView = (TextView) getIsInnerView().findViewById(R.id.tv_dialog_content);
        titleText.setText(R.string.dialog_radio_install_title);
        contentView.setText(R.string.dialog_radio_install_message);

        Button cancelBtn = (Button) getIsInnerView().findViewById(R.id.btn_dialog_cancel);
        cancelBtn.setOnClickListener(mCancelButtonListener);

        ImageView googleImg = (ImageView) getIsInnerView().findViewById(R.id.google_market_imgview);
        ImageView samsungImg = (ImageView) getIsInnerView().findViewById(R.id.galaxy_market_imgview);

        // When a store is not installed, getIconDrawable returns null and the image view keeps the
        // background the layout gave it.
        Drawable iconDrawable = getIconDrawable(GOOGLE_MARKET_PAKAGE_NAME);
        if (iconDrawable != null) {
            googleImg.setBackground(iconDrawable);
        }

        iconDrawable = getIconDrawable(SAMSUNG_MARKET_PAKAGE_NAME);
        if (iconDrawable != null) {
            samsungImg.setBackground(iconDrawable);
        }

        getIsInnerView().findViewById(R.id.google_market_layout).setOnClickListener(
                mGoogleButtonListener);
        getIsInnerView().findViewById(R.id.galaxy_market_imgview).setOnClickListener(
                mGalaxyButtonListener);

        setCanceledOnTouchOutside(true);
    }

    private View.OnClickListener mGoogleButtonListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            Intent goToGooglePlay = new Intent(Intent.ACTION_VIEW);
            goToGooglePlay.setData(Uri.parse("market://details?id=com.samsung.radio"));
            // NEW_TASK is set because the start goes through the dialog's Context, which need not
            // be an Activity; CLEAR_TOP drops activities above an existing instance of the target.
            goToGooglePlay.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            goToGooglePlay.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            // The dialog stays open after the store is launched; only cancel or a touch outside
            // dismisses it.
            getContext().startActivity(goToGooglePlay);
        }
    };

    private View.OnClickListener mGalaxyButtonListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            Intent goToGooglePlay = new Intent(Intent.ACTION_VIEW);
            goToGooglePlay
                    .setData(Uri
                            .parse("http://www.samsungapps.com/appquery/appDetail.as"
                                    + "?appId=com.samsung.radio"));
            goToGooglePlay.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            goToGooglePlay.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            getContext().startActivity(goToGooglePlay);
        }
    };

    private View.OnClickListener mCancelButtonListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            MarketSelectDialog.this.dismiss();
        }
    };

    /**
     * Must be called before onCreate, because onCreate attaches the field's current value to the
     * view and later assignments do not reach it.
     */
    public void setOnGoogleButtonListener(View.OnClickListener listener) {
        mGoogleButtonListener = listener;
    }

    public void setOnGalaxyButtonListener(View.OnClickListener listener) {
        mGalaxyButtonListener = listener;
    }

    public void setOnCancelButtonListener(View.OnClickListener listener) {
        mCancelButtonListener = listener;
    }

    /**
     * Asks the PackageManager for the package's application icon; a package that is not installed
     * raises NameNotFoundException, which is logged and turned into a null return.
     */
    private Drawable getIconDrawable(String packageName) {
        PackageManager pm = getContext().getPackageManager();
        Drawable drawable = null;
        try {
            drawable = pm.getApplicationIcon(packageName);
        } catch (PackageManager.NameNotFoundException e) {
            Logger.d("NameNotFoundException !! ", e.getMessage());
            e.printStackTrace();
        }
        return drawable;
    }

}
