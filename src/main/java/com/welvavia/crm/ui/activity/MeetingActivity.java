/*
 * Hosts a live meeting room: the launching intent carries the room's parameters as JSON under
 * "crm_param", and they are parsed into a RoomInfo that builds a ClassRoomView. The activity then
 * forwards touches, keys, permission results and lifecycle changes to that room controller. When
 * the activity stops it shows the room's float window, and it hides it again on resume. Teardown
 * destroys the room, detaches its layout and releases the session, then deletes the course's
 * cached text file on a background task.
 */
package com.welvavia.crm.ui.activity;

import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.WindowManager;
import android.widget.Toast;

import app.ui.base.BaseActivity;
import app.room.user.RoomInfo;
import app.classroom.ClassRoomView;
import app.classroom.RoomController;
import app.course.CourseCache;
import app.log.SessionManager;
import app.cache.CoursewareDownloader;
import app.cache.JsonUtils;
import app.cache.TaskRunner;
import app.mirodex.callback.AppLog;
import app.util.CommonUtils;

public class MeetingActivity extends BaseActivity {
	/**
	 * Copied from the parsed room; stays null when onCreate finishes early, which skips the
	 * cache-file deletion in onDestroy.
	 */
	public String courseId;

	/**
	 * Null until a room is parsed and again after onDestroy, so every callback checks it before
	 * use.
	 */
	public RoomController meeting;

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// A touch the room claims is consumed here and never reaches the activity's views.
		if (meeting != null && meeting.handleTouchEvent(ev)) {
			return true;
		}
		return super.dispatchTouchEvent(ev);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (meeting != null) {
			meeting.onOverlayPermissionResult(requestCode, resultCode);
		}
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		AppLog.debug(logTag, "ORIENTATION: " + newConfig.orientation);
		super.onConfigurationChanged(newConfig);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Keeps the display awake for the whole meeting.
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		CommonUtils.showSystemUI(getWindow());
		getWindow().setNavigationBarColor(Color.BLACK);

		// The returned instance is discarded; the call is made only for whatever getInstance sets
		// up before the room is created.
		CoursewareDownloader.getInstance();

		// 获取会议信息
		String meetingParameterString = getIntent().getStringExtra("crm_param");
		// Without the extra there is nothing to join, so the activity closes and meeting stays
		// null.
		if (meetingParameterString == null) {
			Toast.makeText(getApplicationContext(), "connect param is null", Toast.LENGTH_LONG).show();
			finish();
			return;
		}

		// 对会议信息做解析
		RoomInfo room = JsonUtils.fromJson(meetingParameterString, RoomInfo.class);
		if (room == null) {
			CommonUtils.showToast(this, "course param is null", Toast.LENGTH_LONG);
			finish();
			return;
		}

		// Forced to 0 before the room view is built, whatever the JSON carried.
		room.privacy = 0;
		courseId = room.courseId;
		meeting = new ClassRoomView(this, room);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (meeting != null) {
			meeting.destroyRoom();
			// Removes the room's content layout from whatever ViewGroup holds it, since the
			// controller outlives nothing once nulled below.
			ViewParent contentParent = meeting.contentLayout.getParent();
			if (contentParent instanceof ViewGroup) {
				((ViewGroup) contentParent).removeView(meeting.contentLayout);
			}
			meeting = null;
			SessionManager session = SessionManager.instance;
			if (session != null) {
				session.release();
			}
		}
		if (courseId != null) {
			// Runs off the main thread; for courseId "42" the deleted name is "course_42_0.txt".
			TaskRunner.execute(() -> CourseCache.Holder.INSTANCE.deleteFile("course_" + courseId + "_0.txt"));
		}
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		// Volume keys are handled first and consumed even when no room exists; all other keys go
		// to the room, or return false without one.
		if (event.getKeyCode() == KeyEvent.KEYCODE_VOLUME_DOWN) {
			CommonUtils.lowerVolume();
			return true;
		} else if (event.getKeyCode() == KeyEvent.KEYCODE_VOLUME_UP) {
			CommonUtils.raiseVolume();
			return true;
		} else if (meeting != null) {
			return meeting.onKeyEvent(keyCode, event);
		}
		return false;
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions,
										   int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		if (meeting != null) {
			meeting.onPermissionsResult(requestCode, permissions, grantResults);
		}
	}

	@Override
	public void onRestart() {
		super.onRestart();
		if (meeting != null) {
			// Signals the room that the activity is visible again after having been stopped.
			meeting.onHostReady();
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		if (meeting != null) {
			meeting.hideFloatWindow();
		}
	}

	@Override
	public void onStop() {
		super.onStop();
		if (meeting != null) {
			meeting.showFloatWindow();
		}
	}
}
