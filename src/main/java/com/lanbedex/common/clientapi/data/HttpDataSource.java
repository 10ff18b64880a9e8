/*
 * Opens HTTP requests through the platform's connection factory, POSTs an optional body, hands the
 * response to a RequestHandler and retries on failure. Every public open overload funnels into
 * openWithRetries. That method checks that a network is available, then loops over attempts. The
 * loop follows redirects, obeys a RetryRequestException thrown by the handler by switching to a
 * new URL after a delay, and sleeps between I/O failures. Each attempt closes its streams and
 * connection in a finally block. Success ends in onComplete. Otherwise, unless the request was
 * aborted, it ends in fail with an exception chosen from the last error, and three of the four
 * failure branches also notify the listener.
 */
package com.lanbedex.common.clientapi.data;

import com.lanbedex.common.clientapi.ClientApi;
import com.lanbedex.common.clientapi.IPlatform;
import com.lanbedex.common.clientapi.network.NetworkStatus;
import com.lanbedex.common.clientapi.util.Logger2;
import com.lanbedex.common.clientapi.util.StreamUtils;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;

import javax.microedition.io.HttpConnection;

public final class HttpDataSource extends BaseDataSource {

    /**
     * Carries a response code the handler did not accept, plus any body text: 404 with body "Not
     * Found" gives "bad response code: 404 Not Found", and a null body gives just "bad response
     * code: 404".
     */
    public static class HttpDataSourceException extends IOException {
        private static final long serialVersionUID = 1L;
        private final int mResponseCode;
        private final String mResponseMessage;

        public HttpDataSourceException(int responseCode, String responseMessage) {
            super("bad response code: " + responseCode +
                (responseMessage != null ? " " + responseMessage : ""));
            this.mResponseCode = responseCode;
            this.mResponseMessage = responseMessage;
        }

        public int getResponseCode() {
            return mResponseCode;
        }

        public String getResponseMessage() {
            return mResponseMessage;
        }
    }

    /**
     * Thrown from handler callbacks to ask the loop for another try at handler.getRetryUrl(). It
     * can reset the attempt count and sets a delay; the last-attempt flag is only stored for
     * callers.
     */
    public static class RetryRequestException extends IOException {
        private static final long serialVersionUID = 1L;
        private final boolean mResetRetryCounter;
        private final long mRetryDelayMs;
        private final Exception mCause;
        private final boolean mGotDataOnLastAttempt;

        public RetryRequestException(boolean resetRetryCounter, long retryDelayMs) {
            this(resetRetryCounter, retryDelayMs, null, false);
        }

        public RetryRequestException(boolean resetRetryCounter, long retryDelayMs, Exception cause, boolean gotDataOnLastAttempt) {
            mResetRetryCounter = resetRetryCounter;
            mRetryDelayMs = retryDelayMs;
            mCause = cause;
            mGotDataOnLastAttempt = gotDataOnLastAttempt;
        }

        /**
         * Returns the stored cause, since neither constructor passes it to the superclass.
         */
        @Override
        public Throwable getCause() {
            return mCause;
        }

        public boolean resetRetryCounter() {
            return mResetRetryCounter;
        }

        public long getRetryDelay() {
            return mRetryDelayMs;
        }

        public boolean gotDataOnLastAttempt() {
            return mGotDataOnLastAttempt;
        }
    }

    /**
     * Optional; onOpenFailed receives the URI given to open, never a redirect or retry target.
     */
    private DataSourceListener listener = null;

    public HttpDataSource() {
        this.status = 0;
    }

    public final void setListener(DataSourceListener listener) {
        this.listener = listener;
    }

    @Override
    public final void open(String uri, RequestHandler handler) {
        // Operation 0 sends no body and only reads the response.
        openWithRetries(uri, handler, 0L, 0, true);
    }

    @Override
    public final void open(String uri, RequestHandler handler, long writeOffset) {
        // Operation 2 POSTs the body prepared by the handler, then reads the response.
        openWithRetries(uri, handler, 0L, 2, true);
    }

    /** This function is the same as open(uri, handler), except the uri is
     * included in log messages only when shouldLogUri is true.
     */
    public final void open(String uri, RequestHandler handler, boolean shouldLogUri) {
        openWithRetries(uri, handler, 0L, 0, shouldLogUri);
    }

    /** This function is the same as open(uri, handler, writeOffset), except it will never
     * include the uri in log messages.
     */
    public final void open(String uri, RequestHandler handler, long writeOffset, boolean shouldLogUri) {
        openWithRetries(uri, handler, 0L, 2, false);
    }

    /**
     * operation selects 0 = read only, 1 = write only, 2 = write then read. The handler must be an
     * HttpRequest, or the cast below throws ClassCastException before the network check runs.
     */
    private void openWithRetries(String uri, RequestHandler handler, long writeOffset, int operation, boolean shouldLogUri) {
        Exception lastException = null;
        int numTries = 0;
        int redirects = 0;
        boolean success = false;
        String requestUri = uri;
        InputStream is = null;
        OutputStream os = null;
        final HttpRequest httpRequest = (HttpRequest)handler;

        IPlatform platform = ClientApi.getPlatform();
        NetworkStatus network = platform.getNetworkStatus();
        // With neither network available the request fails at once, with no attempt, no sleep and
        // no listener call.
        if (!network.isPrimaryNetworkAvailable() && !network.isSecondaryNetworkAvailable()) {
            httpRequest.fail(new NetworkConnectionNotFoundException("Data connection is not available."));
            return;
        }

        // up to six attempts; redirects and some retry requests reset the count
        while (numTries++ <= 5) {
            HttpConnection conn = null;
            try {
                // The request's own flags choose the platform factory; a plain connection is the
                // default.
                if (httpRequest.isStreamConnection()) {
                	conn = platform.openStreamConnection(requestUri);
                } else if (httpRequest.isContentConnection()) {
                	conn = platform.openContentConnection(requestUri);
                } else {
                	conn = platform.openConnection(requestUri);
                }
                // prepare reports whether a body exists. An abort seen here returns with neither
                // onComplete nor fail, though finally still closes conn.
                final boolean hasData = handler.prepare(conn);
                if (handler.aborted) {
                    return;
                }
                // A nonzero write offset throws IllegalArgumentException, which the
                // RuntimeException handler turns into an immediate failure.
                if (hasData && (operation == 1 || operation == 2)) {
					if (writeOffset != 0) {
						throw new IllegalArgumentException(
								"HttpDataSource.open(): invalid write offset: "
										+ writeOffset);
					}
                	conn.setRequestMethod("POST");
                    os = conn.openOutputStream();
                    handler.writeRequest(conn, os);
                }

                int responseCode = 0;
                try {
                    // Most failures here leave responseCode at 0, which falls through to the
                    // warning branch below. The auth-challenge message instead becomes 401 and is
                    // handled as a normal response.
                    responseCode = conn.getResponseCode();
                } catch (IOException e) {
                	// this message is treated as a 401 response
                	if("Received authentication challenge is null".equals(e.getMessage())) {
                		responseCode = HttpURLConnection.HTTP_UNAUTHORIZED;				
                	}
                	// Matched by class name. The handler is told first, then the rethrow reaches
                	// the outer IOException handler, which sleeps and retries.
                	if(e.getClass().getName().equals("java.net.ConnectException")) {
                		handler.onConnectException(e);
                		throw e;
                	}
                    lastException = e;
                }

                // Codes 0 and -1 mean no usable response; they go to the warning and loop again
                // without sleeping.
                if (responseCode != -1 && responseCode != 0) {
                    // check for redirect
                    if ((responseCode == HttpURLConnection.HTTP_MOVED_TEMP ||
                        responseCode == HttpURLConnection.HTTP_MOVED_PERM ||
                        responseCode == 307) && redirects < 20) {
                        // Each followed redirect resets numTries, so the new URL gets a full six
                        // attempts. The continue still runs finally, closing this connection.
                        String location = conn.getHeaderField("Location");
                        if (location != null) {
                            redirects++;
                            numTries = 0;
                            requestUri = location;
                            continue;
                        }
                    }

                    // A true result from shouldRetry ends the loop as accepted. success is set
                    // only when prepare reported a body, so with no body the loop ends without
                    // success.
                    if (handler.shouldRetry(responseCode)) {
                        // operation 1 only writes; 0 and 2 also read the response
                        if (hasData) {
                            switch (operation) {
                                case 0:
                                case 2:
                                    is = conn.openInputStream();
                                    handler.readResponse(conn, is);
                                    success = true;
                                    break;
                                case 1:
                                    success = true;
                                    break;
                                default:
                                    break;
                            }
                        }
                        break; // done
                    }

                    HttpDataSourceException responseException;
                    String msg = null;
                    try {
                        is = conn.openInputStream();
                        // Reads only what available() reports, in one read call, decoded with the
                        // platform default charset; when nothing is buffered, msg stays null.
                        int len = is.available();
                        if (len > 0) {
                            byte[] buf = new byte[len];
                            is.read(buf);
                            msg = new String(buf);
                        }
                    } catch (IOException e) {
                        // the response body is optional
                    }
                    responseException = new HttpDataSourceException(responseCode, msg);
                    if (shouldLogUri) {
                        Logger2.error("HttpDataSource", "open: HttpDataSourceException, status = " + responseCode + ", responseBody = " + msg + ", uri = " + requestUri);
                    } else {
                        Logger2.error("HttpDataSource", "open: HttpDataSourceException, status = " + responseCode + ", responseBody = " + msg);
                    }
                    // A rejected code is not retried; its exception becomes the final one.
                    lastException = responseException;
                    break;
                } else if (shouldLogUri) {
                    Logger2.warn("HttpDataSource", "open: received " + responseCode + " response code, making retry for: " + requestUri);
                } else {
                    Logger2.warn("HttpDataSource", "open: received " + responseCode + " response code, making retry for: <url not logged>");
                }

                // Try again...
            } 
            catch (RetryRequestException e) {
                if (shouldLogUri) {
                    Logger2.warn("HttpDataSource", "open: retry requested for: " + requestUri);
                } else {
                    Logger2.warn("HttpDataSource", "open: retry requested for: <url not logged>");
                }
                // A null URL ends the loop, keeping whatever lastException already held.
                String retryUrl = handler.getRetryUrl();
                if (retryUrl != null) {
                    requestUri = retryUrl;

                    // Allow retry requester to reset the retry counter on the fly.
                	if (e.resetRetryCounter()) {
                            numTries = 0;
                    }
                    // At five or more counted tries the wait is skipped, but the loop condition
                    // still decides whether another attempt runs.
                    if (numTries >= 5) {
                        Logger2.warn("HttpDataSource", "open: exhausted retry budget, ignoring retry request");
                    } else {
                        // wait before retrying
                        try {
                            // The wait is at least 1500 ms: a requested 500 becomes 1500, while
                            // 3000 stays 3000. An interrupt ends the loop.
                            Thread.sleep(Math.max(1500L, e.getRetryDelay()));
                        } catch (InterruptedException e1) {
                            break;
                        }
                    }
                } else {
                    Logger2.error("HttpDataSource", "open: handler returned null url, ignoring retry request");
                    break;
                }

            } catch (IOException ioExc) {
                lastException = ioExc;
	    		if (shouldLogUri) {
	    			Logger2.error("HttpDataSource", "open: tries=" + numTries + " uri=" + requestUri + " handler=" + handler + " op=" + operation, ioExc);
			} else {
				Logger2.error("HttpDataSource", "open: tries=" + numTries + " uri=<url not logged> handler=" + handler + " op=" + operation, ioExc);
			}

	    		// an unknown host is not retried
                if(ioExc.getClass().getName().equals("java.net.UnknownHostException")) {
                    break;
                }
	    		
                // Other I/O errors wait a fixed 1500 ms and retry; an interrupt during the wait
                // ends the loop.
                try {
                    Thread.sleep(1500L);
                } catch (InterruptedException e1) {
                    break;
                }

                // Try again...
            } catch (RuntimeException rtExc) {
                // Runtime errors, including the write-offset check, stop retrying and become the
                // final exception.
                Logger2.error("HttpDataSource", "open: ", rtExc);
                lastException = rtExc;
                break;
            } finally {
                // Runs after every attempt, including redirects, the abort return and each break.
                StreamUtils.closeQuietly(is);
                StreamUtils.closeQuietly(os);
                StreamUtils.closeQuietly(conn);
            }
        }

        if (success) {
            handler.onComplete();
        } else if (!handler.aborted) {
                // HTTP rejections pass through unchanged. Other IOExceptions are wrapped as a lost
                // connection, and so is running out of tries with no I/O error. Only these three
                // branches notify the listener.
                if (lastException instanceof HttpDataSourceException) {
                httpRequest.fail(lastException);
                if (this.listener != null) {
                    this.listener.onOpenFailed(uri);
                }

            } else if (lastException instanceof IOException) {
                Logger2.warn("HttpDataSource", "numTries=" + numTries + " maxRetries=5");
                httpRequest.fail(new NetworkConnectionLostException("Max HTTP retry count exceeded", (IOException)lastException));
                if (this.listener != null) {
                    this.listener.onOpenFailed(uri);
                }

            } else if (numTries > 5) {
                Logger2.warn("HttpDataSource", "numTries=" + numTries + " maxRetries=5");
                httpRequest.fail(new NetworkConnectionLostException("Max HTTP retry count exceeded", null));
                if (this.listener != null) {
                    this.listener.onOpenFailed(uri);
                }

            } else {
                // Reached when lastException is not an IOException and numTries is at most 5, as
                // after an early runtime error or a null retry URL; lastException may be null
                // here.
                httpRequest.fail(lastException);
            }
        }
    }
}
