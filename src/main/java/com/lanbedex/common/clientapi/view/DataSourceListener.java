package com.lanbedex.common.clientapi.view;

/** A source of view events, such as a dialog. */
public interface DataSourceListener {

    interface ButtonListener {
        /** which: the DialogInterface button (BUTTON_NEGATIVE also for a cancel). */
        void onButtonClicked(DataSourceListener source, int which);
    }
}
