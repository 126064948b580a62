/*
 * Polls an HTTP source on a background thread and reports each request to a Handler as messages
 * whose what codes are shifted by an offset. Callers pass a ConnectionSource to submit, and resume
 * starts the loop and allows fetching. The loop wakes every 100 ms, takes any pending source, and
 * fetches when the poll interval has passed or a request was forced. Each fetch sends a start
 * message, then one message with the response body or the kind of failure. Without keepAlive a
 * source is dropped after one fetch, so each submit leads to a single request.
 */
package solvira.http;

import android.app.ProgressDialog;
import android.os.Handler;
import android.os.Message;

import java.net.HttpURLConnection;

import solvira.b.k.Logger;

/**
 * This class runs http connection asynchronously in a separate background thread.
 * <p>
 * Once requests are completed, handler is notified.
 */

public class PollingRequest {
    private Handler handler;
    /**
     * Added to every message code so that several pollers can share one handler with distinct
     * codes; a submit can replace it through pendingOffset.
     */
    private int whatOffset = 0;
    ConnectionSource current = null;
    ConnectionSource pending = null;
    /**
     * When true, the loop drops the current source on its next pass without fetching.
     */
    boolean reset = false;
    /**
     * Compared with time counted in the loop's 100 ms steps, so 1000 means a fetch every tenth
     * pass.
     */
    private int pollIntervalMs = 1000;
    /**
     * When false, fetch clears current after one request and submit forces an immediate fetch.
     */
    private boolean keepAlive = false;
    /**
     * -1 means the last submit brought no new offset.
     */
    private int pendingOffset = -1;
    private boolean forceRequest = false;
    private boolean running = false;
    private boolean enabled = false;
    /**
     * Each startPolling increments this; a loop thread exits once its captured value no longer
     * matches, so only the newest thread keeps polling.
     */
    private volatile int generation = 0;
    /**
     * Shared by all instances and closed through dismissDialog.
     */
    private static ProgressDialog progressDialog = null;

    public PollingRequest(Handler handler, int whatOffset) {
        this.handler = handler;
        this.whatOffset = whatOffset;
    }

    /**
     * Runs on the polling thread. It opens the current source and reads the body only on HTTP 200,
     * then always sends exactly one result message. Example: with whatOffset 10, a 404 sends what
     * 13 with an empty string.
     */
    private void fetch(String msg) {
        String response = "";
        HttpURLConnection conn = null;
        Message message = new Message();

        // what (before the offset): 2 = success, 3 = http error, 4 = no connection or failure
        try {
            conn = current.openConnection();
            if (conn != null) {
                int httpStatus = conn.getResponseCode();

                if (httpStatus == HttpURLConnection.HTTP_OK) {
                    message.what = 2;
                    response = PostRequest.readResponse(conn);
                } else {
                    message.what = 3;
                    Logger.log("Http code:" + httpStatus);
                }
            } else {
                message.what = 4;
            }
        } catch (Exception e) {
            message.what = 4;
            e.printStackTrace();
        }

        // Failures during disconnect are ignored, so the result message is still sent.
        if (conn != null) try {
            conn.disconnect();
        } catch (Exception e) {
        }

        // The offset is added once the outcome is known, so base code 2 with offset 10 becomes 12.
        message.what += whatOffset;
        message.obj = response;
        handler.sendMessage(message);

        // Without keepAlive the source is used once, and the next fetch waits for another submit.
        if (!keepAlive) current = null;
    }

    /**
     * Exceptions from cancel are ignored, and the shared reference is cleared either way.
     */
    public static void dismissDialog() {
        try {
            if (progressDialog != null)
                progressDialog.cancel();
        } catch (Exception e) {
        }

        progressDialog = null;
    }

    private void startPolling() {
        running = true;
        // A resume while the previous thread still sleeps starts a new one; the old one ends.
        final int mine = ++generation;

        new Thread(new Runnable() {
            @Override
            public void run() {
                // Starts high so that the first pass with a source fetches at once instead of
                // waiting a full interval.
                int sinceFetchMs = 9999999;
                // The loop ends when pause or stop clears running, or when a newer startPolling
                // changes generation.
                while (running && mine == generation) {
                    try {
                        // A pass that handles a reset neither takes a pending source nor fetches.
                        if (reset) {
                            reset = false;
                            current = null;
                        } else {
                            // Taken under the lock of submit, so a request comes with its offset.
                            synchronized (PollingRequest.this) {
                                if (pending != null) {
                                    current = pending;
                                    pending = null;
                                    // -1 keeps the offset in use.
                                    if (pendingOffset != -1) {
                                        whatOffset = pendingOffset;
                                        pendingOffset = -1;
                                    }
                                }
                            }

                            // Example: with a 1000 ms interval, the count restarts at 0 after a
                            // fetch and grows by 100 per pass, so the next unforced fetch comes
                            // ten passes later. forceRequest skips that wait but still needs a
                            // source and enabled.
                            if (current != null && enabled && (sinceFetchMs >= pollIntervalMs || forceRequest)) {
                                forceRequest = false;
                                Message message = new Message();
                                // 1 plus the offset announces that a request is starting, ahead of
                                // the 2, 3 or 4 result.
                                message.what = 1 + whatOffset;
                                handler.sendMessage(message);

                                fetch("");
                                sinceFetchMs = 0;
                            }
                        }


                        // The 100 ms sleep sets the timing step; the count still grows by 100 when
                        // an exception skips the sleep.
                        Thread.sleep(100);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    sinceFetchMs += 100;
                }
            }
        }).start();
    }

    /**
     * Only sets a flag; the fetch happens on a later pass and only if a source exists and polling
     * is enabled.
     */
    public void requestNow() {
        forceRequest = true;
    }

    /**
     * Synchronized with the loop's pickup, so the source and its offset are taken together; a
     * second submit before pickup replaces the first.
     */
    public synchronized void submit(ConnectionSource url, int offset) {
        pending = url;
        pendingOffset = offset;

        if (!keepAlive) requestNow();
    }

    /**
     * Like pause, but also closes the shared progress dialog.
     */
    public void stop() {
        dismissDialog();
        enabled = false;
        running = false;
    }

    /**
     * Starts a loop thread if none is running, then allows fetches.
     */
    public void resume() {
        ensureStarted();
        enabled = true;
    }

    /**
     * After a pause this starts a new thread; the older thread, if still sleeping, sees the new
     * generation and exits even though running is true again.
     */
    public void ensureStarted() {
        if (!running) startPolling();
    }

    public void pause() {
        enabled = false;
        running = false;
    }
}
