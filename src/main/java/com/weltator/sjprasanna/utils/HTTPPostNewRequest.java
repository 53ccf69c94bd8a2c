/*
 * Wraps HttpURLConnection for the app's server calls. A request object keeps the URL and form
 * fields. Each Exec method opens a fresh connection through open(), so both timeouts apply, then
 * writes its body if it has one. It hands the connection to readBody(), which reads the whole
 * reply as UTF-8 text, and it disconnects in a finally block. IOExceptions are not caught here and
 * reach the caller.
 */
package com.weltator.sjprasanna.utils;

import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

/**
 * One HTTP request to the server: a url-encoded form POST, a GET, or a multipart image upload.
 * Each returns the response body; a timeout surfaces as SocketTimeoutException.
 */
public class HTTPPostNewRequest {
    /**
     * Milliseconds: up to 15 s to connect and up to 30 s of silence while reading, before a
     * SocketTimeoutException.
     */
    private static final int CONNECT_TIMEOUT = 15000;
    private static final int READ_TIMEOUT = 30000;

    private final String url;
    private final HashMap<String, String> params;

    /**
     * The map is held as given, not copied, so later changes by the caller show up in the next
     * POST; only ExecPOSTRequest reads it.
     */
    public HTTPPostNewRequest(String url, HashMap<String, String> params) {
        this.url = url;
        this.params = params;
    }

    public HTTPPostNewRequest(String url) {
        this(url, new HashMap<String, String>());
    }

    private HttpURLConnection open() throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        connection.setConnectTimeout(CONNECT_TIMEOUT);
        connection.setReadTimeout(READ_TIMEOUT);
        return connection;
    }

    public String ExecPOSTRequest() throws IOException {
        StringBuilder body = new StringBuilder();
        // Fields go out in HashMap order, which is unspecified, and a null value is sent as an
        // empty field. Example: {a="x y"} becomes a=x+y.
        for (Map.Entry<String, String> entry : params.entrySet()) {
            if (body.length() > 0) body.append('&');
            body.append(URLEncoder.encode(entry.getKey(), "UTF-8")).append('=');
            body.append(URLEncoder.encode(entry.getValue() == null ? "" : entry.getValue(), "UTF-8"));
        }
        // The body is left out of the log: it carries the access token and password hashes.
        if (Constants.SHOW_LOG) Log.e(Constants.TAG, "POST " + url);

        HttpURLConnection connection = open();
        try {
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
            OutputStream out = connection.getOutputStream();
            out.write(body.toString().getBytes("UTF-8"));
            out.close();
            // getResponseCode inside readBody is what sends the request, so the body has to be
            // fully written and the stream closed before this call.
            return readBody(connection);
        } finally {
            connection.disconnect();
        }
    }

    /**
     * HttpURLConnection defaults to GET, so no method is set. The form fields are not sent, so any
     * parameters have to be in the URL already.
     */
    public String ExecGetRequest() throws IOException {
        if (Constants.SHOW_LOG) Log.e(Constants.TAG, "GET " + url);
        HttpURLConnection connection = open();
        try {
            return readBody(connection);
        } finally {
            connection.disconnect();
        }
    }

    public String ExecImagePOSTRequest(File file, String userName, String accessToken) throws IOException {
        // Tied to the current time, so it is unlikely to appear in the image bytes it separates.
        String boundary = "----SJPrasanna" + System.currentTimeMillis();
        HttpURLConnection connection = open();
        try {
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
            DataOutputStream out = new DataOutputStream(connection.getOutputStream());
            // Text parts come first and the file last. Each part starts with a boundary line, and
            // its headers end with a blank line.
            writeTextPart(out, boundary, POST_VALUES.POST_USERNAME, userName);
            writeTextPart(out, boundary, POST_VALUES.POST_NAME_ACCESS_TOKEN, accessToken);

            out.writeBytes("--" + boundary + "\r\n");
            out.writeBytes("Content-Disposition: form-data; name=\"" + POST_VALUES.POST_FILE
                    + "\"; filename=\"" + file.getName() + "\"\r\n");
            out.writeBytes("Content-Type: image/jpeg\r\n\r\n");
            FileInputStream in = new FileInputStream(file);
            try {
                copy(in, out);
            } finally {
                in.close();
            }
            out.writeBytes("\r\n--" + boundary + "--\r\n");
            out.close();
            return readBody(connection);
        } finally {
            connection.disconnect();
        }
    }

    private static void writeTextPart(DataOutputStream out, String boundary, String name, String value) throws IOException {
        out.writeBytes("--" + boundary + "\r\n");
        out.writeBytes("Content-Disposition: form-data; name=\"" + name + "\"\r\n\r\n");
        out.write((value == null ? "" : value).getBytes("UTF-8"));
        out.writeBytes("\r\n");
    }

    // A non-2xx status returns the error body (or throws IOException when there is none).
    private static String readBody(HttpURLConnection connection) throws IOException {
        int status = connection.getResponseCode();
        // The split is at 400, so a 3xx that is not followed still reads the normal stream.
        InputStream in = status < 400 ? connection.getInputStream() : connection.getErrorStream();
        if (in == null) throw new IOException("HTTP " + status);
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        try {
            copy(in, body);
        } finally {
            in.close();
        }
        return body.toString("UTF-8");
    }

    private static void copy(InputStream in, OutputStream out) throws IOException {
        // Copies in 8 KB chunks until read returns -1, and leaves both streams open for the caller
        // to close.
        byte[] buffer = new byte[8192];
        int read;
        while ((read = in.read(buffer)) != -1) {
            out.write(buffer, 0, read);
        }
    }
}
