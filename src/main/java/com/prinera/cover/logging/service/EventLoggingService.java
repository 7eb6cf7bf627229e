package com.prinera.cover.logging.service;

import android.app.IntentService;
import android.content.Intent;
import android.os.Bundle;

import com.prinera.cover.LSApplication;
import com.prinera.cover.l.event.serializable.BaseEvent;
import com.prinera.cover.l.event.serializable.UnusualEvent;

import java.io.IOException;
import java.util.Collections;
import java.util.List;

import app.core.BackupUtils;
import app.core.BundleJsonAdapter;
import app.core.EventBusHelper;
import app.core.EventJsonAdapter;
import app.core.EventJsonWriter;
import app.core.EventQueue;
import app.core.EventStore;
import app.core.ItemMetadata;
import app.core.ListFactory;
import app.core.Logger;
import app.core.SessionCrypto;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

/**
 * Intent service that writes events in our internal queue to disk
 */
public class EventLoggingService extends IntentService {
    /**
     * Stored size at which events are zipped without a flush: 60 * 1024 = 61440 bytes.
     */
    public final static int BATCH_SIZE_BYTES = 60 * 1024;
    private static final String EXTRA_FLUSH_LOGS = "extra_flush_logs";
    private static final String TAG = EventLoggingService.class.getName();
    /**
     * Static, so the logger and the failure count outlive any one service instance.
     */
    private static SessionCrypto eventLogger;
    /**
     * Only ever incremented, never reset in this class.
     */
    private static int failureCount;
    private Gson eventSerializer;
    private boolean initialized = false;
    private final EventJsonWriter zipper = new EventJsonWriter();

    // Must be a constructor, because it is spun up externally
    public EventLoggingService() {
        super("EventLoggingService");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Makes the next instance rebuild the serializer and replace the shared eventLogger on its
        // first intent.
        initialized = false;
    }

    public void ensureInitialized() {
        if (!initialized) {
            eventSerializer = new GsonBuilder()
                    .registerTypeAdapter(BaseEvent.class, new EventJsonAdapter())
                    .registerTypeAdapter(Bundle.class, new BundleJsonAdapter())
                    .create();
            eventLogger = SessionCrypto.create();
            initialized = true;
        }
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        if (intent == null) {
            return;
        }

        ensureInitialized();

        // Without an eventLogger nothing is stored, and queued events stay in the queue.
        if (eventLogger == null) {
            return;
        }

        // After 11 store failures this process stops handling intents, since the count never
        // resets.
        if (failureCount > 10) {
            return;
        }

        boolean flushLogs = intent.getBooleanExtra(EXTRA_FLUSH_LOGS, false);

        // Read everything in the queue that we can
        BaseEvent curEvent = EventQueue.queue.poll();
        while (curEvent != null) {
            this.storeEvent(curEvent);
            curEvent = EventQueue.queue.poll();
        }

        // Zipping runs after draining, so events from this intent are in the batch.
        int logsZipped = zipEvents(flushLogs);

        // Only start the upload service when we have enough logs, or in response to a flush
        if (logsZipped > 0 || flushLogs) {
            Intent uploadIntent = new Intent(LSApplication.context, EventUploadService.class);
            LSApplication.context.startService(uploadIntent);
        }
    }

    private int zipEvents(boolean forceZip) {
        long bytes = EventStore.getInstance().getSizeBytes();

        // A flush zips whatever is stored, even below the batch size.
        if (forceZip || bytes >= BATCH_SIZE_BYTES) {
            Logger.debug(TAG, "Accumulated " + bytes + " bytes of events, zipping");
            List<ItemMetadata> allEvents = EventStore.getInstance().getAllEvents();
            try {
                String serializedData = zipper.serialize(allEvents, Collections.<String, byte[]>emptyMap());
                BackupUtils.writeGzipFile(serializedData, EventUploadService.UPLOAD_DIR, String.valueOf(System.currentTimeMillis()));
                // Events are removed only after the gzip file is written; if writing throws, they
                // stay for a later attempt.
                EventStore.getInstance().removeEvents(collectEventIds(allEvents));
                // Can be 0 on a forced zip of an empty store.
                return allEvents.size();
            } catch (IOException e) {
                Logger.error(TAG, "failed to zip events", e);
                return 0;
            }
        } else {
            return 0;
        }
    }

    /**
     * Removal is keyed by each item's timestamp, which serves as its id.
     */
    private List<Long> collectEventIds(List<ItemMetadata> allEvents) {
        List<Long> toRemove = ListFactory.newArrayList();
        for (ItemMetadata m : allEvents) {
            toRemove.add(m.getTimestamp());
        }

        return toRemove;
    }

    private void storeEvent(BaseEvent event) {
        try {
            String serializedEvent = eventSerializer.toJson(event);
            String messageBase64 = eventLogger.encrypt(serializedEvent);
            // IV and encrypted key are read after encrypt, so they belong to this message.
            String ivBase64 = eventLogger.getIvBase64();
            String keyBase64 = eventLogger.encryptSecretKey();

            EventStore.getInstance().store(messageBase64, keyBase64, ivBase64);

            // A new key per event; skipped when serializing, encrypting or storing throws.
            eventLogger.rotateKey();
        } catch (Exception e) {
            failureCount++;
            EventBusHelper.postUnusual(new UnusualEvent(TAG, e));
            Logger.error(TAG, "UncaughtException", e);
        }
    }

    public static void requestFlush() {
        Intent intent = new Intent(LSApplication.context, EventLoggingService.class);
        intent.putExtra(EXTRA_FLUSH_LOGS, true);
        LSApplication.context.startService(intent);
    }

}
