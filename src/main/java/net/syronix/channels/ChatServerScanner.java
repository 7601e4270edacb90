/*
 * Picks a chat server and logs the chat engine in. A background rescan pings four servers, sorts
 * them by ping and stores the list and scan time in SettingsStorage; currentServer and
 * moveServerToEnd read and reorder that stored list under scanLock. The owner calls tryConnect
 * repeatedly: ConnectionState 0 leads to a connect, and state 2 to sending client info and
 * authorizing. Attempts are counted for nextRetryTime. tryConnect stops and sets rescanCanceled
 * until setScanAllowed(true) is called, and rescan does the same when no server answered.
 */
package net.syronix.channels;

import android.os.Build;
import android.text.TextUtils;

import java.util.Collections;
import java.util.Vector;

import net.syronix.mql5channels.network.NetworkState;

import unnamed.AuthTokenStorage;
import unnamed.ClientInfoStorage;
import unnamed.Logger;
import unnamed.ChatEngine;
import unnamed.MqIdStorage;
import unnamed.SettingsStorage;
import unnamed.AccountInfo;
import unnamed.ServerPreference;

/*
 * Try to connect to available servers
 */
public class ChatServerScanner {
	private final NetworkState connectivity;
	private final ChatEngine chatEngine;
	private final AuthTokenStorage tokenStorage;
	private final MqIdStorage mqIdStorage;
	private final ClientInfoStorage clientInfoStorage;
	private final AccountInfo deviceInfo;
	private final Logger journal;
	private final SettingsStorage settings;
	/**
	 * Non-null while a rescan thread runs; runPing clears it on return so startPing can start
	 * another.
	 */
	private volatile Thread pingThread = null;
	/**
	 * While set, tryConnect and startPing return false at once; only setScanAllowed(true) clears
	 * it.
	 */
	private volatile boolean rescanCanceled = false;
	private volatile boolean dozeOverride = false;
	private final Object scanLock = new Object();
	/**
	 * Failed connects to the current server; at two the server is moved to the end and the count
	 * resets.
	 */
	private int failCount = 0;
	/**
	 * Incremented on every tryConnect call and reset only after a successful authorization; it
	 * sets the delay in nextRetryTime.
	 */
	private int retryCount = 0;
	/**
	 * Wall-clock ms of the last completed rescan, loaded from and saved under Chat.LastScan so the
	 * daily limit persists with the settings.
	 */
	private long lastScanTime;

	public ChatServerScanner(ChatEngine chatEngine,
			NetworkState connectivity,
			AuthTokenStorage tokenStorage,
			Logger journal,
			MqIdStorage mqIdStorage,
			ClientInfoStorage clientInfoStorage,
			AccountInfo deviceInfo,
			SettingsStorage settings) {
		this.connectivity = connectivity;
		this.chatEngine = chatEngine;
		this.tokenStorage = tokenStorage;
		this.journal = journal;
		this.mqIdStorage = mqIdStorage;
		this.clientInfoStorage = clientInfoStorage;
		this.deviceInfo = deviceInfo;
		this.settings = settings;
		this.lastScanTime = settings.getLong("Chat.LastScan", 0);
	}

	/**
	 * Null or empty gives 0; other text is read as base 16, e.g. 1f gives 31.
	 */
	private long parseHex(String text) {
		if (text == null || TextUtils.isEmpty(text)) return 0;

		return Long.parseLong(text, 16);
	}

	private void runPing() {
		rescan();
		pingThread = null;
	}

	@SuppressWarnings("unchecked")
	private void moveServerToEnd(SocketChatEngine.Server server) {
		if (!connectivity.isConnected()) return;
		synchronized (scanLock) {
			Vector<SocketChatEngine.Server> servers = (Vector<SocketChatEngine.Server>) settings.getObject("Chat.Servers");
			if (servers != null && server != null) {
				for (int i = 0; i < servers.size(); i++) {
					SocketChatEngine.Server srv = servers.get(i);
					if (srv != null && srv.id == server.id) {
						servers.remove(i);
						servers.add(srv);
						break;
					}
				}
				settings.putObject("Chat.Servers", servers);
			}
		}
	}

	/*
	 * Find best available servers, sort by ping
	 */
	private void rescan() {
		journal.log("Chat", "start rescan");
		Vector<SocketChatEngine.Server> servers = new Vector<>();

		// Hardcoded servers
		servers.setSize(4);
		for (int i = 0; i < servers.size(); i++) {
			SocketChatEngine.Server server = new SocketChatEngine.Server();
			server.id = i + 1;
			// The server's string form is its address, both for this ping and for connect in
			// tryConnect.
			server.ping = chatEngine.pingToServer(server.toString());
			servers.set(i, server);
		}
		// Ascending ping, so an unreachable server with ping 0x7FFFFFFF (Integer.MAX_VALUE) sorts
		// last; Collections.sort is stable, so equal pings keep id order.
		Collections.sort(servers, (srv1, srv2) -> {
			if (srv1.ping > srv2.ping) return 1;
			else if (srv1.ping < srv2.ping) return -1;
			return 0;
		});

		boolean hasAlive = false;
		for (int i = 0; i < servers.size(); i++) {
			SocketChatEngine.Server server = servers.get(i);
			if (server.ping < 0x7FFFFFFF) hasAlive = true;
		}

		// Cancel the rescan if no server answered and scanning is not allowed
		if (!hasAlive && !dozeOverride) {
			rescanCanceled = true;
			journal.log("Chat", "rescan canceled[doze]");
			return;
		}
		// The list and the scan time are written together under the lock that currentServer and
		// moveServerToEnd also take.
		synchronized (scanLock) {
			lastScanTime = System.currentTimeMillis();
			settings.putObject("Chat.Servers", servers);
			settings.putLong("Chat.LastScan", lastScanTime);
		}
		journal.log("Chat", "rescan finished");
	}

	@SuppressWarnings("unchecked")
	private SocketChatEngine.Server currentServer() {
		Vector<SocketChatEngine.Server> servers;

		synchronized (scanLock) {
			try {
				int index = new ServerPreference(settings).getServerNumber() - 1;
				servers = (Vector<SocketChatEngine.Server>) settings.getObject("Chat.Servers");
				if (index >= 0 && servers != null && index < servers.size())
					return servers.get(index);
				else if (servers != null && !servers.isEmpty())
					return servers.get(0);
				else
					return new SocketChatEngine.Server();
			} catch (ClassCastException e) {
				return new SocketChatEngine.Server();
			}
		}
	}

	/*
	 * Time of the next connection attempt: one second per failed attempt, at most 30 seconds
	 */
	public long nextRetryTime() {
		return System.currentTimeMillis() + Math.min(retryCount, 30) * 1000L;
	}

	/*
	 * Try to perform 1 chat connection attempt
	 * Move to next server if current not responding
	 * Return true if any action is needed immediately
	 * Return false if pending action is waiting for server recover
	 */
	public boolean tryConnect(Runnable requestSubscriptions) {
		boolean isNewAccount = false;
		int state;

		++retryCount;
		// retryCount is raised first, so even a canceled call lengthens the next retry delay.
		if (rescanCanceled) return false;
		state = ConnectionState.getState();
		// Not connected: connect to the current server
		if (state == 0) {
			String url = null;

			// With no token in the engine or storage, login is impossible, so the 1028 event is
			// published with argument 2 and true asks the caller to act now.
			if (!chatEngine.hasToken() && TextUtils.isEmpty(tokenStorage.get())) {
				Publisher.publish(1028, 2, 0);
				return true;
			}

			if (!dozeOverride) {
				rescanCanceled = true;
				return false;
			}
			// Round-robin servers, fail counter to prevent extra switching
			SocketChatEngine.Server server = currentServer();
			if (server != null)
				url = server.toString();
			// A result of 0 is a failure and the call waits for a retry. On success the local
			// state is still 0, so the login branch is skipped and true is returned; login happens
			// on a later call once ConnectionState reports 2.
			if (chatEngine.connect(url) == 0) {
				if (++failCount >= 2) {
					moveServerToEnd(server);
					failCount = 0;
				}
				return false;
			}
		}

		if (state == 2) {
			String token;
			/* Use the engine's token if it has one,
			 * otherwise the stored auth token
			 */
			if (chatEngine.hasToken()) {
				token = SocketChatEngine.nativeToken();
			} else {
				token = tokenStorage.get();
				isNewAccount = true;
				if (TextUtils.isEmpty(token)) {
					Publisher.publish(1028, 2, 0);
					return true;
				}
				// Avoid using token twice
				tokenStorage.set(null);
			}
			long mqId = parseHex(mqIdStorage.get());
			long accountId = chatEngine.currentUserId();
			String androidVer = Build.VERSION.RELEASE;
			// Keeps only the major version: 13.1 becomes 13, and 12 stays 12.
			if (androidVer.contains("."))
				androidVer = androidVer.substring(0, androidVer.indexOf('.'));
			int androidVerInt = Integer.parseInt(androidVer);
			int apiVer = Build.VERSION.SDK_INT;
			String youtubeToken = clientInfoStorage.get();
			// An empty stored value is sent as 0.
			long deviceYoutubeId = TextUtils.isEmpty(youtubeToken) ? 0 : Long.parseLong(youtubeToken);
			int deviceId = deviceInfo.getDeviceId();
			int userId = deviceInfo.getUserId();

			chatEngine.nativeSetClientInfo(mqId, accountId, androidVerInt, apiVer, deviceYoutubeId, deviceId, userId);
			int authStatus = chatEngine.nativeAuthorize(token);
			// A negative status is a failure; only -2 and -5 are published as 1020 events, and
			// every failure returns false to wait for a retry.
			if (authStatus < 0) {
				if (authStatus == -2 || authStatus == -5) {
					Publisher.publish(1020, 8, 0, Integer.valueOf(authStatus));
				}
				return false;
			}
			// Subscriptions are requested only after logging in with the stored token, not the
			// engine's own.
			if (isNewAccount && requestSubscriptions != null) {
				requestSubscriptions.run();
			}
			failCount = 0;
			retryCount = 0;
			Publisher.publish(1028, 1, 0);
			return true;
		}
		return true;
	}

	/*
	 * Start a background rescan of the servers,
	 * at most once a day unless forced
	 */
	public boolean startPing(boolean ignoreLast) {
		// Unless ignoreLast is set, skips when under 24 hours have passed since lastScanTime. It
		// also needs no running thread, no cancel, a network and engine state 3.
		if (!ignoreLast && (lastScanTime + 24 * 60 * 60 * 1000 > System.currentTimeMillis()))
			return false;
		if (pingThread != null || rescanCanceled) return false;
		if (!connectivity.isConnected()) return false;
		if (chatEngine.connectionState() != 3) return false;
		pingThread = new Thread(this::runPing);
		pingThread.setName("Chat ping");
		pingThread.start();

		return true;
	}

	/** A token from the accounts login that the chat has not used yet. */
	public boolean hasStoredToken() {
		return !TextUtils.isEmpty(tokenStorage.get());
	}

	/**
	 * Allowing also clears an earlier cancel so tryConnect and startPing work again; disallowing
	 * leaves rescanCanceled as it was.
	 */
	public void setScanAllowed(boolean allow) {
		dozeOverride = allow;
		if (allow) rescanCanceled = false;
	}
}
