/*
 * Builds a TLS socket factory from optional pinned server certificates and an optional client key
 * store. prepareTrustManager decides which servers are trusted, prepareKeyManager supplies the
 * client identity, and getSslSocketFactory feeds both into one SSLContext. The certificate streams
 * are consumed and closed here, but the key store stream is left open for the caller, so each call
 * needs fresh streams.
 */
package cn.quaderex.image.glide;

import java.io.IOException;
import java.io.InputStream;
import java.security.KeyStore;
import java.security.SecureRandom;
import java.security.cert.CertificateFactory;

import javax.net.ssl.KeyManager;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;

/**
 * Builds the SSLSocketFactory of the image client.
 */
public class HttpsUtils {

    /**
     * @param certificates server certificates (X.509) to trust; none means the system's trusted
     *                     certificates
     * @param bksFile      client key store (BKS) for client authentication, or null
     * @param password     password of bksFile
     */
    public static SSLSocketFactory getSslSocketFactory(InputStream[] certificates, InputStream bksFile, String password) {
        // Any failure, such as a bad certificate, a wrong password or a missing algorithm, is
        // rethrown as an AssertionError, so callers get an Error rather than a checked exception.
        try {
            TrustManager[] trustManagers = prepareTrustManager(certificates);
            KeyManager[] keyManagers = prepareKeyManager(bksFile, password);
            SSLContext sslContext = SSLContext.getInstance("TLS");
            // When no key store was given, keyManagers is null, and the platform chooses its
            // default key managers.
            sslContext.init(keyManagers, trustManagers, new SecureRandom());
            return sslContext.getSocketFactory();
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    private static TrustManager[] prepareTrustManager(InputStream... certificates) throws Exception {
        TrustManagerFactory trustManagerFactory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        if (certificates == null || certificates.length <= 0) {
            // 系统默认信任的证书
            trustManagerFactory.init((KeyStore) null);
            return trustManagerFactory.getTrustManagers();
        }
        // With certificates given, only these are trusted: the key store starts empty through
        // load(null), and no system certificate is added to it.
        CertificateFactory certificateFactory = CertificateFactory.getInstance("X.509");
        KeyStore keyStore = KeyStore.getInstance(KeyStore.getDefaultType());
        keyStore.load(null);
        int index = 0;
        for (InputStream certificate : certificates) {
            // Aliases "0", "1", ... keep the entries apart; a repeated alias would overwrite the
            // earlier certificate.
            String certificateAlias = Integer.toString(index++);
            keyStore.setCertificateEntry(certificateAlias, certificateFactory.generateCertificate(certificate));
            // The stream is closed only after a successful parse; if a parse fails, that stream
            // stays open and the whole factory build aborts.
            try {
                if (certificate != null) {
                    certificate.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        trustManagerFactory.init(keyStore);
        return trustManagerFactory.getTrustManagers();
    }

    private static KeyManager[] prepareKeyManager(InputStream bksFile, String password) throws Exception {
        // Both a store and a password are needed; if either is missing, no client key managers are
        // built.
        if (bksFile == null || password == null) {
            return null;
        }
        KeyStore clientKeyStore = KeyStore.getInstance("BKS");
        clientKeyStore.load(bksFile, password.toCharArray());
        KeyManagerFactory keyManagerFactory = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        // The same password unlocks both the store and the private key inside it.
        keyManagerFactory.init(clientKeyStore, password.toCharArray());
        return keyManagerFactory.getKeyManagers();
    }
}
