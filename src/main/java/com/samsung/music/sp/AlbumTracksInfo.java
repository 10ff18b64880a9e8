/*
 * Turns a release id into a track-list request, fetches it over HTTP and parses the body into
 * TrackInfo items. The one-argument form supplies a fresh list and delegates to the two-argument
 * form, which builds the request, fetches and parses. Both return null when no request can be
 * built or the fetch returns null. Exceptions from fetching or parsing reach the caller.
 */
package com.samsung.music.sp;

import com.samsung.music.CommonStructure.TrackInfo;
import com.samsung.music.sp.sevendigital.parser.SevenDigitalParserRelease;
import com.samsung.music.sp.sevendigital.request.get.SevenDigitalApiRelease;
import com.sec.msc.android.common.http.GetHttpClient;
import com.sec.msc.android.common.log.SLog;

import java.io.IOException;
import java.util.ArrayList;

import org.xmlpull.v1.XmlPullParserException;

public class AlbumTracksInfo {

    /**
     * Album tracks information.
     * 
     * @param _release_id
     *            release id
     * @return an array of TrackInfo
     * @throws XmlPullParserException
     * @throws IOException
     * @throws Exception
     */
    public static ArrayList<TrackInfo> responseAlbumTracks(String _release_id)
            throws XmlPullParserException, IOException, Exception {

        ArrayList<TrackInfo> album_tracks = new ArrayList<TrackInfo>();
        // The overload's result is returned as is, so a failed request gives null, not the empty
        // list made here.
        return responseAlbumTracks(_release_id, album_tracks);
    }

    /**
     * Album tracks information.
     * 
     * @param _release_id
     *            release id
     * @param album_tracks
     *            an array of TrackInfo
     * @return an array of TrackInfo
     * @throws XmlPullParserException
     * @throws IOException
     * @throws Exception
     */
    public static ArrayList<TrackInfo> responseAlbumTracks(String _release_id,
            ArrayList<TrackInfo> album_tracks) throws XmlPullParserException, IOException, Exception {

        // Stays null on either failure, even though the caller passed a list.
        ArrayList<TrackInfo> track_list = null;

        String request = SevenDigitalApiRelease.makeRequestReleaseTracks(_release_id);
        if (request == null) {
            if (SLog.enabled) {
                SLog.i("[MusicHub] responseAlbumTracks request is null");
            }
        } else {
            if (SLog.enabled) {
                SLog.i("[MusicHub] responseAlbumTracks request : " + request);
            }
            String response = GetHttpClient.getContent(request);

            if (response == null) {
                if (SLog.enabled) {
                    SLog.i("[MusicHub] responseAlbumTracks response is null");
                }
            } else {
                if (SLog.enabled) {
                    // Only picks the log message; parsing runs on any non-null response.
                    if (response.indexOf("ok") != -1)
                        SLog.i("[MusicHub] responseAlbumTracks reponse is ok");
                    else
                        SLog.i("[MusicHub] responseAlbumTracks reponse :\n" + response);
                }
                // The caller's list goes to the parser, and the method returns whatever the parser
                // returns rather than the list itself.
                track_list = SevenDigitalParserRelease.parseReleaseTracks(response, album_tracks);
            }
        }

        return track_list;
    }

}
