/*
 * Builds image URLs for album jackets and artist pictures by filling format strings with a host,
 * an id and a size. With no PicturesExistCheckEntry the fixed IMG_SERVER formats are used; with
 * one, the entry's hosts and size flags choose the host and may replace the requested size with a
 * smaller one or with an empty size. The size constants and small/large arrays list the size
 * strings callers pass in.
 */
package com.samsung.music.utils;

import com.samsung.music.model.entry.PicturesExistCheckEntry;

public class GenerateUrls {
	public static final String SIZE_55 = "55";
	public static final String SIZE_75 = "75";
	public static final String SIZE_96 = "96";
	public static final String SIZE_120 = "120";
	public static final String SIZE_200 = "200";
	public static final String SIZE_327 = "327";
	public static final String SIZE_400 = "400";
	public static final String SIZE_600 = "600";
	public static final String SIZE_800 = "800";
	public static final String SIZE_FUll = "Full";

	public static final String PICTURE_TYPE_SMALL="Small";
	public static final String PICTURE_TYPE_LARGE="Large";
	public static final String PICTURE_TYPE_PHOTO="Photo";
	/**
	 * Read once at class load from the system property music.img_server, with a local default when
	 * the property is unset.
	 */
	public static final String IMG_SERVER = System.getProperty("music.img_server", "http://localhost:8080/img");

	public static final int SMALL = 0;
	public static final int LARGE = 1;
	public static final int PHOTO = 2;

	/**
	 * Size strings for each picture type; SMALL and LARGE are int indexes that are not used in
	 * this class.
	 */
	public static final String[] pictures_small = {
		SIZE_55, SIZE_75, SIZE_96
	};

	public static final String[] pictures_large = {
		SIZE_120, SIZE_200, SIZE_600
	};

	public static final String TAG = "GenerateUrls";
	
    private static final String JAKET = IMG_SERVER + "/Jacket/%s?size=%s";
    private static final String ARITST = IMG_SERVER + "/Artist/%s?size=%s";
    /**
     * Host-based formats take the host as their first argument instead of IMG_SERVER.
     */
    private static final String JAKET_HOST = "%s/%s?size=%s";
    private static final String ARITST_HOST = "%s/%s?size=%s";
    private static final String ARITST_PROFILE_HOST = "%s/%s_%s?size=%s";	
	private static final String ARITST_PROFILE = IMG_SERVER + "/Profile/%s_%s?size=%s";


	/**
	 *
	 * @param tid 노래 아이디
	 * @param size 이미지 사이즈
	 * @return 이미지 Url
	 */
	public static String getJaketPictureURL(String tid, String size) {
		return String.format(JAKET, tid, size);
	}

	/**
	 *
	 * @param tid 노래 아이디
	 * @param size 이미지 사이즈
	 * @return 이미지 Url
	 */
	public static String getJaketPictureURL(String tid, String size, PicturesExistCheckEntry picturesExistCheckEntry) {
		// Example: size "200", album host "h", no 200 but a 120 image gives "h/tid?size=120"; with
		// neither, "h/tid?size=".
		String picUrl;

		// A blank album host falls back to the IMG_SERVER format with the requested size
		// unchanged.
		if(picturesExistCheckEntry !=null){
			if(picturesExistCheckEntry.getAlbumHost()!=null && picturesExistCheckEntry.getAlbumHost().trim().length()!=0){
				// 요청한 사이즈가 없으면 더 작은 사이즈나 기본 사이즈로 대체
				if(size.equals(SIZE_200) && !picturesExistCheckEntry.isIs200Size()){
					if(picturesExistCheckEntry.isIs120Size()){
						size = SIZE_120;						
					}else{
						size="";
					}
				}else if(size.equals(SIZE_120) && !picturesExistCheckEntry.isIs120Size()){
					size = "";
				}				
				picUrl = String.format(JAKET_HOST, picturesExistCheckEntry.getAlbumHost(), tid, size);				

			}else{
				picUrl = String.format(JAKET, tid, size);
			}
		}else{
			// Without an entry the size is always cleared, so the URL ends in "?size=".
			size="";
			picUrl = String.format(JAKET, tid, size);
		}
		return picUrl;
	}	

	public static String getJaketPictureURL(String tid, String size, String jaket_host) {
		return String.format(JAKET_HOST, jaket_host, tid, size);
	}

	/**
	 * The caller supplies the format, which must take host, id and size in that order.
	 */
	public static String getJaketPictureURL(String tid, String size, String jaket_format, String jaket_host) {
        return String.format(jaket_format, jaket_host, tid, size);
    }

	public static String getArtistPictureURL(String aid, String size, PicturesExistCheckEntry picturesExistCheckEntry) {
		// Local copies of the host-based formats: one for the artist picture and one for the
		// profile picture with a sequence number.
		String artist_bg_format = "%s/%s?size=%s";
		String artist_pf_format = "%s/%s_%s?size=%s";
		String picUrl;

		if(picturesExistCheckEntry == null){
			picUrl = String.format(ARITST, aid, size);	
		}else{
			// 327 is replaced with 120 only when 327 is missing and 120 is present; otherwise the
			// requested size is kept.
			if(size.equals(SIZE_327) && !picturesExistCheckEntry.isIs327Size() && picturesExistCheckEntry.isIs120Size()){
				size = SIZE_120;
			}

			// The profile flag selects the profile host and format, which put the entry's seq
			// between id and size.
			if(picturesExistCheckEntry.isProfileSize()){
				picUrl = getArtistProfilePictrueURL(aid, picturesExistCheckEntry.getSeq(), size, artist_pf_format, picturesExistCheckEntry.getArtistProfileHost());
			}else{
				picUrl = getArtistPictureURL(aid, size, artist_bg_format, picturesExistCheckEntry.getArtistHost());	
			}
		}
		return picUrl;
	}

	private static String getArtistPictureURL(String aid, String size,
			String format, String host) {
		return String.format(format, host, aid, size);

	}

	/**
	 * Example: host "h", aid "7", seq "2", size "120" gives "h/7_2?size=120".
	 */
	private static String getArtistProfilePictrueURL(String aid, String seq, String size,
			String format, String host) {
		return String.format(format, host, aid, seq, size);
	}
}
