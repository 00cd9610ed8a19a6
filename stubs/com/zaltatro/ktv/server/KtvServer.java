// Stand-in for the KTV backend: an HTTP server on loopback answering the app's paths from an in-memory store.
package com.zaltatro.ktv.server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import com.zaltatro.common.config.ConfigKey;
import com.zaltatro.ktv.android.common.constant.KtvUrls;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Map;

/**
 * The server: each path of the app (a ConfigKey) has a route that computes the answer's data from
 * the request's params and the store. Answers are {"status":1,"errcode":0,"error":"","data":...};
 * a failure has status 0 and its errcode.
 *
 * A path is added in the area's class (e.g. SongPaths) with one route(key, route) call; a new area
 * class is added to the list in the constructor.
 *
 * Table: webPages {name, title, content}: the app's page /web/name, served as its title and content.
 */
public class KtvServer {

    /** Computes the data of one path's answer; throws Failure for a failure answer. */
    public interface Route {
        JsonElement answer(Params params, Store store) throws Failure;
    }

    /** A failure answer: status 0 with this errcode and message. */
    public static class Failure extends Exception {
        final int errcode;

        public Failure(int errcode, String message) {
            super(message);
            this.errcode = errcode;
        }
    }

    /** Computes the bytes of a file answer (an image); throws Failure when there is none (HTTP 404). */
    public interface FileRoute {
        byte[] answer(Params params, Store store) throws Failure;
    }

    /** Computes a web page's HTML from the rest of its path after the page's prefix; null for none. */
    public interface Page {
        String html(String rest, Store store);
    }

    /** Errcode of a request whose params are missing or not numbers. */
    public static final int BAD_PARAM = 1;

    private static KtvServer running;

    public final Store store = new Store();

    private final Map<String, Route> routes = new HashMap<String, Route>();

    private final Map<String, FileRoute> files = new HashMap<String, FileRoute>();

    private final Map<String, Page> pages = new HashMap<String, Page>();

    private final HttpServer http;

    private KtvServer() throws IOException {
        SongPaths.add(this);
        UserPaths.add(this);
        PlayOpusPaths.add(this);
        DynamicPaths.add(this);
        GiftPaths.add(this);
        MatchPaths.add(this);
        WithdrawPaths.add(this);
        ZonePaths.add(this);
        RecordPaths.add(this);
        LbsPaths.add(this);
        page("/web/", (rest, db) -> html(db, "webPages", "name", rest));
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        http.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                answer(exchange);
            }
        });
        http.start();
    }

    /**
     * Starts the server on a free loopback port, once per process, and points the app at it (the
     * system property ktv.server.url).
     */
    public static synchronized KtvServer start() throws IOException {
        if (running == null) {
            running = new KtvServer();
            System.setProperty(KtvUrls.SERVER_URL_PROPERTY, "http://127.0.0.1:" + running.http.getAddress().getPort());
        }
        return running;
    }

    /** The store of the server started in this process, or null. */
    public static synchronized Store runningStore() {
        return running == null ? null : running.store;
    }

    public void route(ConfigKey key, Route route) {
        routes.put(key.getPath(), route);
    }

    /** A path answered with raw bytes (images) instead of the JSON envelope. */
    public void file(String path, FileRoute route) {
        files.put(path, route);
    }

    /** Serves the web pages whose path starts with the prefix. */
    public void page(String prefix, Page page) {
        pages.put(prefix, page);
    }

    /** The page of the table's row whose field is the value: its title and content; null for none. */
    static String html(Store db, String table, String field, String value) {
        for (JsonObject row : db.table(table)) {
            if (row.get(field).getAsString().equals(value)) {
                String title = row.get("title").getAsString();
                return "<html><head><meta charset=\"utf-8\"><title>" + title + "</title></head><body><h1>"
                        + title + "</h1><p>" + row.get("content").getAsString() + "</p></body></html>";
            }
        }
        return null;
    }

    private void answer(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        Route route = routes.get(path);
        FileRoute file = files.get(path);
        if (route == null && file == null) {
            for (Map.Entry<String, Page> page : pages.entrySet()) {
                String html = null;
                if (path.startsWith(page.getKey())) {
                    synchronized (store) {
                        html = page.getValue().html(path.substring(page.getKey().length()), store);
                    }
                }
                if (html != null) {
                    exchange.getResponseHeaders().set("Content-Type", "text/html; charset=utf-8");
                    send(exchange, 200, html);
                    return;
                }
            }
            send(exchange, 404, "no such path");
            return;
        }
        Params params = new Params();
        parse(exchange.getRequestURI().getRawQuery(), params);
        parse(read(exchange.getRequestBody()), params);
        if (file != null) {
            byte[] body;
            try {
                synchronized (store) {
                    body = file.answer(params, store);
                }
            } catch (Failure failure) {
                send(exchange, 404, failure.getMessage());
                return;
            }
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.getResponseBody().close();
            return;
        }
        JsonObject answer = new JsonObject();
        try {
            JsonElement data;
            synchronized (store) {
                data = route.answer(params, store);
            }
            answer.addProperty("status", 1);
            answer.addProperty("errcode", 0);
            answer.addProperty("error", "");
            answer.add("data", data);
        } catch (Failure failure) {
            answer.addProperty("status", 0);
            answer.addProperty("errcode", failure.errcode);
            answer.addProperty("error", failure.getMessage());
        }
        send(exchange, 200, answer.toString());
    }

    private static void parse(String form, Params params) throws IOException {
        if (form == null || form.isEmpty()) {
            return;
        }
        for (String pair : form.split("&")) {
            int eq = pair.indexOf('=');
            String name = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
            params.values.put(name, eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
        }
    }

    private static String read(InputStream in) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        for (int n; (n = in.read(buffer)) > 0; ) {
            bytes.write(buffer, 0, n);
        }
        return bytes.toString("UTF-8");
    }

    private static void send(HttpExchange exchange, int code, String text) throws IOException {
        byte[] body = text.getBytes("UTF-8");
        if (!exchange.getResponseHeaders().containsKey("Content-Type")) {
            exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        }
        exchange.sendResponseHeaders(code, body.length);
        OutputStream out = exchange.getResponseBody();
        out.write(body);
        out.close();
    }

    /** The params of a request (query string and form body). */
    public static class Params {
        final Map<String, String> values = new HashMap<String, String>();

        public String string(String name) throws Failure {
            String value = values.get(name);
            if (value == null) {
                throw new Failure(BAD_PARAM, "missing param " + name);
            }
            return value;
        }

        public long number(String name) throws Failure {
            try {
                return Long.parseLong(string(name));
            } catch (NumberFormatException e) {
                throw new Failure(BAD_PARAM, "param " + name + " is not a number");
            }
        }
    }
}
