/*
 * Stand-in for the cocos2d-x Lua bridge: there is no Lua here, so each call is recorded in calls,
 * as "call <function id> <value>" or "release <function id>", where a test or run can read it.
 */
package org.cocos2dx.lib;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class Cocos2dxLuaJavaBridge {
    public static final List<String> calls = Collections.synchronizedList(new ArrayList<String>());

    public static int callLuaFunctionWithString(int luaFunctionId, String value) {
        calls.add("call " + luaFunctionId + " " + value);
        return 0;
    }

    public static int releaseLuaFunction(int luaFunctionId) {
        calls.add("release " + luaFunctionId);
        return 0;
    }
}
