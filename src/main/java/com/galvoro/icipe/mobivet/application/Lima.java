/*
 * Application object that keeps a static handle to itself, opens the Sugar ORM context and the
 * app's private preferences at start-up, and stores the signed-in user there as JSON. onCreate
 * must run before getInstance, getUser, or the save and clear methods are useful, since instance
 * and preferences are assigned there.
 */
package com.galvoro.icipe.mobivet.application;

import android.content.Context;
import android.content.SharedPreferences;

import androidx.multidex.MultiDexApplication;

import com.orm.SugarContext;

import app.util.FormUtils;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.galvoro.icipe.mobivet.models.User;

public class Lima extends MultiDexApplication {

    public boolean ready;
    public static Lima instance;
    public SharedPreferences preferences;

    public static synchronized Lima getInstance() {
        return instance;
    }

    /**
     * Removes every key, including the stored user, so isLoggedIn reports false afterwards.
     */
    public void clearPreferences() {
        preferences.edit().clear().apply();
    }

    public void saveUser(User user) {
        Gson gson = new Gson();
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString("user_account", gson.toJson(user));
        editor.apply();
    }

    public void setReady(boolean ready) {
        this.ready = ready;
    }

    public User getUser() {
        // The user is kept as JSON in the shared preferences
        String result = preferences.getString("user_account", null);

        // When FormUtils.isEmpty accepts the stored string, nothing is parsed and null is
        // returned.
        if (!FormUtils.isEmpty(result)) {
            TypeToken<User> token = new TypeToken<User>() {};
            return new Gson().fromJson(result, token.getType());
        }

        return null;
    }

    public boolean isReady() {
        return ready;
    }

    public boolean isLoggedIn() {
        // getUser parses the JSON on each call, so the check parses twice. A stored user whose
        // person id is 0 counts as not logged in.
        return getUser() != null && getUser().getPersonId() != 0L;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;

        SugarContext.init(this);
        preferences = getSharedPreferences("icipe_mobivet", Context.MODE_PRIVATE);
    }

    @Override
    public void onTerminate() {
        super.onTerminate();
        SugarContext.terminate();
    }
}
