/*
 * Relays HTTP between local clients and one remote host through a fixed loopback port, and writes
 * each response body into a cache file. setCacheFilePath must come before init, which binds the
 * port and opens the file; start then runs the accept loop on a new thread. Clients are served one
 * at a time: onDataProcess connects to the remote and starts ServerDataRequestThread to forward
 * the rewritten request, then blocks in onServerDataResponse. That method relays the reply and
 * writes the body from offset 0. The shared reply buffer and fileOut are used only on the accept
 * thread, and fileOut is reopened after each response.
 */
package com.samsung.music.music.socket;

import android.net.Uri;

import com.samsung.music.utils.Logger;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;

public class StreamServer implements Runnable {
	private ServerSocket socket;

	private Thread thread;

	private final int BUFFER_SIZE = 4096;

	/**
	 * Port requested at bind; if it is taken, init logs the error and socket stays null.
	 */
	private int port = 1145;

	private volatile boolean isRunning = true;

	private String cacheFilePath = null;

	private String remoteHost;

	private int remotePort = 80;

	private RandomAccessFile fileOut = null;

	protected int offset;

	/**
	 * One buffer shared across clients; only onServerDataResponse on the accept thread uses it.
	 */
	byte[] reply = new byte[BUFFER_SIZE];

	public int getPort() {
		return port;
	}

	public void init() {
		try {

			InetAddress api_addr = InetAddress.getByAddress(new byte[] {
					127, 0, 0, 1 });
			socket = new ServerSocket(port, 0, api_addr);
			port = socket.getLocalPort();

			// Opens the cache file from cacheFilePath, so setCacheFilePath has to be called first.
			setCacheFile(cacheFilePath);
			Logger.e("", "port : " + port + " obtained");
		} catch (UnknownHostException e) {
			Logger.e("", "Error initializing server : " + e);
		} catch (IOException e) {
			Logger.e("", "Error initializing server : " + e);
		}
	}

	/**
	 * getPort() returns -1 when the URI has no explicit port, which is mapped to 80.
	 */
	public void setServer(String remote) {
		remoteHost = Uri.parse(remote).getHost();
		remotePort = Uri.parse(remote).getPort();
		if (remotePort == -1) {
			remotePort = 80;
		}
	}

	public void setServer(String remoteHost, int remotePort) {
		this.remoteHost = remoteHost;
		this.remotePort = remotePort;
	}

	public void setCacheFile(String path) {
		try {
			fileOut = new RandomAccessFile(path, "rw");
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}
	}

	public void start() {
		isRunning = true;
		thread = new Thread(this);
		thread.start();
	}

	public void run() {
		Logger.d("", "running");
		// onDataProcess blocks until a response ends, so the next accept waits for the current
		// client to finish.
		while (isRunning) {

			try {
				Socket client = socket.accept();
				if (client != null) {
					onDataProcess(client);
					Logger.d("", "client connected");
				}
			} catch (SocketTimeoutException e) {
				Logger.e("", e.getMessage());
			} catch (IOException e) {
				Logger.e("", "Error connecting to client : " + e);
			}
		}
		Logger.e("", "Proxy interrupted. Shutting down.");
	}

	/**
	 * Closing the server socket breaks a blocked accept(); the cache file is closed here too, and
	 * the join waits up to 2 seconds.
	 */
	public void stop() {
		isRunning = false;
		try {
			if (socket != null) {
				socket.close();
			}
			if (fileOut != null) {
				fileOut.close();
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		if (thread != null) {
			thread.interrupt();
			try {
				thread.join(2000);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
	}

	private void onServerDataResponse(Socket client, Socket remote) {
		OutputStream streamToClient = null;
		InputStream streamFromServer = null;

		try {
			streamToClient = client.getOutputStream();
			streamFromServer = remote.getInputStream();
			
			// Counts body bytes written to the cache, which is logged when the response ends.
			int ptr = 0;
			int read;
			int headerMatch = -1;
			while ((read = streamFromServer.read(reply)) != -1) {
				streamToClient.write(reply, 0, read);
				streamToClient.flush();

				if (read > 0) {
					// After the header scan, i marks where body bytes start in this chunk; 4 is
					// the lowest index the scan tries.
					int i = 4;
					if (reply[0] == 'H' && reply[1] == 'T' && reply[2] == 'T'
							&& reply[3] == 'P') {
						String tempString = new String(reply, 0, read);
						Logger.e("", "tempString : " + tempString);
						// Content-Length is only extracted for logging; the number is not used.
						int dataOffset = tempString
								.indexOf("Content-Length:");
						if (dataOffset > -1) {
							tempString = tempString
									.substring(dataOffset + 15);
							int lineEnd = tempString.indexOf((char) 13);
							if (lineEnd > -1) {
								tempString = tempString.substring(0, lineEnd);
							}
							Logger.e("", "ContentLength : " + tempString);
						}
						// find the end of the response header
						for (; i < read - 3; i++) {
							if (reply[i] == 13 && reply[i + 1] == 10
									&& reply[i + 2] == 13 && reply[i + 3] == 10) {
								Logger.e("", "\r\n\r\n  : " + i);
								break;
							}
						}

						// No terminator in this chunk: the match state is carried to the next
						// read. The loop leaves i at read, so nothing here is cached.
						if (i >= read - 3) {
							// The header continues into the next chunk; none of this chunk is
							// media data.
							headerMatch = 0;
							for (i = 0; i < read; i++)
								headerMatch = SimpleProxyServer.nextHeaderMatch(headerMatch, reply[i]);
						} else {
							headerMatch = -1;
							// Steps past the four terminator bytes to the first body byte.
							i += 4;
						}
						try {
							if (fileOut != null)
								fileOut.seek(0);
						} catch (IOException e) {
							Logger.e("", e.getMessage());
						}
						if (fileOut != null)
							fileOut.write(reply, i, read - i);
					} else {
						i = 0;
						while (headerMatch >= 0 && i < read)
							headerMatch = SimpleProxyServer.nextHeaderMatch(headerMatch, reply[i++]);
						if (fileOut != null)
							fileOut.write(reply, i, read - i);
					}
					ptr += (read - i);
				}
			}

			Logger.e("", "reply : " + ptr);
			// The cache file is closed once the response ends and reopened for the next response.
			if (fileOut != null)
				fileOut.close();
			// Reopening makes fileOut ready for the next client; the file is not truncated, so a
			// shorter later body leaves older bytes past its end.
			fileOut = null;
			setCacheFile(cacheFilePath);
		} catch (IOException e) {
			Logger.error(e);
		}finally{
			try {
				if (streamFromServer != null)
					streamFromServer.close();
				if (streamToClient != null)
					streamToClient.close();
			} catch (IOException e) {
				e.printStackTrace();
			}			
		}
	}

	private void onDataProcess(Socket client) throws IOException {
		try {

			// On connect failure the catch closes the client and the accept loop continues.
			Socket remoteSocket = new Socket(remoteHost, remotePort);
			new ServerDataRequestThread(client, remoteSocket).start();

			// Runs on the accept thread while the request thread forwards in parallel.
			onServerDataResponse(client, remoteSocket);

		} catch (IOException e) {
			Logger.e("", e.getMessage());
			client.close();
		}
	}

	public String getCacheFilePath() {
		return cacheFilePath;
	}

	public void setCacheFilePath(String cacheFilePath) {
		this.cacheFilePath = cacheFilePath;
	}

	/**
	 * Copies the client's request to the remote, rewriting proxy addresses so the remote sees its
	 * own host, until the client input ends or fails.
	 */
	class ServerDataRequestThread extends Thread {

		private OutputStream serverOs = null;

		private InputStream clientIs = null;

		public ServerDataRequestThread(Socket client, Socket remoteSocket) {
			try {
				clientIs = client.getInputStream();
				serverOs = remoteSocket.getOutputStream();
			} catch (IOException e) {
				Logger.error(e);
			}
		}

		@Override
		public void run() {
			super.run();
			byte[] request = new byte[BUFFER_SIZE];
			int read;
			try {
				while ((read = clientIs.read(request)) != -1) {
					// point the request at the remote host instead of the local proxy
					String replacedURL = new String(request, 0, read, "UTF-8")
							.replace("127.0.0.1:" + port,
									new StringBuilder(String.valueOf(remoteHost)).append(
											remotePort == 80 ? "" : (":" + remotePort)).toString());
					if(replacedURL.contains("127.0.0.1")){
						replacedURL = replacedURL.replace("127.0.0.1", new StringBuilder(String.valueOf(remoteHost)).append(
								remotePort == 80 ? "" : (":" + remotePort)).toString());
					}
					serverOs.write(replacedURL.getBytes(), 0, replacedURL
							.getBytes().length);
					serverOs.flush();
					Logger.e("", "requestString : " + replacedURL);
				}
			} catch (IOException e) {
				Logger.e("socket ", e.getMessage());

			}
			Logger.e("", "read finish");
			try {
				if (serverOs != null)
					serverOs.close();
				if (clientIs != null)
					clientIs.close();
			} catch (IOException e) {
				Logger.e("", e.getMessage());
			}
		}

	}

}
