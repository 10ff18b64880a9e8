package com.lanbedex.client.api.node;

import com.lanbedex.common.clientapi.parser.ResponseNode;

/** A playable item of a radio reply: a song or a station. */
public class MediaNode extends ResponseNode {
    public String name;

    public int getType() {
        return 1;
    }
}
