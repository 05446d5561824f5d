/*
 * Builds HTTPS clients that check servers either against one CA certificate read from a raw app
 * resource or against the platform's default trust store. Both resource-based paths go through
 * buildKeyStore, which puts the certificate from readCert into a fresh in-memory key store.
 * getHttpClient hands that store to an Apache SSLSocketFactory, while the first
 * getHttpsUrlConnection turns it into trust managers for a TLS SSLContext. The single-argument
 * getHttpsUrlConnection uses getCustomSSLContext instead, whose trust manager forwards every check
 * to the default one. None of the methods connects; callers get an unopened client or connection.
 */
package net.milevik.QuitSmoking.net;

import android.content.Context;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.security.cert.Certificate;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

import org.apache.http.client.HttpClient;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.AllowAllHostnameVerifier;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpParams;

public class CustomCAHttpsProvider {
    
    /**
     * Each call reads the certificate resource again and builds a new key store. The returned
     * client sends plain http on port 80 and https on port 443 through the socket factory built on
     * that store.
     */
    public static HttpClient getHttpClient(Context context, int certResId, boolean allowAllHostnames) throws Exception {
        KeyStore trusted = buildKeyStore(context, certResId);
        SSLSocketFactory sf = new SSLSocketFactory(trusted);

        if (allowAllHostnames)
            sf.setHostnameVerifier(new AllowAllHostnameVerifier());

        HttpParams httpParams = new BasicHttpParams();
        SchemeRegistry schemeRegistry = new SchemeRegistry();
        schemeRegistry.register(new Scheme("http", PlainSocketFactory.getSocketFactory(), 80));
        schemeRegistry.register(new Scheme("https", sf, 443));
        // The thread-safe connection manager lets one client be shared by several threads at once.
        ClientConnectionManager ccm = new ThreadSafeClientConnManager(httpParams, schemeRegistry);
        return new DefaultHttpClient(ccm, httpParams);
    }
    
    public static HttpsURLConnection getHttpsUrlConnection(String urlSpec, Context context, int certResId, boolean allowAllHostnames) throws Exception {
        KeyStore trusted = buildKeyStore(context, certResId);
        
        String tmfAlgorithm = TrustManagerFactory.getDefaultAlgorithm();
        TrustManagerFactory trustManagerFactory = TrustManagerFactory.getInstance(tmfAlgorithm);
        // Trust managers from the default algorithm, initialised with this one-entry store, accept
        // only server chains that lead to that CA.
        trustManagerFactory.init(trusted);

        SSLContext sslContext = SSLContext.getInstance("TLS");
        sslContext.init(null, trustManagerFactory.getTrustManagers(), null);
        
        URL url = new URL(urlSpec);
        // openConnection does not connect yet, which is why the socket factory can still be
        // replaced below. The cast throws ClassCastException if urlSpec is not an https URL.
        HttpsURLConnection conn = (HttpsURLConnection)url.openConnection();
        conn.setSSLSocketFactory(sslContext.getSocketFactory());
        
        if (allowAllHostnames)
            conn.setHostnameVerifier(new AllowAllHostnameVerifier());
        
        return conn;
    }
    
    
    /**
     * Any failure to read or parse the resource surfaces as one of the declared exceptions, never
     * as an empty store.
     */
    private static KeyStore buildKeyStore(Context context, int certResId) throws KeyStoreException, CertificateException, NoSuchAlgorithmException, IOException {
        String keyStoreType = KeyStore.getDefaultType();
        KeyStore ks = KeyStore.getInstance(keyStoreType);
        // load with a null stream and password initialises an empty store, and it must run before
        // any entry can be added.
        ks.load(null, null); // to create an empty key store
        
        Certificate cert = readCert(context, certResId);
        // The fixed alias "ca" works because the store only ever holds this one entry.
        ks.setCertificateEntry("ca", cert);
        
        return ks;
    }
    
    private static Certificate readCert(Context context, int certResId) throws CertificateException, IOException {
        // Load the CA from a raw resource
        CertificateFactory cf = CertificateFactory.getInstance("X.509");
        
        InputStream caInput = context.getResources().openRawResource(certResId);
        Certificate ca;
        try {
            ca = cf.generateCertificate(caInput);
        } finally {
            // Closing in finally releases the resource stream even when the data is not a valid
            // X.509 certificate.
            caInput.close();
        }
        return ca;
    }



    /**
     * URLs that are not HTTPS skip the TLS setup and come back as a plain HttpURLConnection.
     */
    public static HttpURLConnection getHttpsUrlConnection(String urlSpec) throws Exception {
        URL url = new URL(urlSpec);
        HttpURLConnection conn = (HttpURLConnection) url.openConnection();
        if (conn instanceof HttpsURLConnection) {
            HttpsURLConnection httpsConn = (HttpsURLConnection) conn;

            // 使用系统默认的证书和主机名校验
            SSLContext sslContext = getCustomSSLContext();
            httpsConn.setSSLSocketFactory(sslContext.getSocketFactory());
            httpsConn.setHostnameVerifier(HttpsURLConnection.getDefaultHostnameVerifier());
        }

        return conn;
    }

    // 自定义的 SSLContext 实现
    private static SSLContext getCustomSSLContext() throws Exception {
        TrustManagerFactory defaultTmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        // Passing a null KeyStore makes the factory use the platform's default CA store. The first
        // trust manager is cast to X509TrustManager, and the cast throws if it is of another type.
        defaultTmf.init((KeyStore) null);
        final X509TrustManager defaultTm = (X509TrustManager) defaultTmf.getTrustManagers()[0];
        // 实现 TrustManager 接口
        TrustManager[] trustManagers = new TrustManager[]{
                new X509TrustManager() {
                    public void checkClientTrusted(X509Certificate[] chain, String authType) throws CertificateException {
                        defaultTm.checkClientTrusted(chain, authType);
                    }

                    public void checkServerTrusted(X509Certificate[] chain, String authType) throws CertificateException {
                        defaultTm.checkServerTrusted(chain, authType);
                    }

                    public X509Certificate[] getAcceptedIssuers() {
                        return defaultTm.getAcceptedIssuers();
                    }
                }
        };

        // 创建 SSLContext
        SSLContext sslContext = SSLContext.getInstance("TLS");
        // Null key managers mean no client certificate is offered during the handshake.
        sslContext.init(null, trustManagers, new SecureRandom());
        return sslContext;
    }


}
