/*
 * Feeds an expandable list whose groups are date headings and whose children are course rooms,
 * found by each group's id in childrenMap. A group header shows the group name plus a today label
 * when the name equals today's date in the localized month/day pattern. Otherwise it shows the
 * weekday name taken from the group's course time. A child row shows room type, name, start time,
 * invite code, duration and host, and editMode decides whether it shows a status label or a
 * checkbox. Rows are recycled through holder objects stored as the view tag. The public fields are
 * read on every bind, so changes to them appear when rows are redrawn.
 */
package app.adapter;

import android.app.Activity;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;

import app.net.cmd.CourseRoom;
import app.net.cmd.GroupInfo;
import app.cache.FormatUtils;
import app.util.CommonUtils;

import com.welvavia.crm.R;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

public class CourseAdapter extends BaseExpandableListAdapter {
    public Activity activity;
    /**
     * The key is a group id, not a group position; a group with no entry reports zero children.
     */
    public HashMap<Integer, List<CourseRoom>> childrenMap;
    /**
     * When true, rows show a checkbox instead of the status text, and upcoming, started and ended
     * rooms are drawn at half opacity.
     */
    public boolean editMode;
    public List<GroupInfo> groups;
    /**
     * Overwritten on every child bind, so it only refers to the row drawn most recently.
     */
    public CourseRoom currentChild;

    /**
     * Caches the child row's views so that recycled rows skip findViewById.
     */
    public class CourseChildHolder {
        public CheckBox checkBox;
        public TextView courseName;
        public TextView courseflag;
        public TextView courseduration;
        public View layout;
        public TextView courseCreator;
        public TextView courseStatus;
        public TextView courseTime;
        public TextView courseCode;
        public TextView roomType;

        public CourseChildHolder() {
        }
    }

    public class CourseGroupHolder {
        public TextView groupName;

        public CourseGroupHolder() {
        }
    }

    public CourseAdapter(Activity activity, List<GroupInfo> groups, HashMap<Integer, List<CourseRoom>> childrenMap) {
        this.activity = activity;
        this.groups = groups;
        this.childrenMap = childrenMap;
    }

    /**
     * Returns -1 when the list holds null at that position; a position outside the list throws
     * from List.get.
     */
    public int getGroupIdByPosition(int position) {
        GroupInfo groupInfo = this.groups.get(position);
        if (groupInfo == null) {
            return -1;
        } else {
            return groupInfo.groupId;
        }
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        // A negative id yields null; otherwise the room at childPosition in that group's list is
        // returned.
        int groupId = getGroupIdByPosition(groupPosition);
        if (groupId >= 0) {
            return this.childrenMap.get(Integer.valueOf(groupId)).get(childPosition);
        }
        return null;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // Ids are plain positions, which is consistent with hasStableIds returning false.
        return childPosition;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        CourseChildHolder holder;
        if (convertView == null) {
            // Inflated with a null root, so the inflater does not apply the layout's root layout
            // attributes against a parent.
            convertView = LayoutInflater.from(this.activity).inflate(R.layout.item_course_list, (ViewGroup) null);
            holder = new CourseChildHolder();
            holder.layout = convertView.findViewById(R.id.layout_item);
            holder.courseName = convertView.findViewById(R.id.course_coursename);
            holder.courseflag = convertView.findViewById(R.id.course_courseflag);
            holder.courseCreator = convertView.findViewById(R.id.tv_hostname);
            holder.courseStatus = convertView.findViewById(R.id.tv_cw_state);
            holder.roomType = convertView.findViewById(R.id.tv_course_type);
            AppCompatImageView imageView = convertView.findViewById(R.id.iv_cw_type);
            holder.courseduration = convertView.findViewById(R.id.tv_duration);
            holder.courseCode = convertView.findViewById(R.id.tv_invite_code);
            holder.courseTime = convertView.findViewById(R.id.tv_course_time);
            holder.checkBox = convertView.findViewById(R.id.cb_checked);
            convertView.setTag(holder);
        } else {
            holder = (CourseChildHolder) convertView.getTag();
        }
        // When the group has no list, the recycled view is returned as it was, without being
        // rebound.
        int groupId = getGroupIdByPosition(groupPosition);
        List<CourseRoom> children = this.childrenMap.get(groupId);
        if (children != null) {
            this.currentChild = children.get(childPosition);
            TextView textView = holder.roomType;
            String roomType = this.currentChild.roomType;
            // 65535 is the char form of -1 and means an unknown type. The switch maps MIDDLE,
            // LARGE, SMALL and TRIAL to 0 through 3, and the nested conditional picks the matching
            // string, so an unknown type shows blank text. A null roomType throws in the string
            // switch.
            char c = 65535;
            switch (roomType) {
                case "MIDDLE":
                    c = 0;
                    break;
                case "LARGE":
                    c = 1;
                    break;
                case "SMALL":
                    c = 2;
                    break;
                case "TRIAL":
                    c = 3;
                    break;
                default:
                    break;
            }
            textView.setText(c != 0 ? c != 1 ? c != 2 ? c != 3 ? "" : CommonUtils.getStringById(R.string.room_type_trial) : CommonUtils.getStringById(R.string.room_type_small) : CommonUtils.getStringById(R.string.room_type_large) : CommonUtils.getStringById(R.string.room_type_middle));
            holder.courseName.setText(this.currentChild.courseName);
            // Style 1 is Typeface.BOLD.
            holder.courseName.setTypeface(Typeface.defaultFromStyle(1));
            // startTime is in seconds and is multiplied by 1000 to get the milliseconds Date
            // expects. It is shown as hours and minutes in the device's default zone.
            String startTime = new SimpleDateFormat("HH:mm", Locale.getDefault()).format(new Date(this.currentChild.startTime * 1000L));
            holder.courseTime.setText(startTime);
            holder.courseCode.setText(this.currentChild.inviteCode);
            String minute = CommonUtils.getStringById(R.string.n_minute);
            TextView textView2 = holder.courseduration;
            Locale locale = Locale.getDefault();
            CourseRoom courseRoom = this.currentChild;
            // Minutes come from the difference of the two second timestamps, cut to a whole
            // number: a 5400-second span shows 90, and so does a 5430-second span.
            textView2.setText(String.format(locale, minute, Long.valueOf((courseRoom.endTime - courseRoom.startTime) / 60L)));
            holder.courseCreator.setText(this.currentChild.hostName);
            if (this.editMode) {
                holder.courseStatus.setVisibility(View.GONE);
                holder.checkBox.setVisibility(View.VISIBLE);
                holder.checkBox.setChecked(this.currentChild.isChecked);
            } else {
                holder.courseStatus.setVisibility(View.VISIBLE);
                holder.checkBox.setVisibility(View.GONE);
            }
            // INIT rows never dim, even in edit mode. END clears the text but leaves its colour
            // unchanged. A state outside these four leaves text, flag and opacity as the recycled
            // row had them.
            if (TextUtils.equals(this.currentChild.state, "UPCOMING")) {
                holder.courseStatus.setText(this.activity.getString(R.string.str_ready));
                holder.courseStatus.setTextColor(CommonUtils.getColor(R.color.theme_color));
                holder.courseflag.setVisibility(View.VISIBLE);
                holder.layout.setAlpha(this.editMode ? 0.5f : 1.0f);
            } else if (TextUtils.equals(this.currentChild.state, "START")) {
                holder.courseStatus.setText(this.activity.getString(R.string.str_has_start));
                holder.courseStatus.setTextColor(CommonUtils.getColor(R.color.theme_color));
                holder.courseflag.setVisibility(View.VISIBLE);
                holder.layout.setAlpha(this.editMode ? 0.5f : 1.0f);
            } else if (TextUtils.equals(this.currentChild.state, "INIT")) {
                holder.courseStatus.setText(this.activity.getString(R.string.str_no_start));
                holder.courseStatus.setTextColor(CommonUtils.getColor(R.color.main_btn_gray));
                holder.courseflag.setVisibility(View.GONE);
                holder.layout.setAlpha(1.0f);
            } else if (TextUtils.equals(this.currentChild.state, "END")) {
                holder.courseStatus.setText("");
                holder.courseflag.setVisibility(View.VISIBLE);
                holder.layout.setAlpha(this.editMode ? 0.5f : 1.0f);
            }
            View view = holder.layout;
            // The background follows isChecked in both modes, so a checked room keeps its
            // highlight after edit mode ends.
            view.setBackgroundResource(this.currentChild.isChecked ? R.drawable.shape_course_item_checked_bg : R.drawable.shape_course_item_bg);
        }
        return convertView;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        int groupId = getGroupIdByPosition(groupPosition);
        if (groupId < 0 || this.childrenMap.get(Integer.valueOf(groupId)) == null) {
            return 0;
        }
        return this.childrenMap.get(Integer.valueOf(groupId)).size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return this.groups.get(groupPosition);
    }

    @Override
    public int getGroupCount() {
        return this.groups.size();
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        CourseGroupHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(this.activity).inflate(R.layout.item_course_group, (ViewGroup) null);
            holder = new CourseGroupHolder();
            holder.groupName = convertView.findViewById(R.id.course_group_tv);
            convertView.setTag(holder);
        } else {
            holder = (CourseGroupHolder) convertView.getTag();
        }
        String end = "";
        GroupInfo groupInfo = this.groups.get(groupPosition);
        // Today's date is formatted with the localized pattern resource, so a match needs group
        // names written in that same pattern and locale.
        String today = new SimpleDateFormat(CommonUtils.getStringById(R.string.mm_month_nn_day), Locale.getDefault()).format(new Date());
        String groupName = groupInfo.groupName;
        int dp16 = CommonUtils.getDimenPx(R.dimen.dp_16);
        if (TextUtils.equals(groupName, today)) {
            end = groupName + " | " + CommonUtils.getStringById(R.string.str_today);
        } else {
            Calendar c = Calendar.getInstance();
            c.setTimeInMillis(groupInfo.courseTime * 1000L);
            // Field 7 is Calendar.DAY_OF_WEEK, which runs from 1 for Sunday to 7 for Saturday;
            // courseTime is in seconds and is scaled to milliseconds first.
            int day = c.get(7);
            end = groupName + " | " + FormatUtils.weekdayName(day);
        }
        holder.groupName.setText(end);
        // The first header gets 16 dp of top padding and later headers get 8 dp, so the list opens
        // with extra space. Side padding is 16 dp and bottom padding is 8 dp for every header.
        if (groupPosition == 0) {
            holder.groupName.setPadding(dp16, CommonUtils.getDimenPx(R.dimen.dp_16), dp16, CommonUtils.getDimenPx(R.dimen.dp_8));
        } else {
            holder.groupName.setPadding(dp16, CommonUtils.getDimenPx(R.dimen.dp_8), dp16, CommonUtils.getDimenPx(R.dimen.dp_8));
        }
        return convertView;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Every child can be clicked, including in edit mode.
        return true;
    }
}
