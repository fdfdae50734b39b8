/*
 * Robolectric tests of library code around the activity: both HTTP requesters against a local JDK
 * HttpServer, HttpRequestTask's callback, the analytics payloads ParamsUtils builds, the
 * test-environment floating bar, and the FileProvider mapping. Each test gets a set-up AppActivity
 * and a fresh server on a free loopback port, and both are torn down afterwards.
 */
package com.dalrerio.mixsdk.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.net.Uri;
import android.support.v4.content.FileProvider;
import android.view.View;
import android.widget.TextView;

import cn.m4399.recharge.utils.a.http.ApacheHttpRequester;
import cn.m4399.recharge.utils.a.http.HttpRequester;
import cn.m4399.recharge.utils.a.http.UrlConnectionHttpRequester;
import cn.torvaro.msdzza.AppActivity;
import cn.torvaro.msdzza.AppTestRunner;

import com.dalrerio.mixsdk.analyse.sdk.EagleAnalyse;
import com.dalrerio.mixsdk.analyse.sdk.entity.ActiveEntity;
import com.dalrerio.mixsdk.analyse.sdk.entity.AnalyseEntity;
import com.dalrerio.mixsdk.analyse.sdk.utils.ParamsUtils;
import com.sun.net.httpserver.HttpServer;
import com.velverel.plugin.BaseUtil.HttpRequestTask;
import com.velverel.plugin.BaseUtil.TaskCallback;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowWindowManagerImpl;

@RunWith(AppTestRunner.class)
public class LibraryJobsTest {
    private ActivityController<AppActivity> app;
    private HttpServer server;
    private String base;

    @Before
    public void start() throws Exception {
        app = Robolectric.buildActivity(AppActivity.class).setup();
        // Port 0 lets the OS choose a free port, and backlog 0 takes the system default.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        // /echo answers what it got as JSON, /missing answers 404, /text answers no JSON.
        server.createContext("/", exchange -> {
            String path = exchange.getRequestURI().getPath();
            String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            // JSONObject.quote escapes the method, the Content-Type and the body, so the echo
            // stays valid JSON.
            String answer = path.equals("/text") ? "plain words" : "{\"method\":" + JSONObject.quote(exchange.getRequestMethod())
                    + ",\"type\":" + JSONObject.quote(exchange.getRequestHeaders().getFirst("Content-Type")) + ",\"body\":" + JSONObject.quote(body) + "}";
            byte[] bytes = answer.getBytes(StandardCharsets.UTF_8);
            // /missing gets a 404 with the same echo body; the length is sent up front as a fixed
            // Content-Length.
            exchange.sendResponseHeaders(path.equals("/missing") ? 404 : 200, bytes.length);
            // Closing the body stream completes the exchange.
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(bytes);
            }
        });
        server.start();
        // Built from the port that was actually bound.
        base = "http://127.0.0.1:" + server.getAddress().getPort();
    }

    @After
    public void stop() {
        // stop(0) closes at once without waiting for open exchanges.
        server.stop(0);
        app.pause().stop().destroy();
    }

    @Test
    public void requestersPostFormsAndGiveJsonBack() throws Exception {
        HttpRequester requester = HttpRequester.create();
        // create returns the URLConnection requester here; the loop then runs the same checks on
        // it and on the Apache one.
        assertTrue(requester instanceof UrlConnectionHttpRequester);
        for (HttpRequester each : new HttpRequester[]{requester, new ApacheHttpRequester()}) {
            JSONObject echo = each.requestJson(base + "/echo", Map.of("name", "a b&c"));
            assertEquals("POST", echo.getString("method"));
            assertEquals("application/x-www-form-urlencoded; charset=UTF-8", echo.getString("type"));
            // Form encoding trace: "a b&c" becomes a+b%26c, and each pair is followed by &, giving
            // name=a+b%26c&.
            assertEquals("name=a+b%26c&", echo.getString("body"));
            // getJson sends no body bytes.
            assertEquals("", each.getJson(base + "/echo").getString("body"));
            // A body that is not JSON gives null rather than an exception.
            assertNull(each.getJson(base + "/text"));
            // Each refused answer hands its connection back, so later requests don't wait for one.
            FutureTask<JSONObject> refused = new FutureTask<JSONObject>(() -> {
                each.requestJson(base + "/missing", Map.of("a", "1"));
                each.requestJson(base + "/missing", Map.of("a", "1"));
                return each.requestJson(base + "/missing", Map.of("a", "1"));
            });
            new Thread(refused).start();
            assertNull(refused.get(10, TimeUnit.SECONDS));
        }
    }

    private List<String> runTask(String url) throws Exception {
        final List<String> result = new ArrayList<String>();
        HttpRequestTask task = new HttpRequestTask(url, new TaskCallback() {
            public void onTaskCallback(boolean success, String body) {
                // Records the success flag and the body as one string, for example true {...}.
                result.add(success + " " + body);
            }
        });
        // Client id 7, func maya and the JSON's keys become form fields, alongside empty sid,
        // plat, lan and ext.
        task.setGenerateParams(7, "maya", new JSONObject().put("product", "gem60").put("uid", "u1"));
        task.execute();
        // Polls up to 500 times at 10 ms, about 5 s, idling the main looper so a callback posted
        // there can run. An empty list means no callback arrived.
        for (int i = 0; i < 500 && result.isEmpty(); i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(10);
        }
        return result;
    }

    @Test
    public void requestTaskPostsTheGenerateFieldsAndCallsBack() throws Exception {
        List<String> result = runTask(base + "/echo");
        assertTrue(result.get(0).startsWith("true "));
        // substring(5) drops the leading "true ".
        String body = new JSONObject(result.get(0).substring(5)).getString("body");
        for (String field : new String[]{"clientId=7", "func=maya", "product=gem60", "uid=u1", "sid=", "plat=", "lan=", "ext="}) {
            // Wrapping the body in & makes sid= match only an empty value. For example,
            // clientId=7&sid= becomes &clientId=7&sid=&, which contains &sid=&, while sid=9 would
            // not match.
            assertTrue(field, ("&" + body + "&").contains("&" + field + "&"));
        }
        // A 404 and a refused connection both report the same JSON reason through the failure
        // path.
        assertEquals(List.of("false {\"reason\":\"http error\"}"), runTask(base + "/missing"));
        // Binding and then closing a socket yields a loopback port that nothing is listening on.
        ServerSocket closed = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"));
        closed.close();
        assertEquals(List.of("false {\"reason\":\"http error\"}"), runTask("http://127.0.0.1:" + closed.getLocalPort() + "/"));
    }

    @Test
    public void analyticsPayloadsCarryTheHeadTheDeviceAndTheirOwnFields() throws Exception {
        // This is the shared singleton entity, so these values stay set for anything that runs
        // later in the same process.
        AnalyseEntity entity = EagleAnalyse.getInstance().getAnalyseEntity();
        entity.setAppid("app1");
        entity.setUserID("u1");
        entity.setOrderID("o1");
        entity.setRoleName("Hero");
        ActiveEntity active = new ActiveEntity();
        active.setCode("c1");
        ParamsUtils params = ParamsUtils.getInstance(app.get());
        // Indices: 0 install, 1 startup, 2 token, 3 active, 4 payment, 5 game event, 6 heartbeat.
        JSONObject[] payloads = {params.editInstallParams("install"), params.editStartupParams("startup"),
                params.editTokenParams("token"), params.editActiveParams("active", active), params.editPaymentParams("payment"),
                params.editGameEvent("event"), params.editHeartbeat("heartbeat")};
        for (JSONObject payload : payloads) {
            assertEquals("EagleAndroidSDK", payload.getString("who"));
            assertTrue(payload.getLong("when") > 0);
            JSONObject data = payload.getJSONObject("data");
            assertEquals("app1", data.getString("app_id"));
            assertEquals(app.get().getPackageName(), data.getString("game_bundle"));
            assertEquals("Msdzza", data.getString("game_name"));
            assertTrue(data.has("deviceid") && data.has("mac"));
        }
        assertEquals("payment", payloads[4].getString("what"));
        assertEquals("o1", payloads[4].getJSONObject("data").getString("order_id"));
        assertEquals("c1", payloads[3].getJSONObject("data").getString("code"));
        assertEquals("Hero", payloads[6].getJSONObject("data").getString("role_name"));
        // The heartbeat data reports event 5 even though the test never sets event.
        assertEquals(5, payloads[6].getJSONObject("data").getInt("event"));
        assertEquals("u1", payloads[1].getJSONObject("data").getString("userid"));

        // The build tags drive jbk: release-keys gives 0 and test-keys gives 1.
        ShadowBuild.setTags("release-keys");
        JSONObject device = new JSONObject(params.editSUIDParams());
        assertEquals("android", device.getString("os"));
        assertEquals(0, device.getInt("jbk"));
        assertTrue(device.has("uptime") && device.has("is_vbox"));
        ShadowBuild.setTags("test-keys");
        // Both calls made after the tag change report 1, so jbk is read each time a payload is
        // built rather than kept from the first call.
        assertEquals(1, new JSONObject(params.editSUIDParams()).getInt("jbk"));
        assertEquals(1, params.editInstallParams("install").getJSONObject("data").getInt("jbk"));
    }

    private List<View> windows() {
        // The views added through the activity's WindowManager, as the shadow records them.
        ShadowWindowManagerImpl windowManager = Shadow.extract(app.get().getWindowManager());
        return windowManager.getViews();
    }

    @Test
    public void testEnvironmentBarComesAndGoes() {
        int before = windows().size();
        // Opening the bar adds one window view, which sits at the index equal to the old count.
        TipsFloatUtil.getInstance().openTestEnvironment();
        assertEquals(before + 1, windows().size());
        TextView bar = (TextView) windows().get(before);
        assertTrue(bar.getText().toString().startsWith("当前为测试环境"));
        TipsFloatUtil.getInstance().removeFloatView();
        assertEquals(before, windows().size());
        // After removal, the overload taking a string adds no view.
        TipsFloatUtil.getInstance().openTestEnvironment("tips");
        assertEquals(before, windows().size());
    }

    @Test
    public void fileProviderGivesAContentUriThatReadsTheFile() throws Exception {
        File file = new File(app.get().getFilesDir(), "shared.txt");
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write("shared bytes".getBytes(StandardCharsets.UTF_8));
        }
        // The authority must match a provider declared for the app, or getUriForFile throws
        // IllegalArgumentException.
        Uri uri = FileProvider.getUriForFile(app.get(), "cn.torvaro.msdzza.m4399provider", file);
        assertEquals("content", uri.getScheme());
        try (InputStream in = app.get().getContentResolver().openInputStream(uri)) {
            assertEquals("shared bytes", new String(in.readAllBytes(), StandardCharsets.UTF_8));
        }
        // The content URI names no filesystem directory, only the provider's mapped path.
        assertFalse(uri.toString().contains(file.getParent()));
    }
}
