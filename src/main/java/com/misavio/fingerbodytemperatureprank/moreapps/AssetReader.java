/*
 * Reads the text of a bundled asset file.
 */
package com.misavio.fingerbodytemperatureprank.moreapps;

import android.content.Context;
import android.util.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

public class AssetReader {

    /**
     * Returns the asset's text, or an empty text when it can't be read, which the JSON parsing of
     * the callers then rejects like any other bad text.
     */
    public static String readAsset(Context context, String name) {
        try {
            return readText(context.getAssets().open(name));
        } catch (IOException e) {
            Log.e("AssetReader", "Cannot read asset " + name, e);
            return "";
        }
    }

    /**
     * Reads the stream to its end as UTF-8 and closes it.
     */
    static String readText(InputStream in) throws IOException {
        StringBuilder text = new StringBuilder();
        BufferedReader reader = new BufferedReader(new InputStreamReader(in, "UTF-8"));
        try {
            char[] buffer = new char[4096];
            int count;
            while ((count = reader.read(buffer)) != -1) {
                text.append(buffer, 0, count);
            }
        } finally {
            reader.close();
        }
        return text.toString();
    }
}
