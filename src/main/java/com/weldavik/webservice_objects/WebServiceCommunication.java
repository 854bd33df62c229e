package com.weldavik.webservice_objects;

import android.util.Log;

import com.weldavik.exceptions.ExceptionAtServer;
import com.weldavik.exceptions.ServerExceptions;

import org.apache.http.NameValuePair;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.List;

/**
 * Blocking HTTP calls to the backend and to the address services. Call them from a background
 * thread; the body is returned exactly as the server sent it, read as UTF-8.
 */
public class WebServiceCommunication {

    private static final String TAG = WebServiceCommunication.class.getSimpleName();
    /**
     * Used for both the request encoding and the response decoding.
     */
    private static final String CHARSET = "UTF-8";

    /**
     * GETs the url and returns the response body.
     */
    public static String getFromServer(String url) throws ExceptionAtServer {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setRequestMethod("GET");
            return readResponse(connection);
        } catch (IOException e) {
            Log.d(TAG, "GET " + url + " failed: " + e.getMessage());
            throw new ExceptionAtServer(ServerExceptions.SERVER_CONNECTION_PROBLEM, e.getMessage());
        } finally {
            // Runs on every path, including after an exception.
            if (connection != null)
                connection.disconnect();
        }
    }

    /**
     * POSTs the pairs as a UTF-8 url-encoded form and returns the response body. A null value is
     * sent as an empty one. Every caller passes false for the flag, which selects nothing else.
     */
    public static String postParameterToServer(String url, List<NameValuePair> params, boolean flag) throws ExceptionAtServer {
        HttpURLConnection connection = null;
        try {
            StringBuilder form = new StringBuilder();
            for (NameValuePair pair : params) {
                // '&' goes only between pairs, never before the first.
                if (form.length() > 0)
                    form.append('&');
                // Names and values are both encoded; a space becomes '+', which form decoding
                // reads back as a space.
                form.append(URLEncoder.encode(pair.getName(), CHARSET)).append('=');
                form.append(URLEncoder.encode(pair.getValue() == null ? "" : pair.getValue(), CHARSET));
            }
            // The body is built before connecting, so its exact length is known.
            byte[] body = form.toString().getBytes(CHARSET);

            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=" + CHARSET);
            // The length must equal the bytes written below. The body is streamed with a
            // Content-Length instead of being buffered again.
            connection.setFixedLengthStreamingMode(body.length);
            OutputStream out = connection.getOutputStream();
            out.write(body);
            out.close();
            return readResponse(connection);
        } catch (IOException e) {
            Log.d(TAG, "POST " + url + " failed: " + e.getMessage());
            throw new ExceptionAtServer(ServerExceptions.SERVER_CONNECTION_PROBLEM, e.getMessage());
        } finally {
            if (connection != null)
                connection.disconnect();
        }
    }

    /**
     * An error status is reported as UNKNOWN_ERROR_AT_SERVER, not returned as a body.
     */
    private static String readResponse(HttpURLConnection connection) throws IOException, ExceptionAtServer {
        int status = connection.getResponseCode();
        // Statuses below 400 are read as a normal body.
        if (status >= HttpURLConnection.HTTP_BAD_REQUEST) {
            throw new ExceptionAtServer(ServerExceptions.UNKNOWN_ERROR_AT_SERVER,
                    "HTTP " + status + " " + connection.getResponseMessage());
        }
        InputStream in = connection.getInputStream();
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int read;
        // Reads to the end of the stream, so the whole body is held in memory.
        while ((read = in.read(buffer)) != -1) {
            bytes.write(buffer, 0, read);
        }
        in.close();
        // Always decoded as UTF-8, whatever charset the response declares.
        return new String(bytes.toByteArray(), CHARSET);
    }
}
