/*
 * Supplies the Android implementation of IPlatform. initWithNativeLibrary (or init) creates the
 * instance, registers it with ClientApi and stores device details in ClientDataStore, and the rest
 * of the client then reaches Android services through it. HTTP connections are java.net URL
 * connections with 30-second timeouts, optionally routed through a carrier proxy that is looked up
 * once and cached in the static wapProxy. Images are decoded into BitmapDrawables and downsampled
 * by a power-of-two factor when size limits are given. Runnables are posted or delayed on a
 * Handler, and the network client, network status and directory paths are created on first use and
 * reused afterwards.
 */
package com.lanbedex.android.clientapi;

import android.content.ContentResolver;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.Display;
import android.view.WindowManager;

import com.lanbedex.android.clientapi.connection.ContentConnectionFactory;
import com.lanbedex.android.clientapi.connection.FileConnectionFactory;
import com.lanbedex.android.clientapi.connection.HttpConnectionWrapper;
import com.lanbedex.android.clientapi.connection.SocketConnectionFactory;
import com.lanbedex.android.clientapi.crypto.AndroidCipherEngine;
import com.lanbedex.android.clientapi.media.AndroidMediaPlayer;
import com.lanbedex.android.clientapi.network.AndroidNetworkManager;
import com.lanbedex.android.clientapi.util.AndroidEnvironment;
import com.lanbedex.android.clientapi.util.AndroidResourceLoader;
import com.lanbedex.android.clientapi.util.AndroidSettingsStore;
import com.lanbedex.common.clientapi.IPlatform;
import com.lanbedex.common.clientapi.ClientConfig;
import com.lanbedex.common.clientapi.ClientApi;
import com.lanbedex.common.clientapi.crypto.CipherEngine;
import com.lanbedex.common.clientapi.data.BaseDataSource;
import com.lanbedex.common.clientapi.data.ClientDataStore;
import com.lanbedex.common.clientapi.media.MediaPlayer;
import com.lanbedex.common.clientapi.network.NetworkStatus;
import com.lanbedex.common.clientapi.util.LocalConnection;
import com.lanbedex.common.clientapi.util.ContentStore;
import com.lanbedex.common.clientapi.util.NetworkClient;
import com.lanbedex.common.clientapi.util.Logger2;
import com.lanbedex.common.clientapi.util.StreamUtils;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.MalformedURLException;
import java.net.Proxy;
import java.net.Socket;
import java.net.URL;
import java.util.Locale;
import java.util.zip.GZIPInputStream;

import javax.net.ssl.HttpsURLConnection;

import org.apache.http.conn.ssl.BrowserCompatHostnameVerifier;

public class AndroidPlatform
  implements IPlatform
{
  /**
   * Proxy built from configuration or from the preferred APN. It is set only once a usable proxy
   * string is found, so a failed lookup is tried again on the next openStreamConnection. It is
   * volatile so that a value set on one thread is seen by the others.
   */
  private static volatile Proxy wapProxy = null;
  /**
   * Set from the trust_all_ssl setting during init, and true when that setting is absent. When
   * true, openConnection leaves HTTPS connections with their default hostname verifier.
   */
  private static boolean trustAllSsl = false;
  private final Context context;
  /**
   * new Handler() binds to the looper of the thread that runs the constructor; post, schedule and
   * release all go through it.
   */
  private final Handler handler;
  /**
   * This and networkManager are created by their getters on the first call and reused afterwards.
   */
  private AndroidEnvironment environment;
  private AndroidNetworkManager networkManager;
  /**
   * Both directory strings are filled on first request and end with '/'.
   */
  private String filesDir;
  private String cacheDir;

  /**
   * Implemented in the library that initWithNativeLibrary loads; calling it after that load failed
   * throws UnsatisfiedLinkError. transform sizes the result array before the call.
   */
  public native void byteArrayFromJNI(byte[] buffer, byte[] key, byte[] result);

  @Override
  public final Object decodeImageFile(String filename, int width, int height)
  {
    return decodeFileScaled(filename, width, height);
  }

  @Override
  public final Object decodeImage(byte[] bytes, int width, int height)
  {
    return decodeBytesScaled(bytes, width, height, -1, -1);
  }

  private AndroidPlatform(Context context)
  {
    this.context = context;
    this.handler = new Handler();
  }

  /**
   * Must run before the platform is used. It builds the instance, registers it with ClientApi,
   * passes the gathered device details to ClientDataStore.setDeviceInfo, reads trust_all_ssl and
   * finally loads the named native library. A failed library load is only logged, so
   * initialisation still completes.
   */
  public static void initWithNativeLibrary(Context context, String library)
  {
    AndroidPlatform platform = new AndroidPlatform(context);
    ClientApi.setPlatform(platform);
    Context ctx = platform.context;
    TelephonyManager tm = (TelephonyManager)ctx.getSystemService("phone");
    String opName = tm.getNetworkOperatorName();

    String version = "?";
    String description = "Android " + Build.VERSION.RELEASE;
    String packageName = ctx.getPackageName();
    PackageManager pm = ctx.getPackageManager();
    String pkgInstaller = pm.getInstallerPackageName(packageName);

    // An app with no recorded installer is reported as the text "NULL".
    pkgInstaller = pkgInstaller != null ? pm.getInstallerPackageName(packageName) : "NULL";

    String mdn = null;
    ClientConfig cc = ClientConfig.getInstance();
    // The line number is read only when sending the number or the area code is enabled, and a
    // configured fake_mdn takes precedence over the SIM value.
    if ((cc.getBoolean("send_mdn", false)) || (cc.getBoolean("send_areacode", false))) {
      mdn = cc.getString("fake_mdn", null);
      String line1Number = tm.getLine1Number();
      if (mdn == null) {
        mdn = line1Number;
      }
      // Keeps the last 10 characters, so a 12-character value loses its first two.
      if ((mdn != null) && (mdn.length() > 10)) {
        mdn = mdn.substring(mdn.length() - 10, mdn.length());
      }
    }

    WindowManager wm = (WindowManager)ctx.getSystemService("window");
    Display aDisplay = wm.getDefaultDisplay();
    // Uses the default display's current size, e.g. "480x800".
    String screenSize = aDisplay.getWidth() + "x" + aDisplay.getHeight();

    PackageInfo pInfo;
    try {
      pInfo = ctx.getPackageManager().getPackageInfo(ctx.getPackageName(), 0);
    }
    catch (PackageManager.NameNotFoundException nnfe) {
      Log.e("AndroidPlatform", "init: exception occured while getting package info for version info", nnfe);
      pInfo = null;
    }

    // version stays "?" when the package info cannot be read.
    if (pInfo != null) {
      version = pInfo.versionName;
    }

    String mccMnc = getMccMnc(ctx);

    String model = cc.getString("fake_model", null);

    if (model == null) {
      model = Build.MODEL;
    }

    ClientDataStore.setDeviceInfo(model, opName, version, description, mdn, screenSize, null, mccMnc, pkgInstaller);

    trustAllSsl = ClientConfig.getInstance().getBoolean("trust_all_ssl", true);

    if (library != null)
      try {
        System.loadLibrary(library);
      } catch (UnsatisfiedLinkError e) {
        Log.e("AndroidPlatform", "Failed to load SEC: " + library, e);
      }
  }

  public final Context getContext()
  {
    return this.context;
  }

  public static void init(Context context)
  {
    initWithNativeLibrary(context, "com_lanbedex_android_clientapi3_1");
  }

  /**
   * Builds "mcc_mnc" from three sources in turn: the SIM operator, then the network operator, then
   * the resource configuration, with each source filling only the parts that are still 0. For
   * operator "310260" the first three digits give 310 and the rest give 260, so the result is
   * "310_260". If every source fails, the result is "0_0".
   */
  public static String getMccMnc(Context ctx)
  {
    int mcc = 0; int mnc = 0;

    TelephonyManager aTelephonyManager = (TelephonyManager)ctx.getSystemService("phone");
    String simOp = aTelephonyManager.getSimOperator();

    if ((simOp != null) && (simOp.length() > 3))
      try {
        mcc = Integer.parseInt(simOp.substring(0, 3));
        mnc = Integer.parseInt(simOp.substring(3));
      }
      catch (StringIndexOutOfBoundsException sioobe) {
        Log.e("AndroidPlatform", "", sioobe);
      } catch (NumberFormatException nfe) {
        Log.w("AndroidPlatform", "init: Unable to parse simOperator: " + simOp);
      }
    String networkOp;
    // A parsed value of 0 counts as missing, so it is looked up again below.
    if ((mcc == 0) || (mnc == 0)) {
      networkOp = aTelephonyManager.getNetworkOperator();
      if ((networkOp != null) && (networkOp.length() > 3)) {
        try {
          // a value that is already set is kept
          if (mcc == 0) {
            mcc = Integer.parseInt(networkOp.substring(0, 3));
          }
          if (mnc == 0)
            mnc = Integer.parseInt(networkOp.substring(3));
        }
        catch (StringIndexOutOfBoundsException sioobe) {
          Log.e("AndroidPlatform", "", sioobe);
        } catch (NumberFormatException nfe) {
          Log.w("AndroidPlatform", "init: Unable to parse networkOperator: " + networkOp);
        }
      }
    }
    if ((mcc == 0) || (mnc == 0)) {
      Configuration conf = ctx.getResources().getConfiguration();
      // Configuration values are used only when both are non-zero.
      if ((conf.mcc != 0) && (conf.mnc != 0)) {
        if (mcc == 0) {
          mcc = conf.mcc;
        }
        if (mnc == 0) {
          mnc = conf.mnc;
        }
      }
    }
    return mcc + "_" + mnc;
  }

  @Override
  public final ContentStore getContentStore() {
    // A new store wrapping the context is created on every call.
    return new AndroidSettingsStore(this.context);
  }

  @Override
  public final Logger2 getLog() {
    return new AndroidResourceLoader();
  }

  @Override
  public final NetworkClient getNetworkClient() {
    NetworkClient util = this.environment;
    if (this.environment == null) {
      this.environment = new AndroidEnvironment();
      util = this.environment;
    }

    return util;
  }

  @Override
  public final javax.microedition.io.file.FileConnection openFile(String name)
  {
    return FileConnectionFactory.create(new File(name));
  }

  @Override
  public final int getStorageState()
  {
    // Maps the external-storage state to 3 when mounted, to 2 when checking, shared or unmounted,
    // and to 1 for any other state, such as removed.
    String status = Environment.getExternalStorageState();

    if ("mounted".equals(status))
      return 3;
    if (("checking".equals(status)) || ("shared".equals(status)) || ("unmounted".equals(status)))
    {
      return 2;
    }
    return 1;
  }

  @Override
  public final NetworkStatus getNetworkStatus()
  {
    NetworkStatus manager = this.networkManager;

    if (this.networkManager == null) {
      this.networkManager = new AndroidNetworkManager(this.context);
      manager = this.networkManager;
    }

    return manager;
  }

  @Override
  public final javax.microedition.io.HttpConnection openConnection(String iri) throws IOException
  {
    return openConnection(iri, null);
  }

  @Override
  public final javax.microedition.io.HttpConnection openContentConnection(String iri)
  {
    return ContentConnectionFactory.create(iri, this.context);
  }

  @Override
  public final javax.microedition.io.HttpConnection openStreamConnection(String iri) throws IOException
  {
    // A cached proxy is reused. Otherwise one is looked up, except on devices whose Build.DEVICE
    // is "generic", which connect directly.
    Proxy proxy = wapProxy;

    if (proxy == null) {
      proxy = null;

      if (!Build.DEVICE.equals("generic")) {
        String aProxy = null;

        ClientConfig aProperties = ClientConfig.getInstance();
        // The wap_proxy setting takes precedence over the handset's APN data.
        aProxy = aProperties.getString("wap_proxy", null);

        if (aProxy == null) {
          ContentResolver resolver = this.context.getContentResolver();
          Uri sUri = Uri.parse("content://telephony/carriers/preferapn");
          // Queries the preferred APN row marked current; the proxy column is used if it is
          // non-empty, and the MMS proxy column otherwise.
          Cursor cursor = resolver.query(sUri, new String[] { "proxy, mmsproxy" }, "current=1", null, null);

          if (cursor != null) {
            if (cursor.moveToFirst()) {
              if ((cursor.getString(0) != null) && (cursor.getString(0).length() > 0))
              {
                aProxy = cursor.getString(0);
              }
              else if ((cursor.getString(1) != null) && (cursor.getString(1).length() > 0))
              {
                aProxy = cursor.getString(1);
              }
            }

            cursor.close();
          } else {
            Log.e("AndroidPlatform", "No active APN found on handset");
          }

        }

        if ((aProxy != null) && (aProxy.length() > 0)) {
          String host = aProxy;
          Integer port = Integer.valueOf(80);
          int indexColon;
          if ((indexColon = aProxy.indexOf(':')) != -1) {
            host = aProxy.substring(0, indexColon);
            port = Integer.valueOf(Integer.parseInt(aProxy.substring(indexColon + 1)));
          }

          proxy = new Proxy(Proxy.Type.HTTP, new InetSocketAddress(host, port.intValue()));

          wapProxy = proxy;
        } else {
          Log.w("AndroidPlatform", "makeWapProxy: cannot make proxy because the value of the wap_proxy property is bad: " + aProxy);
        }
      }

    }

    // proxy is null when none was found, and openConnection then connects directly.
    return openConnection(iri, proxy);
  }

  /**
   * Opens the URL, through the proxy when one is given, with 30-second connect and read timeouts,
   * and wraps the result as an HttpConnection.
   */
  private javax.microedition.io.HttpConnection openConnection(String iri, Proxy proxy) throws IOException {
    URL aUrl = new URL(iri);
    HttpURLConnection urlConnection = (HttpURLConnection)(proxy != null ? aUrl.openConnection(proxy) : aUrl.openConnection());
    urlConnection.setConnectTimeout(30000);
    urlConnection.setReadTimeout(30000);

    // Only URLs that begin with BaseDataSource.HTTPS_PREFIX are treated as HTTPS; the cast relies
    // on such a URL yielding an HttpsURLConnection.
    if (iri.startsWith(BaseDataSource.HTTPS_PREFIX)) {
      HttpsURLConnection sslUrlConnection = (HttpsURLConnection)urlConnection;

      if (!trustAllSsl) {
        sslUrlConnection.setHostnameVerifier(new BrowserCompatHostnameVerifier());
      }
    }

    return HttpConnectionWrapper.wrap(urlConnection);
  }

  @Override
  public final javax.microedition.io.HttpConnection openLocalConnection(String iri)
  {
    return new LocalConnection(iri);
  }

  @Override
  public final javax.microedition.io.SocketConnection createSocketConnection(String iri) throws MalformedURLException
  {
    URL url = new URL(iri);

    // A URL without a port uses its protocol's default, e.g. 80 for http. The socket is handed
    // over unconnected, together with this endpoint.
    InetSocketAddress endpoint = new InetSocketAddress(url.getHost(), url.getPort() != -1 ? url.getPort() : url.getDefaultPort());

    return SocketConnectionFactory.create(new Socket(), endpoint);
  }

  @Override
  public final InputStream openResource(String path)
  {
    // Returns null, after logging, when the asset cannot be opened.
    InputStream originalStream = null;
    try
    {
      AssetManager am = this.context.getResources().getAssets();
      originalStream = am.open(path);
    } catch (IOException e) {
      Log.e("AndroidPlatform", "getResourceAsInputStream: could not load resource " + path, e);
    }
    return originalStream;
  }

  /**
   * Buffers the whole compressed input in memory and returns a GZIP stream over that copy, so the
   * source can be closed in the finally block whether reading succeeds or fails. A positive
   * maxLength allocates exactly that many bytes and reads them with readFully; zero or less reads
   * the stream to its end. GZIPInputStream reads the header when it is constructed, so non-gzip
   * data fails here with an IOException.
   */
  @Override
  public final InputStream unzipStream(InputStream in, long maxLength)
    throws IOException
  {
    try
    {
      byte[] lBuffer;
      if (maxLength > 0L) {
        lBuffer = new byte[(int)maxLength];
        StreamUtils.readFully(in, lBuffer);
      } else {
        lBuffer = StreamUtils.readAll(in, 4096);
      }

      return new GZIPInputStream(new ByteArrayInputStream(lBuffer)); } finally {
      StreamUtils.closeQuietly(in);
    }
  }

  @Override
  public final boolean post(Runnable r)
  {
    // On the main thread the runnable runs at once, before post returns, and counts as a success.
    // On any other thread it is queued on handler, and the result is whatever Handler.post
    // returns.
    boolean success;
    if (Looper.getMainLooper() == Looper.myLooper())
    {
      r.run();
      success = true;
    } else {
      success = this.handler.post(r);
    }
    return success;
  }

  @Override
  public final Object schedule(Runnable r, long timeInMilliseconds)
  {
    // The runnable itself is the task id handed back to release; null means the handler did not
    // accept it.
    boolean success = this.handler.postDelayed(r, timeInMilliseconds);
    return !success ? null : r;
  }

  @Override
  public final void release(Object taskId)
  {
    // taskId must be the Runnable returned by schedule; any other object throws
    // ClassCastException.
    this.handler.removeCallbacks((Runnable)taskId);
  }

  /**
   * Decodes the stream into a BitmapDrawable, or returns null when reading or decoding fails or
   * memory runs out. When both limits are positive, the stream is first read into a byte array,
   * because both the bounds pass and the real decode need the data. Otherwise the stream is
   * decoded directly at full size.
   */
  public final BitmapDrawable decodeStreamScaled(InputStream in, int maxWidth, int maxHeight)
  {
    Bitmap bitmap = null;
    BitmapDrawable bd = null;
    if ((maxWidth > 0) && (maxHeight > 0)) {
      BitmapFactory.Options options = new BitmapFactory.Options();
      // The first decode only fills outWidth and outHeight, which computeSampleSize needs.
      options.inJustDecodeBounds = true;
      byte[] imageBytes;
      try {
        imageBytes = StreamUtils.readAll(in, 4096);
      } catch (Exception e) {
        Log.e("AndroidPlatform", "", e);
        return bd;
      }
      bitmap = BitmapFactory.decodeByteArray(imageBytes, 0, imageBytes.length, options);

      options.inSampleSize = computeSampleSize(options, maxWidth, maxHeight);
      options.inJustDecodeBounds = false;

      try
      {
        bitmap = BitmapFactory.decodeByteArray(imageBytes, 0, imageBytes.length, options);
      } catch (OutOfMemoryError oom) {
        Log.e("AndroidPlatform", "", oom);
        return bd;
      }

    }
    else
    {
      try
      {
        bitmap = BitmapFactory.decodeStream(in);
      } catch (OutOfMemoryError oom) {
        Log.e("AndroidPlatform", "", oom);
        return bd;
      }
    }

      if (bitmap == null) {
        Log.w("AndroidPlatform", "createImage: returning null bitmap.");
        bd = null;
      }
      else if (AndroidEnvironment.isDonutOrLater) {
        bd = new BitmapDrawable(this.context.getResources(), bitmap);
      } else {
        bd = new BitmapDrawable(bitmap);
      }
      return bd;

  }

  /**
   * Uses the same two-pass scheme as decodeStreamScaled, but over the slice of imageBytes given by
   * offset and length; returns null when decoding fails or memory runs out.
   */
  public final BitmapDrawable decodeBytesScaled(byte[] imageBytes, int offset, int length, int maxWidth, int maxHeight)
  {
    Bitmap bitmap = null;
    BitmapDrawable bd = null;
    if ((maxWidth > 0) && (maxHeight > 0)) {
      BitmapFactory.Options options = new BitmapFactory.Options();
      options.inJustDecodeBounds = true;
      BitmapFactory.decodeByteArray(imageBytes, offset, length, options);

      options.inSampleSize = computeSampleSize(options, maxWidth, maxHeight);
      options.inJustDecodeBounds = false;

      try
      {
        bitmap = BitmapFactory.decodeByteArray(imageBytes, offset, length, options);
      } catch (OutOfMemoryError oom) {
        Log.e("AndroidPlatform", "", oom);
        return bd;
      }

    }
    else
    {
      try
      {
        bitmap = BitmapFactory.decodeByteArray(imageBytes, offset, length);
      } catch (OutOfMemoryError oom) {
        Log.e("AndroidPlatform", "", oom);
        return bd;
      }
    }

      if (bitmap == null) {
        Log.w("AndroidPlatform", "createImage: returning null bitmap.");
        bd = null;
      }
      else if (AndroidEnvironment.isDonutOrLater) {
        bd = new BitmapDrawable(this.context.getResources(), bitmap);
      } else {
        bd = new BitmapDrawable(bitmap);
      }

    return bd;
  }

  /**
   * Decodes the file at full size, or in two passes with a sample size when both limits are
   * positive; a missing or undecodable file gives null.
   */
  private BitmapDrawable decodeFileScaled(String fileName, int maxWidth, int maxHeight)
  {
    Bitmap bitmap = null;
    BitmapDrawable bd = null;
    if ((maxWidth > 0) && (maxHeight > 0)) {
      BitmapFactory.Options options = new BitmapFactory.Options();
      options.inJustDecodeBounds = true;
      bitmap = BitmapFactory.decodeFile(fileName, options);

      options.inSampleSize = computeSampleSize(options, maxWidth, maxHeight);
      options.inJustDecodeBounds = false;

      bitmap = BitmapFactory.decodeFile(fileName, options);
    }
    else {
      try {
        bitmap = BitmapFactory.decodeFile(fileName);
      }
      catch (OutOfMemoryError e) {
        Log.e("AndroidPlatform", "", e);
        return bd;
      }
    }
    if (bitmap == null) {
      Log.d("AndroidPlatform", "createScalableImage: file doesn't exist; returning null bitmap for :" + fileName);
      bd = null;
    }
    else if (AndroidEnvironment.isDonutOrLater) {
      bd = new BitmapDrawable(this.context.getResources(), bitmap);
    } else {
      bd = new BitmapDrawable(bitmap);
    }

    return bd;
  }

  // Power-of-two sample size that scales the larger image side towards the larger limit.
  private static int computeSampleSize(BitmapFactory.Options options, int maxWidth, int maxHeight) {
    int width = options.outWidth;
    int height = options.outHeight;

    // Images within both limits are decoded at full size.
    if ((height > maxHeight) || (width > maxWidth)) {
      // For a 2000x1000 image and 500x500 limits, the ratio is 500/2000 = 0.25 and log base 0.5
      // gives 2, so the sample size is 4 and the decode is 500x250. Because of the rounding, a
      // result can stay above a limit: 800x600 into 300x300 gives a ratio of 0.375 and an exponent
      // of 1.42, rounded to 1, so the sample size is 2 and the decode is 400x300.
      return (int)Math.pow(2.0D, (int)Math.round(Math.log((double)Math.max(maxWidth, maxHeight) / Math.max(width, height)) / Math.log(0.5D)));
    }
    return 1;
  }

  @Override
  public final MediaPlayer getMediaPlayer()
  {
    return new AndroidMediaPlayer();
  }

  @Override
  public final CipherEngine getCipherEngine()
  {
    return AndroidCipherEngine.getInstance();
  }

  /**
   * Picks the first usable id from, in order: a test_client_id setting, the telephony device id,
   * Build.SERIAL on Gingerbread and later or the android_id setting on Froyo, and finally the
   * client id from the ClientApi settings. Null, blank and "0" all count as unusable.
   */
  @Override
  public final String getDeviceId() {
    ClientConfig props = ClientConfig.getInstance();
    String deviceId = props.getString("test_client_id", null);

    if ((deviceId != null) && (deviceId.length() > 0)) {
      return deviceId;
    }

    TelephonyManager manager = (TelephonyManager)this.context.getSystemService("phone");
    deviceId = manager.getDeviceId();
    if ((deviceId == null) || (deviceId.trim().equals("")) || (deviceId.trim().equals("0"))) {
      if (AndroidEnvironment.isGingerbreadOrLater) {
        deviceId = Build.SERIAL;
      }
      else if (AndroidEnvironment.isFroyoOrLater) {
        deviceId = Settings.Secure.getString(this.context.getContentResolver(), "android_id");
      }

    }

    if ((deviceId == null) || (deviceId.trim().equals("")) || (deviceId.trim().equals("0"))) {
      deviceId = ClientApi.getInstance().getSettings().getClientId();
    }

    return deviceId;
  }

  @Override
  public final String getTelephonyDeviceId()
  {
    TelephonyManager manager = (TelephonyManager)this.context.getSystemService("phone");
    return manager.getDeviceId();
  }

  @Override
  public final String getFilesDir()
  {
    if (this.filesDir == null) {
      this.filesDir = (this.context.getFilesDir().getAbsolutePath() + '/');
    }
    return this.filesDir;
  }

  @Override
  public final String getCacheDir() {
    if (this.cacheDir == null) {
      this.cacheDir = (this.context.getCacheDir().getAbsolutePath() + '/');
    }
    return this.cacheDir;
  }

  @Override
  public final String getExternalStorageDir()
  {
    return Environment.getExternalStorageDirectory().getAbsolutePath().toString() + '/';
  }

  @Override
  public final String getExternalCacheDir()
  {
    // Falls back to the external storage root when the platform is older than Froyo or the app's
    // external cache is unavailable.
    if (AndroidEnvironment.isFroyoOrLater) {
      File file = this.context.getExternalCacheDir();

      if (file != null) {
        return file.getAbsolutePath() + '/';
      }
    }
    return Environment.getExternalStorageDirectory().getAbsolutePath().toString() + '/';
  }

  @Override
  public final String getMusicDir()
  {
    if (AndroidEnvironment.isFroyoOrLater) {
      // Creates the public Music directory if it is absent before returning its path.
      File path = Environment.getExternalStoragePublicDirectory("Music");
      if (path != null) {
        path.mkdirs();
        return path.getAbsolutePath() + '/';
      }
    }
    // On platforms older than Froyo the path is built under the external storage root without
    // creating it.
    return getExternalStorageDir() + "Music" + '/';
  }

  @Override
  public final byte[] transform(byte[] buffer, byte[] key)
  {
    // The result is as long as the shorter of buffer and key, so 16 and 8 bytes give 8; the native
    // method fills it.
    int len = buffer.length;
    byte[] result = new byte[len > key.length ? key.length : len];

    byteArrayFromJNI(buffer, key, result);

    return result;
  }

  /**
   * Returns "lang_COUNTRY" such as "en_US", just the language when no country is set, or null when
   * the default locale has no language.
   */
  @Override
  public final String getLocaleName()
  {
    Locale loc = Locale.getDefault();
    String lang = loc.getLanguage();
    String country = loc.getCountry();
    String localeName = null;
    if ((lang.length() > 0) && (country.length() > 0)) {
      localeName = lang + "_" + country;
    }
    else if (lang.length() > 0) {
      localeName = lang;
    }
    return localeName;
  }
}
