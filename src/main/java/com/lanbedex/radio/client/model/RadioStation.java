package com.lanbedex.radio.client.model;

import com.lanbedex.client.api.node.MediaNode;

/** A radio station; type 109 has no programme guide. */
public class RadioStation extends MediaNode {
    public String stationId;
    public int stationType;

    public String getId() {
        return stationId;
    }

    public String getName() {
        return name;
    }

    public int getType() {
        return 2;
    }
}
