// Stand-in for the Moai engine's native side (the engine is not rebuilt): each call that a plug-in makes
// into Lua is logged as one line under the tag "Moai", with the method's name and every argument.
package com.ziplinegames.moai;

import android.util.Log;

import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class MoaiNative {
    private static final String TAG = "Moai";

    public static void call(String method, Object... args) {
        String spelled = Arrays.deepToString(args);
        Log.i(TAG, method + "(" + spelled.substring(1, spelled.length() - 1) + ")");
    }

    // what Lua has been told so far, a line a call
    public static List<String> lines() {
        List<String> lines = new ArrayList<String>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(TAG)) {
            lines.add(item.msg);
        }
        return lines;
    }
}
