/*
 * Stand-in for the two weather services that weather.Station queries (the METAR CSV data server
 * and the JSON weather service), which cannot be reached here. It is for the tests and the start,
 * not part of the app: it runs on a free loopback port and sets the JVM's http.proxyHost and
 * http.proxyPort, so the app's unchanged requests reach it as a phone's reach its proxy. It answers
 * from the observations in stubs/metars.txt and those a caller adds.
 */
package gr.dalridex.barometer.stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.junit.rules.ExternalResource;

import java.io.IOException;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

public class WeatherStub extends ExternalResource {

    /**
     * The real data server's CSV has many more columns, among them altim_in_hg beside
     * sea_level_pressure_mb. This stub writes only these six and puts the value given to add in
     * the sea-level column, whatever its unit.
     */
    private static final String HEADER = "raw_text,station_id,observation_time,latitude,longitude,sea_level_pressure_mb";

    /** One METAR observation; the newest one added for a station comes first. */
    private static final class Observation {
        String icao, iata, time, raw, taf;
        double latitude, longitude, seaLevelPressure;

        boolean isFor(String code) {
            return code.equalsIgnoreCase(icao) || code.equalsIgnoreCase(iata);
        }
    }

    private final List<Observation> observations = new ArrayList<Observation>();
    private final AtomicInteger requests = new AtomicInteger();
    private HttpServer server;

    /** Loads stubs/metars.txt, starts on a free loopback port and points the JVM's proxy at it. */
    public WeatherStub start() {
        try {
            for (String line : Files.readAllLines(Paths.get("stubs/metars.txt"), StandardCharsets.UTF_8)) {
                if (line.trim().isEmpty() || line.startsWith("#")) {
                    continue;
                }
                String[] f = line.split(";");
                add(f[0], f[1], Double.parseDouble(f[2]), Double.parseDouble(f[3]), f[4], Double.parseDouble(f[5]), f[6],
                        f.length > 7 ? f[7] : "");
            }
            server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        server.createContext("/", this::handle);
        server.start();
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(server.getAddress().getPort()));
        return this;
    }

    public void stop() {
        System.clearProperty("http.proxyHost");
        System.clearProperty("http.proxyPort");
        server.stop(0);
    }

    /** As a JUnit rule, it runs for each test. */
    @Override
    protected void before() {
        start();
    }

    @Override
    protected void after() {
        stop();
    }

    public int requestCount() {
        return requests.get();
    }

    /** Adds an observation (time as yyyy-MM-dd'T'HH:mm:ss'Z', raw METAR text without commas). */
    public synchronized WeatherStub add(String icao, String iata, double latitude, double longitude, String time,
            double seaLevelPressure, String raw, String taf) {
        Observation o = new Observation();
        o.icao = icao;
        o.iata = iata;
        o.latitude = latitude;
        o.longitude = longitude;
        o.time = time;
        o.seaLevelPressure = seaLevelPressure;
        o.raw = raw;
        o.taf = taf;
        int at = 0;
        while (at < observations.size() && (!observations.get(at).isFor(icao) || observations.get(at).time.compareTo(time) > 0)) {
            at++;
        }
        observations.add(at, o);
        return this;
    }

    private synchronized List<Observation> find(String code) {
        List<Observation> found = new ArrayList<Observation>();
        for (Observation o : observations) {
            if (o.isFor(code)) {
                found.add(o);
            }
        }
        return found;
    }

    private void handle(HttpExchange exchange) throws IOException {
        requests.incrementAndGet();
        URI uri = exchange.getRequestURI();
        String path = uri.getPath();
        if (path.endsWith("/httpparam")) {
            String code = "";
            // Only stationString is read. Other parameters, such as the time window the real data
            // server filters on, are ignored, and every stored observation for the code is
            // returned.
            for (String pair : uri.getRawQuery().split("&")) {
                if (pair.startsWith("stationString=")) {
                    code = URLDecoder.decode(pair.substring(14), "UTF-8");
                }
            }
            List<Observation> found = find(code);
            StringBuilder csv = new StringBuilder("No errors\nNo warnings\n1 ms\ndata source=metars\n")
                    .append(found.size()).append(" results\n");
            if (!found.isEmpty()) {
                csv.append(HEADER).append('\n');
                for (Observation o : found) {
                    csv.append(o.raw).append(',').append(o.icao).append(',').append(o.time).append(',').append(o.latitude)
                            .append(',').append(o.longitude).append(',').append(o.seaLevelPressure).append('\n');
                }
            }
            send(exchange, 200, csv.toString());
        } else if (path.startsWith("/weather/") && path.endsWith(".json")) {
            List<Observation> found = find(path.substring(9, path.length() - 5));
            Observation o = found.isEmpty() ? null : found.get(0);
            send(exchange, 200, "{\"error\": \"" + (o == null ? "Unknown station" : "") + "\", \"metar\": \""
                    + (o == null ? "" : escape(o.raw)) + "\", \"taf\": \"" + (o == null ? "" : escape(o.taf)) + "\"}");
        } else {
            send(exchange, 404, "Not found");
        }
    }

    private static String escape(String text) {
        return text.replace("\\", "\\\\").replace("\"", "\\\"");
    }

    private static void send(HttpExchange exchange, int status, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.sendResponseHeaders(status, bytes.length);
        OutputStream out = exchange.getResponseBody();
        out.write(bytes);
        out.close();
    }
}
