/*
 * Downloads one track over HTTP into external storage under a folder per artist and album, also
 * saving two sizes of album art into a shared image folder and broadcasting progress as it goes.
 * downloadToExternalStorage turns the names into fields and then repeats single download attempts
 * while each result Bundle asks for a retry. Each attempt checks the cancel flag and the storage
 * state, and resumes a partial ".tmp" file with a Range request. It then checks free space,
 * streams the body into the file and renames it with the extension taken from Content-Disposition.
 * Fields carry the names between the two methods, and mCurrent keeps a running byte count for
 * progress reports.
 */
package com.samsung.music.contentProvider;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Environment;
import android.os.StatFs;

import com.samsung.music.R;
import com.samsung.music.common.utils.Utils;
import com.samsung.music.constant.Constant;
import com.sec.msc.android.common.log.SLog;
import com.sec.msc.android.common.util.WebImage;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Formatter;

import org.apache.http.util.ByteArrayBuffer;

public class SaveFileSDCardController {

    // Download status values.
    private static final int SUCCESS = 1;
    /**
     * STARTED marks an attempt whose body is being written; in the result switch only SUCCESS and
     * USER_CANCELED get their own response codes, and any other status reports a failed download.
     */
    private static final int USER_CANCELED = -1;
    private static final int STARTED = 2;
    private static final int FAILED = 0;

    /**
     * Bundle key that downloadToExternalStorage reads to decide whether to run another attempt; a
     * missing key reads as false, so the loop stops.
     */
    private static final String RETRY = "retry";

    private Context mContext;
    private String mUrl;
    /**
     * The same ".tmp" name is used by every attempt, so a retried or later download finds the
     * partial file and resumes it.
     */
    private String m_file_name;
    private String mAlbumTitle;
    private String mArtist;
    private String mAlbumArtUri;
    private int mCountRetry;
    /**
     * Added to by sendDownloadBytes and not reset by the download methods, so it keeps growing
     * across all attempts made with one instance.
     */
    private int mCurrent = 0;
    private String mBytesDownloaded = "0 MB";
    private String mBytesTotal = "0 MB";
    private String mTrackId;

    public SaveFileSDCardController(Context context) {
        mContext = context;
    }

    public Bundle downloadToExternalStorage(String url, String album_artist, String album,
            String song_title, String trackId, String albumArt) {

        // Together with the post-decrement test below, the loop body runs at most five times: the
        // counter is checked as 5, 4, 3, 2 and 1.
        mCountRetry = 5;
        mUrl = url;

        if (song_title != null) {
            m_file_name = Utils.validationFileName(song_title);
        } else {
            m_file_name = "NoFileName";
        }

        // The suffix marks the file as incomplete until a finished attempt renames it with the
        // real extension.
        m_file_name = m_file_name + ".tmp";

        if (album != null) {
            mAlbumTitle = Utils.validationFileName(album);
        } else {
            mAlbumTitle = "NoAlbumTitle";
        }

        if (album_artist != null) {
            mArtist = Utils.validationFileName(album_artist);
        } else {
            mArtist = "NoArtist";
        }

        mTrackId = trackId;
        mAlbumArtUri = albumArt;
        
        Bundle b = null;
        // Stops at the first result whose retry flag is false, whether that is success, cancel or
        // a non-retryable failure, and returns the last result.
        while (mCountRetry-- > 0) {
            b = downloadFrom7digital();
            if (b == null)
                continue;
            if (!b.getBoolean(RETRY))
                break;
        }
        return b;
    }

    public Bundle downloadFrom7digital() {
        URL url = null;
        HttpURLConnection conn = null;
        InputStream input = null;
        BufferedInputStream bis = null;
        ByteArrayBuffer baf = null;
        RandomAccessFile raf = null;
        int status = FAILED;
        boolean bDataReceived = false;
        String errorMessage = "";
        Bundle result = new Bundle();

        // A cancel raised before the attempt starts returns at once without touching storage or
        // the network.
        if (ServiceDownload.isDownloadCanceled() == true) {
            result.putInt("response", Constant.RESPONSE_CANCELED_DOWNLOAD);
            result.putBoolean(RETRY, false);
            return result;
        }

        try {
            String sdcard_state = Environment.getExternalStorageState();
            // Read-only is tested first because that state also fails the MEDIA_MOUNTED test
            // below, which would give the more general message.
            if (sdcard_state.equals(Environment.MEDIA_MOUNTED_READ_ONLY)) {
                result.putInt("response", Constant.RESPONSE_FAILED_DOWNLOAD);
                result.putString("errorMessage", "SD Card is read only. It is "
                        + sdcard_state + ".");
                result.putBoolean(RETRY, false);
                return result;
            }

            if (!sdcard_state.equals(Environment.MEDIA_MOUNTED)) {
                result.putInt("response", Constant.RESPONSE_FAILED_DOWNLOAD);
                result.putString("errorMessage", "SD Card is not mounted. It is "
                        + sdcard_state + ".");
                result.putBoolean(RETRY, false);
                return result;
            }

            url = new URL(mUrl);
            conn = (HttpURLConnection) url.openConnection();
            conn.setDoInput(true);
            conn.setConnectTimeout(60000);
            conn.setReadTimeout(60000);
            String userAgent = System.getProperty("HTTPCLIENTPOOL_UA");
            if (userAgent != null) {
                conn.setRequestProperty("User-Agent", userAgent);
            } else {
                conn.setRequestProperty("User-Agent", "SAMSUNG-Android");
            }

            int BUFFER_SIZE = 160 * 1024; // 160k
            int DISPLAY_SIZE = 209715; // 0.2 MB
            byte[] buffer;

            int nOffset = 0;
            int progress_size = 0;

            int contentLength = 0;
            int current_byte = 0;

            String sExternalDirectory = Environment.getExternalStorageDirectory()
                    .getAbsolutePath();

            String sAlbumImageSDCardPath = "/music/MusicHub/albumImage/";
            String sAlbumArtPath = sExternalDirectory + sAlbumImageSDCardPath;

            // Creates the shared album-image folder before both art sizes are saved into it. Any
            // exception from saveAlbumArt ends this attempt through the catch blocks below.
            mkDirIfNecessary(sExternalDirectory, sAlbumImageSDCardPath);

            saveAlbumArt(mAlbumArtUri, mAlbumTitle, sAlbumArtPath, 100);
            saveAlbumArt(mAlbumArtUri, mAlbumTitle, sAlbumArtPath, 500);

            String sMusicHubSDCardPath = "/music/MusicHub/" + mArtist + "/" + mAlbumTitle + "/";
            File DownloadingFile = mkDirIfNecessary(sExternalDirectory, sMusicHubSDCardPath);

            // download location name
            File file = new File(DownloadingFile, m_file_name);

            // check downloaded file size.
            if (true == file.exists()) {
                // Resume example: a 1000 byte partial file sends "bytes=1000-" and starts both the
                // total and the pending progress at 1000, so the first progress report includes
                // the resumed bytes.
                nOffset = (int) file.length();
                conn.setRequestProperty("Range",
                        String.format("bytes=%s-", Integer.toString(nOffset)));
                contentLength = nOffset;
                progress_size += contentLength;
            }

            conn.connect();

            // A server that ignores the Range header sends the whole file with 200, so the
            // download starts again from the beginning.
            if (nOffset > 0 && conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
                // Resetting the offset here also makes setLength below truncate the partial file
                // to zero, so the full body overwrites it.
                nOffset = 0;
                contentLength = 0;
                progress_size = 0;
            }

            String content_Disposition = conn.getHeaderField("Content-Disposition");
            // Example: a header ending in filename="track.mp3" gives ".mp3\"" from the last dot,
            // and dropping the last character leaves ".mp3". A header with no dot makes substring
            // throw StringIndexOutOfBoundsException.
            String nTempfileType = content_Disposition.substring(content_Disposition
                    .lastIndexOf('.'));
            String fileType = nTempfileType.substring(0, nTempfileType.length() - 1);
            // Rejects separators so the later rename cannot place the file outside the album
            // folder.
            if (fileType.indexOf('/') >= 0 || fileType.indexOf('\\') >= 0
                    || fileType.indexOf(File.separatorChar) >= 0) {
                throw new IOException("Invalid file type: " + fileType);
            }

            // getContentLength returns -1 when the length is unknown; the total then stays at the
            // resumed offset only.
            int remainingLength = conn.getContentLength();
            if (remainingLength > 0) {
                contentLength += remainingLength;
            }

            // The check uses the resumed bytes plus the remaining length, not only the bytes still
            // to come.
            if (false == isAvailableUseSDcard(contentLength)) {
                result.putInt("response", Constant.RESPONSE_NOT_ENOUGH_SDCARD);
                result.putString("errorMessage",
                        String.valueOf(mContext.getText(R.string.memory_shortage)));
                result.putBoolean(RETRY, false);
                return result;
            }

            buffer = new byte[BUFFER_SIZE];

            input = conn.getInputStream();
            bis = new BufferedInputStream(input);
            baf = new ByteArrayBuffer(BUFFER_SIZE);
            raf = new RandomAccessFile(file, "rw");
            // Appends after the resumed bytes so a resumed download continues the same file, or
            // starts the file over when the whole body is sent.
            raf.setLength(nOffset);
            raf.seek(nOffset);
            bDataReceived = true;

            status = STARTED;
            int save_size = BUFFER_SIZE;
            // Each read fills at most one 160K buffer; bytes build up in baf and are written to
            // the file in blocks.
            while ((current_byte = bis.read(buffer)) != -1) {

                // The chunk just read is dropped on cancel, but bytes already in baf are still
                // written after the loop, so the ".tmp" file stays ready to resume.
                if (ServiceDownload.isDownloadCanceled() == true) {
                    status = USER_CANCELED;
                    break;
                }

                baf.append(buffer, 0, current_byte);

                progress_size += current_byte;

                // With DISPLAY_SIZE of 209715, reads of 160K each report on every second read,
                // once about 320K has built up, and then the count starts again from zero.
                if (progress_size >= DISPLAY_SIZE) {
                    sendDownloadBytes(progress_size, contentLength);
                    progress_size = 0;
                }

                // save_size equals the buffer size, so a block is written whenever the accumulated
                // bytes reach 160K.
                if (baf.length() >= save_size) {
                    raf.write(baf.toByteArray());
                    baf.clear();
                }
            }

            // Reports and writes whatever is left under the thresholds, which also covers the loop
            // ending by cancel.
            if (progress_size > 0) {
                sendDownloadBytes(progress_size, contentLength);
            }
            if (baf.length() > 0) {
                raf.write(baf.toByteArray());
            }

            if (status == STARTED) {
                // Example: "Song.tmp" with type ".mp3" becomes "Song.mp3"; an existing file of
                // that name is deleted first so the rename can take its place.
                String fileName = m_file_name.replace(".tmp", fileType);
                File newTrimFile = new File(DownloadingFile, fileName);
                if (newTrimFile.exists()) {
                    newTrimFile.delete();
                }
                file.renameTo(newTrimFile);
                status = SUCCESS;
            }

        } catch (StringIndexOutOfBoundsException E) {
            E.printStackTrace();
            result.putBoolean(RETRY, true);
            status = FAILED;
            errorMessage = E.getLocalizedMessage();
        } catch (IOException E) {
            E.printStackTrace();
            result.putBoolean(RETRY, false);
            status = FAILED;
            errorMessage = E.getLocalizedMessage();
        } catch (Exception E) {
            E.printStackTrace();
            result.putBoolean(RETRY, false);
            status = FAILED;
            errorMessage = E.getLocalizedMessage();
        } finally {
            // Runs for the early returns inside the try as well; each resource is checked for null
            // because an attempt can stop before it is opened.
            if (baf != null) {
                baf.clear();
            }
            if (raf != null) {
                try {
                    raf.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (bis != null) {
                try {
                    bis.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (input != null) {
                try {
                    input.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (conn != null) {
                conn.disconnect();
            }
        }

        // Only the failed case adds "DataReceived", which tells whether the body stream had been
        // opened, along with the error message; its retry flag comes from the catch blocks.
        switch (status) {
            case SUCCESS:
                result.putInt("response", Constant.RESPONSE_OK_DOWNLOAD);
                result.putBoolean(RETRY, false);
                break;
            case USER_CANCELED:
                result.putInt("response", Constant.RESPONSE_CANCELED_DOWNLOAD);
                result.putBoolean(RETRY, false);
                break;
            default:
                result.putInt("response", Constant.RESPONSE_FAILED_DOWNLOAD);
                result.putBoolean("DataReceived", bDataReceived);
                result.putString("errorMessage", errorMessage);
                break;
        }
        return result;
    }

    /**
     * Multiplies as long so that large block counts do not overflow, then compares the whole
     * expected size against the free space.
     */
    private boolean isAvailableUseSDcard(int downloadSize) {
        File temp = Environment.getExternalStorageDirectory();
        StatFs stat = new StatFs(temp.getAbsolutePath());
        long blockSize = stat.getBlockSize();
        long availableBlocks = stat.getAvailableBlocks();
        long Available_Size = availableBlocks * blockSize;

        if (SLog.enabled) {
            SLog.d("d", "1. isAvailableUseSDcard::downloadSize : " + downloadSize);
            SLog.d("d", "1. isAvailableUseSDcard::Available_Size : " + Available_Size);
        }
        return downloadSize <= Available_Size ? true : false;
    }

    /**
     * Example: base "/sd" with "/music/A/" splits into "", "music" and "A", and creates "/sd/",
     * "/sd/music/" and "/sd/music/A/" in turn. It returns the deepest folder, or null if a
     * NullPointerException stops it first.
     */
    private File mkDirIfNecessary(String base, String path) {
        String[] token = path.split("/");
        File output = null;
        StringBuffer sb = new StringBuffer(base);
        try {

            for (int i = 0; i < token.length; i++) {
                sb.append(token[i]);
                sb.append("/");
                output = new File(sb.toString());
                if (!output.exists() || !output.isDirectory()) {
                    output.mkdirs();
                }
            }
        } catch (NullPointerException NPE) {
            NPE.printStackTrace();
        }
        return output;
    }

    /**
     * Example: URI "a/cover_50.jpg" with Size 100 drops everything from the last "_", giving
     * "a/cover_100.jpg". Sizes under 500 are saved as "<album>_AlbumThumb.jpg" and larger ones as
     * "<album>_AlbumArt.jpg". A null URI saves nothing.
     */
    private void saveAlbumArt(String sUri, String sAlbumName, String sFilePath, int Size)
            throws IOException, Exception {

        String srchSize = "_";
        String replaceSize = "_" + Size;
        Drawable tmpDrawbleObj = null;
        String sCoverFileName = null;
        String sImageType = null;

        if (null != sUri) {

            String sCoverURI = sUri.substring(0, sUri.lastIndexOf(srchSize));
            sCoverURI = sCoverURI.concat(replaceSize);
            sCoverURI = sCoverURI + ".jpg";

            if (Size < 500) {
                sImageType = "_" + "AlbumThumb" + ".jpg";
            } else {
                sImageType = "_" + "AlbumArt" + ".jpg";
            }

            sCoverFileName = sAlbumName.concat(sImageType);
            // save image if not exist.
            if (!Utils.isExistFile(sFilePath, sCoverFileName)) {
                tmpDrawbleObj = WebImage.getInstance().getWebImage(sCoverURI);
                saveImage(sFilePath, sCoverFileName, tmpDrawbleObj);
            }

            // Writes a one-byte ".nomedia" marker file into the image folder once, on the first
            // save.
            if (!Utils.isExistFile(sFilePath, ".nomedia")) {
                byte[] bFileContents = new byte[1];
                saveFile(sFilePath, ".nomedia", bFileContents);
            }
        }

    }

    /**
     * Returns the saved file name, or null when there is no path or image, the bitmap is already
     * recycled or writing fails. The bitmap is recycled after use, so the drawable must not be
     * shown afterwards.
     */
    private String saveImage(String path, String filename, Drawable image) {
        String fileName = filename;
        if (path != null && image != null) {
            /* Build save image */
            Bitmap bitmap = ((BitmapDrawable) image).getBitmap();
            ByteArrayOutputStream bos = null;
            try {
                bos = new ByteArrayOutputStream();
                if (!bitmap.isRecycled()) {
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 100, bos);
                    saveFile(path, fileName, bos.toByteArray());
                } else {
                    fileName = null;
                }
            } catch (FileNotFoundException E) {
                fileName = null;
                new File(path, filename).delete();
            } catch (IOException E) {
                fileName = null;
                new File(path, filename).delete();
            } finally {
                if (bos != null) {
                    try {
                        bos.close();
                    } catch (IOException e) {
                    }
                }
                if (bitmap != null) {
                    bitmap.recycle();
                }
            }
        } else {
            fileName = null;
        }
        return fileName;
    }

    /**
     * Deletes and recreates the file so the new contents replace it completely; creation and write
     * errors are thrown to the caller.
     */
    private void saveFile(String path, String filename, byte[] contents) throws IOException {
        File file = new File(path, filename);
        if (file.exists()) {
            file.delete();
        }

        try {
            file.createNewFile();
        } catch (IOException E) {
            throw E;
        }

        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(file);
            fos.write(contents);
        } catch (IOException E) {
            throw E;
        } finally {
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException e) {
                }
            }
        }
    }

    /**
     * Example: after a total of 1048576 bytes the downloaded text becomes "1.0 MB". The totals are
     * copied into ServiceDownload's static fields and sent in an ACTION_DOWNLOADING_STATE
     * broadcast tagged with the track id.
     */
    private void sendDownloadBytes(int read_size, int contentLength) {
        mCurrent = mCurrent + read_size;
        ServiceDownload.sTotalDownloadingSize = contentLength;
        ServiceDownload.sCurrentDownloadingSize = mCurrent;
        mBytesDownloaded = new Formatter().format("%.1f MB", (float) mCurrent / (1024 * 1024))
                .toString();
        mBytesTotal = new Formatter().format("%.1f MB", (float) contentLength / (1024 * 1024))
                .toString();
        ServiceDownload.setmBytesDownloaded(mBytesDownloaded);
        ServiceDownload.setmBytesTotal(mBytesTotal);
        Intent intent = new Intent();
        intent.setAction("com.samsung.music.ACTION_DOWNLOADING_STATE");
        intent.putExtra("trackId", mTrackId);
        intent.putExtra("bytesDownloaded", mBytesDownloaded);
        intent.putExtra("byteTotal", mBytesTotal);
        mContext.sendBroadcast(intent);
    }
}
