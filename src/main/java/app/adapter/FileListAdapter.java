/*
 * Shows file entries as checkable rows with name, modification time, size, type icon and a
 * transcode-state badge. Each bind clears the row's checkbox listener before applying the item's
 * checked state. It then attaches a CourseCheckListener built from this adapter and the item.
 */
package app.adapter;

import android.view.View;
import android.widget.CheckBox;

import androidx.appcompat.widget.AppCompatImageView;

import app.adapter.base.BaseRecyclerAdapter;
import app.adapter.base.BaseViewHolder;
import app.cache.FileUtils;
import app.net.cmd.FileItem;

import com.welvavia.crm.R;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * 文件列表适配器
 */
public class FileListAdapter extends BaseRecyclerAdapter<FileItem> {

    public interface ItemListener {
    }

    public ItemListener listener2;

    public FileListAdapter(List<FileItem> data) {
        super(data, R.layout.item_file_list);
    }

    @Override
    public void bindItem(BaseViewHolder holder, int position, FileItem item) {
        // The divider is hidden only on the last row, so the list ends without a trailing
        // separator.
        holder.findView(R.id.v_divider).setVisibility(position == data.size() - 1  ? View.GONE : View.VISIBLE);
        CheckBox checkBox = holder.findView(R.id.cb_select);
        // The listener is detached first so that setChecked on a recycled row does not fire the
        // previous item's listener with this item's state.
        checkBox.setOnCheckedChangeListener(null);
        checkBox.setChecked(item.isChecked);
        checkBox.setOnCheckedChangeListener(new CourseCheckListener(this, item));
        holder.setText(R.id.tv_file_name, item.getFileName());
        // lastModifyTime is in seconds, and the product is computed in long. For example, 86400
        // becomes 86400000 ms.
        long timeMillis = item.lastModifyTime * 1000L;


        // A new formatter is built on each bind, using the device's default locale and time zone.
        SimpleDateFormat format = new SimpleDateFormat("yyyy/MM/dd HH:mm", Locale.getDefault());
        String fmt = format.format(new Date(timeMillis));
        holder.setText(R.id.tv_file_update_time, fmt);
        long fileSize = item.size;

        String size;
        // A size of zero or less is shown as blank text and is never passed to formatFileSize.
        if (fileSize > 0) {
            size = FileUtils.formatFileSize(fileSize);
        } else {
            size = "";
        }
        holder.setText(R.id.tv_file_size, size);
        holder.setImageRes(R.id.iv_file_icon, FileItem.getIconRes(item.getFileType()));
        AppCompatImageView stateIcon = holder.findView(R.id.iv_trans_state);
        int iconResId = 0;
        // Status 2 shows the loading drawable and 4, 5 or 6 the failure icon; any other status
        // hides the badge. Both visibility branches are needed because a recycled row may still
        // show an earlier badge.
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
