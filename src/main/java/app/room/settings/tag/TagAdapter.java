/*
 * Binds each user row of the audio report tag list. It shows the user's name and picks a checked
 * or unchecked background from the report view's checkedStates map, which TagClickListener
 * toggles.
 */
package app.room.settings.tag;

import android.widget.TextView;

import app.adapter.base.BaseRecyclerAdapter;
import app.adapter.base.BaseViewHolder;
import app.room.user.UserInfo;

import com.welvavia.crm.R;
import com.welvavia.crm.room.settings.AudioReportView;

import java.util.List;

/**
 * 标签主题适配器
 */
public class TagAdapter extends BaseRecyclerAdapter {

    /**
     * Shared with the report view; checkedStates is read from it on every bind.
     */
    public final AudioReportView reportView;

    public TagAdapter(AudioReportView reportView, List data, int layoutId) {
        super(data, layoutId);
        this.reportView = reportView;
    }

    @Override
    public void bindItem(BaseViewHolder holder, int position, Object item) {
        UserInfo userInfo = (UserInfo) item;
        TextView textView = holder.findView(R.id.tv_content);
        textView.setText(userInfo.name);
        int checkedState = R.drawable.select_tag_unchecked_bg;
        // Only the presence of an entry counts: any non-null value marks the row checked, and the
        // stored value itself is never inspected.
        if (reportView.checkedStates.get(userInfo.uid) != null){
            checkedState = R.drawable.select_tag_checked_bg;
        }
        textView.setBackgroundResource(checkedState);
    }
}
