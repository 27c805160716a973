package com.at;

import java.net.URLEncoder;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Parameters of one product of a hit, numbered by the product's position when written.
 */
public class ATProductElement extends LinkedHashMap<String, String>
{
    /**
     * For example, with index 2, code "x1" gives "&pdt2=x1".
     */
    public String toQueryString(int index)
    {
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, String> entry : this.entrySet())
        {
            sb.append('&').append(entry.getKey()).append(index).append('=').append(URLEncoder.encode(entry.getValue()));
        }
        return sb.toString();
    }
}
