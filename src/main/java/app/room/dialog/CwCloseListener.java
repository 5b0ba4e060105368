/*
 * Close-button handler for one courseware row. It asks the room controller to close that
 * courseware, then brings to front the entry in the controller's list with the highest cw_zorder.
 * The adapter argument is accepted but not kept.
 */
package app.room.dialog;

import android.view.View;

import app.adapter.base.BaseRecyclerAdapter;
import app.cache.DebouncedClickListener;
import app.net.cmd.CwFileCommand;
import app.room.control.RoomMirodexController;

import java.util.List;

public class CwCloseListener extends DebouncedClickListener {

    public final CwFileCommand cwMeta;

    public CwCloseListener(
            BaseRecyclerAdapter<CwFileCommand> adapter,
            CwFileCommand cwFileCommand) {
        super();
        this.cwMeta = cwFileCommand;
    }

    @Override
    public void onSingleClick(View v) {
        RoomMirodexController controller = RoomMirodexController.instance;
        controller.mirodexCloseCw(cwMeta.cw_id);
        CwFileCommand max = null;
        // Only z-orders above 0 count and ties keep the first, so z-orders 2, 5, 3 pick the 5,
        // while an empty or all-zero list picks none and nothing is brought forward.
        int topZOrder = 0;
        // 关闭后靠前展示
        List<CwFileCommand> cwMetaList = controller.getCoursewaresView().getCwMetaList();
        for (CwFileCommand cw : cwMetaList) {
            if (cw.cw_zorder > topZOrder) {
                topZOrder = cw.cw_zorder;
                max = cw;
            }
        }
        // 设置成前置窗口
        if (max != null) {
            controller.bringCoursewareToFront(max);
        }
    }

}
