/*
 * Gson-mapped slideshow response holding its list of slide items.
 */
package com.telsanex.vsd.data.beans;

import java.util.List;

/**
 * Slideshow diapo
 */
public class Slideshow {

    public List<SlideshowItem> items;

}
