/*
 * Turns a JSON album-detail response into an AlbumEntry. converter parses the text and reads the
 * Result block through resposeResult. Only when its error code is "0" does it pass the Album
 * object to extractAlbum. extractAlbum fills the album's own fields and hands each nested list to
 * an extract* helper, which writes into the AlbumEntry or SongEntry it is given. The three
 * convert* helpers return an empty string, object or array for absent keys, so chained lookups
 * need no null checks and a missing section just yields an empty list. Errors are logged and
 * swallowed at each level, so the caller always gets an AlbumEntry, possibly only partly filled.
 */
package com.samsung.music.converter;

import com.samsung.music.connection.BaseConverter;
import com.samsung.music.connection.BaseMessage;
import com.samsung.music.model.entry.AlbumEntry;
import com.samsung.music.model.entry.ArtistEntry;
import com.samsung.music.model.entry.CompanyEntry;
import com.samsung.music.model.entry.GenreEntry;
import com.samsung.music.model.entry.MP3Entry;
import com.samsung.music.model.entry.MusicVideoEntry;
import com.samsung.music.model.entry.PictureEntry;
import com.samsung.music.model.entry.ResultEntry;
import com.samsung.music.model.entry.ServiceSettingsEntry;
import com.samsung.music.model.entry.SongEntry;
import com.samsung.music.model.entry.SongsEntry;
import com.samsung.music.utils.Logger;
import com.samsung.music.utils.StringUtils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class AlbumInfoConverter implements BaseConverter {
    /**
     * Key names looked up in the response JSON; each value is the exact, case-sensitive key, so
     * changing a value changes which field is read.
     */
    private final String RESULT = "Result";
    // Album Tag
    private final String ALBUM = "Album";
    private final String TID = "TID";
    private final String NAME = "Name";
    private final String URL = "URL";
    private final String ARTISTS = "Artists";
    private final String ARTIST = "Artist";
    private final String AID = "AID";
    private final String GENRES = "Genres";
    private final String GENRE = "Genre";
    private final String CODE = "Code";
    private final String TEXT = "Text";
    private final String RELEASE_DATE = "ReleaseDate";
    private final String PICTURES = "Pictures";
    private final String PICTURE = "Picture";
    private final String PUBLISHERS = "Publishers";
    private final String COMPANY = "Company";
    private final String REVIEW = "Review";
    private final String LYRICS = "Lyrics";
    private final String SYNC_LYRICS = "SyncLyrics";
    private final String CONTENT = "Content";
    private final String SERVICE_SETTING = "ServiceSetting";
    /**
     * Value is the key of the nested object inside ServiceSetting from which extractServiceSetting
     * reads isService and filter; go by the value, not the constant's name.
     */
    private final String SORIBADA = "samsung";
    private final String IS_SERVICE = "isService";
    private final String FILTER = "filter";
    private final String SONGS = "Songs";
    private final String SONG = "Song";
    private final String KID = "KID";
    private final String HIT = "Hit";
    private final String TRACK_NO = "TrackNo";
    private final String MP3S = "MP3s";
    private final String MP3 = "MP3";
    private final String MD5 = "MD5";
    private final String MP3_SIZE = "Size";
    private final String ADULT = "Adult";
    private final String TOTAL_PLAYCOUNT = "total_playcount";
    private final String UNIQUE_LISTENERS = "unique_listeners";

    private final String MusicVideo = "MusicVideo";
    private final String MVKEY = "MVKEY";

    /**
     * Returns an AlbumEntry whose ResultEntry reports the outcome. A null message gets system code
     * "-1" and is not parsed. Otherwise the root wrapper object is unwrapped and its Result block
     * becomes the ResultEntry. The album itself is extracted only when the error code is exactly
     * "0".
     */
    @Override
    public BaseMessage converter(Object message) {
        AlbumEntry albumEntry = new AlbumEntry();
        ResultEntry resultEntry;
        try {
            resultEntry = new ResultEntry();
            if (message == null) {
                resultEntry.setSystemCode("-1");
                albumEntry.setResultEntry(resultEntry);
            } else {
                // nextValue yields whatever the top-level JSON value is. A top-level array or
                // string makes this cast throw, and the catch below logs it, leaving an AlbumEntry
                // with no ResultEntry set.
                JSONObject jsonObject = (JSONObject) new JSONTokener(message.toString()).nextValue();
                JSONObject jSoribadaApiResponse = convertJsonObject(jsonObject, "SoribadaApiResponse");
                JSONObject jResult = convertJsonObject(jSoribadaApiResponse, RESULT);

                resultEntry = resposeResult(jResult);
                albumEntry.setResultEntry(resultEntry);
                // convertString gives "" for a missing or null code, so a response without an
                // error code counts as failed and no album fields are read.
                if (resultEntry.getErrorCode().equals("0")) {
                    JSONObject objAlbum = convertJsonObject(jSoribadaApiResponse, ALBUM);
                    extractAlbum(objAlbum, albumEntry);
                }
            }
        } catch (Exception e) {
            // A failure is only logged; the possibly half-filled albumEntry is still returned, so
            // callers must check its ResultEntry.
            Logger.error(e);
        }

        return albumEntry;
    }

    /**
     * Copies album fields and nested lists into albumEntry. TID and Name must be set before
     * extractSongs, which copies them from albumEntry into each song's album stub. One try covers
     * every step, so an exception here stops all remaining fields, although each extract* helper
     * also catches its own errors.
     */
    private void extractAlbum(JSONObject objAlbum, AlbumEntry albumEntry) {
        try {
            albumEntry.settId(convertString(objAlbum, TID));
            albumEntry.setName(convertString(objAlbum, NAME));
            albumEntry.setUnique_listeners(convertString(objAlbum, UNIQUE_LISTENERS));
            albumEntry.setTotal_playcount(convertString(objAlbum, TOTAL_PLAYCOUNT));

            // An absent Artists key yields an empty object and then an empty array, so the album
            // gets an empty artist list rather than none.
            JSONObject objArtists = convertJsonObject(objAlbum, ARTISTS);
            JSONArray arrArtist = convertJsonArray(objArtists, ARTIST);
            ArrayList<ArtistEntry> artistEntrys = new ArrayList<ArtistEntry>();
            extractArtists(arrArtist, artistEntrys);
            // The list is attached after extractArtists returns, so artists parsed before a
            // failure inside it are kept.
            albumEntry.setArtistEntrys(artistEntrys);

            JSONObject objGenres = convertJsonObject(objAlbum, GENRES);
            JSONArray arrGenre = convertJsonArray(objGenres, GENRE);
            extractGenre(arrGenre, albumEntry);

            // The release date is stored as the number StringUtils.convertLong makes from the
            // string value.
            albumEntry.setReleaseDate(StringUtils.convertLong(convertString(objAlbum, RELEASE_DATE)));

            JSONObject objPictures = convertJsonObject(objAlbum, PICTURES);
            JSONArray arrPicture = convertJsonArray(objPictures, PICTURE);
            extractPictures(arrPicture, albumEntry);

            JSONObject objPublishers = convertJsonObject(objAlbum, PUBLISHERS);
            JSONArray arrCompany = convertJsonArray(objPublishers, COMPANY);
            extractCompany(arrCompany, albumEntry);

            albumEntry.setReview(convertString(objAlbum, REVIEW));

            JSONObject objSongs = convertJsonObject(objAlbum, SONGS);
            JSONArray arrSong = convertJsonArray(objSongs, SONG);
            extractSongs(arrSong, albumEntry);

        } catch (Exception e) {
            Logger.error(e);
        }
    }

    /**
     * Builds one MP3Entry per element, holding its MD5 and Size. The list is attached only after
     * the whole loop succeeds, so an exception on any element means setMp3Entrys is never called.
     */
    private void extractMP3(JSONArray arrMP3, SongEntry songEntry) {
        try {
            ArrayList<MP3Entry> mp3Entrys = new ArrayList<MP3Entry>();
            for (int j = 0; j < arrMP3.length(); j++) {
                MP3Entry mp3Entry = new MP3Entry();
                JSONObject objMP3 = arrMP3.getJSONObject(j);

                mp3Entry.setMD5(convertString(objMP3, MD5));
                mp3Entry.setSize(StringUtils.convertInt(convertString(objMP3, MP3_SIZE)));
                mp3Entrys.add(mp3Entry);
            }
            songEntry.setMp3Entrys(mp3Entrys);
        } catch (Exception e) {
            Logger.error(e);
        }
    }

    /**
     * Builds a SongEntry per element of the Song array and attaches them to albumEntry inside a
     * new SongsEntry. The list is attached only after the loop. An exception in any song therefore
     * sets the songs entry to null and discards songs already parsed.
     */
    private void extractSongs(JSONArray arrSong, AlbumEntry albumEntry) {
        SongsEntry songsEntry = new SongsEntry();
        ArrayList<SongEntry> songEntrys = new ArrayList<SongEntry>();
        try {
            for (int i = 0; i < arrSong.length(); i++) {
                SongEntry songEntry = new SongEntry();
                JSONObject objSong = arrSong.getJSONObject(i);

                songEntry.setKid(convertString(objSong, KID));
                songEntry.setTrackNo(convertString(objSong, TRACK_NO));
                songEntry.setName(convertString(objSong, NAME));
                // A true Hit marks the album's title song. With several hits, the last one in
                // array order wins, because each call to setTitleSong overwrites the previous one.
                boolean isHit = StringUtils.convertBolType(convertString(objSong, HIT));
                if (isHit) {
                    albumEntry.setTitleSong(convertString(objSong, NAME));
                }
                songEntry.setTitleSong(StringUtils.convertBolType(convertString(objSong, HIT)));

                // This artist list is filled now but attached to the song only after the MP3,
                // lyric and adult steps.
                ArrayList<ArtistEntry> artistEntrys = new ArrayList<ArtistEntry>();
                JSONObject objArtistEntry = convertJsonObject(objSong, ARTISTS);
                JSONArray arrArtistEntrys = convertJsonArray(objArtistEntry, ARTIST);
                extractArtists(arrArtistEntrys, artistEntrys);

                JSONObject objMP3s = convertJsonObject(objSong, MP3S);
                JSONArray arrMP3 = convertJsonArray(objMP3s, MP3);
                extractMP3(arrMP3, songEntry);

                extractLyrics(objSong, songEntry);
                extractSyncLyrics(objSong, songEntry);

                songEntry.setAdult(StringUtils.convertBolType(convertString(objSong, ADULT)));

                // optBoolean yields false when Eml is absent.
                songEntry.setEml(objSong.optBoolean("Eml"));

                songEntry.setArtistEntrys(artistEntrys);

                JSONObject objServiceSetting = convertJsonObject(objSong, SERVICE_SETTING);
                extractServiceSetting(objServiceSetting, songEntry);

                // Every song from this response is typed as streaming.
                songEntry.setType("Streaming");
                // The MP3 array is read by position: index 0 fills the 192k fields, 1 the 320k
                // fields and 2 the AAC 64k fields. isNull is true for an index past the end, so a
                // two-element array fills only the 192k and 320k fields. Each element is cast to
                // JSONObject; a non-object element throws, and the whole songs entry becomes null.
                if (convertJsonArray(convertJsonObject(objSong, MP3S), MP3).isNull(0) == false) {
                    songEntry.setMD5192k(convertString((JSONObject) convertJsonArray(convertJsonObject(objSong, MP3S), MP3).get(0),
                            MD5));
                    songEntry.setFileSize192k(convertString((JSONObject) convertJsonArray(convertJsonObject(objSong, MP3S), MP3).get(0),
                            "Size"));
                }
                if (convertJsonArray(convertJsonObject(objSong, MP3S), MP3).isNull(1) == false) {
                    songEntry.setMD5320k(convertString((JSONObject) convertJsonArray(convertJsonObject(objSong, MP3S), MP3).get(1),
                            MD5));
                    songEntry.setFileSize320k(convertString((JSONObject) convertJsonArray(convertJsonObject(objSong, MP3S), MP3).get(1),
                            "Size"));
                }
                if (convertJsonArray(convertJsonObject(objSong, MP3S), MP3).isNull(2) == false) {
                    songEntry.setMD5aac64k(convertString((JSONObject) convertJsonArray(convertJsonObject(objSong, MP3S), MP3).get(2),
                            MD5));
                    songEntry.setFileSizeaac64k(convertString((JSONObject) convertJsonArray(convertJsonObject(objSong, MP3S), MP3).get(2),
                            "Size"));
                }
                // Each song gets a fresh AlbumEntry holding only the album's TID and name, not a
                // reference to the parent albumEntry. These values exist only because extractAlbum
                // set them before calling this method.
                AlbumEntry album = new AlbumEntry();
                album.settId(albumEntry.gettId());
                album.setName(albumEntry.getName());
                songEntry.setAlbumEntry(album);

                // Without a MusicVideo object the lookup gives an empty object, so the entry is
                // still created, with empty url and mvkey strings.
                JSONObject musicVideoObj = convertJsonObject(objSong, MusicVideo);
                MusicVideoEntry musicVideoEntry = new MusicVideoEntry();
                musicVideoEntry.setUrl(convertString(musicVideoObj, URL));
                musicVideoEntry.setMvkey(convertString(musicVideoObj, MVKEY));
                musicVideoEntry.setAdult(StringUtils.convertBolType(convertString(musicVideoObj, ADULT)));
                songEntry.setMusicVideoEntry(musicVideoEntry);

                songEntrys.add(songEntry);
            }
            songsEntry.setSongEntrys(songEntrys);
            albumEntry.setSongsEntry(songsEntry);
        } catch (Exception e) {
            Logger.error(e);
            // Null, not a partial list, marks that song parsing failed.
            albumEntry.setSongsEntry(null);
        }
    }

    /**
     * Stores the Content string of the Lyrics object; a missing Lyrics object or Content key
     * leaves the lyrics as an empty string. A failure is logged twice: once through Logger.error
     * and once under a fixed tag with the message.
     */
    private void extractLyrics(JSONObject objSong, SongEntry songEntry) {
        try {
            JSONObject objLyrics = convertJsonObject(objSong, LYRICS);
            songEntry.setLyrics(convertString(objLyrics, CONTENT));
        } catch (Exception e) {
            Logger.error(e);
            Logger.e("winkme", e.getMessage());
        }
    }

    /**
     * Works the same as extractLyrics but reads the SyncLyrics object into the song's sync-lyrics
     * field.
     */
    private void extractSyncLyrics(JSONObject objSong, SongEntry songEntry) {
        try {
            JSONObject objSyncLyrics = convertJsonObject(objSong, SYNC_LYRICS);
            songEntry.setSyncLyrics(convertString(objSyncLyrics, CONTENT));
        } catch (Exception e) {
            Logger.error(e);
            Logger.e("winkme", e.getMessage());
        }
    }

    /**
     * Reads the service flag and filter from the object stored under the SORIBADA key inside
     * ServiceSetting. That same object is also passed whole to ServiceSettingsEntry. With no
     * ServiceSetting, both lookups give empty objects, so the flag and filter are converted from
     * empty strings.
     */
    private void extractServiceSetting(JSONObject objServiceSetting, SongEntry songEntry) {
        try {
            JSONObject objSoribada = convertJsonObject(objServiceSetting, SORIBADA);
            songEntry.setService(StringUtils.convertBolType(convertString(objSoribada, IS_SERVICE)));
            songEntry.setFilter(convertString(objSoribada, FILTER));
            ServiceSettingsEntry serviceSettingsEntry = new ServiceSettingsEntry(objSoribada);
            songEntry.setServiceSettingsEntry(serviceSettingsEntry);

        } catch (Exception e) {
            Logger.error(e);
        }
    }

    /**
     * Collects publisher names. As in the other list helpers, the setter is called only if every
     * element parses.
     */
    private void extractCompany(JSONArray arrCompany, AlbumEntry albumEntry) {
        ArrayList<CompanyEntry> companyEntrys = new ArrayList<CompanyEntry>();
        try {
            for (int i = 0; i < arrCompany.length(); i++) {
                CompanyEntry companyEntry = new CompanyEntry();
                JSONObject objCompany = arrCompany.getJSONObject(i);

                companyEntry.setName(convertString(objCompany, NAME));
                companyEntrys.add(companyEntry);
            }
            albumEntry.setCompanyEntrys(companyEntrys);
        } catch (Exception e) {
            Logger.error(e);
        }
    }

    /**
     * Appends to the caller's list instead of returning a new one, so on failure the entries added
     * before the bad element remain in it.
     */
    private void extractArtists(JSONArray arrArtist, ArrayList<ArtistEntry> artistEntrys) {
        try {
            for (int k = 0; k < arrArtist.length(); k++) {
                ArtistEntry artistEntry = new ArtistEntry();
                JSONObject objArtist = arrArtist.getJSONObject(k);

                artistEntry.setaId(convertString(objArtist, AID));
                artistEntry.setName(convertString(objArtist, NAME));
                artistEntrys.add(artistEntry);
            }
        } catch (Exception e) {
            Logger.error(e);
        }
    }

    /**
     * Reads URL, Width and Height of each picture as strings. Width and Height are taken from the
     * same array element as objPicture, fetched again by index.
     */
    private void extractPictures(JSONArray arrPicture, AlbumEntry albumEntry) {
        ArrayList<PictureEntry> pictureEntrys = new ArrayList<PictureEntry>();
        try {
            for (int j = 0; j < arrPicture.length(); j++) {
                PictureEntry pictureEntry = new PictureEntry();
                JSONObject objPicture = arrPicture.getJSONObject(j);

                String pictureUrl = convertString(objPicture, URL);
                pictureEntry.setWidth(convertString(arrPicture.getJSONObject(j), "Width"));
                pictureEntry.setHeight(convertString(arrPicture.getJSONObject(j), "Height"));
                pictureEntry.setUrl(pictureUrl);
                pictureEntrys.add(pictureEntry);
            }
            albumEntry.setPicturesEntrys(pictureEntrys);
        } catch (Exception e) {
            Logger.error(e);
        }
    }

    /**
     * Collects each genre's Code and Text; an empty or missing Genre array yields an empty list.
     */
    private void extractGenre(JSONArray arrGenre, AlbumEntry albumEntry) {
        try {
            ArrayList<GenreEntry> genreEntrys = new ArrayList<GenreEntry>();
            for (int i = 0; i < arrGenre.length(); i++) {
                JSONObject objGenre = arrGenre.getJSONObject(i);
                GenreEntry genreEntry = new GenreEntry();
                genreEntry.setCode(convertString(objGenre, CODE));
                genreEntry.setText(convertString(objGenre, TEXT));
                genreEntrys.add(genreEntry);
            }
            albumEntry.setGenreEntrys(genreEntrys);
        } catch (Exception e) {
            Logger.error(e);
        }
    }

    /**
     * Fills a ResultEntry from the Result block, taking key names from ResultEntry.keys: index 0
     * for the error code, 1 for the message and 2 for the response type. Missing keys give empty
     * strings.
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

    /**
     * Returns the value for key, or "" when the key is absent or JSON null. A JSONException from
     * getString is logged and also yields "".
     */
    @Override
    public String convertString(JSONObject jsonObj, String key) {
        String val = "";
        try {
            if (jsonObj.isNull(key) == false) {
                val = jsonObj.getString(key);
            }
        } catch (JSONException e) {
            Logger.error(e);
        }
        return val;
    }

    /**
     * Returns the child object for key, or a new empty JSONObject when the key is absent or holds
     * a non-object (the JSONException is logged). It never returns null, which lets callers chain
     * lookups such as Artists then Artist.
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
     * Same contract for arrays: a missing key or non-array value yields a new empty JSONArray, so
     * loops over the result run zero times.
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
}
