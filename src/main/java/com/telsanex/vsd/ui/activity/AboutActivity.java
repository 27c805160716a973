package com.telsanex.vsd.ui.activity;

import android.content.pm.PackageManager;
import android.widget.TextView;

import com.telsanex.vsd.R;

/**
 * About screen: the app's name and version.
 */
public class AboutActivity extends BaseActivity {

    @Override
    public int getLayoutId() {
        return R.layout.activity_about;
    }

    @Override
    public void afterSetContentView() {
        try {
            String version = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
            ((TextView) findViewById(R.id.about_version)).setText(getString(R.string.about_version, version));
        } catch (PackageManager.NameNotFoundException e) {
            // the app's own package is always there
        }
    }
}
