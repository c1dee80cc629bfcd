/*
 * Keeps the user id, a keep-me-login value and the client phone number as strings in a private
 * SharedPreferences file named "AppPreference", through one shared instance. Getters return "" for
 * unset keys, and each setter commits immediately. clearMyPreference removes every key in this
 * file but not the token stored by TokenPreference.
 */
package com.rennezo.preference;

import android.content.Context;
import android.content.SharedPreferences;

public class AppPreference {
    private final String USER_ID = "_id";
    private final String KEEP_ME_LOGIN = "keep_me_login";
    private final String CLIENT_PHONE_NUMBER = "client_phone_number";

    private static AppPreference appPreference;
    private SharedPreferences myPref;
    private SharedPreferences.Editor myEditor;

    private AppPreference(Context context) {
        myPref = context.getSharedPreferences("AppPreference", Context.MODE_PRIVATE);
    }

    /**
     * The context from the first call builds the instance; contexts passed later are ignored.
     */
    public static synchronized AppPreference getInstance(Context context) {
        if (appPreference == null)
            appPreference = new AppPreference(context);

        return appPreference;
    }

    public void clearMyPreference() {
        // commit writes synchronously on the calling thread and returns only after the file is
        // written.
        myEditor = myPref.edit();
        myEditor.clear();
        myEditor.commit();
    }

    public String getUserId() {
        return myPref.getString(USER_ID, "");
    }

    public void setUserId(String userId) {
        myEditor = myPref.edit();
        myEditor.putString(USER_ID, userId);
        myEditor.commit();
    }

    public String getKeepMeLogin() {
        return myPref.getString(KEEP_ME_LOGIN, "");
    }

    public void setKeepMeLogin(String keepMeLogin) {
        myEditor = myPref.edit();
        myEditor.putString(KEEP_ME_LOGIN, keepMeLogin);
        myEditor.commit();
    }

    public String getClientPhoneNumber() {
        return myPref.getString(CLIENT_PHONE_NUMBER, "");
    }

    public void setClientPhoneNumber(String phoneNumber) {
        myEditor = myPref.edit();
        myEditor.putString(CLIENT_PHONE_NUMBER, phoneNumber);
        myEditor.commit();
    }
}
