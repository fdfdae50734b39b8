package cn.torvaro.msdzza;

import org.cocos2dx.lib.Cocos2dxLuaJavaBridge;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

/**
 * The start: launches AppActivity as Android does, prints what it shows the game, and closes it.
 */
@RunWith(AppTestRunner.class)
public class Launch {
    @Test
    public void run() {
        ActivityController<AppActivity> app = Robolectric.buildActivity(AppActivity.class).setup();
        ShadowLooper.idleMainLooper();
        System.out.println("device info: " + AppActivity.getDeviceInfo());
        System.out.println("to Lua: " + Cocos2dxLuaJavaBridge.calls);
        app.pause().stop().destroy();
    }
}
