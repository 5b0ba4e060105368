/*
 * Stacks three full-size layers in a FrameLayout: a black backdrop at 20% opacity, a
 * WhiteboardView flagged as an answer board, and a BoardView on top that is set as the
 * whiteboard's board listener. The setters forward the board type and the touch-data listener to
 * the whiteboard. The remaining fields hold ids and page state for callers.
 */
package app.courseware.view;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import app.board.media.BoardView;
import app.net.cmd.UserInfo;
import app.room.control.RoomMirodexController;

import java.util.HashMap;
import java.util.Map;

public class BoardContainerView extends FrameLayout {
    public int boardId;
    public Map<Integer, UserInfo> boardsById = new HashMap();
    public BoardView boardView;
    public WhiteboardView board;
    public Context context;
    public int currPage;
    public int ownerId;
    public PenStateListener penStateListener;
    public TextView titleView;
    public int uid;
    public boolean visible;

    public interface PenStateListener {
    }

    public final FrameLayout.LayoutParams createFullSizeParams() {
        // -1 is MATCH_PARENT, so each layer fills the container in both directions.
        return new FrameLayout.LayoutParams(-1, -1);
    }

    public int getOwnerId() {
        return this.ownerId;
    }

    public int getBoardId() {
        return this.boardId;
    }

    public int getCurrPage() {
        return this.currPage;
    }

    public void setBoardId(int i) {
        this.boardId = i;
    }

    public BoardContainerView(Context context, int tag, int ownerId) {
        super(context);
        this.context = context;
        this.ownerId = ownerId;
        // Reads the current user id from the controller singleton, so
        // RoomMirodexController.instance and its config must already exist when this view is
        // built.
        this.uid = RoomMirodexController.instance.config.uid;
        View translucentBlock = new View(this.context);
        // -16777216 is 0xFF000000, opaque black; at alpha 0.2 it dims whatever lies beneath the
        // boards.
        translucentBlock.setBackgroundColor(-16777216);
        translucentBlock.setAlpha(0.2f);
        addView(translucentBlock, createFullSizeParams());
        this.boardView = new BoardView(getContext());
        WhiteboardView whiteboardView = new WhiteboardView(context, tag);
        this.board = whiteboardView;
        whiteboardView.setAnswerWb(true);
        WhiteboardView whiteboardView2 = this.board;
        whiteboardView2.setBoardListener(this.boardView);
        // The add order sets the z-order: the backdrop first, then the whiteboard, then the
        // BoardView last and therefore on top.
        addView(this.board, createFullSizeParams());
        addView(this.boardView, createFullSizeParams());
    }

    public void setPageHeight(int pageHeight) {
    }

    public void setBoardType(int boardType) {
        this.board.setBoardType(boardType);
    }

    public void setOnTouchChanged(WhiteboardView.WhiteboardDataListener board) {
        this.board.setOnBoardDataListener(board);
    }

    public void setPenStateInterface(PenStateListener listener) {
        this.penStateListener = listener;
    }

    /**
     * Always reports an offset of zero; this container tracks no scroll offset.
     */
    public int getCurrOffset() {
        return 0;
    }
}
