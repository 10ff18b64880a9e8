package com.lanbedex.common.clientapi.view;

/** Marks a view type of the client framework. */
public interface BaseDataSource {
}
