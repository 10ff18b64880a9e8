/*
 * Holds one process-wide, thread-safe connection pool and builds Apache HttpClient instances on
 * top of it, taking proxy, port and User-Agent from system properties. getManager creates the pool
 * lazily on the first client request, and shutdown tears it down, after which the next request
 * builds a new one. closeIdleConnections drops idle sockets but keeps the pool.
 * setHttpClientProperties copies the device proxy into those properties, and the static network
 * helpers query ConnectivityManager for connection and Wi-Fi state.
 */
package com.sec.msc.android.common.http;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.NetworkInfo.DetailedState;
import android.net.NetworkInfo.State;
import android.net.Proxy;

import com.samsung.music.Config;
import com.sec.msc.android.common.log.SLog;

import java.util.concurrent.TimeUnit;

import org.apache.http.HttpHost;
import org.apache.http.client.HttpClient;
import org.apache.http.client.params.ClientPNames;
import org.apache.http.conn.params.ConnPerRoute;
import org.apache.http.conn.params.ConnRoutePNames;
import org.apache.http.conn.routing.HttpRoute;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.message.BasicHeader;
import org.apache.http.message.HeaderGroup;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.protocol.HTTP;

/*
 * HttpClient Pool 역할을 수행하며 System Property 설정을 이용하여 별도의 Proxy 설정을 관리 
 */

public class HttpClientPoolManager 
{
    public static final String LOG_TAG = "MusicHub";

    /**
     * Names of system properties read here. The proxy pair is written by setHttpClientProperties
     * and read again each time a client is built.
     */
    public final static String HTTPCLIENTPOOL_PROXY_HOST = "HTTPCLIENTPOOL_PROXY_HOST";
    public final static String HTTPCLIENTPOOL_PROXY_PORT = "HTTPCLIENTPOOL_PROXY_PORT";
    public final static String HTTPCLINETPOOL_PORT       = "HTTPCLIENTPOOL_PORT";
    public final static String HTTPCLINETPOOL_USERAGENT   = "HTTPCLIENTPOOL_UA";

    /**
     * Used by getDefaultParams: 20,000 ms to connect and 60,000 ms waiting for data.
     */
    public static final int DEFAULT_CON_TIMEOUT_MILLI = 20 * 1000;
    public static final int DEFAULT_SO_TIMEOUT_MILLI = 60 * 1000;

    private static final String DEFAULT_UA_STRING = "SAMSUNG-Android";

    /**
     * The total and per-route limits are equal, so requests to a single host can take every pooled
     * connection.
     */
    private static final int MAX_TOTAL_CONNECTIONS = 5;
    private static final int MAX_CONNECTIONS_PER_ROUTE = 5;
    private static final int DEFAULT_RETRY_COUNT = 5;

    /**
     * volatile so the unsynchronized null check in closeIdleConnections sees the value set under
     * the initialize lock.
     */
    private volatile ThreadSafeClientConnManager manager;
    /**
     * Eagerly created singleton; all of its mutable state lives in the manager field.
     */
    private static final HttpClientPoolManager instance = new HttpClientPoolManager();


    public static HttpClientPoolManager getInstance()
    {
        return instance;
    }

    /**
     * Synchronized, so two threads racing through getManager build only one pool. Calling it again
     * while a pool exists does nothing.
     */
    public synchronized void initialize()
    {
        if (manager == null)
        {
            HttpParams hParam = new BasicHttpParams();

            hParam.setIntParameter ("http.conn-manager.max-total", MAX_TOTAL_CONNECTIONS);
            // Every route gets the same cap of 5, whatever its host.
            hParam.setParameter ("http.conn-manager.max-per-route", new ConnPerRoute() 
            {
                @Override
                public int getMaxForRoute(HttpRoute route) 
                {
                    return MAX_CONNECTIONS_PER_ROUTE;
                }
            });

            SchemeRegistry schemeRegistry = new SchemeRegistry();

            // The plain http scheme's default port, for URLs without one, comes from
            // HTTPCLIENTPOOL_PORT, never from the proxy port: the proxy is reached through its
            // own host and port. A non-numeric value throws NumberFormatException here.
            // Out-of-range values fall back to 80.
            String ports = System.getProperty(HTTPCLINETPOOL_PORT);

            int port = 80;
            if (ports != null)
            {
                port = Integer.parseInt(ports);
            }

            if (port <= 0 || port > 65535)
            {
                port = 80;
            }

            schemeRegistry.register(new Scheme ("http", PlainSocketFactory.getSocketFactory(), port));
            schemeRegistry.register(new Scheme ("https", SSLSocketFactory.getSocketFactory(), 443));

            manager = new ThreadSafeClientConnManager(hParam, schemeRegistry);
        }
    }

    public static String getUAString()
    {
        String ua = System.getProperty(HTTPCLINETPOOL_USERAGENT);

        // A missing property and an empty one both fall back to the default string.
        if (ua == null || ua.length() <= 0)
        {
            ua = DEFAULT_UA_STRING;
        }

        return ua;
    }

    /**
     * Shares its lock with initialize and shutdown, so the null check and the initialization run
     * as one step with respect to shutdown.
     */
    private synchronized ThreadSafeClientConnManager getManager()
    {
        if (manager == null )
        {
            initialize();
        }

        return manager;
    }

    /**
     * Builds a fresh group on each call, so requests never share one mutable header group.
     */
    protected HeaderGroup getDefaultHeaderGroup()
    {
        HeaderGroup headerGroup = new HeaderGroup();

        headerGroup.addHeader(new BasicHeader (HTTP.USER_AGENT, getUAString()));
        headerGroup.addHeader(new BasicHeader ("Accept", "*/*"));

        return headerGroup;
    }

    private HttpParams getDefaultParams()
    {
        HttpParams hParam = new BasicHttpParams();

        HttpConnectionParams.setConnectionTimeout(hParam, DEFAULT_CON_TIMEOUT_MILLI);
        HttpConnectionParams.setSoTimeout(hParam, DEFAULT_SO_TIMEOUT_MILLI);

        return hParam;
    }

    /**
     * When the caller passes its own params, the proxy settings below are written into that same
     * object. A null argument gets empty params, so no default timeouts apply in that case.
     */
    protected HttpClient getHttpClient(HttpParams hParam, int retryCount) 
    {
        if (hParam == null)
        {
            hParam = new BasicHttpParams();
        }

        if (Config.BYPASS_PROXY == false)
        {
            String proxyHost = System.getProperty(HTTPCLIENTPOOL_PROXY_HOST);
            String proxyPort = System.getProperty(HTTPCLIENTPOOL_PROXY_PORT);

            // An empty host, which setHttpClientProperties stores when there is no proxy, skips
            // this block. With a host set, a null or non-numeric port makes parseInt throw
            // NumberFormatException. The proxy is set both as the route's default proxy and as the
            // client's default host.
            if (proxyHost != null && proxyHost.length() > 0)
            {
                int proxyPortNumber = Integer.parseInt(proxyPort);
                HttpHost proxy = new HttpHost(proxyHost, proxyPortNumber);
                hParam.setParameter (ConnRoutePNames.DEFAULT_PROXY, proxy);
                hParam.setParameter (ClientPNames.DEFAULT_HOST, proxy);

                if (proxyPort != null && SLog.enabled)
                {
                    SLog.i("Proxy : " + proxyHost + ", " + proxyPort);
                }
            }
        }

        // Each call builds a new AdvancedHttpClient, but all of them wrap this one pooled manager,
        // so the connection limits apply across clients.
        ThreadSafeClientConnManager m = this.getManager();

        AdvancedHttpClient mClient = new AdvancedHttpClient(m, hParam);
        mClient.setRetryCount(retryCount);
        return mClient;
    }

    protected HttpClient getHttpClient(HttpParams hParam)
    {    	
        return getHttpClient(hParam, DEFAULT_RETRY_COUNT);
    }

    protected HttpClient getHttpClient(int retryCount)
    {    	
        return getHttpClient(getDefaultParams(), retryCount);
    }

    protected HttpClient getHttpClient()
    {
        return getHttpClient(getDefaultParams());
    }

    /**
     * Nulling manager makes the next getManager build a new pool. If manager.shutdown throws, the
     * old reference stays and the exception is only printed.
     */
    public synchronized void shutdown()
    {
        if (manager != null)
        {
            try
            {
                manager.shutdown();
                manager = null;
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
        }
    }

    public void closeIdleConnections ()
    {
        // The volatile field is read once into a local, so a concurrent shutdown cannot null it
        // between the check and the call. An idle time of zero closes every connection that is
        // idle in the pool at that moment.
        ThreadSafeClientConnManager m = manager;
        if (m != null)
        {
            if (SLog.enabled)
                SLog.i(LOG_TAG, "HttpClientPoolManager closeIdleConnections.............");
            m.closeIdleConnections(0, TimeUnit.SECONDS);
        }
    }

    /**
     * Copies the system proxy into the properties read by initialize and getHttpClient. No proxy
     * becomes host "" and port "0". Only clients created afterwards pick up the change.
     */
    public static void setHttpClientProperties(Context context) {
        String proxyHost = Proxy.getHost(context);
        int proxyPort = Proxy.getPort(context);

        if (proxyHost == null) {
            proxyHost = "";
            proxyPort = 0;
        }

        if (SLog.enabled)
            SLog.i("MOBILE mode : " + proxyHost + ", " + proxyPort + "will be applied!");

        System.setProperty(HttpClientPoolManager.HTTPCLIENTPOOL_PROXY_HOST, proxyHost);
        System.setProperty(HttpClientPoolManager.HTTPCLIENTPOOL_PROXY_PORT, "" + proxyPort);
    }

    /**
     * True only when the active network reports both isConnected and the detailed state CONNECTED.
     * No active network gives false.
     */
    public static boolean isNetWorkConnected (Context context) {

        ConnectivityManager connManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connManager.getActiveNetworkInfo();

        if (networkInfo != null) {
            if (networkInfo.isConnected()) {
                DetailedState state = networkInfo.getDetailedState();
                if (state == DetailedState.CONNECTED) {
                    return true;
                }
            }
        }

        return false;
    }

    public static boolean isWifiConnected (Context context) {

        ConnectivityManager connManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connManager.getActiveNetworkInfo();

        // Wi-Fi is recognized by the type name "WIFI" of the active network, so a connected Wi-Fi
        // that is not the active network gives false.
        if ((networkInfo != null) && networkInfo.isConnected() && "WIFI".equals(networkInfo.getTypeName())) {
            return true;
        }

        return false;
    }

    public static boolean isWifiConnecting (Context context) {

        boolean isWifiConnecting = false;

        ConnectivityManager connManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        if (networkInfo != null) {
            DetailedState detailedState = networkInfo.getDetailedState();
            State state = networkInfo.getState();

            // Wi-Fi counts as connecting when its state is known and either its detailed state is
            // IDLE or SCANNING or its state is CONNECTING. For example, state DISCONNECTED with
            // detailed state IDLE gives true, while state UNKNOWN always gives false.
            if ((state != State.UNKNOWN) && ((detailedState == DetailedState.IDLE) || (detailedState == DetailedState.SCANNING) ||
                    (state == State.CONNECTING))) {
                isWifiConnecting = true;
            }
        }

        return isWifiConnecting;
    }

}
