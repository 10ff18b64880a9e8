package com.lanbedex.client.api.node;

import com.lanbedex.common.clientapi.parser.ResponseNode;

import java.util.ArrayList;

/** The nodes of a radio reply, in the order given. */
public class NodeList extends ArrayList<ResponseNode> {
}
