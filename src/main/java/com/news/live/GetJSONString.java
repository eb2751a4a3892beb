/*
 * Fetches a URL with a GET over HttpURLConnection and returns the response body as UTF-8 text,
 * using 15-second connect and read timeouts.
 */
package com.news.live;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

public class GetJSONString {

    /** Returns the body of a GET on url, or "" when it can't be had. */
    public String makeServiceCall(String url) {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(15000);
            connection.setReadTimeout(15000);
            BufferedReader reader = new BufferedReader(new InputStreamReader(connection.getInputStream(), "UTF-8"));
            StringBuilder sb = new StringBuilder();
            String line;
            while ((line = reader.readLine()) != null) {
                // readLine strips line endings and each line gets '\n' back, so a CRLF body comes
                // out with LF endings and a non-empty result always ends in '\n'.
                sb.append(line).append('\n');
            }
            reader.close();
            return sb.toString();
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        } finally {
            // Runs on both the success and the failure path.
            if (connection != null)
                connection.disconnect();
        }
    }
}
