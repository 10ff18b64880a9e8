/*
 * Runs a payment WebView and turns its events into integer messages sent to the caller's Handler:
 * page start, finish and error, plus a separate code when payment moves to an external ISP app.
 * Link loads are split three ways: web and script URLs stay in the view, and other schemes are
 * opened by an external app. SSL errors are queued in a shared list and settled together by one
 * user dialog. In direct-connect mode, static assets are fetched with HttpURLConnection outside
 * any proxy and handed back to the WebView. The dialog field and the handler list are the only
 * state shared across callbacks.
 */
package com.belvolio.billingup.client;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Handler;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import com.belvolio.billingup.client.util.UPLog;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.Proxy;
import java.net.URL;
import java.util.ArrayList;

class UnifiedPaymentWebViewClient extends WebViewClient {
    
    /**
     * Codes passed to handler.sendEmptyMessage, so the caller tells events apart by the Message's
     * what value.
     */
    public static final int PAGE_STARTED = 1;
    public static final int PAGE_FINISHED = 2;
    public static final int PAGE_ERROR = 3;
    public static final int PAGE_ISP = 4;
    
    /**
     * Holds the current SSL dialog so that an SSL error arriving while it is showing is queued
     * rather than opening a second dialog.
     */
    private AlertDialog mAlertDialog;
    /**
     * Raw list of SslErrorHandler objects waiting for one user decision; created lazily on the
     * first error and set back to null once the user decides, so the next error starts a fresh
     * list.
     */
    private ArrayList mSslErrorHandlerList;
    private Handler handler;
    private boolean isProxyDirectConnectMode;

    
    private boolean isProceed;
    public void setSslProceed(boolean isProceed) {
        this.isProceed = isProceed;
    }
    
    /**
     * When direct-connect mode is on, the nonProxyHosts system properties are set for the whole
     * process, so every connection resolved through the default proxy selection goes direct for
     * matching hosts, not just this WebView's.
     */
    public UnifiedPaymentWebViewClient(Handler handler, boolean isProxyDirectConnectMode) {
        this.handler = handler;
        this.isProxyDirectConnectMode = isProxyDirectConnectMode;
        UPLog.v("http.proxyHosts : " + System.getProperty("http.proxyHosts"));
        UPLog.v("https.proxyHosts : " + System.getProperty("https.proxyHosts"));
        
        if (this.isProxyDirectConnectMode) {
            System.setProperty("http.nonProxyHosts", "*belvolio.com");
            System.setProperty("https.nonProxyHosts", "*belvolio.com");
        }
    }

    // this will ensure that the URL in the WebView is loaded, even if the user
    // clicks on a link
    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        UPLog.v("shouldoverride : " + url);
        // Web and javascript URLs are loaded explicitly in the same view and false is returned;
        // mailto loads nothing here and also returns false, leaving the WebView's default handling
        // to act on it.
        if (url.startsWith("http://") || url.startsWith("https://") || url.startsWith("javascript:") || url.startsWith("mailto")) {
            if (!url.startsWith("mailto")) {
                view.loadUrl(url);
            }
            return false;
        }
        
        // Any other scheme is handed to an external app through ACTION_VIEW.
        Uri uri = Uri.parse(url);
        Intent intent = new Intent(Intent.ACTION_VIEW,uri);
        
        try {
            view.getContext().startActivity(intent);
        } catch (ActivityNotFoundException e) {
            // With no app installed for the ISP scheme, the page is blanked and an install/cancel
            // dialog is shown; either button reports PAGE_ERROR, and install also loads the app
            // download page. For other schemes a missing app is swallowed and execution falls
            // through.
            if (url.startsWith("ispmobile://")) {
                view.loadData("<html><body></body></html>", "text/html", "euc-kr");
                AlertDialog.Builder alert = new AlertDialog.Builder(view.getContext());
                alert.setIcon(android.R.drawable.ic_dialog_alert)
                    .setTitle("알림")
                    .setMessage("모바일 ISP 어플리케이션이 설치되어 있지 않습니다. \n설치를 눌러 진행 해 주십시요.\n취소를 누르면 결제가 취소 됩니다.")
                    .setPositiveButton("설치", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            view.loadUrl("http://mobile.vpay.co.kr/jsp/MISP/andown.jsp");
                            handler.sendEmptyMessage(PAGE_ERROR);
                        }
                    }).setNegativeButton("취소", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            handler.sendEmptyMessage(PAGE_ERROR);
                        }
                    }).create().show();
                return false;
            }
        }
        
        // Returning true keeps the WebView from loading the custom URL itself; PAGE_ISP is sent
        // only for the ISP scheme, and only when launching an app did not fail.
        if(url.startsWith("ispmobile://")) {
            handler.sendEmptyMessage(PAGE_ISP);
        }
        return true;
    }
    
    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        super.onReceivedError(view, errorCode, description, failingUrl);
        UPLog.v("errorCode : " + errorCode + ", description : " + description);
        // Besides the Toast, every load error is reported as PAGE_ERROR, whichever resource
        // failed.
        Toast.makeText(view.getContext(), description, Toast.LENGTH_SHORT).show();
        handler.sendEmptyMessage(PAGE_ERROR);
    }
    
    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        UPLog.v("pageFinished url : " + url);
        handler.sendEmptyMessage(PAGE_FINISHED);
    }

    @Override
    public void onLoadResource(WebView view, String url) {
        super.onLoadResource(view, url);
        UPLog.v("url : " + url);
    }
    
    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        super.onPageStarted(view, url, favicon);
        UPLog.v("pageStarted url : " + url);
        handler.sendEmptyMessage(PAGE_STARTED);
    }
    
    @SuppressLint("NewApi")
    @Override
    public void onReceivedSslError(final WebView finalWebView, final SslErrorHandler sslErrorHandler, SslError error) {
        UPLog.v("onReceivedSslError error : " + error.toString());
        
        final Handler finalHandler = handler;
        // Each handler is queued before the dialog check, so errors that arrive while the dialog
        // is open are still settled by its single answer.
        if(mSslErrorHandlerList == null) {
            mSslErrorHandlerList = new ArrayList();
        }
        mSslErrorHandlerList.add(sslErrorHandler);
        
        // Only one dialog at a time; pending handlers are resolved together
        if(mAlertDialog!= null && mAlertDialog.isShowing()) {
            return;
        }
        
        AlertDialog.Builder builder = new AlertDialog.Builder(finalWebView.getContext());
        builder.setIcon(android.R.drawable.ic_dialog_alert);
        builder.setTitle(R.string.ids_ph_header_attention);
        builder.setMessage(R.string.ids_ph_pop_unauthorised_access_to_your_account_has_been_detected_this_payment_will_be_stopped_to_protect_your_information);
        builder.setPositiveButton(R.string.ids_ph_button_continue_abb, new DialogInterface.OnClickListener() {
            
            @Override
            public void onClick(DialogInterface dialog, int which) {
                UPLog.v("SSLError AlertDialog Proceed click which : " + which);

                // Continue proceeds every queued handler, then drops the list so the next SSL
                // error builds a new one.
                for(int i=0; i<mSslErrorHandlerList.size(); i++) {
                    ((SslErrorHandler)mSslErrorHandlerList.get(i)).proceed();
                }
                mSslErrorHandlerList.clear();
                mSslErrorHandlerList = null;
            }
        });
        builder.setNegativeButton(R.string.ids_ph_button_stop, new DialogInterface.OnClickListener() {
            
            @Override
            public void onClick(DialogInterface dialog, int which) {
                UPLog.v("SSLError AlertDialog cancel click which : " + which);
                
                // Stop tears the WebView down before cancelling the queued handlers; after
                // destroy() the view must not be used again, and the caller learns of it through
                // PAGE_ERROR.
                finalWebView.stopLoading();
                finalWebView.destroy();
                
                for(int i=0; i<mSslErrorHandlerList.size(); i++) {
                    ((SslErrorHandler)mSslErrorHandlerList.get(i)).cancel();
                }
                
                mSslErrorHandlerList.clear();
                mSslErrorHandlerList = null;
                finalHandler.sendEmptyMessage(PAGE_ERROR);
            }
        });
        
        mAlertDialog = builder.create();
        // Dismissing the dialog with the back key takes the same path as Stop: the view is
        // destroyed, all queued handlers are cancelled and PAGE_ERROR is reported.
        mAlertDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                UPLog.v("SSLError AlertDialog HW back key press");
                
                finalWebView.stopLoading();
                finalWebView.destroy();
                
                for(int i=0; i<mSslErrorHandlerList.size(); i++) {
                    ((SslErrorHandler)mSslErrorHandlerList.get(i)).cancel();
                }
                finalHandler.sendEmptyMessage(PAGE_ERROR);
                mSslErrorHandlerList.clear();
                mSslErrorHandlerList = null;
                finalHandler.sendEmptyMessage(PAGE_ERROR);
            }
        });
        mAlertDialog.show();
    }
    
    @SuppressLint("NewApi")
    @Override
    public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
        UPLog.v("shouldInterceptRequest, url : " + url);

        if(isProxyDirectConnectMode) {
            if(url.contains(".css") 
                    || url.contains(".js")
                    || url.contains(".png")
                    || url.contains(".jpg")
                    || url.contains(".gif")
            ){}else {
                UPLog.e("Load Fail : " + url);
                return super.shouldInterceptRequest(view, url);
            }
            
            
            UPLog.v("shouldInterceptRequest, using HttpURLConnection");


            HttpURLConnection con = null;
            
            try {
                // Proxy.NO_PROXY forces a direct connection for this request regardless of the
                // system proxy settings.
                con = (HttpURLConnection)new URL(url).openConnection(Proxy.NO_PROXY);
                
                con.setRequestMethod("GET");
                // Asking for identity encoding means the bytes read are the raw body, so no
                // decompression is needed before passing them to the WebView.
                con.setRequestProperty("Accept-Encoding", "identity");
                con.setUseCaches(true);
                con.setDefaultUseCaches(true);
                con.setDoInput(true);
                con.setDoOutput(false);
                con.setChunkedStreamingMode(0);
                
                int responseCode = con.getResponseCode();
                UPLog.v("Load [" + responseCode + "] : " + url);

                // Any status other than 200 or 304 falls back to the WebView's default loading of
                // the same URL.
                if(responseCode != 200 && responseCode != 304){
                    UPLog.e("Load Fail : " + url);
                    return super.shouldInterceptRequest(view, url);
                }
                UPLog.v("Load Success : " + url);
                
                InputStream is = con.getInputStream();
                ByteArrayOutputStream bos = new ByteArrayOutputStream();
                byte[] buf = new byte[1024];
                int count;
                
                // The whole body is buffered in memory in 1024-byte reads before the connection is
                // closed, because the finally block disconnects before the WebView reads the
                // returned stream.
                while((count = is.read(buf, 0, buf.length)) != -1) {
                    bos.write(buf, 0, count);
                }

                byte[] resByte = bos.toByteArray();
                ByteArrayInputStream in = new ByteArrayInputStream(resByte);
                return new WebResourceResponse("", "", in);
            } catch(Exception e) {
                e.printStackTrace();
            } finally {
                if(con != null) {
                    con.disconnect();
                }
            }
            UPLog.e("Load Fail : " + url);
        }   

        // Reached when direct-connect mode is off or the direct fetch failed.
        return super.shouldInterceptRequest(view, url);
    }
}
