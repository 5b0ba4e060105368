/*
 * Holds a position window (start, limit, last) for a courseware id and a user id, with a range
 * check and a short text form for logging.
 */
package app.net.cmd;

public class AtomicTagInfo {
    
    public String uid;
    public String cwId;
    public long startPos;
    public int limitPos;
    public long lastPos;
    
    public long createTime;
    
    public AtomicTagInfo() {
    }
    
    @SuppressWarnings("unused")
    public boolean isInRange() {
        // True only when startPos < lastPos + 1 < limitPos; with start 10 and limit 20, last 15
        // gives true, while last 19 gives false because 20 reaches the limit.
        return !(startPos >= limitPos || lastPos + 1 <= startPos || lastPos + 1 >= limitPos);
    }
    
    @Override
    public String toString() {
        return "AtomicTagInfo {" +
                "cw_id='" + cwId + '\'' +
                ", start_pos=" + startPos +
                ", last_pos=" + lastPos +
                ", limit_pos=" + limitPos +
                '}';
    }
    
    public AtomicTagInfo(String cwId, String uid, int startPos, int limitPos, int lastPos) {
        this.uid = uid;
        this.cwId = cwId;
        this.startPos = startPos;
        this.limitPos = limitPos;
        this.lastPos = lastPos;
    }
}
