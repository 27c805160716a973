/*
 * Gathers device and app descriptors once, in the constructor, into a map keyed by the
 * ATParams.KEY names. Each value is read in its own try block, so a failure leaves only that key
 * absent and the others are still recorded. Most values go through normalize, which drops spaces
 * and lowercases the text. toString renders the non-empty entries as "&key=value" without
 * URL-encoding them, and because the map is a HashMap, their order is not fixed.
 */
package com.at;

import android.content.ContentResolver;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.StringTokenizer;

public class ATPhoneInformation extends HashMap<String, String>
{
    /**
     * Holds the hashed device id that is also stored in the map under the clientId key. It stays
     * null if hashing fails.
     */
    private String clientId;
    
    public ATPhoneInformation(final Context context) {
        super();
        final PackageManager packageManager = context.getPackageManager();
        final String packageName = context.getPackageName();
        final ContentResolver contentResolver = context.getContentResolver();
        try {
            // For example, a default locale of "en_US" is stored as "en_us".
            this.put(ATParams.KEY.language, normalize(Locale.getDefault().toString().replaceAll("-", "_")));
        }
        catch (Throwable t) {}
        try {
            this.put(ATParams.KEY.model, normalize(Build.MODEL));
        }
        catch (Throwable t) {}
        try {
            // For example, a release of "13" gives "[android]-[13]".
            this.put(ATParams.KEY.osName, normalize("[android]-[" + Build.VERSION.RELEASE + "]"));
        }
        catch (Throwable t) {}
        try {
            final PackageInfo packageInfo = packageManager.getPackageInfo(packageName, 0);
            // The version is normalized before the brackets are added, so "1.2 Beta" becomes
            // "[1.2beta]". A null versionName becomes the text "[null]".
            this.put(ATParams.KEY.appVersion, "[" + normalize(packageInfo.versionName) + "]");
        }
        catch (Throwable t) {}
        try {
            // If the ANDROID_ID setting is null, normalize returns null and md5 throws, so the key
            // is left out and clientId stays null.
            this.clientId = md5(normalize(Settings.Secure.getString(contentResolver, Settings.Secure.ANDROID_ID)));
            this.put(ATParams.KEY.clientId, this.clientId);
        }
        catch (Throwable t) {}
        try {
            final StringBuilder sb = new StringBuilder();
            // Every non-word character and underscore is stripped before normalizing. For example,
            // brand "Google" and model "Pixel 7" give "[google]-[pixel7]".
            sb.append('[').append(normalize(Build.BRAND.replaceAll("(\\W)|(_)", ""))).append(']').append('-').append('[').append(normalize(Build.MODEL.replaceAll("(\\W)|(_)", ""))).append(']');
            this.put(ATParams.KEY.manufacturerModel, sb.toString());
        }
        catch (Throwable t) {}
        try {
            final DisplayMetrics outMetrics = new DisplayMetrics();
            ((WindowManager)context.getApplicationContext().getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getMetrics(outMetrics);
            // For example, a display of 1080 by 2400 pixels is stored as "1080x2400".
            this.put(ATParams.KEY.resolution, outMetrics.widthPixels + "x" + outMetrics.heightPixels);
        }
        catch (Throwable t) {}
    }
    
    private static String md5(final String s) {
        try {
            final MessageDigest instance = MessageDigest.getInstance("MD5");
            instance.update(s.getBytes(), 0, s.length());
            // BigInteger drops leading zeros, so the hex string can be shorter than 32 characters
            // when the digest begins with a zero byte.
            return new BigInteger(1, instance.digest()).toString(16);
        }
        catch (NoSuchAlgorithmException ex) {
            ex.printStackTrace();
            return null;
        }
    }
    
    // Removes spaces and lowercases the value
    private static String normalize(final String s) {
        if (s == null) {
            return null;
        }
        if ("".equals(s)) {
            return s;
        }
        // Only the space character is a delimiter, so tabs and other whitespace are kept. For
        // example, "Pixel 7 Pro" becomes "pixel7pro".
        final StringTokenizer stringTokenizer = new StringTokenizer(s, " ", false);
        final StringBuffer sb = new StringBuffer();
        while (stringTokenizer.hasMoreElements()) {
            sb.append(stringTokenizer.nextElement());
        }
        return sb.toString().toLowerCase();
    }
    
    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder();
        for (final Map.Entry<String, String> entry : this.entrySet()) {
            final String key = entry.getKey();
            final String value = entry.getValue();
            // Unlike ATParams, values are appended as they are, with no URL-encoding.
            if (!TextUtils.isEmpty(value)) {
                sb.append("&").append(key).append("=").append(value);
            }
        }
        return sb.toString();
    }
}
