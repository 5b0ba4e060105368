/*
 * Applies one of three ScheduleCourseFragment pickers, chosen by mode at construction: 1 sets the
 * room type, 2 the over type, 3 the course count. Mode 2 resets the count, end date and start
 * weekday only when the index changes, but always refreshes the label and visibility. Mode 3
 * parses the chosen option, so "10" gives 10, and updates only when the value differs. Other modes
 * do nothing.
 */
package app.settings.ui;

import android.view.View;

import app.cache.FormatUtils;
import com.bigkoo.pickerview.listener.OnOptionsSelectListener;

public class SettingsPickerListener implements OnOptionsSelectListener {

    public final ScheduleCourseFragment owner;
    public final int mode;

    public SettingsPickerListener(ScheduleCourseFragment owner, int mode) {
        this.owner = owner;
        this.mode = mode;
    }

    @Override
    public void onOptionsSelect(int pos1, int pos2, int pos3, View v) {

        if (mode == 1) {
            owner.roomTypeIndex = pos1;
            owner.roomTypeText.setText(owner.roomTypeDescs.get(pos1));
        } else if (mode == 2) {
            if (pos1 != owner.overTypeIndex) {
                owner.overTypeIndex = pos1;

                owner.resetCourseCount();
                ScheduleCourseFragment.applyEndDate(owner, owner.courseStartDate);
                owner.selectStartWeekday();
            }
            owner.overTypeText.setText(owner.overTypeLabels.get(owner.overTypeIndex));
            owner.updateOverStyleVisibility();
        } else if (mode == 3) {
            int newCount = Integer.parseInt(owner.courseCountOptions.get(pos1));
            if (owner.courseCount != newCount) {
                owner.courseCount = newCount;

                owner.courseCountText.setText(FormatUtils.formatTimes(owner.courseCount));

                owner.selectStartWeekday();
                owner.updateOverview();
            }
        }
    }
}
