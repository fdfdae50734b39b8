/*
 * Robolectric tests that drive the PluginMaya plugin only through PluginUtils' Lua bridge, against
 * the EaglePlatform stub and a local PayServer. Before each test, launch resets the shared SDK
 * singleton, builds AppActivity, starts a PayServer that sells gem60 for 6, and configures
 * PluginMaya with the server's URLs. It then runs the main looper and clears the recorded Lua
 * calls, so each test sees only its own answers. Answers to Lua are queued on the main looper and
 * land as strings in Cocos2dxLuaJavaBridge.calls, so tests either idle the looper or poll with
 * awaitLua.
 */
package com.velverel.plugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import cn.torvaro.msdzza.AppActivity;
import cn.torvaro.msdzza.AppActivityTest;
import cn.torvaro.msdzza.AppTestRunner;

import com.dalrerio.mixsdk.sdk.PayParams;
import com.dalrerio.mixsdk.sdk.UserExtraData;
import com.dalrerio.mixsdk.sdk.platform.EaglePlatform;
import com.dalrerio.mixsdk.sdk.verify.EagleToken;

import gameserver.PayServer;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.cocos2dx.lib.Cocos2dxLuaJavaBridge;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

@RunWith(AppTestRunner.class)
public class PluginMayaTest {
    /**
     * Lua callback handle given with the config; every expected answer starts with "call 11".
     */
    private static final int CB = 11;
    /**
     * A process-wide singleton, so account and pay status carry over between tests unless launch
     * resets them.
     */
    private final EaglePlatform sdk = EaglePlatform.getInstance();
    private ActivityController<AppActivity> app;
    private PayServer server;

    @Before
    public void launch() throws Exception {
        sdk.setAccount(null);
        // Restores the stub's unpaid status, because the purchase test switches it to 10.
        sdk.setPayStatus(11);
        app = Robolectric.buildActivity(AppActivity.class).setup();
        // Only gem60 is known to the server; its price 6 reappears in PayParams, and any other
        // product such as gem999 gets no order.
        server = new PayServer(Map.of("gem60", 6));
        server.start();
        PluginUtils.luaChangeConfigs("PluginMaya", CB, new JSONObject().put("generateUrl", server.getGenerateUrl())
                .put("verifyUrl", server.getVerifyUrl()).put("clientId", 7).toString());
        // Idle before clearing so the answer to this config is not counted by any test.
        ShadowLooper.idleMainLooper();
        Cocos2dxLuaJavaBridge.calls.clear();
    }

    @After
    public void close() {
        server.stop();
        // Guards against tearing down an activity a test has already destroyed.
        if (!app.get().isDestroyed()) {
            app.pause().stop().destroy();
        }
    }

    private static String lua(String ctype, String result) {
        // For example, lua("logout", "success") gives call 11
        // {"ctype":"logout","result":"success","delay":1}; only logout answers carry the delay
        // field.
        return "call " + CB + " {\"ctype\":\"" + ctype + "\",\"result\":\"" + result + "\"" + ("logout".equals(ctype) ? ",\"delay\":1}" : "}");
    }

    /**
     * Waits up to 40 s (a paid order is polled for 30 s) for Lua to have been called count times,
     * running the GL (main) thread meanwhile.
     */
    private List<String> awaitLua(int count) throws InterruptedException {
        for (int i = 0; i < 2000 && Cocos2dxLuaJavaBridge.calls.size() < count; i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(20);
        }
        // Returns a copy, so later clears don't change what the caller asserts on; if fewer
        // answers arrived in time, the short list makes the assertion fail.
        return new ArrayList<String>(Cocos2dxLuaJavaBridge.calls);
    }

    @Test
    public void bridgeConfiguresAndCommandsTheLoadedPluginAndAnswersOnTheGlThread() throws Exception {
        PluginUtils.luaSendCommand("PluginMaya", "logout", "{}");
        // Still empty right after the command, which shows the answer is posted to the main looper
        // rather than delivered inline.
        assertTrue(Cocos2dxLuaJavaBridge.calls.isEmpty());
        ShadowLooper.idleMainLooper();
        assertEquals(List.of(lua("logout", "success")), Cocos2dxLuaJavaBridge.calls);
        assertTrue(sdk.calls.contains("logout"));

        Cocos2dxLuaJavaBridge.calls.clear();
        // Bad inputs: an unknown result id, an unknown plugin, broken JSON in a config and in a
        // command. Only the two config failures answer Lua, each with "release" and its callback;
        // the bad commands produce nothing and never reach the SDK's login.
        PluginUtils.onPluginResultAsync(0, "{}");
        PluginUtils.luaChangeConfigs("PluginNowhere", 21, "{}");
        PluginUtils.luaChangeConfigs("PluginMaya", 22, "{not json");
        PluginUtils.luaSendCommand("PluginNowhere", "login", "{}");
        PluginUtils.luaSendCommand("PluginMaya", "login", "{not json");
        ShadowLooper.idleMainLooper();
        assertEquals(List.of("release 21", "release 22"), Cocos2dxLuaJavaBridge.calls);
        assertFalse(sdk.calls.contains("login"));
    }

    @Test
    public void removePluginByNameDestroysOnlyPluginsOutsideTheLifecycle() {
        PluginUtils utils = PluginUtils.getInstance();
        // Slash-separated class name of the recording plugin from AppActivityTest.
        String name = "cn/torvaro/msdzza/AppActivityTest$RecordingPlugin";
        AppActivityTest.RecordingPlugin loose = (AppActivityTest.RecordingPlugin) utils.getPluginByName(name);
        InterfacePlugin maya = utils.getPluginByName("com/velverel/plugin/PluginMaya");
        // Removing the loose plugin destroys it, so the next lookup creates a new instance.
        // PluginMaya, which is tied to the activity lifecycle, stays the same instance.
        utils.removePluginByName(name);
        utils.removePluginByName("com/velverel/plugin/PluginMaya");
        assertEquals(List.of("Destroy"), loose.seen);
        assertNotSame(loose, utils.getPluginByName(name));
        assertSame(maya, utils.getPluginByName("com/velverel/plugin/PluginMaya"));
    }

    @Test
    public void loginAnswersLuaWithTheSdkAccount() throws Exception {
        PluginUtils.luaSendCommand("PluginMaya", "login", "{}");
        // With no account, login first answers autoCancel and then fail, from the stub's
        // onLoginFail.
        assertEquals(List.of(lua("login", "autoCancel"), lua("login", "fail")), awaitLua(2));

        Cocos2dxLuaJavaBridge.calls.clear();
        sdk.setAccount("u42");
        PluginUtils.luaSendCommand("PluginMaya", "login", "{}");
        // With an account set, the success answer also carries its id, here u42.
        assertEquals(List.of(lua("login", "autoCancel"), "call " + CB + " {\"ctype\":\"login\",\"result\":\"success\",\"id\":\"u42\"}"), awaitLua(2));
    }

    @Test
    public void unrequestedLoginsAndSwitchesAreHeldForTheNextLogin() throws Exception {
        PluginMaya maya = (PluginMaya) PluginUtils.getInstance().getPluginByName("com/velverel/plugin/PluginMaya");
        // An unrequested login (status 4, as the stub reports success) makes Lua log out, and the
        // token is held.
        maya.onLoginResult(4, new EagleToken("u1"));
        assertEquals(List.of(lua("logout", "success")), awaitLua(1));
        PluginUtils.luaSendCommand("PluginMaya", "login", "{}");
        // Index 1 skips the first answer; the held u1 comes back without a new SDK login.
        assertEquals("call " + CB + " {\"ctype\":\"login\",\"result\":\"success\",\"id\":\"u1\"}", awaitLua(2).get(1));
        assertFalse(sdk.calls.contains("login"));

        Cocos2dxLuaJavaBridge.calls.clear();
        sdk.setAccount("u2");
        // A switch works the same way: Lua is told to log out and u2 waits for the next login.
        maya.onEagleSwitchLogin();
        assertEquals(List.of(lua("logout", "success")), awaitLua(1));
        PluginUtils.luaSendCommand("PluginMaya", "login", "{}");
        assertEquals("call " + CB + " {\"ctype\":\"login\",\"result\":\"success\",\"id\":\"u2\"}", awaitLua(2).get(1));

        PluginUtils.luaSendCommand("PluginMaya", "exit", "{}");
        // The stub's exitSDK finishes the activity the platform was initialised with.
        assertTrue(app.get().isFinishing());
    }

    /**
     * Sends a full purchase request. The product picks the server's order and price; extension
     * "abc" is later prefixed to the order id.
     */
    private void buy(String product) throws Exception {
        PluginUtils.luaSendCommand("PluginMaya", "luaBuyProduct", new JSONObject().put("product", product)
                .put("productIdx", "1").put("uid", "r9").put("sid", "s1").put("plat", "android").put("lan", "en")
                .put("ext", "x").put("roleName", "Hero").put("roleLevel", 3).put("serverName", "One")
                .put("productName", "Gems").put("productDesc", "60 gems").put("buyNum", 1).put("vip", "0")
                .put("extension", "abc").put("ratio", 10).toString());
    }

    @Test
    public void purchaseTakesTheServerOrderToTheSdkAndPollsItWhenPaid() throws Exception {
        buy("gem60");
        // Pay status 11 makes the SDK report the order as unpaid, which reaches Lua as fail.
        assertEquals(List.of(lua("pay", "fail")), awaitLua(1));
        PayParams paid = sdk.getLastPayParams();
        assertEquals(6, paid.getPrice());
        assertEquals("gem60", paid.getProductId());
        // The extension becomes "abc-" followed by the game order id, e.g. "abc-<order>".
        assertEquals("abc-" + paid.getGameOrderID(), paid.getExtension());
        // The SDK is told to notify the same verify URL the plugin was configured with.
        assertEquals(server.getVerifyUrl(), paid.getPayNotifyUrl());

        Cocos2dxLuaJavaBridge.calls.clear();
        // Status 10 counts as paid; the order is then confirmed by polling the server and answered
        // as success.
        sdk.setPayStatus(10);
        buy("gem60");
        assertEquals(List.of(lua("pay", "success")), awaitLua(1));
        // Each purchase builds its own PayParams.
        assertNotSame(paid, sdk.getLastPayParams());

        // An order the server never confirms is polled for a while, then ends as a failure.
        Cocos2dxLuaJavaBridge.calls.clear();
        PluginMaya maya = (PluginMaya) PluginUtils.getInstance().getPluginByName("com/velverel/plugin/PluginMaya");
        // Called directly with an ext the server never issued, so polling can't confirm it.
        maya.onEaglePay(new JSONObject().put("buyNum", 1).put("price", 6).put("productID", "gem60").put("productName", "Gems")
                .put("productDesc", "60 gems").put("vip", "0").put("ext", "unissued"));
        assertEquals(List.of(lua("pay", "fail")), awaitLua(1));
    }

    @Test
    public void purchaseOfAnUnknownProductIsANetworkFailure() throws Exception {
        PayParams before = sdk.getLastPayParams();
        buy("gem999");
        // The server gives no order for gem999, so Lua gets network and the SDK's pay is never
        // called, leaving the last params unchanged.
        assertEquals(List.of(lua("pay", "network")), awaitLua(1));
        assertSame(before, sdk.getLastPayParams());
    }

    private static void stat(String eventId, JSONObject params) throws Exception {
        PluginUtils.luaSendCommand("PluginMaya", "stat", new JSONObject().put("eventId", eventId).put("params", params).toString());
    }

    private static JSONObject role() throws Exception {
        // serverId "s12-3" keeps only its digits, giving server ID 123.
        return new JSONObject().put("roleId", "r9").put("moneyNum", 100).put("roleCreateTime", 1L).put("roleLevel", 5)
                .put("roleLevelUpTime", 2L).put("serverId", "s12-3").put("serverName", "One");
    }

    @Test
    public void roleDataReachesTheSdkWithItsDataTypeAndServerDigits() throws Exception {
        stat("levelUp", role().put("roleName", "Hero"));
        UserExtraData data = sdk.getLastExtraData();
        // levelUp is submitted with data type 4.
        assertEquals(4, data.getDataType());
        assertEquals(123, data.getServerID());
        assertEquals("Hero", data.getRoleName());

        stat("enterGame", role().put("roleName", ""));
        // An empty roleName falls back to the roleId r9.
        assertEquals("r9", sdk.getLastExtraData().getRoleName());
        stat("createRole", role());
        // createRole maps to data type 2, and with no roleName the roleId is used again.
        assertEquals(2, sdk.getLastExtraData().getDataType());
        assertEquals("r9", sdk.getLastExtraData().getRoleName());

        data = sdk.getLastExtraData();
        stat("openShop", role());
        PluginUtils.luaSendCommand("PluginMaya", "stat", new JSONObject().put("ctype", "custom").put("eventId", "levelUp").put("params", role()).toString());
        // Neither openShop nor a stat with ctype custom submits role data, so the last submitted
        // object is still the same one.
        assertSame(data, sdk.getLastExtraData());
    }
}
