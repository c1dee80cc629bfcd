/*
 * Static helpers that write to Android logcat under one shared tag, one method per log level.
 */
package com.solsadex.commonutils_2_0.logcollection;

import android.util.Log;

public class Logger {

    private static final String TAG = "CourierLog";
    private static final boolean DEBUG = true;


    public static final void d(String string) {

        Log.d(TAG, string);
    }

    public static final void v(String string) {

        Log.v(TAG, string);
    }

    public static final void i(String string) {

        Log.i(TAG, string);
    }

    public static final void e(String string) {

        Log.e(TAG, string);
    }

    public static final void w(String string) {

        Log.w(TAG, string);
    }

    // Logs long strings in chunks, since logcat truncates long entries.
    public static final void printJson(String s) {
        // A null string logs nothing.
        if (s != null) {
            int maxLogSize = 4000;
            // Example: a 9000-character string runs i from 0 to 2 and logs characters 0–4000,
            // 4000–8000 and 8000–9000. The clamp below keeps the last end within the length.
            for (int i = 0; i <= s.length() / maxLogSize; i++) {
                int start = i * maxLogSize;
                int end = (i + 1) * maxLogSize;
                end = end > s.length() ? s.length() : end;

                // Every chunk goes out at error level.
                Log.e(TAG, s.substring(start, end));
            }
        }
    }
}
