package com.welvavia.rtc.api;

/**
 * A document whose pages the application draws itself; only its size and page count are shared.
 */
public class WBDocExtContents {
    public String name;
    /**
     * Page count; with width and height, this is all that is shared about the document.
     */
    public int totalPages;
    public int width;
    public int height;
}
