/*
 * Joins the map into an application/x-www-form-urlencoded body, POSTs it over HttpURLConnection
 * and concatenates the answer's lines. Any exception, whether from encoding, connecting, writing
 * or reading, is printed and swallowed. The caller then gets whatever was read before the failure,
 * which is empty if reading never began.
 */
package app.dialog;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

/**
 * Sends a form to the app's server. sendRequest POSTs the fields URL-encoded in UTF-8 and returns
 * the answer's body; a failed request gives an empty string.
 */
public final class ServerUploader {

    public String sendRequest(String requestUrl, HashMap<String, String> data) {
        StringBuilder form = new StringBuilder();
        StringBuilder response = new StringBuilder();
        try {
            // HashMap order is unspecified, so the field order varies: {a=1, b=x y} gives
            // a=1&b=x+y or b=x+y&a=1. A null key or value makes encode throw, and the request is
            // never sent.
            for (Map.Entry<String, String> entry : data.entrySet()) {
                if (form.length() > 0) {
                    form.append('&');
                }
                form.append(URLEncoder.encode(entry.getKey(), "UTF-8")).append('=')
                        .append(URLEncoder.encode(entry.getValue(), "UTF-8"));
            }
            HttpURLConnection connection = (HttpURLConnection) new URL(requestUrl).openConnection();
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
            OutputStream out = connection.getOutputStream();
            out.write(form.toString().getBytes(StandardCharsets.UTF_8));
            out.close();
            // Lines are joined without separators, so a multi-line answer comes back as one line.
            // A status of 400 or above makes getInputStream throw, which lands in the catch.
            BufferedReader reader = new BufferedReader(new InputStreamReader(connection.getInputStream(), StandardCharsets.UTF_8));
            String line;
            while ((line = reader.readLine()) != null) {
                response.append(line);
            }
            reader.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return response.toString();
    }
}
