package com.ny.standin;

import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the servers the library talks to (data hub, event log, game server, purchase
 * orders), which cannot be had here. It listens on a free loopback port and points the code at
 * itself through the system property {@code ny.server}. Each area's paths are answered by its own
 * routes class, from the request's own data.
 */
public final class StandInServer {

    /** Answers one request: the path without the leading slash, the raw body, the query text. */
    public interface Route {
        String answer(String path, String body, String query) throws Exception;
    }

    private final HttpServer http;
    private final Map<String, Route> routes = new LinkedHashMap<>();
    /** Every request as "METHOD path body", in the order received. */
    public final List<String> requests = new CopyOnWriteArrayList<>();

    private StandInServer() throws IOException {
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        http.createContext("/", exchange -> {
            String path = exchange.getRequestURI().getPath().substring(1);
            String body = read(exchange.getRequestBody());
            requests.add(exchange.getRequestMethod() + " " + path + " " + body);
            int status = 200;
            String answer;
            try {
                Route route = find(path);
                if (route == null) {
                    status = 404;
                    answer = "";
                } else {
                    answer = route.answer(path, body, exchange.getRequestURI().getRawQuery());
                }
            } catch (Exception e) {
                status = 500;
                answer = String.valueOf(e);
            }
            byte[] bytes = answer.getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().add("Content-Type", "application/json;charset=utf-8");
            exchange.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(bytes);
            }
        });
        http.start();
    }

    /** Starts a server with every area's routes and sets {@code ny.server} to it. */
    public static StandInServer start() {
        try {
            StandInServer server = new StandInServer();
            DataHubRoutes.register(server);
            PayRoutes.register(server);
            GameRoutes.register(server);
            System.setProperty("ny.server", server.url());
            return server;
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Answers every path that starts with the prefix; the longest prefix wins. */
    public void route(String prefix, Route route) {
        routes.put(prefix, route);
    }

    public String url() {
        return "http://127.0.0.1:" + http.getAddress().getPort() + "/";
    }

    public void stop() {
        http.stop(0);
    }

    private Route find(String path) {
        String best = null;
        for (String prefix : routes.keySet()) {
            if (path.startsWith(prefix) && (best == null || prefix.length() > best.length())) {
                best = prefix;
            }
        }
        return best == null ? null : routes.get(best);
    }

    private static String read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        in.transferTo(out);
        return out.toString(StandardCharsets.UTF_8);
    }
}
