package com.telsanex.android.tools.trax.model;

import com.telsanex.android.tools.trax.context.TraxTrackedContext;

import java.util.Date;

/**
 * One Trax hit (serialized by gson, the date in trax_date_format)
 */
public class Trax {

    public String category;
    public String event;
    public String advId;
    public String page;
    public String title;
    public String path;
    public Date date;

    /**
     * A Trax of the context's page, dated now.
     */
    public static Trax with(TraxTrackedContext context) {
        Trax trax = new Trax();
        trax.category = context.getCategory();
        trax.page = context.getPageName();
        trax.title = context.getPageTitle();
        trax.path = context.getPath();
        trax.date = new Date();
        return trax;
    }
}
