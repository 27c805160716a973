/*
 * Abstract base for the main screen. It supplies the activity_main layout, then binds its views
 * and installs the toolbar as the action bar once content is set. It reports a fresh launch in
 * onPostCreate and a return from background in onResume, by reading and clearing a static
 * application flag. The options menu opens AboutActivity, and subclasses must implement
 * onDiaposFetched to receive a fetched list.
 */
package com.telsanex.vsd.ui.activity;

import android.app.ActivityOptions;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.ProgressBar;

import butterknife.ButterKnife;

import com.telsanex.android.tools.tracking.TrackingUtils;
import com.telsanex.android.tools.witness.Witness;
import com.telsanex.vsd.R;
import com.telsanex.vsd.application.VSDApplication;
import com.telsanex.vsd.data.beans.Diapo;

import java.util.List;

public abstract class BaseMainActivity extends BaseActivity {
    ProgressBar progress;
    Toolbar toolbar;

    @Override
    public int getLayoutId() {
        return R.layout.activity_main;
    }

    /**
     * ButterKnife.inject must come first, because toolbar stays null until it is bound. The empty
     * title leaves the logo as the only content shown in the bar.
     */
    @Override
    public void afterSetContentView() {
        ButterKnife.inject(this);

        toolbar.setLogo(R.drawable.icon);
        toolbar.setTitle("");
        setSupportActionBar(toolbar);
        TrackingUtils.init(getApplication());
    }

    protected abstract void onDiaposFetched(List<Diapo> diapos);

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        Witness.hitEvent(this, "Open", "Launch-Fresh", null, "-1");
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Clearing the flag right after reporting means each return from background is reported
        // once, however often onResume runs afterwards.
        if (VSDApplication.wasInBackground) {
            Witness.hitEvent(this, "Open", "Launch-Resume", null, "-1");
            VSDApplication.wasInBackground = false;
        }

        TrackingUtils.get().trackMAT(this);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_main, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.action_menu) {
            // Scene-transition options need Lollipop or newer; older versions start the same
            // activity without a transition bundle.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                startActivity(new Intent(this, AboutActivity.class), ActivityOptions.makeSceneTransitionAnimation(this).toBundle());
            } else {
                startActivity(new Intent(this, AboutActivity.class));
            }
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
