/*
 * Runs DataRequests against an embedded JDK HttpServer on a free loopback port. The server echoes
 * the method, path and request body as its reply, answers /old with a 302 to /new, and answers
 * /missing with a 404. Reply records what DataRequests hands back: the body read in readResponse,
 * the completion flag and any failure. Each call runs on a worker thread that is joined before the
 * assertions, so they see the finished exchange. The tests cover a GET that follows a redirect, a
 * POST that carries its body, and a 404 that goes to fail with its code instead of completing.
 */
package com.lanbedex.common.clientapi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import com.lanbedex.common.clientapi.data.DataRequests;
import com.lanbedex.common.clientapi.data.HttpDataSource;
import com.lanbedex.common.clientapi.data.HttpRequest;
import com.lanbedex.common.clientapi.util.StreamUtils;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;

import javax.microedition.io.HttpConnection;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Requests through DataRequests reach a local server; the reply or the failure reaches the request. */
@RunWith(RobolectricTestRunner.class)
public class DataRequestsTest {
	private HttpServer server;
	private String base;

	/** Keeps what the exchange gave it. */
	static class Reply extends HttpRequest {
		String body;
		String posted;
		boolean complete;
		Exception failure;

		Reply(String posted) {
			this.posted = posted;
		}

		@Override
		public void writeRequest(HttpConnection connection, OutputStream out) throws IOException {
			out.write(posted.getBytes("UTF-8"));
		}

		@Override
		public void readResponse(HttpConnection connection, InputStream in) throws IOException {
			body = new String(StreamUtils.readAll(in, 64), "UTF-8");
		}

		@Override
		public void onComplete() {
			complete = true;
		}

		@Override
		public void fail(Exception e) {
			failure = e;
		}
	}

	@Before
	public void startServer() throws IOException {
		// Port 0 lets the system pick a free port; base is built from the real port once the
		// server has started.
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", new HttpHandler() {
			@Override
			public void handle(HttpExchange exchange) throws IOException {
				String path = exchange.getRequestURI().getPath();
				// The echo format is "METHOD path body". For example, a POST to /coupons with
				// coupon=7 gives "POST /coupons coupon=7".
				byte[] reply = (exchange.getRequestMethod() + " " + path + " "
						+ new String(StreamUtils.readAll(exchange.getRequestBody(), 64), "UTF-8")).getBytes("UTF-8");
				if (path.equals("/old")) {
					exchange.getResponseHeaders().add("Location", base + "/new");
					// A length of -1 means the redirect is sent with no body.
					exchange.sendResponseHeaders(302, -1);
				} else {
					exchange.sendResponseHeaders(path.equals("/missing") ? 404 : 200, reply.length);
					exchange.getResponseBody().write(reply);
				}
				exchange.close();
			}
		});
		server.start();
		base = "http://127.0.0.1:" + server.getAddress().getPort();
	}

	@After
	public void stopServer() {
		server.stop(0);
	}

	/** Off the main thread, request and send return once the reply is read. */
	private static void onWorker(Runnable call) throws InterruptedException {
		Thread worker = new Thread(call);
		worker.start();
		worker.join();
	}

	@Test
	public void getFollowsRedirectAndPostSendsTheBody() throws Exception {
		final Reply get = new Reply("");
		final Reply post = new Reply("coupon=7");
		onWorker(new Runnable() {
			@Override
			public void run() {
				DataRequests.request(base + "/old", get, true);
				DataRequests.send(base + "/coupons", post, false);
			}
		});
		// /new proves the redirect from /old was followed; the trailing space stands for the empty
		// GET body.
		assertEquals("GET /new ", get.body);
		assertEquals(true, get.complete);
		assertNull(get.failure);
		assertEquals("POST /coupons coupon=7", post.body);
	}

	@Test
	public void refusedCodeFailsWithIt() throws Exception {
		final Reply reply = new Reply("");
		onWorker(new Runnable() {
			@Override
			public void run() {
				DataRequests.request(base + "/missing", reply, false);
			}
		});
		// A 404 must reach fail, not readResponse or onComplete, and its status code must be
		// readable from the exception.
		assertFalse(reply.complete);
		assertNull(reply.body);
		assertEquals(404, ((HttpDataSource.HttpDataSourceException) reply.failure).getResponseCode());
	}
}
