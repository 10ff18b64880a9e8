/*
 * Turns a list of menu entries into rows of one layout and, on a tap, passes the tapped entry's
 * tag number to a callback from the video player screen. Rows are reused when the list supplies
 * one, their title and divider are reset on each bind, and setContent swaps the list and redraws.
 */
package com.samsung.music.adapter.player;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.samsung.music.MusicVideoPlayerActivity;
import com.samsung.music.R;
import com.samsung.music.model.entry.MenuStruct;

import java.util.ArrayList;

public class MyOptionMenuSimpleAdapter_video extends ArrayAdapter<MenuStruct> {

    private ArrayList<MenuStruct> mList;
    private LayoutInflater mInflater;
    private int layout;

    TextView title;
    RelativeLayout fullLayout;
    View item_line;
    private MusicVideoPlayerActivity.OnItemClickReturnTagNum OnItemClickReturnTagNum;

    public MyOptionMenuSimpleAdapter_video(Context mCtx, int layout, ArrayList<MenuStruct> mList, MusicVideoPlayerActivity.OnItemClickReturnTagNum onClickRMenuText) {
        super(mCtx, layout, mList);
        this.mList = mList;
        this.mInflater = (LayoutInflater) mCtx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.layout = layout;
        this.OnItemClickReturnTagNum = onClickRMenuText;
    }

    /**
     * Replaces the list that getCount and getView read, then triggers a redraw so the row count
     * and titles follow the new list.
     */
    public void setContent(ArrayList<MenuStruct> item) {
        mList = item;
        this.notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mList.size();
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
        title	= (TextView) convertView.findViewById(R.id.getTitle);
        fullLayout = (RelativeLayout) convertView.findViewById(R.id.fullLayout);
        item_line = convertView.findViewById(R.id.item_line);

        final int pos = position;
        title.setText(mList.get(position).getMenuName());
        // A name longer than 10 characters selects the title so it can scroll as a marquee;
        // shorter names clear the flag left by a recycled row.
        if(mList.get(position).getMenuName().length() > 10){
            title.setSelected(true);
        }
        else{
            title.setSelected(false);
        }

        // The listener is replaced on every bind so the tag number comes from the entry at this
        // row's current position.
        fullLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                OnItemClickReturnTagNum.returnTagNum(mList.get(pos).getMenuTagNum());
            }
        });

        // Hides the divider only under the final row; for 5 items, position 4 gives 4 + 1 == 5 and
        // the line is removed.
        if(mList.size() == position+1){
            item_line.setVisibility(View.GONE);
        }
        else{
            item_line.setVisibility(View.VISIBLE);
        }
        // 지정한 위치의 view 리턴
        return convertView;
    }
}
