/*
 * Shows file entries in a room file-list row with a type icon and file name. It applies the same
 * transcode badge rule as the full file list, with no checkbox, time or size.
 */
package app.adapter;

import android.view.View;

import androidx.appcompat.widget.AppCompatImageView;

import app.adapter.base.BaseRecyclerAdapter;
import app.adapter.base.BaseViewHolder;
import app.net.cmd.FileItem;

import com.welvavia.crm.R;

import java.util.List;

public class RoomDiskAdapter extends BaseRecyclerAdapter<FileItem> {

    public RoomDiskAdapter(List<FileItem> data) {
        super(data, R.layout.item_room_disk_list);
    }

    @Override
    public void bindItem(BaseViewHolder holder, int position, FileItem item) {
        int iconRes = FileItem.getIconRes(item.getFileType());
        // setImageRes returns the holder, which lets setText chain onto it.
        holder.setImageRes(R.id.iv_folder_logo, iconRes)
                .setText(R.id.tv_file_name, item.getFileName());

        AppCompatImageView stateIcon = holder.findView(R.id.iv_trans_state);
        // Status 2 shows loading and 4 to 6 show failure; anything else hides the badge. Both
        // branches set visibility because the row may be recycled.
        int iconResId = 0;
        if (item.transStatus == 2) {
            iconResId = R.drawable.drawable_transcode_loading;
        } else if (item.transStatus == 4
                || item.transStatus == 5 || item.transStatus == 6) {
            iconResId = R.drawable.ic_trans_failed;
        }
        if (iconResId == 0) {
            stateIcon.setVisibility(View.GONE);
        } else {
            stateIcon.setVisibility(View.VISIBLE);
            stateIcon.setImageResource(iconResId);
        }
    }

}
