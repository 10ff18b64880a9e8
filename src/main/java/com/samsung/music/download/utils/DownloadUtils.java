package com.samsung.music.download.utils;

import com.google.gson.Gson;
import com.samsung.music.converter.MusicDtoConverter;
import com.samsung.music.model.entry.MusicEntry;
import com.samsung.music.utils.Base64;
import com.samsung.music.vo.download.MusicDTO;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.DecimalFormat;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 *
 * 삼성다운로드  유틸파일
 *
 */
public class DownloadUtils {

    private static String[] exeptionCharater = { "\u0001", "\u0002", "\u0003", "\u0004", "\u0005", "\u0006", "\u0007", "\b", "\t", "\u000b", "\f", "\016", "\017", "\020", "\042", "\052", "\057", "\072", "\074", "\076", "\077", "\134", "\174" };
    /**
     * String 이 null 일 경우 공백으로 처리
     * @param str
     * @return
     */
    public static String nullCheck(String str) {
        if (str == null || str.trim().equals(""))
            return "";
        else
            return str;
    }

    /**
     * String 이 null 일 경우 공백 여부 체크
     * @param str
     * @return
     */
    public static boolean isEmpty(String str) {
        if (str == null || str.equals(""))
            return true;
        else
            return false;
    }

    public static int parseInt(String data, int defaultInteger) {
        try {
            defaultInteger = Integer.parseInt(data);
        } catch (NumberFormatException e) {
        }
        return defaultInteger;
    }

    public static long parseLong(String data, long defaultLong) {
        try {
            defaultLong = Long.parseLong(data);
        } catch (NumberFormatException e) {
        }
        return defaultLong;
    }

    public static String convertMusicDtoArray(MusicDTO dto) {
        JSONObject musicDtos = new JSONObject();
        JSONArray array = new JSONArray();

        try {
            array.put(dto.toJSONObject());
            musicDtos.put("musicDto", array);

        } catch (JSONException e) {
            e.printStackTrace();
        }

        return musicDtos.toString();
    }

    public static String convertMusicDtoArray(ArrayList<MusicDTO> musicList) {
        JSONObject musicDtos = new JSONObject();
        JSONArray array = new JSONArray();

        try {
            for (MusicDTO dto : musicList) {
                array.put(dto.toJSONObject());
            }

            musicDtos.put("musicDto", array);

        } catch (JSONException e) {
            e.printStackTrace();
        }

        return musicDtos.toString();
    }

    public static String convertObjToJSon(Object obj) {
        String result = "";
        try {
            Gson gson = new Gson();
            result = gson.toJson(obj);
        } catch (Exception e) {
        }
        return result;

    }

    public static MusicDTO convertJSonToObj(String jSonStr) {
        MusicDTO result = null;
        try {
            MusicDtoConverter converter = new MusicDtoConverter();
            MusicEntry entry = null;
            if (converter.converter(jSonStr) != null) {
                entry = (MusicEntry) converter.converter(jSonStr);
            }
            result = entry.getMusicList().size() > 0 ? entry.getMusicList().get(0) : null;

        } catch (Exception e) {

        }
        return result;

    }

    public static String urlEncod(String str) {
        String result = "";
        try {
            result = (str == null ? "" : URLEncoder.encode(str, "utf-8"));
        } catch (UnsupportedEncodingException e) {
        }
        return result;
    }

    public static String addComma(int n) {
        DecimalFormat df = new DecimalFormat("#,##0");
        String result = "0";
        try {
            result = df.format(n);
        } catch (Exception e) {
        }
        return result;
    }

    public static String addComma(long n) {
        DecimalFormat df = new DecimalFormat("#,##0");
        String result = "0";
        try {
            result = df.format(n);
        } catch (Exception e) {
        }
        return result;
    }

    private static final double BASE = 1024;
    private static final double KB = BASE;
    private static final double MB = KB * BASE;
    private static final double GB = MB * BASE;

    public static String convertByteToMegaByte(final double size) {
        DecimalFormat df = new DecimalFormat("#.##");

        if (size >= GB)
            return df.format(size / GB) + "GB";
        else if (size >= MB)
            return df.format(size / MB) + "MB";
        else
            return df.format(size / KB) + "KB";
    }

    public static String addComma(String n) {
        String result = "0";
        try {
            result = addComma(Integer.parseInt(n));
        } catch (NumberFormatException e) {
        }
        return result;
    }

    public static String replaceSpecialFileName(String name) {
        if (name == null)
            name = "";
        else {
            try {
                // 파일네임 ":", "/" 선행 치환
                if (name.contains(":")) { // 파일명 : -> - 치환
                    name = name.replace(":", "-");
                }

                if (name.contains("/")) { // 파일명 / -> - 치환
                    name = name.replace("/", "-");
                }

                for (String ch : exeptionCharater) {
                    name = name.replace(ch, "");
                }
            } catch (Exception e) {
            }

        }

        return name;
    }

    public static String decodeUrlBase64(String url) {
        String urlDecode = "";

        try {
            String base64DecordStr = url.replace('-', '+').replace('_', '/').replaceAll("#", "=");
            urlDecode = new String(Base64.decode(base64DecordStr));
        } catch (Exception e) {

        }
        return urlDecode;
    }
}
