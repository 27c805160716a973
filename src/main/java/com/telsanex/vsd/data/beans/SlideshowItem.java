package com.telsanex.vsd.data.beans;

import com.telsanex.vsd.data.DateUtils;

/**
 * Slideshow item
 */
public class SlideshowItem {

    public String id;

    public String title;

    public String description_text;

    public String image_url;

    public String published;

    public String copyright;

    /**
     * Null when the JSON has no image object, and always null for items built from a diapo.
     */
    public SlideshowItemImage image;

    // Used to store diapo informations
    public boolean cover;
    public String diapoTitle;
    public String diapoUrl;
    public String diapoUrlApi;
    public int slidePosition;

    /**
     * Empty contructor (used by gson)
     */
    public SlideshowItem() {

    }

    /**
     * Build slideshow item from diapo item
     *
     * @param diapo
     */
    public SlideshowItem(Diapo diapo) {
        // Marks an item built from a diapo, as opposed to one parsed from a slideshow response.
        cover = true;
        diapoTitle = diapo.getTitle();
        diapoUrl = diapo.getUrl();
        diapoUrlApi = diapo.getUrlapi();
        image_url = diapo.getImage();

        // Holds the formatted date here, while Gson-parsed items keep the raw published string.
        published = DateUtils.convertDate(diapo.getPublished());
    }

    /**
     * Slideshow item image
     */
    public class SlideshowItemImage {
        public String title;
        public String urlTemplate;
    }

}
