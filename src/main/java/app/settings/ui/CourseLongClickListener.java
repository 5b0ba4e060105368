/*
 * Long-press handler for the course list. Outside edit mode, it resolves the pressed row to a
 * course and opens a delete dialog aimed at that course. The press is always reported as consumed.
 */
package app.settings.ui;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ExpandableListView;

import java.util.List;

import common.text.StringUtils;
import app.net.cmd.CourseRoom;
import app.room.dialog.CourseDeleteDialog;
import app.mirodex.callback.AppLog;

public class CourseLongClickListener implements AdapterView.OnItemLongClickListener {
    public final CourseListFragment owner;

    public CourseLongClickListener(CourseListFragment fragment) {
        this.owner = fragment;
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> adapterView, View view, int itemPosition, long id) {
        if (!owner.adapter.editMode) {
            // Converts the flat list position into a packed group and child position. Group
            // headers fail the type check below and are ignored.
            long position = owner.courseList.getExpandableListPosition(itemPosition);
            int childPosition = ExpandableListView.getPackedPositionChild(position);
            int groupPosition = ExpandableListView.getPackedPositionGroup(position);
            if (ExpandableListView.getPackedPositionType(position) == ExpandableListView.PACKED_POSITION_TYPE_CHILD) {
                int key = owner.adapter.getGroupIdByPosition(groupPosition);
                List<CourseRoom> group = owner.coursesByGroup.get(key);
                // The course is looked up the same way a child click does: by the adapter's key
                // for the group, then by the child index.
                CourseRoom courseRoom = group.get(childPosition);
                AppLog.debug(owner.logTag, StringUtils.newBuilder("onItemLongClick: ").append(courseRoom.courseName).toString());
                CourseDeleteDialog deleteDialog = new CourseDeleteDialog();
                deleteDialog.showDialog(owner.activity.getSupportFragmentManager());
                // The delete target is set after the dialog is shown, binding this fragment to the
                // chosen course.
                deleteDialog.deleteTarget = new ProgressBinding(owner, courseRoom);
            }
        }
        // Returning true marks the long press as consumed.
        return true;
    }
}
