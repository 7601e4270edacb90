/*
 * Android bound service that periodically drains a queue of request actions to the network through
 * a RequestSender. StartupTask is the scheduled job. With no session id and Play services
 * available, it first opens an install-referrer connection; otherwise it goes straight to
 * restoreAndSend. restoreAndSend checks the stored identifiers, moves them off an old keystore key
 * when needed, and then sends the pending queue. If the identifiers are unusable, it sends an auth
 * request whose callback gets a FlushTask that queues init and ping requests and sends them. All
 * fields are shared state that ServiceConnector fills in before the task is first scheduled.
 */
package net.syronix;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import com.android.installreferrer.api.InstallReferrerClient;
import com.google.android.gms.common.GoogleApiAvailability;

import java.security.KeyStore;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ScheduledExecutorService;

import unnamed.AuthTask;
import unnamed.BatchCallback;
import unnamed.BatchSendTask;
import unnamed.DeviceInfoCollector;
import unnamed.InitRequest;
import unnamed.Logger;
import unnamed.NetworkUtils;
import unnamed.OpenConnectionTask;
import unnamed.ParamStore;
import unnamed.PingRequest;
import unnamed.ReferrerCallback;
import unnamed.ReferrerConnectionListener;
import unnamed.RequestAction;
import unnamed.RequestSender;
import unnamed.ResponseCallback;
import unnamed.ResultHolder;
import unnamed.TrackBatch;
import unnamed.TrackEventRequest;

public class FintezaService
        extends Service {
    /**
     * Периодическая задача, отправляющая накопленные события
     */
    public final class StartupTask
            implements Runnable {
        /**
         * Both fields hold the same service instance passed to the constructor; run and
         * restoreAndSend read settings, storage and the queue through them, so the service's
         * fields must be set before the task runs.
         */
        public final FintezaService serviceRef;
        public final FintezaService service;

        public StartupTask(FintezaService serviceInstance) {
            serviceRef = serviceInstance;
            service = serviceInstance;
        }

        @Override
        public final void run() {
            // A non-empty session id in settings skips the install-referrer lookup and goes
            // straight to restoring stored identifiers and sending.
            if (!TextUtils.isEmpty(serviceRef.settings.sessionId)) {
                restoreAndSend();
            } else {
                FintezaService context = service;
                FintezaService.StartupTask.ReferrerListener listener = new FintezaService.StartupTask.ReferrerListener(this);
                // A result of 0 from isGooglePlayServicesAvailable means Play services are usable;
                // only then is an install-referrer client built and connected, otherwise the
                // referrer step is skipped.
                if (GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(context) == 0) {
                    InstallReferrerClient client = InstallReferrerClient.newBuilder(context.getApplicationContext()).build();
                    client.startConnection(new ReferrerConnectionListener(context, client, listener));
                } else {
                    restoreAndSend();
                }
            }
        }

        public final void restoreAndSend() {
            ParamStore storage = serviceRef.storage;
            String storedId = PreferenceManager.getDefaultSharedPreferences(storage.context).getString("pijsn", null);
            // Every break leaves this labeled block and falls through to the auth request at the
            // end, while the normal path sends queued actions and returns early. The block is left
            // when the stored id is missing, fails to decrypt or decrypts to empty, when the
            // stored uniq value is empty, or when neither a crypto storage key nor the old
            // keystore alias exists.
            restore:
            {
                if (storedId == null) {
                    break restore;
                }
                boolean empty;
                try {
                    // A decrypt exception is logged and treated like a missing id, which leads to
                    // a fresh auth request.
                    empty = TextUtils.isEmpty(storage.decrypt(storedId));
                } catch (Exception ex) {
                    Logger.log(ex.getMessage());
                    break restore;
                }
                if (empty || TextUtils.isEmpty(PreferenceManager.getDefaultSharedPreferences(storage.context)
                                                                .getString("uniq", null))) {
                    break restore;
                }

                // The next two checks decide key migration: a saved crypto storage key means the
                // values are already in the current format, while no such key but an existing old
                // keystore alias means they must be converted first.
                boolean noCryptoKey = TextUtils.isEmpty(PreferenceManager.getDefaultSharedPreferences(storage.context)
                                                                         .getString("PrefCryptoStorageKey", null));
                boolean hasLegacyKey;
                try {
                    // Keystore load or lookup failures are logged and counted as no old key, so
                    // without a crypto storage key the block is abandoned for auth.
                    KeyStore keyStore = KeyStore.getInstance("AndroidKeyStore");
                    keyStore.load(null);
                    hasLegacyKey = keyStore.containsAlias("fzKeyMaster");
                } catch (Exception ex) {
                    Logger.log(ex.getMessage());
                    hasLegacyKey = false;
                }
                if (noCryptoKey) {
                    if (!hasLegacyKey) {
                        break restore;
                    }
                    // Перенос значений, зашифрованных старым ключом из AndroidKeyStore
                    String uniq = PreferenceManager.getDefaultSharedPreferences(storage.context).getString("uniq", null);
                    String decryptedUniq = storage.legacyCipher.decrypt(uniq);
                    storage.putString(storage.context, "uniq", decryptedUniq);
                    String id = PreferenceManager.getDefaultSharedPreferences(storage.context).getString("pijsn", null);
                    String decryptedId = storage.legacyCipher.decrypt(id);
                    storage.putString(storage.context, "pijsn", decryptedId);
                    try {
                        KeyStore keyStore = KeyStore.getInstance("AndroidKeyStore");
                        keyStore.load(null);
                        // The old entry is removed only after both values are rewritten; a failure
                        // here is only logged, and storage.migrate still runs.
                        keyStore.deleteEntry("fzKeyMaster");
                    } catch (Exception ex) {
                        Logger.log(ex.getMessage());
                    }
                    storage.migrate();
                }

                long now = System.currentTimeMillis();
                // Network type is refreshed only when more than 60000 ms have passed since the
                // last send or refresh, and with lastSendTime still 0 the first call refreshes.
                // Example: last send at 100000 and now 130000 gives 30000, so there is no refresh.
                if (now - serviceRef.lastSendTime > 6_0000L) {
                    serviceRef.lastSendTime = now;
                    serviceRef.settings.deviceInfo.put("network",
                                                       NetworkUtils.getNetworkType(serviceRef.settings.context));
                }

                // Queued actions are sent only when some exist; either way the method returns here
                // without sending an auth request.
                if (!serviceRef.pendingQueue.isEmpty()) {
                    sendQueued(serviceRef.pendingQueue);
                }
                return;
            }

            // Reached only through a break: an AuthTask is sent, and its ResponseCallback is given
            // a FlushTask bound to this startup task.
            RequestSender __restorer = serviceRef.requestManager;
            FintezaService.StartupTask.FlushTask task = new FintezaService.StartupTask.FlushTask(this);
            ResultHolder r = new ResultHolder();
            __restorer.send(new AuthTask(__restorer, r),
                            new ResponseCallback(__restorer, task));
        }

        /**
         * Does nothing while settings.enabled is false. The batch path is used only when timeout >
         * 0 and more than one request is queued; otherwise at most one event is sent per call.
         */
        public final void sendQueued(java.util.concurrent.LinkedBlockingQueue queue) {
            if (!serviceRef.settings.enabled) {
                return;
            }

            // The batch decision uses the queue size before draining, so non-event requests count
            // too. Example: timeout 500 with one track event and one ping gives 1, so the single
            // event still goes through the batch path.
            int save = (serviceRef.settings.timeout > 0 && queue.size() > 1) ? 1 : 0;

            FintezaService __sender = serviceRef;
            LinkedList batch = new LinkedList();
            LinkedList purchaseBatch = new LinkedList();
            // Every action is removed from the shared queue as it is read, splitting track events
            // into batch and everything else into purchaseBatch; the check against
            // Integer.MAX_VALUE stops the loop only at a LinkedList's size limit.
            for (Iterator pending = queue.iterator(); pending.hasNext(); ) {
                RequestAction action = (RequestAction) pending.next();
                if (batch.size() == Integer.MAX_VALUE) {
                    break;
                }
                // Other requests (init, ping) are sent one by one below.
                pending.remove();
                if (!(action instanceof TrackEventRequest)) {
                    purchaseBatch.add(action);
                    continue;
                }
                // Track events get the current base URL here, before either batch or single
                // sending.
                action.baseUrl = __sender.settings.baseUrl;
                batch.add(action);
            }

            if (purchaseBatch.size() > 0) {
                for (Iterator iter = purchaseBatch.iterator(); iter.hasNext(); ) {
                    RequestAction request = (RequestAction) iter.next();
                    request.baseUrl = serviceRef.settings.baseUrl;
                    // Each non-event request is sent on its own with its own callback, before any
                    // track events are sent.
                    serviceRef.requestManager.send(new OpenConnectionTask(serviceRef.requestManager, request), request.callback);
                }
            }

            if (save != 0) {
                TrackBatch r = new TrackBatch(batch);
                FintezaService __sBatchSender = serviceRef;
                RequestSender __sender1 = __sBatchSender.requestManager;

                BatchCallback callback = new BatchCallback(r);
                // The whole event list goes out as one TrackBatch to a fixed endpoint, with a
                // BatchCallback over that batch rather than the per-request callbacks.
                __sender1.send(new BatchSendTask(__sender1, r, "https://content.analytics.example/trs"), callback);
            } else {
                // Only the first track event is taken from the drained list and sent with its own
                // callback.
                RequestAction __sSender = (RequestAction) batch.poll();
                if (__sSender != null) {
                    __sSender.baseUrl = serviceRef.settings.baseUrl;
                    serviceRef.requestManager.send(new OpenConnectionTask(serviceRef.requestManager, __sSender), __sSender.callback);
                }
            }

            // The timestamp is updated even when nothing was sent, which also postpones the next
            // network-type refresh in restoreAndSend.
            serviceRef.lastSendTime = System.currentTimeMillis();
        }

        /**
         * Holds the owning StartupTask so referrer handling, such as RetryTask, can call back into
         * restoreAndSend.
         */
        public final class ReferrerListener
                implements ReferrerCallback {
            public final FintezaService.StartupTask startup;

            public ReferrerListener(FintezaService.StartupTask startup) {
                this.startup = startup;
            }
        }

        /**
         * Handed to ResponseCallback after an auth request; when run, it queues an init and a ping
         * request behind any pending actions and sends the queue.
         */
        public final class FlushTask
                implements Runnable {
            public final FintezaService.StartupTask startup;

            public FlushTask(FintezaService.StartupTask startup) {
                this.startup = startup;
            }

            @Override
            public final void run() {
                startup.serviceRef.pendingQueue.offer(new InitRequest());
                startup.serviceRef.pendingQueue.offer(new PingRequest());
                startup.sendQueued(startup.serviceRef.pendingQueue);
            }
        }
    }

    /**
     * Zero until the first send or network refresh; it is compared with the current time in
     * restoreAndSend and set there and in sendQueued.
     */
    public long lastSendTime;
    /**
     * Null until ServiceConnector copies the caller's queue into it; it is drained by sendQueued
     * and fed by FlushTask.
     */
    public LinkedBlockingQueue pendingQueue;
    public RequestSender requestManager;
    public ScheduledExecutorService executor;
    public ParamStore storage;
    public DeviceInfoCollector settings;
    public final LocalBinder binder = new LocalBinder();
    /**
     * Created together with the service; ServiceConnector schedules this single instance to run
     * repeatedly.
     */
    public final StartupTask startupTask = new StartupTask(this);

    public FintezaService() {
    }

    @Override
    public final IBinder onBind(Intent intent) {
        // Each bind gets the same LocalBinder, which exposes this service object to an in-process
        // client.
        return binder;
    }

    public final class LocalBinder
            extends Binder {
        public final FintezaService service;

        public LocalBinder() {
            service = FintezaService.this;
        }
    }
}
