/*
 * Stand-in for ShareSDK (cn.sharesdk.framework), which no registry serves: nothing to set up,
 * OnekeyShare hands its content to Android's own share chooser.
 */
package cn.sharesdk.framework;

import android.content.Context;

public class ShareSDK {
	public static void initSDK(Context context) {
	}
}
