/*
 * Describes one document by file id, name, creator, type and doc id, with getters and setters both
 * marked CalledByNative, so native code can fill an instance as well as read it. Defaults are
 * empty strings, creator 0 and type 1.
 */
package video.pano.rtc.impl.whiteboard;

import video.pano.rtc.base.annotation.CalledByNative;
import video.pano.rtc.base.annotation.Keep;

public class WBDocInfoImpl {
    private String fileId;
    private String name;
    private long creator;
    private int type;
    private String docId;

    public WBDocInfoImpl() {
        fileId = "";
        name = "";
        creator = 0;
        type = 1;
        docId = "";
    }

    @CalledByNative
    @Keep
    public long getCreator() {
        return creator;
    }
    @CalledByNative
    @Keep
    public String getDocId() {
        return docId;
    }
    /**
     * These accessors are spelled FileID while the field is fileId, so code that finds them by
     * name must use the FileID form.
     */
    @CalledByNative
    @Keep
    public String getFileID() {
        return fileId;
    }
    @CalledByNative
    @Keep
    public String getName() {
        return name;
    }
    @CalledByNative
    @Keep
    public int getType() {
        return type;
    }
    @CalledByNative
    @Keep
    public void setCreator(long creator) {
        this.creator = creator;
    }
    @CalledByNative
    @Keep
    public void setDocId(String docId) {
        this.docId = docId;
    }
    @CalledByNative
    @Keep
    public void setFileID(String fileID) {
        this.fileId = fileID;
    }
    @CalledByNative
    @Keep
    public void setName(String name) {
        this.name = name;
    }
    @CalledByNative
    @Keep
    public void setType(int type) {
        this.type = type;
    }
}
