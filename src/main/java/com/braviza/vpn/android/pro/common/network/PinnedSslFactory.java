/*
 * Builds one SSLSocketFactory whose trust rests on a single embedded PEM certificate instead of
 * the platform trust store. The certificate is parsed and stored in an in-memory "BKS" key store
 * under the alias "ca". That store feeds a TrustManagerFactory using the default algorithm, and
 * the first resulting manager is wrapped and installed into a TLS SSLContext. The factory is
 * created once in the private constructor and shared through getInstance, which ApiClient reads
 * when it builds its HTTP client.
 */
package com.braviza.vpn.android.pro.common.network;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.security.KeyStore;
import java.security.cert.Certificate;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

public class PinnedSslFactory {

    /**
     * Created on the first getInstance call and reused for every later call.
     */
    private static PinnedSslFactory instance;

    /**
     * Null when any step in createSocketFactory threw, because the catch block swallows the
     * exception and the method returns null.
     */
    private SSLSocketFactory socketFactory;

    private PinnedSslFactory() {
        socketFactory = createSocketFactory();
    }

    public static PinnedSslFactory getInstance() {
        if (instance == null) {
            instance = new PinnedSslFactory();
        }
        return instance;
    }

    public SSLSocketFactory getSocketFactory() {
        return socketFactory;
    }

    /**
     * Every checked failure is caught by the one catch block and ends in the null return: an
     * unknown certificate or key store type, unparsable PEM, or a failed initialisation.
     */
    private SSLSocketFactory createSocketFactory() {
        try {
            // The BEGIN and END marker lines let CertificateFactory read the Base64 text as a
            // PEM-encoded X.509 certificate.
            String certificatePem = "-----BEGIN CERTIFICATE-----\n" +
                    "MIIFOzCCBCOgAwIBAgIIOALHaebBWsIwDQYJKoZIhvcNAQELBQAwgbQxCzAJBgNV\n" +
                    "BAYTAlVTMRAwDgYDVQQIEwdBcml6b25hMRMwEQYDVQQHEwpTY290dHNkYWxlMRow\n" +
                    "GAYDVQQKExFHb0RhZGR5LmNvbSwgSW5jLjEtMCsGA1UECxMkaHR0cDovL2NlcnRz\n" +
                    "LmdvZGFkZHkuY29tL3JlcG9zaXRvcnkvMTMwMQYDVQQDEypHbyBEYWRkeSBTZWN1\n" +
                    "cmUgQ2VydGlmaWNhdGUgQXV0aG9yaXR5IC0gRzIwHhcNMTcxMjA3MDY1NTAxWhcN\n" +
                    "MTgxMjA3MDY1NTAxWjBAMSEwHwYDVQQLExhEb21haW4gQ29udHJvbCBWYWxpZGF0\n" +
                    "ZWQxGzAZBgNVBAMMEioucGFuZ29saW50ZWFtLmNvbTCCASIwDQYJKoZIhvcNAQEB\n" +
                    "BQADggEPADCCAQoCggEBAOL/lnAvsmaPcEZrllEmh6DzB1+apXk9CjMESCGIZxki\n" +
                    "50O4rDidKPGbIKm0SjksXOzA8ewAfrRqbr0TccmYQqUyrSZr4aWda++Mlzcla9n/\n" +
                    "0suyjpbb7vlp5oFDkz5iVKU49s6hTsrEtMiGgPrT436uCYQcgpVJ/NJe28SiOAGN\n" +
                    "6ZJUWQX+3ceOqFudQZAvSfEejEPFY3fU4eSUo4Dhd9mnxZ1vo04XzuVIY8tmWgBp\n" +
                    "iPEx/WuBdIQ2iEg5HXq/SqoAmm6dDVnjp5S3+Rt483feLxfFDGIaQMAdkgFngVLI\n" +
                    "gB1B8rA+VVmal4HWysNaiwBOU/t5BkzMrj1bhlcqEoECAwEAAaOCAcIwggG+MAwG\n" +
                    "A1UdEwEB/wQCMAAwHQYDVR0lBBYwFAYIKwYBBQUHAwEGCCsGAQUFBwMCMA4GA1Ud\n" +
                    "DwEB/wQEAwIFoDA3BgNVHR8EMDAuMCygKqAohiZodHRwOi8vY3JsLmdvZGFkZHku\n" +
                    "Y29tL2dkaWcyczEtNzkzLmNybDBdBgNVHSAEVjBUMEgGC2CGSAGG/W0BBxcBMDkw\n" +
                    "NwYIKwYBBQUHAgEWK2h0dHA6Ly9jZXJ0aWZpY2F0ZXMuZ29kYWRkeS5jb20vcmVw\n" +
                    "b3NpdG9yeS8wCAYGZ4EMAQIBMHYGCCsGAQUFBwEBBGowaDAkBggrBgEFBQcwAYYY\n" +
                    "aHR0cDovL29jc3AuZ29kYWRkeS5jb20vMEAGCCsGAQUFBzAChjRodHRwOi8vY2Vy\n" +
                    "dGlmaWNhdGVzLmdvZGFkZHkuY29tL3JlcG9zaXRvcnkvZ2RpZzIuY3J0MB8GA1Ud\n" +
                    "IwQYMBaAFEDCvSeOzDSDMKIz1/tss/C0LIDOMC8GA1UdEQQoMCaCEioucGFuZ29s\n" +
                    "aW50ZWFtLmNvbYIQcGFuZ29saW50ZWFtLmNvbTAdBgNVHQ4EFgQUlCfZwGRCm0k2\n" +
                    "IWrQVoNNkx1HAX8wDQYJKoZIhvcNAQELBQADggEBAJxTfILcFwyWFZtzQz1F7KeM\n" +
                    "jWWfVKnInX/rKs/mKiV0B1nkCjzRgWXHS+I8d3IoaUnFHcJHWyixGNPMntKzrXFk\n" +
                    "aEMSngdFDF6HSvlKa7cXrv1+KqYmUxvYRN9rp5jCGnWg5P2Ta2AFrgVwEf8Wu/nY\n" +
                    "fA+dZIdmUGPYOXa4JJVpdv+t3xXFfYxrPIOyyv2U2oZ2QUF929pN8D9CLIzVK43W\n" +
                    "E95RrJJ+7LHoj4iG8CbaXs+iuaBg19IAfK49NPpslbAtIpM/9U3F95TdUojJHPRn\n" +
                    "M/NxTqNDcx++e1ChwuPyb20zqgbj/EKw2f7eMrN/jYsfbwm1RcfmqpwA6qycQ6E=\n" +
                    "-----END CERTIFICATE-----";
            TrustManagerFactory trustManagerFactory = null;
            KeyStore keyStore = null;
            CertificateFactory certificateFactory = CertificateFactory.getInstance("X.509");
            InputStream is = new ByteArrayInputStream(certificatePem.getBytes("UTF-8"));
            Certificate certificate = certificateFactory.generateCertificate(is);
            is.close();
            keyStore = KeyStore.getInstance("BKS");
            // Loading with a null stream and null password creates an empty store. KeyStore
            // requires this before setCertificateEntry and throws if it is skipped.
            keyStore.load(null, null);
            // With this as the only entry, the trust managers accept only server chains that
            // validate against this certificate, not the device's system roots.
            keyStore.setCertificateEntry("ca", certificate);
            trustManagerFactory =
                    TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            trustManagerFactory.init(keyStore);// 用内置证书初始化TrustManager
            TrustManager[] trustManagers = trustManagerFactory.getTrustManagers();
            trustManagers = wrapTrustManagers(trustManagers);
            SSLContext sslContext = SSLContext.getInstance("TLS");
            // Null key managers mean no client certificate is offered, and a null SecureRandom
            // makes the context use its default source.
            sslContext.init(null, trustManagers, null);
            return sslContext.getSocketFactory();
        } catch (Exception e) {
        }
        return null;
    }

    /**
     * Expects a non-empty array whose first element is an X509TrustManager; otherwise the index or
     * the cast throws, and createSocketFactory's catch turns that into null. Each method of the
     * returned single manager forwards unchanged to that first manager, so it trusts exactly what
     * the key-store-backed manager trusts.
     */
    private TrustManager[] wrapTrustManagers(TrustManager[] trustManagers) {
        final X509TrustManager defaultTrustManager = (X509TrustManager) trustManagers[0];
        return new TrustManager[]{
                new X509TrustManager() {
                    @Override
                    public X509Certificate[] getAcceptedIssuers() {
                        return defaultTrustManager.getAcceptedIssuers();
                    }

                    @Override
                    public void checkClientTrusted(X509Certificate[] certs, String authType) throws CertificateException {
                        defaultTrustManager.checkClientTrusted(certs, authType);
                    }

                    @Override
                    public void checkServerTrusted(X509Certificate[] certs, String authType) throws CertificateException {
                        defaultTrustManager.checkServerTrusted(certs, authType);
                    }
                }
        };
    }
}
