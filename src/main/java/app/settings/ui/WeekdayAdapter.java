/*
 * Binds each CheckItem to a checkbox row that shows the item's text and checked state, and hides
 * the divider on the last row.
 */
package app.settings.ui;

import android.view.View;
import android.widget.CheckBox;

import androidx.appcompat.widget.AppCompatCheckBox;

import com.welvavia.crm.R;

import java.util.List;

import app.adapter.base.BaseRecyclerAdapter;
import app.adapter.base.BaseViewHolder;
import app.net.cmd.CheckItem;

public class WeekdayAdapter extends BaseRecyclerAdapter {

    public final WeekDaysFragment owner;

    public WeekdayAdapter(WeekDaysFragment owner, List data, int layoutId) {
        super(data, layoutId);
        this.owner = owner;
    }

    @Override
    public void bindItem(BaseViewHolder holder, int position, Object object) {
        CheckItem item = (CheckItem) object;

        // The divider is hidden only at the last index of owner.weekDays: with 7 days, rows 0 to 5
        // show it and row 6 does not.
        if (position == owner.weekDays.size() - 1) {
            holder.findView(R.id.v_divider).setVisibility(View.GONE);
        } else {
            holder.findView(R.id.v_divider).setVisibility(View.VISIBLE);
        }

        CheckBox checkBox = (AppCompatCheckBox) holder.findView(R.id.cb_day);
        // The listener is set before setChecked, so the change reaches this item's listener rather
        // than one left over from the row's previous item.
        checkBox.setOnCheckedChangeListener(new CourseCheckListener(this, item));
        checkBox.setText(item.text);
        checkBox.setChecked(item.isChecked);
    }
}
