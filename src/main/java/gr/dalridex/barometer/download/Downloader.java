/*
 * Fetches a URL with HttpURLConnection's default GET and reads the whole answer as UTF-8 text. A
 * non-OK status still returns that status along with the error stream's body, so callers must
 * check the status and not just the body. The connection is disconnected in the finally block on
 * the failure path as well.
 */
package gr.dalridex.barometer.download;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Plain HTTP GET of a text resource.
 */
public class Downloader {
    /**
     * Returns the status and the body's lines joined by "\n"; any failure gives new Response().
     */
    public static Response download(String url) {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            HttpStatus status = HttpStatus.fromCode(connection.getResponseCode());
            // getErrorStream can return null when the server sent no error body, hence the null
            // check below, which leaves the body empty.
            InputStream in = status == HttpStatus.OK ? connection.getInputStream() : connection.getErrorStream();
            StringBuilder body = new StringBuilder();
            if (in != null) {
                BufferedReader reader = new BufferedReader(new InputStreamReader(in, "UTF-8"));
                String line;
                while ((line = reader.readLine()) != null) {
                    // Line endings are normalised: every readLine result gets '\n' appended, so
                    // even a final line that had none ends with one.
                    body.append(line).append('\n');
                }
                reader.close();
            }
            return new Response(status, body.toString());
        } catch (Exception e) {
            return new Response();
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }
}
