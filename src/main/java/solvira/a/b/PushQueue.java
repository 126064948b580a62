/*
 * Queues push requests for lists of device tokens and sends them one at a time. enqueue builds an
 * FcmSendRequest and starts a background worker. Every second the worker hands the head of the
 * list to a PollingRequest when nothing is in flight. On message 2, 3 or 4 the handler removes
 * that head and clears busy, and it stops the worker once the list is empty. Nothing is queued
 * until a server key is set through setServerKey.
 */
package solvira.a.b;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

import solvira.http.PollingRequest;

// 推播佇列
public class PushQueue {
    private String serverKey = null;

    private ArrayList<FcmSendRequest> requests = new ArrayList<FcmSendRequest>();
    /**
     * A Handler built with only a callback uses the Looper of the thread that constructs it, so
     * the queue must be created on a thread that has one.
     */
    private Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case 2:
                case 3:
                case 4:
                    if (requests.size() > 0) {
                        // Each of the three messages drops the head request; none of them puts it
                        // back for another try.
                        requests.remove(0);
                        if (requests.size() == 0) {
                            stopWorker();
                        }
                    }
                    busy = false;
                    break;
            }
            return true;
        }
    });
    private boolean running = false;
    private boolean busy = false;
    private Thread worker = null;
    /**
     * Ticket for the current worker: each start bumps it, and a worker whose number no longer
     * matches ends its loop.
     */
    private volatile int generation = 0;

    private PollingRequest sender = new PollingRequest(handler, 0);

    private void startWorker() {
        if (running) {
            return;
        }
        running = true;
        // A start while the previous worker still sleeps makes a new one; the old one ends and
        // leaves busy and worker to it.
        final int mine = ++generation;
        worker = new Thread(new Runnable() {
            @Override
            public void run() {
                while (running && mine == generation) {
                    try {
                        // busy allows at most one request in flight; the handler clears it, not
                        // this loop.
                        if (!busy && requests.size() > 0) {
                            busy = true;
                            sender.submit(requests.get(0), 0);
                        }
                        Thread.sleep(1000);
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }

                if (mine == generation) {
                    busy = false;
                    worker = null;
                }
            }
        });

        worker.start();
    }

    public void stop() {
        stopWorker();
        if (sender != null) {
            sender.stop();
            sender = null;
        }
        requests.clear();
    }

    // 存取伺服器key資料
    public void setServerKey(String serverKey) {
        this.serverKey = serverKey;
    }

    // 加入佇列
    public void enqueue(String[] tokens, String title, String message) {
        // Without a server key nothing is queued and no error is reported.
        if (TextUtils.isEmpty(serverKey)) {
            return;
        }

        try {
            // Body shape:
            // {"priority":"normal","registration_ids":[tokens],"data":{"alert":message,"title":title}},
            // with title left out when it is empty.
            JSONObject body = new JSONObject();
            body.put("priority", "normal");
            body.put("registration_ids", new JSONArray(tokens));

            JSONObject alert = new JSONObject();
            alert.put("alert", message);
            if (!TextUtils.isEmpty(title)) {
                alert.put("title", title);
            }

            body.put("data", alert);

            requests.add(new FcmSendRequest(serverKey, body.toString()));
            start();
        } catch (Exception ex) {
        }
    }

    // resume sender
    public void start() {
        if (running) {
            return;
        }
        sender.resume();
        startWorker();
    }

    public void stopWorker() {
        // The worker notices that running is false after its current one-second sleep and then
        // exits.
        running = false;
        sender.pause();
    }
}
