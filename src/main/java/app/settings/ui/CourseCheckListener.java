/*
 * Handles a tick or untick on one weekday item of WeekdayAdapter and decides whether to keep it,
 * writing the accepted state to the CheckItem. When the adapter's owner ends by COUNT, a new day
 * may be ticked only while the number of checked items stays within owner.count; otherwise the day
 * must belong to owner.selectedDays. A refused change resets both the item and the button to
 * unchecked and shows a toast.
 */
package app.settings.ui;

import android.text.TextUtils;
import android.widget.CompoundButton;

import com.welvavia.crm.R;

import java.util.List;
import java.util.Locale;

import app.net.cmd.CheckItem;
import app.util.CommonUtils;

/**
 * 重复周期选项的勾选事件
 */
public final class CourseCheckListener implements CompoundButton.OnCheckedChangeListener {

    public final WeekdayAdapter owner;
    public final CheckItem course;

    public CourseCheckListener(WeekdayAdapter adapter, CheckItem course) {
        this.owner = adapter;
        this.course = course;
    }


    @Override
    public void onCheckedChanged(CompoundButton button, boolean isChecked) {
        final WeekdayAdapter adapter = this.owner;
        final CheckItem match = this.course;
        if (TextUtils.equals(adapter.owner.endType, "COUNT")) {
            // 按次数结束时限制可选天数
            if (isChecked) {
                // An already checked item with the same dayNum means that day is counted already,
                // so the limit check is skipped.
                int weekday = match.dayNum;
                boolean hasSame = false;
                List<CheckItem> checkedList = adapter.owner.weekDays;
                for (CheckItem temp : checkedList) {
                    if (weekday == temp.dayNum && temp.isChecked) {
                        // 选中数据重复
                        hasSame = true;
                        break;
                    }
                }
                if (!hasSame) {
                    int checkedNum = 0;
                    for (CheckItem temp : adapter.owner.weekDays) {
                        if (temp.isChecked) {
                            ++checkedNum;
                        }
                    }
                    // Example: with count 2 and two items already checked, 2 + 1 > 2, so a third
                    // tick is refused.
                    if (checkedNum + 1 > adapter.owner.count) {
                        // 最多选择count个上课日期
                        String tmp = CommonUtils.getStringById(R.string.course_count_limit);
                        CommonUtils.showShortToast(String.format(Locale.getDefault(), tmp, adapter.owner.count));
                        match.isChecked = false;
                        button.setChecked(false);
                        return;
                    }
                }
            }
            // Unticking in COUNT mode is always accepted.
            match.isChecked = isChecked;
        } else {
            // This check runs for unticks as well as ticks, so any day outside selectedDays is
            // left unchecked.
            if (!adapter.owner.selectedDays.contains(match.dayNum)) {
                // 所选日期不在排课日期内
                CommonUtils.showShortToast(CommonUtils.getStringById(R.string.not_in_schedule_time));
                match.isChecked = false;
                button.setChecked(false);
                return;
            }
            match.isChecked = isChecked;
        }

    }
}
