package com.velverel.plugin.BaseUtil;

/**
 * Receives HttpRequestTask's outcome: the response body on success, a JSON reason otherwise.
 */
public interface TaskCallback {
    void onTaskCallback(boolean success, String result);
}
