/*
 * Turns song entries into download cart rows or download tasks, and answers cart and queue counts
 * for the UI. addDownloadCartAll is the entry point: it may first drop songs already saved on the
 * device and re-fetch the rest from the music server, then hands the list to an MP3 or an MQS
 * routine. Each routine builds DownloadCart rows, drops adult, unbuyable and already-downloaded
 * songs, and inserts the rest into the cart database while counting duplicates and queued tasks.
 * All counts and an additive result code travel back in a DownloadCartResponseVO. Every database
 * method opens its adapter inside try and closes it in finally.
 */
package com.samsung.music.download.utils;

import android.content.Context;

import com.samsung.music.common.pref.CommonPrefManager;
import com.samsung.music.connection.RequestApiBO;
import com.samsung.music.converter.SongInfoConverter;
import com.samsung.music.model.entry.AlbumEntry;
import com.samsung.music.model.entry.ArtistEntry;
import com.samsung.music.model.entry.PictureEntry;
import com.samsung.music.model.entry.PicturesExistCheckEntry;
import com.samsung.music.model.entry.ServiceSettingDnEntry;
import com.samsung.music.model.entry.ServiceSettingStEntry;
import com.samsung.music.model.entry.ServiceSettingsEntry;
import com.samsung.music.model.entry.SongEntry;
import com.samsung.music.model.entry.service.DownPeriodEntry;
import com.samsung.music.model.entry.service.FixedEntry;
import com.samsung.music.model.entry.service.HoldbackEntry;
import com.samsung.music.model.entry.service.SpecifiedEntry;
import com.samsung.music.model.entry.service.StMQSEntry;
import com.samsung.music.model.entry.service.StMQSSpecifiedEntry;
import com.samsung.music.user.UserPrefManager;
import com.samsung.music.utils.GenerateUrls;
import com.samsung.music.utils.HubSharedPrefHelper;
import com.samsung.music.utils.SoriUtils;
import com.samsung.music.utils.Utils;
import com.samsung.music.vo.common.AlbumInfo;
import com.samsung.music.vo.common.ArtistArray;
import com.samsung.music.vo.common.ArtistVO;
import com.samsung.music.vo.common.ImageUriVO;
import com.samsung.music.vo.common.ImageVO;
import com.samsung.music.vo.common.PictureVO;
import com.samsung.music.vo.common.ServiceSetting;
import com.samsung.music.vo.common.service_setting.CommonInfo;
import com.samsung.music.vo.common.service_setting.HoldbackVO;
import com.samsung.music.vo.common.service_setting.Mp3DownPeriodVO;
import com.samsung.music.vo.common.service_setting.Mp3DownloadVO;
import com.samsung.music.vo.common.service_setting.Mp3FixedVO;
import com.samsung.music.vo.common.service_setting.Mp3SpecifiedVO;
import com.samsung.music.vo.common.service_setting.Mp3StreamingVO;
import com.samsung.music.vo.common.service_setting.MqsDownloadVO;
import com.samsung.music.vo.common.service_setting.MqsQualityVO;
import com.samsung.music.vo.common.service_setting.MqsSpecifiedVO;
import com.samsung.music.vo.common.service_setting.MqsStreamingVO;
import com.samsung.music.vo.common.song.SongVO;
import com.samsung.music.vo.download.Enum_DownloadType;
import com.samsung.music.vo.download.MusicDTO;
import com.samsung.music.vo.download.cart.DownloadCart;
import com.samsung.music.vo.download.cart.DownloadCartInfoForMenuButton;
import com.samsung.music.vo.download.cart.DownloadCartResponseVO;
import com.samsung.music.vo.download.cart.Enum_DownloadSongType;
import com.samsung.music.vo.download.cart.Enum_DownloadSong_ItemCode;
import com.samsung.music.vo.download.cart.Enum_LimitAdult;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * <ul>
 * <li>Download Cart에 대한 정보를 받아오거나 추가해 주는 Util class</li>
 * </ul>
 */
public class HandleDownloadCart {
	/**
	 * USER, PASS, MP3, SongVO 리스트를 담고 있는 배열 객체를 Download Cart 에 추가한다.
	 * 
	 * @param context
	 *            Context
	 * @param downloadType
	 *            다운로드 곡 타입
	 * @param arrayDownloadSong
	 *            SongVO 리스트
	 * @return 추가 결과를 리턴한다.
	 */

    public static DownloadCartResponseVO addDownloadCartAll(Context context,
                                                            Enum_DownloadSongType downloadType, ArrayList<SongEntry> arrayDownloadSong) {

        // Passes appInfo 1, so the list is copied as given: no songs are filtered out as already
        // downloaded and nothing is re-fetched from the server before the cart routines run.
        return addDownloadCartAll(context, 1, downloadType, arrayDownloadSong);
    }

    /**
     * appInfo picks the pre-processing and downloadType picks the cart routine. Both appInfo
     * branches cast the raw list to ArrayList<SongEntry>, so callers must pass SongEntry elements;
     * anything else fails with a ClassCastException once the cart routine reads it. For appInfo
     * values other than 1, 3 and 4, the caller's own list is handed on without a copy.
     */
    public static DownloadCartResponseVO addDownloadCartAll(Context context, int appInfo,
                                                            Enum_DownloadSongType downloadType, ArrayList<?> arrayDownloadSong) {
        // Never returned itself; it only carries the already-downloaded count that getSongVOArray
        // finds, so that count can be merged into the real result below.
        DownloadCartResponseVO arrAlreadyCount = new DownloadCartResponseVO();
        ArrayList<SongEntry> arrSong;
        if (appInfo == 1 || appInfo == 3 || appInfo == 4) {
            ArrayList<SongEntry> downloadSongArray = (ArrayList<SongEntry>) arrayDownloadSong;

            // 앱 유형 3, 4는 이미 다운로드된 곡을 걸러내고 서버에서 곡 정보를 다시 받아온다.
            if (appInfo == 3 || appInfo == 4) {
                arrSong = getSongVOArray(context, downloadSongArray,
                        downloadType, arrAlreadyCount);
            } else {
                // The cart routines get a new list holding the same SongEntry objects, not the
                // caller's list instance.
                arrSong = new ArrayList<SongEntry>(downloadSongArray);
            }
        } else {
            // Same cast as above, but no copy and no filtering, so the caller's list object is
            // iterated directly.
            arrSong = (ArrayList<SongEntry>) arrayDownloadSong;
        }

        DownloadCartResponseVO result;
        if (downloadType == Enum_DownloadSongType.USER_PASS_MP3) {
            result = addDownloadCartAllOf_USER_PASS_MP3(context, arrSong);
        } else if (downloadType == Enum_DownloadSongType.UHQ) {
            result = addDownloadCartAllOf_MQS(context, arrSong);
        } else {
            // Any song type other than USER_PASS_MP3 and UHQ gets a fresh DownloadCartResponseVO
            // that no cart logic has touched.
            result = new DownloadCartResponseVO();
        }
        // Songs that getSongVOArray dropped as already on the device never reached the cart
        // routine, so their count is added back to three totals. Example: 3 dropped songs, and a
        // result with processRequestCount 5, originalCount 2 and hasSongAlreadyDownloadCount 1
        // becomes 8, 5 and 4.
        if (appInfo == 3 || appInfo == 4) {
            int beforeCount = arrAlreadyCount.getHasSongAlreadyDownloadCount();
            int beforeProcessCount = result.getProcessRequestCount();
            int beforeAlreadyCount = result.getHasSongAlreadyDownloadCount();
            int beforeOriCount = result.getOriginalCount();
            // With no dropped songs the result is returned exactly as the cart routine built it.
            if (beforeCount > 0) {
                result.setProcessRequestCount(beforeProcessCount + beforeCount);
                result.setOriginalCount(beforeOriCount + beforeCount);
                result.setHasSongAlreadyDownloadCount(beforeAlreadyCount + beforeCount);
            }
        }
        return result;
    }

    /**
     * Splits the input into songs already on the device and songs not yet downloaded, stores the
     * first count in alreadyCount, and asks the server for fresh data on the rest. Returns an
     * empty list for null or empty input, or when every song is already present. If the server
     * gives no usable song list, it falls back to the original entries that have a mid.
     */
    private static ArrayList<SongEntry> getSongVOArray(Context context,
                                                       ArrayList<SongEntry> arrayDownloadSong, Enum_DownloadSongType downloadType,
                                                       DownloadCartResponseVO alreadyCount) {
        ArrayList<SongEntry> arrSong;
        if (arrayDownloadSong != null && arrayDownloadSong.size() > 0) {
            arrSong = new ArrayList<SongEntry>();
            ArrayList<SongEntry> arryPreDownSongEntry = new ArrayList<SongEntry>();
            ArrayList<SongEntry> arryPostDownSongEntry = new ArrayList<SongEntry>();
            int i = 0;
            int nScope = arrayDownloadSong.size();
            long currTimeMilis = 0;
            long elapsedTimes = 0;

            // Repeats the outer check; inside this branch it always holds.
            if (arrayDownloadSong != null && arrayDownloadSong.size() > 0) {
                currTimeMilis = System.currentTimeMillis();
                for (SongEntry songEntry : arrayDownloadSong) {
                    // An entry with neither a kid nor a mid cannot be looked up or carted, so it
                    // is skipped and counted nowhere, not even as already downloaded.
                    if ((DownloadUtils.nullCheck(songEntry.getKid()).trim().length() == 0 && DownloadUtils
                            .nullCheck(songEntry.getMid()).trim().length() == 0)) {
                        continue;
                    }

                    // The file check reads the album name and the first artist's name without null
                    // checks, so every entry with a kid or mid must carry an album entry and at
                    // least one artist. A match sends the entry to arryPostDownSongEntry, the
                    // already-present list.
                    if (HandleDownloadedMusic.duplicationCheckFile(context,
                            DownloadUtils.nullCheck(songEntry.getName()), DownloadUtils
                                    .nullCheck(songEntry.getAlbumEntry().getName()),
                            DownloadUtils.nullCheck(songEntry.getArtistEntrys().get(0).getName()),
                            downloadType.getStatusCode())) {
                        arryPostDownSongEntry.add(songEntry);
                    } else {
                        arryPreDownSongEntry.add(songEntry);
                    }
                }
                // Despite the names, nArryPost is the size of the not-yet-downloaded list and
                // nArryPre the size of the already-present list.
                int nArryPost = arryPreDownSongEntry.size();
                int nArryPre = arryPostDownSongEntry.size();
                // Removes from the end down to index 201, so indices 0 through 200 stay. Example:
                // 250 pending songs remove indices 249..201 (49 items) and leave 201.
                if (nArryPost > 200) {
                    for (int k = nArryPost - 1; k >= 201; k--) {
                        arryPreDownSongEntry.remove(k);
                    }
                }
                // Only the already-present count is written into the caller's carrier; all other
                // fields of alreadyCount stay untouched.
                if (nArryPre > 0) {
                    alreadyCount.setHasSongAlreadyDownloadCount(nArryPre);
                }

                // Nothing left to fetch, so no server request is made and the caller's cart
                // routine receives an empty list.
                if (arryPreDownSongEntry.size() == 0) {
                    return new ArrayList<SongEntry>();
                }

                currTimeMilis = System.currentTimeMillis();
                String strUrl = SoriUtils.getMusicBaseUrl(context) + "/music/songs/list/json/?";
                List<NameValuePair> pairs = new ArrayList<NameValuePair>();
                // The placeholder is filled with the position in arryPreDownSongEntry, so keys can
                // have gaps. Example: positions 0 and 2 carry a kid and position 1 has a mid but
                // no kid, giving kid[0] and kid[2] only.
                String paramKeyId = "kid[%s]";
                for (i = 0; i < arryPreDownSongEntry.size(); i++) {
                    // An entry with a mid is sent only if it also has a kid; an entry with a mid
                    // and no kid is never sent but can survive through the fallback branches that
                    // keep mid entries.
                    if (DownloadUtils.nullCheck(arryPreDownSongEntry.get(i).getMid()).trim()
                            .length() > 0) {
                        if (DownloadUtils.nullCheck(arryPreDownSongEntry.get(i).getKid()).trim()
                                .length() > 0) {
                            pairs.add(new BasicNameValuePair(String.format(paramKeyId, i),
                                    arryPreDownSongEntry.get(i).getKid()));
                        }
                    } else {
                        // The mid is blank here, and entries with both ids blank were dropped
                        // earlier, so the kid sent here is never blank.
                        pairs.add(new BasicNameValuePair(String.format(paramKeyId, i),
                                arryPreDownSongEntry.get(i).getKid()));
                    }
                }
                // These two fixed parameters follow the kid pairs, so the request always carries
                // at least two parameters even when no kid was added.
                pairs.add(new BasicNameValuePair("device", "ssandroid"));
                pairs.add(new BasicNameValuePair("samsungVer", "3.0"));

                elapsedTimes = System.currentTimeMillis() - currTimeMilis;
                if (pairs != null && pairs.size() > 0) {
                    currTimeMilis = System.currentTimeMillis();
                    // A null return is handled as a failed request and triggers the mid-only
                    // fallback below.
                    String strPostValue = RequestApiBO
                            .getResultFromPostUrl(strUrl, 0, pairs);

                    if (strPostValue != null) {
                        SongInfoConverter converter = new SongInfoConverter();
                        // SongInfoConverter's result is cast to AlbumEntry, and the songs are read
                        // from its songs entry; a missing layer at any level counts as no usable
                        // response.
                        AlbumEntry songEntry = (AlbumEntry) converter.converter(strPostValue);
                        if (songEntry != null && songEntry.getSongsEntry() != null
                                && songEntry.getSongsEntry().getSongEntrys() != null) {

                            // On success the server's song list replaces the local entries
                            // entirely, so entries not returned by the server are not carted.
                            ArrayList<SongEntry> arrCloudTrackSong = songEntry.getSongsEntry()
                                    .getSongEntrys();
                            arrSong.addAll(arrCloudTrackSong);
                        } else {
                            // Fallback for an unusable response: only entries with a mid are kept,
                            // so entries known only by kid are dropped.
                            for (i = 0; i < arryPreDownSongEntry.size(); i++) {
                                SongEntry entry = arryPreDownSongEntry.get(i);
                                if (DownloadUtils.nullCheck(entry.getMid()).trim().length() > 0) {
                                    arrSong.add(entry);
                                }
                            }
                        }
                    } else {
                        // Same mid-only fallback when the POST returned null.
                        for (i = 0; i < arryPreDownSongEntry.size(); i++) {
                            SongEntry entry = arryPreDownSongEntry.get(i);
                            if (DownloadUtils.nullCheck(entry.getMid()).trim().length() > 0) {
                                arrSong.add(entry);
                            }
                        }
                    }
                    elapsedTimes = System.currentTimeMillis() - currTimeMilis;
                } else {
                    if (arryPreDownSongEntry.size() > 0) {
                        for (i = 0; i < arryPreDownSongEntry.size(); i++) {
                            SongEntry entry = arryPreDownSongEntry.get(i);
                            if (DownloadUtils.nullCheck(entry.getMid()).trim().length() > 0) {
                                arrSong.add(entry);
                            }
                        }
                    }
                }
            }

        } else {
            arrSong = new ArrayList<SongEntry>();
        }

        return arrSong;
    }

    /**
     * Converts each entry through convertSongEntryToSongVO and drops the ones that come back null.
     * Null or empty input yields an empty list rather than null, so callers can iterate the result
     * directly.
     */
    private static ArrayList<SongVO> convertSongEntryArrayToSongVOArray(
                    ArrayList<SongEntry> arrSongEntry) {
        int i;
        ArrayList<SongVO> arrReturnSongVO = null;
        if (arrSongEntry != null && arrSongEntry.size() > 0) {
            arrReturnSongVO = new ArrayList<SongVO>();
            for (i = 0; i < arrSongEntry.size(); i++) {
                SongVO convertSongVO = convertSongEntryToSongVO(arrSongEntry.get(i));
                if (convertSongVO != null) {
                    arrReturnSongVO.add(convertSongVO);
                }
            }
        } else {
            arrReturnSongVO = new ArrayList<SongVO>();
        }
        return arrReturnSongVO;
    }

    /**
     * Copies a SongEntry tree into the SongVO model: ids, name, flags, artists with their picture
     * flags and image hosts, album, service settings for MP3 and MQS streaming and download, and
     * picture width flags. Every nested part is optional and is only set when its source entry is
     * non-null. Returns null for a null entry or one with neither kid nor mid.
     */
    private static SongVO convertSongEntryToSongVO(SongEntry songEntry) {
        SongVO returnSongVO = null;
        if (songEntry != null) {
            // Same id rule as getSongVOArray: an entry with neither a kid nor a mid yields null,
            // which the list conversion drops.
            if (DownloadUtils.nullCheck(songEntry.getKid()).trim().length() == 0
                    && DownloadUtils.nullCheck(songEntry.getMid()).trim().length() == 0) {
                return returnSongVO;
            }

            returnSongVO = new SongVO();
            returnSongVO.setKID(DownloadUtils.nullCheck(songEntry.getKid()));
            returnSongVO.setMID(DownloadUtils.nullCheck(songEntry.getMid()));
            returnSongVO.setOwner(songEntry.isOwner());
            returnSongVO.setName(DownloadUtils.nullCheck(songEntry.getName()));
            returnSongVO.setAdult(songEntry.isAdult());

            // An empty artist list leaves the SongVO without an ArtistArray rather than with an
            // empty one.
            if (songEntry.getArtistEntrys() != null && !songEntry.getArtistEntrys().isEmpty()) {
                ArtistArray arrArtInfo = new ArtistArray();
                ArrayList<ArtistVO> arrDetailArtInfo = new ArrayList<ArtistVO>();
                ArrayList<ArtistEntry> arrArtInfoEntry = songEntry.getArtistEntrys();
                int nTrackScope = arrArtInfoEntry.size();
                for (int i = 0; i < nTrackScope; i++) {
                    ArtistEntry artInfoEntry = arrArtInfoEntry.get(i);
                    ArtistVO artInfoVo = new ArtistVO();
                    artInfoVo.setAID(DownloadUtils.nullCheck(artInfoEntry.getaId()));
                    artInfoVo.setName(DownloadUtils.nullCheck(artInfoEntry.getName()));

                    // An artist without a picture-check entry keeps its id and name but gets
                    // neither picture flags nor image URIs.
                    PicturesExistCheckEntry picCheckEntry = artInfoEntry
                            .getPicturesExistCheckEntry();
                    if (picCheckEntry != null) {
                        PictureVO picInfo = new PictureVO();
                        picInfo.setSize55(picCheckEntry.isIs55Size());
                        picInfo.setSize75(picCheckEntry.isIs75Size());
                        picInfo.setSize96(picCheckEntry.isIs96Size());
                        picInfo.setSize120(picCheckEntry.isIs120Size());
                        picInfo.setSize200(picCheckEntry.isIs200Size());
                        picInfo.setSize327(picCheckEntry.isIs327Size());
                        picInfo.setSize400(picCheckEntry.isIs400Size());
                        picInfo.setSize600(picCheckEntry.isIs600Size());
                        picInfo.setSize800(picCheckEntry.isIs800Size());
                        picInfo.setSizeFull(picCheckEntry.isFullSize());
                        picInfo.setTitle(picCheckEntry.isTitle());
                        picInfo.setProfile(picCheckEntry.isProfileSize());
                        picInfo.setSeq(picCheckEntry.getSeq());
                        artInfoVo.setPictures(picInfo);

                        ImageVO imgVO = new ImageVO();
                        ImageUriVO uriVO = new ImageUriVO();
                        uriVO.setAlbum(DownloadUtils.nullCheck(picCheckEntry.getAlbumHost()));
                        uriVO.setArtist(DownloadUtils.nullCheck(picCheckEntry.getArtistHost()));
                        uriVO.setArtistProfile(DownloadUtils.nullCheck(picCheckEntry
                                .getArtistProfileHost()));
                        imgVO.setImage(uriVO);
                        artInfoVo.setURI(imgVO);
                    }
                    arrDetailArtInfo.add(artInfoVo);
                }
                arrArtInfo.setArtist(arrDetailArtInfo);
                returnSongVO.setArtists(arrArtInfo);
            }

            // Album pictures and image hosts are copied only when the album has a picture-check
            // entry; otherwise only its tId and name are set.
            if (songEntry.getAlbumEntry() != null) {
                AlbumInfo treckAlbumInfo = new AlbumInfo();
                AlbumEntry albumEntry = songEntry.getAlbumEntry();
                treckAlbumInfo.setTID(DownloadUtils.nullCheck(albumEntry.gettId()));
                treckAlbumInfo.setName(DownloadUtils.nullCheck(albumEntry.getName()));
                if (albumEntry.getPicturesExistCheckEntry() != null) {
                    PicturesExistCheckEntry presICheckEntry = albumEntry
                            .getPicturesExistCheckEntry();
                    PictureVO presInfo = new PictureVO();
                    presInfo.setSize55(presICheckEntry.isIs55Size());
                    presInfo.setSize75(presICheckEntry.isIs75Size());
                    presInfo.setSize96(presICheckEntry.isIs96Size());
                    presInfo.setSize120(presICheckEntry.isIs120Size());
                    presInfo.setSize200(presICheckEntry.isIs200Size());
                    presInfo.setSize327(presICheckEntry.isIs327Size());
                    presInfo.setSize400(presICheckEntry.isIs400Size());
                    presInfo.setSize600(presICheckEntry.isIs600Size());
                    presInfo.setSize800(presICheckEntry.isIs800Size());
                    presInfo.setSizeFull(presICheckEntry.isFullSize());
                    presInfo.setTitle(presICheckEntry.isTitle());
                    presInfo.setProfile(presICheckEntry.isProfileSize());
                    presInfo.setSeq(presICheckEntry.getSeq());
                    treckAlbumInfo.setPictures(presInfo);

                    ImageVO imgVO = new ImageVO();
                    ImageUriVO uriVO = new ImageUriVO();
                    uriVO.setAlbum(DownloadUtils.nullCheck(presICheckEntry.getAlbumHost()));
                    uriVO.setArtist(DownloadUtils.nullCheck(presICheckEntry.getArtistHost()));
                    uriVO.setArtistProfile(DownloadUtils.nullCheck(presICheckEntry
                            .getArtistProfileHost()));
                    imgVO.setImage(uriVO);
                    treckAlbumInfo.setURI(imgVO);
                }
                returnSongVO.setAlbum(treckAlbumInfo);
            }

            // The service block holds up to four parts: MP3 streaming, MP3 download, MQS streaming
            // and MQS download, each added only if the settings entry has it.
            if (songEntry.getServiceSettingsEntry() != null) {
                ServiceSettingsEntry treckSrvSetEntry = songEntry.getServiceSettingsEntry();
                ServiceSetting saServiceInfo = new ServiceSetting();
                CommonInfo saComInfo = new CommonInfo();
                // The service flag and filter come from the song itself, not from the settings
                // entry, but are only recorded when the song has service settings.
                saComInfo.setService(songEntry.isService());
                saComInfo.setFilter(DownloadUtils.nullCheck(songEntry.getFilter()));

                if (treckSrvSetEntry.getServiceSettingStEntry() != null) {
                    Mp3StreamingVO treckMp3StreamingInfo = new Mp3StreamingVO();
                    ServiceSettingStEntry treckMp3StreamingEntry = treckSrvSetEntry
                            .getServiceSettingStEntry();
                    treckMp3StreamingInfo.setState(DownloadUtils.nullCheck(treckMp3StreamingEntry
                            .getState()));
                    treckMp3StreamingInfo.setService(treckMp3StreamingEntry.isService());

                    if (treckMp3StreamingEntry.getFixedEntry() != null) {
                        FixedEntry fixEntry = treckMp3StreamingEntry.getFixedEntry();
                        Mp3FixedVO mp3FixedVo = new Mp3FixedVO();
                        mp3FixedVo.setService(fixEntry.isService());
                        treckMp3StreamingInfo.setFixed(mp3FixedVo);
                    }

                    if (treckMp3StreamingEntry.getSpecifiedEntry() != null) {
                        SpecifiedEntry specEntry = treckMp3StreamingEntry.getSpecifiedEntry();
                        Mp3SpecifiedVO mp3SpecVo = new Mp3SpecifiedVO();
                        mp3SpecVo.setService(specEntry.isService());
                        mp3SpecVo.setPrice(DownloadUtils.nullCheck(specEntry.getPrice()));
                        mp3SpecVo.setOrgPrice(DownloadUtils.nullCheck(specEntry.getOrgPrice()));
                        mp3SpecVo.setRate(DownloadUtils.nullCheck(specEntry.getRate()));
                        treckMp3StreamingInfo.setSpecified(mp3SpecVo);
                    }

                    if (treckMp3StreamingEntry.getHoldbackEntry() != null) {
                        HoldbackEntry holdEntry = treckMp3StreamingEntry.getHoldbackEntry();
                        HoldbackVO mp3HoldVo = new HoldbackVO();
                        mp3HoldVo.setService(holdEntry.isService());
                        mp3HoldVo.setPrice(DownloadUtils.nullCheck(holdEntry.getPrice()));
                        // Holdback start and end dates are turned into strings by concatenating
                        // them with an empty string.
                        mp3HoldVo.setStartDate("" + holdEntry.getStartDate());
                        mp3HoldVo.setEndDate("" + holdEntry.getEndDate());
                        treckMp3StreamingInfo.setHoldback(mp3HoldVo);
                    }
                    saComInfo.setSt(treckMp3StreamingInfo);
                }

                if (treckSrvSetEntry.getServiceSettingDnEntry() != null) {
                    Mp3DownloadVO treckMp3DownloadInfo = new Mp3DownloadVO();
                    ServiceSettingDnEntry treckMp3DnldEntry = treckSrvSetEntry
                            .getServiceSettingDnEntry();
                    treckMp3DownloadInfo.setState(DownloadUtils.nullCheck(treckMp3DnldEntry
                            .getState()));
                    treckMp3DownloadInfo.setService(treckMp3DnldEntry.isService());
                    treckMp3DownloadInfo.setDRM(treckMp3DnldEntry.isDRM());

                    if (treckMp3DnldEntry.getFixedEntry() != null) {
                        FixedEntry fixEntry = treckMp3DnldEntry.getFixedEntry();
                        Mp3FixedVO mp3FixedVo = new Mp3FixedVO();
                        mp3FixedVo.setService(fixEntry.isService());
                        treckMp3DownloadInfo.setFixed(mp3FixedVo);
                    }

                    if (treckMp3DnldEntry.getSpecifiedEntry() != null) {
                        SpecifiedEntry specEntry = treckMp3DnldEntry.getSpecifiedEntry();
                        Mp3SpecifiedVO mp3SpecVo = new Mp3SpecifiedVO();
                        mp3SpecVo.setService(specEntry.isService());
                        mp3SpecVo.setPrice(DownloadUtils.nullCheck(specEntry.getPrice()));
                        mp3SpecVo.setOrgPrice(DownloadUtils.nullCheck(specEntry.getOrgPrice()));
                        mp3SpecVo.setRate(DownloadUtils.nullCheck(specEntry.getRate()));
                        treckMp3DownloadInfo.setSpecified(mp3SpecVo);
                    }

                    if (treckMp3DnldEntry.getHoldbackEntry() != null) {
                        HoldbackEntry holdEntry = treckMp3DnldEntry.getHoldbackEntry();
                        HoldbackVO mp3HoldVo = new HoldbackVO();
                        mp3HoldVo.setService(holdEntry.isService());
                        mp3HoldVo.setPrice(DownloadUtils.nullCheck(holdEntry.getPrice()));
                        mp3HoldVo.setStartDate("" + holdEntry.getStartDate());
                        mp3HoldVo.setEndDate("" + holdEntry.getEndDate());
                        treckMp3DownloadInfo.setHoldback(mp3HoldVo);
                    }

                    if (treckMp3DnldEntry.getDownPeriodEntry() != null) {
                        DownPeriodEntry downPerEntry = treckMp3DnldEntry.getDownPeriodEntry();
                        Mp3DownPeriodVO downPerVo = new Mp3DownPeriodVO();
                        // The download period data value is likewise turned into a string by
                        // concatenation, while its unit passes through nullCheck.
                        downPerVo.setData("" + downPerEntry.getData());
                        downPerVo.setUnit(DownloadUtils.nullCheck(downPerEntry.getUnit()));
                        treckMp3DownloadInfo.setDownPeriod(downPerVo);
                    }
                    saComInfo.setDn(treckMp3DownloadInfo);
                }

                // The specified holder is always attached to the MQS streaming value, even when
                // none of the 192k, 96k or 48k entries is present.
                if (treckSrvSetEntry.getStMQSEntry() != null) {
                    MqsStreamingVO mqsStreamInfo = new MqsStreamingVO();
                    StMQSEntry treckMqsStreamEntry = treckSrvSetEntry.getStMQSEntry();
                    MqsSpecifiedVO stMqsSpecInfo = new MqsSpecifiedVO();

                    if (treckMqsStreamEntry.getF192k() != null) {
                        MqsQualityVO mqsQualityInfo = new MqsQualityVO();
                        StMQSSpecifiedEntry sres192kEntry = treckMqsStreamEntry.getF192k();
                        mqsQualityInfo.setService(sres192kEntry.isService());
                        mqsQualityInfo.setState(DownloadUtils.nullCheck(sres192kEntry.getState()));
                        mqsQualityInfo.setPrice(DownloadUtils.nullCheck(sres192kEntry.getPrice()));
                        stMqsSpecInfo.setF192k(mqsQualityInfo);
                    }

                    if (treckMqsStreamEntry.getF96k() != null) {
                        MqsQualityVO mqsQualityInfo = new MqsQualityVO();
                        StMQSSpecifiedEntry sres96kEntry = treckMqsStreamEntry.getF96k();
                        mqsQualityInfo.setService(sres96kEntry.isService());
                        mqsQualityInfo.setState(DownloadUtils.nullCheck(sres96kEntry.getState()));
                        mqsQualityInfo.setPrice(DownloadUtils.nullCheck(sres96kEntry.getPrice()));
                        stMqsSpecInfo.setF96k(mqsQualityInfo);
                    }

                    if (treckMqsStreamEntry.getF48k() != null) {
                        MqsQualityVO mqsQualityInfo = new MqsQualityVO();
                        StMQSSpecifiedEntry sres48kEntry = treckMqsStreamEntry.getF48k();
                        mqsQualityInfo.setService(sres48kEntry.isService());
                        mqsQualityInfo.setState(DownloadUtils.nullCheck(sres48kEntry.getState()));
                        mqsQualityInfo.setPrice(DownloadUtils.nullCheck(sres48kEntry.getPrice()));
                        stMqsSpecInfo.setF48k(mqsQualityInfo);
                    }

                    mqsStreamInfo.setSpecified(stMqsSpecInfo);
                    saComInfo.setStMQS(mqsStreamInfo);
                }

                // The MQS download settings use the same StMQSEntry type as streaming and are
                // copied field for field the same way.
                if (treckSrvSetEntry.getDnMQSEntry() != null) {
                    MqsDownloadVO mqsDnldInfo = new MqsDownloadVO();
                    StMQSEntry treckMqsDnldEntry = treckSrvSetEntry.getDnMQSEntry();
                    MqsSpecifiedVO stMqsSpecInfo = new MqsSpecifiedVO();

                    if (treckMqsDnldEntry.getF192k() != null) {
                        MqsQualityVO mqsQualityInfo = new MqsQualityVO();
                        StMQSSpecifiedEntry dr192kEntry = treckMqsDnldEntry.getF192k();
                        mqsQualityInfo.setService(dr192kEntry.isService());
                        mqsQualityInfo.setState(DownloadUtils.nullCheck(dr192kEntry.getState()));
                        mqsQualityInfo.setPrice(DownloadUtils.nullCheck(dr192kEntry.getPrice()));
                        stMqsSpecInfo.setF192k(mqsQualityInfo);
                    }

                    if (treckMqsDnldEntry.getF96k() != null) {
                        MqsQualityVO mqsQualityInfo = new MqsQualityVO();
                        StMQSSpecifiedEntry dr96kEntry = treckMqsDnldEntry.getF96k();
                        mqsQualityInfo.setService(dr96kEntry.isService());
                        mqsQualityInfo.setState(DownloadUtils.nullCheck(dr96kEntry.getState()));
                        mqsQualityInfo.setPrice(DownloadUtils.nullCheck(dr96kEntry.getPrice()));
                        stMqsSpecInfo.setF96k(mqsQualityInfo);
                    }

                    if (treckMqsDnldEntry.getF48k() != null) {
                        MqsQualityVO mqsQualityInfo = new MqsQualityVO();
                        StMQSSpecifiedEntry dr48kEntry = treckMqsDnldEntry.getF48k();
                        mqsQualityInfo.setService(dr48kEntry.isService());
                        mqsQualityInfo.setState(DownloadUtils.nullCheck(dr48kEntry.getState()));
                        mqsQualityInfo.setPrice(DownloadUtils.nullCheck(dr48kEntry.getPrice()));
                        stMqsSpecInfo.setF48k(mqsQualityInfo);
                    }

                    mqsDnldInfo.setSpecified(stMqsSpecInfo);
                    saComInfo.setDnMQS(mqsDnldInfo);
                }
                saServiceInfo.setSamsung(saComInfo);
                returnSongVO.setServiceSetting(saServiceInfo);
            }

            // Builds one PictureVO from the song's picture list by raising a size flag for each
            // matching width.
            if (songEntry.getPictures() != null && !songEntry.getPictures().isEmpty()) {
                ArrayList<PictureEntry> arrPicEntry = songEntry.getPictures();
                int nTrackScope = arrPicEntry.size();
                PictureVO treckPicInfo = new PictureVO();
                for (int i = 0; i < nTrackScope; i++) {
                    PictureEntry picEntry = arrPicEntry.get(i);
                    // Each width is trimmed and compared against a fixed set of strings; any other
                    // width raises no flag. Example: widths "55 " and "Full" set size55 and
                    // sizeFull, and every other flag is left as PictureVO created it.
                    if (DownloadUtils.nullCheck(picEntry.getWidth()).trim().equals("55")) {
                        treckPicInfo.setSize55(true);
                    }
                    if (DownloadUtils.nullCheck(picEntry.getWidth()).trim().equals("75")) {
                        treckPicInfo.setSize75(true);
                    }
                    if (DownloadUtils.nullCheck(picEntry.getWidth()).trim().equals("96")) {
                        treckPicInfo.setSize96(true);
                    }
                    if (DownloadUtils.nullCheck(picEntry.getWidth()).trim().equals("120")) {
                        treckPicInfo.setSize120(true);
                    }
                    if (DownloadUtils.nullCheck(picEntry.getWidth()).trim().equals("200")) {
                        treckPicInfo.setSize200(true);
                    }
                    if (DownloadUtils.nullCheck(picEntry.getWidth()).trim().equals("327")) {
                        treckPicInfo.setSize327(true);
                    }
                    if (DownloadUtils.nullCheck(picEntry.getWidth()).trim().equals("600")) {
                        treckPicInfo.setSize600(true);
                    }
                    if (DownloadUtils.nullCheck(picEntry.getWidth()).trim().equals("Full")) {
                        treckPicInfo.setSizeFull(true);
                    }
                }
                returnSongVO.setPictures(treckPicInfo);
            }
        }
        return returnSongVO;
    }

    /**
	 * USER_PASS_MP3 메소드의 데이터를 장바구니에 추가한다.
	 * 
	 * @param context
	 *            Context
	 * @param arraySongVO
	 *            SongVO 리스트
	 * @return 추가 결과를 리턴한다.
	 */
    private static DownloadCartResponseVO addDownloadCartAllOf_USER_PASS_MP3(Context context,
                                                                             ArrayList<SongEntry> arraySongVO) {
        // Read later to decide whether adult songs may be carted.
        UserPrefManager userManager = new UserPrefManager(context);

        // cartArray holds the songs that pass every filter; tempCartArray receives entries that
        // have a mid.
        ArrayList<DownloadCart> cartArray = new ArrayList<DownloadCart>();
        ArrayList<DownloadCart> tempCartArray = new ArrayList<DownloadCart>();
        // 구매 불가 곡
        int notDownloadableCount = 0;
        // 19금 곡 개수 - SongVO 기준
        int adultSongCount = 0;
        // 클라우드 기준, 내곡이 아닌 곡수
        int notOwnerSongCount = 0;
        // 리턴 값 체크용
        int resultCode = 10000;

        // Null entries are skipped without counting, but they still count in processRequestCount,
        // which is taken from the input size.
        for (SongEntry songVO : arraySongVO) {
            if (songVO != null) {
                DownloadCart cartDto = new DownloadCart();
                cartDto.setKid(DownloadUtils.nullCheck(songVO.getKid()));
                cartDto.setMid(DownloadUtils.nullCheck(songVO.getMid()));
                cartDto.setIsOwner(songVO.isOwner());
                // The artist id and name are set only when the first artist exists and has an aId.
                // With several artists, later non-blank names are joined with " & ". Example:
                // names "A", "", "B" give "A & B". The first name is used as is and may be null.
                if (songVO.getArtistEntrys() != null && songVO.getArtistEntrys().size() > 0
                        && songVO.getArtistEntrys().get(0) != null
                        && songVO.getArtistEntrys().get(0).getaId() != null) {

                    cartDto.setAid(songVO.getArtistEntrys().get(0).getaId());
                    if (songVO.getArtistEntrys().size() > 1) {
                        String artist = songVO.getArtistEntrys().get(0).getName();
                        for (int i = 1; i < songVO.getArtistEntrys().size(); i++) {
                            if (DownloadUtils.nullCheck(songVO.getArtistEntrys().get(i).getName())
                                    .trim().length() > 0) {
                                artist += " & "
                                        + DownloadUtils.nullCheck(songVO.getArtistEntrys().get(i)
                                        .getName());
                            }
                        }
                        cartDto.setArtist(artist);
                    } else {
                        cartDto.setArtist(songVO.getArtistEntrys().get(0).getName());
                    }
                }
                if (songVO.getAlbumEntry() != null) {
                    cartDto.setTid(DownloadUtils.nullCheck(songVO.getAlbumEntry().gettId()));
                    cartDto.setAlbum(DownloadUtils.nullCheck(songVO.getAlbumEntry().getName()));
                }

                // exist, 120 size
                boolean isAdded = false;
                String strImageSize = "120";

                // First choice for the 120-pixel jacket URL: album id plus the album's
                // picture-check entry.
                if (songVO.getAlbumEntry() != null
                        && songVO.getAlbumEntry().getPicturesExistCheckEntry() != null
                        && songVO.getAlbumEntry().gettId() != null
                        && songVO.getAlbumEntry().gettId().trim().length() > 0) {

                    String imageUrl = GenerateUrls.getJaketPictureURL(
                            songVO.getAlbumEntry().gettId(), strImageSize, songVO.getAlbumEntry()
                                    .getPicturesExistCheckEntry());
                    cartDto.setJacketM(imageUrl);
                    isAdded = true;
                } else if (songVO.getPictures() != null && songVO.getAlbumEntry() != null
                        && songVO.getAlbumEntry().gettId() != null
                        && songVO.getAlbumEntry().gettId().trim().length() > 0) {
                    // This branch is reached only when the first one failed while the album and a
                    // non-blank tId exist, so the picture-check entry passed here is null.
                    String imageUrl = GenerateUrls.getJaketPictureURL(
                            songVO.getAlbumEntry().gettId(), strImageSize, songVO.getAlbumEntry()
                                    .getPicturesExistCheckEntry());
                    cartDto.setJacketM(imageUrl);
                    isAdded = true;
                } else if (songVO.getAlbumEntry() != null && songVO.getAlbumEntry().gettId() != null
                        && songVO.getAlbumEntry().gettId().trim().length() > 0) {

                    // isAdded starts false for each song and is not changed on this path, so the
                    // URL is built from the album id and size alone; an empty result leaves
                    // jacketM unset.
                    String strPathUrl = null;
                    if (isAdded == false) {
                        strPathUrl = GenerateUrls.getJaketPictureURL(
                                songVO.getAlbumEntry().gettId(), strImageSize);
                    } else {
                        if (strPathUrl != null && strPathUrl.trim().length() > 0) {
                            strPathUrl = GenerateUrls.getJaketPictureURL(songVO.getAlbumEntry()
                                    .gettId(), strImageSize, songVO.getAlbumEntry()
                                    .getPicturesExistCheckEntry());
                        } else {
                            strPathUrl = GenerateUrls.getJaketPictureURL(
                                    songVO.getAlbumEntry().gettId(), strImageSize);
                        }
                    }
                    if (strPathUrl != null && strPathUrl.trim().length() > 0) {
                        cartDto.setJacketM(strPathUrl);
                    }

                }
                cartDto.setTitle(DownloadUtils.nullCheck(songVO.getName()));
                if (songVO.isAdult() == true) {
                    cartDto.setLimitAudult(Enum_LimitAdult.ADULT);
                } else {
                    cartDto.setLimitAudult(Enum_LimitAdult.CHILD);
                }

                // Prices and the filter are set only for songs with a non-blank kid; songs known
                // only by mid keep DownloadCart's own defaults.
                if (cartDto.getKid() != null && cartDto.getKid().trim().length() > 0) {
                    if (songVO.getServiceSettingsEntry() != null
                            && songVO.getServiceSettingsEntry().getServiceSettingDnEntry() != null
                            && songVO.getServiceSettingsEntry().getServiceSettingDnEntry()
                            .getSpecifiedEntry() != null) {
                        // A FREE download state forces the sale price to 0, while the normal price
                        // below is still parsed from the specified entry.
                        if (songVO.getServiceSettingsEntry().getServiceSettingDnEntry().getState()
                                .trim().equalsIgnoreCase("FREE")) {
                            cartDto.setPrice(0);
                        } else {
                            cartDto.setPrice(DownloadUtils.parseInt(songVO
                                    .getServiceSettingsEntry().getServiceSettingDnEntry()
                                    .getSpecifiedEntry().getPrice(), 600));
                        }
                        // DownloadUtils.parseInt is called with 600 as its second argument; 600 is
                        // also the flat price used when the song has no specified download entry.
                        cartDto.setNormalPrice(DownloadUtils.parseInt(songVO
                                .getServiceSettingsEntry().getServiceSettingDnEntry()
                                .getSpecifiedEntry().getPrice(), 600));
                        cartDto.setServiceSong(songVO.getServiceSettingsEntry()
                                .getServiceSettingDnEntry().getSpecifiedEntry().isService());
                    } else {
                        // Without a specified download entry the song is priced at 600 and marked
                        // as not a service song.
                        cartDto.setPrice(600);
                        cartDto.setNormalPrice(600);
                        cartDto.setServiceSong(false);
                    }
                    if (songVO.getFilter() != null) {
                        cartDto.setFilter(songVO.getFilter());
                    }
                }
                // The song-level service flag, one of the three conditions for buying, is recorded
                // for every song, including those without a kid.
                cartDto.setServieTotal(songVO.isService());
                // When a download settings entry exists, its own service flag replaces the one set
                // from the specified entry above, so this later value decides whether the song can
                // be bought.
                if (songVO.getServiceSettingsEntry() != null
                        && songVO.getServiceSettingsEntry().getServiceSettingDnEntry() != null) {
                    cartDto.setServiceSong(songVO.getServiceSettingsEntry()
                            .getServiceSettingDnEntry().isService());
                }
                // The holdback flag follows the holdback entry's service flag; price, dates and
                // the price swap apply only when that flag is true and a holdback price exists.
                if (songVO.getServiceSettingsEntry() != null
                        && songVO.getServiceSettingsEntry().getServiceSettingDnEntry() != null
                        && songVO.getServiceSettingsEntry().getServiceSettingDnEntry()
                        .getHoldbackEntry() != null) {
                    cartDto.setHoldBack(songVO.getServiceSettingsEntry().getServiceSettingDnEntry()
                            .getHoldbackEntry().isService());
                    if (cartDto.isHoldBack()
                            && songVO.getServiceSettingsEntry().getServiceSettingDnEntry()
                            .getHoldbackEntry() != null
                            && songVO.getServiceSettingsEntry().getServiceSettingDnEntry()
                            .getHoldbackEntry().getPrice() != null) {
                        cartDto.setHoldbackPrice(DownloadUtils.parseInt(songVO
                                .getServiceSettingsEntry().getServiceSettingDnEntry()
                                .getHoldbackEntry().getPrice(), 600));
                        cartDto.setHoldbackStartDate(songVO.getServiceSettingsEntry()
                                .getServiceSettingDnEntry().getHoldbackEntry().getStartDate());
                        cartDto.setHoldbackEndDate(songVO.getServiceSettingsEntry()
                                .getServiceSettingDnEntry().getHoldbackEntry().getEndDate());
                        // The holdback price replaces the sale price only on days inside the
                        // holdback window; normalPrice keeps the specified price.
                        if (HandleDownloadCart.checkDateValidation(cartDto.getHoldbackStartDate(),
                                cartDto.getHoldbackEndDate())) {
                            cartDto.setPrice(cartDto.getHoldbackPrice());
                        }
                    }
                }

                // Every song on this path is carted as MP3 with an empty bit rate, independent of
                // its settings.
                cartDto.setBitRate("");
                cartDto.setSongType(Enum_DownloadSongType.USER_PASS_MP3);
                cartDto.setSongItemCode(Enum_DownloadSong_ItemCode.MP3);


                // 유저 내곡 확인 - 내곡은 장바구니에 담지 않는다.
                if (cartDto.getMid() != null && cartDto.getMid().trim().length() > 0) {
                    // Songs with a mid are set aside before the adult check, so an adult song that
                    // has a mid is not counted in adultSongCount.
                    tempCartArray.add(cartDto);
                    continue;
                }

                // 19금곡인데 19금 가능 계정이 아닌 경우 패스
                if (songVO.isAdult() && !userManager.loadAdultAuth()) {
                    // Adult songs are counted and skipped when the saved adult authorization is
                    // false.
                    adultSongCount++;
                    continue;
                }

                // 구매 가능곡
                if (cartDto.isServieTotal() && cartDto.isServiceSong()
                        && cartDto.getFilter().equalsIgnoreCase("PAID")) {
                    // A song is cartable only when the song-level service flag, the download
                    // service flag and a PAID filter all hold.
                    cartArray.add(cartDto);
                }

                // 구매불가곡
                else {
                    // Anything else counts as not downloadable, which also covers songs whose
                    // filter is another value.
                    notDownloadableCount++;
                    continue;
                }
            }
        }

        // The result code starts at 10000 and is built by adding and subtracting fixed amounts: 10
        // for unbuyable songs, 1000 for files already on the device, 100 for a full cart, minus
        // 9999 for failure.
        if (notDownloadableCount > 0) {
            resultCode += 10;
        }
        DownloadCartResponseVO result = new DownloadCartResponseVO();

        result.setSucess(true);
        // processRequestCount counts every input entry, while originalCount counts only the songs
        // that passed the filters.
        result.setProcessRequestCount(arraySongVO.size());
        result.setOriginalCount(cartArray.size());
        result.setNotAvailablePurchaseSongCount(notDownloadableCount);
        result.setAdultSongCount(adultSongCount);
        result.setNotOwnCloudSongCount(notOwnerSongCount);

        // No cartable song means failure before any file or database work. Example: all songs
        // unbuyable gives 10000 + 10 - 9999 = 11.
        if (cartArray.size() == 0) {
            result.setSucess(false);
            resultCode -= 9999;

            result.setResultCode(resultCode);
            return result;
        }

        int deleteSongCount = 0;
        // Walks backwards so that removing an item does not shift any index still to be visited.
        for (int i = cartArray.size() - 1; i >= 0; i--) {
            DownloadCart item = cartArray.get(i);
            if (HandleDownloadedMusic.duplicationCheckFile(context, item.getTitle(),
                    item.getAlbum(), item.getArtist(), Enum_DownloadSongType.USER_PASS_MP3
                            .getStatusCode())) {
                deleteSongCount++;
                cartArray.remove(i);
            }

        }

        // 모든 곡이 이미 다운로드되어 있으면 실패로 처리한다.
        result.setHasSongAlreadyDownloadCount(deleteSongCount);

        if (deleteSongCount > 0) {
            resultCode += 1000;
        }

        // originalCount was the cart size before removal, so equality means every cartable song is
        // already on the device. Example: 3 songs, all present, with some unbuyable: 10000 + 10 +
        // 1000 - 9999 = 1011.
        if (result.getOriginalCount() == deleteSongCount) {
            result.setSucess(false);
            resultCode -= 9999;

            result.setResultCode(resultCode);
            return result;
        }

        // duplication check
        DownloadCartDBAdapter cartDbAdapter = new DownloadCartDBAdapter(context);
        // Both adapters are opened inside the try block and closed in finally, including when open
        // itself throws.
        DownloadDBAdapter donwloadDbAdapter = new DownloadDBAdapter(context);
        try {
            cartDbAdapter.open();
            donwloadDbAdapter.open();

            int alreadyCount = 0;
            int insertCount = 0;
            int inQueueCount = 0;

            for (DownloadCart item : cartArray) {
                try {
                    // Checked in order: already in the cart for the same kid, mid and item code,
                    // then already a pending MP3 task for the kid. A song counts under the first
                    // check that matches and is never inserted.
                    if (cartDbAdapter.dupCheckSong(item.getKid(), item.getMid(), item
                            .getSongItemCode().getStatusCode())) {
                        alreadyCount++;
                    } else if (donwloadDbAdapter.hasTask(item.getKid(), null,
                            Enum_DownloadType.MP3.getStatusCode())) {
                        inQueueCount++;
                    } else {
                        // The count for this song type is read again before every insert, so the
                        // limit of 200 holds across songs added earlier in the loop. Example: 198
                        // stored and 5 new songs gives 2 inserts, then the full flag is set and
                        // the loop stops.
                        if (cartDbAdapter.getTotalCartCount(Enum_DownloadSongType.USER_PASS_MP3
                                .getStatusCode()) < 200) {
                            long nRet = cartDbAdapter.insertDownloadCart(item);
                            // A return of -1 or less from insertDownloadCart is not counted as
                            // inserted and raises no error.
                            if (nRet > -1) {
                                insertCount++;
                            }
                        } else {
                            // 장바구니가 가득 차면 더 이상 추가하지 않는다.
                            result.setOverInsertCount(true);
                            break;
                        }
                    }
                } catch (Exception e) {
                    // A failure on one song is logged and the loop moves on, so that song is
                    // counted in none of the three totals.
                    e.printStackTrace();
                    continue;
                }

            }
            if (result.isOverInsertCount()) {
                resultCode += 100;
            }

            // Failure only when no song was inserted, already in the cart or already queued; a
            // song stopped by the full cart is not in any of these counts.
            if (insertCount == 0 && alreadyCount == 0 && inQueueCount == 0) {
                result.setSucess(false);
                resultCode -= 9999;
            }
            result.setProcessInsertCount(insertCount);
            result.setHasSongAlreadyCartCount(alreadyCount);
            result.setHasSongAlreadyQueueCount(inQueueCount);
        } catch (Exception e) {
            // A failure outside the per-song try, such as opening an adapter, leaves the three DB
            // counts unset on the result and subtracts 9999.
            e.printStackTrace();
            resultCode -= 9999;
            result.setSucess(false);
        } finally {
            cartDbAdapter.close();
            donwloadDbAdapter.close();
        }

        // Example of a partial success: some unbuyable songs, some already on disk, the rest
        // inserted gives 10000 + 10 + 1000 = 11010.
        result.setResultCode(resultCode);
        return result;
    }

    /**
	 * USER - UHQ 메소드의 데이터를 장바구니에 추가한다.
	 * 
	 * @param context
	 *            Context
	 * @param arraySongVO
	 *            SongVO 리스트
	 * @return 추가 결과를 리턴한다.
	 */
    private static DownloadCartResponseVO addDownloadCartAllOf_MQS(Context context,
                                                                   ArrayList<SongEntry> arraySongVO) {
        // Same flow as the MP3 routine, but the price and item code come from the MQS download
        // settings, preferring 96k over 48k. It keeps no set-aside list for songs with a mid and
        // no not-owned counter, and all songs are carted under the UHQ type.
        UserPrefManager userManager = new UserPrefManager(context);
        DownloadCartResponseVO result = new DownloadCartResponseVO();

        ArrayList<DownloadCart> cartArray = new ArrayList<DownloadCart>();
        // 구매 불가 곡
        int notDownloadableCount = 0;
        // 19금 곡 개수 - SongVO 기준
        int adultSongCount = 0;
        // 리턴 값 체크용
        int resultCode = 10000;

        // Null entries are skipped but still counted in processRequestCount through the input
        // size.
        for (SongEntry songVO : arraySongVO) {
            if (songVO != null) {
                DownloadCart cartDto = new DownloadCart();

                cartDto.setKid(DownloadUtils.nullCheck(songVO.getKid()));
                cartDto.setMid(DownloadUtils.nullCheck(songVO.getMid()));
                cartDto.setIsOwner(songVO.isOwner());
                // Artist id and joined names follow the same rule as the MP3 routine: "A", "", "B"
                // gives "A & B".
                if (songVO.getArtistEntrys() != null && songVO.getArtistEntrys().size() > 0
                        && songVO.getArtistEntrys().get(0) != null
                        && songVO.getArtistEntrys().get(0).getaId() != null) {

                    cartDto.setAid(songVO.getArtistEntrys().get(0).getaId());
                    if (songVO.getArtistEntrys().size() > 1) {
                        String artist = songVO.getArtistEntrys().get(0).getName();
                        for (int i = 1; i < songVO.getArtistEntrys().size(); i++) {
                            if (DownloadUtils.nullCheck(songVO.getArtistEntrys().get(i).getName())
                                    .trim().length() > 0) {
                                artist += " & "
                                        + DownloadUtils.nullCheck(songVO.getArtistEntrys().get(i)
                                        .getName());
                            }
                        }
                        cartDto.setArtist(artist);
                    } else {
                        cartDto.setArtist(songVO.getArtistEntrys().get(0).getName());
                    }
                }

                if (songVO.getAlbumEntry() != null) {
                    cartDto.setTid(DownloadUtils.nullCheck(songVO.getAlbumEntry().gettId()));
                    cartDto.setAlbum(DownloadUtils.nullCheck(songVO.getAlbumEntry().getName()));
                }

                // exist, 120 size
                boolean isAdded = false;
                String strImageSize = "120";

                // The first two jacket branches are the same as in the MP3 routine.
                if (songVO.getAlbumEntry() != null
                        && songVO.getAlbumEntry().getPicturesExistCheckEntry() != null
                        && songVO.getAlbumEntry().gettId() != null
                        && songVO.getAlbumEntry().gettId().trim().length() > 0) {

                    String imageUrl = GenerateUrls.getJaketPictureURL(
                            songVO.getAlbumEntry().gettId(), strImageSize, songVO.getAlbumEntry()
                                    .getPicturesExistCheckEntry());
                    cartDto.setJacketM(imageUrl);
                    isAdded = true;
                } else if (songVO.getPictures() != null && songVO.getAlbumEntry() != null
                        && songVO.getAlbumEntry().gettId() != null
                        && songVO.getAlbumEntry().gettId().trim().length() > 0) {
                    String imageUrl = GenerateUrls.getJaketPictureURL(
                            songVO.getAlbumEntry().gettId(), strImageSize, songVO.getAlbumEntry()
                                    .getPicturesExistCheckEntry());
                    cartDto.setJacketM(imageUrl);
                    isAdded = true;
                } else if (songVO.getAlbumEntry() != null && songVO.getAlbumEntry().gettId() != null
                        && songVO.getAlbumEntry().gettId().trim().length() > 0) {
                    // Last jacket choice: uses the picture-check entry when the album has one,
                    // else builds the URL from the album id and size alone.
                    String strPathUrl = null;
                    PicturesExistCheckEntry picCheckTmp = songVO.getAlbumEntry()
                            .getPicturesExistCheckEntry();

                    if (picCheckTmp != null) {
                        strPathUrl = GenerateUrls.getJaketPictureURL(songVO.getAlbumEntry()
                                .gettId(), strImageSize, picCheckTmp);
                    } else {
                        strPathUrl = GenerateUrls.getJaketPictureURL(songVO.getAlbumEntry()
                                .gettId(), strImageSize);
                    }
                    if (strPathUrl != null && strPathUrl.trim().length() > 0) {
                        cartDto.setJacketM(strPathUrl);
                    }
                }

                cartDto.setTitle(DownloadUtils.nullCheck(songVO.getName()));
                if (songVO.isAdult() == true) {
                    cartDto.setLimitAudult(Enum_LimitAdult.ADULT);
                } else {
                    cartDto.setLimitAudult(Enum_LimitAdult.CHILD);
                }

                // 96k is chosen whenever its entry exists and is in service; 48k is tried only
                // otherwise.
                if (songVO.getServiceSettingsEntry() != null
                        && songVO.getServiceSettingsEntry().getDnMQSEntry() != null
                        && songVO.getServiceSettingsEntry().getDnMQSEntry().getF96k() != null
                        && songVO.getServiceSettingsEntry().getDnMQSEntry().getF96k().isService()) {
                    // The holdback price is used only when the cart item is flagged holdback and
                    // today lies inside its dates; otherwise a FREE state gives 0, else the parsed
                    // 96k price with 1800 as parseInt's second argument.
                    if (cartDto.isHoldBack()
                            && HandleDownloadCart.checkDateValidation(
                            cartDto.getHoldbackStartDate(), cartDto.getHoldbackEndDate())) {
                        cartDto.setPrice(cartDto.getHoldbackPrice());
                    } else if (songVO.getServiceSettingsEntry().getDnMQSEntry().getF96k()
                            .getState().trim()
                            .equalsIgnoreCase("FREE")) {
                        cartDto.setPrice(0);
                    } else {
                        cartDto.setPrice(DownloadUtils.parseInt(songVO.getServiceSettingsEntry()
                                .getDnMQSEntry().getF96k().getPrice(), 1800));
                    }

                    // The normal price is always the parsed 96k price, whatever sale price was
                    // chosen above.
                    cartDto.setNormalPrice(DownloadUtils.parseInt(
                            songVO.getServiceSettingsEntry().getDnMQSEntry().getF96k().getPrice(),
                            1800));
                    cartDto.setBitRate("96k");
                    cartDto.setSongItemCode(Enum_DownloadSong_ItemCode.MQS96);
                    cartDto.setServiceSong(true);
                } else if (songVO.getServiceSettingsEntry() != null
                        && songVO.getServiceSettingsEntry().getDnMQSEntry() != null
                        && songVO.getServiceSettingsEntry().getDnMQSEntry().getF48k() != null
                        && songVO.getServiceSettingsEntry().getDnMQSEntry().getF48k().isService()) {

                    // Same price rules for 48k: holdback window, then FREE, then the parsed price
                    // with 1800 as parseInt's second argument.
                    if (cartDto.isHoldBack()
                            && HandleDownloadCart.checkDateValidation(
                            cartDto.getHoldbackStartDate(), cartDto.getHoldbackEndDate())) {
                        cartDto.setPrice(cartDto.getHoldbackPrice());
                    } else if (songVO.getServiceSettingsEntry().getDnMQSEntry().getF48k()
                            .getState().trim()
                            .equalsIgnoreCase("FREE")) {
                        cartDto.setPrice(0);
                    } else {
                        cartDto.setPrice(DownloadUtils.parseInt(songVO.getServiceSettingsEntry()
                                .getDnMQSEntry().getF48k().getPrice(), 1800));
                    }

                    cartDto.setNormalPrice(DownloadUtils.parseInt(
                            songVO.getServiceSettingsEntry().getDnMQSEntry().getF48k().getPrice(),
                            1800));
                    cartDto.setBitRate("48k");
                    cartDto.setSongItemCode(Enum_DownloadSong_ItemCode.MQS48);
                    cartDto.setServiceSong(true);
                } else {
                    // With neither quality in service, the song is priced 0 but marked as not a
                    // service song, so the buy check below counts it as not downloadable.
                    cartDto.setPrice(0);
                    cartDto.setNormalPrice(0);

                    cartDto.setBitRate("96k");
                    cartDto.setSongItemCode(Enum_DownloadSong_ItemCode.MQS96);

                    cartDto.setServiceSong(false);
                }

                // The filter is set only when the song has one; the PAID check below reads it for
                // every song that gets there.
                if (songVO.getFilter() != null) {
                    cartDto.setFilter(DownloadUtils.nullCheck(songVO.getFilter()));
                }
                cartDto.setServieTotal(songVO.isService());
                cartDto.setSongType(Enum_DownloadSongType.UHQ);

                // 19금곡인데 19금 가능 계정이 아닌 경우 패스
                if (songVO.isAdult() && !userManager.loadAdultAuth()) {
                    // Unlike the MP3 routine, there is no earlier mid check, so every adult song
                    // without adult authorization is counted here.
                    adultSongCount++;
                    continue;
                }

                // 구매 가능곡
                if (cartDto.isServieTotal() && cartDto.isServiceSong()
                        && cartDto.getFilter().equalsIgnoreCase("PAID")) {
                    // Same three buy conditions as the MP3 routine: song service, quality service
                    // and a PAID filter.
                    cartArray.add(cartDto);
                }
                // 구매불가곡
                else {
                    notDownloadableCount++;
                    continue;
                }
            }
        }

        if (notDownloadableCount > 0) {
            resultCode += 10;
        }

        // Codes follow the same scheme as the MP3 routine: start at 10000, add 10, 1000 or 100 for
        // the matching conditions, subtract 9999 on failure.
        result.setSucess(true);
        result.setProcessRequestCount(arraySongVO.size());
        result.setOriginalCount(cartArray.size());
        result.setNotAvailablePurchaseSongCount(notDownloadableCount);
        result.setAdultSongCount(adultSongCount);

        if (cartArray.size() == 0) {
            result.setSucess(false);
            resultCode -= 9999;
            result.setResultCode(resultCode);
            return result;
        }

        int deleteSongCount = 0;
        // Backwards walk for safe removal; the file check uses the UHQ status code instead of MP3.
        for (int i = cartArray.size() - 1; i >= 0; i--) {
            DownloadCart item = cartArray.get(i);
            if (HandleDownloadedMusic.duplicationCheckFile(context, item.getTitle(),
                    item.getAlbum(), item.getArtist(), Enum_DownloadSongType.UHQ.getStatusCode())) {
                deleteSongCount++;
                cartArray.remove(i);
            }

        }

        // 모든 곡이 이미 다운로드되어 있으면 실패로 처리한다.
        result.setHasSongAlreadyDownloadCount(deleteSongCount);

        if (deleteSongCount > 0) {
            resultCode += 1000;
        }

        if (result.getOriginalCount() == deleteSongCount) {
            result.setSucess(false);
            resultCode -= 9999;
            result.setResultCode(resultCode);
            return result;
        }

        // duplication check
        DownloadCartDBAdapter cartDbAdapter = new DownloadCartDBAdapter(context);
        // Both adapters are closed in finally whatever happens inside the try.
        DownloadDBAdapter donwloadDbAdapter = new DownloadDBAdapter(context);
        try {
            cartDbAdapter.open();
            donwloadDbAdapter.open();

            int alreadyCount = 0;
            int insertCount = 0;
            int inQueueCount = 0;
            for (DownloadCart item : cartArray) {
                try {
                    if (cartDbAdapter.dupCheckSong(item.getKid(), item.getMid(), item
                            .getSongItemCode().getStatusCode())) {
                        alreadyCount++;
                    } else if (donwloadDbAdapter.hasTask(item.getKid(), null, Enum_DownloadType.UHQ
                            .getStatusCode())) {
                        // The queue check looks for a UHQ task with the kid and a null mid.
                        inQueueCount++;
                    } else {
                        // The 200 limit is counted per song type, so the UHQ cart fills
                        // independently of the MP3 cart.
                        if (cartDbAdapter.getTotalCartCount(Enum_DownloadSongType.UHQ
                                .getStatusCode()) < 200) {
                            long nRet = cartDbAdapter.insertDownloadCart(item);
                            if (nRet > -1) {
                                insertCount++;
                            }
                        } else {
                            // 장바구니가 가득 차면 더 이상 추가하지 않는다.
                            result.setOverInsertCount(true);
                            break;
                        }
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                    continue;
                }

            }

            if (result.isOverInsertCount()) {
                resultCode += 100;
            }

            if (insertCount == 0 && alreadyCount == 0 && inQueueCount == 0) {
                result.setSucess(false);
                resultCode -= 9999;
            }
            result.setProcessInsertCount(insertCount);
            result.setHasSongAlreadyCartCount(alreadyCount);
            result.setHasSongAlreadyQueueCount(inQueueCount);
        } catch (Exception e) {
            e.printStackTrace();
            resultCode -= 9999;
            result.setSucess(false);
        } finally {
            cartDbAdapter.close();
            donwloadDbAdapter.close();
        }

        result.setResultCode(resultCode);
        return result;
    }

    /**
	 * DownloadCartDB에 저장되어 있는 다운로드 곡 정보를 삭제한다.
	 * 
	 * @param context
	 *            Context
	 * @param songArray
	 *            다운로드 곡 리스트
	 * @return 삭제 결과를 리턴한다.
	 */
    public static boolean deleteDownloadCartAll(Context context,
            ArrayList<DownloadCart> songArray) {
        // Deletes each cart row by kid, mid and item code. Returns false only when open or the
        // loop itself throws; a failure on one song is logged and the rest are still tried.
        DownloadCartDBAdapter dbAdapter = new DownloadCartDBAdapter(context);
        try {
            dbAdapter.open();
            // A null list makes the for-each throw, which the outer catch turns into a false
            // return after closing the adapter.
            for (DownloadCart song : songArray) {
                try {
                    // Kid and mid pass through nullCheck, but getSongItemCode() does not, so a
                    // song without an item code fails here and is only logged.
                    dbAdapter.deleteDownloadCart(DownloadUtils.nullCheck(song.getKid()),
                            DownloadUtils.nullCheck(song.getMid()),
                            song.getSongItemCode().getStatusCode());
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        } finally {
            dbAdapter.close();
        }
        return true;
    }

    /**
	 * 장바구니에 저장되어 있는 모든 곡을 삭제한다.
	 * 
	 * @param context
	 *            Context
	 * @return TRUNCATE 성공 실패를 리턴한다.
	 */
    public static boolean truncateDownloadCartAll(Context context) {
        // Clears the whole cart table for every song type at once; true unless open or truncate
        // throws.
        DownloadCartDBAdapter dbAdapter = new DownloadCartDBAdapter(context);
        boolean bStatus = true;
        try {
            dbAdapter.open();
            dbAdapter.truncateTable();
        } catch (Exception e) {
            e.printStackTrace();
            bStatus = false;
        } finally {
            dbAdapter.close();
        }
        return bStatus;
    }

    /**
	 * <ul>
	 * <li>MENU 영역에 나타날 다운로드 장바구니의 개수를 리턴해 주는 메소드</li>
	 * </ul>
	 * 
	 * @param context
	 *            Context
	 * @return 장바구니 개수와 가장 첫번째 이미지를 저장하고 있는 객체
	 * @see DownloadCartInfoForMenuButton
	 */
    public static DownloadCartInfoForMenuButton getDownloadCartInfoForMenuButton(Context context) {
        // Count and first image across all song types; on any failure an empty
        // DownloadCartInfoForMenuButton is returned instead of a partial one.
        DownloadCartInfoForMenuButton returnValue;
        DownloadCartDBAdapter db = new DownloadCartDBAdapter(context);
        try {
            db.open();
            returnValue = new DownloadCartInfoForMenuButton();
            int totalCount = db.getTotalCartCount();
            returnValue.setTotalCount(totalCount);
            if (totalCount > 0) {
                // The image lookup is skipped for an empty cart, so imgUrl stays at its default.
                String strURL = DownloadUtils.nullCheck(db.getFirstImageUrl());
                returnValue.setImgUrl(strURL);
            }
        } catch (Exception e) {
            e.printStackTrace();
            return new DownloadCartInfoForMenuButton();
        } finally {
            db.close();
        }

        return returnValue;
    }

    /**
	 * 장바구니에 표시되어야할 정보(DownloadCartInfoForMenuButton)를 리턴한다.
	 * <p>
	 * 장바구니에 있는 곡 개수와 첫번째에 위치한 곡의 이미지를 리턴한다.
	 * </p>
	 * 
	 * @param context
	 *            Context
	 * @param songType
	 *            노래 타입
	 * @return 장바구니에 표시되어야 할 정보를 저장하고 있는 객체
	 * @see DownloadCartInfoForMenuButton
	 */
    public static DownloadCartInfoForMenuButton getDownloadCartInfoForMenuButton(Context context,
            int songType) {
        // Same as the overload above, but both the count and the first image are limited to the
        // given song type code.
        DownloadCartInfoForMenuButton returnValue;
        DownloadCartDBAdapter db = new DownloadCartDBAdapter(context);
        try {
            db.open();
            returnValue = new DownloadCartInfoForMenuButton();
            int totalCount = db.getTotalCartCount(songType);
            returnValue.setTotalCount(totalCount);
            if (totalCount > 0) {
                String strURL = DownloadUtils.nullCheck(db.getFirstImageUrl(songType));
                returnValue.setImgUrl(strURL);
            }
        } catch (Exception e) {
            e.printStackTrace();
            return new DownloadCartInfoForMenuButton();
        } finally {
            db.close();
        }

        return returnValue;
    }

    /**
	 * 다운로드 중인 곡 개수를 리턴한다.
	 * 
	 * @param context
	 *            Context
	 * @return 다운로드 중인 곡 개수를 리턴한다.
	 */
    public static int getDownloadQueueItemCount(Context context) {
        // Counts every task in the download database; any failure, including open, gives 0, so
        // callers cannot tell an error from an empty queue.
        DownloadDBAdapter downDB = new DownloadDBAdapter(context);
        int returnValue;
        try {
            downDB.open();
            returnValue = downDB.getTotalTaskCount();
        } catch (Exception e) {
            return 0;
        } finally {
            downDB.close();
        }
        return returnValue;
    }

    public static DownloadCartResponseVO DownloadQueSongEntryConverter(Context context,
            ArrayList<SongEntry> arrEntry, Enum_DownloadType downloadType) {
        int notOwnerSongCount = 0;
        int listCount = 0;
        UserPrefManager userManager = new UserPrefManager(context);
        CommonPrefManager commonSettingPref = new CommonPrefManager(context);
        MusicDTO musicDto = null;
        ArrayList<MusicDTO> arrMusicDto = new ArrayList<MusicDTO>();
        if (arrEntry != null) {
            listCount = arrEntry.size();
            for (SongEntry entry : arrEntry) {
                if (entry.isCloud() && entry.isOwner()) {
                    SongEntryToMusicDTO(context, entry, downloadType);
                    arrMusicDto.add(musicDto);
                }
                else {
                    notOwnerSongCount += 1;
                }
            }
        } else {
            return null;
        }

        return null;
    }

    /**
     * Filters a list of prepared MusicDTO items for a direct download: items whose file already
     * exists and items already queued are removed from the caller's list in place.
     * notOwnerSongCount and listCount come from the caller and are only copied into the result.
     * The result code uses the same start value and amounts as the cart routines.
     */
    public static DownloadCartResponseVO startDownloadService(Context context,
                                                             ArrayList<MusicDTO> arrMusicDto, int notOwnerSongCount, int listCount) {
        DownloadCartResponseVO result = new DownloadCartResponseVO();
        // 구매 불가 곡
        int notDownloadableCount = 0;
        // 리턴 값 체크용
        int resultCode = 10000;

        result.setSucess(true);
        // processRequestCount is the caller's listCount, not the size of arrMusicDto.
        result.setProcessRequestCount(listCount);
        result.setOriginalCount(arrMusicDto.size());
        result.setNotAvailablePurchaseSongCount(notDownloadableCount);
        result.setNotOwnCloudSongCount(notOwnerSongCount);

        // An empty list fails at once: 10000 - 9999 = 1.
        if (arrMusicDto.size() == 0) {
            result.setSucess(false);
            resultCode -= 9999;

            result.setResultCode(resultCode);
            return result;
        }

        // duplication check
        DownloadDBAdapter donwloadDbAdapter = new DownloadDBAdapter(context);
        int deleteCount = 0;
        int insertCount = 0;
        int inQueueCount = 0;
        try {
            donwloadDbAdapter.open();

            // Walks backwards so removals do not skip items; after the loop arrMusicDto holds only
            // the items counted in insertCount.
            for (int i = arrMusicDto.size() - 1; i >= 0; i--) {
                MusicDTO musicDto = arrMusicDto.get(i);
                boolean bResultCheck = HandleDownloadedMusic.duplicationCheckFile(context,
                        musicDto.getTitle(), musicDto.getAlbum(), musicDto.getArtist(),
                        musicDto.getDownloadType().getStatusCode());
                // Both checks run for every item before the decision, and the queue check here
                // passes the item's mid as well as its kid.
                boolean bCheck = donwloadDbAdapter.hasTask(musicDto.getConnectionInfo_kid(), musicDto.getConnectionInfo_mid(),
                        musicDto.getDownloadType().getStatusCode());
                // An existing file wins over a queued task, so an item that is both is counted
                // only in deleteCount.
                if (bResultCheck) {
                    deleteCount++;
                    arrMusicDto.remove(i);
                } else {
                    if (bCheck) {
                        inQueueCount++;
                        arrMusicDto.remove(i);
                    } else {
                        insertCount++;
                    }
                }
            }
        } catch (Exception e) {
            // An exception stops the loop part way, so the counts and the list reflect only the
            // items handled so far.
            e.printStackTrace();
            resultCode -= 9999;
            result.setSucess(false);
        } finally {
            donwloadDbAdapter.close();
        }

        result.setHasSongAlreadyDownloadCount(deleteCount);
        if (deleteCount > 0) {
            resultCode += 1000;
        }

        // originalCount is the size before removal, so equality means every item is already on the
        // device. Example: 4 items, all present: 10000 + 1000 - 9999 = 1001.
        if (result.getOriginalCount() == deleteCount) {
            result.setSucess(false);
            resultCode -= 9999;
        } else {
            // Any item left in the queue check or free to insert means success; failure here needs
            // both counts to be zero.
            if (insertCount == 0 && inQueueCount == 0) {
                result.setSucess(false);
                resultCode -= 9999;
            }
            result.setProcessInsertCount(insertCount);
            result.setHasSongAlreadyQueueCount(inQueueCount);
        }

        // Example: 5 items, 2 on disk, 1 queued, 2 new gives success with code 10000 + 1000 =
        // 11000.
        result.setResultCode(resultCode);
        return result;
    }

    /**
     * Builds a download task for one song: title, ids, album, first artist, jacket URL, adult
     * limit, the user's stored connection info, download type and bit rate. The album's artist and
     * ids pass through Utils.nullCheck.
     */
    public static MusicDTO SongEntryToMusicDTO(Context context, SongEntry songEntry,
            Enum_DownloadType downloadType) {
        UserPrefManager userManager = new UserPrefManager(context);
        CommonPrefManager commonPref = new CommonPrefManager(context);
        HubSharedPrefHelper hubSharedPrefHelper = HubSharedPrefHelper.getInstance(context);
        MusicDTO musicDto = new MusicDTO();

        musicDto.setTitle(Utils.nullCheck(songEntry.getName()));
        musicDto.setConnectionInfo_kid(Utils.nullCheck(songEntry.getKid()));
        musicDto.setConnectionInfo_mid(Utils.nullCheck(songEntry.getMid()));

        if (songEntry.getAlbumEntry() != null) {
            musicDto.setAlbum(Utils.nullCheck(songEntry.getAlbumEntry().getName()));
            musicDto.setTid(Utils.nullCheck(songEntry.getAlbumEntry().gettId()));
        }

        if (songEntry.getArtistEntrys() != null && songEntry.getArtistEntrys().size() > 0) {
            musicDto.setArtist(Utils.nullCheck(songEntry.getArtistEntrys().get(0).getName()));
            musicDto.setAid(Utils.nullCheck(songEntry.getArtistEntrys().get(0).getaId()));
        }

        String jacketUrl = null;
        // Jacket URL choice: the first album picture at least 110 wide, else the first such song
        // picture, else a 120 URL built from the album tId.
        if (songEntry.getAlbumEntry() != null
                && songEntry.getAlbumEntry().getPicturesEntrys() != null
                && songEntry.getAlbumEntry().getPicturesEntrys().size() > 0) {
            for (PictureEntry item : songEntry.getAlbumEntry().getPicturesEntrys()) {
                try {
                    // A width that is not an integer throws and is skipped by the empty catch, so
                    // the loop keeps looking. Example: widths "Full", "75", "120" pick the third
                    // picture.
                    int size = Integer.parseInt(item.getWidth());
                    if (size >= 110) {
                        jacketUrl = Utils.nullCheck(item.getUrl());
                        break;
                    }
                } catch (Exception e) {
                }
            }
        }

        if (jacketUrl == null && songEntry.getPictures() != null
                && songEntry.getPictures().size() > 0) {

            for (PictureEntry item : songEntry.getPictures()) {
                try {
                    int size = Integer.parseInt(item.getWidth());
                    if (size >= 110) {
                        jacketUrl = Utils.nullCheck(item.getUrl());
                        break;
                    }
                } catch (Exception e) {
                }
            }
        }

        // The generated URL is used only when neither picture list gave a match and the tId is
        // non-blank; otherwise jacketM stays unset.
        if (jacketUrl == null && musicDto.getTid() != null && musicDto.getTid().trim().length() > 0) {
            jacketUrl = GenerateUrls.getJaketPictureURL(musicDto.getTid(), "120");
        }

        if (jacketUrl != null) {
            musicDto.setJacketM(jacketUrl);
        }

        if (songEntry.isAdult() == true) {
            musicDto.setLimitAudult(Enum_LimitAdult.ADULT);
        } else {
            musicDto.setLimitAudult(Enum_LimitAdult.CHILD);
        }

        // Connection info comes from the stored user preferences, not from the song entry.
        musicDto.setConnectionInfo_vid(Utils.nullCheck(userManager.loadVid()));
        musicDto.setConnectionInfo_deviceId(Utils.nullCheck(userManager.loadUniqueDeviceID()));
        musicDto.setConnectionInfo_authKey(Utils.nullCheck(userManager.loadAuthKey()));
        // MP3 is set first so any download type other than MP3 or UHQ still ends up as MP3.
        musicDto.setDownloadType(Enum_DownloadType.MP3);
        // The bit rate preference gives "320k" only for exactly "320"; any other value gives
        // "192k".
        if (hubSharedPrefHelper.getDownloadloadBitrate().equals("320")) {
            musicDto.setConnectionInfo_bitRate("320k");
        } else {
            musicDto.setConnectionInfo_bitRate("192k");
        }

        if (downloadType == Enum_DownloadType.MP3) {
            musicDto.setDownloadType(Enum_DownloadType.MP3);
        } else if (downloadType == Enum_DownloadType.UHQ) {
            musicDto.setDownloadType(Enum_DownloadType.UHQ);
            // The UHQ path reads the service settings and the DnMQS entry without null checks, so
            // UHQ songs must carry both. If neither 96k nor 48k is in service, the MP3 bit rate
            // chosen above is kept.
            if (songEntry.getServiceSettingsEntry().getDnMQSEntry().getF96k() != null
                    && songEntry.getServiceSettingsEntry().getDnMQSEntry().getF96k().isService()) {
                musicDto.setConnectionInfo_bitRate("96k");
            } else if (songEntry.getServiceSettingsEntry().getDnMQSEntry().getF48k() != null
                    && songEntry.getServiceSettingsEntry().getDnMQSEntry().getF48k().isService()) {
                musicDto.setConnectionInfo_bitRate("48k");
            }
        }

        return musicDto;
    }

    /**
     * True when today falls inside the holdback window, with both ends inclusive; the dates must
     * be in seconds, since today is converted to seconds before the compare.
     */
    public static boolean checkDateValidation(long holdbackStartDate, long holdbackEndDate) {
        Calendar c = Calendar.getInstance();
        c.setTime(new Date(System.currentTimeMillis()));
        // Hour, minute and millisecond are cleared so today stands for the current day, not the
        // current moment.
        c.set(Calendar.HOUR_OF_DAY, 0);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.MILLISECOND, 0);

        // Milliseconds are divided by 1000, so a window stored in milliseconds would not match
        // this value.
        long today = c.getTimeInMillis() / 1000;

        // Example: start equal to today and end one day later returns true; end one second before
        // today returns false.
        if (holdbackStartDate <= today && holdbackEndDate >= today) {
            return true;
        }
        return false;
    }

}
