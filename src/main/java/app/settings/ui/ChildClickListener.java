/*
 * Child-click handler for the course list. In edit mode it toggles a deletable course's checked
 * flag and refreshes the select-all state. Otherwise it joins a joinable course by invite code and
 * password, or shows a not-started toast.
 */
package app.settings.ui;

import android.view.View;
import android.widget.ExpandableListView;

import com.welvavia.crm.R;

import java.util.List;

import app.net.cmd.CourseRoom;
import app.util.CommonUtils;

public class ChildClickListener implements ExpandableListView.OnChildClickListener {
    public final CourseListFragment owner;

    public ChildClickListener(CourseListFragment fragment) {
        this.owner = fragment;
    }

    @Override
    public boolean onChildClick(ExpandableListView expandableListView, View view, int groupPosition, int childPosition, long id) {
        // Maps the visible group position to the key used in coursesByGroup. If no list is stored
        // under that key, the tap does nothing.
        int key = owner.adapter.getGroupIdByPosition(groupPosition);
        List<CourseRoom> group = owner.coursesByGroup.get(key);
        if (null != group) {
            CourseRoom item = group.get(childPosition);
            // Only deletable courses toggle. The select-all state is recomputed before
            // notifyDataSetChanged redraws the rows.
            if (owner.adapter.editMode) { //处于可多选模式
                if (owner.isCourseDeletable(item)) {
                    item.isChecked = !item.isChecked;
                    owner.updateSelectAllState();
                    owner.adapter.notifyDataSetChanged();
                }
            } else {
                if (owner.isCourseJoinable(item)) {
                    owner.coursePresenter.joinClass(item.inviteCode, item.password);
                } else {
                    CommonUtils.showShortToast(CommonUtils.getStringById(R.string.http_course_not_start));
                }
            }
        }
        //返回判断是否消耗点击事件
        return false;
    }
}
