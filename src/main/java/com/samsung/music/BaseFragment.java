package com.samsung.music;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.FrameLayout;

/**
 * A fragment of tabbed pages (PageAdapter): a subclass makes the adapter and its pages; the pages
 * read their data again each time the fragment resumes.
 */
public abstract class BaseFragment extends Fragment {
    protected MusicApplication app;
    protected PageAdapter pageAdapter;
    /** What the pages read (a subclass's choice). */
    protected Object dataSource;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        app = MusicApplication.getInstance();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        FrameLayout frame = new FrameLayout(inflater.getContext());
        pageAdapter = createAdapter(inflater, frame);
        return frame;
    }

    @Override
    public void onResume() {
        super.onResume();
        pageAdapter.updatePage();
    }

    protected abstract PageAdapter createAdapter(LayoutInflater inflater, FrameLayout container);

    public String getTitle() {
        return null;
    }

    public String getSubtitle() {
        return null;
    }

    public MusicHubActivity getHostActivity() {
        return (MusicHubActivity) getActivity();
    }

    public PageAdapter getPager() {
        return pageAdapter;
    }

    public AbsListView getListView() {
        return null;
    }

    public int getMenuResource() {
        return R.menu.my_music_options_menu;
    }
}
