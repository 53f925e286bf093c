/*
 * Uploads the archived files of each queued LogUpload over HTTP, in batches. LogManager fills
 * logKeys and adapterClasses, offers uploads to queue and starts the sender with message 1.
 * onEventMainThread then steps through a small state machine. It hands file listing and batch
 * reading to TaskExecutor and the POST to HttpClient2. Each background step and the HTTP callback
 * posts the next state back on the bus, so the steps of one upload run one after another. When the
 * queue is empty the sender unregisters itself, which LogManager checks before starting it again.
 */
package com.ucweb.union.ads.common.logging;

import com.ucweb.union.ads.AdRuntime;
import com.ucweb.union.ads.common.logging.log.LogUpload;
import com.ucweb.union.base.event.EventBus;
import com.ucweb.union.base.event.message.EventMessage;
import com.ucweb.union.base.io.BufferSource;
import com.ucweb.union.base.io.ByteBufferSink;
import com.ucweb.union.base.io.ByteBufferSource;
import com.ucweb.union.base.io.IoUtils;
import com.ucweb.union.base.task.TaskExecutor;
import com.ucweb.union.http.HttpClient2;
import com.ucweb.union.http.HttpRequest;
import com.ucweb.union.http.HttpResponse2;
import com.ucweb.union.http.IoException;
import com.ucweb.union.http.MediaType;
import com.ucweb.union.http.UploadBody;
import com.ucweb.union.http.UploadCallback;

import java.io.File;
import java.io.IOException;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;

class LogSender {
    private static final String TAG = LogSender.class.getSimpleName();
    private final HttpClient2 httpClient;
    private final UploadCallback callback;
    private final Runnable prepareRunnable;
    private final Runnable uploadRunnable;
    final EventBus bus;
    /**
     * Uploads waiting their turn, offered by LogManager and polled one at a time in state 1.
     */
    final Queue<LogUpload> queue;
    final Map<String, String> logKeys;
    final Map<String, Class<? extends LogUpload>> adapterClasses;
    /**
     * Files read into the batch now being sent; they are deleted only when the response counts as
     * successful.
     */
    private List<File> sentFiles;
    /**
     * Archives of the current upload not yet read; reset to null in state 2 and refilled by
     * prepareRunnable.
     */
    private Queue<File> pendingFiles;
    private LogUpload currentRequest;
    /**
     * Next state to run inside onEventMainThread; 0 ends the loop.
     */
    private int state;

    public LogSender(EventBus bus) {
        prepareRunnable = new Runnable() {
            public final void run() {
                // A null or empty listing posts 4 with arg1 0, which finishes the upload without
                // any request.
                List<File> list = currentRequest.getCache().listArchives();
                boolean hasFiles = list != null && !list.isEmpty();
                if (hasFiles) {
                    pendingFiles = new ArrayDeque<>(list);
                }
                bus.post(new EventMessage(LogSender.this, hasFiles ? 3 : 4, 0));
            }
        };
        uploadRunnable = new Runnable() {
            public final void run() {
                ByteBufferSink sink = new ByteBufferSink();
                ByteBufferSource source = new ByteBufferSource(sink);
                sentFiles = new ArrayList<>();
                long totalLength = 0;
                // one batch ends once more than 512 KiB have been read
                while (!pendingFiles.isEmpty()) {
                    File file = pendingFiles.poll();
                    // Missing or unreadable files leave the queue without being sent or deleted.
                    if (file.exists() && file.canRead()) {
                        BufferSource cached = null;
                        try {
                            cached = IoUtils.buffer(IoUtils.source(file));
                            long readBytes = cached.read(source);
                            totalLength += readBytes;
                        } catch (IOException e) {
                            // A file that fails to read is not added to sentFiles, so this batch
                            // never deletes it.
                            continue;
                        } finally {
                            if (cached != null) {
                                AdRuntime.closeQuietly(cached);
                            }
                        }
                        sentFiles.add(file);
                        if (totalLength > 512 * 1024) {
                            break;
                        }
                    }
                }
                if (!sentFiles.isEmpty()) {
                    AdRuntime.closeQuietly(source);
                    String url = currentRequest.buildUrl();
                    AdRuntime.log(TAG, "Final logging url[%s]", url);
                    UploadBody body = new UploadBody(MediaType.parse("application/octet-stream"), sink);
                    httpClient.newCall(HttpRequest.builder().url(url).method("POST", body).build()).enqueue(callback);
                } else {
                    // With nothing readable, message 5 unregisters the sender directly, without
                    // the AppIdEvent of state 4.
                    bus.post(new EventMessage(LogSender.this, 5, 0));
                }
            }
        };
        callback = new UploadCallback() {
            @Override
            public final void onResponse(HttpResponse2 response) {
                onResult(response);
            }

            @Override
            public final void onFailure(HttpRequest request, IoException e) {
                // A failure takes the same path with a null response, and the answer of
                // isSuccessful for null decides whether files are deleted.
                onResult(null);
            }

            private void onResult(HttpResponse2 response) {
                if (currentRequest.isSuccessful(response)) {
                    for (File finished : sentFiles) {
                        finished.delete();
                    }
                }
                // Remaining files lead to another batch with message 3; otherwise 4 finishes the
                // upload, whether or not this batch was accepted.
                bus.post(new EventMessage(LogSender.this, pendingFiles.isEmpty() ? 4 : 3, 0));
            }
        };
        this.bus = bus;
        httpClient = new HttpClient2();
        queue = new ConcurrentLinkedQueue<>();
        logKeys = new HashMap<>();
        adapterClasses = new HashMap<>();
    }

    // States: 1 take the next upload, 2 list its files, 3 send a batch,
    // 4 the current upload is done, 5 stop listening.
    public void onEventMainThread(EventMessage msg) {
        if (msg.isFor(this)) {
            int type = msg.what;
            int arg1 = msg.arg1;
            // The message's what seeds the loop, so one message can run several states in a row,
            // such as 4, then 1, then 2.
            this.state = type;
            boolean contin;
            do {
                int s = this.state;
                // Clearing first means a case that sets no new state ends the loop even when
                // contin is true.
                this.state = 0;
                switch (s) {
                    case 1:
                        currentRequest = queue.poll();
                        this.state = 2;
                        contin = true;
                        break;
                    case 2:
                        pendingFiles = null;
                        TaskExecutor.executor.execute(prepareRunnable);
                        // Background steps end the loop; their result comes back as a new message.
                        contin = false;
                        break;
                    case 3:
                        TaskExecutor.executor.execute(uploadRunnable);
                        contin = false;
                        break;
                    case 4:
                        switch (arg1) {
                            // arg1 0 is the normal finish: the app id is posted for LogManager to
                            // record, then the next queued upload or the stop follows.
                            case 0:
                                bus.post(new AppIdEvent(currentRequest.getAppId()));
                                if (queue.isEmpty()) {
                                    this.state = 5;
                                } else {
                                    this.state = 1;
                                }
                                currentRequest = null;
                                contin = true;
                                break;
                            default:
                                currentRequest = null;
                                this.state = 5;
                                // arg1 1 drops the upload and leaves the sender registered; any
                                // other nonzero value drops it and unregisters through state 5.
                                contin = arg1 != 1;
                                break;
                        }
                        break;
                    case 5:
                        // Falls into default with state 0, so the loop ends right after
                        // unregistering.
                        bus.unregister(this);
                    default:
                        contin = true;
                        break;
                }
            }
            while (contin && this.state != 0);
        }
    }

    /**
     * Posted at the end of each upload so that LogManager can store a time under the upload's app
     * id.
     */
    public static final class AppIdEvent {
        public final String appId;

        public AppIdEvent(String appId) {
            this.appId = appId;
        }
    }
}
