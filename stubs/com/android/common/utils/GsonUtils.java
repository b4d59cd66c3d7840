// Stand-in for GsonUtils of the com.android.common utility library, which no registry serves:
// one shared Gson with the default settings.
package com.android.common.utils;

import com.google.gson.Gson;

public class GsonUtils {
    private static final Gson GSON = new Gson();

    public static Gson get() {
        return GSON;
    }
}
