/*
 * Reports whether the active network is connected, through one lazily created shared instance.
 */
package it.calvolia.gruppoparlamentarepdan.provider;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Tells whether the device has a connected network.
 */
public class NetworkState {

	private static NetworkState instance;

	/**
	 * Synchronized so concurrent first calls still create a single instance; the context is not
	 * used here.
	 */
	public static synchronized NetworkState getInstance(Context context) {
		if (instance == null)
			instance = new NetworkState();
		return instance;
	}

	public boolean isOnline(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo netInfo = cm.getActiveNetworkInfo();
		// No active network gives null, which counts as offline; DataTest goes offline by clearing
		// it.
		return netInfo != null && netInfo.isConnected();
	}
}
