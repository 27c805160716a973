/*
 * Static state shared between activities: result bitmaps keyed by position, filled by MainActivity
 * and read by ResultActivity.
 */
package com.telsanex.vsd;

import android.graphics.Bitmap;

import java.util.HashMap;
import java.util.Map;

public class Const {
	public static final String START_ACTIVITY_PATH = "/start/MainActivity";
	
	public static final Map<String, Bitmap> bitmaps = new HashMap<>();
}
