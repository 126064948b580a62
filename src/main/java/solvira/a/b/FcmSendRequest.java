package solvira.a.b;

import java.io.OutputStream;
import java.net.HttpURLConnection;

import solvira.http.PostRequest;

public class FcmSendRequest extends PostRequest {
    /**
     * The legacy FCM send endpoint; a run may point it at another server (e.g. a local stand-in).
     */
    public static String sendUrl = "https://fcm.googleapis.com/fcm/send";

    private String serverKey = "";

    public FcmSendRequest(String serverKey, String body) {
        super(sendUrl, "", body);
        this.serverKey = serverKey;
    }

    @Override
    protected void writeBody(HttpURLConnection conn) {
        try {
            // serverKey must be saved in Http Header, not Http Body
            conn.setRequestProperty("Authorization", "key=" + serverKey);
            // Headers must be set before getOutputStream(), which opens the connection. Later
            // changes are rejected.
            conn.setRequestProperty("Content-type", "application/json");

            OutputStream os = conn.getOutputStream();
            try {
                // set request parameters to connection
                os.write(this.body.getBytes());
                os.flush();
            } finally {
                os.close();
            }
        } catch (Throwable th) {
            throw rethrow(th);
        }
    }

    // rethrows checked exceptions without declaring them
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // The cast is erased, so the original throwable propagates unchanged.
        throw (T) thrown;
    }
}
