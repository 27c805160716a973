package com.telsanex.android.tools.trax.model;

import java.util.ArrayList;
import java.util.List;

/**
 * A batch of Traxes, as it is posted
 */
public class TraxActions {

    public List<Trax> traxList = new ArrayList<>();
}
