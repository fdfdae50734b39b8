/*
 * Bridges the Cocos2d-x Lua layer to the Eagle platform SDK for login, payment, stats and activity
 * lifecycle. Lua sets the URLs, the game id and a single callback through changeConfigs, then
 * drives actions through sendCommand. SDK events come back through the listener methods, and their
 * results are posted to that Lua callback as small JSON strings with a ctype and a result. A
 * purchase runs in three steps: a worker thread asks generateUrl for an order, onEaglePay hands it
 * to the SDK on the UI thread and records orderId, and onPayResult polls the server by that id
 * before reporting success. Login state is carried across callbacks in isLogin, isLogout and
 * loginParams.
 */
package com.velverel.plugin;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.velverel.plugin.helper.MoYuLog;
import com.dalrerio.mixsdk.sdk.PayParams;
import com.dalrerio.mixsdk.sdk.ProductQueryResult;
import com.dalrerio.mixsdk.sdk.UserExtraData;
import com.dalrerio.mixsdk.sdk.impl.listeners.ISDKOrderIDListener;
import com.dalrerio.mixsdk.sdk.platform.EagleInitListener;
import com.dalrerio.mixsdk.sdk.platform.EaglePlatform;
import com.dalrerio.mixsdk.sdk.verify.EagleOrder;
import com.dalrerio.mixsdk.sdk.verify.EagleToken;
import com.msdzz.m4399.R;

import cz.msebera.android.httpclient.NameValuePair;
import cz.msebera.android.httpclient.client.ClientProtocolException;
import cz.msebera.android.httpclient.client.ResponseHandler;
import cz.msebera.android.httpclient.client.entity.UrlEncodedFormEntity;
import cz.msebera.android.httpclient.client.methods.HttpPost;
import cz.msebera.android.httpclient.impl.client.BasicResponseHandler;
import cz.msebera.android.httpclient.impl.client.CloseableHttpClient;
import cz.msebera.android.httpclient.impl.client.HttpClients;
import cz.msebera.android.httpclient.message.BasicNameValuePair;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.cocos2dx.lib.Cocos2dxLuaJavaBridge;
import org.json.JSONException;
import org.json.JSONObject;

public class PluginMaya implements InterfacePlugin,EagleInitListener {

	
	private static final String TAG_MAYA = "PluginMaya";
	private static final String PAY_FUNC = "maya";
	/**
	 * Upper bound on server polls after an SDK pay success; each poll follows a one-second sleep,
	 * so confirmation waits about 30 seconds plus request time at most.
	 */
	private static final int ORDER_QUERIES = 30;
	/**
	 * Game id sent as clientId with every order request; it stays zero until changeConfigs sets
	 * it.
	 */
	private int clientId;
	/**
	 * Captured once when the plugin is constructed; every SDK call and UI-thread post uses this
	 * activity.
	 */
	private Activity mContext = PluginUtils.getInstance().getMainActivity();
	private int luaCallback = 0;//lua层的回调函数ID
	/**
	 * Both URLs stay null until changeConfigs supplies them; verifyUrl serves as the SDK pay
	 * notify URL and as the base for the order query URL.
	 */
	private String generateUrl = null;
	private String verifyUrl = null;
	/**
	 * Game order id (the server's ext) of the purchase in flight; onEaglePay sets it, the polling
	 * thread reads it, and it is reset to null once a pay result is reported.
	 */
	private String orderId;
	/**
	 * Returns fallback when the key is absent, Java null, or unreadable. A JSON null is stored
	 * as JSONObject.NULL, so it is returned as is, and the caller's cast then fails.
	 */
	private Object defaultValue(JSONObject obj, String key, Object fallback){
		if (!obj.has(key)){
			return fallback;
		}
		else{
			try {
				if (obj.get(key) == null){
					return fallback;
				}
				else return obj.get(key);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return fallback;
	}
	
	
	/**
	 * Runs on a new thread because the HTTP post blocks. A key missing from params, or any request
	 * or parse failure, is reported to Lua as a pay network error. On success the server's JSON
	 * reply, enriched with role and product fields from params, goes to onEaglePay on this same
	 * worker thread.
	 */
	private void getDataForServer(final JSONObject params) {
		new Thread(new Runnable() {
			@Override
			public void run() {//http请求参数json
				try {
					final String product = params.getString("product");
					final String uid = params.getString("uid");
					final String sid = params.getString("sid");
					final String plat = params.getString("plat");
					final String ext = params.getString("ext");
					String lan = params.getString("lan");
					String productIdx = params.getString("productIdx");
					
					final HttpPost httppost = new HttpPost(generateUrl);
					try {
						// Form fields for the order endpoint; func is fixed and clientId comes
						// from changeConfigs.
						List<NameValuePair> pairs = new ArrayList<NameValuePair>();
						pairs.add(new BasicNameValuePair("clientId", String.valueOf(clientId)));
						pairs.add(new BasicNameValuePair("func", PAY_FUNC));
						pairs.add(new BasicNameValuePair("product", product));
						pairs.add(new BasicNameValuePair("productIdx", productIdx));
						pairs.add(new BasicNameValuePair("uid",uid));
						pairs.add(new BasicNameValuePair("sid", sid));
						pairs.add(new BasicNameValuePair("plat", plat));
						pairs.add(new BasicNameValuePair("lan", lan));
						pairs.add(new BasicNameValuePair("ext", ext));
						httppost.setEntity(new UrlEncodedFormEntity(pairs, "UTF-8" ));
						
					} catch (UnsupportedEncodingException e1) {//异常处理
						onError("{\"ctype\":\"pay\",\"result\":\"network\"}");//失败
						return;
					}
					CloseableHttpClient httpClient = HttpClients.createDefault();
					try {
						ResponseHandler<String> handler = new BasicResponseHandler();
						// BasicResponseHandler returns the body as a string and throws for HTTP
						// status 300 or above, which lands in the catch blocks below as a network
						// error.
						String responseStr = httpClient.execute(httppost,handler );
						//JSON获取的内容
						JSONObject jsonobj = new JSONObject(responseStr);
						
						jsonobj.put("roleName", params.get("roleName"));
						jsonobj.put("roleLevel", params.get("roleLevel"));
						jsonobj.put("serverName", params.get("serverName"));
						jsonobj.put("roleId", params.get("uid"));
						jsonobj.put("serverId", params.get("sid"));
						jsonobj.put("productName", params.get("productName"));
						jsonobj.put("productDesc", params.get("productDesc"));
						jsonobj.put("buyNum", params.get("buyNum"));
						jsonobj.put("vip", params.get("vip"));
						// Joins the caller's extension and the server's ext with a dash; for
						// example, extension abc and ext 42 give abc-42. The reply must carry ext
						// or get throws.
						jsonobj.put("extension", params.get("extension") +"-"+jsonobj.get("ext"));
						jsonobj.put("ratio",params.get("ratio"));
						// onEaglePay reads productID, price and ext from the server reply itself,
						// since only the fields above are copied from params.
						onEaglePay(jsonobj);//订单
					} catch (ClientProtocolException e) {
						onError("{\"ctype\":\"pay\",\"result\":\"network\"}");
						return;
					}catch (Exception e1) {
						onError("{\"ctype\":\"pay\",\"result\":\"network\"}");
						return;
					}
					finally{
						if(httpClient != null){
							try {
								httpClient.close();
							} catch (IOException e) {
								e.printStackTrace();
							}
						}
					}
				} catch (JSONException e) {
					onError("{\"ctype\":\"pay\",\"result\":\"network\"}");
				}
			}
		}).start();
	}
	
	/**
	 * Blocking query for the status of orderId. It returns the raw response body, or null when
	 * encoding, protocol or I/O fails, including HTTP error statuses. The endpoint sits next to
	 * verifyUrl: everything after the last slash is replaced, so a/b/notify becomes
	 * a/b/PayMayaQueryByOrderId, and a URL with no slash yields just the endpoint name.
	 */
	private String getOrderResultFromServer(){
		String queryUrl = verifyUrl;
		int last = queryUrl.lastIndexOf("/");
		String prefixUrl = queryUrl.substring(0, last + 1);
		String finalUrl = prefixUrl + "PayMayaQueryByOrderId";//查询服务器
		
		
		final HttpPost postMethod = new HttpPost(finalUrl);
		List<NameValuePair> pairs = new ArrayList<NameValuePair>();
		pairs.add(new BasicNameValuePair("orderId", orderId));//查询订单
		String appServerRet = null;
		// A fresh client per query, closed in finally so each of the up to 30 polls releases its
		// connection.
		CloseableHttpClient httpClient = HttpClients.createDefault();
		try {
			postMethod.setEntity(new UrlEncodedFormEntity(pairs, "UTF-8" ));
			
			ResponseHandler<String> handler = new BasicResponseHandler();
			appServerRet = httpClient.execute(postMethod,handler );
		} catch (UnsupportedEncodingException e) {
			MoYuLog.i(orderId+"UnsupportedEncodingException");
			e.printStackTrace();
		} catch (ClientProtocolException e) {
			MoYuLog.i(orderId+"ClientProtocolException");
			e.printStackTrace();
		} catch (IOException e) {
			MoYuLog.i(orderId+"IOException");
			e.printStackTrace();
		} finally {
			try {
				httpClient.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return appServerRet;//返回
	}
	
	/**
	 * Called from worker threads; the message goes to Lua through the async post and is also
	 * logged.
	 */
	private void onError(String message) {
		PluginUtils.onPluginResultAsync(luaCallback, message);
		MoYuLog.i(message);
	}
	
	
	/**
	 * Forwards activity lifecycle events to the SDK. Create initializes it with this object as
	 * listener, which routes the SDK's login, pay and other callbacks to the methods below.
	 */
	@Override
	public void onLifeCycle(ActivityLifeCycle status, Bundle param) {//生命周期中
		switch (status) {
		case Create://初始化时
			EaglePlatform.getInstance().init(mContext, this);
			break;
		case Start:
			EaglePlatform.getInstance().onStart();
			break;
		case Resume:
			EaglePlatform.getInstance().onResume();
			break;
		case Pause:
			EaglePlatform.getInstance().onPause();
			break;
		case Stop:
			EaglePlatform.getInstance().onStop();
			break;
		case Destroy: //销毁
			EaglePlatform.getInstance().onDestroy();
			break;
		default:
			break;
		}
	}
	
	
	/**
	 * isLogin is true only between a login started by onEagleLogin and the next login callback.
	 * isLogout and loginParams hold a success message for a login the SDK reported without a
	 * pending request, and the next login command replays it.
	 */
	private boolean isLogin = false;
	private Boolean isLogout = false;
	private String loginParams = null;
	
	/**
	 * Init results are ignored for every status, so Lua gets no init notification.
	 */
	@Override//sdk回调事件  初始化接口
	public void onInitResult(int status, String message) {
		switch (status) {
		default://其他事件
			break;
		}
	}

	
	/**
	 * Replaces the Lua callback, releasing the previous function first so only one stays held.
	 * Keys absent from obj keep their earlier values. A JSONException stops at the failing key,
	 * and the keys read before it stay applied.
	 */
	@Override//lua层回调函数
	public void changeConfigs(int luaCallback, JSONObject obj ) {//初始化
		
		if (this.luaCallback != 0){
			Cocos2dxLuaJavaBridge.releaseLuaFunction(this.luaCallback);
		}
		this.luaCallback = luaCallback;
		if (obj != null){
			try {
				if (obj.has("generateUrl"))
					generateUrl = obj.getString("generateUrl");
				if (obj.has("verifyUrl"))
					verifyUrl = obj.getString("verifyUrl");
				if (obj.has("clientId"))//游戏ID
					clientId = obj.getInt("clientId");
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * Status 4 is success. If a login was requested (isLogin), Lua gets success with the user id.
	 * Otherwise Lua is told to log out with delay 1, and the success message is stored for the
	 * next login command. Any other status reports fail. isLogin is cleared in every case.
	 */
	@Override//登录
	public void onLoginResult(int status, EagleToken token) {//eagleToken
		MoYuLog.i("login code"+status+",isLogin"+isLogin);
		switch (status) {
		case 4: //登录成功
			if(isLogin){
				PluginUtils.onPluginResultAsync(luaCallback, String.format("{\"ctype\":\"login\",\"result\":\"success\",\"id\":\"%s\"}", token.getUserID()));
				MoYuLog.i("login success");				
			}else{
				isLogout = true;
				loginParams = String.format("{\"ctype\":\"login\",\"result\":\"success\",\"id\":\"%s\"}", token.getUserID());
				PluginUtils.onPluginResultAsync(luaCallback, "{\"ctype\":\"logout\",\"result\":\"success\",\"delay\":1}");
				MoYuLog.i("showLogout");
			}
			isLogin = false;
			break;
		default://其他登录
			PluginUtils.onPluginResultAsync(luaCallback, "{\"ctype\":\"login\",\"result\":\"fail\"}");
			isLogin = false;
			MoYuLog.i("login fail");
			break;
		}
	}
	
	@Override//登录失败
	public void onLoginFail(int status, String message) {
		PluginUtils.onPluginResultAsync(luaCallback, "{\"ctype\":\"login\",\"result\":\"fail\"}");
		isLogin = false;
		MoYuLog.i("login fail");
	}
	
	@Override//登出
	public void onLogout() {
		PluginUtils.onPluginResultAsync(luaCallback, "{\"ctype\":\"logout\",\"result\":\"success\",\"delay\":1}");
		MoYuLog.i("logout success");
	}
	
	/**
	 * Handled like an unrequested login: Lua is asked to log out, and the new account's success is
	 * replayed on its next login command.
	 */
	@Override//切换账号
	public void onSwitchAccount(EagleToken token) {
		isLogout = true;
		loginParams = String.format("{\"ctype\":\"login\",\"result\":\"success\",\"id\":\"%s\"}", token.getUserID());
		PluginUtils.onPluginResultAsync(luaCallback, "{\"ctype\":\"logout\",\"result\":\"success\",\"delay\":1}");
		MoYuLog.i("switch account success");
	}

	@Override//findProduct result
	public void onProductQueryResult(List<ProductQueryResult> results) {
	}

	@Override//支付
	public void onPayResult(int status, String message) {
		MoYuLog.i("pay result. code:"+status+";msg:"+message);
		switch (status) {
		case 10: //成功
			// Without an order ID from onEaglePay, success is reported at once with no server
			// check. With one, the server is asked once a second, ORDER_QUERIES times at most;
			// unconfirmed, Lua is told network (no answer) or fail (the server's FAIL).
			if (orderId != null){
				new Thread(new Runnable(){
					@Override
					public void run() {
						String appServerRet;
						int queries = 0;
						do{
							try {
								Thread.sleep(1000);
							} catch (InterruptedException e) {
								e.printStackTrace();
							}
							appServerRet = getOrderResultFromServer();
							MoYuLog.i(" while  "+appServerRet);
						}while((appServerRet == null || "FAIL".equals(appServerRet)) && ++queries < ORDER_QUERIES);//订单id是否成功
						// queries stays below 30 only when the loop ended on a usable reply,
						// meaning any non-null body other than FAIL. A reply of OK on the third
						// poll leaves queries at 2 and gives success, while 30 FAIL replies leave
						// it at 30 and give fail.
						String result = queries < ORDER_QUERIES ? "success" : appServerRet == null ? "network" : "fail";
						PluginUtils.onPluginResultAsync(luaCallback, "{\"ctype\":\"pay\",\"result\":\"" + result + "\"}");
						MoYuLog.i("pay " + result + luaCallback);
						orderId = null;
					}
				}).start();
			}
			else {
				PluginUtils.onPluginResultAsync(luaCallback, "{\"ctype\":\"pay\",\"result\":\"success\"}");
				MoYuLog.i("pay success"+luaCallback);
				orderId = null;
			}
			break;
			
		// Statuses 11, 34 and any unlisted code all report fail, and 33 reports cancel; each
		// branch clears orderId.
		case 11: //失败
			
			PluginUtils.onPluginResultAsync(luaCallback, "{\"ctype\":\"pay\",\"result\":\"fail\"}");
			MoYuLog.i("pay fail");
			orderId = null;
			break;
		
		case 33: //取消
			
			PluginUtils.onPluginResultAsync(luaCallback, "{\"ctype\":\"pay\",\"result\":\"cancel\"}");
			MoYuLog.i("pay cancel");
			orderId = null;
			break;
		
		case 34:
			
			PluginUtils.onPluginResultAsync(luaCallback, "{\"ctype\":\"pay\",\"result\":\"fail\"}");
			MoYuLog.i("pay fail");
			orderId = null;
			break;
		
		default: //其他
			
			PluginUtils.onPluginResultAsync(luaCallback, "{\"ctype\":\"pay\",\"result\":\"fail\"}");
			MoYuLog.i("pay fail");
			orderId = null;
			break;
		}


	}

	/**
	 * Dispatches Lua commands by name, and unknown commands are ignored. A login command first
	 * replays a stored success from an unrequested login or an account switch instead of starting
	 * a new SDK login.
	 */
	@Override
	public void sendCommand(String command, JSONObject obj) {
		MoYuLog.i("sendCommand"+command+obj);
		if(command.equals("login")){
			if(isLogout){
				PluginUtils.onPluginResultAsync(luaCallback, loginParams);
				isLogout = false;
				loginParams = null;
				MoYuLog.i("login success");
				return;
			}else {
				onEagleLogin();
			}
		}else if(command.equals("logout")){
			onEagleLogout();
		}else if (command.equals("exit")) {
			onEagleExit();
		}else if(command.equals("luaBuyProduct")){
			getDataForServer(obj);//获取productID 请求json参数
		}
		else if (command.equals("stat")) {//数据统计
			try {
				// Stat calls that carry a ctype are skipped. eventId is mapped to the SDK data
				// type, for example levelUp to 4; any other event leaves it 0 and nothing is
				// submitted.
				if (!obj.has("ctype")){
					String eventId = obj.getString("eventId");//事件传入值
					JSONObject params = obj.getJSONObject("params");
					int dataType = 0;
					switch (eventId){
						case "createRole":
							dataType = 2;
							break;
						case "enterGame":
							dataType = 3;
							break;
						case "levelUp":
							dataType = 4;
							break;
						case "exitGame":
							dataType = 5;
							break;
						case "changeServer":
							dataType = 1;
							break;
					}
					if (dataType != 0){//提交统计信息到sdk
						params.put("dataType", dataType);
						onEagleSubmitData(params);//上传数据
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * Starts the SDK login on the UI thread, tells Lua autoCancel at once, and sets isLogin so
	 * that the later onLoginResult reports success instead of treating the login as unrequested.
	 */
	public void onEagleLogin(){//SDK直接login
		if(EaglePlatform.getInstance().isSupportMethod("login")){//检查
			mContext.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					EaglePlatform.getInstance().login(mContext);
					PluginUtils.onPluginResultAsync(luaCallback, "{\"ctype\":\"login\",\"result\":\"autoCancel\"}");
					isLogin = true;
				}
			});
		}else{
			PluginUtils.onPluginResultAsync(luaCallback, "{\"ctype\":\"login\",\"result\":\"NotSupport\"}");
			isLogin = false;
			MoYuLog.i("login not support");
		}
	}
	
	/**
	 * A supported logout gets its answer to Lua from the SDK's onLogout callback; only the
	 * unsupported case answers Lua here.
	 */
	public void onEagleLogout() {//sdk直接logout
		MoYuLog.i("onEagleLogout"+EaglePlatform.getInstance().isSupportMethod("logout"));
		if(EaglePlatform.getInstance().isSupportMethod("logout")){
			mContext.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					EaglePlatform.getInstance().logout();
				}
			});
		}else{
			PluginUtils.onPluginResultAsync(luaCallback, "{\"ctype\":\"logout\",\"result\":\"NotSupport\"}");
			MoYuLog.i("logout not support");				
		}
	}
	
	/**
	 * Prefers the SDK's switchLogin and falls back to logout; NotSupport goes to Lua only when
	 * neither is supported.
	 */
	public void onEagleSwitchLogin(){//sdk直接switchLogin,不支持就logout
		//判断是否支持switchLogin
		if(EaglePlatform.getInstance().isSupportMethod("switchLogin")){
			mContext.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					EaglePlatform.getInstance().switchLogin();
				}
			});
		}else{
			if(EaglePlatform.getInstance().isSupportMethod("logout")){
				mContext.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						EaglePlatform.getInstance().logout();
					}
				});
			}else{
				PluginUtils.onPluginResultAsync(luaCallback, "{\"ctype\":\"logout\",\"result\":\"NotSupport\"}");
				MoYuLog.i("logout not support");				
			}
		}
	}
	
	/**
	 * Calls exitSDK on the calling thread, without the UI-thread post used by the other SDK
	 * actions.
	 */
	public void onEagleExit() {//sdkExit
		MoYuLog.i("exit");
			EaglePlatform.getInstance().exitSDK();
	}
	
	/**
	 * Builds PayParams from the server reply enriched by getDataForServer and starts the SDK
	 * payment on the UI thread. buyNum, price, productID, productName, productDesc, vip and ext
	 * are required, and a missing one reports pay fail to Lua. Other fields fall back to defaults,
	 * such as role level 1 and ratio 1.
	 */
	public void onEaglePay(JSONObject params) {
		
		try {
			PayParams pp = new PayParams();//支付参数
			pp.setBuyNum(params.getInt("buyNum"));
			pp.setCoinNum((Integer) defaultValue(params, "coinNum", 0));
			pp.setExtension((String) defaultValue(params, "extension", ""));
			pp.setPrice(params.getInt("price"));
			
			pp.setProductId(params.getString("productID"));
			pp.setProductName(params.getString("productName"));
			pp.setProductDesc(params.getString("productDesc"));
			pp.setGameName(mContext.getResources().getString(R.string.app_name));//游戏名字
			
			pp.setRoleId((String) defaultValue(params, "roleId", ""));
			pp.setRoleLevel(params.optInt("roleLevel", 1));
			pp.setRoleName((String) defaultValue(params, "roleName", ""));
			pp.setServerId((String) defaultValue(params, "serverId", ""));
			pp.setServerName((String) defaultValue(params, "serverName", ""));
			pp.setVip(params.getString("vip"));
			
			pp.setGameOrderID(params.getString("ext"));//订单id
			// The same ext is both the game order id and the key that onPayResult polls with once
			// the SDK reports success.
			orderId = params.getString("ext");
			pp.setPayNotifyUrl(verifyUrl);//通知
			pp.setRatio((Integer)defaultValue(params, "ratio", 1));
			mContext.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					// This listener does not answer Lua; pay outcomes reach Lua from onPayResult.
					EaglePlatform.getInstance().pay(mContext, pp, new ISDKOrderIDListener() {
						
						@Override
						public void onSuccess(EagleOrder order) {
							if(order!= null){
								MoYuLog.i("  ,msg:"+order.getMsg());
							}
						}
						
						@Override
						public void onFailed(int code, String msg) {
							
						}
					});
				}
			});
		} catch (JSONException e) {
			e.printStackTrace();
			PluginUtils.onPluginResultAsync(luaCallback, "{\"ctype\":\"pay\",\"result\":\"fail\"}");
			MoYuLog.i("pay fail --440");
		}
		
	}

	
	/**
	 * Sends role stats to the SDK on the UI thread. Without roleId nothing is sent. If another
	 * required key (dataType, moneyNum, roleCreateTime, roleLevel, roleLevelUpTime or serverId) is
	 * missing, the JSONException is logged and nothing is submitted.
	 */
	public void onEagleSubmitData(JSONObject params) {//数据统计
		final UserExtraData data = new UserExtraData();
		try {
			
			if(!params.has("roleId")){
				return;
			}
			
			
			// The role name falls back to roleId when roleName is missing, empty or equal to the
			// placeholder string checked below.
			String roleName = params.getString("roleId");
			if(!params.has("roleName")){
				roleName = params.getString("roleId");
			}else if(!params.getString("roleName").equals("") && !params.getString("roleName").equals("名称异常")){
				roleName = params.getString("roleName");				
			}else{
				roleName = params.getString("roleId");				
			}		
			
			data.setDataType(params.getInt("dataType"));
			data.setMoneyNum(params.getInt("moneyNum"));
			data.setRoleCreateTime(params.getLong("roleCreateTime"));
			data.setRoleID((String) defaultValue(params,"roleId", ""));
			data.setRoleName(roleName);
			data.setRoleLevel(String.valueOf(params.getInt("roleLevel")));
			data.setRoleLevelUpTime(params.getLong("roleLevelUpTime"));
			
			// Keeps only the digits of serverId: s12-3 splits into an empty string, 12 and 3,
			// which join to 123.
			String[] digitRuns = params.getString("serverId").split("\\D+");
			String sid = "";//字符串提取数字
			for(int i = 0;i < digitRuns.length; i++){
				sid += digitRuns[i];
			}
			data.setServerID(Integer.parseInt(sid));
			
			data.setServerName((String) defaultValue(params, "serverName", ""));
			// Party, vip and master fields take defaults when absent, with the ids defaulting to
			// 0.
			data.setPartyID((String) defaultValue(params, "partyId", "0"));
			data.setVip((String) defaultValue(params, "vip", "0"));
			data.setPartyMasterID((String) defaultValue(params, "masterId", "0"));
			data.setPartyName((String) defaultValue(params, "partyName", "无"));
			data.setPartyMasterName((String) defaultValue(params, "masterName", "无"));
			mContext.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					EaglePlatform.getInstance().submitExtraData(data);
					MoYuLog.i("submit data success");
				}
			});
		} catch (JSONException e) {
			e.printStackTrace();
			MoYuLog.e("submit data fail", e);
		}
	}

	/**
	 * Activity results are forwarded unchanged to the SDK.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		EaglePlatform.getInstance().onActivityResult(requestCode, resultCode, data);
	}


}
