// Stand-in for the ad network's AdnetworkE, the exit screen: it shows nothing and closes on back.
package com.velsavel.adsnetwork;

import android.app.Activity;

public class AdnetworkE extends Activity {
}
