/*
 * Toggles a user's tag selection on click. It adds uid→true to the report view's checkedStates
 * when absent and removes it otherwise, then redraws that row and refreshes the start button.
 */
package app.room.settings.tag;

import android.view.View;

import app.adapter.base.BaseRecyclerAdapter;
import app.adapter.base.BaseViewHolder;
import app.room.user.UserInfo;

import com.welvavia.crm.room.settings.AudioReportView;

public class TagClickListener implements BaseRecyclerAdapter.OnItemClickListener {
    public final AudioReportView reportView;

    public TagClickListener(AudioReportView reportView) {
        this.reportView = reportView;
    }

    @Override
    public void onItemClick(View itemView, BaseViewHolder holder, int position) {
        // Position indexes the adapter's backing list directly, so items there must be UserInfo or
        // the cast throws.
        UserInfo userInfo = (UserInfo) reportView.adapter.data.get(position);
        if (reportView.checkedStates.get(userInfo.uid) == null) {
            reportView.checkedStates.put(userInfo.uid, true);
        } else {
            reportView.checkedStates.remove(userInfo.uid);
        }
        // Without this, TagAdapter would not re-read checkedStates and the row would keep its old
        // background.
        reportView.adapter.notifyItemChanged(position);
        AudioReportView.updateStartButton(reportView);
    }
}
