/*
 * Logs under one fixed tag; e passes the throwable along so its stack trace is printed too.
 */
package com.velverel.plugin.helper;

import android.util.Log;

public class MoYuLog
{
	private final static String TAG = "MoYu";

	public static void i(String msg)
	{
		Log.i(TAG, msg);
	}

	public static void e(String msg, Throwable tr)
	{
		Log.e(TAG, msg, tr);
	}
}
