/*
 * Forwards game statistics from Lua to the TalkingData game analytics SDK. sendCommand acts only
 * on the "stat" command and picks a handler by the JSON "ctype" field; each handler reads its
 * fields and makes one SDK call, and any JSONException is printed and swallowed, so a bad message
 * is dropped. onLifeCycle initializes the SDK once on Create from the application's meta-data and
 * passes on Resume and Pause. setUserInfos creates the account on its first call and keeps it in
 * mAccount; later calls only update the level.
 */
package com.velverel.plugin;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.velverel.plugin.helper.MoYuLog;
import com.tendcloud.tenddata.TDGAAccount;
import com.tendcloud.tenddata.TDGAItem;
import com.tendcloud.tenddata.TDGAMission;
import com.tendcloud.tenddata.TDGAVirtualCurrency;
import com.tendcloud.tenddata.TalkingDataGA;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.cocos2dx.lib.Cocos2dxLuaJavaBridge;
import org.json.JSONException;
import org.json.JSONObject;

public class PluginTalkingData implements InterfacePlugin
{
	/**
	 * Set on the first Create so that further Create events do not initialize the SDK again.
	 */
	private boolean 		inited = false;
	private TDGAAccount 	mAccount = null;
	/**
	 * Lua function handle stored by changeConfigs; 0 means none is held.
	 */
	private int				luaCallback = 0;
	/**
	 * Read when the plugin is constructed; PluginUtils.onCreate stores the activity before it
	 * creates the life-cycle plugins, so plugins made there see it.
	 */
	private Activity		mContext = PluginUtils.getInstance().getMainActivity();
	
	
	@Override
	public void changeConfigs(int callback, JSONObject param)
	{
		// The previous Lua function is released before the new handle replaces it, so the bridge
		// does not keep a handle that nothing can reach.
		if(luaCallback != 0)
			Cocos2dxLuaJavaBridge.releaseLuaFunction(luaCallback);
		luaCallback = callback;
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		
	}

	/**
	 * The price comes from the "number" key and the count from "amount":
	 * {"item":"sword","amount":2,"number":9.9} becomes onPurchase("sword", 2, 9.9). If any key is
	 * missing, nothing is sent.
	 */
	public void onCost(JSONObject json)
	{
		try
		{
			String item = json.getString("item");
			int amount = json.getInt("amount");
			double price = json.getDouble("number");
			
			TDGAItem.onPurchase(item, amount, price);
		}
		catch (JSONException e1)
		{
			e1.printStackTrace();
		}
	}

	public void onEvent(JSONObject json)
	{
		String id = null;
		Map<String, Object> dic = null;
		// The two reads are kept in separate try blocks so that a missing "params" object still
		// lets the event go out.
		try
		{
			id = json.getString("eventId");
		}
		catch (JSONException e1)
		{
			e1.printStackTrace();
		}
		try
		{
			// The map is created before "params" is read, so when "params" is absent the event is
			// sent with an empty map. When "eventId" is absent, id stays null and nothing is sent.
			dic = new HashMap<String, Object>();
			JSONObject extraParams = json.getJSONObject("params");
			Iterator<String> iter = extraParams.keys();
			while (iter.hasNext())
			{
				String key = iter.next();
				Object value = extraParams.get(key);
				dic.put(key, value);
			}
		}
		catch (JSONException e1)
		{
			e1.printStackTrace();
		}
		
		if(id != null)
			TalkingDataGA.onEvent(id, dic);
	}

	public void onGameTask(JSONObject json)
	{
		try
		{
			String taskId = null;
			// "taskType" picks begin, finish or fail, and any other value does nothing.
			// "missionId" is read with optString, so a missing id becomes "" instead of throwing.
			// Only "fail" needs "cause".
			String taskName = json.getString("taskType");
			if(taskName.equals("begin"))
			{
				taskId = json.optString("missionId");
				TDGAMission.onBegin(taskId);
			}
			else if(taskName.equals("finish"))
			{
				taskId = json.optString("missionId");
				TDGAMission.onCompleted(taskId);
			}
			else if(taskName.equals("fail"))
			{
				taskId = json.optString("missionId");
				String cause = json.getString("cause");
				TDGAMission.onFailed(taskId, cause);
			}
		}
		catch (JSONException e)
		{
			e.printStackTrace();
		}
	}

	@Override
	public void onLifeCycle(ActivityLifeCycle LC, Bundle param)
	{
		switch (LC)
		{
		case Create:			
			if(!this.inited)
			{
				this.inited	= true;
				ApplicationInfo info = null;
				try
				{
					info = mContext.getPackageManager().getApplicationInfo(mContext.getPackageName(), PackageManager.GET_META_DATA);
				}
				catch (PackageManager.NameNotFoundException e1)
				{
					e1.printStackTrace();
				}
				// TD_APP_ID and TD_APP_CHANNEL are read from the application meta-data in the
				// manifest.
				String appid = info.metaData.getString("TD_APP_ID");
				String channel = info.metaData.getString("TD_APP_CHANNEL");
				TalkingDataGA.init(mContext, appid, channel);
			}
			break;
		case Resume:
			TalkingDataGA.onResume(mContext);
			break;
		case Pause:
			TalkingDataGA.onPause(mContext);
			break;
		case Destroy:
			break;
		default:
			break;
		}

	}

	public void onReward(JSONObject json)
	{
		try
		{
			// "number" is the amount of virtual currency granted and "reason" is its source.
			double gold = json.getDouble("number");
			String reason = json.getString("reason");
			
			TDGAVirtualCurrency.onReward(gold, reason);
		}
		catch (JSONException e)
		{
			e.printStackTrace();
		}
	}

	public void onUse(JSONObject json)
	{
		try
		{
			String item = json.getString("item");
			// Unlike onCost, the item count here is read from "number".
			int amount = json.getInt("number");
			
			TDGAItem.onUse(item, amount);
		}
		catch (JSONException e)
		{
			e.printStackTrace();
		}
	}

	@Override
	public void sendCommand(String cmd, JSONObject param)
	{
		MoYuLog.i("sendCommand:" + cmd + param);

		// Any command other than "stat", and any ctype not listed below, is ignored.
		if (cmd.equals("stat"))
		{
			try
			{
				String ctype = param.getString("ctype");
				if (ctype != null)
				{
					if (ctype.equals("userinfo"))
					{
						setUserInfos(param);
					}
					else if (ctype.equals("reward"))
					{
						onReward(param);
					}
					else if (ctype.equals("cost"))
					{
						onCost(param);
					}
					else if (ctype.equals("use"))
					{
						onUse(param);
					}
					else if (ctype.equals("task"))
					{
						onGameTask(param);
					}
					else if (ctype.equals("custom"))
					{
						onEvent(param);
					}
				}
			}
			catch (JSONException e)
			{
				e.printStackTrace();
			}
		}
	}

	public void setUserInfos(JSONObject msg)
	{
		String pid = null;
		String sid = null;
		// The defaults stay in effect for the fields that are not reached. If "channel" is
		// missing, getString throws, so channel stays "type7" and level stays 0, while uid and sid
		// have already been read with optString.
		String channel = "type7";
		int level = 0;
		
		try
		{
			pid = msg.optString("uid");
			sid = msg.optString("sid");
			channel = msg.getString("channel");
			level = msg.getInt("level");
		}
		catch (JSONException e1)
		{
			e1.printStackTrace();
		}
		
		// The account is created only once. pid, sid and channel therefore take effect only on the
		// first call, and the level is updated on every call.
		TDGAAccount account = mAccount;
		if (mAccount == null)
		{
			account = TDGAAccount.setAccount(pid);
			mAccount = account;
			account.setGameServer(sid);
			// Each known channel name maps to one account type, and any other name becomes
			// ANONYMOUS.
			switch (channel)
			{
			case "facebook":
				account.setAccountType(TDGAAccount.AccountType.TYPE1); 
				break;
			case "gamecenter":
				account.setAccountType(TDGAAccount.AccountType.TYPE2);
				break;
			case "google":
				account.setAccountType(TDGAAccount.AccountType.TYPE3);
				break;
			case "weixin":
				account.setAccountType(TDGAAccount.AccountType.TYPE4);
				break;
			case "type5":
				account.setAccountType(TDGAAccount.AccountType.TYPE5);
				break;
			case "type6":
				account.setAccountType(TDGAAccount.AccountType.TYPE6);
				break;
			case "type7":
				account.setAccountType(TDGAAccount.AccountType.TYPE7);
				break;
			default:
				account.setAccountType(TDGAAccount.AccountType.ANONYMOUS); 
				break;
			}
		}
		
		account.setLevel(level);
	}
}
