/*
 * Checks the HostnameVerifier that HttpHelper builds for a URL. The verifier must accept a host
 * only when that host is the URL's host and the peer certificate is for it. The certificate is
 * parsed from a PEM constant. The TLS session is a dynamic proxy that answers only
 * getPeerCertificates, so no connection is needed.
 */
package com.zenvatec.qinaotong.yxm.http;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayInputStream;
import java.lang.reflect.Proxy;
import java.security.cert.Certificate;
import java.security.cert.CertificateFactory;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.SSLSession;

import static org.junit.Assert.*;

@RunWith(RobolectricTestRunner.class)
public class HttpHelperTest {
    /** A self-signed certificate for api.example (subject and DNS name). */
    private static final String API_EXAMPLE_CERT = "-----BEGIN CERTIFICATE-----\n"
            + "MIIBmzCCAUGgAwIBAgIUV2wTdeoul+VP/pM6UzwscMoo1jowCgYIKoZIzj0EAwIw\n"
            + "FjEUMBIGA1UEAwwLYXBpLmV4YW1wbGUwIBcNMjYxMjE3MjExMjEzWhgPMjEyNjEx\n"
            + "MjMyMTEyMTNaMBYxFDASBgNVBAMMC2FwaS5leGFtcGxlMFkwEwYHKoZIzj0CAQYI\n"
            + "KoZIzj0DAQcDQgAE7OaBtduSwoCm4I0HkOfbZc+cTaGcPaHWV26z2G5E0V0SVp6X\n"
            + "2PauD7jnK5O2GCMWJvnS6+XNjtZHX6CVh1tJ/aNrMGkwHQYDVR0OBBYEFDjIE4nI\n"
            + "xlzTt/+jmjRtewvOWiRFMB8GA1UdIwQYMBaAFDjIE4nIxlzTt/+jmjRtewvOWiRF\n"
            + "MA8GA1UdEwEB/wQFMAMBAf8wFgYDVR0RBA8wDYILYXBpLmV4YW1wbGUwCgYIKoZI\n"
            + "zj0EAwIDSAAwRQIgWuN6143gZFUg9SJSUsrfc5wE+rBHZ+AaU1uY7KZ51loCIQD9\n"
            + "krDS4SIIbnPifOSoB7yncQyzT/qSwTG89ivPgp6YUQ==\n"
            + "-----END CERTIFICATE-----\n";

    @Test
    public void hostnameVerifierWantsTheUrlHostAndACertificateForIt() throws Exception {
        // PEM is plain ASCII text, which CertificateFactory parses into an X.509 certificate.
        Certificate cert = CertificateFactory.getInstance("X.509")
                .generateCertificate(new ByteArrayInputStream(API_EXAMPLE_CERT.getBytes("US-ASCII")));
        SSLSession session = (SSLSession) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[]{SSLSession.class},
                (proxy, method, args) -> method.getName().equals("getPeerCertificates") ? new Certificate[]{cert} : null);
        HostnameVerifier api = HttpHelper.getHostnameVerifier("https://api.example/manager/app/robot/chat/answer");
        assertTrue(api.verify("api.example", session));
        // Same certificate, but the host differs from the URL's host, so it is refused.
        assertFalse(api.verify("other.example", session));
        HostnameVerifier other = HttpHelper.getHostnameVerifier("https://other.example/manager/app/robot/chat/answer");
        // Here the host matches the URL, but the certificate is not for other.example, so it is
        // refused too.
        assertFalse(other.verify("other.example", session));
    }
}
