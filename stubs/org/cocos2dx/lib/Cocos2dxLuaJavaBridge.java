// Stand-in for the Cocos2d-x Lua bridge (the engine and its Lua state are not rebuilt here): it
// records what each Lua function is handed, so a run or test can read it. A released function
// receives nothing more.
package org.cocos2dx.lib;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class Cocos2dxLuaJavaBridge {

    private static final List<String> handedValues = new ArrayList<String>();
    private static final List<Integer> handedFunctionIds = new ArrayList<Integer>();
    private static final Set<Integer> released = new HashSet<Integer>();

    public static synchronized int callLuaFunctionWithString(int luaFunctionId, String value) {
        if (released.contains(luaFunctionId)) {
            return -1;
        }
        // Only recorded here; Cocos2d-x calls the Lua function through native code.
        handedFunctionIds.add(luaFunctionId);
        handedValues.add(value);
        return 0;
    }

    public static synchronized int releaseLuaFunction(int luaFunctionId) {
        // Only marks the id here; Cocos2d-x frees the Lua reference natively.
        released.add(luaFunctionId);
        return 0;
    }

    /** What the Lua function was handed, oldest first. */
    public static synchronized List<String> handedTo(int luaFunctionId) {
        List<String> values = new ArrayList<String>();
        for (int i = 0; i < handedValues.size(); i++) {
            if (handedFunctionIds.get(i) == luaFunctionId) {
                values.add(handedValues.get(i));
            }
        }
        return values;
    }
}
