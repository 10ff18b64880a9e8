package com.samsung.music.lyric;

import android.content.Context;
import android.text.TextUtils;

import com.samsung.music.connection.RequestApiBO;
import com.samsung.music.database.LyricDB;
import com.samsung.music.lyric.entry.SyncLyricEntry;
import com.samsung.music.model.entry.SongEntry;
import com.samsung.music.utils.Base64;
import com.samsung.music.utils.GenerateUrl;
import com.samsung.music.utils.Logger;
import com.samsung.music.utils.SoriUtils;
import com.samsung.music.utils.StringUtils;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * @category 가사 및 싱크가사 리스트 획득 및 싱크 가사 리스트 Index 반환
 */
public class LyricManager {

    /**
     * Static, so each new LyricManager replaces the context used by every instance.
     */
    private static Context mContext;

    public LyricManager(Context context) {
        mContext = context;
    }

    /**
     * 텍스트로 된 싱크가사를 일정 엔트리로 구분하여 ArrayList에 담는다.
     *
     * @param strSyncLyric 텍스트 그대로의 싱크가사
     * @return 싱크가사 ArrayList
     */
    public ArrayList<SyncLyricEntry> getSyncLyricArray(final String strSyncLyric) {

        // Each line looks like "[01:23.45]text": after removing "[" and splitting on "]",
        // "01:23.45" gives minute 1, second 23, hundredths 45. Every "[" is removed, including any
        // inside the lyric text.
        ArrayList<SyncLyricEntry> mSyncLyricArray = new ArrayList<SyncLyricEntry>();
        String strTemp = strSyncLyric;

        int lyricIdx = 0;

        try {
            // 싱크가사를 \n으로 분리하여 배열에 저장한다.
            String[] arrLyric = strTemp.replace("[", "").split("\n");

            for (String temp : arrLyric) {
                // A line that does not parse is logged and skipped. A line with only a timestamp
                // has no text part after the split, so it is skipped too.
                try {
                    SyncLyricEntry syncLyricEntry = new SyncLyricEntry();

                    // 싱크 가사 각 한줄을 ']' 문자로 분리해서 싱크 가사를 분리
                    String[] arrTemp1 = temp.split("]");

                    // 싱크 가사를 분리하고 난 후 Temp1[0]은 시간 부분
                    String[] arrTemp2 = arrTemp1[0].split(":");

                    // 싱크가사 초와 mSecond를 분리
                    String[] arrTemp3 = arrTemp2[1].split("\\.");

                    // The index is advanced before the numbers are parsed, so a line that fails
                    // after this point leaves a gap in the indexes.
                    syncLyricEntry.setIndex(lyricIdx++); // Index 설정

                    syncLyricEntry.setMiute(Integer.parseInt(arrTemp2[0])); // 분 설정
                    syncLyricEntry.setSecond(Integer.parseInt(arrTemp3[0])); // 초 설정
                    syncLyricEntry.setmSecond(Integer.parseInt(arrTemp3[1])); // 100분의 1초 설정

                    // Lyric 설정
                    syncLyricEntry.setLyric(arrTemp1[1]);

                    mSyncLyricArray.add(syncLyricEntry);
                } catch (Exception e) {
                    Logger.error(e);
                    continue;
                }
            }
        } catch (Exception e) {
            Logger.error(e);
        }

        return mSyncLyricArray;
    }

    /**
     * 현재 시간 currentTime 을 토대로 해당 싱크 가사의 순서 Index 를 반환한다.
     *
     * @param syncLyricEntries 싱크데 대한 정보가 담긴 ArrayList
     * @param currentTime      음악 플레이 중에 좌측하단 바의 현재 시간
     * @return 해당 싱크가사의 Index
     */
    public int getCurrentIndex(ArrayList<SyncLyricEntry> syncLyricEntries, final int currentTime) {
        // -1 means currentTime is before the first line, or the list is null.
        int index = -1;
        try {
            for (SyncLyricEntry temp : syncLyricEntries) {

                // Hundredths are multiplied by 10 to get milliseconds: 01:23.45 gives 60000 +
                // 23000 + 450 = 83450.
                int lyricTime = (temp.getMiute() * 60 * 1000) + (temp.getSecond() * 1000)
                        + (temp.getmSecond() * 10); // MilliSecond

                Logger.d("LM", "lyricTime = " + lyricTime);

                // 플레이 시간보다 싱크가사상 시간이 더 늦다면, 그 전 가사를 표시한다.
                if (currentTime <= lyricTime)
                    break;

                index++;
            }
        } catch (Exception e) {
            Logger.error(e);
        }

        return index;
    }

    /**
     * Posts musicoptions[0]=songlyrics and musicoptions[1]=songsynclyrics to
     * "<base>/music/song/<KID>/json?". Returns an empty SongEntry when there is no response, and
     * null when the converter sees a non-zero error code.
     */
    public SongEntry makeLyricRequest(final String strKID) {
        String strUrl = SoriUtils.getMusicBaseUrl(mContext);
        strUrl += "/music/song/%s/json?";

        strUrl = String.format(strUrl, strKID);

        List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();

        // songlyrics 가사정보, songsynclyrics 싱크가사 정보
        nameValuePairs.add(new BasicNameValuePair(String.format(
                "musicoptions[%s]", 0), "songlyrics"));
        nameValuePairs.add(new BasicNameValuePair(String.format(
                "musicoptions[%s]", 1), "songsynclyrics"));
        Logger.i("url", "makeLyricRequest >> url :" + strUrl);
        LyricSongConverter lyricSongConverter = new LyricSongConverter();
        SongEntry songEntry = new SongEntry();
        String val = RequestApiBO.getResultFromPostUrl(strUrl, 0,
                nameValuePairs);
        if (val != null) {
            songEntry = (SongEntry) lyricSongConverter.converter(val);
        }

        return songEntry;
    }

    /**
     * 로컬 디비에 싱크 가사정보를 저장하기 위해 API 통신 후 결과 데이터 저장하기
     *
     * @param lyricDB 가사에 대한 로컬 디비와 관련된 클래스
     * @param strKID  곡에 대한 제품 ID
     */
    public void setLyricDB(final LyricDB lyricDB, final String strKID) {

        // 기존에 디비에 스트링 KID값에 해당되는 data가 있는지 확인. 기존데이터가 존재한다면, API와 통신 없이 nothing.
        if (!lyricDB.isExistLyric(strKID)) {
            // Only songs not already stored cause a network request.
            setLyricUpdateDB(lyricDB, strKID);
        }
    }

    /**
     * 가사에 대한 업데이트 실행.
     *
     * @param lyricDB 가사에 대한 로컬 디비와 관련된 클래스
     * @param strKID  곡에 대한 제품 ID
     */
    public void setLyricUpdateDB(final LyricDB lyricDB, final String strKID) {

        SongEntry songEntry = makeLyricRequest(strKID);

        String strSyncLyric = null;
        String strLyric = null;
        if (songEntry != null) {
            strSyncLyric = songEntry.getSyncLyrics();
            strLyric = songEntry.getLyrics();
        }

        // Both texts are decoded inside one try block, so a failure on either one skips the whole
        // database update.
        if (!TextUtils.isEmpty(strSyncLyric) || !TextUtils.isEmpty(strLyric)) {
            try {
                strSyncLyric = new String(Base64.decode(strSyncLyric));
                strLyric = new String(Base64.decode(strLyric));
                lyricDB.updateLyric(strKID, strLyric, strSyncLyric);
            } catch (Exception e) {
                Logger.error(e);
            }
        }
    }

    /**
     * Same song lookup as makeLyricRequest, but sent as a GET with a device=android option and no
     * lyric options.
     */
    public SongEntry getSongEntryLoadSong(final String strKID) {
        String strUrl = "";
        Map<String, String> mapUrlInfo = new LinkedHashMap<String, String>();
        Map<String, String> mapOption = new LinkedHashMap<String, String>();
        mapUrlInfo.put("base", SoriUtils.getMusicBaseUrl(mContext));
        mapUrlInfo.put("service", "music");
        mapUrlInfo.put("category", "song");
        mapUrlInfo.put("method", strKID);
        mapUrlInfo.put("json", "json");
        mapOption.put("device", "android");

        strUrl = GenerateUrl.makeUrl(mapUrlInfo);

        strUrl = StringUtils.changeChar(strUrl, "/", "?");
        strUrl += StringUtils.changeChar(GenerateUrl.makeParams(mapOption), "&", "");
        Logger.i("URL", " getSongEntryLoadSong > URL : " + strUrl);
        SongEntry songEntry = new SongEntry();
        LyricSongConverter lyricSongConverter = new LyricSongConverter();
        String val = RequestApiBO.getResultFromUrl(strUrl, 1);
        if (val != null) {
            songEntry = (SongEntry) lyricSongConverter.converter(val);
        }
        return songEntry;
    }

}
