package com.samsung.music.util;

import android.view.View;
import android.widget.TextView;

/** What a song row offers beyond its texts: its price, shown on a tap to buy the song. */
public final class ListRowHelper {
    private ListRowHelper() {
    }

    /** Told of what the rows offer (the list that shows them). */
    public interface Listener {
    }

    public static class Holder {
        public TextView priceView;
        public String price;

        public final void showPrice() {
            if (priceView != null && price != null) {
                priceView.setText(price);
                priceView.setVisibility(View.VISIBLE);
            }
        }

        public void reset() {
            if (priceView != null) {
                priceView.setVisibility(View.GONE);
            }
        }
    }
}
