/*
 * Sets up TLS for HttpURLConnection objects and extends Application so it can read a certificate
 * from the app's assets. applySsl asks createSslContext for a context. When certAsset names an
 * asset, that certificate becomes the only trust anchor of a new context, and the connection gets
 * its socket factory and the hostnameVerifier field. Otherwise, and for plain HTTP, the connection
 * keeps the platform defaults.
 */
package solvira.http;

import android.annotation.SuppressLint;
import android.app.Application;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.security.KeyStore;
import java.security.SecureRandom;
import java.security.cert.Certificate;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.KeyManager;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSession;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

public class SslApplication extends Application {
    /**
     * Null or empty means no pinned certificate.
     */
    private String certAsset = null;

    /**
     * Loads one X.509 certificate from the asset into an empty in-memory PKCS12 store under the
     * alias "trust". The trust managers built from that store accept only chains that lead to it.
     * The key managers come from the same store, which holds no private key. Failures are printed.
     */
    private SSLContext createSslContextFromAsset(String assetname) {
        SSLContext sslContext = null;
        try {
            sslContext = SSLContext.getInstance("TLS");

            InputStream is = getResources().getAssets().open(assetname);
            CertificateFactory cf = CertificateFactory.getInstance("X.509");
            Certificate ca = cf.generateCertificate(is);

            KeyStore keyStore = KeyStore.getInstance("PKCS12");
            // Loading with null initialises an empty store, which setCertificateEntry requires.
            keyStore.load(null, null);
            keyStore.setCertificateEntry("trust", ca);

            KeyManagerFactory keyManagerFactory = KeyManagerFactory.getInstance(
                    KeyManagerFactory.getDefaultAlgorithm());
            keyManagerFactory.init(keyStore, null);

            TrustManagerFactory trustManagerFactory = TrustManagerFactory.getInstance(
                    TrustManagerFactory.getDefaultAlgorithm());
            trustManagerFactory.init(keyStore);
            KeyManager[] keyManagers = keyManagerFactory.getKeyManagers();
            TrustManager[] trustManagers = trustManagerFactory.getTrustManagers();
            sslContext.init(keyManagers, trustManagers, new SecureRandom());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return sslContext;
    }

    @SuppressLint("TrulyRandom")
    private SSLContext createTrustAllContext() {
        SSLContext sslContext = null;
        try {
            sslContext = SSLContext.getInstance("TLS");
            sslContext.init(null, new TrustManager[]{new X509TrustManager() {
                public void checkClientTrusted(java.security.cert.X509Certificate[] chain, String authType) {

                }

                public void checkServerTrusted(java.security.cert.X509Certificate[] chain, String authType) {
                }

                @Override
                public X509Certificate[] getAcceptedIssuers() {
                    return new X509Certificate[0];
                }
            }}, new SecureRandom());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return sslContext;
    }

    /**
     * Builds a new context on every call, so each HTTPS connection reads the asset again.
     */
    private SSLContext createSslContext() {
        if (certAsset != null && certAsset.length() != 0) {
            return createSslContextFromAsset(certAsset);
        } else {
            // No pinned certificate: the platform's default trust and host checks stay.
            return null;
        }
    }

    /**
     * Leaves every connection that is not HTTPS unchanged.
     */
    public void applySsl(HttpURLConnection conn) {
        if (conn instanceof HttpsURLConnection) {
            SSLContext sslContext = createSslContext();
            if (sslContext != null) {
                SSLSocketFactory sf = sslContext.getSocketFactory();
                HttpsURLConnection sslConnection = (HttpsURLConnection) conn;
                sslConnection.setSSLSocketFactory(sf);
                sslConnection.setHostnameVerifier(hostnameVerifier);
            }
        }
    }

    public HostnameVerifier hostnameVerifier = new HostnameVerifier() {
        public boolean verify(String hostname, SSLSession session) {
            if ("192.168.0.10".equals(hostname)) {
                return true;
            }
            // Host names are otherwise judged by the platform's default verifier.
            return HttpsURLConnection.getDefaultHostnameVerifier().verify(hostname, session);
        }
    };
}
