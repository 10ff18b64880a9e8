/*
 * Feeds an expandable list with the signed-in user's coupons. The constructor starts a list
 * request (type 0, no number) with the adapter as its listener, so the list stays empty until the
 * fetched message arrives. Each coupon is one group with exactly one child holding its details.
 * Both rows are plain TextViews, styled on every bind by text().
 */
package com.samsung.music.coupon;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import com.lanbedex.common.clientapi.data.DataRequests;
import com.lanbedex.common.clientapi.messaging.ClientListener;
import com.lanbedex.common.clientapi.messaging.ClientMessage;
import com.samsung.music.MusicApplication;
import com.samsung.music.MusicHubActivity;
import com.samsung.music.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The signed-in user's coupons, fetched from the account service when made: each coupon's name
 * opens to its number, expiry and balance. The screen's loading view goes once they are in.
 */
public class CouponAdapter extends BaseExpandableListAdapter implements ClientListener {
    private final Activity activity;
    private List<CouponItem> items = new ArrayList<CouponItem>();

    public CouponAdapter(Activity activity) {
        this.activity = activity;
        CouponFetchRequest request = new CouponFetchRequest(activity, MusicApplication.getInstance(),
                R.message.coupons_fetched, R.message.coupons_error, 0, null);
        // This replaces the listener the request picked in its constructor (the activity, if it
        // listens), so the reply reaches this adapter instead.
        request.listener = this;
        DataRequests.request(request.getParams(), request, false);
    }

    @Override
    public void onClientMessage(ClientMessage msg) {
        // On the error message the items stay as they were, empty at first, but the loading view
        // is still hidden below.
        if (msg.what == R.message.coupons_fetched) {
            // Replaces the whole list with the response's items; the response's statusCode is not
            // looked at.
            items = ((CouponResponse) msg.data).items;
            notifyDataSetChanged();
        }
        if (activity instanceof MusicHubActivity) {
            ((MusicHubActivity) activity).showLoading(false);
        }
    }

    @Override
    public int getGroupCount() {
        return items.size();
    }

    @Override
    public int getChildrenCount(int group) {
        return 1;
    }

    @Override
    public Object getGroup(int group) {
        return items.get(group);
    }

    @Override
    public Object getChild(int group, int child) {
        // The child returns the same CouponItem as its group, because the details row is drawn
        // from that coupon.
        return items.get(group);
    }

    @Override
    public long getGroupId(int group) {
        return group;
    }

    @Override
    public long getChildId(int group, int child) {
        return child;
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    private TextView text(View convertView, int size) {
        // Group and child rows are both TextViews, so a recycled view of either kind fits.
        // Padding, colour and size are reset on every bind, so a reused 18-point group view
        // becomes 14 points as a child.
        TextView view = convertView instanceof TextView ? (TextView) convertView : new TextView(activity);
        view.setPadding(24, 16, 16, 16);
        view.setTextColor(0xff212121);
        view.setTextSize(size);
        return view;
    }

    @Override
    public View getGroupView(int group, boolean expanded, View convertView, ViewGroup parent) {
        TextView view = text(convertView, 18);
        view.setText(items.get(group).name);
        return view;
    }

    @Override
    public View getChildView(int group, int child, boolean last, View convertView, ViewGroup parent) {
        TextView view = text(convertView, 14);
        CouponItem item = items.get(group);
        // The coupon_details string receives number, expiry and balance in that order.
        view.setText(activity.getString(R.string.coupon_details, item.number, item.expiry, item.balance));
        return view;
    }

    @Override
    public boolean isChildSelectable(int group, int child) {
        return false;
    }
}
