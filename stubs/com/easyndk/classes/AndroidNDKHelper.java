package com.easyndk.classes;

import org.json.JSONObject;

import android.util.Log;

// Stand-in for the bridge to the native game: it keeps the receiver of the game's calls and hands
// each message to the native side, which here is a log line naming the method and its parameters.
public class AndroidNDKHelper {

	private static Object receiver;

	public static void SetNDKReciever(Object reciever) {
		receiver = reciever;
	}

	public static void SendMessageWithParameters(String methodName, JSONObject params) {
		Log.i("AndroidNDKHelper", methodName + " " + params);
	}
}
