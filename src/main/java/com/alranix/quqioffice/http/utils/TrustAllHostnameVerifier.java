/*
 * Answers every hostname check by handing it to the default verifier that HttpsURLConnection
 * returns when this class loads.
 */
package com.alranix.quqioffice.http.utils;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSession;

public class TrustAllHostnameVerifier implements HostnameVerifier {
    /**
     * Captured once at class initialisation, so a default installed later through
     * setDefaultHostnameVerifier is not used here.
     */
    private static final HostnameVerifier PLATFORM_VERIFIER = HttpsURLConnection.getDefaultHostnameVerifier();

    @Override
    public boolean verify(String hostname, SSLSession session) {
        return PLATFORM_VERIFIER.verify(hostname, session);
    }
}
