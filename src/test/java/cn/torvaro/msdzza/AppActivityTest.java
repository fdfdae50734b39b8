package cn.torvaro.msdzza;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.velverel.plugin.PluginMaya;
import com.velverel.plugin.PluginTalkingData;
import com.velverel.plugin.PluginUtils;
import com.velverel.plugin.PluginWeiXin;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

@RunWith(AppTestRunner.class)
public class AppActivityTest {

    @Test
    public void launchFillsDeviceInfoAndCreatesThePlugins() throws Exception {
        ActivityController<AppActivity> controller = Robolectric.buildActivity(AppActivity.class).setup();
        JSONObject info = new JSONObject(AppActivity.getDeviceInfo());
        assertEquals("android", info.getString("platform"));
        assertEquals("Msdzza", info.getString("name"));
        assertEquals(AppActivity.getDeviceId_2(), info.getString("deviceId"));
        assertNotNull(AppActivity.getDeviceId_2());
        PluginUtils utils = PluginUtils.getInstance();
        assertTrue(utils.getPluginByName("com/velverel/plugin/PluginMaya") instanceof PluginMaya);
        assertTrue(utils.getPluginByName("com/velverel/plugin/PluginWeiXin") instanceof PluginWeiXin);
        assertTrue(utils.getPluginByName("com/velverel/plugin/PluginTalkingData") instanceof PluginTalkingData);
        assertSame(controller.get(), utils.getMainActivity());
        controller.pause().stop().destroy();
    }
}
