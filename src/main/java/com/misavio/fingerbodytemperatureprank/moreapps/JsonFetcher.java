/*
 * Fetches the remote promoted-app list.
 */
package com.misavio.fingerbodytemperatureprank.moreapps;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

public class JsonFetcher {

    /**
     * Returns the body of an HTTP GET of url. A failed connection, an error status or a server
     * that stays silent past the timeouts throws an IOException.
     */
    public static String fetch(String url) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        connection.setConnectTimeout(10000);
        connection.setReadTimeout(10000);
        try {
            return AssetReader.readText(connection.getInputStream());
        } finally {
            connection.disconnect();
        }
    }
}
