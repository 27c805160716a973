package com.telsanex.vsd.data.beans;

import java.util.List;

/**
 * One page of the diapo list (filled by gson)
 */
public class ListDiapo {

    public List<Diapo> diapos;

    /**
     * Url of the next page, null on the last one.
     */
    private String next_url;

    public String getNext_url() {
        return next_url;
    }
}
