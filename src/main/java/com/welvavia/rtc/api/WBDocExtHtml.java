package com.welvavia.rtc.api;

import java.util.List;

/**
 * A document shown as an HTML page, with optional page thumbnails.
 */
public class WBDocExtHtml {
    public String name;
    public String url;
    /**
     * Optional list of page thumbnail URLs, shown alongside the HTML page at url.
     */
    public List<String> thumbUrls;
}
