// Stand-in for the ad network's AdnetworkA: the shared lists and fields of the more-apps grid.
package com.velsavel.adsnetwork;

import java.util.ArrayList;

public class AdnetworkA {

	/** Store links and icon URLs of the feed entries; the same index belongs to the same entry. */
	public static ArrayList<String> pcpeappurl = new ArrayList<String>();
	public static ArrayList<String> pcpeappicon = new ArrayList<String>();

	/** The grid position last tapped and the link it opened. */
	public static int ad_pcpe_position;
	public static String string_appurl;
}
