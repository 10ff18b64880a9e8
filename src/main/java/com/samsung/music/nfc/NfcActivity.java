/*
 * Sends and receives songs and playlists as NFC NDEF messages, and acts on a received one for the
 * signed-in user. On receipt, onCreate keeps the launching intent. handleNfcIntent runs once login
 * settles, from setLoginPending or onLoginFinished. It reads the MIME records, decodes each
 * serialized JSON string with parseSong or parsePlaylist, checks that the sender's country
 * matches, and then plays the song or builds a new local playlist. To send, createNdefMessage
 * turns the current playlist or playing song into JSON through objectToJson and pairs it with a
 * country record and an application record. The JSON layout that objectToJson and songsToJson
 * write is exactly what parsePlaylist and parseSong read back, so both sides must change together.
 */
package com.samsung.music.nfc;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.nfc.NdefMessage;
import android.nfc.NdefRecord;
import android.nfc.NfcAdapter;
import android.os.Build;
import android.os.Bundle;
import android.os.Parcelable;
import android.util.Log;
import android.view.Menu;
import android.widget.Toast;

import com.lanbedex.android.clientapi.util.AndroidEnvironment;
import com.lanbedex.common.clientapi.util.StreamUtils;
import com.samsung.music.MusicApplication;
import com.samsung.music.MusicHubBaseActivity;
import com.samsung.music.R;
import com.samsung.music.library.LibraryPlaylistsActivity;
import com.samsung.music.model.AriaPlaylist;
import com.samsung.music.model.AriaRplaylistSong;
import com.samsung.music.model.AriaSong;
import com.samsung.music.model.CatalogSong;
import com.samsung.music.model.MultipleCatalogSongsCollection;
import com.samsung.music.model.SongList;
import com.samsung.music.model.SongPlayRequest;
import com.samsung.music.store.IMusicDb;
import com.samsung.music.store.Callback;
import com.samsung.music.store.IMusicDb.MusicDbException;
import com.samsung.music.store.ServiceLocator;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InvalidClassException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.ObjectStreamClass;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.nio.charset.Charset;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NfcActivity extends MusicHubBaseActivity {

    /**
     * Intent that started the activity; the login callbacks carry only booleans, so
     * handleNfcIntent is rerun with this stored intent.
     */
    private Intent launchIntent = null;

    @TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Stored before super.onCreate so that launchIntent is already set while any base-class
        // code runs during creation.
        this.launchIntent = getIntent();
        super.onCreate(savedInstanceState);
        handleIntent(launchIntent);
    }

    @Override
    protected final boolean shouldRegisterListener() {
        // The listener is registered only while the activity tracker reports no current activity.
        return (app.activityTracker.getCurrentActivity() == null);
    }

    @Override
    public final void setLoginPending(boolean started) {
        super.setLoginPending(started);
        Log.i("NfcActivity", "onStartLogin : started - " + started);

        // On ICS or later the stored intent is handled once login stops being pending (started is
        // false); below ICS the activity closes without reading the intent.
        if (AndroidEnvironment.isIcsOrLater) {
            if (started == false) {
                handleNfcIntent(launchIntent);
            }
        } else {
            Log.i("NfcActivity", "onStartLogin : it's under ICS");
            finish();
        }
    }

    @Override
    public final void onLoginFinished(boolean success) {
        super.onLoginFinished(success);
        Log.i("NfcActivity", "onLoginResult : " + success);

        // Runs whether or not login succeeded; handleNfcIntent checks isLoggedIn itself and asks for
        // login again if needed.
        handleNfcIntent(launchIntent);
    }

    @Override
    public final boolean shouldHandleIntent() {
        return true;
    }

    @Override
    public final boolean isPrimaryActivity() {
        return false;
    }

    @Override
    public final int getIntentRequestCode(Intent myIntent) {
        return app.account.isSignedIn() ? -1 : 4;
    }

    /**
     * Only java.lang.String may be resolved from an NFC payload; any other class or a proxy is
     * rejected before it is built. InvalidClassException is an IOException, so in handleNfcIntent a
     * rejected class lands in the IOException branch and does not set serializationError.
     */
    private static ObjectInputStream openPayloadStream(ByteArrayInputStream in) throws IOException {
        return new ObjectInputStream(in) {
            @Override
            protected Class<?> resolveClass(ObjectStreamClass desc) throws IOException, ClassNotFoundException {
                // Strings written by writeObject are encoded directly and do not normally pass
                // through resolveClass, so a payload made of JSON strings reads without reaching
                // this check, while any serialized class descriptor does reach it.
                if (String.class.getName().equals(desc.getName())) {
                    return super.resolveClass(desc);
                }
                throw new InvalidClassException(desc.getName(), "Unexpected class in NFC payload");
            }

            @Override
            protected Class<?> resolveProxyClass(String[] interfaces) throws IOException, ClassNotFoundException {
                throw new InvalidClassException("Unexpected proxy class in NFC payload");
            }
        };
    }

    /**
     * Reads one serialized string from ois and parses it as playlist JSON. It returns null unless
     * Type is "PLAYLIST"; otherwise it builds an AriaPlaylist from the id, name, source and
     * features entries of Fields, leaving missing ones null or 0. It consumes exactly one object,
     * so the caller can read the songs string next from the same stream.
     */
    private static AriaPlaylist parsePlaylist(ObjectInputStream ois) throws IOException, ClassNotFoundException, JSONException {

        AriaPlaylist playlist = null;
        JSONObject playlistJson = new JSONObject((String) ois.readObject());
        String type = playlistJson.getString("Type");
        if (type.equals("PLAYLIST") == false) {
            return playlist;
        }

        JSONArray fieldArr = playlistJson.getJSONArray("Fields");

        if (null != fieldArr) {
            String id = null, name = null;
            int source = 0, features = 0;

            // Each Fields entry has a single key whose value is the two-object array objectToJson
            // writes, one holding "value" and one holding "type"; the value object is the one with
            // a "value" member. Example: {"name":[{"value":"Road"},{"type":"class
            // java.lang.String"}]} gives name "Road".
            for (int i = 0; i < fieldArr.length(); i++) {
                JSONObject tempObj = fieldArr.getJSONObject(i);
                JSONArray keyArr = tempObj.names();
                String key = keyArr.getString(0);

                JSONArray tempArr = tempObj.getJSONArray(key);
                JSONObject valueObj = null;
                JSONObject typeObj = null;
                for (int x = 0; x < tempArr.length(); x++) {
                    JSONObject object = tempArr.getJSONObject(x);
                    if (object.opt("value") != null) {
                        valueObj = object;
                    } else if (object.optString("type").equals("") == false) {
                        typeObj = object;
                    }
                }

                // Keys other than the four below are ignored, so extra fields from a newer sender
                // do not fail the parse.
                if (key.equals("id")) {
                    id = valueObj.optString("value");
                } else if (key.equals("name")) {
                    name = valueObj.optString("value");
                } else if (key.equals("source")) {
                    // Values travel as strings, and optInt converts a numeric string such as "3"
                    // to 3; a non-numeric string yields 0.
                    source = valueObj.optInt("value");
                } else if (key.equals("features")) {
                    features = valueObj.optInt("value");
                }
            }

            playlist = new AriaPlaylist(id, name, source, features);
        }

        return playlist;
    }

    /**
     * Builds a CatalogSong from an already parsed song object and returns null when Type is not
     * "SONG". Fields entries use the same key-to-value/type layout as in parsePlaylist. Unlisted
     * keys are ignored, and absent ones stay null for strings and 0 for numbers, e.g. a song
     * without playCount gets 0.
     */
    private static CatalogSong parseSong(JSONObject songJson) throws JSONException {

        CatalogSong song = null;
        if (songJson.getString("Type").equals("SONG") == false)
            return song;

        JSONArray fieldArr = songJson.getJSONArray("Fields");
        if (fieldArr == null) {
            return song;
        }

        String id = null, coverArtUrl = null, songTitle = null, albumTitle = null;
        String songArtist = null, releaseDate = null, discId = null, mp3URL = null;
        String previewMP3URL = null;
        int track = 0, length = 0, cut = 0, features = 0, playCount = 0;

        for (int i = 0; i < fieldArr.length(); i++) {
            JSONObject tempObj = fieldArr.getJSONObject(i);
            JSONArray keyArr = tempObj.names();
            String key = keyArr.getString(0);

            JSONArray tempArr = tempObj.getJSONArray(key);
            JSONObject valueObj = null;
            JSONObject typeObj = null;
            for (int x = 0; x < tempArr.length(); x++) {
                JSONObject object = tempArr.getJSONObject(x);
                if (object.opt("value") != null) {
                    valueObj = object;
                } else if (object.optString("type").equals("") == false) {
                    typeObj = object;
                }
            }

            if (key.equals("id")) {
                id = valueObj.optString("value");
            } else if (key.equals("coverArtUrl")) {
                coverArtUrl = valueObj.optString("value");
            } else if (key.equals("songTitle")) {
                songTitle = valueObj.optString("value");
            } else if (key.equals("albumTitle")) {
                albumTitle = valueObj.optString("value");
            } else if (key.equals("songArtist")) {
                songArtist = valueObj.optString("value");
            } else if (key.equals("track")) {
                track = valueObj.optInt("value");
            } else if (key.equals("length")) {
                length = valueObj.optInt("value");
            } else if (key.equals("releaseDate")) {
                releaseDate = valueObj.optString("value");
            } else if (key.equals("mp3URL")) {
                mp3URL = valueObj.optString("value");
            } else if (key.equals("previewMP3URL")) {
                previewMP3URL = valueObj.optString("value");
            } else if (key.equals("discId")) {
                discId = valueObj.optString("value");
            } else if (key.equals("cut")) {
                cut = valueObj.optInt("value");
            } else if (key.equals("features")) {
                features = valueObj.optInt("value");
            } else if (key.equals("playCount")) {
                playCount = valueObj.optInt("value");
            }
        }

        song = new CatalogSong(id, coverArtUrl, songTitle, albumTitle, songArtist, track, length,
                releaseDate, mp3URL, previewMP3URL, discId, cut, features, playCount);

        return song;
    }

    /**
     * Acts on the stored NFC intent only when the account is signed in. The do-while(false) lets
     * each check break to the common finish() at the end, and the two early returns also call
     * finish(), so every normally returning path closes the activity. Only MIME-media records are
     * read. A song record takes priority over a playlist record, and when several records of one
     * kind arrive, the last one parsed is used.
     */
    private void handleNfcIntent(Intent myIntent) {
        boolean isLoggedIn = app.account.isSignedIn();
        Log.i("NfcActivity", "handleIntent : isLoggedIn - " + isLoggedIn);

        if(isLoggedIn) {
            do {
                // A missing intent or a non-NDEF action leaves nothing to do; the activity just
                // finishes.
                if (myIntent == null) {
                    break;
                }

                final String action = myIntent.getAction();
                if (!NfcAdapter.ACTION_NDEF_DISCOVERED.equals(action)) {
                    break;
                }

                Parcelable[] rawMsg = myIntent.getParcelableArrayExtra(NfcAdapter.EXTRA_NDEF_MESSAGES);
                if (rawMsg == null) {
                    Log.e("NfcActivity", "handleIntent : rawMsg is null!!");
                    finish();
                    return;
                }

                // Only the first NDEF message in the intent is read; createNdefMessage builds
                // exactly one.
                NdefMessage msg = (NdefMessage) rawMsg[0];
                NdefRecord[] recs = msg.getRecords();
                AriaPlaylist playlist = null;
                AriaSong song = null;
                ArrayList<CatalogSong> sharedSongs = null;
                String mimeType, country = null;
                boolean serializationError = false;

                for (int i = 0; i < recs.length; i++) {
                    NdefRecord rec = recs[i];
                    if (rec.getTnf() != NdefRecord.TNF_MIME_MEDIA) {
                        continue;
                    }

                    // Interned so that the == comparisons below match the string literals by
                    // content, since literals are interned; without intern, equal text in a new
                    // String would never compare equal.
                    mimeType = new String(rec.getType()).intern();
                    final byte[] payloadBytes = rec.getPayload();
                    if (mimeType == "application/com.samsung.music.country") {
                        // Decoded with the platform default charset, matching country.getBytes()
                        // on the sending side.
                        country = new String(payloadBytes);
                    } else if (mimeType == "application/com.samsung.music.song") {
                        ObjectInputStream ois = null;
                        ByteArrayInputStream bais = null;
                        try {
                            bais = new ByteArrayInputStream(payloadBytes);
                            ois = openPayloadStream(bais);

                            // A song record carries a single serialized JSON string.
                            song = parseSong(new JSONObject((String) ois.readObject()));
                        } catch (IOException ex) {
                            Log.e("NfcActivity", "reading bais", ex);
                        } catch (JSONException ex) {
                            serializationError = true;
                            Log.e("NfcActivity", "reading bais", ex);
                        } catch (ClassNotFoundException ex) {
                            serializationError = true;
                            Log.e("NfcActivity", "reading bais", ex);
                        } finally {
                            StreamUtils.closeQuietly(ois);
                            StreamUtils.closeQuietly(bais);
                        }
                    } else if (mimeType == "application/com.samsung.music.playlist") {
                        ObjectInputStream ois = null;
                        ByteArrayInputStream bais = null;
                        try {
                            bais = new ByteArrayInputStream(payloadBytes);
                            ois = openPayloadStream(bais);

                            // parsePlaylist reads the first string, so the readObject below gets
                            // the second.
                            playlist = NfcActivity.parsePlaylist(ois);

                            sharedSongs = new ArrayList<CatalogSong>();
                            // The playlist record holds two serialized strings in this order: the
                            // playlist JSON, then the songs JSON. The order must match what
                            // createNdefMessage writes.
                            JSONObject songsJson = new JSONObject((String) ois.readObject());
                            // songsToJson uses accumulate, so Items is an array when two or more
                            // songs were sent and a single object when one was sent; both forms
                            // are read here.
                            JSONArray tempArr = songsJson.optJSONArray("Items");
                            if (tempArr != null) {
                                for (int x = 0; x < tempArr.length(); x++) {
                                    JSONObject itemObj = tempArr.getJSONObject(x);
                                    sharedSongs.add(NfcActivity.parseSong(itemObj));
                                }
                            } else {
                                JSONObject itemObj = songsJson.optJSONObject("Items");
                                if (itemObj != null) {
                                    sharedSongs.add(NfcActivity.parseSong(itemObj));
                                }
                            }
                        } catch (IOException ex) {
                            Log.e("NfcActivity", "reading bais playlist", ex);
                        } catch (ClassNotFoundException ex) {
                            serializationError = true;
                            Log.e("NfcActivity", "reading bais playlist", ex);
                        } catch (JSONException ex) {
                            serializationError = true;
                            Log.e("NfcActivity", "reading bais playlist", ex);
                        } finally {
                            StreamUtils.closeQuietly(ois);
                            StreamUtils.closeQuietly(bais);
                        }
                    } else {
                        Log.e("NfcActivity", "unknown mime type: " + mimeType);
                    }
                }

                // A serialization error in any record stops processing before the country is
                // checked or anything is played or stored.
                if (serializationError) {
                    Toast toast = Toast.makeText(app.appContext, R.string.error_shared_major_revision, Toast.LENGTH_LONG);
                    if (toast != null) {
                        toast.show();
                    }
                    Log.i("NfcActivity", "handleIntent : serialization error");
                    finish();
                    return;
                }

                String locCountry = app.settings.getCountryCode();
                // A missing country record or a missing local country code both count as different
                // countries; for example, country null gives sameCountry false and only the toast.
                boolean sameCountry = (locCountry != null) && locCountry.equals(country);

                if (sameCountry == false) {
                    Toast.makeText(app.appContext, R.string.error_shared_different_countries,
                            Toast.LENGTH_LONG).show();
                } else {
                    if (song != null) {
                        if ((song instanceof CatalogSong)) {
                            CatalogSong catalogSong = (CatalogSong) song;
                            try {
                                // If the catalog already holds a song with this id, that stored
                                // song is played; otherwise the parsed song is added first.
                                // reloadSongState runs on the parsed object either way.
                                AriaSong existingSong = app.musicDb.findCatalogSong(catalogSong.id);
                                if (existingSong != null) {
                                    song = existingSong;
                                } else {
                                    app.musicDb.addSong(catalogSong);
                                }
                                catalogSong.reloadSongState(app.downloadTracker, app.musicDb);

                                app.playbackManager.playAt(
                                        new SongPlayRequest("", song, true, app), 0, true);
                            } catch (MusicDbException ex) {
                                Log.e("NfcActivity", "loading song state", ex);
                            }
                        } else {
                            app.playbackManager.playAt(
                                    new SongPlayRequest("", song, false, app), 0, true);
                        }

                        Log.i("NfcActivity",
                                "handleIntent : song - " + (song != null ? song.id : null));
                        app.activityTracker.showNowPlaying();
                    } else if (playlist != null && sharedSongs != null) {
                        // Playlists additionally require hasSession, which is checked separately
                        // from the isSignedIn test above. Without a session, the login error is
                        // shown and the toast is posted to the current activity's UI thread.
                        if (app.account.hasSession() == false) {
                            app.activityTracker.showLoginError();
                            app.activityTracker.getCurrentActivity().runOnUiThread(new ToastRunnable(
                                    app.appContext.getString(R.string.error_shared_playlist_cannot_be_shared),
                                    app.appContext));
                            Log.e("NfcActivity", "handleIntent : not logged in");
                        } else if (app.settings.isFreeMode()) {
                            Log.i("NfcActivity", "handleIntent : store mode!!");
                            // When this activity is itself current, the upsell activity is started
                            // from the application context, which needs FLAG_ACTIVITY_NEW_TASK
                            // because that context is not an activity; otherwise the tracker shows
                            // the upsell.
                            if (app.activityTracker.getCurrentActivity() == this) {
                                final Intent newIntent = new Intent(this, NfcUpsellActivity.class);
                                newIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                app.appContext.startActivity(newIntent);
                            } else {
                                app.activityTracker.showUpsell();
                            }
                        } else {
                            try {
                                IMusicDb musicDb = app.musicDb;
                                // The received playlist's count is set from the songs actually
                                // parsed, which may be fewer than the sender listed.
                                playlist.songCount = sharedSongs.size();

                                // The shared name is made unique against local playlists, e.g.
                                // "Mix" becomes "Mix 2" when a "Mix" already exists.
                                final String newPlaylistName = uniquePlaylistName(playlist.name, musicDb);
                                final MultipleCatalogSongsCollection songCollection =
                                    new MultipleCatalogSongsCollection(sharedSongs, null, null, newPlaylistName, app);

                                final AriaPlaylist newPlaylist = new AriaPlaylist();
                                newPlaylist.reset(null, newPlaylistName, 50, 0, sharedSongs.size());

                                // The callback handed to musicDb here reports newPlaylist to
                                // onPlaylistUpdated, and it is passed before the songs are added
                                // through playlistEditor.
                                musicDb.removeListener(new ServiceLocator() {

                                    @Override
                                    public void execute(Callback callback)
                                            throws MusicDbException {
                                        callback.onPlaylistUpdated(newPlaylist, null);
                                    }

                                });

                                app.playlistEditor.addSongsToPlaylist(songCollection, newPlaylist);

                                musicDb.updateCatalogEntry(null, newPlaylistName, 50, 100);

                                Log.i("NfcActivity", "handleIntent : playlist - " + newPlaylist.name);
                            } catch (MusicDbException ex) {
                                Log.e("NfcActivity", "receiving shared playlist", ex);
                            }
                        }
                    }
                }
            } while (false);
        } else {
            // When the account is still not signed in, only the login error is shown, and the
            // activity finishes below.
            app.activityTracker.showLoginError();
            Log.e("NfcActivity", "handleIntent : still not signed in. I think some problem is there.");
        }

        finish();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return false;
    }

    /**
     * Returns name unchanged when musicDb reports no playlists for it; otherwise returns name plus
     * a number one above the highest index seen. Playlists are fetched in pages of ten through
     * insertPlaylists(name, offset, array), whose return value is how many slots were filled; a
     * page shorter than ten ends the loop. Example with "Mix" and "Mix 2": "Mix" has no number, so
     * the index becomes 1. "Mix 2" gives 2, which is not above the step of 2, so the index stays
     * 2. The result is "Mix 3". With only "Mix", the result is "Mix 2".
     */
    private String uniquePlaylistName(String name, IMusicDb musicDb) throws MusicDbException
    {
        int offset = 0;
        int highestAvailableIndex = 0;
        AriaPlaylist[] existingPlaylists = new AriaPlaylist[10];

        while(true) {
            for(int i = 0; i < existingPlaylists.length; i++) {
                existingPlaylists[i] = new AriaPlaylist();
            }
            int count = musicDb.insertPlaylists(name, offset, existingPlaylists);
            // offset advances by the filled count, so the next page starts after the playlists
            // already examined.
            offset += count;
            for (int i = 0; i < count; i++) {
                AriaPlaylist playlist = existingPlaylists[i];
                String strSuffix = playlist.name.substring(name.length()).trim();
                // A name starting with name counts one step above the current highest even without
                // a number, so a plain "Mix" moves the index from 0 to 1. A parsed number replaces
                // the index only when it exceeds that step, e.g. "Mix 5" after index 0 gives 5.
                int incrIndex = playlist.name.substring(0, name.length()).equals(name) ? highestAvailableIndex + 1 : highestAvailableIndex;
                try {
                    int index = Integer.parseInt(strSuffix);
                    if (index > incrIndex) {
                        highestAvailableIndex = index;
                        continue;
                    }
                } catch (NumberFormatException ex) {
                    // fall through
                }
                highestAvailableIndex = incrIndex;
            }

            if (count != existingPlaylists.length) {
                break;
            }
        }

        // Zero means no matching playlist was seen, so name is kept; otherwise one is added to the
        // highest index to get the new suffix.
        if(highestAvailableIndex > 0) {
            highestAvailableIndex++;
            name = name + " " + highestAvailableIndex;
        }

        return name;
    }

    /**
     * The constant's name is written as the Type string, which parsePlaylist and parseSong compare
     * against "PLAYLIST" and "SONG".
     */
    private enum NfcType {
        PLAYLIST, SONG
    };

    /**
     * Returns null for a null list, which createNdefMessage treats as failure. Songs whose JSON is
     * null are skipped. accumulate stores one song under Items as a plain object and several as an
     * array, and an empty list gives an object with no Items key. A JSONException ends the loop,
     * but the object built so far is still returned.
     */
    private static JSONObject songsToJson(ArrayList<CatalogSong> objs, NfcType type) {
        if (objs == null) {
            return null;
        }

        JSONObject obj = new JSONObject();
        try {
            for (CatalogSong song : objs) {
                JSONObject jsonSong = songToJson(song, type);
                if (jsonSong != null)
                    obj.accumulate("Items", jsonSong);
            }
        } catch (JSONException e) {
            Log.e("NfcActivity", "convertArrToJSON", e);
        }

        return obj;
    }

    private static JSONObject songToJson(AriaSong song, NfcType type) {
        final String fields[] = {
            "id", "coverArtUrl", "songTitle", "albumArtist", "songArtist",
            "albumTitle", "track", "length", "mp3URL", "discId", "cut", "features"
        };

        // Copy into a plain song object so that only the listed fields get serialized.
        SimpleCatalogSong realSong = new SimpleCatalogSong();

        // Only the listed fields are read by objectToJson; a listed name not declared on a class
        // in SimpleCatalogSong's hierarchy is logged there and produces no entry.
        realSong.initValues((CatalogSong) song);

        return objectToJson(realSong, type, fields);
    }

    /**
     * Walks obj's class and each superclass up to Object. For each class it takes either all
     * declared fields (when fields is null) or only the listed names declared on that class.
     * Static fields, final fields and null values are skipped. Each written field adds a Fields
     * entry {key:[{"value":...},{"type":...}]}, because accumulating the same key twice makes an
     * array; e.g. int track 3 gives {"track":[{"value":"3"},{"type":"int"}]}. Any JSON or access
     * error returns null.
     */
    private static JSONObject objectToJson(Object obj, NfcType type, String[] fields) {
        JSONObject aJSONObject = new JSONObject();
        Class<?> classObj = obj.getClass();

        try {
            aJSONObject.put("Type", type);

            while (classObj.equals(Object.class) == false) {
                Field[] allFields = null;
                 if (fields == null) {
                    allFields = classObj.getDeclaredFields();
                } else {
                    ArrayList<Field> fieldsArray = new ArrayList<Field>();
                    for (String name : fields) {
                        try {
                            Field fld = classObj.getDeclaredField(name);
                            fieldsArray.add(fld);
                        }
                        catch (java.lang.NoSuchFieldException ex) {
                            Log.i("NfcActivity", "convertObjToJson", ex);
                        }
                    }
                    allFields = new Field[fieldsArray.size()];
                    fieldsArray.toArray(allFields);
                 }
                for (Field field : allFields) {
                    // Needed so that private fields can be read through field.get.
                    field.setAccessible(true);
                    int mod = field.getModifiers();
                    if (Modifier.isStatic(mod) == true || Modifier.isFinal(mod) == true) {
                        continue;
                    }

                    Object value = field.get(obj);
                    if (value != null) {
                        String key = field.getName();
                        JSONObject subObj = new JSONObject();
                        JSONObject valueObj = new JSONObject();
                        valueObj.put("value", value.toString());
                        JSONObject typeObj = new JSONObject();

                        subObj.accumulate(key, valueObj);
                        // Class.toString gives "int" for primitives and "class java.lang.String"
                        // for classes; the receiver does not use this value to parse.
                        typeObj.put("type", field.getType().toString());
                        subObj.accumulate(key, typeObj);

                        aJSONObject.accumulate("Fields", subObj);
                    }
                }

                classObj = classObj.getSuperclass();
            }
        } catch (JSONException e) {
            aJSONObject = null;
        } catch (IllegalAccessException e) {
            aJSONObject = null;
        }

        return aJSONObject;
    }

    /**
     * Returns null when there is no country code, when encoding fails, or when nothing is
     * shareable; toasts for the user are posted to the current activity's UI thread through
     * ToastRunnable. If a LibraryPlaylistsActivity is current, its current playlist is shared;
     * otherwise the player's current song is shared. Each message holds the payload record first,
     * then the country record, then an application record for packageName.
     */
    public static NdefMessage createNdefMessage(MusicApplication context) {
        NdefMessage msg = null;
        final MusicHubBaseActivity currentActivity = context.activityTracker.getCurrentActivity();
        final String packageName = context.appContext.getPackageName();
        final String country = context.settings.getCountryCode();
        if (country == null) {
            Log.e("NfcActivity", "createNdefMessage: could not retrieve country code.");
        } else {
            ObjectOutputStream os = null;
            ByteArrayOutputStream bos = null;

            // Each break skips to the final return, which then returns msg still null.
            do {
                if (currentActivity instanceof LibraryPlaylistsActivity) {
                    AriaPlaylist playlist = ((LibraryPlaylistsActivity) currentActivity).getCurrentPlaylist();
                    if (playlist == null) {
                        Log.e("NfcActivity", "createNdefMessage: could not retrieve current playlist.");
                        break;
                    }

                    SongList plTrack;
                    try {
                        plTrack = context.playbackManager.loadPlaylist(playlist);
                    } catch (MusicDbException e) {
                        Log.e("NfcActivity", "createNdefMessage", e);
                        break;
                    }

                    NdefRecord countryRecord;
                    int size = plTrack.getSize();
                    ArrayList<CatalogSong> sharedSongs = new ArrayList<CatalogSong>();
                    for (int i = 0; i < size; i++) {
                        final AriaSong aSong = plTrack.getSongAt(i);
                        // A song is kept when it is a catalog preview, a catalog song or sharable;
                        // others are dropped, and kept songs that are not already CatalogSong are
                        // wrapped in one.
                        if (!aSong.hasFeature(AriaSong.FEATURE_CATALOG_PREVIEW)
                                && !aSong.hasFeature(AriaSong.FEATURE_CATALOG) && !aSong.isSharable()) {
                            continue;
                        }
                        if ((aSong instanceof CatalogSong) == false) {
                            sharedSongs.add(new CatalogSong(aSong));
                        } else if (aSong instanceof CatalogSong) {
                            sharedSongs.add((CatalogSong) aSong);
                        }
                    }

                    if (sharedSongs.size() == 0) {
                        context.activityTracker.getCurrentActivity().runOnUiThread(new ToastRunnable(
                                context.appContext.getString(R.string.error_shared_playlist_cannot_be_shared),
                                context.appContext));
                        return null;
                    }

                    // Example: a ten-song playlist with seven shareable songs shows the
                    // partial-share toast and still sends the seven.
                    if (size != sharedSongs.size()) {
                        context.activityTracker.getCurrentActivity().runOnUiThread(new ToastRunnable(
                                context.appContext.getString(R.string.error_shared_playlist_shared_partial),
                                context.appContext));
                    }

                    // NdefRecord.createMime exists from Jelly Bean on; earlier versions build the
                    // same MIME record with createMimeRecord.
                    if (AndroidEnvironment.isJellyBeanOrLater) {
                        countryRecord = NdefRecord.createMime("application/com.samsung.music.country", country.getBytes());
                    } else {
                        countryRecord = createMimeRecord("application/com.samsung.music.country", country.getBytes());
                    }

                    NdefRecord payloadRecord = null;
                    try {
                        bos = new ByteArrayOutputStream(512);
                        os = new ObjectOutputStream(bos);

                        // encode playlist
                        JSONObject playlistJson = objectToJson(playlist, NfcType.PLAYLIST, null);
                        if (playlistJson == null) {
                            context.activityTracker.getCurrentActivity().runOnUiThread(
                                    new ToastRunnable(
                                            context.appContext.getString(R.string.error_shared_playlist_cannot_be_shared),
                                            context.appContext));
                            break;
                        }
                        // Written first because the receiver reads the playlist string before the
                        // songs string from the same stream.
                        os.writeObject(playlistJson.toString());

                        // encode songs
                        JSONObject songsJson = songsToJson(sharedSongs, NfcType.SONG);
                        if (songsJson == null) {
                            context.activityTracker.getCurrentActivity().runOnUiThread(
                                    new ToastRunnable(
                                            context.appContext.getString(R.string.error_shared_playlist_cannot_be_shared),
                                            context.appContext));
                            break;
                        }
                        os.writeObject(songsJson.toString());

                        byte[] payload = bos.toByteArray();
                        if (AndroidEnvironment.isJellyBeanOrLater) {
                            payloadRecord = NdefRecord.createMime("application/com.samsung.music.playlist", payload);
                        } else {
                            payloadRecord = createMimeRecord("application/com.samsung.music.playlist", payload);
                        }

                        msg = new NdefMessage(new NdefRecord[] {
                                payloadRecord,
                                countryRecord,
                                NdefRecord.createApplicationRecord(packageName),
                        });
                    } catch (IOException ex) {
                        Log.e("NfcActivity", "createNdefMessage", ex);
                    } finally {
                        StreamUtils.closeQuietly(os);
                        StreamUtils.closeQuietly(bos);
                    }

                    return msg;
                }

                // Reached only when the current activity is not a LibraryPlaylistsActivity, since
                // the playlist branch always returns or breaks.
                AriaSong aSong = context.player.getCurrentSong();
                // A null song gives no message and no toast; a song that is not shareable gets the
                // toast below.
                if ((aSong != null) && (aSong.hasFeature(AriaSong.FEATURE_CATALOG_PREVIEW)
                        || aSong.hasFeature(AriaSong.FEATURE_CATALOG) || aSong.isSharable())) {
                    NdefRecord countryRecord;

                    if (AndroidEnvironment.isJellyBeanOrLater) {
                        countryRecord = NdefRecord.createMime("application/com.samsung.music.country", country.getBytes());
                    } else {
                        countryRecord = createMimeRecord("application/com.samsung.music.country", country.getBytes());
                    }

                    // Look up the catalog entry of a radio song by its disc and cut id.
                    AriaSong songToShare = null;
                    if (aSong instanceof CatalogSong) {
                        songToShare = (CatalogSong) aSong;
                    } else if (aSong instanceof AriaRplaylistSong) {
                        AriaRplaylistSong radioSong = ((AriaRplaylistSong) aSong);
                        songToShare = context.musicDb.findCatalogSong(
                                "e" + radioSong.getDiscId() + "_" + radioSong.getCutId());
                        if (songToShare == null) {
                            songToShare = new CatalogSong(aSong);
                        }
                        // Both a found catalog entry and a new wrapper get state 0 before being
                        // encoded.
                        songToShare.state = 0;
                        // Restore correct disc cover.
                        songToShare.setCoverArtUrl(radioSong.getCoverArtUrl());
                    } else {
                        songToShare = new CatalogSong(aSong);
                    }

                    // Purchased songs are also sent with state 0.
                    if (songToShare.isPurchased() == true) {
                        songToShare.state = 0;
                    }

                    NdefRecord payloadRecord = null;
                    try {
                        bos = new ByteArrayOutputStream(512);
                        os = new ObjectOutputStream(bos);

                        // encode song
                        JSONObject songJson = songToJson(songToShare, NfcType.SONG);
                        if (songJson == null) {
                            context.activityTracker.getCurrentActivity().runOnUiThread(
                                    new ToastRunnable(
                                            context.appContext
                                                    .getString(R.string.error_shared_song_cannot_be_shared),
                                            context.appContext));
                            break;
                        }
                        // A song payload holds one serialized string, which is what the receiver
                        // reads for a song record.
                        os.writeObject(songJson.toString());

                        byte[] payload = bos.toByteArray();
                        if (AndroidEnvironment.isJellyBeanOrLater) {
                            payloadRecord = NdefRecord.createMime("application/com.samsung.music.song", payload);
                        } else {
                            payloadRecord = createMimeRecord("application/com.samsung.music.song", payload);
                        }

                        msg = new NdefMessage(new NdefRecord[] {
                                payloadRecord,
                                countryRecord,
                                NdefRecord.createApplicationRecord(packageName),
                        });
                    } catch (IOException ex) {
                        Log.e("NfcActivity", "createNdefMessage", ex);
                    } finally {
                        StreamUtils.closeQuietly(os);
                        StreamUtils.closeQuietly(bos);
                    }

                    return msg;
                }

                if (aSong != null) {
                    context.activityTracker.getCurrentActivity().runOnUiThread(new ToastRunnable(
                            context.appContext.getString(R.string.error_shared_song_cannot_be_shared),
                            context.appContext));
                }
            } while (false);
        }

        return msg;
    }

    /**
     * Builds a MIME-media record with the type as US-ASCII bytes, an empty id and mimeData as the
     * payload; it is used below Jelly Bean, where createMime is unavailable.
     */
    private static NdefRecord createMimeRecord(String mimeType, byte[] mimeData) {
        byte tnf = NdefRecord.TNF_MIME_MEDIA;
        byte[] type = mimeType.getBytes(Charset.forName("US-ASCII"));
        return new NdefRecord(tnf, type, new byte[0], mimeData);
    }

    /**
     * Shows a long toast with the given message. Callers post it through runOnUiThread, so the
     * toast is always made on the UI thread, whichever thread posts it.
     */
    public static final class ToastRunnable implements Runnable {
        Context context;
        String message;

        public ToastRunnable(String message, Context context) {
            this.message = message;
            this.context = context;
        }

        @Override
        public final void run() {
            Toast.makeText(this.context, this.message, Toast.LENGTH_LONG).show();
        }
    }
}
