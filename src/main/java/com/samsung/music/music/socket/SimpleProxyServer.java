package com.samsung.music.music.socket;

import android.net.Uri;
import android.util.Log;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.io.RandomAccessFile;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.UnknownHostException;

public class SimpleProxyServer implements Runnable {
	private int port;
	private ServerSocket socket;
	private String remoteHost;
	private int remotePort;
	/**
	 * Read timeout on the remote socket, in milliseconds, so a stalled remote ends the relay after
	 * 15 seconds.
	 */
	private static final int STREAM_SOCKET_OPERATION_TIMEOUT = 15 * 1000;
	/**
	 * Written by stop() on the caller's thread and read by the accept loop, hence volatile.
	 */
	private volatile boolean shouldStop;
	private Thread thread;
	private File cacheFile;
	private long mediaLengthInKb;
	protected int offset;

	/**
	 * Port 0 lets the system choose a free port, which getPort then reports; on failure the error
	 * is printed and socket stays null.
	 */
	public void init() {
		try {
			InetAddress api_addr = InetAddress.getByAddress(new byte[] {
					127, 0, 0, 1 });
			socket = new ServerSocket(0, 0, api_addr);
			port = socket.getLocalPort();
		} catch (UnknownHostException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Uses only the host of the URI; the port is always 80, even when the URI names another.
	 */
	public void setServer(String remote) {
		remoteHost = Uri.parse(remote).getHost();
		remotePort = 80;
		Log.i("media", new StringBuilder(String.valueOf(remoteHost)).append(", ")
				.append(remotePort).toString());
	}

	public void setServer(String remoteHost, int remotePort) {
		this.remoteHost = remoteHost;
		this.remotePort = remotePort;
	}

	public void setCacheFile(String path) {
		this.cacheFile = new File(path);
	}

	public void start() {
		thread = new Thread(this);
		thread.start();
	}

	/**
	 * Closing the bound server socket makes a blocked accept() throw, so the loop can see
	 * shouldStop; the join waits at most 2 seconds.
	 */
	public void stop() {
		shouldStop = true;
		if (thread != null) {
			thread.interrupt();
		}
		try {
			if (socket != null && socket.isBound()) {
				socket.close();
			}
			if (thread != null) {
				thread.join(2000);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public int getPort() {
		return port;
	}

	public boolean isStopped() {
		return shouldStop;
	}

	public void run() {
		while (!shouldStop) {
			Socket client = null;
			Socket server = null;
			RandomAccessFile fileOut = null;
			try {
				fileOut = new RandomAccessFile(cacheFile, "rw");
				// The cache file is reopened and sized to the setCacheSize value before every
				// accept, so each client starts from that length.
				fileOut.setLength(mediaLengthInKb);
				client = socket.accept();
				final InputStream streamFromClient = client.getInputStream();
				final OutputStream streamToClient = client.getOutputStream();
				String errorMessage = null;
				try {
					server = new Socket(remoteHost, remotePort);
					server.setSoTimeout(STREAM_SOCKET_OPERATION_TIMEOUT);
				} catch (IOException e) {
					errorMessage = "Proxy server cannot connect to "
							+ remoteHost + ":" + remotePort + ":\n" + e + "\n";
				}
				// If the remote connection fails, the client gets the error text as a raw reply
				// (not an HTTP response) and the loop moves on to the next client.
				if (errorMessage != null) {
					PrintWriter out = new PrintWriter(streamToClient);
					StringBuilder msg = new StringBuilder();
					msg.append(errorMessage);
					out.print(msg.toString());
					out.flush();
					client.close();
					continue;
				}

				final InputStream streamFromServer = server.getInputStream();
				final OutputStream streamToServer = server.getOutputStream();
				// Request direction runs on its own thread so that client-to-remote and
				// remote-to-client copying proceed at once; it closes the remote output when the
				// client's input ends.
				new Thread() {
					public void run() {
						int read;
						byte[] request = new byte[1024];
						try {
							StringBuilder sb = new StringBuilder();
							while ((read = streamFromClient.read(request)) != -1) {
								// point the request at the remote host instead of the local proxy
								String replacedURL = new String(request, 0,
										read).replace("127.0.0.1:" + port,
										new StringBuilder(String.valueOf(remoteHost))
												.append(remotePort == 80 ? ""
														: (":" + remotePort))
												.toString());

								streamToServer.write(replacedURL.getBytes(), 0,
										replacedURL.getBytes().length);
								streamToServer.flush();
							}
						} catch (IOException e) {
						}
						try {
							streamToServer.close();
						} catch (IOException ignored) {
						}
					}
				}.start();
				int read;
				byte[] reply = new byte[4096];
				// File offset where the next body byte is written.
				long ptr = 0;
				// -1 while no header is pending; 0 to 3 counts the header terminator bytes already
				// matched at the end of a header that spans reads.
				int headerMatch = -1;
				try {
					while ((read = streamFromServer.read(reply)) != -1) {
						streamToClient.write(reply, 0, read);
						streamToClient.flush();

						if (read > 0) {
							// A read that begins with "HTTP/" is taken as the start of a new
							// response, so its header is parsed and skipped.
							if (reply[0] == 'H' && reply[1] == 'T'
									&& reply[2] == 'T' && reply[3] == 'P'
									&& reply[4] == '/') {
								String tempString = new String(reply, 0, read);

								long dataOffset = tempString
										.indexOf("Content-Range: bytes ");
								if (dataOffset > -1) {
									// Example: "Content-Range: bytes 1000-1999/5000" gives
									// "1000-1999/5000" after the 21-character prefix, then "1000"
									// before the dash, so the body is written from offset 1000.
									String rangeStart = tempString
											.substring((int) dataOffset + 21);
									rangeStart = rangeStart.substring(0,
											rangeStart.indexOf('-'));
									try {
										dataOffset = Long
												.parseLong(rangeStart);
									} catch (Exception e) {
										e.printStackTrace();
										// An unparsable start falls back to writing from offset 0.
										dataOffset = -1;
									}
								}

								if (fileOut != null) {
									int headerEnd = tempString.indexOf("\r\n\r\n");
									headerMatch = -1;
									if (headerEnd < 0) {
										// The header continues into the next chunk; none of this
										// chunk is media data.
										headerMatch = 0;
										for (int i = 0; i < read; i++) {
											headerMatch = nextHeaderMatch(headerMatch, reply[i]);
										}
										// With no terminator found, headerEnd becomes read after
										// the += 4, so nothing from this chunk is written.
										headerEnd = read - 4;
									}
									headerEnd += 4;

									if (dataOffset > -1) {
										ptr = dataOffset;
										fileOut.seek(ptr);
									} else {
										ptr = 0;
										fileOut.seek(ptr);
									}
									// tempString.length() counts decoded characters, not bytes,
									// and gates whether the body part of this chunk is written.
									if (tempString.length() >= headerEnd) {
										fileOut.write(reply, headerEnd, read
												- headerEnd);
										ptr += (read - headerEnd);
									}
								}
							} else {
								if (fileOut != null) {

									// Skips any header bytes left over from the previous read
									// until the terminator completes; for a body chunk with no
									// pending header, start stays 0.
									int start = 0;
									while (headerMatch >= 0 && start < read) {
										headerMatch = nextHeaderMatch(headerMatch, reply[start++]);
									}
									fileOut.seek(ptr);
									fileOut.write(reply, start, read - start);
									ptr += (read - start);
								}
							}
						}
					}
				} catch (IOException ignored) {
				}
				// Closing the client output signals the end of the response once the remote closes
				// or fails.
				streamToClient.close();

			} catch (IOException e) {
				System.err.println(e);
			} finally {
				try {
					if (server != null) {
						server.close();
					}
					if (client != null) {
						client.close();
					}
					if (fileOut != null)
						fileOut.close();
				} catch (IOException e) {
				}
			}
		}
	}

	// Tracks how much of "\r\n\r\n" ends the header bytes seen so far; -1 once it is complete.
	static int nextHeaderMatch(int matched, byte b) {
		// Example: a read ending in "\r\n" leaves 2; if the next read starts "\r\n", the states go
		// 3, then -1, so the body begins at index 2. Any other byte resets the count to 0.
		if (b == '\r') {
			return matched % 2 == 0 ? matched + 1 : 1;
		}
		if (b == '\n' && matched % 2 == 1) {
			return matched == 3 ? -1 : matched + 1;
		}
		return 0;
	}

	/**
	 * Passed directly to RandomAccessFile.setLength, which takes bytes.
	 */
	public void setCacheSize(long mediaLengthInKb) {
		this.mediaLengthInKb = mediaLengthInKb;
	}
}
