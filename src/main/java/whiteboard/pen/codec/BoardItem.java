/*
 * Groups a board id, creator uid, page number, Rect and PenKey for one item on a whiteboard, all
 * as public mutable fields.
 */
package whiteboard.pen.codec;

import android.graphics.Rect;

public class BoardItem {
    public int boardId;
    public int createUid;
    public int page;
    public Rect rect;
    public PenKey key;
    public BoardItem(int boardId, int createUid, int page, Rect rect, PenKey key) {
        this.boardId = boardId;
        this.createUid = createUid;
        this.page = page;
        this.rect = null;
        this.key = key;
    }
}
