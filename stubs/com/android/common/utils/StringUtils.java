// Stand-in for StringUtils of the com.android.common utility library, which no registry serves.
package com.android.common.utils;

public class StringUtils {

    public static boolean isEmpty(CharSequence s) {
        return s == null || s.length() == 0;
    }
}
