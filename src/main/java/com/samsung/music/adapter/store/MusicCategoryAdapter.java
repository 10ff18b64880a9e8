/*
 * Shows category groups in an expandable list, with each group's flat entry list cut into
 * horizontal rows of several items. The constructor works out from the screen width how many items
 * fit in a row and the gap between them. getChildrenCount turns a group's entry count into a row
 * count, and getChildView builds or reuses one horizontal row per row index. Child 0 of group 0
 * instead gets its own single-entry layout with date and category text. Tapping an entry opens
 * CategoryDetailActivity; grid-item taps also first store the pick in "CATEGORY" preferences, and
 * two code-to-drawable maps choose the icons.
 */
package com.samsung.music.adapter.store;

import android.content.Context;
import android.content.Intent;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.samsung.music.CategoryDetailActivity;
import com.samsung.music.R;
import com.samsung.music.common.pref.SharedPrefrenceManager;
import com.samsung.music.model.entry.GenreEntry;
import com.samsung.music.model.entry.MusicCategoryGroupEntry;
import com.samsung.music.utils.Logger;
import com.samsung.music.utils.SoriUtils;
import com.samsung.music.view.scrollhide.ScrollTabCategoryExpandableListView;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * To set the data in listview after checking the categories available.
 */

public class MusicCategoryAdapter extends BaseExpandableListAdapter {

    /**
     * Default until the constructor runs with a context, which replaces it with the display
     * density truncated to a whole number. It scales the 17, 10 and 16 unit insets and margins
     * used when laying out rows.
     */
    protected float density = 3;
    // horizontal repetition pattern
    protected int itemCount = 4;
    // window bound
    protected float windowWidth = 1080;
    /**
     * Gap in pixels placed left of every item in a row except the first. The constructor spreads
     * leftover width over the gaps to get it.
     */
    private float margin = 10;
    /**
     * Used to inflate layouts, show toasts, start activities and open preferences. It must be
     * non-null before any view is requested, because the view methods use it without a check.
     */
    private Context context = null;
    /**
     * Held by reference as given. getGenreEntries() of each group is the flat list that the row
     * logic indexes into.
     */
    private ArrayList<MusicCategoryGroupEntry> musicCategoryGroupEntries = null;
    /**
     * Only used to collapse group 0 again from the expand and collapse callbacks.
     */
    private ScrollTabCategoryExpandableListView listView = null;

    /**
     * Without a context the field defaults stay in place: density 3, 4 items per row and a 10
     * pixel gap. Example with a context: width 1080 and density 3 give 1080 - 102 = 978 usable
     * pixels. With a 230 pixel child width, 978 / 230 = 4.25, so 4 items fit. 978 % 230 = 58
     * leftover pixels, spread over 3 gaps, gives a margin of about 19.33.
     */
    public MusicCategoryAdapter(Context context, ScrollTabCategoryExpandableListView listView,
            ArrayList<MusicCategoryGroupEntry> musicCategoryGroupEntries) {
        this.context = context;
        this.listView = listView;
        this.musicCategoryGroupEntries = musicCategoryGroupEntries;

        if (context != null) {
            // get display infos
            this.density = (int) context.getResources().getDisplayMetrics().density;
            this.windowWidth = context.getResources().getDisplayMetrics().widthPixels;

            // count margin
            this.windowWidth -= (17 * this.density * 2);
            float width = context.getResources().getDimension(R.dimen.music_category_child_width);
            float t_itemCount = this.windowWidth / width;

            // Float remainder: the pixels left over after the whole items that fit.
            this.margin = this.windowWidth % width;
            this.itemCount = (int) t_itemCount;
            this.margin = this.margin / ((float) this.itemCount - 1);
        }
    }

    /**
     * Ids from getGroupId and getChildId are not promised to follow the same data across changes.
     */
    @Override
    public boolean hasStableIds() {
        return false;
    }

    /**
     * Recycles the group row through a GroupHolder kept in the view tag, so findViewById runs only
     * when the view is first inflated.
     */
    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView,
            ViewGroup parent) {
        GroupHolder groupHolder;
        if (convertView == null) {
            groupHolder = new GroupHolder();
            // to inflate the group layout
            convertView = ((LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE))
                    .inflate(R.layout.music_category_adapter_group_layout, null);

            // find the group views
            groupHolder.titleText = (TextView) convertView
                    .findViewById(R.id.music_category_adapter_group_title);
            groupHolder.indicateImg = (ImageView) convertView
                    .findViewById(R.id.music_category_adapter_group_indicator);

            groupHolder.line = (ImageView) convertView
                    .findViewById(R.id.music_category_adapter_group_layout_line);

            convertView.setTag(groupHolder);
        } else {
            groupHolder = (GroupHolder) convertView.getTag();
        }

        MusicCategoryGroupEntry entry = musicCategoryGroupEntries.get(groupPosition);

        groupHolder.titleText.setText(entry.getTitle());
        // The title and indicator take their selected state from isExpanded, so selector drawables
        // can show open and closed groups differently.
        groupHolder.titleText.setSelected(isExpanded);
        groupHolder.indicateImg.setSelected(isExpanded);

        return convertView;
    }

    /**
     * Does not call super. For group 0 it reads the first entry of group 0 and collapses the group
     * again when that entry's reg date is -1.
     */
    @Override
    public void onGroupCollapsed(int groupPosition) {
        if (listView != null && groupPosition == 0) {
            GenreEntry genreEntry = null;

            genreEntry = musicCategoryGroupEntries.get(0).getGenreEntries().get(groupPosition);

            if (genreEntry.getRegDate() == -1) {
                listView.collapseGroup(groupPosition);
            }
        }

    }

    /**
     * Calls super first, then undoes the expansion of group 0 when its first entry's reg date is
     * -1. Group 0 therefore cannot stay open in that state. get(0) requires group 0 to have at
     * least one entry.
     */
    @Override
    public void onGroupExpanded(int groupPosition) {
        super.onGroupExpanded(groupPosition);
        if (listView != null && groupPosition == 0) {
            GenreEntry genreEntry = null;
            genreEntry = musicCategoryGroupEntries.get(groupPosition).getGenreEntries().get(0);
            if (genreEntry.getRegDate() == -1) {
                listView.collapseGroup(groupPosition);
            }
        }
    }

    /**
     * Maps an entry code to the _01 drawable that setData puts on grid items. A code missing here
     * makes get return null, and unboxing it into setImageResource throws a NullPointerException,
     * which getChildView catches.
     */
    HashMap<String, Integer> categoryImg = new HashMap<String, Integer>() {
        {
            // 장르
            put("NOT_CATEGORY", R.drawable.mcategory_icon_genre_kpop_01);

            put("", R.drawable.mcategory_icon_genre_kpop_01); // 국내 종합
            put("S001", R.drawable.mcategory_icon_genre_kpop_01); // K-POP
            put("S039", R.drawable.mcategory_icon_genre_ballad_01); // BALLAD
            put("S041", R.drawable.mcategory_icon_genre_trot_01); // TROT
            put("S040", R.drawable.mcategory_icon_genre_dance_01); // DANCE/Urban
            put("S045", R.drawable.mcategory_icon_genre_hiphop_01); // HIPHOP/RAP
            put("S044", R.drawable.mcategory_icon_genre_rnb_01); // R&B
            put("S042", R.drawable.mcategory_icon_genre_rock_01); // ROCK/Metal
            put("S043", R.drawable.mcategory_icon_genre_punk_01); // PUNK
            put("S046", R.drawable.mcategory_icon_genre_electronic_01); // ELECTRONIC
            put("S047", R.drawable.mcategory_icon_genre_jazz_01); // JAZZ
            put("S034", R.drawable.mcategory_icon_genre_indie_01); // INDIE

            // A second block of codes that reuses several of the same drawables, so more than one
            // code can share an icon.
            put("S002", R.drawable.mcategory_icon_genre_pop_01); // POP
            put("S003", R.drawable.mcategory_icon_genre_jpop_01); // J-POP
            put("S060", R.drawable.mcategory_icon_genre_hiphop_01); // HIPHOP,RAP
            put("S059", R.drawable.mcategory_icon_genre_rnb_01); // R&B
            put("S030", R.drawable.mcategory_icon_genre_rock_01); // ROCK,METAL
            put("S023", R.drawable.mcategory_icon_genre_punk_01); // PUNK
            put("S065", R.drawable.mcategory_icon_genre_electronic_01); // ELECTRONIC
            put("S076", R.drawable.mcategory_icon_genre_jazz_01); // JAZZ
            put("S022", R.drawable.mcategory_icon_genre_indie_01); // INDIE
            put("S085", R.drawable.mcategory_icon_genre_latin_01); // LATIN
            put("S088", R.drawable.mcategory_icon_genre_world_01); // WORLD
            put("S004", R.drawable.mcategory_icon_genre_ost_01); // OST
            put("S078", R.drawable.mcategory_icon_genre_classic_01); // CLASSIC
            put("S087", R.drawable.mcategory_icon_genre_newage_01); // NEWAGE
            put("S054", R.drawable.mcategory_icon_genre_child_01); // CHILDREN
            put("S053", R.drawable.mcategory_icon_genre_gugak_01); // GUKGAK
            put("S051", R.drawable.mcategory_icon_genre_ccm_01); // CCM
            put("S050", R.drawable.mcategory_icon_genre_carol_01); // WORSHIPS,CAROLS
            put("S052", R.drawable.mcategory_icon_genre_buddhism_01); // BUDDHISM

            // 시대
            put("2010", R.drawable.mcategory_icon_time_2010_01);
            put("2000", R.drawable.mcategory_icon_time_2000_01);
            put("1990", R.drawable.mcategory_icon_time_1990_01);
            put("1980", R.drawable.mcategory_icon_time_1980_01);
            put("1970", R.drawable.mcategory_icon_time_1970_01);
        }
    };

    /**
     * Same keys as categoryImg, with the _02 drawables used for the first row. A code without a key
     * here (a label's) leaves the first row without its image.
     */
    HashMap<String, Integer> recentlyCategoryImg = new HashMap<String, Integer>() {
        {
            // 장르
            put("NOT_CATEGORY", R.drawable.mcategory_icon_genre_kpop_02);

            put("", R.drawable.mcategory_icon_genre_kpop_02); // 국내 종합
            put("S001", R.drawable.mcategory_icon_genre_kpop_02); // K-POP
            put("S039", R.drawable.mcategory_icon_genre_ballad_02); // BALLAD
            put("S041", R.drawable.mcategory_icon_genre_trot_02); // TROT
            put("S040", R.drawable.mcategory_icon_genre_dance_02); // DANCE/Urban
            put("S045", R.drawable.mcategory_icon_genre_hiphop_02); // HIPHOP/RAP
            put("S044", R.drawable.mcategory_icon_genre_rnb_02); // R&B
            put("S042", R.drawable.mcategory_icon_genre_rock_02); // ROCK/Metal
            put("S043", R.drawable.mcategory_icon_genre_punk_02); // PUNK
            put("S046", R.drawable.mcategory_icon_genre_electronic_02); // ELECTRONIC
            put("S047", R.drawable.mcategory_icon_genre_jazz_02); // JAZZ
            put("S034", R.drawable.mcategory_icon_genre_indie_02); // INDIE

            put("S002", R.drawable.mcategory_icon_genre_pop_02); // POP
            put("S003", R.drawable.mcategory_icon_genre_jpop_02); // J-POP
            put("S060", R.drawable.mcategory_icon_genre_hiphop_02); // HIPHOP,RAP
            put("S059", R.drawable.mcategory_icon_genre_rnb_02); // R&B
            put("S030", R.drawable.mcategory_icon_genre_rock_02); // ROCK,METAL
            put("S023", R.drawable.mcategory_icon_genre_punk_02); // PUNK
            put("S065", R.drawable.mcategory_icon_genre_electronic_02); // ELECTRONIC
            put("S076", R.drawable.mcategory_icon_genre_jazz_02); // JAZZ
            put("S022", R.drawable.mcategory_icon_genre_indie_02); // INDIE
            put("S085", R.drawable.mcategory_icon_genre_latin_02); // LATIN
            put("S088", R.drawable.mcategory_icon_genre_world_02); // WORLD
            put("S004", R.drawable.mcategory_icon_genre_ost_02); // OST
            put("S078", R.drawable.mcategory_icon_genre_classic_02); // CLASSIC
            put("S087", R.drawable.mcategory_icon_genre_newage_02); // NEWAGE
            put("S054", R.drawable.mcategory_icon_genre_child_02); // CHILDREN
            put("S053", R.drawable.mcategory_icon_genre_gugak_02); // GUKGAK
            put("S051", R.drawable.mcategory_icon_genre_ccm_02); // CCM
            put("S050", R.drawable.mcategory_icon_genre_carol_02); // WORSHIPS,CAROLS
            put("S052", R.drawable.mcategory_icon_genre_buddhism_02); // BUDDHISM

            // 시대
            put("2010", R.drawable.mcategory_icon_time_2010_02);
            put("2000", R.drawable.mcategory_icon_time_2000_02);
            put("1990", R.drawable.mcategory_icon_time_1990_02);
            put("1980", R.drawable.mcategory_icon_time_1980_02);
            put("1970", R.drawable.mcategory_icon_time_1970_02);
        }
    };

    /**
     * Each child position is a row index, not an entry index. Row n shows entries n * itemCount
     * through n * itemCount + itemCount - 1 of the group, except child 0 of group 0, which always
     * gets the single-entry layout. Top and bottom rows are wrapped so a shadow image can sit over
     * them.
     */
    @Override
    public View getChildView(final int groupPosition, int childPosition, boolean isLastChild,
            View convertView, ViewGroup parent) {

        // Reassigned for each slot in the row loop, either from a reused view's tag or newly made
        // by getRowView.
        ChildHolder childHolder = null;

        // 가로 정렬 행 레이아웃
        LinearLayout emd = null;

        // 최초 position
        if (groupPosition == 0 && childPosition == 0) {
            // 최상단부 0부터 실제 포지션을 가져옵니다.
            final GenreEntry genreEntry = musicCategoryGroupEntries.get(groupPosition)
                    .getGenreEntries().get(childPosition);

            // 최상단부일 경우 레이아웃을 달리한다.
            LayoutInflater infalInflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // 최상단부 최신음악 발매골때문에 레이아웃을 달리해서보여줍니다.
            convertView = infalInflater.inflate(
                    R.layout.music_category_adapter_child_first_layout, null);

            // This holder is never stored in a tag. The view is inflated fresh on every call.
            ChildFirstHolder firstHolder = new ChildFirstHolder();
            // 최상단부 Holder에 전달하는 요소
            firstHolder.categoryText = (TextView) convertView
                    .findViewById(R.id.music_category_adapter_child_category); // 최신음악
                                                                               // 최신발매골
            firstHolder.titleText = (TextView) convertView
                    .findViewById(R.id.music_category_adapter_child_title);// 최신음악
                                                                           // 카테고리명
            firstHolder.dateText = (TextView) convertView
                    .findViewById(R.id.music_category_adapter_child_date); // 최신음악
                                                                           // 발매일자
            firstHolder.indicateImg = (ImageView) convertView
                    .findViewById(R.id.music_category_adapter_child_img); // 최신음악
                                                                          // 카테고리 이미지

            // data set
            firstHolder.titleText.setText(genreEntry.getText());
            // 최근 발매 카테고리 이미지 추가
            try {
                // A code with no key in recentlyCategoryImg makes the unboxing throw. The catch
                // leaves the image unset but still lets the date, category and click handler be
                // applied.
                firstHolder.indicateImg.setImageResource(recentlyCategoryImg.get(genreEntry.getCode()));
            } catch (Exception e) {
                e.printStackTrace();
            }
            // The reg date is treated as epoch milliseconds and shown as a four-digit year, month
            // and day separated by dots.
            firstHolder.dateText.setText(DateFormat.format("yyyy.MM.dd", genreEntry.getRegDate()));
            firstHolder.categoryText.setText(genreEntry.getCategory());

            // 최상단부 이벤트 셋팅
            RelativeLayout rl_MusicCategoryAdapter_Press = (RelativeLayout) convertView
                    .findViewById(R.id.music_category_adpater_first_layout_press);
            // Unlike grid-item taps, this handler opens the detail screen without writing any
            // preferences.
            rl_MusicCategoryAdapter_Press.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    try {
                        // Without a usable network, only a short error toast is shown and nothing
                        // is opened.
                        if (!SoriUtils.isNetworkUseable(context)) {
                            Toast.makeText(context, R.string.error_network_error, Toast.LENGTH_SHORT)
                                    .show();

                            return;
                        }

                        // Entries coded "NOT_CATEGORY" show in the first row but do nothing when
                        // tapped.
                        if (genreEntry.getCode().equals("NOT_CATEGORY") == false) {
                            Intent intent = new Intent(context, CategoryDetailActivity.class);

                            intent.putExtra(
                                    "TYPE",
                                    musicCategoryGroupEntries.get(groupPosition)
                                            .getGenreType());
                            intent.putExtra("GROUP_TITLE",
                                    musicCategoryGroupEntries.get(groupPosition)
                                            .getTitle());
                            intent.putExtra("TITLE_NAME", genreEntry.getText());
                            intent.putExtra("CODE", genreEntry.getCode());
                            intent.putExtra("TEXT", genreEntry.getText());

                            context.startActivity(intent);
                        }
                    } catch (Exception ex) {
                        Logger.error(ex);
                    }
                }
            });

            // A null tag keeps this view from passing the reuse test of the row branch if it comes
            // back as convertView.
            convertView.setTag(null);
            return convertView;
        } else {
            emd = null;
            // 이 행에 표시할 첫 항목의 인덱스
            int crnt = childPosition * itemCount;
            // Slot index inside the row layout. When a row is reused, it picks the matching child
            // view.
            int m = 0;

            // Runs exactly itemCount times, once per slot, even when the group has fewer entries
            // left.
            for (int itemsPer = crnt; itemsPer < (childPosition * itemCount + itemCount); itemsPer++, m++) {
                final int itemsPer1 = itemsPer;
                View view;
                // convertView에 태그가 있으면 기존 자식 뷰를 재사용합니다.
                if (convertView != null
                        && (convertView == null ? false : (convertView.getTag() != null) ? true
                                : false)) {
                    // Assumes convertView is a horizontal row whose children are the item views in
                    // slot order, each carrying its ChildHolder as tag.
                    view = (ViewGroup) ((ViewGroup) convertView).getChildAt(m);
                    // 처음 생성할 때 부여한 Holder를 가져옵니다.
                    childHolder = (ChildHolder) view.getTag();

                    // 재사용 중임을 표시합니다.
                    convertView.setTag("");
                }
                // 재사용할 뷰가 없다면 신규 생성합니다.
                else {
                    // 항목들을 담아서 리턴할 가로 레이아웃
                    if (emd == null) {
                        // Created on the first new slot only, so all new items of this call go
                        // into one shared row.
                        emd = new LinearLayout(context);
                    }

                    childHolder = new ChildHolder();
                    // 새로운 항목 뷰 생성
                    view = getRowView(childHolder);

                    // The holder goes on the item view itself, which is where the reuse path reads
                    // it back from.
                    view.setTag(childHolder);

                    // Declare LinearLayout Params
                    LinearLayout.LayoutParams linearParams = new LinearLayout.LayoutParams(
                            ViewGroup.LayoutParams.WRAP_CONTENT,
                            ViewGroup.LayoutParams.WRAP_CONTENT);

                    // Margin
                    if (itemsPer % itemCount != 0) {
                        linearParams.leftMargin = (int) margin;
                    } else if (itemsPer % itemCount == 0) {
                        linearParams.leftMargin = (int) (17 * density);
                    }

                    // Add View
                    emd.addView(view, linearParams);
                }

                // Slots past the last entry stay in the row but are INVISIBLE, so they keep their
                // width and a short last row lines up with the columns above. Example: 10 entries
                // with 4 per row, row 2 shows entries 8 and 9, and slots 10 and 11 are invisible.
                if (itemsPer > (musicCategoryGroupEntries.get(groupPosition).getGenreEntries()
                        .size() - 1)) {

                    view.setVisibility(View.INVISIBLE);
                } else {
                    view.setVisibility(View.VISIBLE);

                    final GenreEntry genreEntry = musicCategoryGroupEntries.get(groupPosition)
                            .getGenreEntries().get(itemsPer1);

                    // setData sets the title before looking up the image. A missing code still
                    // leaves the text shown, and the catch lets the click handler below be
                    // attached.
                    try {
                        // listview와 xml을 맵핑
                        setData(childHolder, genreEntry);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    // Captures the entry and group position as finals, so the handler opens
                    // whatever this slot was bound to when the view was last built.
                    childHolder.pressImg.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            try {
                                if (!SoriUtils.isNetworkUseable(context)) {
                                    Toast.makeText(context, R.string.error_network_error,
                                            Toast.LENGTH_SHORT).show();

                                    return;
                                }

                                // Before opening the detail screen, the last pick goes into
                                // "CATEGORY" preferences: code, text, group title, type, and the
                                // current time in milliseconds as REG_DATE.
                                if (genreEntry.getCode().equals("NOT_CATEGORY") == false) {

                                    // preference save last Category
                                    SharedPrefrenceManager spf = new SharedPrefrenceManager(
                                            context, "CATEGORY");
                                    spf.savePref("CODE",
                                            genreEntry.getCode());
                                    spf.savePref("TEXT",
                                            genreEntry.getText());
                                    spf.savePref("RECENTLY_CATEGORY",
                                            musicCategoryGroupEntries.get(groupPosition).getTitle());

                                    spf.savePref("REG_DATE",
                                            System.currentTimeMillis());

                                    spf.savePref("TYPE",
                                            musicCategoryGroupEntries.get(groupPosition)
                                                    .getGenreType());

                                    Intent intent = new Intent(context,
                                            CategoryDetailActivity.class);
                                    intent.putExtra(
                                            "TYPE",
                                            musicCategoryGroupEntries.get(groupPosition)
                                                    .getGenreType());
                                    intent.putExtra("GROUP_TITLE",
                                            musicCategoryGroupEntries.get(groupPosition).getTitle());
                                    intent.putExtra("TITLE_NAME", genreEntry.getText());
                                    intent.putExtra("CODE", genreEntry.getCode());
                                    intent.putExtra("TEXT", genreEntry.getText());

                                    context.startActivity(intent);
                                }

                            } catch (Exception ex) {
                                Logger.error(ex);
                            }
                        }
                    });

                    // For a newly added item these are the LinearLayout params passed to addView.
                    // The cast relies on the item's parent being a LinearLayout.
                    LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) view.getLayoutParams();

                    // the view may not have LayoutParams assigned yet
                    if (layoutParams == null) {
                        layoutParams = new LinearLayout.LayoutParams(
                                ViewGroup.LayoutParams.WRAP_CONTENT,
                                ViewGroup.LayoutParams.WRAP_CONTENT);
                    }

                    // Both margins are reset before the checks below, so a reused item does not
                    // keep values from the row it showed before.
                    layoutParams.topMargin = 0;
                    layoutParams.bottomMargin = 0;

                    // Only the top row of a group gets the 17 * density top spacing.
                    if (childPosition == 0) {
                        layoutParams.topMargin = (int) (17 * density);
                    }

                    // Rows between others get 10 * density below them. The last row, or the only
                    // row of a one-row group, gets 16 * density. With density 3 that is 30 versus
                    // 48 pixels.
                    if (isLastChild == false
                            && this.getChildrenCount(groupPosition) != 1) {

                        layoutParams.bottomMargin = (int) (10 * density);
                    } else {
                        layoutParams.bottomMargin = (int) (16 * density);
                    }

                    view.setLayoutParams(layoutParams);
                }
            }

            // The row is wrapped in a RelativeLayout with a top shadow image drawn over it.
            // Because this check comes first, a one-row group gets only the top shadow.
            if (childPosition == 0) {
                RelativeLayout.LayoutParams relativeParams = new RelativeLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT);
                // The shadow sits along the top edge of the wrapped row.
                relativeParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);

                RelativeLayout relativeLayout = new RelativeLayout(context);

                ImageView imageView = new ImageView(context);
                imageView.setBackgroundResource(R.drawable.mcategory_bg_shadow_top);

                // The row is added before the shadow, so the shadow is drawn on top of the items.
                relativeLayout.addView(emd);
                relativeLayout.addView(imageView, relativeParams);

                return relativeLayout;
            } else if (isLastChild == true) {

                RelativeLayout.LayoutParams relativeParams = new RelativeLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT);
                // The bottom shadow is pinned to the lower edge of the last row.
                relativeParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);

                RelativeLayout relativeLayout = new RelativeLayout(context);

                ImageView imageView = new ImageView(context);
                imageView.setBackgroundResource(R.drawable.mcategory_bg_shadow_btm);

                relativeLayout.addView(emd);
                relativeLayout.addView(imageView, relativeParams);
                return relativeLayout;
            } else {
                // 새로 만든 가로 레이아웃이 있으면 그것을, 없으면 convertView를 리턴
                if (emd != null) {
                    return emd;
                } else {
                    return convertView;
                }
            }
        }
    }

    /**
     * Inflates one item view with no parent and fills the given holder with its title, icon and
     * press views. The caller tags the view and adds it to the row.
     */
    public View getRowView(ChildHolder childViewHolder) {
        // 행에 들어갈 항목 레이아웃을 inflate 처리
        LayoutInflater infalInflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View v = infalInflater.inflate(R.layout.music_category_adapter_child_layout, null);

        childViewHolder.titleText = (TextView) v
                .findViewById(R.id.music_category_adapter_child_title);
        childViewHolder.indicateImg = (ImageView) v
                .findViewById(R.id.music_category_adapter_child_img);
        childViewHolder.pressImg = (ImageView) v
                .findViewById(R.id.music_category_adpater_child_press);

        return v;
    }

    /**
     * The text is set first, so a code without a key in categoryImg still shows its title before
     * the unboxing of the null lookup throws.
     */
    public void setData(ChildHolder entry, GenreEntry genreEntry) {
        entry.titleText.setText(genreEntry.getText());
        entry.indicateImg.setImageResource(categoryImg.get(genreEntry.getCode()));
    }

    /**
     * holder class containing viewdatas which match to adapter_child item
     */
    class ChildHolder {
        TextView titleText = null;
        ImageView indicateImg = null;
        /**
         * The tap target for an item; getChildView attaches its click handler here rather than to
         * the whole item.
         */
        ImageView pressImg = null;
    }

    /**
     * holder class containing viewdatas which match to first_child item
     */
    class ChildFirstHolder {
        TextView titleText = null;
        TextView categoryText = null;
        TextView dateText = null;
        ImageView indicateImg = null;
    }

    /**
     * holder class containing viewdatas which match to group item
     */
    class GroupHolder {
        ImageView indicateImg = null;
        TextView titleText = null;

        ImageView line = null;
    }

    /**
     * One group per entry. The list given to the constructor must not be null.
     */
    @Override
    public int getGroupCount() {
        return musicCategoryGroupEntries.size();
    }

    /**
     * Returns the number of rows, the entry count divided by items per row and rounded up.
     * Example: 10 entries with 4 per row gives 10 / 4 = 2, plus 1 for the remainder of 2, so 3
     * rows. A null group, or a null or empty entry list, gives 0.
     */
    @Override
    public int getChildrenCount(int groupPosition) {

        if (musicCategoryGroupEntries.get(groupPosition) == null
                || (musicCategoryGroupEntries.get(groupPosition) != null && musicCategoryGroupEntries
                        .get(groupPosition).getGenreEntries() == null)
                || (musicCategoryGroupEntries.get(groupPosition) != null
                && musicCategoryGroupEntries.get(groupPosition).getGenreEntries() != null && musicCategoryGroupEntries
                .get(groupPosition).getGenreEntries().size() == 0)) {
            return 0;
        }

        // This local hides the itemCount field, which is why the per-row count below is read
        // through this.
        int itemCount = 0;
        try {
            itemCount = (musicCategoryGroupEntries.get(groupPosition).getGenreEntries().size() / this.itemCount);
            if (musicCategoryGroupEntries.get(groupPosition).getGenreEntries().size()
                    % this.itemCount != 0) {
                itemCount++;
            }
        } catch (Exception ex) {
            Logger.error(ex);
        }
        return itemCount;
    }

    @Override
    public Object getGroup(int groupPosition) {
        return musicCategoryGroupEntries.get(groupPosition);
    }

    /**
     * Indexes the flat entry list directly by childPosition, without the row-times-itemCount step
     * that getChildView uses.
     */
    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return musicCategoryGroupEntries.get(groupPosition).getGenreEntries().get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    /**
     * Computes childPosition * (groupPosition + 1), so different pairs can share an id. For
     * example, (2, 3) and (0, 9) both give 9.
     */
    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return (groupPosition * childPosition) + childPosition;
    }

    /**
     * Every child reports selectable. The taps themselves are handled by the click listeners
     * attached in getChildView.
     */
    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }
}
