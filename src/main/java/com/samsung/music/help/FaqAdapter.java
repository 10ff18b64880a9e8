/*
 * Feeds an ExpandableListView from a list of FaqItem, one group per item with a single child.
 * Group rows show the question with the item's icon on the right, chosen by the expanded flag the
 * list passes in. Child rows show the answer with no icon. Both kinds of row are plain TextViews
 * built in code and reused when the list hands one back.
 */
package com.samsung.music.help;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import java.util.ArrayList;

/** The FAQ list: each question (with its folded or open icon) opens to its answer. */
public class FaqAdapter extends BaseExpandableListAdapter {
    private final Activity activity;
    private final ArrayList<FaqItem> items;

    public FaqAdapter(Activity activity, ArrayList<FaqItem> items) {
        this.activity = activity;
        this.items = items;
    }

    @Override
    public int getGroupCount() {
        return items.size();
    }

    @Override
    public int getChildrenCount(int group) {
        // Every question has exactly one child, its answer, so getChild ignores the child index.
        return 1;
    }

    @Override
    public Object getGroup(int group) {
        return items.get(group);
    }

    @Override
    public Object getChild(int group, int child) {
        return items.get(group).getAnswer();
    }

    @Override
    public long getGroupId(int group) {
        // Ids are the positions themselves: group 3 has id 3.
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

    private TextView text(View convertView) {
        // A recycled row is reused only if it is a TextView. Otherwise a new one gets fixed pixel
        // padding and a dark text color.
        if (convertView instanceof TextView) {
            return (TextView) convertView;
        }
        TextView view = new TextView(activity);
        view.setPadding(16, 16, 16, 16);
        view.setCompoundDrawablePadding(16);
        view.setTextColor(0xff212121);
        return view;
    }

    @Override
    public View getGroupView(int group, boolean expanded, View convertView, ViewGroup parent) {
        TextView view = text(convertView);
        FaqItem item = items.get(group);
        view.setText(item.getQuestion());
        // The icon goes in the right-hand drawable slot; getIcon picks the open or folded one.
        view.setCompoundDrawablesWithIntrinsicBounds(0, 0, item.getIcon(expanded), 0);
        return view;
    }

    @Override
    public View getChildView(int group, int child, boolean last, View convertView, ViewGroup parent) {
        TextView view = text(convertView);
        view.setText(items.get(group).getAnswer());
        // A reused row may have been a group row, so its icon is cleared here.
        view.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        return view;
    }

    @Override
    public boolean isChildSelectable(int group, int child) {
        return false;
    }
}
