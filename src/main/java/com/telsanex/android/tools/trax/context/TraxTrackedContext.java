package com.telsanex.android.tools.trax.context;

import com.telsanex.android.tools.witness.context.TrackedContext;

/**
 * A tracked context whose hits also go to Trax; a Trax is read from its names, category and path.
 */
public interface TraxTrackedContext extends TrackedContext {
}
