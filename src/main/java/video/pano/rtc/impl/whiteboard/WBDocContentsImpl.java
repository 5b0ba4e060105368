/*
 * Public mutable holder for a document's name, id, type and url arrays; both arrays start null.
 */
package video.pano.rtc.impl.whiteboard;

public class WBDocContentsImpl {

    public String name;
    public String[] urls;
    public String docId;
    public int type;

    public String[] thumbUrls;

    public WBDocContentsImpl() {
        name = "";
        docId = "";
        type = 1;
    }
}
