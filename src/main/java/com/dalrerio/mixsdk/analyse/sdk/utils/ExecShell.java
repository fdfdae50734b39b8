/*
 * Runs a fixed command taken from SHELL_CMD and returns its standard output lines.
 */
package com.dalrerio.mixsdk.analyse.sdk.utils;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.ArrayList;

public class ExecShell {

    public enum SHELL_CMD {
        /**
         * which prints the su path when su is on its search path and prints nothing otherwise, so
         * a non-null result means su was found.
         */
        check_su_binary(new String[]{"/system/xbin/which", "su"});

        final String[] command;

        SHELL_CMD(String[] command) {
            this.command = command;
        }
    }

    /**
     * The lines the command printed; null when it printed nothing or could not run.
     */
    public ArrayList<String> executeCommand(SHELL_CMD shellCmd) {
        ArrayList<String> fullResponse = new ArrayList<String>();
        try {
            // The array form runs the program directly, with no shell parsing the arguments.
            Process process = Runtime.getRuntime().exec(shellCmd.command);
            BufferedReader in = new BufferedReader(new InputStreamReader(process.getInputStream()));
            String line;
            while ((line = in.readLine()) != null) {
                fullResponse.add(line);
            }
            in.close();
        } catch (Exception e) {
            return null;
        }
        // Empty output and any exception both give null, so callers cannot tell them apart.
        return fullResponse.isEmpty() ? null : fullResponse;
    }
}
