/*
 * Shows a course-scheduling confirmation screen built from Bundle arguments: the requested start,
 * end and duration, a suggested start shifted by the room's adjust seconds, and recurrence
 * descriptions. initData parses paramsJson and roomJson, fills the text views, then rewrites
 * params to the suggested start date and time plus the room number, so the schedule button submits
 * the adjusted request through a CoursePresenter in a ScheduleCourseTask. The fragment is also the
 * SessionView: onLoading shows the schedule_ok toast and finishes every activity except
 * MainActivity, onJson finishes this screen, and the other callbacks go to SessionViewHelper.
 */
package app.settings.ui;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import app.ui.base.BaseFragment;
import app.cache.DebouncedClickListener;
import app.cache.FormatUtils;
import app.cache.TaskRunner;
import app.net.cmd.CourseRoom;
import app.net.cmd.PageInfo;
import app.account.presenter.CoursePresenter;
import app.account.presenter.ScheduleCourseTask;
import app.presenter.view.SessionView;
import app.presenter.view.SessionViewHelper;
import app.core.ActivityStack;
import app.mirodex.callback.AppLog;
import app.util.CommonUtils;
import common.text.StringUtils;

import com.welvavia.crm.R;
import com.welvavia.crm.ui.MainActivity;

import java.text.DateFormat;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class ScheduleFragment extends BaseFragment implements SessionView {
    /**
     * Views for the requested slot, each filled once by initData.
     */
    public TextView startTimeView;
    public TextView endTimeView;
    public TextView durationView;
    public TextView descView;
    /**
     * Views for the suggested slot, which starts adjust seconds after the requested start and
     * keeps the same duration.
     */
    public TextView recurStartView;
    public TextView recurEndView;
    public TextView recurDurationView;
    public TextView recurDescView;

    /**
     * Scheduling request parsed from the paramsJson argument; initData removes roomType and sets
     * roomNum, startDate and startTime, and the schedule button submits it as it stands. It stays
     * null when there are no arguments.
     */
    public JSONObject params;

    /**
     * Created on the first schedule tap and reused for later taps.
     */
    public CoursePresenter presenter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_recommend, container, false);
        // 沉浸式状态栏支持
        CommonUtils.addStatusBarPadding(getContext(), rootView.findViewById(R.id.v_title_bar));
        TextView titleText = rootView.findViewById(R.id.common_title);
        titleText.setText(R.string.schedule_course);
        // The back and schedule buttons share one debounced listener, which dispatches on the view
        // id.
        rootView.findViewById(R.id.common_back).setOnClickListener(clickListener);
        rootView.findViewById(R.id.btn_schedule).setOnClickListener(clickListener);


        startTimeView = rootView.findViewById(R.id.tv_start_time);
        endTimeView = rootView.findViewById(R.id.tv_end_time);
        durationView = rootView.findViewById(R.id.tv_duration);
        descView = rootView.findViewById(R.id.tv_desc);
        recurStartView = rootView.findViewById(R.id.tv_r_start_time);
        recurEndView = rootView.findViewById(R.id.tv_r_end_time);
        recurDurationView = rootView.findViewById(R.id.tv_r_duration);
        recurDescView = rootView.findViewById(R.id.tv_r_desc);
        // Must run after the views are looked up, because initData writes into them.
        initData();
        return rootView;
    }


    private void initData(){
        Bundle arguments = getArguments();
        // Without arguments nothing is parsed and params stays null.
        if (arguments == null) {
            return;
        }
        long startTime;
        long endTime;
        long duration;
        String durationText = "";
        DateFormat df;
        String startDate;
        String startTimeText;
        try {
            // Parallel lists: the description for a room type sits at the same index as that type
            // in roomTypeList.
            List<String> roomTypeList = arguments.getStringArrayList("roomTypeList");
            List<String> roomTypeDescList = arguments.getStringArrayList("roomTypeDescList");

            String paramsStr = arguments.getString("paramsJson");
            params = new JSONObject(paramsStr);
            startDate = params.optString("startDate");
            startTimeText = params.optString("startTime");
            // Joins date and time with a space to match the yyyy-MM-dd HH:mm:ss pattern below, so
            // startTime must include seconds.
            String concatTime = String.format(Locale.getDefault(),"%s %s", startDate, startTimeText);
            df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
            Date date = df.parse(concatTime, new ParsePosition(0));
            startTime = date.getTime();
            // duration 以秒为单位
            long durationSeconds = params.optLong("duration");
            // Converted to milliseconds so it can be added to the millisecond start time.
            duration = 1000 * durationSeconds;
            endTime = duration + startTime;

            // Example: 5400 seconds gives hours 1 and minutes 30; leftover seconds are dropped, so
            // a duration under 60 seconds yields empty text.
            long hours = durationSeconds / 60 / 60;
            long minutes = durationSeconds / 60 % 60;

            // Each part is added only when non-zero, so 3600 seconds shows only the hour part.
            if( hours > 0 ) {
                durationText += hours + CommonUtils.getStringById(R.string.duration_hm_n_h);
            }
            if( minutes > 0 ) {
                durationText += minutes + CommonUtils.getStringById(R.string.duration_hm_n_m);
            }
            startTimeView.setText(FormatUtils.formatHourMinute(startTime));
            endTimeView.setText(FormatUtils.formatHourMinute(endTime));
            durationView.setText(durationText);


            String roomJsonStr = arguments.getString("roomJson");
            JSONObject roomJson = new JSONObject(roomJsonStr);
            // adjust is in seconds and offsets the requested start; for example adjust 1800 moves
            // the suggested start 30 minutes later, and the suggested end keeps the same duration.
            long adjust = roomJson.optLong("adjust");
            adjust = adjust * 1000 + startTime;
            long adjustEnd = adjust + duration;
            JSONObject recommendInfo = params.optJSONObject("recurrenceInfo");
            if( recommendInfo != null ) {
                String endTypeStr = recommendInfo.optString("endType");
                // For TIME-ended recurrences endValue is rewritten to the suggested end in
                // seconds; recommendInfo is the object held inside params, so the change reaches
                // the submitted request.
                if (TextUtils.equals(endTypeStr, "TIME")) {
                    recommendInfo.put("endValue", adjustEnd/1000);
                }
            }
            recurStartView.setText(FormatUtils.formatHourMinute(adjust));
            recurEndView.setText(FormatUtils.formatHourMinute(adjustEnd));
            // Both slots show the same duration text.
            recurDurationView.setText(durationText);


            // roomType must appear in roomTypeList; its description is appended to both recurrence
            // texts, and the lookup has to precede the removal of roomType below.
            String roomTypeDesc = roomTypeDescList.get(roomTypeList.indexOf(params.optString("roomType")));
            StringBuilder descStr = buildRecurrenceText( recommendInfo, startTime, endTime)
                    .append(roomTypeDesc);
            descView.setText(descStr.toString());

            StringBuilder recurDescStr = buildRecurrenceText( recommendInfo, startTime, endTime)
                    .append(roomTypeDesc);
            recurDescView.setText(recurDescStr.toString());

            // roomType is dropped from the submitted request after its lookup, and roomNum from
            // roomJson is added in its place.
            params.remove("roomType");


            String roomNum = roomJson.optString("num");
            params.put("roomNum", roomNum);
            // 修改下startDate和startTime，改为系统推荐的时间
            params.put("startDate", FormatUtils.formatDate(adjust));
            // Seconds are fixed to :00 so startTime keeps the HH:mm:ss form that initData itself
            // parses.
            df = new SimpleDateFormat("HH:mm", Locale.getDefault());
            params.put("startTime", df.format(new Date(adjust)) + ":00");
        } catch (JSONException e) {
            e.printStackTrace();
            AppLog.error(logTag, StringUtils.newBuilder("initData found error: ").append(e.getMessage()).toString());
        }
    }


    /**
     * Builds "date; weekday; " for a one-off course, and for a recurring one either "date; days;
     * count; " when endType is COUNT or the date followed by str_to, the end date, then "; days;
     * ". The caller appends the room type description. Any exception, such as a missing
     * recurrenceMeta, is printed and the partly built text is returned.
     */
    public final StringBuilder buildRecurrenceText(JSONObject recommendInfo, long startTime, long endTime) {
        StringBuilder descStr = new StringBuilder()
                .append(FormatUtils.formatDate(startTime));
        String recuTime;
        try {
            if( recommendInfo == null ) {
                descStr.append(";  ");
                Date date = new Date(startTime);
                // Calendar.DAY_OF_WEEK counts Sunday as 1, and the value goes to
                // FormatUtils.weekdayName unchanged.
                Calendar calendar = Calendar.getInstance();
                calendar.setTime(date);
                descStr.append(FormatUtils.weekdayName(calendar.get(Calendar.DAY_OF_WEEK))).append(";  ");
            } else {
                JSONObject recurrenceMeta = recommendInfo.optJSONObject("recurrenceMeta");
                String recuDayPeriod = formatWeekDays(recurrenceMeta.optString("day"));
                String endTypeStr = recommendInfo.optString("endType");
                if (TextUtils.equals(endTypeStr, "COUNT")) {
                    long recuDays = recommendInfo.optLong("endValue");
                    descStr.append(";  ").append(recuDayPeriod).append(";  ");
                    // Under COUNT, endValue holds a repetition count, cast to int for formatTimes.
                    recuTime = FormatUtils.formatTimes((int)recuDays);
                    descStr.append(recuTime).append(";  ");
                } else {
                    // Any endType other than COUNT takes this branch, including a missing one.
                    recuTime = CommonUtils.getStringById(R.string.str_to) + FormatUtils.formatDate(endTime);
                    descStr.append(recuTime).append(";  ").append(recuDayPeriod).append(";  ");
                }
            }
        } catch( Exception e ) {
            e.printStackTrace();
        }
        return descStr;
    }

    /**
     * Turns day numbers, 1 for Monday through 7 for Sunday, into text. Three exact lists map to
     * single phrases. Any other input is split on the number_divider resource, each number becomes
     * its day name joined by text_divider, and the every prefix is added unless the input is one
     * character long. Numbers outside 1 to 7 give an empty name.
     */
    public final String formatWeekDays(String daysString) {
        String numberDivider = CommonUtils.getStringById(R.string.number_divider);
        String textDivider = CommonUtils.getStringById(R.string.text_divider);

        String mainDays = null;
        // Only these exact strings match; the same days in another order or with spaces go through
        // the per-day path.
        if( TextUtils.equals("1,2,3,4,5,6,7", daysString) ) {
            mainDays = CommonUtils.getStringById(R.string.everyday);
        } else if( TextUtils.equals("1,2,3,4,5", daysString) ) {
            mainDays = CommonUtils.getStringById(R.string.every_workday);
        } else if(TextUtils.equals("6,7", daysString)) {
            mainDays = CommonUtils.getStringById(R.string.every_week);
        }
        if( mainDays != null ) {
            return mainDays;
        }
        StringBuilder sb = new StringBuilder();

        for (String day : daysString.split(numberDivider)) {
            if( sb.length() > 0 ) {
                sb.append(textDivider);
            }
            // A non-numeric piece throws NumberFormatException, which buildRecurrenceText catches.
            int dayInt = Integer.parseInt(day);
            String nameStr = dayInt == 1 ? CommonUtils.getStringById(R.string.week_monday) :
                    dayInt == 2 ? CommonUtils.getStringById(R.string.week_tuesday) :
                    dayInt == 3 ? CommonUtils.getStringById(R.string.week_wednesday) :
                    dayInt == 4 ? CommonUtils.getStringById(R.string.week_thursday) :
                    dayInt == 5 ? CommonUtils.getStringById(R.string.week_friday) :
                    dayInt == 6 ? CommonUtils.getStringById(R.string.week_saturday) :
                    dayInt == 7 ? CommonUtils.getStringById(R.string.week_sunday) : "";
            sb.append(nameStr);
        }
        // A one-character input such as "3" names a single day, so it gets no every prefix.
        if( daysString.length() == 1 ) {
            return sb.toString();
        } else {
            return CommonUtils.getStringById(R.string.every) + sb.toString();
        }
    }


    /**
     * Created as a field initializer, so it exists before onCreateView attaches it to the buttons.
     */
    public final DebouncedClickListener clickListener = new DebouncedClickListener() {
        @Override
        public void onSingleClick(View view) {
            if (view.getId() == R.id.common_back) {
                activity.finish();

            } else if( view.getId() == R.id.btn_schedule ) {// 提交
                // The presenter is given this fragment and reused across taps.
                if( presenter == null ) {
                    presenter = new CoursePresenter(ScheduleFragment.this);
                }
                // Submits params as rewritten by initData, so the request carries the suggested
                // start and roomNum.
                TaskRunner.execute(new ScheduleCourseTask(presenter, params));
            }
        }
    };

    @Override
    public void onJson(boolean success, JSONObject json) {
        // Finishes the screen whether or not success is true.
        activity.finish();
    }

    @Override
    public void onLoading() {
        // Shows the toast before the loop below finishes the other activities.
        CommonUtils.showShortToast(getString(R.string.schedule_ok));
        // 只保留主界面，关闭其余界面
        for (Activity openActivity : ActivityStack.activityStack) {
            // Compares exact classes, so a subclass of MainActivity would also be finished.
            if (!openActivity.getClass().equals(MainActivity.class)) {
                openActivity.finish();
            }
        }
    }

    @Override
    public void onItem(CourseRoom room) {
        // This and the remaining SessionView callbacks forward their arguments unchanged to the
        // matching SessionViewHelper method, together with this fragment.
        SessionViewHelper.handleSessionItem(this, room);
    }

    @Override
    public void onCount(int count) {
        SessionViewHelper.handleSessionCode(this, count);
    }

    @Override
    public void onList(boolean more, PageInfo pageInfo, List<CourseRoom> list) {
        SessionViewHelper.handleSessionList(this, more, pageInfo, list);
    }

    @Override
    public void onIndex(int code) {
        SessionViewHelper.handleSessionIndex(this, code);
    }

    @Override
    public void onItemUpdate(CourseRoom room) {
        SessionViewHelper.handleSessionUpdate(this, room);
    }

    @Override
    public void onFlag(boolean success) {
        SessionViewHelper.handleSessionFlag(this, success);
    }

    @Override
    public void onDone() {
        SessionViewHelper.handleSessionStart(this);
    }
}
