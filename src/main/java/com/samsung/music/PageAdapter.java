package com.samsung.music;

import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * Tabs of hand-made pages in a frame: a row of the pages' titles above the page shown; a tap on a
 * title shows its page. A page's view is made once, when it is first shown.
 */
public class PageAdapter {
    protected boolean loaded;
    protected boolean dirty = true;
    protected boolean pendingUpdate;
    protected boolean showEmpty;

    private final LayoutInflater inflater;
    private final LinearLayout tabs;
    private final FrameLayout content;
    private final ArrayList<Page> pages = new ArrayList<Page>();
    private int current = -1;

    public PageAdapter(LayoutInflater inflater, FrameLayout container) {
        this.inflater = inflater;
        View frame = inflater.inflate(R.layout.page_tabs, container, true);
        tabs = (LinearLayout) frame.findViewById(R.id.page_tab_strip);
        content = (FrameLayout) frame.findViewById(R.id.page_tab_content);
    }

    public final void addPage(Page page) {
        final int index = pages.size();
        pages.add(page);
        TextView tab = (TextView) inflater.inflate(R.layout.page_tab, tabs, false);
        tab.setText(page.getTitle());
        tab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                selectPage(index);
            }
        });
        tabs.addView(tab);
        if (current < 0) {
            selectPage(0);
        }
    }

    public final Page getPage(int index) {
        return pages.get(index);
    }

    public final int getPageCount() {
        return pages.size();
    }

    public final Page getCurrentPage() {
        return current >= 0 ? pages.get(current) : null;
    }

    public final void selectPage(int index) {
        current = index;
        content.removeAllViews();
        content.addView(pages.get(index).getView(content));
        for (int i = 0; i < tabs.getChildCount(); i++) {
            ((TextView) tabs.getChildAt(i)).setTypeface(null, i == index ? Typeface.BOLD : Typeface.NORMAL);
        }
        updatePage();
    }

    /** The page shown reads its data again. */
    public void updatePage() {
        Page page = getCurrentPage();
        if (page != null) {
            page.update();
        }
        loaded = true;
        dirty = false;
    }

    /** The pages' data is out of date. */
    public void reset() {
        loaded = false;
        dirty = true;
    }

    public abstract static class Page {
        /** The screen or fragment that shows the pages. */
        public interface PageHost {
            AbsListView getListView();

            String getSubtitle();

            PageAdapter getPager();

            MusicHubActivity getHostActivity();

            int getMenuResource();
        }

        /** Told of what the user does on the pages. */
        public interface Listener {
        }

        protected final MusicApplication owner;
        protected final LayoutInflater inflater;
        protected final Listener listener;
        protected List data;
        private View view;

        protected Page(List data, LayoutInflater inflater, Listener listener, MusicApplication app) {
            this.data = data;
            this.inflater = inflater;
            this.listener = listener;
            this.owner = app;
        }

        public abstract String getTitle();

        protected abstract View createView(ViewGroup parent);

        /** Reads the page's data again and shows it. */
        public void update() {
        }

        final View getView(ViewGroup parent) {
            if (view == null) {
                view = createView(parent);
            }
            return view;
        }
    }
}
