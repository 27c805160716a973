/*
 * Stores the tutorial counter as an int in the app's private preferences file, whose file name and
 * key both come from string resources; apply writes asynchronously, so the call returns before the
 * value reaches disk.
 */
package com.telsanex.vsd.data;

import android.content.Context;
import android.content.SharedPreferences;

import com.telsanex.vsd.R;

public class TutoUtils {

    /**
     * Save current counter for tuto
     *
     * @param context
     * @param count
     */
    public static void save(Context context,int count){
        SharedPreferences sharedPref = context.getSharedPreferences(
                context.getString(R.string.app_package_name), Context.MODE_PRIVATE);

        SharedPreferences.Editor editor = sharedPref.edit();
        editor.putInt(context.getString(R.string.saved_counter), count);
        editor.apply();
    }
}
