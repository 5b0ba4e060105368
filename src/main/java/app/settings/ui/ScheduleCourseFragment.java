/*
 * Builds the form for scheduling a course, keeps the chosen start date, time, duration, room type,
 * password, weekly recurrence and co-host in fields, and on confirm turns them into one JSON
 * request run as a ScheduleCourseTask. onCreateView fills the option lists from the arguments and
 * resources, wires the click listener and watchers, then seeds defaults in an order that matters:
 * the start time comes first, because the weekday, overview and date pickers all read
 * courseStartDate. Picker listeners are built with the fragment, and the weekday and area screens
 * return their results through onActivityResult, after which labels and the overview text are
 * refreshed. Presenter results arrive through the SessionView callbacks, and a created room opens
 * a follow-up screen carrying the same request JSON.
 */
package app.settings.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.SwitchCompat;

import com.welvavia.crm.R;
import com.welvavia.crm.app.App;
import com.welvavia.crm.base.FgtActivity;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.account.presenter.CoursePresenter;
import app.account.presenter.ScheduleCourseTask;
import app.cache.DebouncedClickListener;
import app.cache.FormatUtils;
import app.cache.TaskRunner;
import app.cache.TextChangeWatcher;
import app.core.ServerConfig;
import app.net.cmd.CheckItem;
import app.net.cmd.CourseRoom;
import app.net.cmd.PageInfo;
import app.presenter.view.SessionView;
import app.presenter.view.SessionViewHelper;
import app.mirodex.callback.AppLog;
import app.ui.base.BaseFragment;
import app.util.CommonUtils;
import com.bigkoo.pickerview.configure.PickerOptions;
import com.bigkoo.pickerview.view.OptionsPickerView;
import com.bigkoo.pickerview.view.TimePickerView;

/**
 * Implements SessionView so the fragment itself can be passed to the CoursePresenter constructor;
 * most callbacks hand straight off to SessionViewHelper.
 */
public class ScheduleCourseFragment extends BaseFragment implements SessionView {

    /**
     * Separators used in onActivityResult to join the checked weekday numbers and names; the
     * trailing one is cut off after the loop.
     */
    public final String numberDivider = CommonUtils.getStringById(R.string.number_divider);
    public final String textDivider = CommonUtils.getStringById(R.string.text_divider);
    public CoursePresenter schedulePresenter;
    public AppCompatTextView confirmButton;
    public AppCompatTextView startDateText;
    public AppCompatTextView startTimeText;
    public AppCompatTextView durationText;
    public SwitchCompat passwordSwitch;
    public AppCompatEditText courseNameEdit;
    public AppCompatEditText passwordEdit;
    public AppCompatTextView roomTypeText;
    public SwitchCompat recurrenceSwitch;
    public View overStyleView;
    public AppCompatTextView overTypeText;
    public View courseCountView;
    public AppCompatTextView courseCountText;
    public View weekDaysView;
    public AppCompatTextView weekDaysText;
    public View overDateView;
    public AppCompatTextView overDateText;
    public AppCompatTextView overviewText;
    public View weekdayEnterView;
    public SwitchCompat cohostSwitch;
    public View cohostAccountView;
    public EditText cohostAccountEdit;
    /**
     * Clears the co-host account; shown only while that field has text.
     */
    public View clearButton;

    public View areaButton;
    public TextView areaCodeText;
    /**
     * Phone area prefix for a co-host given by phone number. It starts from the session's area and
     * changes only on a result from the area screen (request code 2).
     */
    public int areaCode;

    public ArrayList<String> roomTypes;
    public ArrayList<String> roomTypeDescs;
    public List<Integer> hourOptions;
    public List<Integer> minuteOptions;
    /**
     * One minute list per hour of day, indexed by hour 0 to 23, each the same 0/15/30/45 list;
     * built on the first tap of the time row.
     */
    public List<List<Integer>> minuteOptionsByHour;
    public List<Integer> durationHourOptions;
    /**
     * Minute choices per duration hour, with the index equal to the hour: 30 and 45 for hour 0,
     * all four quarters for 1 to 47, and only 0 for 48, so durations run from 30 minutes to 48
     * hours.
     */
    public List<List<Integer>> durationMinuteOptionsByHour;
    public List<String> courseCountOptions;
    /**
     * End-type codes from a string array resource. Index 0 is treated throughout as the
     * end-by-count option, and overTypeIndex selects the current one.
     */
    public String[] overTypes;
    public ArrayList<String> overTypeLabels;
    /**
     * Monday to Sunday rows, replaced wholesale by the list returned from the weekday screen.
     */
    public ArrayList<CheckItem> weekDays;

    /**
     * The single-column picker kept so showOptionPicker can dismiss one still open before showing
     * another.
     */
    public OptionsPickerView<String> pickerDialog;

    public int roomTypeIndex = 0;
    public int startHour = 0;
    public int startMinute = 0;
    /**
     * Duration defaults to 0 h 30 min, the shortest choice the duration picker offers.
     */
    public int durationHours = 0;
    public int durationMinutes = 30;
    /**
     * Checked weekday numbers joined by numberDivider, e.g. "1" for Monday alone; sent as
     * recurrenceMeta.day and matched in updateOverview.
     */
    public String recurrenceDays;
    public int courseCount;
    public int overTypeIndex = 0;
    /**
     * Request body built on confirm and also handed to the next screen in onJson, so it stays null
     * until the first confirm gets past validation.
     */
    public JSONObject scheduleParams;
    /**
     * Start and end dates share the chosen start time through withSelectedTime; resetCourseTime
     * and showDatePicker keep courseEndDate no earlier than courseStartDate.
     */
    public Date courseStartDate;
    public Date courseEndDate;

    /**
     * One listener serves every row and title button, switching on the tapped view's id; each id
     * registered in onCreateView has a branch here.
     */
    public final View.OnClickListener clickListener = new DebouncedClickListener() {
        @Override
        public void onSingleClick(View v) {
            // The keyboard is hidden only when the password field holds focus, before any branch
            // runs.
            if (passwordEdit.isFocused()) {
                CommonUtils.hideSoftInputFromView(v);
            }
            if (v.getId() == R.id.common_back) {
                activity.finish();
            } else if (v.getId() == R.id.common_title_right) {
                try {
                    // With the co-host switch on, the trimmed account must pass as a phone number
                    // or be non-empty and match the email pattern; otherwise a toast shows and
                    // nothing is sent.
                    String cohostAccount = cohostAccountEdit.getText().toString().trim();
                    boolean hasCohostAccount = cohostSwitch.isChecked();
                    if (hasCohostAccount) {
                        boolean isValid = FormatUtils.isPhoneNumber(cohostAccount)
                                || (cohostAccount.length() > 0 && Pattern.matches(
                                CommonUtils.getStringById(R.string.regex_email), cohostAccount));
                        if (!isValid) {
                            CommonUtils.showShortToast(getString(R.string.remind_input_valid_phone_email));
                            return;
                        }
                    }
                    // Only a start on today's date can count as past; see isTimeInPast.
                    if (isTimeInPast(startHour, startMinute)) {
                        CommonUtils.showShortToast(getString(R.string.warning_course_time_early));
                    } else {
                        // scheduleParams is reused across taps. Keys set only conditionally, such
                        // as password and recurrenceInfo, are removed when their switch is off.
                        if (scheduleParams == null) {
                            scheduleParams = new JSONObject();
                        }
                        String nickName = courseNameEdit.getText().toString();
                        scheduleParams.put("name", nickName);
                        // roomTypes runs parallel to roomTypeDescs, so the code sent matches the
                        // label the user picked.
                        scheduleParams.put("roomType", roomTypes.get(roomTypeIndex));
                        if (passwordSwitch.isChecked()) {
                            scheduleParams.put("password", passwordEdit.getText().toString());
                        } else {
                            scheduleParams.remove("password");
                        }
                        scheduleParams.put("startDate", startDateText.getText().toString());
                        // Sent as HH:mm:ss, e.g. "09:15" becomes "09:15:00"; date and time go as
                        // the displayed text together with the device time zone ID.
                        String startTime = startTimeText.getText().toString() + ":00";
                        scheduleParams.put("startTime", startTime);
                        scheduleParams.put("timeZone", Calendar.getInstance().getTimeZone().getID());
                        // Duration is sent in seconds: 1 h 45 min gives (60 + 45) * 60 = 6300, and
                        // the 48 h maximum gives 172800.
                        long durationSeconds = (durationHours * 60 + durationMinutes) * 60;
                        scheduleParams.put("duration", durationSeconds);
                        ServerConfig serverConfig = ServerConfig.Holder.INSTANCE;
                        // meetModel 1 selects MEET; any other value sends CLASS.
                        scheduleParams.put("mode", serverConfig.session.meetModel == 1 ? "MEET" : "CLASS");
                        // Recurrence is weekly with interval 1 on the days in recurrenceDays,
                        // ending either by count or by end date.
                        if (recurrenceSwitch.isChecked()) {
                            JSONObject recurrenceJson = new JSONObject();
                            recurrenceJson.put("recurrenceType", "WEEKLY");
                            JSONObject dayMeta = new JSONObject();
                            dayMeta.put("day", recurrenceDays);
                            recurrenceJson.put("recurrenceMeta", dayMeta);
                            recurrenceJson.put("recurrenceInterval", 1);
                            recurrenceJson.put("endType", overTypes[overTypeIndex]);
                            // endValue is the course count when the current end type equals the
                            // first one, else courseEndDate in whole seconds since the epoch, e.g.
                            // 86,400,500 ms gives 86,400.
                            if (TextUtils.equals(overTypes[overTypeIndex], overTypes[0])) {
                                recurrenceJson.put("endValue", courseCount);
                            } else {
                                recurrenceJson.put("endValue", courseEndDate.getTime() / 1000);
                            }
                            scheduleParams.put("recurrenceInfo", recurrenceJson);
                        } else {
                            scheduleParams.remove("recurrenceInfo");
                        }

                        // The session's account is always listed first as HOST, and its id string
                        // must parse as a long.
                        JSONArray memberInfo = new JSONArray();
                        JSONObject hostMemberJson = new JSONObject();
                        hostMemberJson.put("memberId", Long.parseLong(serverConfig.session.id));
                        hostMemberJson.put("memberType", "ACCOUNT");
                        hostMemberJson.put("memberRole", "HOST");
                        memberInfo.put(hostMemberJson);
                        // The co-host entry carries area and phone when the account parses as a
                        // phone number, otherwise email.
                        if (hasCohostAccount) {
                            JSONObject cohostAccountJson = new JSONObject();
                            cohostAccountJson.put("memberType", "ACCOUNT");
                            cohostAccountJson.put("memberRole", "CO_HOST");
                            if (FormatUtils.isPhoneNumber(cohostAccount)) {
                                cohostAccountJson.put("area", areaCode);
                                cohostAccountJson.put("phone", cohostAccount);
                            } else {
                                cohostAccountJson.put("email", cohostAccount);
                            }
                            memberInfo.put(cohostAccountJson);
                        }
                        scheduleParams.put("memberInfo", memberInfo);
                        // the course password is left out of the log
                        JSONObject loggedParams = new JSONObject(scheduleParams.toString());
                        loggedParams.remove("password");
                        AppLog.debug(logTag, "schedule params json: " + loggedParams.toString());
                        // The task holds the same scheduleParams object that onJson later
                        // serialises for the next screen.
                        TaskRunner.execute(new ScheduleCourseTask(schedulePresenter, scheduleParams));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else if (v.getId() == R.id.v_room_type) {
                // Picker type 1 is room type, 2 end type and 3 course count; the type is passed on
                // to SettingsPickerListener.
                showOptionPicker(1, roomTypeDescs, roomTypeIndex);
            } else if (v.getId() == R.id.v_course_date) {
                // Mode 17 picks the start date and 18 the end date; see showDatePicker.
                showDatePicker(17);
            } else if (v.getId() == R.id.v_course_time) {
                // Built once: 24 hours, each sharing the minuteOptions list.
                if (hourOptions == null) {
                    hourOptions = new ArrayList<>();
                    minuteOptionsByHour = new ArrayList<>();
                    for (int hour = 0; hour < 24; hour++) {
                        hourOptions.add(hour);
                        minuteOptionsByHour.add(hour, minuteOptions);
                    }
                }
                AppCompatActivity activity = ScheduleCourseFragment.this.activity;
                CoursePickListener pickerListener = new CoursePickListener(ScheduleCourseFragment.this);
                PickerOptions pickerConfig = new PickerOptions(PickerOptions.TYPE_PICKER_OPTIONS);
                pickerConfig.context = activity;
                pickerConfig.optionsSelectListener = pickerListener;
                pickerConfig.textColorConfirm = CommonUtils.getColor(R.color.theme_color);
                pickerConfig.textColorCenter = CommonUtils.getColor(R.color.text_gray);
                pickerConfig.textSizeContent = 20;
                pickerConfig.textContentConfirm = CommonUtils.getStringById(R.string.confirm);
                pickerConfig.textContentCancel = CommonUtils.getStringById(R.string.cancel);
                OptionsPickerView<Integer> optionPicker = new OptionsPickerView<>(pickerConfig);
                optionPicker.setPicker(hourOptions, minuteOptionsByHour, null);
                // Preselects the current start; after resetCourseTime, startMinute is a multiple
                // of 15, so indexOf finds it.
                int minuteIndex = minuteOptionsByHour.get(startHour).indexOf(startMinute);
                optionPicker.setSelectOptions(startHour, minuteIndex);
                optionPicker.show();
            } else if (v.getId() == R.id.v_course_duration) {
                AppCompatActivity activity = ScheduleCourseFragment.this.activity;
                PickerSelectListener pickerListener = new PickerSelectListener(ScheduleCourseFragment.this);
                PickerOptions pickerConfig = new PickerOptions(PickerOptions.TYPE_PICKER_OPTIONS);
                pickerConfig.context = activity;
                pickerConfig.optionsSelectListener = pickerListener;
                pickerConfig.textColorConfirm = CommonUtils.getColor(R.color.theme_color);
                pickerConfig.textColorCenter = CommonUtils.getColor(R.color.text_gray);
                pickerConfig.textSizeContent = 20;
                pickerConfig.textContentConfirm = CommonUtils.getStringById(R.string.confirm);
                pickerConfig.textContentCancel = CommonUtils.getStringById(R.string.cancel);
                OptionsPickerView<Integer> optionPicker = new OptionsPickerView<>(pickerConfig);
                optionPicker.setPicker(durationHourOptions, durationMinuteOptionsByHour, null);
                // The default 0 h 30 min gives hourIndex 0 and minuteIndex 0, since hour 0 offers
                // only 30 and 45.
                int hourIndex = durationHourOptions.indexOf(durationHours);
                int minuteIndex = durationMinuteOptionsByHour.get(hourIndex).indexOf(durationMinutes);
                optionPicker.setSelectOptions(hourIndex, minuteIndex);
                optionPicker.show();
            } else if (v.getId() == R.id.v_over_style) {
                showOptionPicker(2, overTypeLabels, overTypeIndex);
            } else if (v.getId() == R.id.v_course_count) {
                // The count list holds the strings "1" to "50", so the int is converted before the
                // lookup.
                String courseCountString = String.valueOf(courseCount);
                int countOptionIndex = courseCountOptions.indexOf(courseCountString);
                showOptionPicker(3, courseCountOptions, countOptionIndex);
            } else if (v.getId() == R.id.v_over_date) {
                showDatePicker(18);
            } else if (v.getId() == R.id.v_week_days) {
                Bundle bundle = new Bundle();
                bundle.putParcelableArrayList("weekdays", weekDays);
                // The weekday screen gets the range it may use: start and end milliseconds for
                // end-by-date, else the course count. Request code 1 brings its result back to
                // onActivityResult.
                if (TextUtils.equals(overTypes[overTypeIndex], "TIME")) {
                    bundle.putLong("time_begin", courseStartDate.getTime());
                    bundle.putLong("time_end", courseEndDate.getTime());
                    bundle.putString("endType", "TIME");
                } else {
                    bundle.putInt("count", courseCount);
                    bundle.putString("endType", "COUNT");
                }
                FgtActivity.startFragmentForResult(ScheduleCourseFragment.this, 25, bundle, 1);
            } else if (v.getId() == R.id.btn_area_num) {
                // Request code 2 returns the chosen area to onActivityResult.
                FgtActivity.startFreeFragmentForResult(ScheduleCourseFragment.this, 33, 2);
            } else if (v.getId() == R.id.btn_clear_account) {
                // Setting the text also notifies the account watcher added in onCreateView.
                cohostAccountEdit.setText("");
            }
        }
    };

    /**
     * Stores a picked start date with the current start time applied and shows its date text. If
     * that places the time before now on today, resetCourseTime moves the start to the next
     * quarter hour after now, which also replaces courseStartDate and the labels.
     */
    public static void applyStartDate(ScheduleCourseFragment fragment, Date date) {
        fragment.courseStartDate = fragment.withSelectedTime(date);
        fragment.startDateText.setText(fragment.formatDate(date));
        if (fragment.isTimeInPast(fragment.startHour, fragment.startMinute)) {
            fragment.resetCourseTime();
        }
    }

    /**
     * Stores a picked end date at the start time, so end-to-start comparisons line up to the
     * minute, then shows it.
     */
    public static void applyEndDate(ScheduleCourseFragment fragment, Date date) {
        fragment.courseEndDate = fragment.withSelectedTime(date);
        fragment.overDateText.setText(fragment.formatDate(fragment.courseEndDate));
    }

    /**
     * Shows the year-month-day picker for the start date (mode 17) or the end date. The earliest
     * choice is now, with any seconds rounded up to the next minute. Both stored dates are first
     * pulled forward to respect that minimum and start ≤ end, so the labels may change even if the
     * picker is then cancelled.
     */
    private void showDatePicker(int mode) {
        Calendar minDate = Calendar.getInstance();
        Calendar maxDate = Calendar.getInstance();
        int minute = maxDate.get(Calendar.MINUTE);
        int second = maxDate.get(Calendar.SECOND);
        if (second > 0) {
            maxDate.add(Calendar.MINUTE, 1);
            maxDate.set(Calendar.SECOND, 0);
            minute = maxDate.get(Calendar.MINUTE);
        }
        // Example: 10:58:30 becomes 10:59:00, then (59 / 15 + 1) * 15 = 60, and setting MINUTE to
        // 60 rolls the calendar to 11:00. Below 60 the calendar is left unchanged.
        int round = (minute / 15 + 1) * 15;
        if (round == 60) {
            maxDate.set(Calendar.MINUTE, round);
        }
        Date minDateTime = maxDate.getTime();
        if (courseStartDate.getTime() < minDateTime.getTime()) {
            courseStartDate = maxDate.getTime();
            startDateText.setText(formatDate(courseStartDate));
        }
        // The end may not precede the start; the end label follows any change.
        if (courseStartDate.getTime() > courseEndDate.getTime()) {
            courseEndDate = courseStartDate;
            overDateText.setText(formatDate(courseEndDate));
        }
        minDate.setTime(minDateTime);
        Calendar selectedDate = Calendar.getInstance(Locale.getDefault());
        if (mode == 17) {
            selectedDate.setTime(courseStartDate);
        } else {
            minDate.setTime(courseStartDate);
            selectedDate.setTime(courseEndDate);
        }
        // The upper bound for both modes is one year from now.
        Calendar maxDate2 = Calendar.getInstance();
        maxDate2.add(Calendar.YEAR, 1);
        AppCompatActivity activity = ScheduleCourseFragment.this.activity;
        DatePickListener pickerListener = new DatePickListener(ScheduleCourseFragment.this, mode);
        PickerOptions pickerConfig = new PickerOptions(PickerOptions.TYPE_PICKER_TIME);
        pickerConfig.context = activity;
        pickerConfig.timeSelectListener = pickerListener;
        pickerConfig.textColorConfirm = CommonUtils.getColor(R.color.theme_color);
        pickerConfig.textColorCenter = CommonUtils.getColor(R.color.text_gray);
        pickerConfig.textSizeContent = 20;
        pickerConfig.textContentConfirm = CommonUtils.getStringById(R.string.confirm);
        pickerConfig.textContentCancel = CommonUtils.getStringById(R.string.cancel);
        pickerConfig.date = selectedDate;
        pickerConfig.startDate = minDate;
        pickerConfig.endDate = maxDate2;
        TimePickerView datePicker = new TimePickerView(pickerConfig);
        datePicker.show();
    }

    /**
     * Shows the schedule-OK toast and closes the host activity.
     */
    @Override
    public void onLoading() {
        CommonUtils.showShortToast(CommonUtils.getStringById(R.string.schedule_ok));
        activity.finish();
    }

    /**
     * This and the following SessionView callbacks, up to onDone, pass straight to
     * SessionViewHelper together with this fragment.
     */
    @Override
    public void onFlag(boolean flag) {
        SessionViewHelper.handleSessionFlag(this, flag);
    }

    @Override
    public void onIndex(int code) {
        SessionViewHelper.handleSessionIndex(this, code);
    }

    @Override
    public void onCount(int value) {
        SessionViewHelper.handleSessionCode(this, value);
    }

    @Override
    public void onItem(CourseRoom item) {
        SessionViewHelper.handleSessionItem(this, item);
    }

    @Override
    public void onItemUpdate(CourseRoom room) {
        SessionViewHelper.handleSessionUpdate(this, room);
    }

    @Override
    public void onList(boolean success, PageInfo page, List<CourseRoom> rooms) {
        SessionViewHelper.handleSessionList(this, success, page, rooms);
    }

    @Override
    public void onDone() {
        SessionViewHelper.handleSessionStart(this);
    }

    /**
     * Clears every weekday and checks only the one courseStartDate falls on. DAY_OF_WEEK runs
     * Sunday=1 to Saturday=7 while weekDays starts at Monday, so Sunday maps to index 6 and other
     * days to weekday - 2, e.g. Wednesday (4) gives index 2. Needs courseStartDate set first.
     */
    public final void selectStartWeekday() {
        for (CheckItem item : weekDays) {
            item.isChecked = false;
        }
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(courseStartDate);
        int weekday = calendar.get(Calendar.DAY_OF_WEEK);
        int index = weekday == 1 ? 6 : weekday - 2;
        CheckItem item = weekDays.get(index);
        item.isChecked = true;
        // recurrenceDays becomes that single day's number.
        recurrenceDays = String.valueOf(item.dayNum);
        weekDaysText.setText(weekDays.get(index).text);
    }

    public final void refreshAreaCode() {
        // e.g. an areaCode of 44 shows "+44".
        areaCodeText.setText(String.format(Locale.getDefault(), "+%d", areaCode));
    }

    /**
     * Builds the summary "start date weekday; repeat days; end" while recurrence is on, and clears
     * it when off. The end part quotes the count label or the end-date label text, so those labels
     * must already be current.
     */
    public final void updateOverview() {
        if (recurrenceSwitch.isChecked()) {
            StringBuilder overviewBuilder = new StringBuilder();
            String overDateDesc;
            if (TextUtils.equals(overTypes[overTypeIndex], overTypes[0])) {
                String courseCount = courseCountText.getText().toString();
                String overDesc = CommonUtils.getStringById(R.string.schedule_desc_course_count);
                overDateDesc = String.format(Locale.getDefault(), overDesc, courseCount);
            } else {
                String stopDate = overDateText.getText().toString();
                String overDesc = CommonUtils.getStringById(R.string.schedule_desc_course_end);
                overDateDesc = String.format(Locale.getDefault(), overDesc, stopDate);
            }
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(courseStartDate);
            int weekday = calendar.get(Calendar.DAY_OF_WEEK);
            String startDate = startDateText.getText().toString();
            String startWeekday = FormatUtils.weekdayName(weekday);
            overviewBuilder.append(startDate).append(" ").append(startWeekday);
            overviewBuilder.append(CommonUtils.getStringById(R.string.text_semicolon));
            // The full week, Monday to Friday and Saturday plus Sunday each get their own wording;
            // any other set uses the weekday label text. Matching is against literal
            // comma-separated lists.
            if (TextUtils.equals("1,2,3,4,5,6,7", recurrenceDays)) {
                overviewBuilder.append(CommonUtils.getStringById(R.string.everyday));
            } else if (TextUtils.equals("1,2,3,4,5", recurrenceDays)) {
                overviewBuilder.append(CommonUtils.getStringById(R.string.every_workday));
            } else if (TextUtils.equals("6,7", recurrenceDays)) {
                overviewBuilder.append(CommonUtils.getStringById(R.string.every_week));
            } else {
                overviewBuilder.append(CommonUtils.getStringById(R.string.every));
                overviewBuilder.append(weekDaysText.getText().toString());
            }
            overviewBuilder.append(CommonUtils.getStringById(R.string.text_semicolon));
            overviewBuilder.append(overDateDesc);

            overviewText.setText(overviewBuilder);
        } else {
            overviewText.setText("");
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releases the presenter and nulls the reference, so a second onDestroy skips the release.
        if (schedulePresenter != null) {
            schedulePresenter.release();
            schedulePresenter = null;
        }
    }

    @Override
    public void onJson(boolean hasCreated, JSONObject roomJson) {
        // Acts only when a room was created and a request was built. Opens screen 2 with the
        // request JSON, the returned room JSON and both room type lists.
        if (hasCreated && scheduleParams != null) {
            Bundle bundle = new Bundle();
            bundle.putBoolean("fragment_free", true);
            bundle.putString("paramsJson", scheduleParams.toString());
            bundle.putString("roomJson", roomJson.toString());
            bundle.putStringArrayList("roomTypeList", roomTypes);
            bundle.putStringArrayList("roomTypeDescList", roomTypeDescs);
            FgtActivity.startFragmentWithArgs(activity, 2, bundle);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request 1 is the weekday screen and request 2 the area screen; other codes, a cancel or
        // missing data are ignored.
        if (requestCode == 1 && resultCode == Activity.RESULT_OK && data != null) {
            ArrayList<CheckItem> days = data.getParcelableArrayListExtra("weekdays");
            if (days != null) {
                weekDays = days;
                // Checked days are joined in list order, e.g. Monday and Wednesday give 1 and 3
                // joined by numberDivider, then the trailing divider is cut.
                StringBuilder weekdayNumbers = new StringBuilder();
                StringBuilder weekdayNames = new StringBuilder();
                for (CheckItem item : weekDays) {
                    if (item.isChecked) {
                        weekdayNumbers.append(item.dayNum).append(numberDivider);
                        weekdayNames.append(item.text).append(textDivider);
                    }
                }
                String tempDays = weekdayNumbers.toString();
                if (tempDays.endsWith(numberDivider)) {
                    tempDays = tempDays.substring(0, tempDays.lastIndexOf(numberDivider));
                }
                recurrenceDays = tempDays;
                String tempNames = weekdayNames.toString();
                if (tempNames.endsWith(textDivider)) {
                    tempNames = tempNames.substring(0, tempNames.lastIndexOf(textDivider));
                }
                // With no day checked, it falls back to the start date's weekday, so
                // recurrenceDays is not left empty.
                if (TextUtils.isEmpty(recurrenceDays)) {
                    selectStartWeekday();
                } else {
                    // The all-days, weekday and weekend lists show one word instead of the joined
                    // names.
                    if (TextUtils.equals("1,2,3,4,5,6,7", tempDays)) {
                        tempNames = CommonUtils.getStringById(R.string.everyday);
                    } else if (TextUtils.equals("1,2,3,4,5", tempDays)) {
                        tempNames = CommonUtils.getStringById(R.string.workday);
                    } else if (TextUtils.equals("6,7", tempDays)) {
                        tempNames = CommonUtils.getStringById(R.string.week_end);
                    }
                    weekDaysText.setText(tempNames);
                }
                updateOverview();
            }
        } else if (requestCode == 2 && resultCode == Activity.RESULT_OK && data != null) {
            // Keeps the current area if the extra is missing.
            areaCode = data.getIntExtra("phone_area", areaCode);
            refreshAreaCode();
        }
    }

    /**
     * Sets the start to the next quarter hour strictly after now and refreshes the start, time,
     * duration and end labels. Any seconds first push the minute up by one, then the minute rounds
     * to the next multiple of 15, e.g. 10:07:30 gives 10:08 then 10:15, and an exact 10:15:00
     * gives 10:30.
     */
    public final void resetCourseTime() {
        Calendar minDate = Calendar.getInstance();
        startHour = minDate.get(Calendar.HOUR_OF_DAY);
        startMinute = minDate.get(Calendar.MINUTE);
        int second = minDate.get(Calendar.SECOND);
        if (second > 0) {
            minDate.add(Calendar.MINUTE, 1);
            minDate.set(Calendar.SECOND, 0);
            startMinute = minDate.get(Calendar.MINUTE);
        }
        int roundMinute = (startMinute / 15 + 1) * 15;
        // Rounding to 60 sets MINUTE to 60, which rolls the calendar into the next hour, and into
        // the next day at 23:xx; e.g. 23:50 becomes 00:00 on the next date. startHour and the
        // minute are read back from it.
        if (roundMinute == 60) {
            minDate.set(Calendar.MINUTE, roundMinute);
            startHour = minDate.get(Calendar.HOUR_OF_DAY);
            roundMinute = minDate.get(Calendar.MINUTE);
        }
        startMinute = roundMinute;
        courseStartDate = minDate.getTime();
        AppLog.debug(logTag, "initCourseTime, course start time is: " + FormatUtils.formatDateTime(courseStartDate.getTime()));
        // courseEndDate is replaced only when it is null or earlier than the new start.
        if (courseEndDate == null || courseStartDate.getTime() > courseEndDate.getTime()) {
            courseEndDate = courseStartDate;
        }
        startDateText.setText(formatDate(courseStartDate));
        startTimeText.setText(formatTime(startHour, startMinute));
        durationText.setText(formatDuration(durationHours, durationMinutes));
        overDateText.setText(formatDate(courseEndDate));
    }

    /**
     * Zero-pads both parts to two digits, e.g. (9, 5) gives "09:05"; this text is later sent with
     * ":00" appended.
     */
    public final String formatTime(int hour, int minute) {
        StringBuilder builder = new StringBuilder();
        if (hour < 10) {
            builder.append(0);
        }
        builder.append(hour).append(":");
        if (minute < 10) {
            builder.append(0);
        }
        builder.append(minute);
        return builder.toString();
    }

    @SuppressLint("SimpleDateFormat")
    public final String formatDate(Date date) {
        // Day-level text in the default time zone; isTimeInPast compares days through this string.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        return format.format(date);
    }

    /**
     * True only when courseStartDate falls on today and hour:minute is before the current minute,
     * e.g. 10:15 against now 10:20 compares 615 < 620. Any other date, past or future, returns
     * false.
     */
    public final boolean isTimeInPast(int hour, int minute) {
        Calendar calendar = Calendar.getInstance();
        String todayDate = formatDate(calendar.getTime());
        String chooseDate = formatDate(courseStartDate);
        if (!TextUtils.equals(chooseDate, todayDate)) {
            return false;
        }
        int currHour = calendar.get(Calendar.HOUR_OF_DAY);
        int currMinute = calendar.get(Calendar.MINUTE);
        return hour * 60 + minute < currHour * 60 + currMinute;
    }

    /**
     * Either part is omitted when zero, e.g. (2, 0) gives "2" plus the hour suffix only, and (0,
     * 0) gives an empty string.
     */
    public final String formatDuration(int hour, int minute) {
        StringBuilder builder = new StringBuilder();
        if (hour > 0) {
            builder.append(hour);
            builder.append(CommonUtils.getStringById(R.string.duration_hm_n_h));
        }
        if (minute > 0) {
            builder.append(minute);
            builder.append(CommonUtils.getStringById(R.string.duration_hm_n_m));
        }
        return builder.toString();
    }

    /**
     * Shows a one-column picker over contents, preselecting defaultStringOptionIndex; pickerType
     * goes to SettingsPickerListener. An open picker is dismissed first, so pickerDialog holds one
     * at a time.
     */
    private void showOptionPicker(final int pickerType, List<String> contents, int defaultStringOptionIndex) {
        if (pickerDialog != null && pickerDialog.isShowing()) {
            pickerDialog.dismiss();
        }
        AppCompatActivity activity = ScheduleCourseFragment.this.activity;
        SettingsPickerListener pickerListener = new SettingsPickerListener(ScheduleCourseFragment.this, pickerType);
        PickerOptions pickerConfig = new PickerOptions(PickerOptions.TYPE_PICKER_OPTIONS);
        pickerConfig.context = activity;
        pickerConfig.optionsSelectListener = pickerListener;
        pickerConfig.textColorConfirm = CommonUtils.getColor(R.color.theme_color);
        pickerConfig.textColorCenter = CommonUtils.getColor(R.color.text_gray);
        pickerConfig.textSizeContent = 20;
        pickerConfig.textContentConfirm = CommonUtils.getStringById(R.string.confirm);
        pickerConfig.textContentCancel = CommonUtils.getStringById(R.string.cancel);

        pickerDialog = new OptionsPickerView<>(pickerConfig);
        pickerDialog.setPicker(contents, null, null);
        pickerDialog.setSelectOptions(defaultStringOptionIndex);
        pickerDialog.show();
    }

    /**
     * Resets the count to the first option, 1, and shows it through FormatUtils.formatTimes.
     */
    public final void resetCourseCount() {
        int index = 0;
        String countString = courseCountOptions.get(index);
        courseCount = Integer.parseInt(countString);
        courseCountText.setText(FormatUtils.formatTimes(courseCount));
    }

    /**
     * Index 0 shows the count row and any other index the end-date row; the shown row appears only
     * while recurrence is on, and the other row is hidden. Ends by refreshing the overview.
     */
    public final void updateOverStyleVisibility() {
        if (overTypeIndex == 0) {
            courseCountView.setVisibility(recurrenceSwitch.isChecked() ? View.VISIBLE : View.GONE);
            overDateView.setVisibility(View.GONE);
        } else {
            overDateView.setVisibility(recurrenceSwitch.isChecked() ? View.VISIBLE : View.GONE);
            courseCountView.setVisibility(View.GONE);
        }
        updateOverview();
    }

    /**
     * Returns rawDate's day at startHour:startMinute:00; milliseconds are kept from rawDate.
     */
    public final Date withSelectedTime(Date rawDate) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(rawDate);
        calendar.set(Calendar.HOUR_OF_DAY, startHour);
        calendar.set(Calendar.MINUTE, startMinute);
        calendar.set(Calendar.SECOND, 0);
        return calendar.getTime();
    }

    /**
     * Enables confirm when the course name is non-empty and, with the password switch on, the
     * trimmed password has at least 4 characters. "abc" disables it whatever the name, and the
     * name is not trimmed, so spaces alone count as a name.
     */
    public final void updateConfirmEnabled() {
        String course = courseNameEdit.getText().toString();
        boolean hasCource = !TextUtils.isEmpty(course);
        boolean enable;
        String password = passwordEdit.getText().toString().trim();
        if (passwordSwitch.isChecked() && password.length() < 4) {
            enable = false;
        } else {
            enable = hasCource;
        }
        confirmButton.setEnabled(enable);
    }

    /**
     * Inflates the form, builds every option list, finds and wires the views, then seeds the
     * defaults. Requires the arguments "typeList" and "typeMap", the latter giving a capacity per
     * room type.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View layout = inflater.inflate(R.layout.fragment_schedule, container, false);
        CommonUtils.addStatusBarPadding(getContext(), layout.findViewById(R.id.v_title_bar));
        areaCode = ServerConfig.Holder.INSTANCE.session.area;
        ArrayList<String> roomTypeList = getArguments().getStringArrayList("typeList");
        // noinspection unchecked
        HashMap<String, Integer> roomTypeMap = (HashMap<String, Integer>) getArguments().getSerializable("typeMap");
        roomTypes = new ArrayList<>();
        roomTypeDescs = new ArrayList<>();
        // Room types are kept in SMALL, MIDDLE, LARGE order whatever order typeList uses, each
        // labelled with its capacity from typeMap.
        if (roomTypeList.contains("SMALL")) {
            roomTypes.add("SMALL");
            roomTypeDescs.add(String.format(Locale.getDefault(), CommonUtils.getStringById(R.string.n_people), roomTypeMap.get("SMALL")));
        }
        if (roomTypeList.contains("MIDDLE")) {
            roomTypes.add("MIDDLE");
            roomTypeDescs.add(String.format(Locale.getDefault(), CommonUtils.getStringById(R.string.n_people), roomTypeMap.get("MIDDLE")));
        }
        if (roomTypeList.contains("LARGE")) {
            roomTypes.add("LARGE");
            roomTypeDescs.add(String.format(Locale.getDefault(), CommonUtils.getStringById(R.string.n_people), roomTypeMap.get("LARGE")));
        }
        overTypes = App.instance.getResources().getStringArray(R.array.over_type);
        overTypeLabels = new ArrayList<>(2);
        overTypeLabels.add(CommonUtils.getStringById(R.string.course_count));
        overTypeLabels.add(CommonUtils.getStringById(R.string.course_end_date));
        courseCountOptions = new ArrayList<>(50);
        for (int i = 1; i <= 50; i++) {
            courseCountOptions.add(String.valueOf(i));
        }
        // Quarter-hour minutes 0, 15, 30, 45, shared by the time and duration pickers.
        minuteOptions = new ArrayList<>();
        for (int i = 0; i < 4; i++) {
            minuteOptions.add(i * 15);
        }
        durationHourOptions = new ArrayList<>();
        durationMinuteOptionsByHour = new ArrayList<>();
        for (int i = 0; i <= 48; i++) {
            durationHourOptions.add(i);
            if (i == 0) {
                // subList(2, 4) is a view holding 30 and 45.
                List<Integer> sublist = minuteOptions.subList(2, minuteOptions.size());
                durationMinuteOptionsByHour.add(i, sublist);
            } else if (i < 48) {
                durationMinuteOptionsByHour.add(i, minuteOptions);
            } else {
                ArrayList<Integer> zeroList = new ArrayList<>(1);
                zeroList.add(0);
                durationMinuteOptionsByHour.add(i, zeroList);
            }
        }
        String[] weekdays = {
                CommonUtils.getStringById(R.string.week_monday),
                CommonUtils.getStringById(R.string.week_tuesday),
                CommonUtils.getStringById(R.string.week_wednesday),
                CommonUtils.getStringById(R.string.week_thursday),
                CommonUtils.getStringById(R.string.week_friday),
                CommonUtils.getStringById(R.string.week_saturday),
                CommonUtils.getStringById(R.string.week_sunday)
        };
        // Day numbers 1 to 7 starting at Monday, the numbers that end up in recurrenceDays.
        weekDays = new ArrayList<>(7);
        for (int i = 0; i < 7; i++) {
            weekDays.add(new CheckItem(i + 1, weekdays[i], false));
        }

        schedulePresenter = new CoursePresenter(ScheduleCourseFragment.this);
        TextView titleText = layout.findViewById(R.id.common_title);
        titleText.setText(R.string.schedule_course);
        confirmButton = layout.findViewById(R.id.common_title_right);
        confirmButton.setVisibility(View.VISIBLE);
        // Stays disabled until updateConfirmEnabled finds a name and, if needed, a long enough
        // password.
        confirmButton.setEnabled(false);

        startDateText = layout.findViewById(R.id.tv_course_date);
        startTimeText = layout.findViewById(R.id.tv_course_time);
        durationText = layout.findViewById(R.id.tv_course_duration);
        courseNameEdit = layout.findViewById(R.id.et_course_name);
        passwordSwitch = layout.findViewById(R.id.switch_password);
        passwordEdit = layout.findViewById(R.id.et_course_pwd);
        recurrenceSwitch = layout.findViewById(R.id.switch_cycle_course);
        roomTypeText = layout.findViewById(R.id.tv_room_type);
        overStyleView = layout.findViewById(R.id.v_over_style);
        overTypeText = layout.findViewById(R.id.tv_over_type);
        courseCountView = layout.findViewById(R.id.v_course_count);
        courseCountText = layout.findViewById(R.id.tv_course_count);
        weekDaysView = layout.findViewById(R.id.v_week_days);
        weekDaysText = layout.findViewById(R.id.tv_week_days);
        overDateView = layout.findViewById(R.id.v_over_date);
        overDateText = layout.findViewById(R.id.tv_over_date);
        overviewText = layout.findViewById(R.id.tv_overview);
        weekdayEnterView = layout.findViewById(R.id.v_weekday_enter);
        cohostSwitch = layout.findViewById(R.id.switch_cohost);
        cohostAccountView = layout.findViewById(R.id.v_cohost_account);
        areaButton = layout.findViewById(R.id.btn_area_num);
        areaCodeText = layout.findViewById(R.id.tv_area_num);
        cohostAccountEdit = layout.findViewById(R.id.et_cohost_account);
        clearButton = layout.findViewById(R.id.btn_clear_account);

        layout.findViewById(R.id.common_back).setOnClickListener(clickListener);
        confirmButton.setOnClickListener(clickListener);
        layout.findViewById(R.id.v_room_type).setOnClickListener(clickListener);
        layout.findViewById(R.id.v_course_date).setOnClickListener(clickListener);
        layout.findViewById(R.id.v_course_time).setOnClickListener(clickListener);
        layout.findViewById(R.id.v_course_duration).setOnClickListener(clickListener);
        overStyleView.setOnClickListener(clickListener);
        courseCountView.setOnClickListener(clickListener);
        overDateView.setOnClickListener(clickListener);
        weekDaysView.setOnClickListener(clickListener);
        areaButton.setOnClickListener(clickListener);
        clearButton.setOnClickListener(clickListener);

        courseNameEdit.addTextChangedListener(new TextChangeWatcher(new RefreshCallback2(this)));
        passwordEdit.addTextChangedListener(new TextChangeWatcher(new RefreshCallback(this)));
        passwordSwitch.setOnCheckedChangeListener(new RandomCodeToggleListener(this));
        recurrenceSwitch.setOnCheckedChangeListener(new ToggleCheckedListener(this));
        cohostSwitch.setOnCheckedChangeListener(new CheckedVisibilityListener(this));
        cohostAccountEdit.addTextChangedListener(new TextChangeWatcher(new ClearVisibilityCallback(this)));

        String userName = ServerConfig.Holder.INSTANCE.session.nickName;
        // Prefills the course name from the session nickname when one exists; otherwise the field
        // stays blank.
        if (!TextUtils.isEmpty(userName)) {
            String scheduledName = String.format(Locale.getDefault(), CommonUtils.getStringById(R.string.names_scheduled_course), userName);
            courseNameEdit.setText(scheduledName);
        }

        // The label and roomTypeIndex both start at the last type listed, which is the largest
        // one on offer. At least one type must be present or these lines throw.
        roomTypeIndex = roomTypeDescs.size() - 1;
        roomTypeText.setText(roomTypeDescs.get(roomTypeIndex));
        // Order matters: resetCourseTime sets courseStartDate, which selectStartWeekday and
        // updateOverview read, and resetCourseCount fills the count label that the overview
        // quotes.
        resetCourseTime();
        overTypeText.setText(overTypeLabels.get(overTypeIndex));
        resetCourseCount();
        selectStartWeekday();
        updateOverview();
        refreshAreaCode();

        return layout;
    }

}
