/*
 * Stores the device token in its own private SharedPreferences file named "TokenPreference",
 * through one shared instance. getDeviceToken returns "" when no token is set. Because the file is
 * separate, clearing AppPreference leaves the token in place.
 */
package com.rennezo.preference;

import android.content.Context;
import android.content.SharedPreferences;

public class TokenPreference {
    private final String FCM_TOKEN= "deviceToken";

    private static TokenPreference tokenPreference;
    private SharedPreferences myPref;
    private SharedPreferences.Editor myEditor;

    private TokenPreference(Context context) {
        myPref = context.getSharedPreferences("TokenPreference", Context.MODE_PRIVATE);
    }

    /**
     * The first caller's context builds the instance, and later contexts are ignored.
     */
    public static synchronized TokenPreference getInstance(Context context) {
        if (tokenPreference == null)
            tokenPreference = new TokenPreference(context);
        return tokenPreference;
    }

    public void clearMyPreference() {
        myEditor = myPref.edit();
        myEditor.clear();
        myEditor.commit();
    }

    public String getDeviceToken() {
        return myPref.getString(FCM_TOKEN, "");
    }

    public void setDeviceToken(String deviceToken) {
        // The write is committed synchronously before the method returns.
        myEditor = myPref.edit();
        myEditor.putString(FCM_TOKEN, deviceToken);
        myEditor.commit();
    }
}
