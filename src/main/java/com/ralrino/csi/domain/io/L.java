/*
 * Static logging shortcuts that tag every message "comic-strip" for android.util.Log, plus alert,
 * which shows a long Toast in the given context.
 */
package com.ralrino.csi.domain.io;

import android.content.Context;
import android.util.Log;
import android.widget.Toast;

public class L {
    private static final String COMIC = "comic-strip";

    public static void i(String msg) {
        Log.i(COMIC, msg);
    }

    public static void w(String msg) {
        Log.w(COMIC, msg);
    }

    public static void w(Throwable t) {
        Log.w(COMIC, t);
    }

    public static void w(String msg, Throwable t) {
        Log.w(COMIC, msg, t);
    }

    public static void e(String msg) {
        Log.e(COMIC, msg);
    }

    public static void e(String msg, Throwable t) {
        Log.e(COMIC, msg, t);
    }

    public static void alert(Context context, String msg) {
        Toast.makeText(context, msg, Toast.LENGTH_LONG).show();
    }
}
