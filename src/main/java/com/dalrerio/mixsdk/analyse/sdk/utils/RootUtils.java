/*
 * Reports whether the device looks rooted, using three checks joined by short-circuit OR. The
 * later checks, including the shell command, run only when the earlier ones return false.
 */
package com.dalrerio.mixsdk.analyse.sdk.utils;

import android.os.Build;

import java.io.File;

public class RootUtils {

    public boolean checkRootStepone() {
        String buildTags = Build.TAGS;
        return buildTags != null && buildTags.contains("test-keys");
    }

    public boolean checkRootSteptwo() {
        try {
            File file = new File("/system/app/Superuser.apk");
            if (file.exists()) {
                return true;
            }
        } catch (Exception e) {

        }
        return false;
    }

    public boolean checkRootStepthree() {
        // Only whether ExecShell returns a non-null result counts; the output itself is not
        // inspected.
        return new ExecShell().executeCommand(ExecShell.SHELL_CMD.check_su_binary) != null;
    }

    public boolean isDeviceRooted() {

        return checkRootStepone() || checkRootSteptwo() || checkRootStepthree();
    }
}
