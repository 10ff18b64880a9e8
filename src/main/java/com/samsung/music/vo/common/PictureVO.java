/*
 * Records which sizes of one picture exist, as boolean flags that Gson reads from JSON keys, and
 * builds a URL for one chosen size. The make…SizeUrl methods form a chain ordered by the LIMIT_
 * ranks: each returns its own size's URL when its flag is set, and otherwise steps one size toward
 * the size ranked limitFlag. So a call returns the URL of the first flagged size met on the way
 * from the starting size to the limit size, both included, or null when none is flagged. Every URL
 * comes from GenerateUrls.getJaketPictureURL.
 */
package com.samsung.music.vo.common;

import com.google.gson.annotations.SerializedName;
import com.samsung.music.utils.GenerateUrls;

public class PictureVO {
	/**
	 * Ranks 0 to 9 order the sizes from smallest to full; limitFlag is compared with these ranks
	 * to decide which way, and how far, the URL search moves.
	 */
	public static final int LIMIT_55_PIXEL = 0;
	public static final int LIMIT_75_PIXEL = 1;
	public static final int LIMIT_96_PIXEL = 2;
	public static final int LIMIT_120_PIXEL = 3;
	public static final int LIMIT_200_PIXEL = 4;
	public static final int LIMIT_327_PIXEL = 5;
	public static final int LIMIT_400_PIXEL = 6;
	public static final int LIMIT_600_PIXEL = 7;
	public static final int LIMIT_800_PIXEL = 8;
	public static final int LIMIT_FULL_SIZE = 9;

	@SerializedName("IsProfile")
	private boolean isProfile;

	@SerializedName("Seq")
	private String seq;

	/**
	 * The JSON key here is lower-case isTitle, unlike IsProfile and Seq.
	 */
	@SerializedName("isTitle")
	private boolean isTitle;

	/**
	 * Each size flag is read from a JSON key that is just the pixel number, or Full; these flags
	 * alone decide which sizes the URL chain may return.
	 */
	@SerializedName("55")
	private boolean size55;

	@SerializedName("75")
	private boolean size75;

	@SerializedName("96")
	private boolean size96;

	@SerializedName("120")
	private boolean size120;

	@SerializedName("200")
	private boolean size200;

	@SerializedName("327")
	private boolean size327;

	@SerializedName("400")
	private boolean size400;

	@SerializedName("600")
	private boolean size600;

	@SerializedName("800")
	private boolean size800;

	@SerializedName("Full")
	private boolean sizeFull;

	/**
	 * Leaves every flag false and seq null, so until flags are set each make…SizeUrl call returns
	 * null.
	 */
	public PictureVO() {
	}

	public boolean isSize55() {
		return size55;
	}

	public void setSize55(boolean size55) {
		this.size55 = size55;
	}

	public boolean isSize75() {
		return size75;
	}

	public void setSize75(boolean size75) {
		this.size75 = size75;
	}

	public boolean isSize96() {
		return size96;
	}

	public void setSize96(boolean size96) {
		this.size96 = size96;
	}

	public boolean isSize120() {
		return size120;
	}

	public void setSize120(boolean size120) {
		this.size120 = size120;
	}

	public boolean isSize200() {
		return size200;
	}

	public void setSize200(boolean size200) {
		this.size200 = size200;
	}

	public boolean isSize327() {
		return size327;
	}

	public void setSize327(boolean size327) {
		this.size327 = size327;
	}

	public boolean isSize400() {
		return size400;
	}

	public void setSize400(boolean size400) {
		this.size400 = size400;
	}

	public boolean isSize600() {
		return size600;
	}

	public void setSize600(boolean size600) {
		this.size600 = size600;
	}

	public boolean isSize800() {
		return size800;
	}

	public void setSize800(boolean size800) {
		this.size800 = size800;
	}

	public boolean isSizeFull() {
		return sizeFull;
	}

	public void setSizeFull(boolean sizeFull) {
		this.sizeFull = sizeFull;
	}

	public boolean isProfile() {
		return isProfile;
	}

	public void setProfile(boolean isProfile) {
		this.isProfile = isProfile;
	}

	public String getSeq() {
		return seq;
	}

	public void setSeq(String seq) {
		this.seq = seq;
	}

	public boolean isTitle() {
		return isTitle;
	}

	public void setTitle(boolean isTitle) {
		this.isTitle = isTitle;
	}

	/**
	 * Smallest size, so it can only search upward: with limitFlag 3 and only size120 set, the
	 * calls run 55, 75, 96, 120 and return the 120 URL.
	 */
	public String make55SizeUrl(String tid, int limitFlag, String host_url) {
		String url = null;
		if (isSize55()) {
			// A null, empty or blank host_url falls back to the two-argument GenerateUrls call;
			// otherwise the host is passed on. Each method repeats this choice.
			if (host_url == null || host_url.trim().length() <= 0) {
				url = GenerateUrls.getJaketPictureURL(tid, "55");
			} else {
				url = GenerateUrls.getJaketPictureURL(tid, "55", host_url);
			}
		} else {
			// With limitFlag 0 or below there is nowhere to go, so an unset size55 gives null.
			if (limitFlag > LIMIT_55_PIXEL) {
				url = make75SizeUrl(tid, limitFlag, host_url);
			}
		}
		return url;
	}

	/**
	 * Middle sizes can move either way: a limit below this rank steps down, above it steps up, and
	 * equal to it stops with null when this size is absent.
	 */
	public String make75SizeUrl(String tid, int limitFlag, String host_url) {
		String url = null;
		if (isSize75()) {
			if (host_url == null || host_url.trim().length() <= 0) {
				url = GenerateUrls.getJaketPictureURL(tid, "75");
			} else {
				url = GenerateUrls.getJaketPictureURL(tid, "75", host_url);
			}
		} else {
			// Example: limitFlag 0 with size75 unset and size55 set returns the 55 URL. Each step
			// moves toward the limit's rank and never turns back, so the recursion ends within ten
			// calls.
			if (limitFlag < LIMIT_75_PIXEL) {
				url = make55SizeUrl(tid, limitFlag, host_url);
			} else if (limitFlag > LIMIT_75_PIXEL) {
				url = make96SizeUrl(tid, limitFlag, host_url);
			}
		}
		return url;
	}

	public String make96SizeUrl(String tid, int limitFlag, String host_url) {
		String url = null;
		if (isSize96()) {
			if (host_url == null || host_url.trim().length() <= 0) {
				url = GenerateUrls.getJaketPictureURL(tid, "96");
			} else {
				url = GenerateUrls.getJaketPictureURL(tid, "96", host_url);
			}
		} else {
			if (limitFlag < LIMIT_96_PIXEL) {
				url = make75SizeUrl(tid, limitFlag, host_url);
			} else if (limitFlag > LIMIT_96_PIXEL) {
				url = make120SizeUrl(tid, limitFlag, host_url);
			}
		}
		return url;
	}

	public String make120SizeUrl(String tid, int limitFlag, String host_url) {
		String url = null;
		if (isSize120()) {
			if (host_url == null || host_url.trim().length() <= 0) {
				url = GenerateUrls.getJaketPictureURL(tid, "120");
			} else {
				url = GenerateUrls.getJaketPictureURL(tid, "120", host_url);
			}
		} else {
			if (limitFlag < LIMIT_120_PIXEL) {
				url = make96SizeUrl(tid, limitFlag, host_url);
			} else if (limitFlag > LIMIT_120_PIXEL) {
				url = make200SizeUrl(tid, limitFlag, host_url);
			}
		}
		return url;
	}

	public String make200SizeUrl(String tid, int limitFlag, String host_url) {
		String url = null;
		if (isSize200()) {
			if (host_url == null || host_url.trim().length() <= 0) {
				url = GenerateUrls.getJaketPictureURL(tid, "200");
			} else {
				url = GenerateUrls.getJaketPictureURL(tid, "200", host_url);
			}
		} else {
			if (limitFlag < LIMIT_200_PIXEL) {
				url = make120SizeUrl(tid, limitFlag, host_url);
			} else if (limitFlag > LIMIT_200_PIXEL) {
				url = make327SizeUrl(tid, limitFlag, host_url);
			}
		}
		return url;
	}

	/**
	 * Example: limitFlag LIMIT_FULL_SIZE with only size600 set climbs 327, 400, 600 and returns
	 * the 600 URL without ever checking 800 or Full.
	 */
	public String make327SizeUrl(String tid, int limitFlag, String host_url) {
		String url = null;
		if (isSize327()) {
			if (host_url == null || host_url.trim().length() <= 0) {
				url = GenerateUrls.getJaketPictureURL(tid, "327");
			} else {
				url = GenerateUrls.getJaketPictureURL(tid, "327", host_url);
			}
		} else {
			// Example: limitFlag LIMIT_200_PIXEL with only size55 set stops at 200 and returns
			// null, since sizes below the limit are never reached.
			if (limitFlag < LIMIT_327_PIXEL) {
				url = make200SizeUrl(tid, limitFlag, host_url);
			} else if (limitFlag > LIMIT_327_PIXEL) {
				url = make400SizeUrl(tid, limitFlag, host_url);
			}
		}
		return url;
	}

	public String make400SizeUrl(String tid, int limitFlag, String host_url) {
		String url = null;
		if (isSize400()) {
			if (host_url == null || host_url.trim().length() <= 0) {
				url = GenerateUrls.getJaketPictureURL(tid, "400");
			} else {
				url = GenerateUrls.getJaketPictureURL(tid, "400", host_url);
			}
		} else {
			if (limitFlag < LIMIT_400_PIXEL) {
				url = make327SizeUrl(tid, limitFlag, host_url);
			} else if (limitFlag > LIMIT_400_PIXEL) {
				url = make600SizeUrl(tid, limitFlag, host_url);
			}
		}
		return url;
	}

	public String make600SizeUrl(String tid, int limitFlag, String host_url) {
		String url = null;
		if (isSize600()) {
			if (host_url == null || host_url.trim().length() <= 0) {
				url = GenerateUrls.getJaketPictureURL(tid, "600");
			} else {
				url = GenerateUrls.getJaketPictureURL(tid, "600", host_url);
			}
		} else {
			if (limitFlag < LIMIT_600_PIXEL) {
				url = make400SizeUrl(tid, limitFlag, host_url);
			} else if (limitFlag > LIMIT_600_PIXEL) {
				url = make800SizeUrl(tid, limitFlag, host_url);
			}
		}
		return url;
	}

	public String make800SizeUrl(String tid, int limitFlag, String host_url) {
		String url = null;
		if (isSize800()) {
			if (host_url == null || host_url.trim().length() <= 0) {
				url = GenerateUrls.getJaketPictureURL(tid, "800");
			} else {
				url = GenerateUrls.getJaketPictureURL(tid, "800", host_url);
			}
		} else {
			// A limitFlag above 9 still climbs to Full, where the chain stops.
			if (limitFlag < LIMIT_800_PIXEL) {
				url = make600SizeUrl(tid, limitFlag, host_url);
			} else if (limitFlag > LIMIT_800_PIXEL) {
				url = makeFullSizeUrl(tid, limitFlag, host_url);
			}
		}
		return url;
	}

	/**
	 * Top of the chain, so it only searches downward; with sizeFull unset, a limitFlag of 9 or
	 * more returns null at once.
	 */
	public String makeFullSizeUrl(String tid, int limitFlag, String host_url) {
		String url = null;
		if (isSizeFull()) {
			if (host_url == null || host_url.trim().length() <= 0) {
				url = GenerateUrls.getJaketPictureURL(tid, "Full");
			} else {
				url = GenerateUrls.getJaketPictureURL(tid, "Full", host_url);
			}
		} else {
			if (limitFlag < LIMIT_FULL_SIZE) {
				url = make800SizeUrl(tid, limitFlag, host_url);
			}
		}
		return url;
	}

	@Override
	public String toString() {
		// isTitle is not part of this text.
		return "PictureVO [" + "size55=" + size55 + ", size75=" + size75
				+ ", size96=" + size96 + ", size120=" + size120 + ", size200="
				+ size200 + ", size327=" + size327 + ", size400=" + size400
				+ ", size600=" + size600 + ", size800=" + size800
				+ ", sizeFull=" + sizeFull + ", " + "isProfile=" + isProfile
				+ ", " + "seq=" + seq + "]";
	}
}
