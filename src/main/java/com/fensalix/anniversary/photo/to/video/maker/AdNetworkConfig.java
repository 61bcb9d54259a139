package com.fensalix.anniversary.photo.to.video.maker;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import org.json.JSONArray;
import org.json.JSONException;

import java.util.Random;

/**
 * The ad network's addresses and the connection check. The feed's folder comes from the system
 * property "adnetwork" (a URL ending in /); with none set, no feed is read.
 */
public class AdNetworkConfig {
	public static String adnetwork = System.getProperty("adnetwork", "");
	public static String More_Apps = "https://play.google.com/store/search?q=photo%20video%20maker&c=apps";
	/** A feed entry that points at this app is shown with link and Appicon instead. */
	public static String sameurl = "https://play.google.com/store/apps/details?id=com.fensalix.anniversary.photo.to.video.maker";
	public static String link = "market://details?id=com.fensalix.anniversary.photo.to.video.maker";
	public static String Appicon = "drawable://" + R.drawable.pcpe_app_icon;

	public static boolean isInternetConnected(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}

	public static JSONArray shuffleJsonArray(JSONArray array) throws JSONException {
		Random rnd = new Random();
		for (int i = array.length() - 1; i > 0; i--) {
			int j = rnd.nextInt(i + 1);
			Object value = array.get(j);
			array.put(j, array.get(i));
			array.put(i, value);
		}
		return array;
	}
}
