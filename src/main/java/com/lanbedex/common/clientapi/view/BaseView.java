package com.lanbedex.common.clientapi.view;

/** A screen that a ViewListener drives. */
public interface BaseView {

    /** Drives a view through its life. */
    interface ViewListener {
        void setView(BaseView view);

        void onAttached();

        void onEnabled();

        void onPaused();

        void onDestroyed();
    }

    void showLoading(String title, String message);

    void hideLoading();

    void close();

    void setViewListener(ViewListener viewListener);
}
