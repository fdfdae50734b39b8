package com.velverel.plugin;

import android.content.Intent;
import android.os.Bundle;

import org.json.JSONObject;

/**
 * A plugin that PluginUtils loads by class name and drives from Lua and the activity.
 */
public interface InterfacePlugin
{
	enum ActivityLifeCycle
	{
		Create, Start, Resume, Pause, Stop, Destroy, Save
	}

	void changeConfigs(int callback, JSONObject param);

	void sendCommand(String cmd, JSONObject param);

	void onLifeCycle(ActivityLifeCycle LC, Bundle param);

	void onActivityResult(int requestCode, int resultCode, Intent data);
}
