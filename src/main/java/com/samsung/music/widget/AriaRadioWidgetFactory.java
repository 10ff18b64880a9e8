/*
 * Feeds a home-screen collection widget with station rows. The host calls onDataSetChanged, which
 * copies the static AriaWidget.nodeList and AriaWidget.epgData into fields. getCount and getViewAt
 * read only those fields, so a later change to the statics shows up only after the next
 * onDataSetChanged.
 */
package com.samsung.music.widget;

import android.content.Context;
import android.content.Intent;
import android.widget.RemoteViews;
import android.widget.RemoteViewsService;

import com.lanbedex.client.api.node.MediaNode;
import com.lanbedex.client.api.node.NodeList;
import com.lanbedex.radio.client.model.RadioStation;
import com.lanbedex.stream.api.content.EpgEntry;
import com.samsung.music.R;

import java.util.Hashtable;
import java.util.List;

/** The widget's list of stations, each with what it plays now (its EPG); a row's tap tells the widget its position. */
public class AriaRadioWidgetFactory implements RemoteViewsService.RemoteViewsFactory {
    private final Context context;
    private NodeList stations;
    private Hashtable epg;

    public AriaRadioWidgetFactory(Context context) {
        this.context = context;
    }

    @Override
    public void onCreate() {
    }

    @Override
    public void onDataSetChanged() {
        // Both references are taken in the same refresh, so the row count and the EPG table come
        // from the same moment.
        stations = AriaWidget.nodeList;
        epg = AriaWidget.epgData;
    }

    @Override
    public void onDestroy() {
    }

    @Override
    public int getCount() {
        // Zero until a refresh finds a list, so the host asks for no rows before then.
        return stations != null ? stations.size() : 0;
    }

    @Override
    public RemoteViews getViewAt(int position) {
        RemoteViews row = new RemoteViews(context.getPackageName(), R.layout.widget_list_item);
        MediaNode node = (MediaNode) stations.get(position);
        row.setTextViewText(R.id.song_title, node.name);
        // Only a RadioStation is looked up, by its stationId; any other node, a missing table or
        // an id with no entry gives null.
        List entries = epg != null && node instanceof RadioStation ? (List) epg.get(((RadioStation) node).stationId) : null;
        // A null or empty entry list leaves the second line blank; otherwise entry 0 fills it.
        row.setTextViewText(R.id.artist_name, entries != null && !entries.isEmpty() ? ((EpgEntry) entries.get(0)).title : null);
        // The position rides on the row's fill-in intent under the key "selctedPostion", which the
        // widget reads when the row is tapped.
        row.setOnClickFillInIntent(R.id.widget_list_item, new Intent().putExtra("selctedPostion", position));
        return row;
    }

    @Override
    public RemoteViews getLoadingView() {
        return null;
    }

    @Override
    public int getViewTypeCount() {
        return 1;
    }

    @Override
    public long getItemId(int position) {
        // Ids are just positions and hasStableIds is false, so ids mean nothing across refreshes.
        return position;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }
}
