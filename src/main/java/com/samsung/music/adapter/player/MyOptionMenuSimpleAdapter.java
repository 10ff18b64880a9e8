/*
 * Binds a list of menu entries into rows of one layout and sends a tapped row's entry to a
 * callback from the player screen. getView reuses a recycled row when given one, fills its title,
 * sets a row-wide click listener and hides the divider on the last row; setContent swaps the list
 * and redraws.
 */
package com.samsung.music.adapter.player;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.samsung.music.MusicPlayerActivity;
import com.samsung.music.R;
import com.samsung.music.model.entry.MenuStruct;

import java.util.ArrayList;

public class MyOptionMenuSimpleAdapter extends ArrayAdapter<MenuStruct> {

    /**
     * getCount, getItem and getView all read this list, so after setContent the rows follow the
     * new list rather than the one passed to the superclass.
     */
    private ArrayList<MenuStruct> mList;
    private LayoutInflater mInflater;
    private int layout;

    /**
     * Overwritten on every getView call with the views of the row being bound, so these only ever
     * point at the last bound row.
     */
    TextView title;
    RelativeLayout fullLayout;
    View item_line;
    private MusicPlayerActivity.OnReceiveMenuItem OnItemClickReceiveMenu;

    public MyOptionMenuSimpleAdapter(Context mCtx, int layout, ArrayList<MenuStruct> mList,
            MusicPlayerActivity.OnReceiveMenuItem onClickRMenuText) {
        super(mCtx, layout, mList);
        this.mList = mList;
        this.mInflater = (LayoutInflater) mCtx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.layout = layout;
        this.OnItemClickReceiveMenu = onClickRMenuText;
    }

    public void setContent(ArrayList<MenuStruct> item) {
        mList = item;
        this.notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public MenuStruct getItem(int position) {
        return mList.get(position);
    }
    // 만들어질 View 정의

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        // 현재 리스트의 view 가 없으면 새롭게 inflate
        if (convertView == null) {

            // layout 입혀줌
            convertView = mInflater.inflate(this.layout, parent, false);
        }

        // 재사용된 view 에서도 항목 view 를 찾음
        title = (TextView) convertView
            .findViewById(R.id.getTitle);
        fullLayout = (RelativeLayout) convertView.findViewById(R.id.fullLayout);
        item_line = convertView.findViewById(R.id.item_line);

        final int pos = position;
        title.setText(mList.get(position).getMenuName());
        // Names over 10 characters mark the title selected, which a marquee TextView needs in
        // order to scroll; an 11-character name selects it, while a 10-character name clears it so
        // a recycled row stops scrolling.
        if (mList.get(position).getMenuName().length() > 10) {
            title.setSelected(true);
        } else {
            title.setSelected(false);
        }

        // Set again on each bind so a recycled row reports the entry at its current position; with
        // a null callback a tap does nothing.
        fullLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (OnItemClickReceiveMenu != null) {
                    OnItemClickReceiveMenu.receiveMenu(mList.get(pos));
                }
            }
        });

        // Only the last row hides its divider: with 3 items, position 2 gives 2 + 1 == 3, so the
        // line goes; other rows make it visible again.
        if (mList.size() == position + 1) {
            item_line.setVisibility(View.GONE);
        } else {
            item_line.setVisibility(View.VISIBLE);
        }
        // 지정한 위치의 view 리턴
        return convertView;
    }
}
