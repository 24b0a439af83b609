/*
 * Builds a URL-encoded form body from name/value pairs, posts it, reads the whole reply as UTF-8
 * and parses it as JSON; readAll is also used by Upload.
 */
package com.raldera.tweakstudy1.Util;

import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.List;

import org.json.JSONObject;

/**
 * Posts form fields to the server and parses its JSON reply.
 */
public class geturl {

    /**
     * A UTF-8 form POST; returns the reply as a JSONObject, or null when the request or the
     * parsing fails.
     */
    public JSONObject makeHttpRequestpost(String url, List<param> params) {
        try {
            StringBuilder body = new StringBuilder();
            for (param p : params) {
                if (body.length() > 0) {
                    body.append('&');
                }
                // Names and values are URL-encoded and joined with & and =: action=subject and
                // branch "a b" give "action=subject&branch=a+b"; a null value is sent empty.
                body.append(URLEncoder.encode(p.name, "UTF-8")).append('=')
                        .append(URLEncoder.encode(p.value == null ? "" : p.value, "UTF-8"));
            }
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            // Connecting and reading each time out after 15 seconds, which then returns null.
            connection.setConnectTimeout(15000);
            connection.setReadTimeout(15000);
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
            OutputStream out = connection.getOutputStream();
            out.write(body.toString().getBytes("UTF-8"));
            out.close();
            String reply = readAll(connection.getInputStream());
            connection.disconnect();
            return new JSONObject(reply);
        } catch (Exception e) {
            Log.d("geturl", e.toString());
            // Every failure, including a reply that is not a JSON object, comes back as null, so
            // callers must check or catch it.
            return null;
        }
    }

    static String readAll(InputStream in) throws java.io.IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int n;
        // Reads until end of stream, then closes it.
        while ((n = in.read(buffer)) > 0) {
            bytes.write(buffer, 0, n);
        }
        in.close();
        return bytes.toString("UTF-8");
    }
}
