/*
 * Tests the course tab in MainActivity: courses grouped by day and paged, refreshing and loading
 * more, opening a room by tapping a course, the quick class button and deleting courses. Courses
 * are added to the stub backend before the activity is built, and each check waits with
 * Steps.until for the list to reach the expected count. Positions in the expandable list are
 * turned from group/child pairs into flat positions, because clicks take flat positions. Dialogs
 * are found by polling the fragment manager.
 */
package app.settings.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.widget.ExpandableListView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

import app.room.dialog.CourseDeleteDialog;
import app.room.dialog.MessageDialog;

import com.welvavia.crm.R;
import com.welvavia.crm.Steps;
import com.welvavia.crm.ui.MainActivity;
import com.welvavia.crm.ui.activity.CourseActivity;
import com.welvavia.crm.ui.activity.MeetingActivity;

import java.util.Calendar;
import java.util.List;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowStatFs;

import stubs.backend.Accounts;
import stubs.backend.Backend;
import stubs.backend.Courses;

/** The course tab: the list by day, joining, quick class and deleting courses. */
@RunWith(RobolectricTestRunner.class)
public class CourseListFragmentTest {
    /**
     * backend and me are set up before each test; main and list are only set once openMain has
     * run.
     */
    Backend backend;
    Accounts.Account me;
    MainActivity main;
    CourseListFragment list;

    @Before
    public void setUp() throws Exception {
        backend = Steps.backend();
        me = backend.accounts.add("13800000021", 86, null, "secret", "Lin");
        Steps.signIn(backend, me);
        // Gives the external storage directory block counts in Robolectric's StatFs shadow, so
        // code that queries storage space on it gets figures back.
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 1000000, 1000000, 1000000);
    }

    @After
    public void tearDown() {
        backend.stop();
    }

    /**
     * Builds MainActivity through setup() and takes its course fragment, which begins loading the
     * list from the stub backend.
     */
    void openMain() throws Exception {
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        list = main.courseFragment;
    }

    /**
     * Returns epoch seconds for today plus days at hour:00, with the current seconds and
     * milliseconds left in; for example at(1, 8) is tomorrow 08:00 plus the current second.
     */
    static long at(int days, int hour) {
        Calendar day = Calendar.getInstance();
        day.add(Calendar.DAY_OF_MONTH, days);
        day.set(Calendar.HOUR_OF_DAY, hour);
        day.set(Calendar.MINUTE, 0);
        return day.getTimeInMillis() / 1000;
    }

    /**
     * Adds up the course lists of every day group, which gives the number of courses currently
     * loaded across all pages.
     */
    int courseCount() {
        int n = 0;
        for (List<?> courses : list.coursesByGroup.values()) {
            n += courses.size();
        }
        return n;
    }

    /**
     * Turns a group/child pair into the flat position that performItemClick and the item listeners
     * expect; (0, 1) is the second course of the first day.
     */
    int flatPosition(int group, int child) {
        return list.courseList.getFlatListPosition(ExpandableListView.getPackedPositionForChild(group, child));
    }

    /**
     * Polls until a fragment of the given type has a dialog; if several match, the last one in the
     * list is returned. The cast assumes the type is a DialogFragment.
     */
    @SuppressWarnings("unchecked")
    <T extends Fragment> T shown(Class<T> type) throws Exception {
        Fragment[] found = new Fragment[1];
        Steps.until(() -> {
            for (Fragment f : main.getSupportFragmentManager().getFragments()) {
                if (type.isInstance(f) && ((DialogFragment) f).getDialog() != null) {
                    found[0] = f;
                }
            }
            return found[0] != null;
        });
        return (T) found[0];
    }

    @Test
    public void upcomingCoursesByDayPagedAndATapJoins() throws Exception {
        long now = System.currentTimeMillis() / 1000;
        // Today gets a lesson and a meeting, tomorrow gets eight classes an hour apart, and the
        // day after gets one more: eleven courses over three days in all.
        Courses.Course lesson = backend.courses.add(me, "Algebra", "CLASS", now + 300, now + 3600);
        backend.courses.add(me, "Staff meeting", "MEET", now + 400, now + 3600);
        for (int i = 0; i < 8; i++) {
            backend.courses.add(me, "Tomorrow " + i, "CLASS", at(1, 8) + i * 3600, at(1, 8) + i * 3600 + 1800);
        }
        backend.courses.add(me, "Later", "CLASS", at(2, 9), at(2, 10));
        openMain();
        // The first page holds ten courses: the two today and the eight tomorrow. That makes two
        // day groups, and totalPages of 2 leaves the course two days out for page two.
        Steps.until(() -> courseCount() == 10);
        assertEquals(2, list.groups.size());
        assertEquals(2, list.totalPages);

        // A pull with true loads the next page, which adds the eleventh course as a third day
        // group.
        Steps.pull(list.refreshLayout, true);
        Steps.until(() -> courseCount() == 11);
        assertEquals(3, list.groups.size());

        backend.courses.add(me, "Added", "CLASS", at(3, 9), at(3, 10));
        // A pull with false reloads from the first page, so the list falls back to the first ten
        // courses in two groups, even though the server now holds one more.
        Steps.pull(list.refreshLayout, false);
        // At least three upcoming requests: the first load, the next page and this reload.
        Steps.until(() -> backend.requests.stream().filter(r -> r.equals("GET /pollux/meet/upcoming")).count() >= 3
                && list.groups.size() == 2 && courseCount() == 10);

        // The first course of the first day is the lesson (mode CLASS), then the meeting.
        list.courseList.performItemClick(null, flatPosition(0, 0), 0);
        Intent room = Steps.nextStarted(main);
        assertEquals(CourseActivity.class.getName(), room.getComponent().getClassName());
        // The room activity gets its parameters as JSON in crm_param, and the test checks the
        // invite code, the course name and connParam.panoCid.
        JSONObject param = new JSONObject(room.getStringExtra("crm_param"));
        assertEquals(lesson.scheduleNum, param.getString("inviteCode"));
        assertEquals("Algebra", param.getString("courseName"));
        assertEquals(lesson.id, param.getJSONObject("connParam").getString("panoCid"));

        // The second course of the first day is the MEET course, which opens MeetingActivity and
        // not CourseActivity.
        list.courseList.performItemClick(null, flatPosition(0, 1), 0);
        assertEquals(MeetingActivity.class.getName(), Steps.nextStarted(main).getComponent().getClassName());
    }

    @Test
    public void quickClassCreatesAnInstantRoomThenRejoinsIt() throws Exception {
        openMain();
        // The quick class button is in the list header, so it is found through the list view.
        View header = list.courseList.findViewById(R.id.btn_fast);
        header.performClick();
        Intent first = Steps.nextStarted(main);
        // The first tap creates exactly one course on the server, of type INSTANT.
        assertEquals(1, backend.courses.courses.size());
        Courses.Course instant = backend.courses.courses.get(0);
        assertEquals("INSTANT", instant.type);
        assertEquals(instant.scheduleNum, new JSONObject(first.getStringExtra("crm_param")).getString("inviteCode"));

        // A second tap opens the same instant room again, checked by the same invite code, and
        // creates no second course; the join request shows that the room was rejoined.
        header.performClick();
        Intent again = Steps.nextStarted(main);
        assertEquals(instant.scheduleNum, new JSONObject(again.getStringExtra("crm_param")).getString("inviteCode"));
        assertEquals(1, backend.courses.courses.size());
        assertTrue(backend.requests.contains("POST /pollux/meet/join"));
    }

    @Test
    public void deleteOneByLongPressThenTheRestFromTheDeleteBar() throws Exception {
        // Three courses two days out, at 9, 10 and 11 o'clock, so that all of them fall in one
        // group.
        for (int i = 0; i < 3; i++) {
            backend.courses.add(me, "Course " + i, "CLASS", at(2, 9 + i), at(2, 10 + i));
        }
        openMain();
        Steps.until(() -> courseCount() == 3);

        ExpandableListView courses = list.courseList;
        // Calls the long-press listener directly with the flat position of the first course, which
        // opens the delete choice dialog.
        courses.getOnItemLongClickListener().onItemLongClick(courses, null, flatPosition(0, 0), 0);
        shown(CourseDeleteDialog.class).getView().findViewById(R.id.btn_delete).performClick();
        // A single delete still needs confirmation in a message dialog; once confirmed, Course 0
        // is gone from both the server and the list.
        shown(MessageDialog.class).getView().findViewById(R.id.tv_custom_dlg_confirm).performClick();
        Steps.until(() -> backend.courses.courses.size() == 2 && courseCount() == 2);
        assertNull(backend.courses.find("Course 0"));

        courses.getOnItemLongClickListener().onItemLongClick(courses, null, flatPosition(0, 0), 0);
        // Batch delete shows the delete bar; select all and delete then remove the remaining two
        // through the batch endpoint.
        shown(CourseDeleteDialog.class).getView().findViewById(R.id.btn_batch_delete).performClick();
        Steps.until(() -> list.deleteBarView.getVisibility() == View.VISIBLE);
        main.findViewById(R.id.btn_select_all_course).performClick();
        main.findViewById(R.id.btn_delete_course).performClick();
        shown(MessageDialog.class).getView().findViewById(R.id.tv_custom_dlg_confirm).performClick();
        Steps.until(() -> backend.courses.courses.isEmpty() && courseCount() == 0);
        assertTrue(backend.requests.contains("DELETE /pollux/meet/batch"));
        // With no courses left, the empty view exists and is shown.
        assertNotNull(list.emptyView);
        assertEquals(View.VISIBLE, list.emptyView.getVisibility());
    }
}
