package com.zalmelor.gjegou;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpServer;
import com.zalmelor.gjegou.mine.LoginActivity;
import com.zalmelor.gjegou.server.ShopServer;
import com.zalmelor.gjegou.tools.Tools;
import com.zalmelor.gjegou.tools.Command;
import com.zhy.http.okhttp.request.RequestCall;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.lang.reflect.Field;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import okhttp3.Dispatcher;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/** What every app test shares: a fresh shop server on this machine, and waiting on the main looper. */
public abstract class AppTestSupport {

    protected ShopServer server;

    @Before
    public void startServer() throws Exception {
        // Port 0 takes a free port; a fresh server each test, so no member or cart carries over.
        server = ShopServer.start(0);
        Command.TestUrl = server.url();
        Command.KuaidiUrl = server.kuaidiUrl();
    }

    /** Sends the app's next requests to a port where nothing listens, as when the network is down; online() ends it. */
    protected void offline() throws IOException {
        // Binds a free port and closes it at once, leaving a port that refuses connections.
        try (java.net.ServerSocket free = new java.net.ServerSocket(0)) {
            Command.TestUrl = "http://127.0.0.1:" + free.getLocalPort() + "/index.php";
        }
    }

    protected void online() {
        Command.TestUrl = server.url();
    }

    /** Points the app at a server that gives every request this reply; stop it, then online(). */
    protected static HttpServer replying(final String json) throws IOException {
        // Loopback only, free port; backlog 0 leaves the system default.
        HttpServer http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        // Every path and method gets the same body.
        http.createContext("/", ex -> {
            byte[] body = json.getBytes(StandardCharsets.UTF_8);
            // The exact length is sent first, so the client reads body.length bytes and no more.
            ex.sendResponseHeaders(200, body.length);
            ex.getResponseBody().write(body);
            ex.close();
        });
        http.start();
        Command.TestUrl = "http://127.0.0.1:" + http.getAddress().getPort() + "/index.php";
        return http;
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /**
     * Registers a member on the server and logs in through LoginActivity, as a person would; the home
     * screen the login opens is taken, so that it is not handed back as a test's next start.
     */
    protected void login(String mobile, String password) throws Exception {
        // The member must exist before the login request goes out.
        server.addMember(mobile, password);
        final LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.et_account)).setText(mobile);
        ((EditText) login.findViewById(R.id.et_password)).setText(password);
        login.findViewById(R.id.tv_login).performClick();
        // The reply comes on an OkHttp thread; LoginActivity finishes itself once it has handled
        // it.
        waitUntil(() -> login.isFinishing());
        // Takes the started MainActivity off Robolectric's list, so a test's own next() sees only
        // what it starts.
        next(login, MainActivity.class);
    }

    /** A request of the logged-in member straight to the server, as the app sends it (form POST with app/mod/act). */
    protected String post(String mod, String act, String... fields) throws IOException {
        // user_id and session_key come from the last stored user, so login() must have run; fields
        // are name, value pairs, e.g. ("a", "1") adds a=1.
        FormBody.Builder form = new FormBody.Builder().add("app", "ovapp").add("mod", mod).add("act", act)
                .add("user_id", Tools.getMemberId(ThisApplication.getInstance()))
                .add("session_key", Tools.getSessionKey(ThisApplication.getInstance()));
        for (int i = 0; i < fields.length; i += 2) {
            form.add(fields[i], fields[i + 1]);
        }
        Request request = new Request.Builder().url(server.url()).post(form.build()).build();
        // A separate client, not the app's, so requestsOnTheirWay never counts these; execute()
        // blocks until the reply.
        return new OkHttpClient().newCall(request).execute().body().string();
    }

    protected JsonObject lastOrder() {
        return new JsonParser().parse(server.dump()).getAsJsonObject().getAsJsonArray("orders").get(0).getAsJsonObject();
    }

    protected void addAddress(String name, String phone) throws Exception {
        post("my", "address_add", "addr[consignee]", name, "addr[contact]", phone,
                "addr[province]", "浙江省", "addr[area]", "杭州市", "addr[post_code]", "310000", "addr[detailed]", "文一路1号");
    }

    /** Adds to the server cart as the goods detail screen's add-to-cart does (new goods + "|" + cached cart). */
    protected void addToCart(String cartInfo) throws IOException {
        // ladder_price goes empty; success is read from the raw text "state":1.
        assertTrue(post("order", "sumbit_cart", "cart_info", cartInfo, "ladder_price", "").contains("\"state\":1"));
    }

    /**
     * Runs the main looper until the condition holds and none of the app's requests is still on its
     * way (replies arrive from OkHttp's threads, in no fixed order).
     */
    public static void waitUntil(Callable<Boolean> condition) throws Exception {
        // A 10 second limit, then the test fails.
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            // Checked before idling: a reply handled while idling can start another request, so a
            // chain of requests must fully end.
            boolean quiet = requestsOnTheirWay() == 0;
            shadowOf(Looper.getMainLooper()).idle();
            if (quiet && requestsOnTheirWay() == 0 && condition.call()) {
                return;
            }
            // Gives OkHttp's threads time to deliver.
            Thread.sleep(20);
        }
        fail("timed out");
    }

    /** Lets the replies still on their way be handled. */
    public static void settle() throws Exception {
        waitUntil(() -> true);
    }

    /** The dispatcher of the app's one OkHttp client (RequestCall.sClient), looked up once. */
    private static Dispatcher calls;

    protected static int requestsOnTheirWay() throws Exception {
        if (calls == null) {
            // The client is a private static field; it is read once and its dispatcher cached in
            // calls.
            Field client = RequestCall.class.getDeclaredField("sClient");
            client.setAccessible(true);
            calls = ((OkHttpClient) client.get(null)).dispatcher();
        }
        // Running plus queued: a queued call has not started yet but will still answer.
        return calls.runningCallsCount() + calls.queuedCallsCount();
    }

    /** Once the replies on their way are handled: the activity started last (Robolectric hands it back first), of the expected class. */
    public static Intent next(Activity from, Class<?> expected) throws Exception {
        settle();
        // Null when nothing was started, which fails on getComponent().
        Intent started = shadowOf(from).getNextStartedActivity();
        assertEquals(expected.getName(), started.getComponent().getClassName());
        return started;
    }

    /** Waits until the latest toast shows this text. */
    public static void toastSays(final String text) throws Exception {
        waitUntil(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    public static void type(Activity a, int id, String text) {
        ((TextView) a.findViewById(id)).setText(text);
    }

    public static void click(Activity a, int id) {
        a.findViewById(id).performClick();
    }

    /** The text of the TextView with this id inside an Activity or a View. */
    public static String text(Object in, int id) {
        View v = in instanceof Activity ? ((Activity) in).findViewById(id) : ((View) in).findViewById(id);
        return ((TextView) v).getText().toString();
    }

    /** The texts of all TextViews under a view, in order. */
    public static List<String> texts(View v) {
        List<String> out = new ArrayList<>();
        if (v instanceof TextView) {
            out.add(((TextView) v).getText().toString());
        } else if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                out.addAll(texts(((ViewGroup) v).getChildAt(i)));
            }
        }
        return out;
    }

    /** The texts of every row an AdapterView's adapter makes. */
    public static List<String> rows(AdapterView<?> list) {
        List<String> out = new ArrayList<>();
        Adapter adapter = list.getAdapter();
        // No adapter gives an empty list; a null convertView makes getView build a fresh row each
        // time.
        for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
            out.add(String.join(" ", texts(adapter.getView(i, null, list))));
        }
        return out;
    }
}
