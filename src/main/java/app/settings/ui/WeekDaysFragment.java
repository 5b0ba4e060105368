/*
 * Weekly-repeat settings screen: it reads weekday items and an end type from its arguments and
 * lists the weekdays in a recycler view. For an end type other than COUNT, it collects which
 * weekdays, numbered Monday 1 to Sunday 7, fall between the begin and end dates. For COUNT it
 * reads a repeat count instead. The back view is wired to SaveWeekdaysClickListener with this
 * fragment, and session callbacks are forwarded to SessionViewHelper.
 */
package app.settings.ui;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.welvavia.crm.R;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.json.JSONObject;

import app.ui.base.BaseFragment;
import app.net.cmd.CheckItem;
import app.net.cmd.CourseRoom;
import app.net.cmd.PageInfo;
import app.presenter.view.SessionView;
import app.presenter.view.SessionViewHelper;
import app.cache.FormatUtils;
import app.mirodex.callback.AppLog;
import app.util.CommonUtils;

/**
 * 周期时间设置页面
 */
public class WeekDaysFragment extends BaseFragment implements SessionView {

    /**
     * Parcelable list taken from the "weekdays" argument, which also serves as the adapter's data.
     */
    public ArrayList<CheckItem> weekDays;
    public List<Integer> selectedDays;   //当前日历内的周，如果结束条件是次数，此参数无意义
    /**
     * Value of the "endType" argument. Only "COUNT" changes which of selectedDays and count gets
     * filled.
     */
    public String endType;
    public int count;      //结束条件是次数

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View contentView = inflater.inflate(R.layout.fragment_week_days, container, false);
        CommonUtils.addStatusBarPadding(getActivity(), contentView.findViewById(R.id.v_title_bar));
        // The fragment must be created with an arguments bundle, since getArguments() is used
        // directly.
        weekDays = getArguments().getParcelableArrayList("weekdays");
        endType = getArguments().getString("endType");
        // A null or missing end type also takes this date-range branch, because TextUtils.equals
        // returns false for it.
        if (!TextUtils.equals(endType, "COUNT")) {
            long startMills = getArguments().getLong("time_begin");
            long endMills = getArguments().getLong("time_end");
            Date startDate = new Date(startMills);
            Date endDate = new Date(endMills);
            Calendar startTime = Calendar.getInstance();
            startTime.setTime(startDate);
            // The start is moved to 00:00:00 and the end to 23:59:59, so the first and last days
            // count as whole days.
            startTime.set(startTime.get(Calendar.YEAR), startTime.get(Calendar.MONTH),
                    startTime.get(Calendar.DAY_OF_MONTH), 0, 0, 0);
            Calendar endTime = Calendar.getInstance();
            endTime.setTime(endDate);
            endTime.set(endTime.get(Calendar.YEAR), endTime.get(Calendar.MONTH),
                    endTime.get(Calendar.DAY_OF_MONTH), 23, 59, 59);
            AppLog.debug("LOG_TAG_DEBUG", String.format(Locale.getDefault(), "startTime" +
                    "=%s, endTime=%s", FormatUtils.formatDateTime(startTime.getTimeInMillis()),
                    FormatUtils.formatDateTime(endTime.getTimeInMillis())));
            ArrayList<Integer> selected = new ArrayList<>();
            // Steps one day at a time and stops at seven distinct days, which caps the loop for
            // long ranges. For example, a range from Wednesday to Friday of the same week yields
            // 3, 4 and 5.
            while (startTime.before(endTime) && selected.size() != 7) {
                // 周日(1)记为 7，周一到周六记为 1~6
                int day = startTime.get(Calendar.DAY_OF_WEEK);
                if (day == 1) {
                    day = 7;
                } else
                    day -= 1;
                if (!selected.contains(day)) {
                    selected.add(day);
                }
                startTime.add(Calendar.DAY_OF_YEAR, 1);
            }
            // Sorted in ascending order; for example, a range from Saturday to Monday collects 6,
            // 7 and 1 and becomes [1, 6, 7].
            Collections.sort(selected);
            selectedDays = selected;
        } else
            count = getArguments().getInt("count", 0);
        TextView commonTitleView = contentView.findViewById(R.id.common_title);
        commonTitleView.setText(R.string.weekly_time);
        View commonBackView = contentView.findViewById(R.id.common_back);
        commonBackView.setOnClickListener(new SaveWeekdaysClickListener(this));
        RecyclerView weekDaysList = contentView.findViewById(R.id.rv_list);
        // The adapter receives this fragment together with the weekDays list from the arguments.
        WeekdayAdapter adapter = new WeekdayAdapter(this, weekDays, R.layout.item_week_days);
        weekDaysList.setAdapter(adapter);
        return contentView;
    }


    @Override
    public void onLoading() {
        // Same pairing as the account-cancel screen: onLoading goes to handleSessionEnd and onDone
        // to handleSessionStart.
        SessionViewHelper.handleSessionEnd(this);
    }

    @Override
    public void onDone() {
        SessionViewHelper.handleSessionStart(this);
    }

    @Override
    public void onItem(CourseRoom room) {
        SessionViewHelper.handleSessionItem(this, room);
    }

    @Override
    public void onList(boolean isLoadMore, PageInfo page, List<CourseRoom> rooms) {
        SessionViewHelper.handleSessionList(this, isLoadMore, page, rooms);
    }

    @Override
    public void onJson(boolean isLoadMore, JSONObject object) {
        SessionViewHelper.handleSessionJson(this, isLoadMore, object);
    }

    @Override
    public void onItemUpdate(CourseRoom room) {
        SessionViewHelper.handleSessionUpdate(this, room);
    }

    @Override
    public void onIndex(int index) {
        SessionViewHelper.handleSessionIndex(this, index);
    }

    @Override
    public void onFlag(boolean result) {
        SessionViewHelper.handleSessionFlag(this, result);
    }

    @Override
    public void onCount(int code) {
        SessionViewHelper.handleSessionCode(this, code);
    }
}
