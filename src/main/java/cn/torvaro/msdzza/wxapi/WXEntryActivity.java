package cn.torvaro.msdzza.wxapi;

import android.app.Activity;
import android.os.Bundle;

import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.velverel.plugin.PluginUtils;
import com.velverel.plugin.PluginWeiXin;

/**
 * WeChat hands a share's result to <package>.wxapi.WXEntryActivity. This passes it on to the
 * loaded PluginWeiXin, which tells Lua, and closes.
 */
public class WXEntryActivity extends Activity implements IWXAPIEventHandler {
    private PluginWeiXin plugin = (PluginWeiXin) PluginUtils.getInstance().getPluginByName("com/velverel/plugin/PluginWeiXin");

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        plugin.getWxAPI(this).handleIntent(getIntent(), this);
        finish();
    }

    @Override
    public void onReq(BaseReq req) {
    }

    @Override
    public void onResp(BaseResp resp) {
        plugin.onResp(resp);
    }
}
