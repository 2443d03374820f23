/*
 * Turns each connectivity broadcast into an EventBus event: onReceive asks ConnectivityManager for
 * the active network and posts the result to the default bus for subscribers. isNetworkAvailable
 * is static, so other code can run the same check without waiting for a broadcast.
 */
package com.galvoro.icipe.mobivet.broadcasts.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import app.model.BooleanFlag;

import org.greenrobot.eventbus.EventBus;

/**
 * Tells the screens about connectivity changes: posts a BooleanFlag that is true when a network
 * is connected.
 */
public class NetworkStateReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        EventBus.getDefault().post(new BooleanFlag(isNetworkAvailable(context)));
    }

    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager connectivityManager =
                (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        return networkInfo != null && networkInfo.isConnected();
    }
}
