/*
 * Builds an android.os.Message from the pool, with what and obj set and ready to send to a
 * Handler.
 */
package com.belbetix.xianyue.utils;

import android.os.Message;

public class XY_ActionMessage {

    public static Message obtainMessage(int what, Object obj) {
        Message message = Message.obtain();
        message.what = what;
        message.obj = obj;
        return message;
    }
}
