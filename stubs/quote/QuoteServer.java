/*
 * Reads one HTTP/1.1 request per TLS connection, builds a JSON quote or chart body from the rates
 * table (read again for every request), writes a single response and closes the connection.
 */
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.math.MathContext;
import java.net.InetAddress;
import java.net.Socket;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.KeyStore;
import java.util.HashMap;
import java.util.Map;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLServerSocket;

/**
 * Stand-in for https://query1.finance.yahoo.com, the quote and chart service that TopFragment and
 * ChartFragment call. Serves https on 127.0.0.1:443 with standin.p12 (password changeit); the app's
 * JVM reaches it through the hosts file and trust store beside this file.
 *   GET /v7/finance/quote?symbols=CNY=X,EUR=X,   quoteResponse.result for the known symbols
 *   GET /v7/finance/chart/USDCNY=X?period2=..&period1=..&interval=15m|1h|1d|5d   chart.result[0]
 * Prices come from rates.txt beside this file (units per US dollar), read on every request.
 * Plain HTTP/1.1 on an SSLServerSocket, because com.sun.net.httpserver answers 400 to the raw '|'
 * in the chart URL (events=div|split|earn) that OkHttp sends.
 * Run: java stubs/quote/QuoteServer.java
 */
public class QuoteServer {

    static File dir;

    public static void main(String[] args) throws Exception {
        dir = new File(QuoteServer.class.getProtectionDomain().getCodeSource().getLocation().toURI()).getParentFile();
        char[] pass = "changeit".toCharArray();
        KeyStore ks = KeyStore.getInstance("PKCS12");
        try (FileInputStream in = new FileInputStream(new File(dir, "standin.p12"))) {
            ks.load(in, pass);
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(ks, pass);
        SSLContext ssl = SSLContext.getInstance("TLS");
        ssl.init(kmf.getKeyManagers(), null, null);
        SSLServerSocket server = (SSLServerSocket) ssl.getServerSocketFactory()
                .createServerSocket(443, 50, InetAddress.getByName("127.0.0.1"));
        System.out.println("QuoteServer on https://127.0.0.1:443, rates from " + new File(dir, "rates.txt"));
        while (true) {
            final Socket socket = server.accept();
            new Thread(new Runnable() {
                public void run() {
                    serve(socket);
                }
            }).start();
        }
    }

    // one request per connection
    static void serve(Socket socket) {
        try (Socket s = socket) {
            BufferedReader in = new BufferedReader(new InputStreamReader(s.getInputStream(), StandardCharsets.UTF_8));
            String request = in.readLine();// GET /v7/finance/quote?symbols=CNY=X,EUR=X, HTTP/1.1
            if (request == null) return;
            for (String header = request; header != null && !header.isEmpty(); header = in.readLine()) {
            }
            String target = request.split(" ")[1];
            int q = target.indexOf('?');
            String path = URLDecoder.decode(q < 0 ? target : target.substring(0, q), StandardCharsets.UTF_8);
            Map<String, String> query = new HashMap<>();
            for (String pair : (q < 0 ? "" : target.substring(q + 1)).split("&")) {
                int i = pair.indexOf('=');
                if (i > 0) query.put(URLDecoder.decode(pair.substring(0, i), StandardCharsets.UTF_8),
                        URLDecoder.decode(pair.substring(i + 1), StandardCharsets.UTF_8));
            }
            String body = answer(path, query, readTable());
            boolean found = body != null;
            if (!found) {
                body = "{\"chart\":{\"result\":null,\"error\":{\"code\":\"Not Found\",\"description\":\"No data found, symbol may be delisted\"}}}";
            }
            byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
            OutputStream out = s.getOutputStream();
            out.write(((found ? "HTTP/1.1 200 OK" : "HTTP/1.1 404 Not Found")
                    + "\r\nContent-Type: application/json;charset=utf-8\r\nContent-Length: " + bytes.length
                    + "\r\nConnection: close\r\n\r\n").getBytes(StandardCharsets.UTF_8));
            out.write(bytes);
            out.flush();
        } catch (java.io.IOException e) {
            // a dropped connection, such as the port check in with-standin.sh
        } catch (Exception e) {
            System.err.println("QuoteServer: " + e);
        }
    }

    // the JSON body, or null for 404
    static String answer(String path, Map<String, String> query, Map<String, BigDecimal> table) {
        if (path.equals("/v7/finance/quote")) {
            StringBuilder out = new StringBuilder();
            for (String s : query.getOrDefault("symbols", "").split(",")) {
                BigDecimal price = s.endsWith("=X") ? table.get(s.substring(0, s.length() - 2)) : null;
                if (price == null) continue;
                if (out.length() > 0) out.append(',');
                // Each result carries only symbol and regularMarketPrice, unlike Yahoo Finance,
                // whose quote results hold many more fields such as currency and market time.
                out.append("{\"symbol\":\"").append(s).append("\",\"regularMarketPrice\":")
                        .append(price.toPlainString()).append('}');
            }
            return "{\"quoteResponse\":{\"result\":[" + out + "],\"error\":null}}";
        }
        if (!path.startsWith("/v7/finance/chart/")) return null;
        // USDCNY=X is the price of one USD in CNY: CNY / USD in the table's terms
        String symbol = path.substring("/v7/finance/chart/".length());
        if (symbol.length() != 8 || !symbol.endsWith("=X")) return null;
        BigDecimal base = table.get(symbol.substring(0, 3));
        BigDecimal quote = table.get(symbol.substring(3, 6));
        if (base == null || quote == null) return null;
        long start = Long.parseLong(query.get("period1"));
        long end = Long.parseLong(query.get("period2"));
        String interval = query.get("interval");// 15m, 1h, 1d, 5d
        char unit = interval.charAt(interval.length() - 1);
        long step = Long.parseLong(interval.substring(0, interval.length() - 1))
                * (unit == 'm' ? 60 : unit == 'h' ? 3600 : 86400);
        double cross = quote.doubleValue() / base.doubleValue();
        StringBuilder times = new StringBuilder(), closes = new StringBuilder();
        for (long t = start; t <= end; t += step) {
            if (times.length() > 0) {
                times.append(',');
                closes.append(',');
            }
            times.append(t);
            // a small wave over time, so the line has a shape
            double close = cross * (1 + 0.01 * Math.sin(t / 86400.0));
            closes.append(new BigDecimal(close).round(new MathContext(6)).stripTrailingZeros().toPlainString());
        }
        // The result holds only the timestamp and close arrays, unlike Yahoo Finance, whose chart
        // result also carries meta and open, high, low and volume series.
        return "{\"chart\":{\"result\":[{\"timestamp\":[" + times
                + "],\"indicators\":{\"quote\":[{\"close\":[" + closes + "]}]}}],\"error\":null}}";
    }

    // "CNY 7.10" a line; lines starting with # are comments
    static Map<String, BigDecimal> readTable() throws Exception {
        Map<String, BigDecimal> table = new HashMap<>();
        for (String line : Files.readAllLines(new File(dir, "rates.txt").toPath())) {
            String[] p = line.trim().split("\\s+");
            if (p.length == 2 && !p[0].startsWith("#")) table.put(p[0].toUpperCase(), new BigDecimal(p[1]));
        }
        return table;
    }
}
