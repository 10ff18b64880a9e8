/*
 * Lets the user pick songs from music card groups in a list and act on the picked set. Each item
 * click updates a shared selection list. Each change slides a bottom play bar in or out, sizes a
 * blank list footer to the bar's height so the last rows stay reachable, and rewrites the counts
 * on the bar's play, add and download buttons. A sort toggle in the header, mirrored by a copy in
 * the tab view, flips its label and reports the new order to a registered listener. After the
 * play, add or download action completes, starts or fails, the code clears the selection by
 * calling doAllCheckList(false) and then sending a null click, which hides the bar; download
 * builds its cart manager on a background thread and posts each callback back through the bar
 * view.
 */
package com.samsung.music.view.scrollhide;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.RemoteException;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.TranslateAnimation;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.HeaderViewListAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.analytics.tracking.android.Fields;
import com.samsung.music.BaseActivity;
import com.samsung.music.DownloadCartActivity;
import com.samsung.music.MainActivity;
import com.samsung.music.R;
import com.samsung.music.adapter.store.MusicCardAdapter;
import com.samsung.music.common.Config;
import com.samsung.music.deeplink.DeepLinkManager;
import com.samsung.music.dialog.CustomDialog;
import com.samsung.music.dialog.MusicChartSongAddDialog;
import com.samsung.music.download.DownloadCartManager;
import com.samsung.music.fragment.store.MusicCardFragment;
import com.samsung.music.fragment.store.MusicChartFragment;
import com.samsung.music.model.entry.SongEntry;
import com.samsung.music.model.entry.ThemeMusicEntry;
import com.samsung.music.music.IMusicPlayerCompleteListener;
import com.samsung.music.music.MusicPlayManager;
import com.samsung.music.user.Ticket;
import com.samsung.music.utils.GoogleAnalyticsManager;
import com.samsung.music.utils.SoriProgressDialog;

import java.util.ArrayList;
import java.util.List;

public class ScrollTabMusicCardListView extends ScrollTabBaseListView {

    /**
     * Songs in the order they were picked. This one list is read by the item listener, all three
     * bar buttons and the analytics label, and it is emptied by doAllCheckList.
     */
    private ArrayList<SongEntry> songSelectList = new ArrayList<SongEntry>();
    private TextView toggleText = null;// 정렬 TextView
    private TextView tabToggleText = null; // 탭상태일때 정렬 TextView
    private View playControlLayout = null; // 재생관련 레이아웃
    private TextView playText = null;
    private TextView addText = null;
    private TextView downText = null;
    private DownloadCartManager mDownloadCartManager;
    /**
     * Pixel height of the play bar, computed once in the constructor. It is used whenever the bar
     * has not been laid out yet and reports a height of zero.
     */
    private float mHeight = 0;
    /**
     * Format pattern for the download label. It is loaded from resources on the first selection
     * change and reused after that.
     */
    private String downTextBtnString = null;
    private SoriProgressDialog mDialog;
    /**
     * Set only when the SDK level is above HONEYCOMB, where getTranslationY can be called.
     * getTranslateValue falls back to getTop otherwise.
     */
    private boolean canShowingAnimation = false;
    /**
     * Blank row appended to the list as a footer. Its height follows the bar's height (zero when
     * the bar is hidden), so the overlaid bar never covers the last items.
     */
    private View playControlFooterView = null;

    // 선곡 변경 시 선곡 리스트와 하단 재생 메뉴 갱신
    private OnMusicListItemClickListener onMusicListItemClickListener = new OnMusicListItemClickListener() {
        // Songs are added or removed by their current isSelect flag. A null songEntry leaves the
        // list unchanged and only refreshes the bar and labels from the current size, which is how
        // every clear path hides the bar. Example: pick three songs, then unpick one; the size is
        // 2, so all labels show 2 and the bar stays up.
        @Override
        public void onMusicListItemClick(SongEntry songEntry, int groupPosition, int position) {
            if (songEntry != null) {
                if (songEntry.isSelect()) {
                    songSelectList.add(songEntry);
                } else {
                    songSelectList.remove(songEntry);
                }
            }
            int songListSelectSize = songSelectList.size();
            // Only the size decides the bar's state: 0 hides it, and any larger count shows it.
            setPlayControlLayout(groupPosition, position, songListSelectSize);
            if (playText != null) {
                playText.setText(getContext().getString(R.string.home_text_0011, String.valueOf(songListSelectSize)));
            }
            if (addText != null) {
                addText.setText(getContext().getString(R.string.home_text_0012, String.valueOf(songListSelectSize)));
            }
            if (downText != null) {
                if (downTextBtnString == null) {
                    downTextBtnString = getContext().getString(R.string.home_text_0013);
                }
                downText.setText(String.format(downTextBtnString, String.valueOf(songListSelectSize)));
            }
        }
    };

    public ScrollTabMusicCardListView(Context context) {
        // Both shorter constructors pass the platform list view style as the default and go
        // through the three-argument constructor.
        this(context, null, android.R.attr.listViewStyle);
    }

    public ScrollTabMusicCardListView(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.listViewStyle);
    }

    /**
     * The context must be an Activity, because getPlayControlLayoutHeight casts it to one. The
     * bar's fallback height is fixed here for the life of the view.
     */
    public ScrollTabMusicCardListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mDialog = new SoriProgressDialog(context);
        mHeight = getPlayControlLayoutHeight(context);
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB) {
            canShowingAnimation = true;
        }
    }

    /**
     * Converts a 50 dp bar height to pixels using the display density. For example, density 3.0
     * gives 150 and density 1.5 gives 75. The result is truncated to an int before it is returned
     * as a float.
     */
    private float getPlayControlLayoutHeight(Context context) {
        // dp to px
        float dp = 50;
        DisplayMetrics outMetrics = new DisplayMetrics();
        WindowManager windowManager = (WindowManager)((Activity)context).getSystemService(Context.WINDOW_SERVICE);
        Display display = windowManager.getDefaultDisplay();
        // 폰의 디스플레이의 고유 픽셀 밀도값 가져옴.
        display.getMetrics(outMetrics);
        // 화면 아래 재생 메뉴 레이아웃의 고유 픽셀 밀도에 따른 높이 값
        return (int) (outMetrics.density * dp);
    }

    @Override
    protected View setAddHeaderView(LayoutInflater inflater, View v) {
        // Inflates the header copy of the sort layout. The same click handler is wired to this
        // copy and to the toggle found in v, the view passed in by the base class.
        View headerView = inflater.inflate(R.layout.scroll_tab_musiccard_layout, null);
        toggleText = (TextView) headerView.findViewById(R.id.music_play_tab_layout_toggle_text); // 정렬하기
        tabToggleText = (TextView) v.findViewById(R.id.music_play_tab_layout_toggle_text); // 정렬하기

        OnClickListener onClickListener = new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the header label's text is compared, and the tab label is then set to the
                // same value, so the two stay in step. Newest switches both labels to the
                // mqs_sort_by_hit label and passes true. That label switches them back and passes
                // false. Any other text, or a null listener, makes the click do nothing.
                if ((toggleText != null) && (onHeaderTowBtnClickListener != null)) {
                    // 최신순
                    if (toggleText.getText().toString().equals(getContext().getString(R.string.mqs_sort_by_newest))) {
                        toggleText.setText(R.string.mqs_sort_by_hit);
                        tabToggleText.setText(R.string.mqs_sort_by_hit);
                        onHeaderTowBtnClickListener.onHeaderSubBtnClick(true);
                        // 인기순
                    } else if (toggleText.getText().toString().equals(getContext().getString(R.string.mqs_sort_by_hit))) {
                        toggleText.setText(R.string.mqs_sort_by_newest);
                        tabToggleText.setText(R.string.mqs_sort_by_newest);
                        onHeaderTowBtnClickListener.onHeaderSubBtnClick(false);
                    }
                }
            }
        };

        toggleText.setOnClickListener(onClickListener);
        tabToggleText.setOnClickListener(onClickListener);

        View view = new View(getContext());
        view.setId(1001);
        int height = 12;
        DisplayMetrics dm = getResources().getDisplayMetrics();
        // Converts the 12 dp spacer height to pixels for the current density; for example, density
        // 3.0 gives 36 px. The spacer is appended below the header content.
        height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, height, dm);
        ((ViewGroup)headerView).addView(view, new ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height));
        return headerView;
    }

    @Override
    protected View setAddFakeTabView(LayoutInflater inflater) {
        // The same layout is handed to the base class fully hidden with GONE.
        View v = inflater.inflate(R.layout.scroll_tab_musiccard_layout, null);
        v.setVisibility(View.GONE);
        return v;
    }

    @Override
    protected void setAddFooterView() {
        // The footer is added in a later pass of the current thread's message loop. By then
        // makeFooterView must have set playControlLayout, because makePlayContrlFooterView reads
        // its height. The footer is added as not selectable.
        Handler handler = new Handler();
        handler.post(new Runnable() {
            public void run() {
                addFooterView(makePlayContrlFooterView(), null, false);
            }
        });
    }

    @Override
    protected void makeFooterView(FrameLayout frameLayout, LayoutInflater inflater) {
        // The bar is overlaid on the frame at its bottom edge, outside the list's scrolling rows.
        // It starts hidden until the first selection shows it.
        playControlLayout = inflater.inflate(R.layout.music_play_footer_layout, null);
        // 전체 레이아웃을 Frame Layout 이용해서 그림.
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM);
        frameLayout.addView(playControlLayout, params);
        playControlLayout.setVisibility(View.GONE);
        // 이벤트 설정
        setMethodLayout(playControlLayout);
    }

    private void setMethodLayout(View v) {
        // The three label views are kept in fields so the item listener can rewrite their counts.
        // Each button gets its own click handler.
        LinearLayout playBtn = (LinearLayout) v.findViewById(R.id.music_play_footer_play_btn);
        LinearLayout addBtn = (LinearLayout) v.findViewById(R.id.music_play_footer_add_btn);
        LinearLayout downloadBtn = (LinearLayout) v.findViewById(R.id.music_play_footer_down_btn);

        playText = (TextView) v.findViewById(R.id.music_play_footer_layout_play_text);
        addText = (TextView) v.findViewById(R.id.music_play_footer_layout_add_text);
        downText = (TextView) v.findViewById(R.id.music_play_footer_layout_down_text);
        setPlayTextView(playBtn);
        setAddTextView(addBtn);
        setDownTextView(downloadBtn);
    }

    private void setPlayTextView(LinearLayout playBtn) {
        playBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Starts playback of the whole selection. The completion callback unchecks every
                // song and sends a null click, so the counts reset and the bar slides away.
                MusicPlayManager.getInstance().startPlay(getContext(), songSelectList, 2, new IMusicPlayerCompleteListener() {

                    @Override
                    public void onPlayComplete() throws RemoteException {
                        // 음악 재생틀어지면 선곡옵션 해제
                        doAllCheckList(false);
                        onMusicListItemClickListener.onMusicListItemClick(null, 0, 0);
                    }

                    @Override
                    public IBinder asBinder() {
                        return null;
                    }

                });


                // Analytics runs only when the view sits in MainActivity. One event is sent for
                // each MusicCardFragment in the support fragment list. A loaded permission of 1 or
                // 3 uses custom metric 1; 0 or below, or 2, uses metric 2; any other value sends
                // nothing.
                if (getContext() instanceof MainActivity) {
                    FragmentActivity activity = (FragmentActivity) getContext();
                    List<Fragment> fragmetnList = activity.getSupportFragmentManager().getFragments();
                    if (fragmetnList != null && fragmetnList.size() > 0) {
                        for (Fragment f : fragmetnList) {
                            if (f instanceof MusicCardFragment) {
                                if (Ticket.getInstance(getContext()).loadUserPermission() == 1
                                        || Ticket.getInstance(getContext()).loadUserPermission() == 3) {
                                    new GoogleAnalyticsManager(getContext()).sendEvent("\uc74c\uc545\uce74\ub4dc",
                                            Fields.contentGroup(1), "\uc74c\uc545\uce74\ub4dc", Fields.contentGroup(2),
                                            getMusicCardNameForGA(songSelectList), Fields.customMetric(1), "1");
                                } else if (Ticket.getInstance(getContext()).loadUserPermission() <= 0
                                        || Ticket.getInstance(getContext()).loadUserPermission() == 2) {
                                    new GoogleAnalyticsManager(getContext()).sendEvent("\uc74c\uc545\uce74\ub4dc",
                                            Fields.contentGroup(1), "\uc74c\uc545\uce74\ub4dc", Fields.contentGroup(2),
                                            getMusicCardNameForGA(songSelectList), Fields.customMetric(2), "1");
                                }
                            }
                        }
                    }
                }
            }
        });
    }

    /**
     * Builds the analytics label from the card names of the given songs. An empty list gives an
     * empty string, and one song gives its card name. With more songs, the label is the first
     * distinct name, fixed text, the count of the other distinct names, and fixed text. Example:
     * cards A, A, B give distinct [A, B], so the label is A with a count of 1.
     */
    private String getMusicCardNameForGA(ArrayList<SongEntry> songList) {
        String result = "";
        ArrayList<String> name = new ArrayList<String>();

        if (songList.size() == 0) {
            result = "";
        } else if (songList.size() == 1) {
            result = songList.get(0).getMusicCardName();
        } else {
            // 음악카드 이름이 같은 것 중 중복되지 않게 뽑아옴.
            for (SongEntry songEntry : songList) {
                // contains compares by equals, so names are deduplicated by value in first-seen
                // order. Two songs from the same card therefore give a count of 0.
                if (!name.contains(songEntry.getMusicCardName())) {
                    name.add(songEntry.getMusicCardName());
                }
            }

            if (name.size() > 0) {
                result = name.get(0) + " \uc678 " + (name.size() - 1) + " \ud3b8";
            }
        }
        return result;
    }

    private void setAddTextView(LinearLayout addBtn) {
        addBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // When onCheckAdult returns false, the songs go straight to the add dialog in the
                // body below. Otherwise the listener passed to it handles the adult prompt.
                if (!MusicPlayManager.getInstance().onCheckAdult(getContext(), songSelectList, getContext().getString(R.string.add),
                        new MusicPlayManager.OnAdultDialogClickListener() {

                            @Override
                            public void onAdultClick(CustomDialog adultDialog) {
                                adultDialog.dismiss();
                                // The loop runs backward so that removing by index never skips the
                                // element that shifts into the freed slot. Example: removing index
                                // 1 from [a, b, c] moves c to index 1, which has already been
                                // visited. Adult songs are removed from the shared list itself, so
                                // they also disappear from the visible count.
                                for (int i = (songSelectList.size() - 1); i >= 0; i--) {
                                    if (songSelectList.get(i).isAdult()) {
                                        songSelectList.remove(i);
                                    }
                                }

                                // Only the remaining songs are offered for adding. Once the add
                                // completes, the selection is cleared and the bar is hidden the
                                // same way as after playback.
                                MusicChartSongAddDialog.showSongAddDialog(getContext(), songSelectList, new MusicChartSongAddDialog.OnSongAddComplete() {
                                    @Override
                                    public void onSongAddComplete() {
                                        // 선곡삭제 및 버튼 fragment_music_card 상태로 변경
                                        doAllCheckList(false);
                                        onMusicListItemClickListener.onMusicListItemClick(null, 0, 0);
                                    }
                                }, false, false);
                            }
                        })) {
                    // 성인 컨텐츠가 없으면 그냥 담기
                    MusicChartSongAddDialog.showSongAddDialog(getContext(), songSelectList, new MusicChartSongAddDialog.OnSongAddComplete() {

                        @Override
                        public void onSongAddComplete() {
                            // 선곡삭제 및 버튼 fragment_music_card 상태로 변경
                            doAllCheckList(false);
                            onMusicListItemClickListener.onMusicListItemClick(null, 0, 0);
                        }
                    }, false, false);
                }

            }
        });

    }

    private void setDownTextView(LinearLayout downloadBtn) {
        downloadBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The progress dialog opens on the main thread before the work starts. The
                // DownloadCartManager is then built on a new thread, and it reads songSelectList
                // there.
                mDialog.viewDialog();
                new Thread(new Runnable() {

                    @Override
                    public void run() {
                        mDownloadCartManager = new DownloadCartManager(getContext(), false, 1, songSelectList,
                                new DownloadCartManager.CartEventListener() {

                                    @Override
                                    public void onShowAlertDialog(final String msg, final boolean isDownloadStart, final boolean isAdult,
                                            final DownloadCartManager.CartEventListener cartListener) {
                                        // Callbacks may arrive off the main thread, so each one is
                                        // posted through the bar view to run on the UI thread.
                                        // Here the progress dialog is left open while the manager
                                        // shows its own dialog.
                                        playControlLayout.post(new Runnable() {

                                            @Override
                                            public void run() {
                                                mDownloadCartManager.showDownloadDialog(msg, isDownloadStart, isAdult, cartListener);
                                            }
                                        });

                                    }

                                    @Override
                                    public void onShowLoginPopup() {
                                        // Only the progress dialog is closed, and the selection is
                                        // kept.
                                        playControlLayout.post(new Runnable() {

                                            @Override
                                            public void run() {
                                                mDialog.closeDialog();
                                            }
                                        });
                                    }

                                    @Override
                                    public void onNetworkError() {
                                        // The selection is kept after a network error, so the user
                                        // can tap download again without picking the songs anew.
                                        playControlLayout.post(new Runnable() {

                                            @Override
                                            public void run() {
                                                mDialog.closeDialog();
                                                Toast.makeText(getContext(), R.string.error_network_error, Toast.LENGTH_SHORT).show();
                                            }
                                        });

                                    }

                                    @Override
                                    public void onNeedLogin() {
                                        // The context must be a BaseActivity for this cast. The
                                        // progress dialog is not closed on this path.
                                        playControlLayout.post(new Runnable() {

                                            @Override
                                            public void run() {
                                                BaseActivity baseActivity = (BaseActivity) getContext();
                                                baseActivity.requestAccessToken();
                                            }
                                        });
                                    }

                                    @Override
                                    public void onDownloadStart() {
                                        playControlLayout.post(new Runnable() {

                                            @Override
                                            public void run() {
                                                mDialog.closeDialog();
                                                // 선곡삭제 및 버튼 fragment_music_card 상태로 변경
                                                String musicCardName = getMusicCardNameForGA(songSelectList);
                                                doAllCheckList(false);
                                                onMusicListItemClickListener.onMusicListItemClick(null, 0, 0);
                                                Intent intent = new Intent(getContext(), DownloadCartActivity.class);
                                                // 현재 화면의 notificationId 전달.
                                                intent.putExtra("nid",
                                                        DeepLinkManager.notificationIdStack.get(getContext().getClass()));
                                                // REORDER_TO_FRONT brings an existing
                                                // DownloadCartActivity instance forward instead of
                                                // stacking a new one.
                                                intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                                                getContext().startActivity(intent);

                                                if (getContext() instanceof MainActivity) {
                                                    FragmentActivity activity = (FragmentActivity) getContext();
                                                    List<Fragment> fragmetnList = activity.getSupportFragmentManager().getFragments();
                                                    if (fragmetnList != null && fragmetnList.size() > 0) {
                                                        for (Fragment f : fragmetnList) {
                                                            // One download event is sent for each
                                                            // MusicChartFragment present, always with custom
                                                            // metric 3.
                                                            if (f instanceof MusicChartFragment) {
                                                                new GoogleAnalyticsManager(getContext()).sendEvent(
                                                                        "\uc74c\uc545\uce74\ub4dc", Fields.contentGroup(1),
                                                                        "\uc74c\uc545\uce74\ub4dc", Fields.contentGroup(2),
                                                                        musicCardName, Fields.customMetric(3), "1");
                                                            }
                                                        }
                                                    }
                                                }
                                            }
                                        });
                                    }

                                    @Override
                                    public void onDownloadFail() {
                                        // A failed download still clears the selection and hides
                                        // the bar, as a successful start does.
                                        playControlLayout.post(new Runnable() {

                                            @Override
                                            public void run() {
                                                mDialog.closeDialog();
                                                // 선곡삭제 및 버튼 fragment_music_card 상태로 변경
                                                doAllCheckList(false);
                                                onMusicListItemClickListener.onMusicListItemClick(null, 0, 0);
                                            }
                                        });

                                    }
                                });
                    }
                }).start();

            }
        });
    }

    private void setPlayControlLayout(int groupPostion, int itemPosition, int songListSelectSize) {
        // Does nothing until the bar has been created and an adapter has been set. The two
        // position arguments are not read; only the selection size matters.
        if (playControlLayout == null || this.getAdapter() == null) {
            return;
        }

        // 컨트롤 총 레이아웃안을 뒤져서 삭제 버튼은 숨기고 나머지는 보이게 처리
        for (int i = 0; i < ((ViewGroup) playControlLayout).getChildCount(); i++) {
            // Every call resets the bar's direct children, keeping the delete button hidden and
            // showing the rest.
            if (((ViewGroup) playControlLayout).getChildAt(i).getId() == R.id.music_play_footer_delete_btn) {
                ((ViewGroup) playControlLayout).getChildAt(i).setVisibility(View.GONE);
            } else {
                ((ViewGroup) playControlLayout).getChildAt(i).setVisibility(View.VISIBLE);
            }
        }

        int visibility = View.GONE;
        int playControlLayoutHeight = 0;
        if (songListSelectSize > 0) {

            // A bar that has never been laid out, for example while it is GONE, reports height 0,
            // so the precomputed fallback is used instead. For example, at density 2.0 the bar is
            // 100 px.
            playControlLayoutHeight = playControlLayout.getHeight();
            if (playControlLayoutHeight == 0) {
                playControlLayoutHeight = (int) mHeight;
            }
            visibility = View.VISIBLE;

            // The slide-in is set only when the bar is not already shown, so later selections do
            // not replay it. It starts at the current offset plus the bar's height and ends at the
            // current offset. Example: offset 0 and height 150 animate from 150 to 0. A sum of 0
            // starts from the full screen height.
            if (!playControlLayout.isShown()) {
                DisplayMetrics dm = new DisplayMetrics();
                // 화면 사이즈를 가져옴.
                WindowManager wm = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
                Display display = wm.getDefaultDisplay();
                display.getMetrics(dm);
                float screenhetight = dm.heightPixels;

                float height = getTranslateValue(playControlLayout);
                height = playControlLayoutHeight + height;

                TranslateAnimation ani = new TranslateAnimation(0, 0, // X
                        height != 0 ? height : screenhetight, // Y 플레이 메뉴만큼의 높이 감소시키면서 애니메이션이 시작되어야 하므로 스크린의 높이 이지만 더이상 높이값과 애니메이션 변화량이 없을때 스크린 높이만 사용하니까 0일때 처리함.
                        getTranslateValue(playControlLayout));
                ani.setDuration(Config.LIST_ANIMATION_DURATION);
                ani.setInterpolator(getContext(), android.R.anim.accelerate_decelerate_interpolator);
                playControlLayout.setAnimation(ani);
            }

        } else {
            // The slide-out runs from the current offset down by the bar's height.
            // playControlLayoutHeight stays 0 on this path, so the footer spacer collapses.
            if (playControlLayout.isShown()) {
                TranslateAnimation ani = new TranslateAnimation(0, 0, getTranslateValue(playControlLayout),
                        getTranslateValue(playControlLayout) + playControlLayout.getHeight());
                ani.setDuration(Config.LIST_ANIMATION_DURATION);
                ani.setInterpolator(getContext(), android.R.anim.accelerate_interpolator);
                playControlLayout.setAnimation(ani);
            }
        }
        // playControlFooterView is created by the posted footer runnable, so it must exist before
        // the first selection change reaches this line.
        AbsListView.LayoutParams params = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, playControlLayoutHeight);
        // footer 빈 뷰 셋팅.
        playControlFooterView.setLayoutParams(params);
        // 선곡뷰 보이게 처리
        playControlLayout.setVisibility(visibility);
    }

    // 일단 잔여 공간만큼 뷰만들어서 차지
    private View makePlayContrlFooterView() {
        // Reads the bar's current height, which is still 0 while the bar is GONE. The spacer
        // therefore starts empty until setPlayControlLayout resizes it.
        playControlFooterView = new View(getContext());
        // 실제 레이아웃의 높이로 셋팅
        AbsListView.LayoutParams params = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, playControlLayout.getHeight());
        playControlFooterView.setLayoutParams(params);
        playControlFooterView.setBackgroundColor(-1250068);
        return playControlFooterView;
    }

    /**
     * Public way to drop every pick from outside. It follows the same two steps as the bar
     * buttons: uncheck and clear, then send a null click to hide the bar.
     */
    public void setSelectAllCancel() {
        doAllCheckList(false);
        onMusicListItemClickListener.onMusicListItemClick(null, 0, 0);
    }

    /**
     * Sets isSelect to isCheck on every song of every theme entry held by the card adapter, then
     * empties songSelectList and redraws. The list is cleared whatever isCheck is; every caller in
     * this class passes false.
     */
    public void doAllCheckList(boolean isCheck) {
        MusicCardAdapter adpater = null;
        // 전체 선곡 해제
        if (((HeaderViewListAdapter) getAdapter()).getWrappedAdapter() instanceof MusicCardAdapter) {
            adpater = (MusicCardAdapter) ((HeaderViewListAdapter) getAdapter()).getWrappedAdapter();
        } else if (getAdapter() instanceof MusicCardAdapter) {
            adpater = (MusicCardAdapter) getAdapter();
        }
        ArrayList<ThemeMusicEntry> themeMusicEntries = adpater.getThemeMusicEntries();
        for (int i = 0; i < themeMusicEntries.size(); i++) {
            for (int j = 0; j < themeMusicEntries.get(i).getSongsEntry().getSongEntrys().size(); j++) {
                themeMusicEntries.get(i).getSongsEntry().getSongEntrys().get(j).setSelect(isCheck);
            }

        }
        // 선곡리스트 초기화
        songSelectList.clear();
        adpater.notifyDataSetChanged();
    }

    /**
     * Receives sort changes from both toggle labels. It stays null until it is set, and the toggle
     * ignores clicks while it is null.
     */
    private OnHeaderTowBtnClickListener onHeaderTowBtnClickListener = null;

    public OnHeaderTowBtnClickListener getOnHeaderTowBtnClickListener() {
        return onHeaderTowBtnClickListener;
    }

    public void setOnHeaderTowBtnClickListener(OnHeaderTowBtnClickListener onHeaderTowBtnClickListener) {
        this.onHeaderTowBtnClickListener = onHeaderTowBtnClickListener;
    }

    public TextView getToggleText() {
        return toggleText;
    }

    public void setToggleText(TextView toggleText) {
        this.toggleText = toggleText;
    }

    public TextView getTabToggleText() {
        return tabToggleText;
    }

    public void setTabToggleText(TextView tabToggleText) {
        this.tabToggleText = tabToggleText;
    }

    public ArrayList<SongEntry> getSongSelectList() {
        return songSelectList;
    }

    /**
     * Replacing the list changes what the item listener and the buttons act on, because they read
     * this field on every use.
     */
    public void setSongSelectList(ArrayList<SongEntry> songSelectList) {
        this.songSelectList = songSelectList;
    }

    public OnMusicListItemClickListener getOnMusicListItemClickListener() {
        return onMusicListItemClickListener;
    }

    /**
     * Replacing this listener also changes what the clear paths call after doAllCheckList, because
     * they invoke the field rather than a fixed instance.
     */
    public void setOnMusicListItemClickListener(OnMusicListItemClickListener onMusicListItemClickListener) {
        this.onMusicListItemClickListener = onMusicListItemClickListener;
    }

    // 애니메이션 가능하면 translationY, 아니면 top 값 사용
    @SuppressLint("NewApi")
    private float getTranslateValue(View v) {
        // Serves as the bar's resting offset for both the slide-in and the slide-out.
        return canShowingAnimation ? v.getTranslationY() : v.getTop();
    }

    public View getPlayControlLayout() {
        return playControlLayout;
    }

    /**
     * This swaps the bar reference but does not rewire the buttons or labels, which
     * setMethodLayout bound to the inflated bar.
     */
    public void setPlayControlLayout(View playControlLayout) {
        this.playControlLayout = playControlLayout;
    }

    /**
     * Only onHeaderSubBtnClick is called in this class, with true after switching to the
     * mqs_sort_by_hit label and false after switching back to newest.
     */
    public interface OnHeaderTowBtnClickListener {
        public void onHeaderBtnClick(String number);

        public void onHeaderSubBtnClick(boolean isPopular);
    }

    /**
     * The default implementation held in onMusicListItemClickListener keeps songSelectList and the
     * bar in step with each click.
     */
    public interface OnMusicListItemClickListener {
        public void onMusicListItemClick(SongEntry songEntry, int groupPosition, int position);
    }
}
