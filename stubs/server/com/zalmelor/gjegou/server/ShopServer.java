// Replacement of the shop server that cannot be had (and of the kuaidi parcel-tracking service): HTTP on 127.0.0.1.
package com.zalmelor.gjegou.server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The shop server of the app. Every request is a form POST to {@link #url()} with app, mod, act and its own
 * fields; the reply is {"state":1|0|3,"data_ver":1,"ico":"","return_data":...}. Each start reads catalog.json anew
 * and begins with no members, carts or orders.
 */
public final class ShopServer {

    private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();
    private final HttpServer http;
    private final Api api;
    private final ExecutorService pool = Executors.newCachedThreadPool();
    private volatile boolean echo;

    private ShopServer(HttpServer http, Api api) {
        this.http = http;
        this.api = api;
    }

    /** Starts the server on 127.0.0.1:port (0 = a free port). */
    public static ShopServer start(int port) throws IOException {
        HttpServer http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        Records.Catalog catalog;
        try (InputStream in = ShopServer.class.getResourceAsStream("catalog.json")) {
            if (in == null) {
                throw new IOException("catalog.json is not on the classpath");
            }
            catalog = GSON.fromJson(new InputStreamReader(in, StandardCharsets.UTF_8), Records.Catalog.class);
        }
        final ShopServer server = new ShopServer(http, new Api(catalog, "http://127.0.0.1:" + http.getAddress().getPort()));
        http.createContext("/index.php", new HttpHandler() {
            @Override
            public void handle(HttpExchange ex) throws IOException {
                server.shop(ex);
            }
        });
        http.createContext("/kuaidi", new HttpHandler() {
            @Override
            public void handle(HttpExchange ex) throws IOException {
                Map<String, String> p = new LinkedHashMap<>();
                form(ex.getRequestURI().getRawQuery(), p);
                form(new String(read(ex.getRequestBody()), StandardCharsets.UTF_8), p);
                Object reply;
                synchronized (server.api) {
                    reply = server.api.route(Api.s(p, "nu"));
                }
                send(ex, 200, "application/json; charset=utf-8", GSON.toJson(reply).getBytes(StandardCharsets.UTF_8));
            }
        });
        http.createContext("/upload/", new HttpHandler() {
            @Override
            public void handle(HttpExchange ex) throws IOException {
                byte[] body;
                synchronized (server.api) {
                    body = server.api.files.get(ex.getRequestURI().getPath());
                }
                if (body == null) {
                    send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
                } else {
                    send(ex, 200, "image/jpeg", body);
                }
            }
        });
        http.createContext("/admin", new HttpHandler() { // for standalone runs: what WeChat and the shop staff would do
            @Override
            public void handle(HttpExchange ex) throws IOException {
                Map<String, String> p = new LinkedHashMap<>();
                form(ex.getRequestURI().getRawQuery(), p);
                String what = Api.s(p, "do"), answer;
                if (what.equals("pay")) {
                    answer = server.notifyPaid(Api.s(p, "prepayid")) ? "paid" : "no such unpaid prepay order";
                } else if (what.equals("ship")) {
                    answer = String.valueOf(server.ship(Api.s(p, "order_id")));
                } else {
                    answer = server.dump();
                }
                send(ex, 200, "text/plain; charset=utf-8", answer.getBytes(StandardCharsets.UTF_8));
            }
        });
        http.setExecutor(server.pool);
        http.start();
        return server;
    }

    public String url() {
        return api.base + "/index.php";
    }

    public String kuaidiUrl() {
        return api.base + "/kuaidi";
    }

    public void stop() {
        http.stop(0);
        pool.shutdownNow();
    }

    // ---- test hooks ----

    /** the last SMS code sent to this mobile (register or get-password), or null */
    public String lastSmsCode(String mobile) {
        synchronized (api) {
            return api.lastCode(mobile, null);
        }
    }

    /** registers a member directly (password in plain text); returns its member_id */
    public String addMember(String mobile, String password) {
        synchronized (api) {
            return api.newMember(mobile, Api.md5(password)).member_id;
        }
    }

    /** member_id of a mobile number, or null */
    public String memberId(String mobile) {
        synchronized (api) {
            Records.Member u = api.byMobile(mobile);
            return u == null ? null : u.member_id;
        }
    }

    /** the WeChat payment notice for a prepay id (of order/pay or my/recharge): marks it paid */
    public boolean notifyPaid(String prepayId) {
        synchronized (api) {
            return api.paid(prepayId);
        }
    }

    /** the prepay id last issued for an order id, or null */
    public String prepayIdOf(String orderId) {
        synchronized (api) {
            for (Records.Order o : api.orders) {
                if (o.id.equals(orderId)) {
                    return o.prepayid.isEmpty() ? null : o.prepayid;
                }
            }
            return null;
        }
    }

    /** sends a paid order off (已发货) with a new express number, which it returns (null if not possible) */
    public String ship(String orderId) {
        synchronized (api) {
            return api.ship(orderId);
        }
    }

    /** every record it holds, as JSON */
    public String dump() {
        synchronized (api) {
            Map<String, Object> all = new LinkedHashMap<>();
            all.put("members", api.members);
            all.put("addresses", api.addresses);
            all.put("orders", api.orders);
            all.put("coupons", api.mcoupons);
            all.put("cards", api.cards);
            all.put("cashes", api.cashes);
            all.put("integrals", api.integrals);
            all.put("after_sales", api.afterSales);
            all.put("pendings", api.pendings);
            all.put("comments", api.comments);
            all.put("feedbacks", api.feedbacks);
            all.put("agents", api.agents);
            all.put("files", api.files.keySet());
            return new GsonBuilder().disableHtmlEscaping().setPrettyPrinting().create().toJson(all);
        }
    }

    // ---- HTTP ----
    private void shop(HttpExchange ex) throws IOException {
        Map<String, String> p = new LinkedHashMap<>();
        form(ex.getRequestURI().getRawQuery(), p);
        byte[] body = read(ex.getRequestBody());
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        Object[] file = {null, null};
        Matcher b = Pattern.compile("boundary=\"?([^\";]+)").matcher(type == null ? "" : type);
        if (type != null && type.toLowerCase().startsWith("multipart/") && b.find()) {
            multipart(body, b.group(1), p, file);
        } else {
            form(new String(body, StandardCharsets.UTF_8), p);
        }
        String mod = Api.s(p, "mod"), act = Api.s(p, "act");
        Map<String, Object> reply = new LinkedHashMap<>();
        reply.put("state", 1);
        reply.put("data_ver", 1);
        reply.put("ico", "");
        try {
            reply.put("return_data", api.call(mod, act, p, (byte[]) file[0], (String) file[1]));
        } catch (Api.Fail f) {
            reply.put("state", 0);
            reply.put("return_data", f.getMessage());
        } catch (RuntimeException e) {
            reply.put("state", 0);
            reply.put("return_data", "请求参数有误");
            api.log("出错 " + mod + "/" + act + ": " + e);
        }
        String json;
        synchronized (api) {
            json = GSON.toJson(reply);
        }
        if (echo) {
            System.out.println("[shop-server] " + mod + "/" + act + " " + p + " -> " + json);
        }
        send(ex, 200, "application/json; charset=utf-8", json.getBytes(StandardCharsets.UTF_8));
    }

    static byte[] read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }

    static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }

    static void form(String text, Map<String, String> p) throws IOException {
        if (text == null || text.isEmpty()) {
            return;
        }
        for (String pair : text.split("&")) {
            int i = pair.indexOf('=');
            if (i > 0) {
                p.put(URLDecoder.decode(pair.substring(0, i), "UTF-8"), URLDecoder.decode(pair.substring(i + 1), "UTF-8"));
            }
        }
    }

    /** multipart/form-data: text parts into p, the first file part into file {bytes, file name} */
    static void multipart(byte[] body, String boundary, Map<String, String> p, Object[] file) {
        byte[] delim = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        int pos = indexOf(body, delim, 0);
        while (pos >= 0) {
            int start = pos + delim.length;
            if (start + 1 < body.length && body[start] == '-' && body[start + 1] == '-') {
                break;
            }
            start += 2;
            int next = indexOf(body, delim, start);
            int head = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
            if (next < 0 || head < 0 || head > next) {
                break;
            }
            String headers = new String(body, start, head - start, StandardCharsets.UTF_8);
            byte[] data = new byte[Math.max(0, next - 2 - (head + 4))];
            System.arraycopy(body, head + 4, data, 0, data.length);
            Matcher name = Pattern.compile("(?i)\\bname=\"([^\"]*)\"").matcher(headers);
            Matcher fileName = Pattern.compile("(?i)filename=\"([^\"]*)\"").matcher(headers);
            if (fileName.find()) {
                if (file[0] == null) {
                    file[0] = data;
                    file[1] = fileName.group(1);
                }
            } else if (name.find()) {
                p.put(name.group(1), new String(data, StandardCharsets.UTF_8));
            }
            pos = next;
        }
    }

    static int indexOf(byte[] in, byte[] what, int from) {
        outer:
        for (int i = Math.max(from, 0); i <= in.length - what.length; i++) {
            for (int j = 0; j < what.length; j++) {
                if (in[i + j] != what[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }

    /** Runs the server on port 18080 (or args[0]) until it is killed, printing its log. */
    public static void main(String[] args) throws IOException {
        ShopServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 18080);
        server.echo = true;
        System.out.println("[shop-server] " + server.url() + "  kuaidi " + server.kuaidiUrl());
    }
}
