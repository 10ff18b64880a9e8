/*
 * Builds a two-tab download cart on top of TabsPagerFragment. It adds a ticket tab and a Dangok
 * tab to tabList before the base class builds the pager, then sets its own page-change listener on
 * the strip. That listener shows or hides the bottom fragment of the host DownloadCartActivity
 * based on each tab class's static isMiniPlayerVisialbe flag. The starting tab comes from the
 * SELECTED_TAB intent extra, and a ReceiveArrayListEntry in the fragment arguments can trigger a
 * notice dialog. Other methods let callers switch tabs, toggle a not-logged-in layout, and
 * evaluate the user's ticket state through the Ticket singleton.
 */
package com.samsung.music.fragment.download;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Point;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.samsung.music.BaseActivity;
import com.samsung.music.DownloadCartActivity;
import com.samsung.music.R;
import com.samsung.music.common.pref.CommonPrefManager;
import com.samsung.music.deeplink.entry.ReceiveArrayListEntry;
import com.samsung.music.dialog.CouponDialogFragment;
import com.samsung.music.fragment.TabsPagerFragment;
import com.samsung.music.tab.FragmentTabInfo;
import com.samsung.music.user.Ticket;
import com.samsung.music.user.entry.TicketInfoEntry;
import com.samsung.music.user.entry.TicketItemEntry;
import com.samsung.music.utils.Logger;

import java.util.ArrayList;
import java.util.List;

public class DownloadCartFragment extends TabsPagerFragment {
    private Context mCtx;
    private CommonPrefManager commonPrefManager;
    private View cartView;
    public static final String SELECTED_TAB = "SELECTED_TAB";

    /**
     * Moves the pager to the notified position. Calls that arrive before onCreateView has created
     * mViewPager do nothing.
     */
    public OnViewPagerPositionChangeListener onViewPagerPositionChangeListener = new OnViewPagerPositionChangeListener() {

        @Override
        public void onPositionChange(int position) {

            if (mViewPager != null) {
                mViewPager.setCurrentItem(position);
            }
        }
    };

    /**
     * Returns the width of the default display in pixels. It uses Display.getSize from API 13 and
     * Display.getWidth on older versions.
     */
    @SuppressLint("NewApi")
    public int getScreenWidth(Activity context) {
        int screenWidth = 0;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR2) {
            Point size;
            size = new Point();
            context.getWindowManager().getDefaultDisplay().getSize(size);
            screenWidth = size.x;
        } else {
            Display d = context.getWindowManager().getDefaultDisplay();
            screenWidth = d.getWidth();
        }
        return screenWidth;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The activity is kept as a context for the preference manager created next.
        mCtx = getActivity();
        commonPrefManager = new CommonPrefManager(mCtx);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Tabs must be added before super.onCreateView, because that call builds the adapter from
        // tabList. Their order fixes the indices used below: 0 is the ticket tab and 1 is the
        // Dangok tab.
        tabList.add(new FragmentTabInfo(getActivity().getString(R.string.download_cart_tab_plan),
                DownloadCartTicketFragment.class, getBundle(0)));
        tabList.add(new FragmentTabInfo(getActivity().getString(R.string.download_cart_tab_alc),
                DownloadCartDangokFragment.class, getBundle(0)));

        int screenWidth = getScreenWidth(getActivity());
        int selfWidth = screenWidth / 2;

        // Inflates the layout and wires the pager, the strip and the adapter for the two tabs.
        cartView = super.onCreateView(inflater, container, savedInstanceState);

        // One indicator entry per tab, matching the two tabs added above.
        List<Integer> indicatorIdList = new ArrayList<Integer>();
        indicatorIdList.add(0);
        indicatorIdList.add(0);

        tabs.setIndicatorBitmapIdList(indicatorIdList);
        // Redraws the strip so it picks up the new indicator list.
        tabs.notifyDataSetChanged();

        // This listener is set after the one from the base class, so it is the last one given to
        // tabs here.
        tabs.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int position) {

                if (getActivity() != null) {
                    Logger.d("", position + " onPageScrollStateChanged");
                    switch (position) {
                        case 0:
                            // The bottom fragment follows the static flag of the selected tab's
                            // class; a false flag and the else branch both pass false. The casts
                            // require the host to be a DownloadCartActivity.
                            if (DownloadCartTicketFragment.isMiniPlayerVisialbe == true) {
                                ((DownloadCartActivity) getActivity()).setVisibleBottomFragment(DownloadCartTicketFragment.isMiniPlayerVisialbe);
                            } else {
                                ((DownloadCartActivity) getActivity()).setVisibleBottomFragment(false);
                            }
                            break;
                        case 1:
                            if (DownloadCartDangokFragment.isMiniPlayerVisialbe == true) {
                                ((DownloadCartActivity) getActivity()).setVisibleBottomFragment(DownloadCartDangokFragment.isMiniPlayerVisialbe);
                            } else {
                                ((DownloadCartActivity) getActivity()).setVisibleBottomFragment(false);
                            }
                            break;

                        default:
                            break;
                    }

                }
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });

        // Defaults to -1 when the extra is missing. Only 0 and 1 match the two tabs; any other
        // value leaves the pager on its default page.
        int position = -1;
        if (getActivity() != null && getActivity().getIntent() != null) {
            position = getActivity().getIntent().getIntExtra(SELECTED_TAB, -1);
        }

        if ((position == 0) || (position == 1)) {
            mViewPager.setCurrentItem(position);
        }

        checkArgumentForMilkRadio();

        return cartView;
    }

    /**
     * Reads a ReceiveArrayListEntry stored under its class name. Only system code 70003 opens the
     * dialog; other codes and a missing entry do nothing.
     */
    private void checkArgumentForMilkRadio() {
        if (getArguments() != null) {
            ReceiveArrayListEntry receiveArrayListEntry = getArguments().getParcelable(
                    ReceiveArrayListEntry.class.getName());

            if (receiveArrayListEntry != null) {
                switch (receiveArrayListEntry.getSystemCode()) {
                    case 70003:
                        final CouponDialogFragment dialogFragment = CouponDialogFragment.newInstance();
                        dialogFragment.setTitle(getResources().getString(R.string.dialog_text_notify));
                        dialogFragment.setPositiveButton(getResources().getString(R.string.ok),
                                new View.OnClickListener() {
                                    public void onClick(View v) {
                                        dialogFragment.dismiss();
                                    }
                                });
                        // Hides the close button, leaving the OK button to dismiss the dialog.
                        dialogFragment.visibileCloseButton(View.GONE);
                        String Message;

                        // TextUtils.isEmpty also covers null. A null or empty receive count falls
                        // back to the literal "200"; a count of "150" would put 150 into the
                        // message.
                        if (TextUtils.isEmpty(receiveArrayListEntry.getReceiveCount())) {
                            Message = String.format(getString(R.string.popup_download_event_error_over_available_song), "200");
                        } else {
                            Message = String.format(getString(R.string.popup_download_event_error_over_available_song), receiveArrayListEntry
                                    .getReceiveCount());
                        }

                        dialogFragment.setMessage(Message);
                        dialogFragment.show(getFragmentManager(), "");
                        break;
                }
            }
        }
    }

    /**
     * Selects the tab at tabIdx. The call is skipped when the pager has not been created yet.
     */
    public void changeTab(int tabIdx) {

        if (mViewPager != null) {
            mViewPager.setCurrentItem(tabIdx);
        }
    }

    public void showNodataLayout() {
    }

    /**
     * Sets the strip's page-change listener from outside. onCreateView must have run first, so
     * that tabs is not null.
     */
    public void OnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        tabs.setOnPageChangeListener(listener);
    }

    /**
     * Always hides the no-data view first. isShowing then chooses between the content area and the
     * not-logged-in view. The login button, when the layout has one, asks a BaseActivity host to
     * request an access token.
     */
    public void showNotLoginLayout(boolean isShowing) {
        noDataView.setVisibility(View.GONE);
        Button goLoginButton = ((Button) notLoginView.findViewById(R.id.btn_inc_login));
        if (goLoginButton != null) {
            goLoginButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Activity activity = getActivity();
                    if (activity != null && activity instanceof BaseActivity) {
                        BaseActivity baseActivity = (BaseActivity) getActivity();
                        baseActivity.requestAccessToken();
                    }
                }
            });
        }

        if (isShowing) {
            contentsArea.setVisibility(View.GONE);
            notLoginView.setVisibility(View.VISIBLE);
        } else {
            notLoginView.setVisibility(View.GONE);
            contentsArea.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Returns false when there is no activity. For permission grades 2 to 5, it sums the positive
     * download counts of tickets that are in use and returns true only when that sum is 0. A
     * missing or empty ticket list returns true, as does any other grade. For example, grade 3
     * with in-use tickets of 3 and -1 plus an unused ticket of 5 sums to 3, which gives false.
     */
    public boolean checkDownloadByTicketAvaliable() {
        boolean result = false;
        if (getActivity() != null) {
            int grade = Ticket.getInstance(getActivity()).loadUserPermission();
            if (grade == 4 ||
                    grade == 2 ||
                    grade == 3 ||
                    grade == 5) {
                TicketInfoEntry ticketInfoEntry = Ticket.getInstance(getActivity()).getTicketInfoEntry();
                if (ticketInfoEntry != null && ticketInfoEntry.getTicketItemEntrys() != null && !(ticketInfoEntry.getTicketItemEntrys().size() == 0)) {
                    ArrayList<TicketItemEntry> ticketList = ticketInfoEntry.getTicketItemEntrys();
                    int ticketStatus = 0;
                    for (TicketItemEntry ticket : ticketList) {
                        if (ticket.getUseState()) {
                            // Counts of zero or below are skipped, so a negative count never
                            // offsets another ticket.
                            if (ticket.getDownloadCount() > 0) {
                                ticketStatus += ticket.getDownloadCount();
                            }
                        }
                    }
                    if (ticketStatus == 0) {
                        result = true;
                    }
                } else {
                    result = true;
                }
            } else {
                result = true;
            }
        }
        return result;
    }

    /**
     * interface : changing viewpager position listener
     */
    public interface OnViewPagerPositionChangeListener {
        /**
         * The implementation in this class passes position straight to the pager's setCurrentItem.
         */
        void onPositionChange(int position);
    }
}
