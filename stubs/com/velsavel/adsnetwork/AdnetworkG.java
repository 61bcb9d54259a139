// Replacement for the ad network's AdnetworkG: reads a feed URL and parses it as a JSON object.
package com.velsavel.adsnetwork;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.URL;

import org.json.JSONObject;

public class AdnetworkG {

	/**
	 * Reads the whole body at url (any scheme java.net.URL opens, file: included) and parses it as
	 * a JSON object. Returns null when the URL can't be read or the body is not a JSON object.
	 */
	public JSONObject jsonpar_from(String url) {
		try (InputStream in = new URL(url).openStream()) {
			ByteArrayOutputStream body = new ByteArrayOutputStream();
			byte[] buffer = new byte[8192];
			int n;
			while ((n = in.read(buffer)) != -1) {
				body.write(buffer, 0, n);
			}
			return new JSONObject(body.toString("UTF-8"));
		} catch (Exception e) {
			return null;
		}
	}
}
