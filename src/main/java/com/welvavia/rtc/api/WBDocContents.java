package com.welvavia.rtc.api;

import java.util.List;

/**
 * Include name, document id and urls
 */
public class WBDocContents {
    /** document name */
    public String name;
    /** unique identifier of document */
    public String docId;
    /** url of document contents */
    public List<String> urls;
    /** urls of document thumbnails */
    public List<String> thumbUrls;
    /** document type, default value is NORMAL */
    public Constants.WBDocType type;

    /**
     * Starts with empty name and docId rather than null, and the NORMAL type. urls and thumbUrls
     * remain null until the caller sets them.
     */
    public WBDocContents() {
        name = "";
        docId = "";
        // NORMAL is the default type documented on the field; set a different WBDocType before
        // passing this to addDoc when the content needs one.
        type = Constants.WBDocType.NORMAL;
    }
}
