/*
 * A board page view that inflates its tag layout, registers itself as the board's scroll callback,
 * and reports page data from its public stdOffset and currPage fields and the board's heights.
 */
package app.courseware.view;

import android.content.Context;
import android.view.View;

import app.net.cmd.CwFileCommand;

import com.welvavia.crm.R;

public class MainBoardTagView extends BasePageView implements WhiteboardView.ScrollCallback {
    public int stdOffset;
    public int currPage;

    public MainBoardTagView(Context activity, CwFileCommand cmd) {
        super(activity, cmd, 1);
        updatePageInfo(1, 50);
    }

    @Override
    public void initView() {
        addView(View.inflate(getContext(), R.layout.view_main_board_tag, null));
        boardView.setScrollCallback(this);
    }

    @Override
    public int getCurrPage() {
        return currPage;
    }

    @Override
    public int getCurrStdOffsetY() {
        // Offset inside the current page: with stdOffset 25000 and currPage 2, the result is 25000
        // - 21600 = 3400.
        return stdOffset - getCurrPage() * 10800;
    }

    @Override
    public int getPageCounts() {
        // Integer division of the board heights; when the page height is not positive it falls
        // back to 50 pages.
        if (boardView.getPageHeight() > 0) {
            return boardView.getMaxHeight() / boardView.getPageHeight();
        }
        return 50;
    }
}
