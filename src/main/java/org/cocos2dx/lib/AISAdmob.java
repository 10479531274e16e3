package org.cocos2dx.lib;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import android.app.Activity;
import android.provider.Settings;

public class AISAdmob {

	/**
	 * The ad test-device id of this device: the MD5 of its ANDROID_ID as 32 upper-case hex digits.
	 */
	public static String getTestDeviceId(Activity activity) {
		String androidId = Settings.Secure.getString(activity.getContentResolver(),
				Settings.Secure.ANDROID_ID);
		try {
			StringBuilder id = new StringBuilder();
			for (byte b : MessageDigest.getInstance("MD5").digest(androidId.getBytes()))
				id.append(String.format("%02X", b));
			return id.toString();
		} catch (NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		}
	}
}
