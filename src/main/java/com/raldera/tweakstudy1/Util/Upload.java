/*
 * Streams one file as a multipart/form-data POST and returns the reply text, read by
 * geturl.readAll; any failure is thrown to the caller.
 */
package com.raldera.tweakstudy1.Util;

import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Sends a file to the server as multipart/form-data.
 */
public class Upload {

    /**
     * Posts the file at path to url and returns the server's reply text.
     */
    public String uploadFile(String path, String url) throws Exception {
        // The boundary must not occur inside the file; it is built from the current time in
        // milliseconds.
        String boundary = "----tweakstudy" + System.currentTimeMillis();
        File file = new File(path);
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        connection.setRequestMethod("POST");
        connection.setDoOutput(true);
        connection.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
        DataOutputStream out = new DataOutputStream(connection.getOutputStream());
        // Part layout: boundary line, headers, a blank line, the raw bytes, then the closing
        // boundary with two trailing dashes.
        out.writeBytes("--" + boundary + "\r\n");
        out.writeBytes("Content-Disposition: form-data; name=\"uploaded_file\"; filename=\"" + file.getName() + "\"\r\n");
        out.writeBytes("Content-Type: application/octet-stream\r\n\r\n");
        FileInputStream in = new FileInputStream(file);
        byte[] buffer = new byte[4096];
        int n;
        // Copied in chunks of up to 4096 bytes, so the file is never held in memory whole.
        while ((n = in.read(buffer)) > 0) {
            out.write(buffer, 0, n);
        }
        in.close();
        out.writeBytes("\r\n--" + boundary + "--\r\n");
        out.close();
        String reply = geturl.readAll(connection.getInputStream());
        connection.disconnect();
        return reply;
    }
}
