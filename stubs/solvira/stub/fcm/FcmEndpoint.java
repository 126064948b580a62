/*
 * Stand-in for the Firebase Cloud Messaging legacy HTTP send endpoint (POST
 * https://fcm.googleapis.com/fcm/send): a small HTTP server on this machine's loopback. It checks the
 * "Authorization: key=..." header against the server key it is given and answers each send request
 * as FCM does, with one result per registration id. Nothing is delivered; the requests it accepted
 * are kept so a run can read what was sent.
 */
package solvira.stub.fcm;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

public class FcmEndpoint
{
    private final String serverKey;
    private final HttpServer server;
    private final List<JSONObject> requests = new ArrayList<>();
    private long messageCount = 0;

    /**
     * Starts listening on a free loopback port.
     */
    public FcmEndpoint(String serverKey) throws IOException
    {
        this.serverKey = serverKey;
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/fcm/send", this::handle);
        server.start();
    }

    /**
     * The send URL to give the app in place of the real one.
     */
    public String getUrl()
    {
        return "http://" + server.getAddress().getAddress().getHostAddress() + ":" + server.getAddress().getPort()
            + "/fcm/send";
    }

    /**
     * The bodies of the send requests accepted so far, oldest first.
     */
    public synchronized List<JSONObject> getRequests()
    {
        return new ArrayList<>(requests);
    }

    /**
     * Stops listening; an answer still being sent gets up to a second to finish.
     */
    public void stop()
    {
        server.stop(1);
    }

    private void handle(HttpExchange exchange) throws IOException
    {
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        if (!("key=" + serverKey).equals(exchange.getRequestHeaders().getFirst("Authorization")))
        {
            answer(exchange, 401, "Unauthorized");
            return;
        }
        try
        {
            JSONObject request = new JSONObject(body);
            // Only registration_ids is read: a body addressed with "to" fails here with 400, where
            // FCM accepts it.
            JSONArray tokens = request.getJSONArray("registration_ids");
            answer(exchange, 200, accept(request, tokens).toString());
        }
        catch (JSONException e)
        {
            answer(exchange, 400, "JSON_PARSING_ERROR: " + e.getMessage());
        }
    }

    /**
     * One result per token: a message id for a token, "InvalidRegistration" for a blank one.
     */
    private synchronized JSONObject accept(JSONObject request, JSONArray tokens) throws JSONException
    {
        requests.add(request);
        JSONArray results = new JSONArray();
        int success = 0;
        for (int i = 0; i < tokens.length(); i++)
        {
            JSONObject result = new JSONObject();
            if (tokens.optString(i).trim().isEmpty())
            {
                result.put("error", "InvalidRegistration");
            }
            else
            {
                // Ids are plain counters here: message ids run "0:1", "0:2", ... and multicast_id
                // is the request count.
                result.put("message_id", "0:" + (++messageCount));
                success++;
            }
            results.put(result);
        }
        JSONObject response = new JSONObject();
        response.put("multicast_id", requests.size());
        response.put("success", success);
        response.put("failure", tokens.length() - success);
        response.put("canonical_ids", 0);
        response.put("results", results);
        return response;
    }

    private static void answer(HttpExchange exchange, int status, String text) throws IOException
    {
        byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", status == 200 ? "application/json; charset=UTF-8" : "text/plain");
        exchange.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        OutputStream out = exchange.getResponseBody();
        out.write(bytes);
        out.close();
    }
}
