/*
 * Robolectric tests for the WeChat share and TalkingData analytics plugins, reached through
 * PluginUtils' Lua bridge. launch clears the recorded analytics events, starts AppActivity and
 * configures PluginWeiXin with callback 31, then idles the looper and clears Lua calls. A share
 * result travels from the WeChat SDK's MMessageActV2 channel into WXEntryActivity and from there
 * to Lua. Analytics calls are checked as an ordered list of strings in TalkingDataGA.events.
 */
package com.velverel.plugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;

import cn.torvaro.msdzza.AppActivity;
import cn.torvaro.msdzza.AppTestRunner;
import cn.torvaro.msdzza.wxapi.WXEntryActivity;

import com.tencent.mm.opensdk.channel.MMessageActV2;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tendcloud.tenddata.TalkingDataGA;

import java.util.List;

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
public class PluginWeiXinTalkingDataTest {
    private ActivityController<AppActivity> app;

    @Before
    public void launch() {
        // Cleared before the activity starts, because starting it records the init event that the
        // analytics test expects at index 0.
        TalkingDataGA.events.clear();
        app = Robolectric.buildActivity(AppActivity.class).setup();
        PluginUtils.luaChangeConfigs("PluginWeiXin", 31, "{}");
        ShadowLooper.idleMainLooper();
        Cocos2dxLuaJavaBridge.calls.clear();
    }

    @After
    public void close() {
        if (!app.get().isDestroyed()) {
            app.pause().stop().destroy();
        }
    }

    /** Sends a share result the way WeChat does, with the SDK's own channel, and lets WXEntryActivity take it. */
    private List<String> wechatAnswers(int errCode) {
        SendMessageToWX.Resp resp = new SendMessageToWX.Resp();
        resp.errCode = errCode;
        Bundle bundle = new Bundle();
        // The response is serialised into the bundle as the WeChat app would send it, together
        // with the token entry.
        resp.toBundle(bundle);
        bundle.putString("wx_token_key", "com.tencent.mm.openapi.token");
        MMessageActV2.Args args = new MMessageActV2.Args();
        args.targetPkgName = app.get().getPackageName();
        args.bundle = bundle;
        MMessageActV2.send(app.get(), args);
        // send starts an activity; Robolectric records its intent instead of running it, and that
        // intent is handed to a fresh WXEntryActivity.
        Intent delivered = shadowOf(app.get()).getNextStartedActivity();
        // Cleared here so the returned list holds only the answer to this result.
        Cocos2dxLuaJavaBridge.calls.clear();
        // WXEntryActivity finishes itself once it has passed the result on.
        assertTrue(Robolectric.buildActivity(WXEntryActivity.class, delivered).setup().get().isFinishing());
        ShadowLooper.idleMainLooper();
        // Returns the live list, so callers must assert before the next clear.
        return Cocos2dxLuaJavaBridge.calls;
    }

    private static String lua(String result) {
        return "call 31 {\"ctype\":\"share\",\"result\":\"" + result + "\"}";
    }

    @Test
    public void shareNeedsWeChatAndItsResultReachesLuaThroughWXEntryActivity() throws Exception {
        PluginUtils.luaSendCommand("PluginWeiXin", "share", new JSONObject().put("image", "/sdcard/shot.png").toString());
        ShadowLooper.idleMainLooper();
        // WeChat is not installed under Robolectric, so sharing answers NeedInstall.
        assertEquals(List.of(lua("NeedInstall")), Cocos2dxLuaJavaBridge.calls);

        // OK maps to success, user cancel to cancel, and other errors such as auth denied to fail.
        assertEquals(List.of(lua("success")), wechatAnswers(BaseResp.ErrCode.ERR_OK));
        assertEquals(List.of(lua("cancel")), wechatAnswers(BaseResp.ErrCode.ERR_USER_CANCEL));
        assertEquals(List.of(lua("fail")), wechatAnswers(BaseResp.ErrCode.ERR_AUTH_DENIED));

        Cocos2dxLuaJavaBridge.calls.clear();
        app.pause().resume();
        ShadowLooper.idleMainLooper();
        // A pause and resume alone makes the plugin answer cancel once.
        assertEquals(List.of(lua("cancel")), Cocos2dxLuaJavaBridge.calls);
    }

    private static void stat(JSONObject param) {
        PluginUtils.luaSendCommand("PluginTalkingData", "stat", param.toString());
    }

    @Test
    public void analyticsStartsFromTheManifestAndReportsEachStat() throws Exception {
        // Index 0 is init with the app id and channel read from the manifest.
        assertEquals("init TD_APP_ID_PLACEHOLDER TD_CHANNEL_PLACEHOLDER", TalkingDataGA.events.get(0));
        // Pausing and resuming adds pause and resume after the resume recorded at launch.
        app.pause().resume();
        stat(new JSONObject().put("ctype", "userinfo").put("uid", "u7").put("sid", "s2").put("channel", "google").put("level", 3));
        // The account and server stay u7 and s2; only the new level, 4, is recorded.
        stat(new JSONObject().put("ctype", "userinfo").put("uid", "u8").put("sid", "s9").put("channel", "weixin").put("level", 4));
        // The reward number is reported as a double: 50 becomes 50.0.
        stat(new JSONObject().put("ctype", "reward").put("number", 50).put("reason", "quest"));
        stat(new JSONObject().put("ctype", "cost").put("item", "sword").put("amount", 2).put("number", 9.5));
        stat(new JSONObject().put("ctype", "use").put("item", "potion").put("number", 3));
        stat(new JSONObject().put("ctype", "task").put("taskType", "begin").put("missionId", "m1"));
        // finish is recorded as completed, and fail as failed together with its cause.
        stat(new JSONObject().put("ctype", "task").put("taskType", "finish").put("missionId", "m1"));
        stat(new JSONObject().put("ctype", "task").put("taskType", "fail").put("missionId", "m2").put("cause", "died"));
        // Custom event params reach TalkingData as a map, printed {page=shop}.
        stat(new JSONObject().put("ctype", "custom").put("eventId", "open").put("params", new JSONObject().put("page", "shop")));
        // An unknown ctype records nothing, so the list ends with the custom event.
        stat(new JSONObject().put("ctype", "weather"));
        assertEquals(List.of("resume", "pause", "resume", "account u7", "server u7 s2", "type u7 TYPE3", "level u7 3", "level u7 4",
                "reward 50.0 quest", "purchase sword 2 9.5", "use potion 3", "mission begin m1", "mission completed m1",
                "mission failed m2 died", "event open {page=shop}"), TalkingDataGA.events.subList(1, TalkingDataGA.events.size()));
    }
}
