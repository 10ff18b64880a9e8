package com.samsung.music.download.services;

import android.accounts.NetworkErrorException;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.text.TextUtils;

import com.samsung.music.R;
import com.samsung.music.bo.ConfigManager;
import com.samsung.music.converter.DownloadDTOConverter;
import com.samsung.music.download.DownloadConstants;
import com.samsung.music.download.error.DownloadBlockMaxDeviceException;
import com.samsung.music.download.error.DownloadInfoFailException;
import com.samsung.music.download.error.NoMemoryException;
import com.samsung.music.download.http.AndroidHttpClient;
import com.samsung.music.download.utils.DownloadUtils;
import com.samsung.music.download.utils.MediaScanFile;
import com.samsung.music.download.utils.NetworkUtils;
import com.samsung.music.download.utils.StorageUtils;
import com.samsung.music.model.entry.DownloadDtoEntry;
import com.samsung.music.utils.SoriUtils;
import com.samsung.music.utils.Utils;
import com.samsung.music.vo.download.DownloadDTO;
import com.samsung.music.vo.download.Enum_DownloadType;
import com.samsung.music.vo.download.MusicDTO;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.MalformedURLException;
import java.net.URL;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

/**
 * Downloads one song of the queue: asks the server for the song's download info (file URL and
 * tag URLs), fetches the audio into FILE_ROOT/kid.sbb (resuming a partial one), fetches the ID3v2
 * and ID3v1 tags into kid.id3v2 / kid.id3v1, joins tag + audio + tag into "Artist-Title.ext",
 * has the media scanner index it and reports each step to its DownloadTaskListener on the main
 * thread. An AsyncTask runs once, so the DownloadManager makes a new task to retry.
 */
public class DownloadTask extends AsyncTask<Void, Integer, File> {
	private static final int STEP_INFO = 0;
	private static final int STEP_PROGRESS = 1;
	private static final int STEP_TAG = 2;
	private static final int SUCCESS = 200;
	/** Free space the audio file and its copy with tags need besides the file itself. */
	private static final long RESERVED_STORAGE = 10L * 1024 * 1024;
	private static final long PROGRESS_INTERVAL_MS = 200;

	private final Context mContext;
	private final MusicDTO mMusicDto;
	private final String mRootPath;
	private final DownloadTaskListener mListener;
	private final URL mInfoUrl;

	private volatile long mDownloadSize;
	private volatile long mTotalSize;
	private volatile long mDownloadSpeed;
	private volatile boolean mDestoried;
	private Throwable mError;

	public DownloadTask(Context context, MusicDTO musicDto, String rootPath, DownloadTaskListener listener)
			throws MalformedURLException {
		mContext = context;
		mMusicDto = musicDto;
		mRootPath = rootPath;
		mListener = listener;
		mInfoUrl = new URL(SoriUtils.getServiceBaseUrl(context) + infoPath(context, musicDto));
	}

	/**
	 * The download-info request of the item's type: DRM songs through the streaming path with
	 * drm=true, UHQ (MQS) songs by kid, MP3 songs by kid or, for a song kept only in the cloud,
	 * by mid.
	 */
	private static String infoPath(Context context, MusicDTO dto) {
		String kid = DownloadUtils.nullCheck(dto.getConnectionInfo_kid());
		String format;
		String second;
		if (dto.getDownloadType() == Enum_DownloadType.DRM) {
			format = DownloadConstants.SORIBADA_CONNECTION_URL_DRM;
			second = DownloadUtils.urlEncod(kid);
		} else if (dto.getDownloadType() == Enum_DownloadType.UHQ) {
			format = DownloadConstants.SORIBADA_CONNECTION_URL_MQS;
			second = DownloadUtils.urlEncod(kid);
		} else {
			format = DownloadConstants.SORIBADA_CONNECTION_URL_MP3;
			second = kid.length() > 0 ? "&kid=" + DownloadUtils.urlEncod(kid)
					: "&mid=" + DownloadUtils.urlEncod(dto.getConnectionInfo_mid());
		}
		return String.format(format,
				DownloadUtils.urlEncod(dto.getConnectionInfo_vid()),
				second,
				DownloadUtils.urlEncod(dto.getConnectionInfo_deviceId()),
				DownloadUtils.urlEncod(dto.getConnectionInfo_bitRate()),
				DownloadUtils.urlEncod(dto.getConnectionInfo_authKey()),
				DownloadUtils.urlEncod(Utils.getDeviceName(context)),
				DownloadUtils.urlEncod(ConfigManager.getInstance().getNationCode(context)),
				"3.0");
	}

	public MusicDTO getMusicDto() {
		return mMusicDto;
	}

	/** Bytes of the audio file on disk so far, a resumed part included. */
	public long getDownloadSize() {
		return mDownloadSize;
	}

	/** Size of the whole audio file, 0 until the server has answered. */
	public long getTotalSize() {
		return mTotalSize;
	}

	public long getDownloadPercent() {
		return mTotalSize > 0 ? mDownloadSize * 100 / mTotalSize : 0;
	}

	/** Average speed of this run, in kilobits per second. */
	public long getDownloadSpeed() {
		return mDownloadSpeed;
	}

	/** Set when the item was deleted: the task then reports no more progress. */
	public boolean isDestoried() {
		return mDestoried;
	}

	public void setDestoried(boolean destoried) {
		mDestoried = destoried;
	}

	/**
	 * Stops the download. The DownloadManager calls this itself to pause or drop a task, and
	 * AsyncTask calls it after cancel; the partial file stays so a new task can resume it.
	 */
	@Override
	public void onCancelled() {
		cancel(true);
	}

	@Override
	protected void onPreExecute() {
		mListener.preDownload(this);
	}

	@Override
	protected File doInBackground(Void... params) {
		try {
			if (!NetworkUtils.isNetworkAvailable(mContext))
				throw new NetworkErrorException("no network");
			requestInfo();
			if (isCancelled())
				return null;
			publishProgress(STEP_INFO);

			String kid = DownloadUtils.nullCheck(mMusicDto.getConnectionInfo_kid());
			File audio = new File(mRootPath, kid + ".sbb");
			download(mMusicDto.getUrl(), audio, true);
			if (isCancelled())
				return null;

			publishProgress(STEP_TAG);
			File id3v2 = new File(mRootPath, kid + ".id3v2");
			File id3v1 = new File(mRootPath, kid + ".id3v1");
			mMusicDto.setId3v2Size(download(mMusicDto.getId3v2(), id3v2, false));
			mMusicDto.setId3v1Size(download(mMusicDto.getId3v1(), id3v1, false));
			if (isCancelled())
				return null;

			File dest = new File(mRootPath, DownloadUtils.replaceSpecialFileName(
					mMusicDto.getArtist() + "-" + mMusicDto.getTitle()) + extension());
			join(dest, id3v2, audio, id3v1);
			audio.delete();
			id3v2.delete();
			id3v1.delete();
			return dest;
		} catch (Exception e) {
			mError = e;
			return null;
		}
	}

	/**
	 * Fetches the download info into the MusicDTO. Refusals become exceptions the DownloadManager
	 * tells apart: the device limit, or any other refusal with the server's message.
	 */
	private void requestInfo() throws IOException, DownloadBlockMaxDeviceException, DownloadInfoFailException {
		String body;
		AndroidHttpClient client = AndroidHttpClient.newInstance("SamsungMusicDownload");
		try {
			HttpResponse response = client.execute(new HttpGet(mInfoUrl.toString()));
			HttpEntity entity = response.getEntity();
			body = entity == null ? "" : EntityUtils.toString(entity, "UTF-8");
		} finally {
			client.close();
		}
		int systemCode;
		try {
			systemCode = new JSONObject(body).optInt("systemCode", -1);
		} catch (Exception e) {
			throw new DownloadInfoFailException(mContext.getString(R.string.download_failed));
		}
		if (systemCode == ErrorCode.BLOCKED_MAX_DEVICE)
			throw new DownloadBlockMaxDeviceException(ErrorCode.getSystemStatusMsg(mContext, systemCode));
		DownloadDTO info = ((DownloadDtoEntry) new DownloadDTOConverter().converter(body)).getDto();
		if (systemCode != SUCCESS || info == null || TextUtils.isEmpty(info.getUrl()))
			throw new DownloadInfoFailException(ErrorCode.getSystemStatusMsg(mContext, systemCode));
		mMusicDto.setUrl(plainUrl(info.getUrl()));
		mMusicDto.setId3v1(plainUrl(info.getId3v1()));
		mMusicDto.setId3v2(plainUrl(info.getId3v2()));
		mMusicDto.setMd5(info.getMd5());
		if (TextUtils.isEmpty(mMusicDto.getJacketM()))
			mMusicDto.setJacketM(info.getJacketM());
	}

	/** The server may send a URL in URL-safe Base64; a plain one is kept as it is. */
	private static String plainUrl(String url) {
		if (TextUtils.isEmpty(url) || url.startsWith("http"))
			return url;
		String decoded = DownloadUtils.decodeUrlBase64(url);
		return decoded.startsWith("http") ? decoded : url;
	}

	/**
	 * Fetches url into file and returns its length. For the audio a partial file is resumed with
	 * a Range request, the size and speed are kept and progress is published; a tag with no URL
	 * gives an empty file.
	 */
	private long download(String url, File file, boolean isAudio) throws IOException, NoMemoryException {
		File dir = file.getParentFile();
		if (dir != null && !dir.isDirectory() && !dir.mkdirs())
			throw new IOException("cannot create " + dir);
		if (TextUtils.isEmpty(url)) {
			new FileOutputStream(file).close();
			return 0;
		}
		long done = isAudio && file.isFile() ? file.length() : 0;
		AndroidHttpClient client = AndroidHttpClient.newInstance("SamsungMusicDownload");
		try {
			HttpGet get = new HttpGet(url);
			if (done > 0)
				get.addHeader("Range", "bytes=" + done + "-");
			HttpResponse response = client.execute(get);
			int status = response.getStatusLine().getStatusCode();
			if (status == HttpStatus.SC_REQUESTED_RANGE_NOT_SATISFIABLE && done > 0) {
				mTotalSize = mDownloadSize = done;
				return done;
			}
			if (status != HttpStatus.SC_OK && status != HttpStatus.SC_PARTIAL_CONTENT)
				throw new IOException("HTTP " + status + " for " + file.getName());
			boolean append = status == HttpStatus.SC_PARTIAL_CONTENT;
			if (!append)
				done = 0;
			HttpEntity entity = response.getEntity();
			long length = entity.getContentLength();
			if (length > 0 && StorageUtils.getAvailableStorage() < length * 2 + RESERVED_STORAGE)
				throw new NoMemoryException(mContext.getString(R.string.popup_download_service_not_enough_storage));
			if (isAudio) {
				mTotalSize = length > 0 ? done + length : 0;
				mMusicDto.setFileSize(mTotalSize);
				mDownloadSize = done;
			}
			InputStream in = entity.getContent();
			OutputStream out = new FileOutputStream(file, append);
			try {
				byte[] buf = new byte[16 * 1024];
				long start = SystemClock.elapsedRealtime();
				long lastReport = 0;
				long received = 0;
				int n;
				while (!isCancelled() && (n = in.read(buf)) != -1) {
					out.write(buf, 0, n);
					received += n;
					long now = SystemClock.elapsedRealtime();
					if (isAudio && now - lastReport >= PROGRESS_INTERVAL_MS) {
						lastReport = now;
						mDownloadSize = done + received;
						mDownloadSpeed = received * 8 / Math.max(1, now - start);
						publishProgress(STEP_PROGRESS);
					}
				}
			} finally {
				out.close();
				in.close();
			}
			if (isAudio && !isCancelled()) {
				mDownloadSize = file.length();
				if (mTotalSize <= 0)
					mTotalSize = mDownloadSize;
				publishProgress(STEP_PROGRESS);
			}
			return file.length();
		} finally {
			client.close();
		}
	}

	/** Writes the parts one after the other into dest, replacing an older download. */
	private static void join(File dest, File... parts) throws IOException {
		File tmp = new File(dest.getPath() + ".part");
		OutputStream out = new FileOutputStream(tmp);
		try {
			byte[] buf = new byte[16 * 1024];
			for (File part : parts) {
				InputStream in = new FileInputStream(part);
				try {
					int n;
					while ((n = in.read(buf)) != -1)
						out.write(buf, 0, n);
				} finally {
					in.close();
				}
			}
		} finally {
			out.close();
		}
		if ((dest.exists() && !dest.delete()) || !tmp.renameTo(dest))
			throw new IOException("cannot write " + dest);
	}

	private String extension() {
		if (mMusicDto.getDownloadType() == Enum_DownloadType.UHQ)
			return ".flac";
		if (mMusicDto.getDownloadType() == Enum_DownloadType.DRM)
			return ".dcf";
		return ".mp3";
	}

	@Override
	protected void onProgressUpdate(Integer... values) {
		if (isCancelled() || mDestoried)
			return;
		switch (values[0]) {
		case STEP_INFO:
			mListener.hasbeenMusicInfoDownload(this);
			break;
		case STEP_PROGRESS:
			mListener.updateProcess(this);
			break;
		case STEP_TAG:
			mListener.startDownloaTag(this);
			break;
		}
	}

	/**
	 * Reports a failure at once; a finished file is reported once the media scanner has indexed
	 * it, so the song lists that read the media store already show it.
	 */
	@Override
	protected void onPostExecute(File file) {
		if (file == null) {
			mListener.errorDownload(this, mError != null ? mError : new IOException("download failed"));
			return;
		}
		new MediaScanFile(mContext, file.getPath(), mMusicDto.getConnectionInfo_kid(),
				new MediaScanFile.OnCompleteListener() {
					@Override
					public void onCompleted() {
						new Handler(Looper.getMainLooper()).post(new Runnable() {
							@Override
							public void run() {
								if (!mDestoried)
									mListener.finishDownload(DownloadTask.this);
							}
						});
					}
				}).scan();
	}
}
