/*
 * Adds no behavior; all file-sharing logic is inherited from FileProvider.
 */
package com.dalrerio.mixsdk.sdk;

import android.support.v4.content.FileProvider;

public class M4399Provider extends FileProvider {
}
