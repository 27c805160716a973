package com.telsanex.vsd.data.beans;

/**
 * Diapo of the diapo list (filled by gson)
 */
public class Diapo {

    private String title;

    private String url;

    /**
     * Address of the diapo's slideshow, also its key in the data service cache.
     */
    private String urlapi;

    private String image;

    /**
     * Publication time in seconds, as text.
     */
    private String published;

    public String getTitle() {
        return title;
    }

    public String getUrl() {
        return url;
    }

    public String getUrlapi() {
        return urlapi;
    }

    public String getImage() {
        return image;
    }

    public String getPublished() {
        return published;
    }
}
