/*
 * Shows up to two download devices registered to the signed-in account and lets the user clear
 * those registrations. initView disables the button and, when logged in, requests the device list;
 * otherwise it draws the empty state at once. Server replies arrive through the two inner listener
 * classes, which store the entries and reset count in shared fields and then call
 * setDeviceInfoView to redraw. A click on the enabled button opens either a confirm dialog, whose
 * positive button sends the delete-all request, or, when resetCount is not zero, a dialog that
 * opens a support page.
 */
package com.samsung.music.fragment.setting;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.samsung.music.BaseActivity;
import com.samsung.music.R;
import com.samsung.music.SettingActivity;
import com.samsung.music.connection.BaseMessage;
import com.samsung.music.connection.ConnectionListener;
import com.samsung.music.connection.RequestApiBO;
import com.samsung.music.converter.DeviceInfoConverter;
import com.samsung.music.dialog.CouponDialogFragment;
import com.samsung.music.fragment.BasicFragment;
import com.samsung.music.model.entry.DeviceInfoEntry;
import com.samsung.music.model.entry.DeviceInfoMessage;
import com.samsung.music.model.entry.ResultEntry;
import com.samsung.music.user.UserPrefManager;
import com.samsung.music.utils.HubSharedPrefHelper;
import com.samsung.music.utils.SoriProgressDialog;
import com.samsung.music.utils.SoriUtils;

import java.util.ArrayList;

/**
 * <pre>
 * Download > Setting > Registration Device
 * View URL from Device history and initdevice
 * </pre>
 */
public class DownloadDeviceFragment extends BasicFragment implements View.OnClickListener{

    // UI
    private View contentView;
    /**
     * Set only when the host is a SettingActivity; onResume and the request methods use it without
     * a null check.
     */
    private SettingActivity activity;
    private String activityTitle;
    private Button initDeviceButton;
    private SoriProgressDialog progressDialog;

    // device information
    private TextView firstDeviceView;
    private TextView secondDeviceView;

    /**
     * Starts empty so setDeviceInfoView can run before any reply; each successful reply replaces
     * the whole list object.
     */
    private ArrayList<DeviceInfoEntry> deviceEntries = new ArrayList<DeviceInfoEntry>();

    /**
     * Stays 0 until a reply carries a non-negative reset count; clearing is offered only while it
     * is 0.
     */
    private int resetCount;

    /**
     * Both preference helpers are kept only to fill the query of the support page opened from the
     * cannot-clear dialog.
     */
    private HubSharedPrefHelper hubPref;
    private UserPrefManager pref;

    @Override
    public void onAttach(Activity activity) {
        
        if(activity instanceof SettingActivity) {
            this.activity = (SettingActivity) activity;
            // The title is read once here and reapplied on every resume, because the shared
            // SettingActivity title changes as other setting screens are shown.
            activityTitle = activity.getString(R.string.setting_device_title);
        }
        
        super.onAttach(activity);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        // Inflated with a null parent, so layout parameters from the container are not applied to
        // the root view.
        contentView = inflater.inflate(R.layout.fragment_download_device, null);

        hubPref = HubSharedPrefHelper.getInstance(getActivity());
        pref = new UserPrefManager(activity);
        
        initView();
        
        return contentView;
    }

    @Override
    public void onResume() {
        super.onResume();
        
        ((BaseActivity)getActivity()).setScrollMiniPlayerLayoutUp();
        // Each resume puts back the back-arrow action view and this screen's title on the shared
        // host.
        activity.setActionView(SettingActivity.BACK_ACTION_VIEW);
        activity.setTitle(activityTitle);

    }

    @Override
    public void onClick(View v) {

        if(v.getId() == initDeviceButton.getId()) {

            // Two or more entries lead to a dialog and no entries to a toast; with exactly one
            // entry the click does nothing.
            if(deviceEntries != null && deviceEntries.size() > 1) {
                if(enableDelDevice()) {
                    showInitDeviceConfirmDialog();
                } else {
                    showCanNotInitDeviceDialog();
                }
            } else if(deviceEntries == null || deviceEntries.size() == 0) {
                Toast.makeText(activity, R.string.setting_device_no_registraion_device, Toast.LENGTH_SHORT).show();
            }

        }
    }

    private boolean enableDelDevice() {
        // resetCount comes from the server; for example 0 allows clearing, while 1 shows the
        // cannot-clear dialog.
        return resetCount == 0;
    }

    /**
     * Set UI (Registration Device Information and Init Device button)
     */
    private void initView() {

        // Button
        initDeviceButton = (Button)contentView.findViewById(R.id.setting_device_btn);

        // Created here so requestDeviceInfo, called just below, can show it.
        progressDialog = new SoriProgressDialog(activity);
        
        //device information
        firstDeviceView = (TextView) contentView.findViewById(R.id.setting_device_info01);
        secondDeviceView = (TextView) contentView.findViewById(R.id.setting_device_info02);
        
        // Kept disabled until a reply with more than one device arrives and setDeviceInfoView
        // turns it on.
        initDeviceButton.setEnabled(false);
        initDeviceButton.setOnClickListener(this);

        if(SoriUtils.isLogin(activity)) {
            requestDeviceInfo();
        } else {
            setDeviceInfoView();
        }
    }

    /**
     * Redraws from deviceEntries: the empty-state text and hidden second row come first, then
     * entries overwrite the rows.
     */
    private void setDeviceInfoView() {
        
        View bottomLine = contentView.findViewById(R.id.bottom_line);
        
        firstDeviceView.setText(getString(R.string.setting_device_no_registraion_device));
        firstDeviceView.setVisibility(View.VISIBLE);
        secondDeviceView.setVisibility(View.GONE);
        bottomLine.setVisibility(View.GONE);

        // Entries fill the two rows in list order, and each name has " _ " turned into " / ", so
        // "Phone _ Model" shows as "Phone / Model".
        if(deviceEntries.size() > 0) {
            deviceEntries.trimToSize();
            TextView[] deviceViews = { firstDeviceView, secondDeviceView };
            
            int size = deviceEntries.size();
            int count = 0;
            for(DeviceInfoEntry deviceInfo : deviceEntries) {
                deviceViews[count].setText(deviceInfo.getDeviceName().replace(" _ ", " / "));
                deviceViews[count].setVisibility(View.VISIBLE);
                count++;
            }
            
            // The divider below the first row shows only when both rows hold a device.
            if(size >= 2) {
                bottomLine.setVisibility(View.VISIBLE);
            } else {
                bottomLine.setVisibility(View.GONE);
            }

            
        }
        // Clearing is offered only with more than one device, so a single registration cannot be
        // cleared from this screen.
        if(deviceEntries.size() > 1) {
            initDeviceButton.setEnabled(true);
        } else {
            initDeviceButton.setEnabled(false);
        }
    }

    /**
     * show Init device confirm dialog
     */
    private void showInitDeviceConfirmDialog() {

        Activity activity;
        // Falls back to getActivity when the host was not a SettingActivity; either way the dialog
        // needs a FragmentActivity for its support fragment manager.
        if(this.activity != null) {
            activity = this.activity;
        } else {
            activity = getActivity();
        }
        if(activity == null || !(activity instanceof FragmentActivity)) {
            return;
        }

        Resources res = activity.getResources();
        String title = res.getString(R.string.cache_del_popup_title);
        String message = res.getString(R.string.setting_device_msg_init);
        String positiveButtonText = res.getString(R.string.setting_device_init);
        String negativeButtonText = res.getString(R.string.cancel);

        final CouponDialogFragment dialogFragment = CouponDialogFragment.newInstance();
        dialogFragment.setTitle(title);
        dialogFragment.setMessage(message);
        // The dialog is dismissed before the request is sent; the reply goes to
        // DeviceInitMessageListener, which redraws and shows a success toast.
        dialogFragment.setPositiveButton(positiveButtonText, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialogFragment.dismiss();
                requestInitDeviceInfo();
            }
        });
        // A null listener leaves the cancel button with only the dialog's own handling.
        dialogFragment.setNegativeButton(negativeButtonText, null);
        dialogFragment.visibileCloseButton(View.GONE);
        dialogFragment.show(((FragmentActivity) activity).getSupportFragmentManager(), "");
    }

    /**
     * show Cannot Init Device confirm dialog
     */
    private void showCanNotInitDeviceDialog() {

        Activity activity;
        if(this.activity != null) {
            activity = this.activity;
        } else {
            activity = getActivity();
        }
        
        if(activity == null || !(activity instanceof FragmentActivity)) {
            return;
        }

        Resources res = activity.getResources();
        String title = res.getString(R.string.cache_del_popup_title);
        String message = res.getString(R.string.setting_device_msg_not_enable_init);
        String positiveButtonText = res.getString(R.string.cancel);
        // The button text and the button slot are crossed on purpose: the cancel text goes on the
        // negative button and the enquiry text on the positive one.
        String NegativeButton = res.getString(R.string.setting_device_enquiry);

        final CouponDialogFragment dialogFragment = CouponDialogFragment.newInstance();
        dialogFragment.setTitle(title);
        dialogFragment.setMessage(message);
        dialogFragment.setNegativeButton(positiveButtonText, null);
        dialogFragment.setPositiveButton(NegativeButton, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialogFragment.dismiss();
                
                // Launch one to one inquire. 
                try {
                    // The app's own version name fills the odcVersion parameter; if the package
                    // lookup fails, the trace is printed and no page opens.
                    PackageInfo pi = getActivity().getPackageManager().getPackageInfo(getActivity().getPackageName(), 0);
                    
                    String mHtml = "";
                    mHtml += "http://support.musicvendor.example/csmobile/auth/gosupport.do?";
                    mHtml += "serviceCd=evermusic";
                    // Country code, account id and device model come from the stored preferences
                    // at click time, so they match the current login.
                    mHtml += "&_common_country=" + hubPref.getCountryCode();
                    mHtml += "&_common_lang=ko";
                    mHtml += "&targetUrl=/link/link.do";
                    mHtml += "&chnlCd=odc";
                    mHtml += "&mcc=0";
                    mHtml += "&email=" + pref.loadId();
                    mHtml += "&mnc=0";
                    mHtml += "&brandNm=";
                    mHtml += "&dvcModelCd=" + hubPref.getDevicemodelname();
                    mHtml += "&odcVersion=" + pi.versionName;
                    Intent intent_help = new Intent(Intent.ACTION_VIEW, Uri.parse(mHtml));
                    // NEW_TASK lets the viewer start in its own task, outside this app's back
                    // stack.
                    intent_help.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent_help);
                } catch (PackageManager.NameNotFoundException e) {
                    e.printStackTrace();
                }
            }
        });
        dialogFragment.visibileCloseButton(View.GONE);
        dialogFragment.show(((FragmentActivity) activity).getSupportFragmentManager(), "");

    }

    
    /**
     * Initialize for registration device
     */
    private void requestInitDeviceInfo() {

        // The dialog stays open until DeviceInitMessageListener closes it on reply.
        progressDialog.viewDialog();
        
        UserPrefManager userPrefManager = new UserPrefManager(activity);
        
        // Uses the same vid, device, serviceId and authKey parameters as requestDeviceInfo, on the
        // delete-all path; the reply is parsed by the same converter, so it carries the updated
        // device list.
        StringBuilder listCleanURL = new StringBuilder("/user/device/del/all");
        listCleanURL.append("?vid=").append(userPrefManager.loadVid());
        listCleanURL.append("&device=").append("mobile");
        listCleanURL.append("&serviceId=").append("223");
        listCleanURL.append("&authKey=").append(userPrefManager.loadAuthKey());

        // The service base URL is joined with the path and query built above.
        String requestUrl = String.format(SoriUtils.getServiceBaseUrl(activity)
                + listCleanURL);

        RequestApiBO.requestApiCall(activity, requestUrl, false, 0,
                new DeviceInitMessageListener(), new DeviceInfoConverter());
    
    }

    /**
     * request device information of registration
     */
    private void requestDeviceInfo() {
        progressDialog.viewDialog();
        UserPrefManager userPrefManager = new UserPrefManager(activity);
        StringBuilder deviceListUrl = new StringBuilder("/user/device/get");
        deviceListUrl.append("?vid=").append(userPrefManager.loadVid());
        deviceListUrl.append("&device=").append("mobile");
        deviceListUrl.append("&serviceId=").append("223");
        deviceListUrl.append("&authKey=").append(userPrefManager.loadAuthKey());

        String requestUrl = SoriUtils.getServiceBaseUrl(activity)
                + deviceListUrl;

        // Parsed by DeviceInfoConverter into a DeviceInfoMessage and handed to
        // DeviceMessageListener.
        RequestApiBO.requestApiCall(activity, requestUrl, false, 0,
                new DeviceMessageListener(), new DeviceInfoConverter());

    }

    /**
     * Returns true for a null reply (network failure) or any system code other than "200"; a
     * non-null reply must be a DeviceInfoMessage because of the cast.
     */
    private boolean checkNetworkError(BaseMessage resultMessage) {

        boolean checkError = false;

        if (resultMessage == null) {
            checkError = true;

        } else {
            if (!((DeviceInfoMessage)resultMessage).getSystemCode().equals("200")) {
                checkError = true;

            }
        }

        return checkError;
    }

    /**
     * Return a Listner for being called after Web Server message is received
     * about Device Information from server.
     */
    class DeviceMessageListener implements ConnectionListener.BaseMessageListener {

        @Override
        public void compleateConnection(BaseMessage resultMessage) {

            // Closed first, so the progress dialog goes away even when the fragment has left its
            // activity.
            progressDialog.closeDialog();
            
            if (checkNetworkError(resultMessage)) {
                if (getActivity() == null || !isAdded()) {
                    return;
                }
                
                firstDeviceView.setText(getString(R.string.setting_device_no_registraion_device));
                firstDeviceView.setVisibility(View.VISIBLE);
                secondDeviceView.setVisibility(View.GONE);
                Toast.makeText(getActivity(), getErrorMessage(resultMessage), Toast.LENGTH_SHORT).show();
            } else {
                DeviceInfoMessage devicesInfo = (DeviceInfoMessage) resultMessage;
                // The list and reset count are stored before the attachment check, so the data is
                // kept even when the view is not redrawn.
                deviceEntries = devicesInfo.getDeviceInfoEnties();
                // A negative reset count from the server keeps the previous value, which starts at
                // 0.
                if (devicesInfo.getResetCount() >= 0) {
                    resetCount = devicesInfo.getResetCount();
                }

                if (getActivity() == null || !isAdded()) {
                    return;
                }
                setDeviceInfoView();
            }
        }
        /**
         * A null reply gives the network-error text; otherwise result code "4000" gives the
         * login-required text, and any other code gives the server's own message.
         */
        private String getErrorMessage(BaseMessage resultMessage){
            ResultEntry resultEntry = null;
            DeviceInfoMessage message = resultMessage!=null?(DeviceInfoMessage)resultMessage:null;
            resultEntry = message!=null?message.getResultEntry():null;
            
            return message==null?activity.getString(R.string.error_network_error)
                    : resultEntry.getSystemCode().equals("4000")?
                            activity.getString(R.string.music_video_not_login_message)
                            : resultEntry.getSystemMsg();
        }

    }

    /**
     * Return a Listner for being called after Web Server answer the message
     * about Device Information Initialize from server.
     */
    class DeviceInitMessageListener implements ConnectionListener.BaseMessageListener {

        @Override
        public void compleateConnection(BaseMessage resultMessage) {

            progressDialog.closeDialog();
            if (checkNetworkError(resultMessage)) {
                if (getActivity() == null || !isAdded()) {
                    return;
                }
                firstDeviceView.setText(getString(R.string.setting_device_no_registraion_device));
                firstDeviceView.setVisibility(View.VISIBLE);
                secondDeviceView.setVisibility(View.GONE);
                Toast.makeText(getActivity(), getErrorMessage(resultMessage), Toast.LENGTH_SHORT).show();
            } else {
                DeviceInfoMessage devicesInfo = (DeviceInfoMessage) resultMessage;
                // The delete-all reply replaces the list the same way, so the redraw shows the
                // devices that remain.
                deviceEntries = devicesInfo.getDeviceInfoEnties();
                if (devicesInfo.getResetCount() >= 0) {
                    resetCount = devicesInfo.getResetCount();
                }
                if (getActivity() == null || !isAdded()) {
                    return;
                }
                
                setDeviceInfoView();
                // The success toast is shown only after the redraw and only while the fragment is
                // still attached.
                Toast.makeText(activity, R.string.setting_device_init_message_successs, Toast.LENGTH_SHORT).show();
            }
        }
        private String getErrorMessage(BaseMessage resultMessage){
            ResultEntry resultEntry = null;
            DeviceInfoMessage message = resultMessage!=null?(DeviceInfoMessage)resultMessage:null;
            resultEntry = message!=null?message.getResultEntry():null;
            
            return message==null?activity.getString(R.string.error_network_error)
                    : resultEntry.getSystemCode().equals("4000")?
                            activity.getString(R.string.music_video_not_login_message)
                            : resultEntry.getSystemMsg();
        }

    }

}
