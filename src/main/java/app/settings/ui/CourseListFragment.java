/*
 * Shows the user's course rooms in a paged, pull-to-refresh expandable list grouped by the day
 * each course starts, and handles quick class, entering a room, booking and batch deletion.
 * onCreateView wires the views, the CoursePresenter and the RoomMemberLoader, and onResume calls
 * refreshCourses to request page 1. A successful course request returns through onList and a
 * failed one through onFlag. onList merges each page into the shared groups list and
 * coursesByGroup map, which the CourseAdapter was built on, so they are changed in place and then
 * the adapter is notified. Delete mode is switched by setDeleteBarVisible, and checked course ids
 * go through a confirm dialog to DeleteCourseTask. onAttach must run before onCreateView, because
 * activity2 is used there.
 */
package app.settings.ui;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welvavia.crm.R;
import com.welvavia.crm.base.FgtActivity;
import com.welvavia.crm.ui.MainActivity;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

import app.account.presenter.CoursePresenter;
import app.account.presenter.DeleteCourseTask;
import app.account.presenter.LoadTypesTask;
import app.account.presenter.QuickClassTask;
import app.account.presenter.RoomMemberLoader;
import app.adapter.CourseAdapter;
import app.cache.CourseTimeComparator;
import app.cache.ScheduleTimeComparator;
import app.cache.TaskRunner;
import app.core.PrefsStore;
import app.core.ServerConfig;
import app.net.cmd.CourseRoom;
import app.net.cmd.GroupInfo;
import app.net.cmd.PageInfo;
import app.presenter.view.PhotoView;
import app.presenter.view.PhotoViewHelper;
import app.presenter.view.SessionView;
import app.presenter.view.SessionViewHelper;
import app.room.dialog.MessageDialog;
import app.ui.base.BaseFragment;
import app.util.CommonUtils;

/**
 * Session and photo callbacks are not handled here; they are passed straight to SessionViewHelper
 * and PhotoViewHelper.
 */
public class CourseListFragment extends BaseFragment implements View.OnClickListener, SessionView, PhotoView {

    /* 数据部分 */
    public HashMap<Integer, List<CourseRoom>> coursesByGroup;
    /**
     * groups holds one entry per day label, and coursesByGroup maps a group's id to that day's
     * courses. A group's id is the size of groups when the group was created, and the id stays the
     * same after groups is sorted, so the map key is not the group's list position.
     */
    public List<GroupInfo> groups;

    /**
     * Pages are 1-based. The value stays 0 until a first result arrives.
     */
    public int currentPage = 0; // 当前页数
    public int totalPages = 0; // 总页数

    public SmartRefreshLayout refreshLayout;

    public CoursePresenter coursePresenter;

    /**
     * 以下是UI部分
     */
    public MainActivity activity2;

    public View contentView;
    public LinearLayout emptyView;
    public ExpandableListView courseList;
    public LinearLayout noNetworkView;
    /**
     * Found in the host activity's layout rather than this fragment's view, so it is looked up
     * through activity2.
     */
    public View deleteBarView;
    public CheckBox selectAllBox;
    /**
     * Loads the room types and then the member counts for the booking screen.
     */
    public RoomMemberLoader typePresenter;
    /**
     * Set by onRoomTypes and read later by onMemberCounts.
     */
    public ArrayList<String> typeList;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_course, container, false);
        CommonUtils.addStatusBarPadding(getActivity(), v.findViewById(R.id.v_title_bar));

        contentView = v.findViewById(R.id.v_content);
        emptyView = v.findViewById(R.id.course_stay_no_class);
        courseList = v.findViewById(R.id.course_expandlistview);
        TextView mainDebugShow = v.findViewById(R.id.main_debug_show);
        refreshLayout = v.findViewById(R.id.refreshLayout);
        noNetworkView = v.findViewById(R.id.course_nonetwork);

        // activity2 is set in onAttach, which must already have run for this lookup to work.
        deleteBarView = activity2.findViewById(R.id.layout_delete_course);
        deleteBarView.findViewById(R.id.btn_op_course_cancel).setOnClickListener(this);
        deleteBarView.findViewById(R.id.btn_delete_course).setOnClickListener(this);
        deleteBarView.findViewById(R.id.btn_select_all_course).setOnClickListener(this);
        selectAllBox = (CheckBox) deleteBarView.findViewById(R.id.cb_select_all_course);

        TextView click_refresh = v.findViewById(R.id.course_click_refresh);
        click_refresh.setOnClickListener(this);

        LinearLayout headerWrapper = new LinearLayout(activity);
        headerWrapper.setOrientation(LinearLayout.VERTICAL);
        headerWrapper.setBackgroundColor(Color.WHITE);
        // The header is added before setAdapter is called, which older platform versions require
        // for ListView headers.
        courseList.addHeaderView(headerWrapper);
        View headerView = View.inflate(activity2, R.layout.course_list_header, null);
        headerWrapper.addView(headerView);
        headerView.findViewById(R.id.btn_enter_room).setOnClickListener(this);
        headerView.findViewById(R.id.btn_fast).setOnClickListener(this);
        headerView.findViewById(R.id.btn_appointment).setOnClickListener(this);

        refreshLayout.setOnRefreshListener(new RefreshListener(this));
        refreshLayout.setOnLoadMoreListener(new LoadMoreListener(this));

        // 0 hides the debug label, 1 and 2 show their environment names, and any other value
        // leaves the label visible with the text from the layout.
        final int env = ServerConfig.Holder.INSTANCE.env;
        if (env == 0) {
            mainDebugShow.setVisibility(View.GONE);
            mainDebugShow.setText("");
        } else {
            mainDebugShow.setVisibility(View.VISIBLE);
            if (env == 1) {
                mainDebugShow.setText(CommonUtils.getStringById(R.string.env_bts));
            } else if (env == 2) {
                mainDebugShow.setText(CommonUtils.getStringById(R.string.env_dev));
            }
        }

        coursesByGroup = new HashMap<>();
        groups = new ArrayList<>();

        // The adapter gets the same list and map objects, so onList must clear and fill them in
        // place rather than replace them.
        adapter = new CourseAdapter(activity2, groups, coursesByGroup);
        courseList.setAdapter(adapter);
        courseList.setSelector(new ColorDrawable(Color.TRANSPARENT));
        courseList.setOnChildClickListener(new ChildClickListener(this));
        courseList.setOnItemLongClickListener(new CourseLongClickListener(this));
        courseList.setOnGroupClickListener(new GroupClickBlocker(this));

        // This replaces the listener set on the same view above, because a view keeps only one
        // click listener.
        click_refresh.setOnClickListener(new ActionClickListener(this)); // 点击刷新

        coursePresenter = new CoursePresenter(this);

        typePresenter = new RoomMemberLoader(this);

        // A pending room to join, saved as JSON, is used once.
        PrefsStore store = PrefsStore.PrefsStoreHolder.INSTANCE;
        String json = store.prefs.getString("join_room", ""); // 待加入的房间信息
        if (!TextUtils.isEmpty(json)) {
            // The stored value is cleared before parsing, so malformed JSON is dropped instead of
            // being retried on every view creation.
            store.putString("join_room", null);
            try {
                JSONObject j = new JSONObject(json);
                // optString returns an empty string for a missing key, so joinClass may receive
                // empty values.
                String roomNum = j.optString("roomNum");
                String roomPwd = j.optString("roomPwd");
                coursePresenter.joinClass(roomNum, roomPwd);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return v;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The presenter is released and set to null, so any later call that reaches it would hit a
        // null reference.
        if (coursePresenter != null) {
            coursePresenter.release();
            coursePresenter = null;
        }
    }

    @Override
    public void onAttach(Activity context) {
        super.onAttach(context);
        // The host must be a MainActivity, otherwise this cast throws.
        activity2 = (MainActivity) context;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Every time the fragment resumes, the list is reloaded from page 1.
        refreshCourses();
    }

    /**
     * 进入课程
     *
     * @param courseRoom 课程
     */
    @Override
    public void onItem(CourseRoom courseRoom) {
        coursePresenter.enterCourse(activity2, courseRoom);
    }

    /**
     * 课程列表请求结果
     */
    @Override
    public void onList(boolean refreshList, PageInfo pageInfo, List<CourseRoom> list) {
        {
            // Hides the no-network view and shows the list again, whichever branch follows.
            setLoadingState(false);
            if (refreshList) {
                this.currentPage = pageInfo.curPage; // 当前页数
                this.totalPages = pageInfo.pages; // 总页数
                // Only page 1 clears the old data. Later pages are appended to the existing
                // groups.
                if (this.currentPage == 1) { // 第一页刷新数据
                    this.coursesByGroup.clear();
                    this.groups.clear();
                }
                if (!list.isEmpty()) {
                    List<GroupInfo> groups = this.groups; // 分组
                    HashMap<Integer, List<CourseRoom>> coursesByGroup = this.coursesByGroup; // 课程
                    {
                        if (!list.isEmpty()) {
                            // The date pattern has only a month and a day. startTime is in
                            // seconds, so it is multiplied by 1000 to get the milliseconds Date
                            // expects.
                            SimpleDateFormat sdf = new SimpleDateFormat(
                                    CommonUtils.getStringById(R.string.mm_month_nn_day), Locale.getDefault());
                            for (CourseRoom c : list) {
                                long startTime = c.startTime; // 开始时间
                                String date = sdf.format(new Date(startTime * 1000));
                                // Groups are matched by their formatted date text. For example, on
                                // page 1 the first course's day creates group 0 and a second,
                                // different day creates group 1. A page-2 course whose day text
                                // matches group 0 joins it instead of creating a new group.
                                int groupId = -1;
                                for (GroupInfo groupInfo : groups) {
                                    if (date.equals(groupInfo.groupName)) {
                                        groupId = groupInfo.groupId;
                                        break;
                                    }
                                }
                                if (groupId == -1) {
                                    groupId = groups.size();
                                    GroupInfo groupInfo = new GroupInfo(groupId, date, startTime);
                                    groups.add(groupInfo);
                                }
                                List<CourseRoom> courses = coursesByGroup.containsKey(groupId) ?
                                        coursesByGroup.get(groupId) : new ArrayList<>();
                                if (courses != null) {
                                    courses.add(c);
                                    coursesByGroup.put(groupId, courses);
                                }
                            }
                            if (coursesByGroup != null) {
                                for (Integer groupId : coursesByGroup.keySet()) {
                                    List<CourseRoom> courseRooms = coursesByGroup.get(groupId);
                                    // Every group's courses are sorted again after each page, so
                                    // appended courses take their place among the earlier ones.
                                    Collections.sort(courseRooms, new ScheduleTimeComparator());
                                }
                            }
                            if (groups != null) {
                                // The groups are sorted after the loop so that new groups are
                                // found by date text, not by position.
                                Collections.sort(groups, new CourseTimeComparator());
                            }
                        }
                    }
                }
            } else { // 快速上课：优先加入自己创建的即时房间
                // Quick class path (refreshList false): if one of the returned rooms is an INSTANT
                // room hosted by the current user, it is joined by its invite code and password.
                // Otherwise QuickClassTask is run. Both cases return early, so the list data, the
                // empty view and the refresh state are left unchanged.
                String uid = ServerConfig.Holder.INSTANCE.session.id;
                CourseRoom roomByHost = null;
                for (CourseRoom courseRoom : list) {
                    if (TextUtils.equals(String.valueOf(courseRoom.hostUid), uid) &&
                            TextUtils.equals("INSTANT", courseRoom.type)) {
                        roomByHost = courseRoom;
                        break;
                    }
                }
                if (!list.isEmpty() && roomByHost != null) {
                    CourseRoom finalRoom = roomByHost;
                    coursePresenter.joinClass(finalRoom.inviteCode, finalRoom.password);
                    return;
                } else {
                    TaskRunner.execute(new QuickClassTask(coursePresenter));
                    return;
                }
            }

            // 修改ContentView的背景色
            {
                // The empty placeholder shows only when no group exists after the merge, and the
                // background colour changes with it.
                if (groups != null && groups.size() > 0) {
                    emptyView.setVisibility(View.GONE);
                    contentView.setBackgroundColor(activity2.getResources().getColor(R.color.fragment_bg));
                } else {
                    emptyView.setVisibility(View.VISIBLE);
                    contentView.setBackgroundColor(Color.WHITE);
                }
            }

            adapter.notifyDataSetChanged();
            // Posted to the list so that it runs on a later pass of the UI thread, after the
            // adapter change.
            courseList.post(new ExpandGroupsTask(this));

            updateRefreshState();
            updateSelectAllState();
        }
    }

    /**
     * For page 1, this ends the pull-to-refresh and decides whether load-more is offered. For
     * later pages, it ends the load-more. For example, page 1 of 3 enables load-more, and page 3
     * of 3 marks that there is no more data. An empty list turns load-more off.
     */
    public final void updateRefreshState() {
        if (this.currentPage == 1) { // 第一页刷新数据
            if (this.refreshLayout == null) return;
            if (this.refreshLayout.isRefreshing()) {
                this.refreshLayout.finishRefresh(); // 结束刷新
            }

            if (groups.size() == 0) {
                this.refreshLayout.setEnableLoadMore(false); // 禁止加载更多
            } else {
                if (this.currentPage < this.totalPages) {
                    this.refreshLayout.setEnableLoadMore(true); // 启用加载更多
                    this.refreshLayout.setNoMoreData(false); // 启用继续加载更多
                } else {
                    this.refreshLayout.finishLoadMoreWithNoMoreData(); // 加载更多结束，没有更多数据
                }
            }
        } else {
            if (this.currentPage < this.totalPages) {
                // 结束本次加载更多
                refreshLayout.finishLoadMore();
            } else {
                refreshLayout.finishLoadMoreWithNoMoreData(); // 加载更多结束，没有更多数据
            }
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.course_click_refresh) { // 点击刷新
            refreshCourses();
        } else if (id == R.id.btn_appointment) { // 预约
            // The room types, then their people limits, come back through onRoomTypes and
            // onMemberCounts, which open the schedule page.
            TaskRunner.execute(new LoadTypesTask(typePresenter));
        } else if (id == R.id.btn_enter_room) { // 进入房间
            // Opening another screen first closes delete mode, which also clears the selections.
            setDeleteBarVisible(false);
            Bundle fragmentArgs = new Bundle();
            fragmentArgs.putBoolean("fragment_free", true);
            FgtActivity.startFragmentWithArgs(activity2, 18, fragmentArgs);
        } else if (id == R.id.btn_fast) { // 快速上课
            setDeleteBarVisible(false);
            // Passing false sends the result to the quick class branch of onList instead of into
            // the list.
            coursePresenter.getCourseList(false, 1);
        } else if (id == R.id.btn_op_course_cancel) { // 取消删除课程
            setDeleteBarVisible(false);
        } else if (id == R.id.btn_delete_course) { // 提交删除课程
            // Collects the ids of every checked course across all groups. If none are checked, a
            // reminder is shown instead of the dialog.
            ArrayList<String> ids = new ArrayList<>();
            Collection<List<CourseRoom>> values = coursesByGroup.values();
            for (List<CourseRoom> rooms : values) {
                for (CourseRoom r : rooms) {
                    if (r.isChecked) {
                        ids.add(r.id);
                    }
                }
            }
            if (ids.isEmpty()) {
                CommonUtils.showShortToast(getString(R.string.remind_unselected_course_to_delete));
            } else {
                showDeleteConfirm(true, ids);
            }
        } else if (id == R.id.btn_select_all_course) { // 全选或全不选
            // The next state is the opposite of the box's current state, applied to all courses.
            boolean checked = !selectAllBox.isChecked();
            setAllCoursesSelected(checked);
        }
    }

    /**
     * The box ends up checked only if every deletable course is checked. The break leaves only the
     * inner loop, but once checked is false it stays false. With no deletable courses, including
     * an empty list, the box is checked.
     */
    public final void updateSelectAllState() {
        boolean checked = true;
        Collection<List<CourseRoom>> values = coursesByGroup.values();
        for (List<CourseRoom> rooms : values) {
            for (CourseRoom room : rooms) {
                if (isCourseDeletable(room)) {
                    if (!room.isChecked) {
                        checked = false;
                        break;
                    }
                }
            }
        }
        selectAllBox.setChecked(checked);
    }

    /**
     * Called when a course-list request failed; refreshList tells a list load, a refresh or a
     * further page, from a quick class.
     */
    @Override
    public void onFlag(boolean refreshList) {
        // On a failed list load, currentPage steps back by one when it is above 1 (for example 3
        // becomes 2, while 1 stays 1), and then the refresh or load-more indicator is ended. A
        // failed quick class shows a toast instead.
        if (refreshList) {
            if (currentPage > 1) {
                currentPage = currentPage - 1; // 回退页号
            }
            updateRefreshState();
        } else {
            CommonUtils.showShortToast(CommonUtils.getStringById(R.string.http_request_failed));
        }
    }

    /**
     * Only deletable courses can be checked. Every other course is forced to unchecked, even when
     * checked is true.
     */
    public final void setAllCoursesSelected(boolean checked) {
        selectAllBox.setChecked(checked);
        Collection<List<CourseRoom>> values = coursesByGroup.values();
        for (List<CourseRoom> value : values) {
            for (CourseRoom c : value) {
                c.isChecked = checked && isCourseDeletable(c);
            }
        }
        adapter.notifyDataSetChanged();
    }

    /**
     * 当前用户是否有权限删除该课程
     *
     * @param c 课程
     * @return 是否有权限删除
     */
    public final boolean isCourseDeletable(CourseRoom c) {
        String uid = ServerConfig.Holder.INSTANCE.session.id;
        return TextUtils.equals(uid, String.valueOf(c.hostUid)) &&
                !isCourseJoinable(c);
    }

    /**
     * A course is joinable from 900 seconds before its start. For example, with startTime 10000 s,
     * it becomes joinable once the clock reaches 9,100,000 ms. It is also joinable at any time
     * when its state is UPCOMING.
     */
    public final boolean isCourseJoinable(CourseRoom c) {
        long currentTime = Calendar.getInstance().getTimeInMillis();
        long startLimitTime = (c.startTime - 900L) * 1000; // 开课前15分钟
        return currentTime >= startLimitTime ||
                isCourseStarted(c) || TextUtils.equals(c.state, "UPCOMING");
    }

    /**
     * A course counts as started once the clock reaches startTime × 1000 ms, or at any time when
     * its state is START.
     */
    public final boolean isCourseStarted(CourseRoom c) {
        long currentTime = Calendar.getInstance().getTimeInMillis();
        long startLimitTime = c.startTime * 1000;
        return currentTime >= startLimitTime || TextUtils.equals("START", c.state);
    }

    public void refreshCourses() {
        // Resets to page 1 and leaves delete mode, which clears the selections, before the request
        // is sent.
        currentPage = 1; // 重置页号从1开始
        setDeleteBarVisible(false);
        coursePresenter.getCourseList(true, currentPage);
    }

    @Override
    public void onItemUpdate(CourseRoom c) {
        this.coursePresenter.enterCourse(activity2, c);
    }

    /**
     * Whatever succeedCount is, delete mode is closed and page 1 is reloaded.
     */
    @Override
    public void onCount(int succeedCount) {
        setDeleteBarVisible(false);
        refreshCourses();
    }

    public CourseAdapter adapter;

    /**
     * Hiding the bar unchecks all courses through setAllCoursesSelected, which also notifies the
     * adapter. Showing the bar only notifies the adapter, so the rows redraw in edit mode.
     */
    public final void setDeleteBarVisible(boolean visible) {
        deleteBarView.setVisibility(visible ? View.VISIBLE : View.GONE);
        adapter.editMode = (visible);
        if (!visible) {
            setAllCoursesSelected(false);
        } else {
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * selected chooses between the two confirmation texts. The ids are held by the listener, and
     * DeleteCourseTask runs only when the user confirms.
     */
    public final void showDeleteConfirm(boolean selected, List<String> ids) {
        Bundle args = new Bundle();
        args.putString("message", CommonUtils.getStringById(selected ? R.string.confirm_selected_course :
                R.string.confirm_delete_course));
        args.putString("positive", CommonUtils.getStringById(R.string.delete));
        args.putInt("button_style", 1);
        args.putBoolean("isOnlyOk", false);
        MessageDialog dialog = MessageDialog.newInstance(args);
        dialog.show(activity.getSupportFragmentManager());
        dialog.confirmListener = new MessageDialog.OnConfirmListener() {
            @Override
            public void onConfirm() {
                TaskRunner.execute(new DeleteCourseTask(coursePresenter, ids));
            }
        };
    }

    /**
     * true disables pull-to-refresh, swaps the list for the no-network view and closes delete
     * mode. false undoes the view swap and enables refresh again.
     */
    public final void setLoadingState(boolean loading) {
        refreshLayout.setEnableRefresh(!loading);
        if (loading) {
            refreshLayout.setVisibility(View.GONE);
            noNetworkView.setVisibility(View.VISIBLE);
            setDeleteBarVisible(false);
        } else {
            noNetworkView.setVisibility(View.GONE);
            refreshLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * The four session callbacks below are each passed to SessionViewHelper without any local
     * handling.
     */
    @Override
    public void onLoading() {
        SessionViewHelper.handleSessionEnd(this);
    }

    @Override
    public void onJson(boolean succeed, JSONObject data) {
        SessionViewHelper.handleSessionJson(this, succeed, data);
    }

    @Override
    public void onIndex(int index) {
        SessionViewHelper.handleSessionIndex(this, index);
    }

    @Override
    public void onDone() {
        SessionViewHelper.handleSessionStart(this);
    }

    @Override
    public void onMemberCounts(HashMap<String, Integer> counts) {
        // This uses the typeList that onRoomTypes stored just before requesting the counts. An
        // empty map is treated as a failure.
        if (counts.isEmpty()) {
            CommonUtils.showShortToast(CommonUtils.getStringById(R.string.http_get_schedule_info_failed));
        } else {
            Bundle fragmentArgs = new Bundle();
            fragmentArgs.putBoolean("fragment_free", true);
            fragmentArgs.putStringArrayList("typeList", typeList);
            fragmentArgs.putSerializable("typeMap", counts);

            FgtActivity.startFragmentWithArgs(activity2, 32, fragmentArgs);
        }
    }

    /**
     * Room-closed and privacy callbacks are passed to PhotoViewHelper.
     */
    @Override
    public void onRoomClosed(boolean b) {
        PhotoViewHelper.handleRoomClosed(this, b);
    }

    @Override
    public void onPrivacyChanged() {
        PhotoViewHelper.handlePrivacyChanged(this);
    }

    @Override
    public void onRoomTypes(ArrayList<String> types) {
        // A result with no types, or with only TRIAL, is treated as having no usable room type, so
        // a failure toast is shown and no counts are requested.
        boolean hasNoMember = types.isEmpty() || (types.size() == 1 && types.contains("TRIAL"));
        if (hasNoMember) {
            CommonUtils.showShortToast(CommonUtils.getStringById(R.string.http_get_schedule_info_failed));
        } else {
            // The types are kept so that onMemberCounts can pass them to the next screen together
            // with the counts.
            typeList = types;
            typePresenter.loadRoomMemberCount();
        }
    }
}
