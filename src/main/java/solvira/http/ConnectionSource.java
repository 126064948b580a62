/*
 * Supplies the connection that PollingRequest fetches on each poll; a null return is reported to
 * its handler as code 4.
 */
package solvira.http;

import java.net.HttpURLConnection;

public interface ConnectionSource {
    HttpURLConnection openConnection();
}
