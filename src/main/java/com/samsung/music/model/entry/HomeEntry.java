/*
 * Holds the data for a home screen response. The JSON constructor fills the chart date, the banner
 * lists, a galaxy zone banner and a recommend link; songs, albums, music videos, music card and
 * result are supplied afterwards through setters. Parsing runs top to bottom over independent
 * sections of one JSONObject. A section whose object or array is absent is skipped, which leaves
 * that list empty or that field null. Getters return the live field objects, so changes made
 * through a returned list show up in this entry.
 */
package com.samsung.music.model.entry;

import com.samsung.music.connection.BaseMessage;
import com.samsung.music.utils.Logger;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class HomeEntry implements BaseMessage {

    public static final String HERO_SPACES = "HeroSpaces";
    public static final String HERO_SPACE = "HeroSpace";
    public static final String BAN_ZONES = "BanZones";
    public static final String BAN_ZONE = "BanZone";
    public static final String BAN_MIDDLE_NEW = "BanMiddleNew";
    public static final String NOTICES = "Notices";
    public static final String NOTICE = "Notice";
    public static final String GALAXY_ZONE = "GalaxyZone";
    public static final String ZONE_URL = "ZoneURL";
    public static final String TRAND_URL = "TrandURL";

    /**
     * Songs, albums, music videos and music card start as empty objects and are not filled by the
     * JSON constructor, so their getters return non-null placeholders until a setter replaces
     * them.
     */
    private SongsEntry songsEntry = new SongsEntry();
    private AlbumsEntry albumsEntry = new AlbumsEntry();
    private MusicVideosEntry musicVideosEntry = new MusicVideosEntry();
    private List<BannerEntry> heroSpaces = new ArrayList<BannerEntry>(); // 배너
    private List<BannerEntry> banZones = new ArrayList<BannerEntry>(); // 배너
    private List<BannerEntry> banMiddleNew = new ArrayList<BannerEntry>(); // 배너
    private List<BannerEntry> notices = new ArrayList<BannerEntry>(); // 배너
    /**
     * Stays null unless a GalaxyZone object is present; resultEntry likewise stays null until
     * setResultEntry is called.
     */
    private BannerEntry galaxyZone = null;
    private MusicCardEntry musicCardEntry = new MusicCardEntry();
    /**
     * Stays null when the ChartDate array is empty or chart parsing fails before the first item.
     */
    private ChartDateEntry chartDateEntry = null;
    private String RecommendCategoryUrl = null;

    private ResultEntry resultEntry = null;

    /**
     * Leaves every banner list empty and galaxyZone, chartDateEntry, resultEntry and the recommend
     * URL null.
     */
    public HomeEntry() {

    }

    public HomeEntry(final JSONObject jsonObject) {

        // Any exception here is logged, for example a missing Songs object or ChartDate array that
        // makes the following lookups throw, and chartDateEntry keeps whatever was set before the
        // failure. Because this block has its own try, the banner sections below still run.
        try {
            // Songs > ChartDate 의 "From" 만 파싱한다 (마지막 항목이 사용됨)
            JSONObject objSongs = jsonObject.optJSONObject("Songs");
            JSONArray chartDateArray =  objSongs.optJSONArray("ChartDate");

            for(int i = 0 ; i < chartDateArray.length() ; i++) {
                JSONObject objChartDate = chartDateArray.optJSONObject(i);
                JSONObject fromObj =  objChartDate.optJSONObject("From");
                // Each pass overwrites the field, so with three ChartDate items it ends up built
                // from the third item's From object.
                chartDateEntry = new ChartDateEntry(fromObj);
            }
        } catch (final Exception e) {
            Logger.error(e);
        }

        JSONObject heroSpacesObj = jsonObject.optJSONObject(HERO_SPACES);
        if (heroSpacesObj != null) {
            // Hero banners read imgUrl and linkUrl, and optString gives an empty string for a
            // missing key, so a banner can carry "" for either URL.
            JSONArray heroSpaceArray = heroSpacesObj.optJSONArray(HERO_SPACE);
            if (heroSpaceArray != null) {
                for (int i = 0; i < heroSpaceArray.length(); i++) {
                    String imgUrl = heroSpaceArray.optJSONObject(i).optString("imgUrl");
                    String linkUrl = heroSpaceArray.optJSONObject(i).optString("linkUrl");
                    heroSpaces.add(new BannerEntry(imgUrl, linkUrl));
                }
            }
        }

        JSONObject banZonesObj = jsonObject.optJSONObject(BAN_ZONES);
        if (banZonesObj != null) {
            JSONArray banZonesArray = banZonesObj.optJSONArray(BAN_ZONE);
            if (banZonesArray != null) {
                for (int i = 0; i < banZonesArray.length(); i++) {
                    // Ban zones use notice as the image value and link as the link value, not the
                    // imgUrl and linkUrl keys that hero banners use.
                    String imgUrl = banZonesArray.optJSONObject(i).optString("notice");
                    String linkUrl = banZonesArray.optJSONObject(i).optString("link");
                    banZones.add(new BannerEntry(imgUrl, linkUrl));
                }
            }
        }

        JSONObject banMiddleNewObj = jsonObject.optJSONObject(BAN_MIDDLE_NEW);
        if (banMiddleNewObj != null) {
            // The inner array uses the same key as its enclosing object (BanMiddleNew inside
            // BanMiddleNew), and its items share the notice and link layout of ban zones.
            JSONArray banMiddleNewArray = banMiddleNewObj.optJSONArray(BAN_MIDDLE_NEW);
            if (banMiddleNewArray != null) {
                for (int i = 0; i < banMiddleNewArray.length(); i++) {
                    String imgUrl = banMiddleNewArray.optJSONObject(i).optString("notice");
                    String linkUrl = banMiddleNewArray.optJSONObject(i).optString("link");
                    banMiddleNew.add(new BannerEntry(imgUrl, linkUrl));
                }
            }
        }

        JSONObject noticesObj = jsonObject.optJSONObject(NOTICES);
        if (noticesObj != null) {
            JSONArray noticesArray = noticesObj.optJSONArray(NOTICE);
            if (noticesArray != null) {
                for (int i = 0; i < noticesArray.length(); i++) {
                    // Each notice item is passed whole to BannerEntry's JSONObject constructor
                    // instead of being read field by field here.
                    notices.add(new BannerEntry(noticesArray.optJSONObject(i)));
                }
            }
        }

        JSONObject galaxyZoneObj = jsonObject.optJSONObject(GALAXY_ZONE);
        if (galaxyZoneObj != null) {
            // Built with an empty image string and the ZoneURL value as its link.
            galaxyZone = new BannerEntry("", galaxyZoneObj.optString(ZONE_URL));
        }

        JSONObject recommendObj = jsonObject.optJSONObject("Recommend");
        if (recommendObj != null) {
            // Becomes "" when Recommend exists without RecommendURL, but stays null when Recommend
            // itself is absent, so callers can tell the two cases apart.
            RecommendCategoryUrl = recommendObj.optString("RecommendURL");
        }
    }

    public SongsEntry getSongsEntry() {

        return songsEntry;
    }

    public void setSongsEntry(final SongsEntry songsEntry) {

        this.songsEntry = songsEntry;
    }

    public AlbumsEntry getAlbumsEntry() {

        return albumsEntry;
    }

    public void setAlbumsEntry(final AlbumsEntry albumsEntry) {

        this.albumsEntry = albumsEntry;
    }

    public ResultEntry getResultEntry() {

        return resultEntry;
    }

    public void setResultEntry(final ResultEntry resultEntry) {

        this.resultEntry = resultEntry;
    }

    public MusicVideosEntry getMusicVideosEntry() {

        return musicVideosEntry;
    }

    public void setMusicVideosEntry(final MusicVideosEntry musicVideosEntry) {

        this.musicVideosEntry = musicVideosEntry;
    }

    public List<BannerEntry> getHeroSpaces() {

        return heroSpaces;
    }

    /**
     * Stores the given list reference as is, and the other list setters do the same; passing null
     * makes the matching getter return null.
     */
    public void setHeroSpaces(final List<BannerEntry> heroSpaces) {

        this.heroSpaces = heroSpaces;
    }

    public List<BannerEntry> getBanZones() {

        return banZones;
    }

    public void setBanZones(final List<BannerEntry> banZones) {

        this.banZones = banZones;
    }

    public List<BannerEntry> getBanMiddleNew() {

        return banMiddleNew;
    }

    public void setBanMiddleNew(final List<BannerEntry> banMiddleNew) {

        this.banMiddleNew = banMiddleNew;
    }

    public List<BannerEntry> getNotices() {

        return notices;
    }

    public void setNotices(final List<BannerEntry> notices) {

        this.notices = notices;
    }

    public BannerEntry getGalaxyZone() {

        return galaxyZone;
    }

    public void setGalaxyZone(final BannerEntry galaxyZone) {

        this.galaxyZone = galaxyZone;
    }

    public ChartDateEntry getChartDateEntry() {

        return chartDateEntry;
    }

    public void setChartDateEntry(final ChartDateEntry chartDateEntry) {

        this.chartDateEntry = chartDateEntry;
    }

    public MusicCardEntry getMusicCardEntry() {

        return musicCardEntry;
    }

    public void setMusicCardEntry(final MusicCardEntry musicCardEntry) {

        this.musicCardEntry = musicCardEntry;
    }

    public String getRecommendCategoryUrl() {

        return RecommendCategoryUrl;
    }

    public void setRecommendCategoryUrl(final String recommendCategoryUrl) {

        RecommendCategoryUrl = recommendCategoryUrl;
    }

}
