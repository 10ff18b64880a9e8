package com.lanbedex.android.clientapi.activity;

import android.view.Menu;

/** The options menu of a framework screen, kept once created. */
public class OptionsMenuHolder {

    public final Menu menu;

    public OptionsMenuHolder(Menu menu) {
        this.menu = menu;
    }
}
