package com.samsung.music.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.media.MediaMetadataRetriever;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.util.TypedValue;

import com.samsung.music.model.entry.ArtistEntry;
import com.samsung.music.model.entry.MediaFileTagInfo;
import com.samsung.music.model.entry.SongEntry;

import java.io.RandomAccessFile;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * The program's general helpers (text, time, device, network, bitmaps, local media tags).
 */
public class Utils {

	/** Tag field holding the store's song key (kid) in downloaded files. */
	private static final String TAG_KID = "KID";

	/** null or blank text as "". */
	public static String nullCheck(String str) {
		return (str == null || str.trim().length() == 0) ? "" : str;
	}

	public static String addComma(int n) {
		return new DecimalFormat("#,##0").format(n);
	}

	/** Milliseconds as m:ss, or h:mm:ss from one hour on. */
	public static String stringForTime(int timeMs) {
		int total = Math.max(timeMs, 0) / 1000;
		int s = total % 60, m = (total / 60) % 60, h = total / 3600;
		return h > 0 ? String.format(Locale.US, "%d:%02d:%02d", h, m, s)
				: String.format(Locale.US, "%02d:%02d", m, s);
	}

	/** A time in milliseconds, formatted with the given SimpleDateFormat pattern. */
	public static String convertToTimestamp(long time, String pattern) {
		return new SimpleDateFormat(pattern, Locale.getDefault()).format(new Date(time));
	}

	/** Today's year, month and day put into format (e.g. "%d-%d-%d"). */
	public static String getCurrentDate(String format) {
		Calendar c = Calendar.getInstance();
		return String.format(Locale.US, format, c.get(Calendar.YEAR), c.get(Calendar.MONTH) + 1,
				c.get(Calendar.DAY_OF_MONTH));
	}

	/** The album key (tid) is the first 9 characters of a song key (kid). */
	public static String getTidFromKid(String kid) {
		String k = nullCheck(kid).trim();
		return k.length() > 9 ? k.substring(0, 9) : k;
	}

	public static boolean hasKitKat() {
		return Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT;
	}

	public static int dipToPx(Context context, int dip) {
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dip,
				context.getResources().getDisplayMetrics());
	}

	public static String getDeviceName(Context context) {
		return Build.MODEL;
	}

	public static String getSystemMcc(Context context) {
		String op = operator(context);
		return op.length() >= 3 ? op.substring(0, 3) : "";
	}

	public static String getSystemMnc(Context context) {
		String op = operator(context);
		return op.length() > 3 ? op.substring(3) : "";
	}

	private static String operator(Context context) {
		try {
			TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
			return nullCheck(tm.getSimOperator());
		} catch (Exception e) {
			return "";
		}
	}

	/** The connection in use: "wifi", "3g" (mobile) or "none". */
	@SuppressWarnings("deprecation")
	public static String getNetworkUseState(Context context) {
		try {
			NetworkInfo info = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE))
					.getActiveNetworkInfo();
			if (info == null || !info.isConnected())
				return "none";
			return info.getType() == ConnectivityManager.TYPE_WIFI ? "wifi" : "3g";
		} catch (Exception e) {
			return "none";
		}
	}

	/** The song's first artist, or an empty entry. */
	public static ArtistEntry getArtistEntry(SongEntry song) {
		List<ArtistEntry> list = song.getArtistEntrys();
		return list != null && !list.isEmpty() && list.get(0) != null ? list.get(0) : new ArtistEntry();
	}

	/** All the song's artist names, joined with ", ". */
	public static String getArtistName(SongEntry song) {
		StringBuilder sb = new StringBuilder();
		if (song.getArtistEntrys() != null)
			for (ArtistEntry a : song.getArtistEntrys()) {
				if (a == null || nullCheck(a.getName()).length() == 0)
					continue;
				if (sb.length() > 0)
					sb.append(", ");
				sb.append(a.getName());
			}
		return sb.toString();
	}

	/** The lyric (first ID3v2 USLT frame) of a local file; null if it has none or cannot be read. */
	public static String getLocalMediaLyrics(String path) {
		try {
			return id3Frame(path, "USLT", null);
		} catch (Exception e) {
			Logger.error(e);
			return null;
		}
	}

	/**
	 * Tags of a local MP3 or FLAC file: the store's song key (the "KID" field: an ID3v2 TXXX frame
	 * or a FLAC Vorbis comment), the lyric, the embedded picture; FLAC files are the UHQ ones.
	 */
	public static MediaFileTagInfo getTagInfoFromMediaFile(boolean isFlac, String path) {
		MediaFileTagInfo info = new MediaFileTagInfo();
		info.setIsUHQ(isFlac);
		try {
			info.setKid(isFlac ? flacComment(path, TAG_KID) : id3Frame(path, "TXXX", TAG_KID));
			if (!isFlac)
				info.setLyric(id3Frame(path, "USLT", null));
		} catch (Exception e) {
			Logger.error(e);
		}
		MediaMetadataRetriever mmr = new MediaMetadataRetriever();
		try {
			mmr.setDataSource(path);
			byte[] pic = mmr.getEmbeddedPicture();
			if (pic != null)
				info.setArtwork(android.graphics.BitmapFactory.decodeByteArray(pic, 0, pic.length));
		} catch (Exception e) {
			Logger.error(e);
		} finally {
			try {
				mmr.release();
			} catch (Exception ignored) {
			}
		}
		return info;
	}

	/**
	 * Text of the first ID3v2.3/2.4 frame of this id: for TXXX the one whose description is name,
	 * for USLT (lyric) the text after language and descriptor. null when absent.
	 */
	private static String id3Frame(String path, String frameId, String name) throws Exception {
		RandomAccessFile f = new RandomAccessFile(path, "r");
		try {
			byte[] h = new byte[10];
			f.readFully(h);
			if (h[0] != 'I' || h[1] != 'D' || h[2] != '3' || h[3] < 3)
				return null;
			byte[] tag = new byte[synchsafe(h, 6)];
			f.readFully(tag);
			for (int p = 0; p + 10 <= tag.length && tag[p] != 0;) {
				String id = new String(tag, p, 4, "ISO-8859-1");
				int size = h[3] >= 4 ? synchsafe(tag, p + 4)
						: ((tag[p + 4] & 0xff) << 24) | ((tag[p + 5] & 0xff) << 16) | ((tag[p + 6] & 0xff) << 8) | (tag[p + 7] & 0xff);
				if (size <= 0 || p + 10 + size > tag.length)
					break;
				if (frameId.equals(id)) {
					boolean lyric = "USLT".equals(id);
					if (lyric) {
						// move the encoding byte over the 3-byte language code
						tag[p + 13] = tag[p + 10];
					}
					int off = lyric ? p + 13 : p + 10;
					String[] dv = id3Text(tag, off, p + 10 + size - off).split("\0", 2);
					if (dv.length == 2 && (lyric || name.equalsIgnoreCase(dv[0].trim())))
						return dv[1].replace("\0", "").replace("\uFEFF", "").trim();
				}
				p += 10 + size;
			}
			return null;
		} finally {
			f.close();
		}
	}

	private static String id3Text(byte[] b, int off, int len) throws Exception {
		String[] cs = { "ISO-8859-1", "UTF-16", "UTF-16BE", "UTF-8" };
		int enc = b[off] & 0xff;
		return new String(b, off + 1, len - 1, cs[enc < 4 ? enc : 0]);
	}

	private static int synchsafe(byte[] b, int off) {
		return ((b[off] & 0x7f) << 21) | ((b[off + 1] & 0x7f) << 14) | ((b[off + 2] & 0x7f) << 7) | (b[off + 3] & 0x7f);
	}

	/** Value of a FLAC Vorbis comment NAME=value, or null. */
	private static String flacComment(String path, String name) throws Exception {
		RandomAccessFile f = new RandomAccessFile(path, "r");
		try {
			byte[] magic = new byte[4];
			f.readFully(magic);
			if (!"fLaC".equals(new String(magic, "ISO-8859-1")))
				return null;
			boolean last = false;
			while (!last) {
				int head = f.readInt();
				last = (head & 0x80000000) != 0;
				int type = (head >>> 24) & 0x7f, len = head & 0xffffff;
				if (type != 4) {
					f.skipBytes(len);
					continue;
				}
				byte[] block = new byte[len];
				f.readFully(block);
				int p = 4 + le32(block, 0);
				int count = le32(block, p);
				p += 4;
				for (int i = 0; i < count && p + 4 <= len; i++) {
					int n = le32(block, p);
					String c = new String(block, p + 4, n, "UTF-8");
					p += 4 + n;
					int eq = c.indexOf('=');
					if (eq > 0 && name.equalsIgnoreCase(c.substring(0, eq)))
						return c.substring(eq + 1).trim();
				}
				return null;
			}
			return null;
		} finally {
			f.close();
		}
	}

	private static int le32(byte[] b, int off) {
		return (b[off] & 0xff) | ((b[off + 1] & 0xff) << 8) | ((b[off + 2] & 0xff) << 16) | ((b[off + 3] & 0xff) << 24);
	}

	/** A copy of the bitmap cropped to the largest centred circle. */
	public static Bitmap getCircleBitmap(Bitmap bitmap) {
		int size = Math.min(bitmap.getWidth(), bitmap.getHeight());
		Bitmap out = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(out);
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		canvas.drawCircle(size / 2f, size / 2f, size / 2f, paint);
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
		int left = (bitmap.getWidth() - size) / 2, top = (bitmap.getHeight() - size) / 2;
		canvas.drawBitmap(bitmap, new Rect(left, top, left + size, top + size), new Rect(0, 0, size, size), paint);
		return out;
	}

	/** A blurred copy: a box blur of the radius, run across then down, three times. */
	public static Bitmap fastblur(Bitmap source, int radius) {
		Bitmap bitmap = source.copy(Bitmap.Config.ARGB_8888, true);
		if (radius < 1)
			return bitmap;
		int w = bitmap.getWidth(), h = bitmap.getHeight();
		int[] px = new int[w * h];
		bitmap.getPixels(px, 0, w, 0, 0, w, h);
		for (int pass = 0; pass < 3; pass++) {
			boxBlur(px, w, h, radius, 1, w);
			boxBlur(px, h, w, radius, w, 1);
		}
		bitmap.setPixels(px, 0, w, 0, 0, w, h);
		return bitmap;
	}

	/** Blurs len-long lines (step apart within a line, lineStep between lines), in place. */
	private static void boxBlur(int[] px, int len, int lines, int r, int step, int lineStep) {
		int[] line = new int[len];
		for (int l = 0; l < lines; l++) {
			int base = l * lineStep;
			for (int i = 0; i < len; i++)
				line[i] = px[base + i * step];
			for (int i = 0; i < len; i++) {
				int a = 0, rr = 0, g = 0, b = 0, n = 0;
				for (int k = Math.max(0, i - r); k <= Math.min(len - 1, i + r); k++, n++) {
					int c = line[k];
					a += c >>> 24;
					rr += (c >> 16) & 0xff;
					g += (c >> 8) & 0xff;
					b += c & 0xff;
				}
				px[base + i * step] = (a / n) << 24 | (rr / n) << 16 | (g / n) << 8 | (b / n);
			}
		}
	}
}
