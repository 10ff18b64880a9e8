/*
 * Lists the MP3 cart, the UHQ cart (only when UHQ is enabled) and the download queue, each as one
 * row with its song count and a thumbnail. Without a usable network the activity shows a toast and
 * closes before any layout is set. Every onResume refills the shared downDataList from the cart
 * and download databases, then tells the adapter to redraw. The type strings written in setData
 * also drive the click routing and the adapter's localized titles, so all three places must use
 * the same text.
 */
package com.samsung.music;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.toolbox.NetworkImageView;
import com.samsung.music.common.pref.CommonPrefManager;
import com.samsung.music.connection.VolleyInstance;
import com.samsung.music.download.utils.DownloadCartDBAdapter;
import com.samsung.music.download.utils.DownloadDBAdapter;
import com.samsung.music.download.utils.DownloadManagerData;
import com.samsung.music.utils.HubSharedPrefHelper;
import com.samsung.music.utils.SoriUtils;
import com.samsung.music.vo.download.cart.DownloadCartInfoForMenuButton;
import com.samsung.music.vo.download.cart.Enum_DownloadSongType;

import java.util.ArrayList;

public class DownloadCartManagerActivity extends BaseActivity {

    private CommonPrefManager commonPrefManager;
    private ListView listView;
    private DownloadManagerAdatper adapter;
    /**
     * This same list instance is handed to the adapter and read by the click listener, so clearing
     * and refilling it in setData is what the adapter shows after notifyDataSetChanged.
     */
    private ArrayList<DownloadManagerData> downDataList = new ArrayList<DownloadManagerData>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // On this branch setContentView is skipped and adapter stays null, which is why onResume
        // checks adapter before touching the list.
        if (!SoriUtils.isNetworkUseable(DownloadCartManagerActivity.this)) {
            Toast.makeText(DownloadCartManagerActivity.this, R.string.err_network, Toast.LENGTH_LONG)
                    .show();
            finish();
        } else {
            setContentView(R.layout.activity_download_cart_manager);
            commonPrefManager = new CommonPrefManager(this);
            listView = (ListView) findViewById(R.id.lv_download);
            setActionBackLayoutVisible(View.VISIBLE);
            TextView tvActionTitle = (TextView) findViewById(R.id.tv_action_title);
            tvActionTitle.setText(R.string.left_menu_item_array_0003);
            adapter = new DownloadManagerAdatper(DownloadCartManagerActivity.this,
                    R.layout.adapter_download_cart_manager, downDataList);
            listView.setAdapter(adapter);
            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                @Override
                public void onItemClick(AdapterView<?> parent, View view,
                        int position, long id) {
                    DownloadManagerData data = downDataList.get(position);
                    Intent intent;
                    // Routing matches on the row's type text, not its position, because the UHQ
                    // row is optional and shifts the queue row from index 2 to index 1; any
                    // unmatched type, which is the queue row, opens DownloadQueActivity.
                    if (data.getType().equals("MP3 카트".toString())) {
                        intent = new Intent(DownloadCartManagerActivity.this, DownloadCartActivity.class);
                    } else if (data.getType().equals("UHQ 카트".toString())) {
                        intent = new Intent(DownloadCartManagerActivity.this, MqsDownloadCartActivity.class);
                    } else {
                        intent = new Intent(DownloadCartManagerActivity.this, DownloadQueActivity.class);
                    }                    
                    
                    // Each of the three target screens receives the same POSITION extra of 2.
                    intent.putExtra("POSITION", 2);
                    startActivity(intent);
                }
            });
        }
    }

    @Override
    protected void onResume() {

        // Guards the early-finish case from onCreate, where no adapter or list view was ever
        // created.
        if (adapter != null) {
            // Rebuilt on every resume so counts changed inside the cart or queue screens are
            // current when the user returns.
            setData();
            adapter.notifyDataSetChanged();
        }

        super.onResume();
    }

    private void setData() {

        // Clearing first keeps rows from piling up; without it each resume would append another
        // set of rows.
        downDataList.clear();

        getDataToType("MP3 카트", Enum_DownloadSongType.USER_PASS_MP3);
        // Yields two rows when UHQ is off and three when it is on, always ending with the queue
        // row.
        if (HubSharedPrefHelper.getInstance(DownloadCartManagerActivity.this).isUhqAble()) {
            getDataToType("UHQ 카트", Enum_DownloadSongType.UHQ);
        }
        getQueData();
    }
    
    private void getDataToType(String title, Enum_DownloadSongType type) {
        // Looks up the cart summary by the song type's status code; the int total becomes a
        // string, which getView later parses back with Integer.valueOf.
        DownloadCartInfoForMenuButton info = DownloadCartDBAdapter.getDownloadCartInfoForMenuButton(DownloadCartManagerActivity.this, type.getStatusCode());
        downDataList.add(new DownloadManagerData(title, String.valueOf(info.getTotalCount()),
                info.getImgUrl()));
    }
    
    private void getQueData() {
        // The queue summary comes from the download table rather than the cart table, but it is
        // stored in the same row shape as the carts.
        DownloadCartInfoForMenuButton info = DownloadDBAdapter.getDownloadCartInfoForMenuButton(DownloadCartManagerActivity.this);
        downDataList.add(new DownloadManagerData("다운로드 큐", String.valueOf(info.getTotalCount()),
                info.getImgUrl()));
    }
    
    /**
     * Row adapter that turns each DownloadManagerData into a localized title, a count label and a
     * network thumbnail.
     */
    class DownloadManagerAdatper extends ArrayAdapter<DownloadManagerData> {

        private ArrayList<DownloadManagerData> list;
        private Context context;
        private LayoutInflater inflater;

        public DownloadManagerAdatper(Context context, int resource,
                ArrayList<DownloadManagerData> list) {
            super(context, resource, list);
            this.context = context;
            this.list = list;
            inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            // Standard view-holder reuse: a new row is inflated and its views cached in a tag
            // once, and recycled rows read the tag back instead of calling findViewById again.
            if (convertView == null) {
                convertView = inflater.inflate(
                        R.layout.adapter_download_cart_manager, parent, false);
                holder = new ViewHolder();
                holder.titleText = (TextView) convertView
                        .findViewById(R.id.tv_title);
                holder.songCountText = (TextView) convertView
                        .findViewById(R.id.tv_song_count);
                holder.thumbnail = (NetworkImageView) convertView
                        .findViewById(R.id.iv_album);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            DownloadManagerData data = list.get(position);
            
            // A type matching none of the three strings leaves the title empty.
            String title = "";
            if (data.getType().equals("MP3 카트")) {
                title = context.getString(R.string.download_cart);                
            } else if (data.getType().equals("UHQ 카트")) {
                title = context.getString(R.string.download_uhq_cart);
            } else if (data.getType().equals("다운로드 큐")) {
                title = context.getString(R.string.download_que);
            }
            
            holder.titleText.setText(title);
            // The raw count is followed by the localized suffix, so a count of "3" shows as 3 plus
            // that suffix text.
            holder.songCountText.setText(new StringBuilder()
                    .append(data.getCount())
                    .append(
                            context.getString(R.string.download_display_count_suffix))
                            .toString());

            // A count of 0 clears any URL left on a recycled row and shows the default background;
            // any other count loads the stored image URL through the shared Volley image loader.
            if (Integer.valueOf(data.getCount()) == 0) {
                holder.thumbnail.setImageUrl(null, null);
                holder.thumbnail.setBackgroundResource(R.drawable.default_thumbnail_list);
            } else {
                holder.thumbnail.setImageUrl(data.getImageUrl(),
                        VolleyInstance.getImageLoader());
            }

            return convertView;
        }
    }

    /**
     * One holder field on the activity is shared by all getView calls; each call reassigns it
     * before reading it.
     */
    ViewHolder holder;

    /**
     * Caches the three views of one row so recycled rows skip the lookups.
     */
    class ViewHolder {
        TextView songCountText;
        TextView titleText;
        NetworkImageView thumbnail;
    }
}
