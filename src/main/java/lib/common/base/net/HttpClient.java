/*
 * Sends HTTP requests over HttpURLConnection and returns the response body as UTF-8 text. get and
 * post both go through request, which writes a body only when one is given. It returns null for
 * any status outside 200–299 and for any IOException, so callers detect failure only by null. One
 * shared instance holds the RequestConfig whose content type labels POST bodies.
 */
package lib.common.base.net;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/**
 * Plain HTTP GET and POST over HttpURLConnection; each gives the response body, or null when the
 * request fails.
 */
public class HttpClient {
    private static HttpClient instance;
    private RequestConfig config = new RequestConfig.Builder().build();

    public static synchronized HttpClient getInstance() {
        if (instance == null) {
            instance = new HttpClient();
        }
        return instance;
    }

    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Having no connectivity service and having no active network both count as unavailable.
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    public void setConfig(RequestConfig config) {
        this.config = config;
    }

    public String get(String url) {
        return request(url, "GET", null);
    }

    public String post(String url, String body) {
        return request(url, "POST", body);
    }

    private String request(String url, String method, String body) {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setRequestMethod(method);
            if (body != null) {
                connection.setDoOutput(true);
                connection.setRequestProperty("Content-Type", config.getContentType());
                OutputStream output = connection.getOutputStream();
                output.write(body.getBytes(StandardCharsets.UTF_8));
                output.close();
            }
            // Integer division keeps the hundreds digit: 204 gives 2 and passes, while 304 gives 3
            // and 404 gives 4, and both return null.
            if (connection.getResponseCode() / 100 != 2) {
                return null;
            }
            return readAll(connection.getInputStream());
        } catch (IOException e) {
            return null;
        } finally {
            // Runs on every path, including the early null returns, so no connection is left open.
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    private static String readAll(InputStream input) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int count;
        while ((count = input.read(buffer)) != -1) {
            out.write(buffer, 0, count);
        }
        input.close();
        // Decoding the whole buffer at once keeps intact a multibyte character that was split
        // across two 4096-byte reads.
        return out.toString("UTF-8");
    }
}
