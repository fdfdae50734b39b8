/*
 * Process-wide singleton that loads plugins by class name through reflection, and routes Lua
 * calls, activity results and activity life-cycle events to them. The Lua entry points prefix the
 * plugin name with the package path, and getPluginByName caches each instance in loadedPlugins
 * under that slash-separated name. onCreate has to run first. It stores the activity that plugins
 * read when constructed and the GL view that runOnGLThread needs, then creates each registered
 * life-cycle plugin and sends it Create. Results go back to Lua on the GL thread. Destroy clears
 * every cached plugin and registration.
 */
package com.velverel.plugin;

import android.app.Activity;
import android.content.Intent;
import android.opengl.GLSurfaceView;
import android.os.Bundle;

import com.velverel.plugin.helper.MoYuLog;

import java.lang.reflect.Constructor;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.cocos2dx.lib.Cocos2dxLuaJavaBridge;
import org.json.JSONException;
import org.json.JSONObject;

public class PluginUtils
{
	private final static String TAG = "PluginUtils";
	private static PluginUtils sInstance = new PluginUtils();

	/** 消息码与回调之间的哈希表 */
	private Map<Integer, InterfacePlugin> resultTable = new HashMap<Integer, InterfacePlugin>();

	 /** 已载入的插件列表 */
	private Map<String, InterfacePlugin> loadedPlugins = new HashMap<String, InterfacePlugin>();

	/** 需要执行生命周期方法的插件 */
	private List<String> lifeCyclePlugins = new ArrayList<String>();
	/**
	 * Set by onCreate; runOnGLThread queues work on this view.
	 */
	private GLSurfaceView mGLSurfaceView = null;
	private Activity mActivity = null;

	/**
	 * Private so that sInstance, created eagerly, stays the only instance.
	 */
	private PluginUtils()
	{

	}

	public static PluginUtils getInstance()
	{
		return sInstance;
	}

	/**
	 * <p>修改指定插件的配置，lua回调接口</p>
	 * @param pluginName 插件名
	 * @param cb lua回调编号，若成功，回调此插件的异步回掉
	 * @param cfg 配置信息
	 */
	public static void luaChangeConfigs(String pluginName, int cb, String cfg)
	{
		// When cfg is not valid JSON, param stays null and the callback is released below instead
		// of being passed on.
		JSONObject param = null;
		try {
			param = new JSONObject(cfg);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// Names arrive unqualified and are keyed in slash form, e.g. "PluginWeiXin" becomes
		// "com/velverel/plugin/PluginWeiXin", which getPluginByName turns into a dotted class name.
		pluginName = "com/velverel/plugin/" + pluginName;
		InterfacePlugin plugin = PluginUtils.getInstance().getPluginByName(pluginName);
		if(plugin != null && param != null)
		{
			plugin.changeConfigs(cb, param);
		}else
		{
			// The Lua function is released when no plugin can take it, so the bridge does not hold
			// it.
			Cocos2dxLuaJavaBridge.releaseLuaFunction(cb);
		}
	}

	/**
	 * <p>发送指定命令，lua回调接口</p>
	 * @param target 指定插件
	 * @param cmd 命令
	 * @param param 附加指令
	 */
	public static void luaSendCommand(String target, String cmd, String param)
	{
		// Invalid JSON or an unknown plugin drops the command with no report back to Lua; unlike
		// luaChangeConfigs, there is no callback to release here.
		JSONObject params = null;
		try {
			params = new JSONObject(param);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		target = "com/velverel/plugin/" + target;
		InterfacePlugin plugin = PluginUtils.getInstance().getPluginByName(target);
		if (plugin != null && params != null)
			plugin.sendCommand(cmd, params);
	}

	/**
	 * <p>异步返回结果</p>
	 * @param cb lua回调编号
	 * @param result 回调参数
	 */
	public static void onPluginResultAsync(final int cb, final String result)
	{
		// A cb of 0 means no Lua callback. The call is queued on the GL thread, where the Lua
		// bridge is called, and is not made on the caller's thread.
		if(cb != 0)
		{
			getInstance().runOnGLThread(new Runnable()
			{
				@Override
				public void run()
				{
					Cocos2dxLuaJavaBridge.callLuaFunctionWithString(cb, result);
				}
			});
		}
	}

	public Activity getMainActivity()
	{
		return mActivity;
	}

	/**
	 * <p>依据类名获取插件</p>
	 * @param target 插件类名
	 * @return 指定插件
	 */
	public InterfacePlugin getPluginByName(String target)
	{
		InterfacePlugin plugin = null;
		// Lookup is done under the lock. On a miss, the slash name is turned into a class name,
		// for example "com/velverel/plugin/PluginWeiXin" becomes
		// "com.velverel.plugin.PluginWeiXin".
		synchronized (loadedPlugins)
		{
			if (loadedPlugins.containsKey(target))
				plugin = loadedPlugins.get(target);
		}
		if (plugin == null)
		{
			// 载入类
			MoYuLog.i("class name : ----" + target + "----");
			Class<?> pluginClass = null;
			try
			{
				pluginClass = Class.forName(target.replace('/', '.'));
				MoYuLog.e("Class.forName(fullName) success", null);
			}
			catch (ClassNotFoundException e)
			{
				MoYuLog.i("Class " + target + " not found.");
				return null;
			}
			try
			{
				MoYuLog.e("cin", null);
				// The class needs a declared no-argument constructor. A reflection or cast failure
				// returns null and caches nothing, so the next call tries again.
				Constructor<?> ctor = pluginClass.getDeclaredConstructor();
				plugin = (InterfacePlugin) ctor.newInstance();
				if (plugin != null)
				{
					MoYuLog.e("success", null);
					synchronized (loadedPlugins)
					{
						loadedPlugins.put(target, plugin);
					}
				}
			}
			catch (Exception ex)
			{
				MoYuLog.e("defult", null);
				plugin = null;
			}
		}

		return plugin;
	}

	/**
	 * 提供给Activity的回调接口
	 * 
	 * @param requestCode
	 *            请求码
	 * @param resultCode
	 *            返回码
	 * @param data
	 *            返回数据
	 * @return 请求码已注册时返回true
	 */

	public boolean onActivityResult(int requestCode, int resultCode,
			Intent data)
	{
		boolean result = false;
		// A registered code goes only to the plugin that owns it and is then unregistered, so each
		// registration is used once. Any other code goes to every life-cycle plugin, and the
		// method returns false even when those plugins handle it.
		if (resultTable.containsKey(requestCode))
		{
			InterfacePlugin plugin = resultTable.get(requestCode);
			plugin.onActivityResult(requestCode, resultCode, data);
			resultTable.remove(requestCode);
			result = true;
		}
		else
		{
			// Names of plugins that are no longer loaded are collected and removed after the loop,
			// because removing them inside the for-each would throw
			// ConcurrentModificationException.
			List<String> toDeleted = new ArrayList<String>(
					lifeCyclePlugins.size());
			for (String target : lifeCyclePlugins)
			{
				InterfacePlugin plugin = null;
				synchronized (loadedPlugins)
				{
					plugin = loadedPlugins.get(target);
				}
				if (plugin != null)
					plugin.onActivityResult(requestCode, resultCode,
							data);
				else
					toDeleted.add(target);
			}

			for (String str : toDeleted)
			{
				lifeCyclePlugins.remove(str);
			}

			result = false;
		}
		return result;
	}

	public void onCreate(Activity activity, GLSurfaceView view,
			Bundle param)
	{
		// These are stored before any plugin is created, because plugin field initializers read
		// getMainActivity.
		mActivity = activity;
		mGLSurfaceView = view;
		List<String> toDeleted = new ArrayList<String>(lifeCyclePlugins.size());
		for (String target : lifeCyclePlugins)
		{
			// Each registered name is loaded, or created if needed. A plugin that cannot be loaded
			// or that throws on Create is unregistered.
			InterfacePlugin plugin = getPluginByName(target);
			if (plugin != null)
			{
				try
				{
					MoYuLog.e("ActivityLifeCycle.Create", null);
					plugin.onLifeCycle(
							InterfacePlugin.ActivityLifeCycle.Create, param);
				}
				catch (Exception ex)
				{
					toDeleted.add(target);
				}
			}
			else
				toDeleted.add(target);
		}
		for (String str : toDeleted)
		{
			lifeCyclePlugins.remove(str);
		}
	}

	public void onLifeCycle(InterfacePlugin.ActivityLifeCycle life, Bundle param)
	{
		// Sent to every loaded plugin, registered or not, while holding the lock. After Destroy
		// everything is dropped, so later use creates plugins anew.
		synchronized (loadedPlugins)
		{
			for (String str : loadedPlugins.keySet())
			{
				loadedPlugins.get(str).onLifeCycle(
						life, param);
			}
		}
		if (life == InterfacePlugin.ActivityLifeCycle.Destroy)
		{
			synchronized (loadedPlugins)
			{
				loadedPlugins.clear();
			}
			lifeCyclePlugins.clear();
		}
	}

	/**
	 * Duplicates are ignored. The name must be in the slash form, because onCreate passes it to
	 * getPluginByName.
	 */
	public void registerLifeCycle(String target)
	{
		if (!lifeCyclePlugins.contains(target))
			lifeCyclePlugins.add(target);
	}

	/**
	 * 注册消息码和回调之间的对应关系
	 * @param plugin 需要进行回调的类
	 * @param requestCode 消息码
	 * @return 如果指定的消息码已被占用，则返回下一可用的消息码
	 */

	public int registerRequestCode(InterfacePlugin plugin, int requestCode)
	{
		// Probes upward for a free code. If 100 and 101 are taken, a request for 100 returns 102,
		// so callers must use the returned value.
		while (resultTable.containsKey(requestCode))
		{
			requestCode++;
		}
		resultTable.put(requestCode, plugin);
		return requestCode;
	}

	public void removePluginByName(final String target)
	{
		synchronized (loadedPlugins)
		{
			// Only plugins not registered for life-cycle are removed, and each gets Destroy before
			// it leaves the cache.
			if (loadedPlugins.containsKey(target)
					&& !lifeCyclePlugins.contains(target))
			{

				loadedPlugins.get(target).onLifeCycle(InterfacePlugin.ActivityLifeCycle.Destroy, null);
				loadedPlugins.remove(target);
			}
		}
	}

	public void runOnGLThread(Runnable r)
	{
		// Runs r on the GL render thread, so it depends on onCreate having stored the view.
		mGLSurfaceView.queueEvent(r);
	}
}
