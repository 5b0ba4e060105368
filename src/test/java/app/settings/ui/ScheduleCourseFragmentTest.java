/*
 * Schedules a weekly course with a password and a co-host from another area, then schedules a
 * second course whose room is taken and accepts the recommended time. Picker dialogs are driven by
 * finding their NumberPicker or DatePicker views in the latest dialog and pressing the positive
 * button. Pages opened for a result are run by hand, and their result is handed back to the form.
 * Each form tap waits 510 ms first because of the debounce. Afterwards the test checks the courses
 * on the server and, after the activity is paused and resumed, the course list.
 */
package app.settings.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.DatePicker;
import android.widget.NumberPicker;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import app.core.PrefsStore;

import com.welvavia.crm.R;
import com.welvavia.crm.Steps;
import com.welvavia.crm.ui.MainActivity;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.function.Consumer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import stubs.backend.Accounts;
import stubs.backend.Backend;
import stubs.backend.Courses;

/**
 * Schedule a course (id 32) from the course tab: room type, date, time, duration, password,
 * weekly recurrence (id 25), a co-host from another area (id 33); a taken room opens the
 * recommended time (id 2), which schedules it; the courses show in the list.
 */
@RunWith(RobolectricTestRunner.class)
public class ScheduleCourseFragmentTest {
    /**
     * Fresh stub server per test, stopped after it.
     */
    Backend backend;

    @Before
    public void setUp() throws Exception {
        backend = Steps.backend();
    }

    @After
    public void tearDown() {
        backend.stop();
    }

    /**
     * Depth-first collection in child order; it does not look inside a view that already matches.
     */
    static void collect(View view, List<View> found, Class<?> type) {
        if (type.isInstance(view)) {
            found.add(view);
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), found, type);
            }
        }
    }

    /** Turns the wheels of the picker on screen to these rows and confirms. */
    static void pick(int... rows) {
        List<View> wheels = new ArrayList<>();
        // Wheels are taken in view tree order, so rows[0] sets the first wheel and so on; extra
        // wheels are left alone.
        collect(ShadowDialog.getLatestDialog().getWindow().getDecorView(), wheels, NumberPicker.class);
        for (int i = 0; i < rows.length; i++) {
            ((NumberPicker) wheels.get(i)).setValue(rows[i]);
        }
        confirm();
    }

    /**
     * Presses OK on the latest dialog, then idles the main looper so that work posted by the press
     * has run before the next step.
     */
    static void confirm() {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A tap, after the half second the form's debounced buttons wait between taps. */
    static void tap(View view) throws InterruptedException {
        Thread.sleep(510);
        view.performClick();
    }

    /**
     * Lays out the list at a fixed 1080×4000 so the row at that adapter position is bound and can
     * be clicked.
     */
    static View row(RecyclerView list, int position) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 4000);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** Opens the page the fragment started for a result, lets it answer, and hands the answer back. */
    static void answer(ScheduleCourseFragment form, Consumer<Fragment> act) {
        // Takes the next activity the form started for a result, runs its fragment, and then feeds
        // that activity's result code and intent back to the form.
        ShadowActivity.IntentForResult started = shadowOf(form.requireActivity()).getNextStartedActivityForResult();
        Fragment page = Steps.open(started.intent);
        act.accept(page);
        ShadowActivity result = shadowOf(page.requireActivity());
        shadowOf(form.requireActivity()).receiveResult(started.intent, result.getResultCode(), result.getResultIntent());
    }

    @Test
    public void schedulesAWeeklyCourseWithACohostThenTheRecommendedTime() throws Exception {
        Accounts.Account me = backend.accounts.add("13800000040", 86, null, "secret", "Sam");
        // The co-host is in area 852, and the stored login area is set to 852 as well.
        Accounts.Account cohost = backend.accounts.add("91234567", 852, null, "secret", "Kit");
        Steps.signIn(backend, me);
        PrefsStore.PrefsStoreHolder.INSTANCE.putString("logined_area_num", "852");
        // The controller is kept so that the activity can be paused and resumed later to reload
        // the list.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = controller.get();

        main.courseFragment.courseList.findViewById(R.id.btn_appointment).performClick();
        ScheduleCourseFragment form = Steps.open(Steps.nextStarted(main));
        View page = form.getView();
        form.courseNameEdit.setText("Piano");
        // Untouched, the type shown is the type sent.
        assertEquals(form.roomTypeDescs.get(form.roomTypeIndex), form.roomTypeText.getText().toString());
        tap(page.findViewById(R.id.v_room_type));
        // Row 1 of the room type wheel is MIDDLE.
        pick(1);
        assertEquals("MIDDLE", form.roomTypes.get(form.roomTypeIndex));
        tap(page.findViewById(R.id.v_course_date));
        Calendar day = Calendar.getInstance();
        day.add(Calendar.DAY_OF_MONTH, 2);
        findDatePicker().updateDate(day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DAY_OF_MONTH));
        confirm();
        tap(page.findViewById(R.id.v_course_time));
        // Rows 10 and 2 of the time wheels give a 10:30 start.
        pick(10, 2);
        tap(page.findViewById(R.id.v_course_duration));
        // Duration rows 1 and 0 give the one hour checked later as a 3600-second span.
        pick(1, 0);
        assertEquals("10:30", form.startTimeText.getText().toString());
        form.passwordSwitch.setChecked(true);
        form.passwordEdit.setText("5678");

        form.recurrenceSwitch.setChecked(true);
        tap(form.courseCountView);
        // Row 1 of the course count wheel; with this choice the server ends up with two courses.
        pick(1);
        tap(form.weekDaysView);
        // Maps Calendar's Sunday=1…Saturday=7 to Monday=1…Sunday=7; for example Wednesday (4)
        // becomes 3, and Sunday becomes 7.
        int startDay = day.get(Calendar.DAY_OF_WEEK) == Calendar.SUNDAY ? 7 : day.get(Calendar.DAY_OF_WEEK) - 1;
        // The next weekday, wrapping round: 3 gives 4, and 7 gives 1.
        int otherDay = startDay % 7 + 1;
        answer(form, f -> {
            WeekDaysFragment week = (WeekDaysFragment) f;
            ((CompoundButton) row(week.getView().findViewById(R.id.rv_list), otherDay - 1)
                    .findViewById(R.id.cb_day)).setChecked(true);
            week.getView().findViewById(R.id.common_back).performClick();
        });
        // The form stores the chosen days sorted and comma-separated: a Sunday start with Monday
        // added gives "1,7".
        assertEquals(Math.min(startDay, otherDay) + "," + Math.max(startDay, otherDay), form.recurrenceDays);

        form.cohostSwitch.setChecked(true);
        tap(form.areaButton);
        // Row 0 of the area list must be area 852 here, as the next assertion requires.
        answer(form, f -> row(f.getView().findViewById(R.id.rv_list), 0).performClick());
        assertEquals("+852", form.areaCodeText.getText().toString());
        form.cohostAccountEdit.setText("91234567");
        assertTrue(form.confirmButton.isEnabled());
        tap(form.confirmButton);

        Steps.until(() -> form.requireActivity().isFinishing());
        // Two courses from the weekly recurrence; the first carries the room type, the password,
        // the one-hour length, the co-host as a member and the 10:30 start on the chosen day.
        assertEquals(2, backend.courses.courses.size());
        Courses.Course first = backend.courses.courses.get(0);
        assertEquals("MIDDLE", first.roomType);
        assertEquals("5678", first.password);
        assertEquals(3600, first.endTime - first.startTime);
        assertTrue(first.members.contains(cohost.id));
        Calendar start = Calendar.getInstance();
        start.setTimeInMillis(first.startTime * 1000);
        assertEquals(10, start.get(Calendar.HOUR_OF_DAY));
        assertEquals(30, start.get(Calendar.MINUTE));
        assertEquals(day.get(Calendar.DAY_OF_YEAR), start.get(Calendar.DAY_OF_YEAR));

        // The only MIDDLE room is taken then: the server recommends the time it frees up.
        while (shadowOf(main).getNextStartedActivity() != null) {
            // The pages opened for a result above are done with.
        }
        // Starts a second form with the same room type, date and time, and the default duration.
        main.courseFragment.courseList.findViewById(R.id.btn_appointment).performClick();
        ScheduleCourseFragment again = Steps.open(Steps.nextStarted(main));
        again.courseNameEdit.setText("Violin");
        tap(again.getView().findViewById(R.id.v_room_type));
        pick(1);
        tap(again.getView().findViewById(R.id.v_course_date));
        findDatePicker().updateDate(day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DAY_OF_MONTH));
        confirm();
        tap(again.getView().findViewById(R.id.v_course_time));
        pick(10, 2);
        tap(again.confirmButton);
        // With the room taken, confirming opens the recommended-time page and creates nothing yet;
        // the course count stays at two.
        ScheduleFragment recommended = Steps.open(Steps.nextStarted(again.requireActivity()));
        assertEquals(2, backend.courses.courses.size());
        recommended.getView().findViewById(R.id.btn_schedule).performClick();
        Steps.until(() -> backend.courses.courses.size() == 3);
        Courses.Course violin = backend.courses.find("Violin");
        // Scheduling from that page puts Violin in the same room, starting when the first course
        // ends.
        assertEquals(first.endTime, violin.startTime);
        assertEquals(first.roomNum, violin.roomNum);

        // Pausing and resuming makes the course tab reload, and it then lists all three courses.
        controller.pause().resume();
        Steps.until(() -> main.courseFragment.coursesByGroup.values().stream().mapToInt(List::size).sum() == 3);
        // The request the server received for Violin carried the room number.
        JSONObject request = violin.request;
        assertEquals(first.roomNum, request.getString("roomNum"));
    }

    /**
     * Returns the first DatePicker in the latest dialog; if the dialog has none, the get fails.
     */
    static DatePicker findDatePicker() {
        List<View> found = new ArrayList<>();
        collect(ShadowDialog.getLatestDialog().getWindow().getDecorView(), found, DatePicker.class);
        return (DatePicker) found.get(0);
    }
}
