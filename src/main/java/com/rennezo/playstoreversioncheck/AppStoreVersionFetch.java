/*
 * Run on a background thread via execute(appId), it downloads the details page, searches it for a
 * version number, and passes the match or null on as the task's result.
 */
package com.rennezo.playstoreversioncheck;

import android.os.AsyncTask;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Reads the version an app has in the store, from its details page. The result is null when
 * the page can't be read or holds no version.
 */
public class AppStoreVersionFetch extends AsyncTask<String, Void, String> {
    /**
     * Lazily skips from "Current Version" to the first ">" followed by digits with at least one
     * dot group and then "<". In "Current Version</div><span>1.4.2</span>" it captures 1.4.2; a
     * bare "7" doesn't match.
     */
    private static final Pattern VERSION = Pattern.compile("Current Version.*?>(\\d+(?:\\.\\d+)+)<", Pattern.DOTALL);

    @Override
    protected String doInBackground(String... appId) {
        try {
            // Only the first argument is used; with none, the index error is caught below and null
            // is returned.
            URL url = new URL("https://play.google.com/store/apps/details?id=" + appId[0] + "&hl=en");
            HttpURLConnection connection = (HttpURLConnection) url.openConnection();
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(10000);
            StringBuilder page = new StringBuilder();
            try (BufferedReader reader = new BufferedReader(new InputStreamReader(connection.getInputStream(), "UTF-8"))) {
                String line;
                // Lines are joined with newlines, and DOTALL lets the pattern's gap span them.
                while ((line = reader.readLine()) != null)
                    page.append(line).append('\n');
            } finally {
                connection.disconnect();
            }
            Matcher matcher = VERSION.matcher(page);
            return matcher.find() ? matcher.group(1) : null;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
