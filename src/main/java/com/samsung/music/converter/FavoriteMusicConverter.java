/*
 * Turns a favorites response, given as any object whose toString() is JSON text, into a
 * FavoriteMusicEntry holding songs, albums, artists, playlists, music cards and a second song
 * list. converter parses the text, reads the Result block first, and builds the lists only when
 * its error code is "0". Each item of the Favorite array goes to one list, chosen by its Ktype
 * value. The convertString, convertJsonObject and convertJsonArray helpers return "", an empty
 * object or an empty array for absent keys, so the deep lookups chain without null checks.
 * extractSongs and extractServiceSetting fill nested song data for card items and song items.
 */
package com.samsung.music.converter;

import com.samsung.music.connection.BaseConverter;
import com.samsung.music.connection.BaseMessage;
import com.samsung.music.model.MyCollectionListData;
import com.samsung.music.model.entry.AlbumEntry;
import com.samsung.music.model.entry.ArtistEntry;
import com.samsung.music.model.entry.FavoriteMusicEntry;
import com.samsung.music.model.entry.MusicCardEntry;
import com.samsung.music.model.entry.MusicVideoEntry;
import com.samsung.music.model.entry.PicturesExistCheckEntry;
import com.samsung.music.model.entry.ResultEntry;
import com.samsung.music.model.entry.ServiceSettingsEntry;
import com.samsung.music.model.entry.SongEntry;
import com.samsung.music.model.entry.SongsEntry;
import com.samsung.music.model.entry.ThemeMusicEntry;
import com.samsung.music.utils.Logger;
import com.samsung.music.utils.StringUtils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * Converter for favorites responses; it keeps no state between calls other than its constant key
 * strings, so each converter call starts fresh.
 */
public class FavoriteMusicConverter implements BaseConverter {
    /**
     * These six values are compared against an item's Ktype to pick its branch, and most of them
     * are also reused as the JSON key of the matching id field.
     */
    private final String KID = "KID";
    private final String TID = "TID";
    private final String AID = "AID";
    private final String PID = "PID";
    private final String CID = "CID";
    private final String PADOKID = "PADOKID";

    /**
     * Keys of the top-level blocks: Result feeds resposeResult, Favorites holds the item array,
     * and ServiceSetting sits inside each song.
     */
    private final String RESULT = "Result";
    private final String Favorites = "Favorites";
    private final String SERVICE_SETTING = "ServiceSetting";

    /**
     * Key of the object nested inside ServiceSetting that extractServiceSetting reads; its value
     * is used as it stands.
     */
    private final String SORIBADA = "samsung";
    private final String IS_SERVICE = "isService";
    private final String FILTER = "filter";
    /**
     * MD5 and Size are read from each element of a song's MP3 array.
     */
    private final String MD5 = "MD5";
    private final String FILE_SIZE = "Size";
    private final String MusicVideos = "MusicVideos";
    private final String MusicVideo = "MusicVideo";
    private final String MVKEY = "MVKEY";
    private final String URL = "URL";
    private final String ADULT = "Adult";
    private final String SONGS = "Songs";
    private final String SONG = "Song";
    private final String TOTAL_CNT = "TotalCnt";
    private final String PICTURES = "Pictures";

    @Override
    public BaseMessage converter(Object aMessage) {

        // The entry is created before parsing so that, if a JSONException is thrown partway, the
        // catch block still returns this object with whatever fields were set up to that point.
        FavoriteMusicEntry entry = new FavoriteMusicEntry();

        // A null message yields a null result and nothing is parsed.
        if (aMessage == null) {
            entry = null;
        } else {
            try {
                // The top-level JSON value is expected to be an object; nextValue reads only the
                // first value from the text.
                JSONObject jsonObject = (JSONObject) new JSONTokener(aMessage
                        .toString()).nextValue();

                // Missing blocks become empty objects, so a response without Favorites simply
                // gives an empty Favorite array and no items.
                JSONObject jSoribadaApiResponse = convertJsonObject(
                        jsonObject, "SoribadaApiResponse");
                JSONObject favorites = convertJsonObject(
                        jSoribadaApiResponse, Favorites);

                // imageHost stays null unless Favorites has a URI object with an Image object
                // inside it; the same value is passed to every PicturesExistCheckEntry built
                // below.
                JSONObject imageHost = null;
                if (favorites.optJSONObject("URI") != null) {
                    imageHost = favorites.optJSONObject("URI")
                            .optJSONObject("Image");
                }

                JSONArray favoriteList = convertJsonArray(favorites,
                        "Favorite");

                JSONObject jResult = convertJsonObject(jSoribadaApiResponse,
                        RESULT);
                // The result is parsed and stored before any item is read, because its error code
                // decides whether the item lists are built at all.
                ResultEntry resultEntry = resposeResult(jResult);
                entry.setResultEntry(resultEntry);

                // Only the exact string "0" counts as success; a missing Result block gives ""
                // through convertString and so takes the null branch.
                if (resultEntry.getErrorCode().equals("0")) {

                    ArrayList<SongEntry> arrSongList = new ArrayList<SongEntry>();
                    ArrayList<AlbumEntry> arrAlbumList = new ArrayList<AlbumEntry>();
                    ArrayList<ArtistEntry> arrArtistList = new ArrayList<ArtistEntry>();
                    ArrayList<MyCollectionListData> arrPlaylist = new ArrayList<MyCollectionListData>();
                    MusicCardEntry musicCardEntry = new MusicCardEntry();
                    ArrayList<ThemeMusicEntry> arrCardlist = new ArrayList<ThemeMusicEntry>();
                    ArrayList<SongEntry> arrPadoSongList = new ArrayList<SongEntry>();

                    // Each item lands in at most one list, chosen by Ktype; an item with a missing
                    // or unrecognised Ktype gets "" or its own value, matches no branch and is
                    // skipped. Items keep their response order within each list, and duplicates
                    // are not merged.
                    for (int i = 0; i < favoriteList.length(); i++) {
                        JSONObject item = favoriteList.getJSONObject(i);

                        // A KID item carries a full song object under "Song".
                        if (convertString(item, "Ktype").equals(KID)) {
                            SongEntry songEntry = new SongEntry();
                            JSONObject song = convertJsonObject(item, "Song");

                            songEntry.setKid(convertString(song, KID));
                            songEntry.setName(convertString(song,
                                    "Name"));

                            // Only the exact lowercase string "true" sets the flag; "True", a JSON
                            // false, or a missing key (read as "") all give false.
                            if ("true".equals(convertString(song, ADULT))) {
                                songEntry.setAdult(true);
                            } else {
                                songEntry.setAdult(false);
                            }
                            if ("true".equals(convertString(song,
                                    "IsEML"))) {
                                songEntry.setEml(true);
                            } else {
                                songEntry.setEml(false);
                            }

                            // Service settings are filled through extractServiceSetting, which
                            // logs and swallows its own failures so one bad song does not stop the
                            // loop.
                            JSONObject objServiceSetting = convertJsonObject(
                                    song, SERVICE_SETTING);
                            extractServiceSetting(objServiceSetting, songEntry);

                            AlbumEntry albumEntry = new AlbumEntry();
                            JSONObject objAlbum = convertJsonObject(song,
                                    "Album");

                            // The album's "URI" value is copied into the url field here, unlike
                            // the TID branch, which sets no url.
                            albumEntry.settId(convertString(objAlbum, TID));
                            albumEntry.setName(convertString(objAlbum,
                                    "Name"));
                            albumEntry.setUrl(convertString(objAlbum,
                                    "URI"));

                            // image
                            albumEntry
                                    .setPicturesExistCheckEntry(new PicturesExistCheckEntry(
                                            convertJsonObject(objAlbum,
                                                    PICTURES), imageHost));

                            songEntry.setAlbumEntry(albumEntry);

                            // artist

                            ArrayList<ArtistEntry> arrArtist = new ArrayList<ArtistEntry>();
                            // Each artist field is set only when its key is present and not JSON
                            // null; otherwise the ArtistEntry keeps its own default for that
                            // field.
                            JSONObject objArtists = convertJsonObject(song,
                                    "Artists");

                            JSONArray artists = convertJsonArray(objArtists,
                                    "Artist");

                            for (int j = 0; j < artists.length(); j++) {
                                ArtistEntry artist = new ArtistEntry();
                                if (!artists.getJSONObject(j).isNull(AID)) {
                                    artist.setaId(convertString(artists.getJSONObject(j), AID));
                                }
                                if (!artists.getJSONObject(j).isNull("Name")) {
                                    artist.setName(convertString(artists.getJSONObject(j), "Name"));
                                }
                                if (!artists.getJSONObject(j).isNull(PICTURES)) {
                                    artist.setPicturesExistCheckEntry(
                                            new PicturesExistCheckEntry(convertJsonObject(artists.getJSONObject(j), PICTURES), imageHost)
                                    );
                                }

                                arrArtist.add(artist);
                            }
                            songEntry.setArtistEntrys(arrArtist);

                            // Every song built from favorites is typed as "Streaming".
                            songEntry.setType("Streaming");

                            // MP3 array positions are read by index: 0 fills the 192k fields, 1
                            // the 320k fields and 2 the aac64k fields. JSONArray.isNull is true
                            // for an index past the end, so an array of two elements fills only
                            // the 192k and 320k fields.
                            if (!convertJsonArray(
                                    convertJsonObject(song, "MP3s"),
                                    "MP3").isNull(0)) {
                                songEntry.setMD5192k(convertString((JSONObject) convertJsonArray(
                                        convertJsonObject(song, "MP3s"),
                                        "MP3").get(0), MD5));
                                songEntry.setFileSize192k(convertString((JSONObject) convertJsonArray(
                                        convertJsonObject(song, "MP3s"),
                                        "MP3").get(0), FILE_SIZE));
                            }
                            if (!convertJsonArray(
                                    convertJsonObject(song, "MP3s"),
                                    "MP3").isNull(1)) {
                                songEntry.setMD5320k(convertString((JSONObject) convertJsonArray(
                                        convertJsonObject(song, "MP3s"),
                                        "MP3").get(1), MD5));
                                songEntry.setFileSize320k(convertString((JSONObject) convertJsonArray(
                                        convertJsonObject(song, "MP3s"),
                                        "MP3").get(1), FILE_SIZE));
                            }
                            if (!convertJsonArray(
                                    convertJsonObject(song, "MP3s"),
                                    "MP3").isNull(2)) {
                                songEntry.setMD5aac64k(convertString((JSONObject) convertJsonArray(
                                        convertJsonObject(song, "MP3s"),
                                        "MP3").get(2), MD5));
                                songEntry.setFileSizeaac64k(convertString((JSONObject) convertJsonArray(
                                        convertJsonObject(song, "MP3s"),
                                        "MP3").get(2), FILE_SIZE));
                            }

                            // Only the first element of the MusicVideo array is used; when that
                            // array is empty the song keeps no music video entry.
                            JSONObject objectMusicVideos = convertJsonObject(song, MusicVideos);
                            if (objectMusicVideos != null) {
                                JSONArray arrayMusicVideo = convertJsonArray(objectMusicVideos, MusicVideo);
                                if (arrayMusicVideo.length() > 0) {
                                    JSONObject objMusicVideo = arrayMusicVideo.optJSONObject(0);
                                    MusicVideoEntry musicVideoEntry = new MusicVideoEntry();
                                    musicVideoEntry.setUrl(convertString(objMusicVideo, URL));
                                    musicVideoEntry.setMvkey(convertString(objMusicVideo, MVKEY));
                                    musicVideoEntry.setAdult(StringUtils
                                            .convertBolType(convertString(
                                                    objMusicVideo, ADULT)));
                                    songEntry.setMusicVideoEntry(musicVideoEntry);
                                }
                            }

                            arrSongList.add(songEntry);
                        } else if (convertString(item, "Ktype").equals(TID)) {
                            // A TID item becomes an album whose only artist is built from the
                            // album's "ArtistName" string, with no artist id or pictures.
                            AlbumEntry albumEntry = new AlbumEntry();

                            JSONObject album = convertJsonObject(item,
                                    "Album");

                            albumEntry.settId(convertString(album, TID));

                            albumEntry.setName(convertString(album,
                                    "Name"));

                            // image
                            albumEntry
                                    .setPicturesExistCheckEntry(new PicturesExistCheckEntry(
                                            convertJsonObject(album, PICTURES),
                                            imageHost));

                            ArrayList<ArtistEntry> arr = new ArrayList<ArtistEntry>();
                            ArtistEntry artist = new ArtistEntry();
                            artist.setName(convertString(album,
                                    "ArtistName"));
                            arr.add(artist);
                            albumEntry.setArtistEntrys(arr);

                            arrAlbumList.add(albumEntry);
                        } else if (convertString(item, "Ktype").equals(AID)) {
                            // An AID item becomes an artist with id, name and pictures.
                            ArtistEntry artistEntry = new ArtistEntry();

                            JSONObject artist = convertJsonObject(item,
                                    "Artist");

                            artistEntry.setaId(convertString(artist,
                                    AID));

                            artistEntry.setName(convertString(artist,
                                    "Name"));

                            // image
                            artistEntry
                                    .setPicturesExistCheckEntry(new PicturesExistCheckEntry(
                                            convertJsonObject(artist, PICTURES),
                                            imageHost));

                            arrArtistList.add(artistEntry);

                        } else if (convertString(item, "Ktype").equals(PID)) {
                            // A PID item becomes a playlist entry holding name, nickname and
                            // numeric id.
                            JSONObject playlist = convertJsonObject(item,
                                    "Playlist");
                            MyCollectionListData list = new MyCollectionListData();
                            list.setPlaylistName(convertString(playlist,
                                    "PlaylistName"));
                            list.setNickname(convertString(playlist,
                                    "NickName"));
                            // The PID string is parsed as a decimal integer, so it must hold
                            // digits only; for example "1024" gives 1024.
                            list.setPid(Integer.valueOf(convertString(
                                    playlist, PID)));

                            JSONObject album = convertJsonObject(playlist,
                                    "Album");
                            AlbumEntry albumEntry = new AlbumEntry();
                            albumEntry.settId(convertString(album, TID));
                            albumEntry.setName(convertString(album,
                                    "Name"));
                            albumEntry.setUrl(convertString(album,
                                    "URI"));
                            albumEntry
                                    .setPicturesExistCheckEntry(new PicturesExistCheckEntry(
                                            convertJsonObject(album, PICTURES),
                                            imageHost));
                            arrPlaylist.add(list);


                        } else if (convertString(item, "Ktype").equals(CID)) {
                            // A CID item becomes a theme music card; its song list is filled only
                            // when the card has a "Songs" object.
                            JSONObject card = convertJsonObject(item, "MusicCard");

                            ThemeMusicEntry cardEntry = new ThemeMusicEntry();

                            cardEntry.setPlaylistId(
                                    convertString(card, "PlaylistId"));
                            cardEntry.setPlaylistName(
                                    convertString(card, "PlaylistName"));
                            cardEntry.setJacketURL(
                                    convertString(card, "ImageUrl"));
                            cardEntry.setUpdateDate(
                                    convertString(card, "UpdateDate"));
                            cardEntry.setDjImage(
                                    convertString(card, "DjImage"));
                            cardEntry.setDescription(
                                    convertString(card, "DjIntroduction"));

                            if (card.optJSONObject(SONGS) != null) {
                                SongsEntry songsEntry = cardEntry.getSongsEntry();
                                // extractSongs sets the total count on this SongsEntry as a side
                                // effect and returns the list that is then stored back into it.
                                songsEntry.setSongEntrys(extractSongs(songsEntry, card));
                            }

                            arrCardlist.add(cardEntry);

                        } else if (convertString(item, "Ktype").equals(PADOKID)) {
                            // A PADOKID item is read the same way as a KID song, but the result
                            // goes into the separate list passed to setPadoList.
                            JSONObject padoSong = convertJsonObject(item, "Song");
                            SongEntry songEntry = new SongEntry();

                            songEntry.setKid(convertString(padoSong, KID));
                            songEntry.setName(convertString(padoSong,
                                    "Name"));

                            if ("true".equals(convertString(padoSong, ADULT))) {
                                songEntry.setAdult(true);
                            } else {
                                songEntry.setAdult(false);
                            }
                            if ("true".equals(convertString(padoSong,
                                    "IsEML"))) {
                                songEntry.setEml(true);
                            } else {
                                songEntry.setEml(false);
                            }

                            JSONObject objServiceSetting = convertJsonObject(
                                    padoSong, SERVICE_SETTING);
                            extractServiceSetting(objServiceSetting, songEntry);

                            AlbumEntry albumEntry = new AlbumEntry();
                            JSONObject objAlbum = convertJsonObject(padoSong, "Album");

                            albumEntry.settId(convertString(objAlbum, TID));
                            albumEntry.setName(convertString(objAlbum,
                                    "Name"));
                            albumEntry.setUrl(convertString(objAlbum,
                                    "URI"));

                            // image
                            albumEntry.setPicturesExistCheckEntry(new PicturesExistCheckEntry(
                                            convertJsonObject(objAlbum, PICTURES), imageHost));

                            songEntry.setAlbumEntry(albumEntry);

                            // artist

                            ArrayList<ArtistEntry> arrArtist = new ArrayList<ArtistEntry>();
                            JSONObject objArtists = convertJsonObject(padoSong, "Artists");

                            JSONArray artists = convertJsonArray(objArtists,
                                    "Artist");

                            for (int j = 0; j < artists.length(); j++) {
                                ArtistEntry artist = new ArtistEntry();
                                if (!artists.getJSONObject(j).isNull(AID)) {
                                    artist.setaId(convertString(artists.getJSONObject(j), AID));
                                }
                                if (!artists.getJSONObject(j).isNull("Name")) {
                                    artist.setName(convertString(artists.getJSONObject(j), "Name"));
                                }
                                if (!artists.getJSONObject(j).isNull(PICTURES)) {
                                    artist.setPicturesExistCheckEntry(
                                            new PicturesExistCheckEntry(convertJsonObject(artists.getJSONObject(j), PICTURES), imageHost)
                                    );
                                }
                                arrArtist.add(artist);
                            }
                            songEntry.setArtistEntrys(arrArtist);

                            songEntry.setType("Streaming");

                            if (!convertJsonArray(
                                    convertJsonObject(padoSong, "MP3s"),
                                    "MP3").isNull(0)) {
                                songEntry.setMD5192k(
                                        convertString((JSONObject) convertJsonArray(
                                                convertJsonObject(padoSong, "MP3s"),
                                                "MP3").get(0), MD5));
                                songEntry.setFileSize192k(convertString((JSONObject) convertJsonArray(
                                        convertJsonObject(padoSong, "MP3s"),
                                        "MP3").get(0), FILE_SIZE));
                            }
                            if (!convertJsonArray(
                                    convertJsonObject(padoSong, "MP3s"),
                                    "MP3").isNull(1)) {
                                songEntry.setMD5320k(
                                        convertString((JSONObject) convertJsonArray(
                                                convertJsonObject(padoSong, "MP3s"),
                                                "MP3").get(1), MD5));
                                songEntry.setFileSize320k(convertString((JSONObject) convertJsonArray(
                                        convertJsonObject(padoSong, "MP3s"),
                                        "MP3").get(1), FILE_SIZE));
                            }
                            if (!convertJsonArray(
                                    convertJsonObject(padoSong, "MP3s"),
                                    "MP3").isNull(2)) {
                                songEntry.setMD5aac64k(
                                        convertString((JSONObject) convertJsonArray(
                                                convertJsonObject(padoSong, "MP3s"),
                                                "MP3").get(2), MD5));
                                songEntry.setFileSizeaac64k(convertString((JSONObject) convertJsonArray(
                                        convertJsonObject(padoSong, "MP3s"),
                                        "MP3").get(2), FILE_SIZE));
                            }

                            JSONObject objectMusicVideos = convertJsonObject(padoSong, MusicVideos);
                            if (objectMusicVideos != null) {
                                JSONArray arrayMusicVideo = convertJsonArray(objectMusicVideos, MusicVideo);
                                if (arrayMusicVideo.length() > 0) {
                                    JSONObject objMusicVideo = arrayMusicVideo.optJSONObject(0);
                                    MusicVideoEntry musicVideoEntry = new MusicVideoEntry();
                                    musicVideoEntry.setUrl(convertString(objMusicVideo, URL));
                                    musicVideoEntry.setMvkey(convertString(objMusicVideo, MVKEY));
                                    musicVideoEntry.setAdult(StringUtils
                                            .convertBolType(convertString(
                                                    objMusicVideo, ADULT)));
                                    songEntry.setMusicVideoEntry(musicVideoEntry);
                                }
                            }

                            arrPadoSongList.add(songEntry);
                        }
                    }

                    // Cards are wrapped in a single MusicCardEntry rather than stored on the entry
                    // as a bare list.
                    musicCardEntry.setArrThemeMusic(arrCardlist);

                    // All six lists are set even when empty, so after success the caller gets
                    // empty lists rather than nulls.
                    entry.setSongList(arrSongList);
                    entry.setAlbumList(arrAlbumList);
                    entry.setArtistList(arrArtistList);
                    entry.setPlaylistList(arrPlaylist);
                    entry.setMusicCardEntry(musicCardEntry);
                    entry.setPadoList(arrPadoSongList);
                } else {
                    // A non-zero error code discards the entry, including the ResultEntry already
                    // stored on it, so the caller sees only null.
                    entry = null;
                }
            } catch (JSONException e) {
                // On a JSONException the partly built entry is returned; which lists it holds
                // depends on where parsing stopped.
                Logger.error(e);
            }
        }
        return entry;
    }

    /**
     * Fills a song's service flag, filter and ServiceSettingsEntry from ServiceSetting's nested
     * object. Any exception is logged and swallowed, so fields set before the failure stay set and
     * the rest keep their defaults.
     */
    private void extractServiceSetting(JSONObject objServiceSetting,
                                       SongEntry songEntry) {
        try {
            // A missing nested object gives an empty object, so the flag and filter are then read
            // from "" values.
            JSONObject objSoribada = convertJsonObject(objServiceSetting, SORIBADA);
            songEntry.setService(StringUtils.convertBolType(convertString(objSoribada, IS_SERVICE)));
            songEntry.setFilter(convertString(objSoribada, FILTER));

            // The whole nested object is handed to ServiceSettingsEntry, which reads its own
            // fields from it.
            ServiceSettingsEntry serviceSettingsEntry = new ServiceSettingsEntry(objSoribada);

            songEntry.setServiceSettingsEntry(serviceSettingsEntry);

        } catch (Exception e) {
            Logger.error(e);
        }
    }

    /**
     * Builds the songs of a music card from its "Songs" object. Unlike converter, each song gets
     * exactly one ArtistEntry that merges all of its artists. The total count is also stored on
     * the given SongsEntry. A JSONException from getJSONObject on an array element is passed up to
     * converter.
     */
    private ArrayList<SongEntry> extractSongs(SongsEntry songsEntry, JSONObject object) throws JSONException {
        ArrayList<SongEntry> songEntrys = new ArrayList<>();
        JSONObject objSongs = convertJsonObject(object, SONGS);
        // optInt gives 0 when TotalCnt is missing or not numeric.
        songsEntry.setTotalCount(objSongs.optInt(TOTAL_CNT));

        JSONArray arrSong = convertJsonArray(objSongs, SONG);
        // The image host here comes from Songs.URI.Image inside the card, not from the Favorites
        // block, and stays null when absent.
        JSONObject imageHostObject = null;
        if (objSongs.optJSONObject("URI") != null) {
            imageHostObject = objSongs.optJSONObject("URI").optJSONObject("Image");
        }

        // These locals are reassigned on every iteration; each song still gets new entry, album
        // and artist objects, so nothing is shared between songs.
        SongEntry entry;
        ArrayList<ArtistEntry> artistEntrys;
        AlbumEntry albumEntry;
        JSONObject objAlbum;
        ArtistEntry artistEntry;
        JSONObject objPictures;
        JSONObject objArtists;
        JSONArray arrArtist;
        String aid, artistNames;
        int cntArtist;

        int cntSong = arrSong.length();
        for (int i = 0; i < cntSong; i++) {
            entry = new SongEntry();
            entry.setKid(convertString(arrSong.getJSONObject(i), KID));
            entry.setName(convertString(arrSong.getJSONObject(i), "Name"));
            // optBoolean is true for a JSON true or for the string "true" in any letter case, and
            // false when the key is missing.
            entry.setAdult(arrSong.optJSONObject(i).optBoolean(ADULT));
            // This reads the key "Eml", while converter reads "IsEML".
            entry.setEml(arrSong.getJSONObject(i).optBoolean("Eml"));
            entry.setType("Streaming");
            JSONObject objServiceSetting = convertJsonObject(arrSong.getJSONObject(i), SERVICE_SETTING);
            extractServiceSetting(objServiceSetting, entry);

            albumEntry = new AlbumEntry();
            objAlbum = convertJsonObject(arrSong.getJSONObject(i), "Album");
            albumEntry.settId(convertString(objAlbum, TID));
            albumEntry.setName(convertString(objAlbum, "Name"));
            objPictures = convertJsonObject(objAlbum, PICTURES);
            albumEntry.setPicturesExistCheckEntry(new PicturesExistCheckEntry(objPictures, imageHostObject));
            entry.setAlbumEntry(albumEntry);

            objArtists = convertJsonObject(arrSong.getJSONObject(i), "Artists");
            arrArtist = convertJsonArray(objArtists, "Artist");
            // One ArtistEntry stands for all of the song's artists.
            artistEntry = new ArtistEntry();
            cntArtist = arrArtist.length();
            aid = "";
            artistNames = "";
            // The id comes from the first artist only, and the names are joined with " & "; for
            // example, artists named A, B and C give "A & B & C" with A's AID. With no artists,
            // both the id and the name stay "".
            for (int j = 0; j < cntArtist; j++) {
                if (j == 0) {
                    aid = convertString(arrArtist.getJSONObject(j), AID);
                    artistNames = convertString(arrArtist.getJSONObject(j), "Name");
                } else {
                    artistNames = new StringBuilder(artistNames)
                            .append(" & ")
                            .append(convertString(arrArtist.getJSONObject(j), "Name")).toString();
                }
            }
            artistEntry.setaId(aid);
            artistEntry.setName(artistNames);
            // Pictures come from the first artist; when there is none, an empty object is passed
            // so PicturesExistCheckEntry still receives an object.
            artistEntry.setPicturesExistCheckEntry(
                    new PicturesExistCheckEntry(
                            convertJsonObject(cntArtist > 0 ? arrArtist.getJSONObject(0) : new JSONObject(), PICTURES),
                            imageHostObject));
            artistEntrys = new ArrayList<>();
            artistEntrys.add(artistEntry);
            entry.setArtistEntrys(artistEntrys);

            // As in converter, only the first music video is kept.
            JSONObject objectMusicVideos = convertJsonObject(arrSong.getJSONObject(i), MusicVideos);
            if (objectMusicVideos != null) {
                JSONArray arrayMusicVideo = convertJsonArray(objectMusicVideos, MusicVideo);
                if (arrayMusicVideo.length() > 0) {
                    JSONObject objMusicVideo = arrayMusicVideo.optJSONObject(0);
                    MusicVideoEntry musicVideoEntry = new MusicVideoEntry();
                    musicVideoEntry.setUrl(convertString(objMusicVideo, URL));
                    musicVideoEntry.setMvkey(convertString(objMusicVideo, MVKEY));
                    musicVideoEntry.setAdult(StringUtils
                            .convertBolType(convertString(objMusicVideo, ADULT)));
                    entry.setMusicVideoEntry(musicVideoEntry);
                }
            }

            songEntrys.add(entry);
        }
        return songEntrys;
    }

    /**
     * Returns the string under the key, or "" when the key is missing or holds JSON null. A
     * JSONException is logged and also gives "". The input object must not be null.
     */
    @Override
    public String convertString(JSONObject jsonObj, String key) {
        String val = "";
        try {
            // isNull covers both a missing key and an explicit JSON null, so neither reaches
            // getString.
            if (!jsonObj.isNull(key)) {
                val = jsonObj.getString(key);
            }
        } catch (JSONException e) {
            Logger.error(e);
        }
        return val;
    }

    /**
     * Returns the object under the key, or a new empty JSONObject when the key is absent. A key
     * that holds JSON null or a non-object value makes getJSONObject throw; the error is logged
     * and the empty object is returned. The input object must not be null.
     */
    @Override
    public JSONObject convertJsonObject(JSONObject jsonObj, String key) {
        JSONObject jsonObject = new JSONObject();
        try {
            if (jsonObj.has(key)) {
                jsonObject = jsonObj.getJSONObject(key);
            }
        } catch (JSONException e) {
            Logger.error(e);
        }
        return jsonObject;
    }

    /**
     * Returns the array under the key, or a new empty JSONArray when the key is absent or its
     * value is not an array; any JSONException is logged. Callers can therefore loop over length()
     * without a null check.
     */
    @Override
    public JSONArray convertJsonArray(JSONObject jsonObj, String key) {
        JSONArray array = new JSONArray();
        try {
            if (jsonObj.has(key)) {
                array = jsonObj.getJSONArray(key);
            }
        } catch (JSONException e) {
            Logger.error(e);
        }
        return array;
    }

    /**
     * Reads the first three names in ResultEntry.keys as the error code, message and response
     * type, in that order. Each one is "" when missing, so an empty Result object gives an error
     * code of "".
     */
    @Override
    public ResultEntry resposeResult(JSONObject jsonObj) {
        ResultEntry result = new ResultEntry();

        String[] keys = ResultEntry.keys;

        result.setErrorCode(convertString(jsonObj, keys[0]));
        result.setMessage(convertString(jsonObj, keys[1]));
        result.setResponseType(convertString(jsonObj, keys[2]));

        return result;
    }
}
