package com.obnerix.dialog;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

public class AISNewDialog {

	public static List<Bitmap> imageList;

	/**
	 * Loads, in name order, the images shipped under assets/more into a new imageList. Runs off the
	 * UI thread.
	 */
	public static void setupDialog(Activity activity, String packageName, boolean more) {
		List<Bitmap> images = new ArrayList<Bitmap>();
		try {
			String[] names = activity.getAssets().list("more");
			Arrays.sort(names);
			for (String name : names) {
				InputStream in = activity.getAssets().open("more/" + name);
				images.add(BitmapFactory.decodeStream(in));
				in.close();
			}
		} catch (IOException e) {
			Log.e("AISNewDialog", e.toString());
		}
		imageList = images;
	}
}
