package net.milevik.QuitSmoking.utility;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Shared JSON client for the app's REST API. post blocks the calling thread, so it must run off the
 * main thread.
 */
public class RestConnector {

    private static RestConnector _instance;

    private String endpoint;

    public static synchronized RestConnector getInstance() {
        if (_instance == null) {
            _instance = new RestConnector();
        }
        return _instance;
    }

    /** Base URL ending in "/"; each post path is appended to it. */
    public void setEndpoint(String baseUrl) {
        endpoint = baseUrl;
    }

    /**
     * POSTs jsonBody as UTF-8 JSON to the endpoint plus path and returns the reply body. A reply
     * status of 400 or above throws an IOException.
     */
    public String post(String path, String jsonBody) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(endpoint + path).openConnection();
        try {
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/json; charset=utf-8");
            OutputStream out = connection.getOutputStream();
            out.write(jsonBody.getBytes("UTF-8"));
            out.close();

            InputStream in = connection.getInputStream();
            ByteArrayOutputStream reply = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int count;
            while ((count = in.read(buffer)) != -1) {
                reply.write(buffer, 0, count);
            }
            in.close();
            return reply.toString("UTF-8");
        } finally {
            connection.disconnect();
        }
    }
}
