package com.velverel.plugin.WeiXinUtil;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.ByteArrayOutputStream;

public class Util
{
	/**
	 * Decodes the image file at path; null when it is missing or not an image.
	 */
	public static Bitmap getSDCardImg(String path)
	{
		return BitmapFactory.decodeFile(path);
	}

	public static byte[] bmpToByteArray(Bitmap bmp, boolean needRecycle)
	{
		ByteArrayOutputStream output = new ByteArrayOutputStream();
		bmp.compress(Bitmap.CompressFormat.PNG, 100, output);
		if (needRecycle)
		{
			bmp.recycle();
		}
		return output.toByteArray();
	}
}
