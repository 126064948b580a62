/*
 * Posts a string body to baseUrl plus path and returns the open connection, serving as a
 * ConnectionSource for PollingRequest. openConnection goes through createConnection and send to
 * openPost. openPost sets up the request, applies the TLS settings inherited from SslApplication,
 * and writes the body either through the writeBody hook or as a form-encoded string. readResponse
 * turns the reply into one string.
 */
package solvira.http;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * A post request with an unicode string as body.
 */
public class PostRequest extends SslApplication implements ConnectionSource {
    protected String path = null;
    protected String body = "";
    private String baseUrl = "";
    private boolean useHook = true;

    /**
     * openPost calls this instead of writing a form body when useHook is set.
     */
    protected void writeBody(HttpURLConnection urlConnection) {
        throw new NullPointerException();
    }

    /**
     * createConnection sends whatever this returns, so a subclass can build the body on demand.
     */
    public String getBody() {
        return body;
    }

    public PostRequest(String baseUrl, String path, String body) {
        this.path = path;
        this.body = body;
        this.baseUrl = baseUrl;
    }

    private HttpURLConnection openPost(String url, String body, boolean withHook) throws IOException {
        URL postUrl = new URL(url);
        HttpURLConnection urlConnection = (HttpURLConnection) postUrl.openConnection();
        urlConnection.setRequestMethod("POST");
        // TLS settings are applied before the output stream is opened, because opening it
        // connects.
        applySsl(urlConnection);
        urlConnection.setReadTimeout(10000);
        urlConnection.setConnectTimeout(10000);
        urlConnection.setUseCaches(false);

        urlConnection.setDoOutput(true);

        if (withHook)
            writeBody(urlConnection);
        else {
            urlConnection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            urlConnection.setRequestProperty("charset", "utf-8");
            // getBytes and PrintWriter both use the platform default charset, so the declared
            // length matches the bytes written; a character stored in two bytes counts as 2.
            urlConnection.setFixedLengthStreamingMode(body.getBytes().length);
            PrintWriter out = new PrintWriter(urlConnection.getOutputStream());
            out.print(body);
            out.flush();
            out.close();
        }
        return urlConnection;
    }

    /**
     * Lines are joined without their separators, so a reply of "a", newline, "b" reads as "ab".
     * PollingRequest calls this only for HTTP 200.
     */
    public static String readResponse(HttpURLConnection conn) throws IOException {
        InputStream is = conn.getInputStream();
        BufferedReader reader = new BufferedReader(new InputStreamReader(is, "UTF-8"));
        StringBuffer response = new StringBuffer();
        String line;

        try {
            while ((line = reader.readLine()) != null) {
                response.append(line);
            }
        } finally {
            reader.close();
            is.close();
        }

        return response.toString();
    }

    @Override
    public HttpURLConnection openConnection() {
        return createConnection();
    }

    public HttpURLConnection send(String url, String body) throws IOException {
        return openPost(url, body, useHook);
    }

    /**
     * Any exception is printed and becomes a null return, which PollingRequest reports as code 4.
     */
    public HttpURLConnection createConnection() {
        HttpURLConnection conn = null;

        try {
            conn = send(baseUrl + this.path, getBody());
        } catch (Exception e) {
            e.printStackTrace();
        }

        return conn;
    }
}
