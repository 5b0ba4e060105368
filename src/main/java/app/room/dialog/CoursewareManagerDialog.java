/*
 * Side panel listing the room's courseware, marking the one in front and letting the user bring
 * another to front or close it. Rows come from the room controller's coursewares view. Tapping a
 * row asks the controller to bring that item to front and dismisses, and each row's close button
 * hands its item to CwCloseListener. The dialog registers with the controller when its view is
 * built and unregisters in onDestroy, and in between a meeting-mode change rereads the front id
 * and redraws every row.
 */
package app.room.dialog;

import android.annotation.SuppressLint;
import android.graphics.Point;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import app.adapter.base.BaseRecyclerAdapter;
import app.adapter.base.BaseViewHolder;
import app.net.cmd.CwFileCommand;
import app.room.control.RoomMirodexController;
import app.util.CommonUtils;

import com.welvavia.crm.R;
import com.welvavia.crm.room.coursewares.CoursewaresView;

/**
 * 课件管理弹窗
 */
public class CoursewareManagerDialog extends LtrDialog implements RoomMirodexController.Listener {

    public RecyclerView cwList;

    /**
     * Only the host may close courseware for the room, so the close buttons show for the host
     * alone.
     */
    public boolean isHost;

    public CoursewareManagerDialog() {
        // Required empty public constructor
    }

    /**
     * Sets the host flag before showing, so the first binding of rows already sees it.
     */
    public void open(FragmentManager manager, boolean isHost) {
        this.isHost = isHost;
        showDialog(manager);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.dialog_cw_manager, container);
    }

    @Override
    public void applyLayoutParams(WindowManager.LayoutParams wl) {
        Point realScreenSize = CommonUtils.getRealScreenSize();
        // Fixed 280dp width, with height set to the shorter side of the screen.
        int width = CommonUtils.getDimensionPixelSize2(R.dimen.dp_280);
        int height = Math.min(realScreenSize.x, realScreenSize.y);
        wl.width = width;
        wl.height = height;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        //关闭
        view.findViewById(R.id.btn_close).setOnClickListener(
                new DialogDismissListener(this));
        //课件列表
        cwList = view.findViewById(R.id.rv_list);
        // Registering here pairs with removeListener in onDestroy, so the controller stops calling
        // back once the dialog is gone.
        RoomMirodexController controller = RoomMirodexController.instance;
        controller.addListener(this);
        //当前前置课件
        CoursewaresView coursewaresView = controller.getCoursewaresView();
        // Id of the courseware currently in front; rows whose cw_id matches get the selected
        // background.
        selectedCwId = coursewaresView.getCourseCwId();
        adapter = new BaseRecyclerAdapter<CwFileCommand>(
                coursewaresView.getCwMetaList(), R.layout.item_cw_manager_list) {
            @Override
            public void bindItem(BaseViewHolder holder, int position, CwFileCommand cwFileCommand) {
                holder.setText(R.id.tv_cw_name, cwFileCommand.cw_name);
                // Icon by type: 1 main board, 4 PPT, 2 PDF, 3 Word; any other type leaves the icon
                // view untouched.
                if (cwFileCommand.cw_type == 1) {
                    holder.setImageRes(R.id.iv_cw_logo, R.drawable.ic_main_board);
                } else if (cwFileCommand.cw_type == 4) {
                    holder.setImageRes(R.id.iv_cw_logo, R.drawable.ic_ppt);
                } else if (cwFileCommand.cw_type == 2) {
                    holder.setImageRes(R.id.iv_cw_logo, R.drawable.ic_pdf);
                } else if (cwFileCommand.cw_type == 3) {
                    holder.setImageRes(R.id.iv_cw_logo, R.drawable.ic_word);
                }
                View v = holder.findView(R.id.btn_close);
                // The close button shows only for a host on a non-main-board item: a host's PDF
                // row shows it, while a host's main-board row or any row for a non-host hides it.
                v.setVisibility(cwFileCommand.cw_type == 1 || !isHost ? View.GONE : View.VISIBLE);
                // Here this is the adapter, not the dialog.
                v.setOnClickListener(new CwCloseListener(this, cwFileCommand));
                View content = holder.findView(R.id.content);
                // Both branches set the background because holders are reused across rows, so a
                // recycled selected row must be cleared.
                if (selectedCwId == cwFileCommand.cw_id) {
                    content.setBackgroundResource(R.drawable.shape_cw_manager_list_item_selected);
                } else {
                    content.setBackground(null);
                }
            }
        };
        cwList.setAdapter(adapter);
        adapter.listener = new BaseRecyclerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, BaseViewHolder vh, int position) {
                // Reads from adapter.data at the clicked position, the same list passed to the
                // adapter at construction.
                CwFileCommand item = adapter.data.get(position);
                RoomMirodexController.instance.bringCoursewareToFront(item);
                dismiss();
            }
        };
    }

    /**
     * Front courseware id at the last bind or meeting-mode change.
     */
    public int selectedCwId;
    public BaseRecyclerAdapter<CwFileCommand> adapter;

    @Override
    public void onDestroy() {
        RoomMirodexController controller = RoomMirodexController.instance;
        // Unregisters only while the controller instance is still set.
        if (controller != null) {
            controller.removeListener(this);
        }
        super.onDestroy();
    }

    @SuppressLint("NotifyDataSetChanged")
    @Override
    public void onMeetingModeChanged() {
        // Only the front id is reread; notifyDataSetChanged redraws all rows, so both the old and
        // the new front rows update their highlight.
        CoursewaresView coursewaresView = RoomMirodexController.instance.getCoursewaresView();
        if (coursewaresView != null) {
            selectedCwId = coursewaresView.getCourseCwId();
            adapter.notifyDataSetChanged();
        }
    }
}
