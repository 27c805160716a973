package com.telsanex.vsd.ui.activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.SparseArray;

import com.telsanex.android.tools.trax.context.TraxTrackedContext;
import com.telsanex.android.tools.witness.Witness;

/**
 * Base for the app's screens: it sets the layout given by getLayoutId, then calls
 * afterSetContentView. The screen is its own tracked context: subclasses fill pageTitle and path
 * in initTrackedContext, and updateTracking hits the page.
 */
public abstract class BaseActivity extends AppCompatActivity implements TraxTrackedContext {

    protected String pageTitle;
    protected String path;

    public abstract int getLayoutId();

    public void afterSetContentView() {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayoutId());
        afterSetContentView();
    }

    public void initTrackedContext() {
    }

    public void updateTracking() {
        initTrackedContext();
        Witness.hitPage(this);
    }

    @Override
    public boolean isReady() {
        return true;
    }

    @Override
    public String getPageTitle() {
        return pageTitle;
    }

    @Override
    public String getPageName() {
        return getClass().getSimpleName();
    }

    @Override
    public String getCategory() {
        return pageTitle;
    }

    @Override
    public String getPath() {
        return path;
    }

    @Override
    public SparseArray<String> getCustomDimensions() {
        return null;
    }
}
