package com.samsung.music;

import android.content.Context;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import java.lang.ref.WeakReference;
import java.util.WeakHashMap;

/**
 * Hover tips ("air view"): a pen or finger held over a control shows its label or a popup. Only
 * devices with the hovering feature have them, and only while the user has them on.
 */
public final class HoverTipUtil {
    private static final WeakHashMap<View, HoverPopup> popups = new WeakHashMap<View, HoverPopup>();

    private HoverTipUtil() {
    }

    private static Context context() {
        return MusicApplication.getInstance().context;
    }

    public static boolean isSupported() {
        return context().getPackageManager().hasSystemFeature("com.sec.feature.hovering_ui");
    }

    public static boolean isEnabled() {
        return Settings.System.getInt(context().getContentResolver(), "pen_hovering", 0) == 1;
    }

    public static boolean isHoverEnabled() {
        return isSupported() && isEnabled();
    }

    /** type 1 a label, 3 a custom popup (the seek bar's time). */
    public static void setPopupType(View view, int type) {
        getPopup(view).type = type;
    }

    public static HoverPopup getPopup(View view) {
        HoverPopup popup = popups.get(view);
        if (popup == null) {
            popup = new HoverPopup(view);
            popups.put(view, popup);
        }
        return popup;
    }

    public static void setHoverText(View view, String text) {
        if (view != null) {
            view.setTooltipText(text);
        }
    }

    public static void show(View view, String text) {
        setHoverText(view, text);
    }

    /** The popup shown over a hovered view: its content where the pointer hovers, moved by an offset. */
    public static final class HoverPopup {
        private final WeakReference<View> anchor;
        int type;
        private int gravity;
        private int offsetX;
        private int offsetY;
        private int x;
        private int y;
        private View content;
        private PopupWindow window;

        HoverPopup(View anchor) {
            this.anchor = new WeakReference<View>(anchor);
        }

        /** The popup is a progress bar's: it shows where the pointer is on the bar. */
        public void setInstanceOfProgressBar(boolean progressBar) {
            if (progressBar) {
                type = 3;
            }
        }

        public void setPopupGravity(int gravity) {
            this.gravity = gravity;
        }

        public void setPopupPosOffset(int x, int y) {
            offsetX = x;
            offsetY = y;
        }

        public void setContent(View content) {
            this.content = content;
        }

        public void setHoveringPoint(int x, int y) {
            this.x = x;
            this.y = y;
        }

        public void updateHoverPopup() {
            View anchorView = anchor.get();
            if (content == null || anchorView == null) {
                return;
            }
            if (window == null || window.getContentView() != content) {
                if (window != null) {
                    window.dismiss();
                }
                window = new PopupWindow(content, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, false);
            }
            if (window.isShowing()) {
                window.update(x + offsetX, y - offsetY, -1, -1);
            } else {
                window.showAtLocation(anchorView, gravity, x + offsetX, y - offsetY);
            }
        }
    }
}
