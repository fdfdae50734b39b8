/*
 * Shares images to Weixin through its open SDK and reports each outcome to a Lua callback as JSON
 * with ctype "share". On Create it reads the app id from the meta-data and creates and registers
 * the IWXAPI. sendCommand checks that the app is installed and registered, then, for a "share"
 * command that carries "image", runs shareImage on the UI thread. onResp turns an SDK response
 * code into success, fail or cancel, and Resume also reports cancel. Every result goes to the
 * handle that changeConfigs stored.
 */
package com.velverel.plugin;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.Log;

import com.velverel.plugin.WeiXinUtil.Util;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import org.cocos2dx.lib.Cocos2dxLuaJavaBridge;
import org.json.JSONException;
import org.json.JSONObject;

public class PluginWeiXin implements InterfacePlugin
{
	private IWXAPI api;
	private int luaCallback = 0;
	private String appId = null;
	/**
	 * Read at construction, so the main activity must already be set in PluginUtils.
	 */
	private Activity mContext = PluginUtils.getInstance().getMainActivity();
	
	/**
	 * Edge length in pixels of the square thumbnail attached to a shared image.
	 */
	private static final int THUMB_SIZE = 100;

	/**
	 * Shares go to the timeline scene; nothing here changes it.
	 */
	private int mTargetScene = SendMessageToWX.Req.WXSceneTimeline;

	private static final int WX_SHARE = 0;
	
	/**
	 * Result of registerApp; while it is false, sendCommand tries registering again.
	 */
	private boolean wxRegistered = false;
	
	private String buildTransaction(String type)
	{
		// The type is followed by the current millisecond time, so two requests of the same type
		// in the same millisecond get equal ids.
		return (type == null) ? String.valueOf(System.currentTimeMillis())
				: type + System.currentTimeMillis();
	}
	
	private void shareImage(JSONObject param)
	{
		try
		{
			// "image" names the picture to share, which Util.getSDCardImg loads as a Bitmap.
			String rawImg = param.getString("image");
			Bitmap tempPic = Util.getSDCardImg(rawImg);
			
			WXImageObject imageObj = new WXImageObject(tempPic);
			WXMediaMessage msg = new WXMediaMessage();
			msg.mediaObject = imageObj;

			// Both the image object and the thumbnail are built from tempPic before it is
			// recycled. Recycling earlier would leave them reading a freed bitmap.
			Bitmap thumbImg = Bitmap.createScaledBitmap(tempPic, THUMB_SIZE, THUMB_SIZE, true);
			tempPic.recycle();
			msg.thumbData = Util.bmpToByteArray(thumbImg, true);

			SendMessageToWX.Req req = new SendMessageToWX.Req();
			req.transaction = buildTransaction("img");
			req.message = msg;
			req.scene = mTargetScene;
			// A false return is reported as fail at once. Otherwise the outcome arrives later
			// through onResp.
			if(!api.sendReq(req))
			{
				PluginUtils.onPluginResultAsync(luaCallback, "{\"ctype\":\"share\",\"result\":\"fail\"}");
			}
			Log.e("PluginWeiXin","shareImage");
		}
		catch (JSONException e)
		{
			e.printStackTrace();
		}
	}


	@Override
	public void changeConfigs(int callback, JSONObject param)
	{
		// The previous Lua function is released before the new one is kept.
		if(luaCallback != 0)
			Cocos2dxLuaJavaBridge.releaseLuaFunction(luaCallback);
		luaCallback = callback;
	}
	
	public IWXAPI getWxAPI(Context context)
    {
        // The API is created and registered only once. The registration result is kept so
        // sendCommand can retry it.
        if(api == null)
        {
            api = WXAPIFactory.createWXAPI(context, appId, true);
            wxRegistered = api.registerApp(appId);
        }

        return api;
    }

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data)
	{

	}

	@Override
	public void onLifeCycle(ActivityLifeCycle LC, Bundle param)
	{
		switch (LC)
		{
		case Create:
			// A null appId guards against repeated Create. WEIXIN_APP_ID must be present in the
			// meta-data.
			if(appId == null)
			{
				
				ApplicationInfo info = null;
				try
				{
					info = mContext.getPackageManager().getApplicationInfo(mContext.getPackageName(), PackageManager.GET_META_DATA);
				}
				catch (PackageManager.NameNotFoundException e1)
				{
					e1.printStackTrace();
				}
				// appId must be set before getWxAPI, because createWXAPI and registerApp both use
				// it.
				appId = info.metaData.getString("WEIXIN_APP_ID");
	            
				getWxAPI(mContext);
			}
			break;
		case Resume:
			// Each resume reports "cancel", including the return from the Weixin app; nothing is
			// sent while luaCallback is 0.
			PluginUtils.onPluginResultAsync(luaCallback, "{\"ctype\":\"share\",\"result\":\"cancel\"}");
			break;
		case Pause:
			break;
		case Destroy:
			break;
		default:
			break;
		}

	}
	
	public void onResp(BaseResp resp)
	{
		// ERR_OK maps to success and ERR_USER_CANCEL to cancel; every other code, listed or not,
		// maps to fail.
		switch (resp.errCode)
		{
		case BaseResp.ErrCode.ERR_OK:
			// 1.成功回调 {result="success"}
			PluginUtils.onPluginResultAsync(luaCallback, "{\"ctype\":\"share\",\"result\":\"success\"}");
			break;
		case BaseResp.ErrCode.ERR_AUTH_DENIED:
			// 2.失败回调 {result="fail"}
			PluginUtils.onPluginResultAsync(luaCallback, "{\"ctype\":\"share\",\"result\":\"fail\"}");
			break;
		case BaseResp.ErrCode.ERR_UNSUPPORT:
			// 3.失败回调 {result="fail"}
			PluginUtils.onPluginResultAsync(luaCallback, "{\"ctype\":\"share\",\"result\":\"fail\"}");
			break;
		case BaseResp.ErrCode.ERR_USER_CANCEL :
			PluginUtils.onPluginResultAsync(luaCallback, "{\"ctype\":\"share\",\"result\":\"cancel\"}");
			break;
		default:
			PluginUtils.onPluginResultAsync(luaCallback, "{\"ctype\":\"share\",\"result\":\"fail\"}");
			break;
		}
	}

	@Override
	public void sendCommand(String cmd, final JSONObject param)
	{
		// This uses the api made on Create. Both a missing app and a failed registration are
		// reported as "NeedInstall", whatever the command.
		if(!api.isWXAppInstalled())
		{
			PluginUtils.onPluginResultAsync(luaCallback, "{\"ctype\":\"share\",\"result\":\"NeedInstall\"}");
			return ;
		}
		
		if(!wxRegistered)
        {
            wxRegistered = api.registerApp(appId);
            if(!wxRegistered)
            {
            	PluginUtils.onPluginResultAsync(luaCallback, "{\"ctype\":\"share\",\"result\":\"NeedInstall\"}");
                return ;
            }
        }
		// Only "share" with an "image" field does anything; other commands return without a
		// report.
		if(cmd.equals("share"))
		{
			if (param.has("image"))
			{
				// shareImage runs on the UI thread, and param is final so the Runnable can capture
				// it.
				mContext.runOnUiThread(new Runnable()
				{
					
					@Override
					public void run()
					{
						shareImage(param);
					}
				});
			}
		}
	}

}
