/*
 * Returns true for every group click so the ExpandableListView skips its own expand and collapse
 * handling. The constructor ignores the fragment it is given.
 */
package app.settings.ui;

import android.view.View;
import android.widget.ExpandableListView;

public class GroupClickBlocker implements ExpandableListView.OnGroupClickListener{

    public GroupClickBlocker(CourseListFragment f) {

    }
    @Override
    public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
        //禁止点击,不弹出子选项
        return true;
    }
}
