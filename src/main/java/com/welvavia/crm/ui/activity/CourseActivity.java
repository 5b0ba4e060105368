/*
 * Full-screen classroom screen: onCreate sets keep-screen-on and immersive flags, parses the
 * "crm_param" JSON extra into RoomInfo and builds a ClassRoomPage as its RoomController. When the
 * extra is missing or does not parse, it shows a toast and finishes with courseController left
 * null, so every later hook checks for null. Lifecycle, touch, key, permission and activity-result
 * callbacks are forwarded to the controller. Resuming hides its floating window and stopping shows
 * it. onDestroy destroys the room, detaches its content layout, releases SessionManager and
 * deletes the cached course file on TaskRunner.
 */
package com.welvavia.crm.ui.activity;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;

import app.ui.base.BaseActivity;
import app.course.CourseCache;
import app.log.SessionManager;
import app.classroom.ClassRoomPage;
import app.classroom.RoomController;
import app.room.user.RoomInfo;
import app.cache.CoursewareDownloader;
import app.cache.JsonUtils;
import app.cache.TaskRunner;
import app.util.CommonUtils;
import common.text.StringUtils;

public class CourseActivity extends BaseActivity {

    /**
     * Kept after onCreate so onDestroy can delete this course's cache file; null when parameters
     * were missing.
     */
    public String courseId;

    public RoomController courseController;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Window window = getWindow();

        /*
         * 保持屏幕常亮
         */
        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        /*
         * 全屏沉浸模式，隐藏状态栏和导航栏
         */
        window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                        WindowManager.LayoutParams.FLAG_FULLSCREEN);
        View decorView = window.getDecorView();
        // The same immersive flags are set on the decor view and, below, on the window attributes.
        decorView.setSystemUiVisibility
                (View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                       | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                       | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                       | View.SYSTEM_UI_FLAG_FULLSCREEN
                       | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                       | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                       | View.SYSTEM_UI_FLAG_LOW_PROFILE);
        WindowManager.LayoutParams params = window.getAttributes();
        params.systemUiVisibility = View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_FULLSCREEN
                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                | View.SYSTEM_UI_FLAG_LOW_PROFILE;
        // Display cutout modes exist from API 28, so older devices skip this step.
        if (Build.VERSION.SDK_INT >= 28) {
            /* 允许内容延伸到刘海区域 */
            params.layoutInDisplayCutoutMode =
                    WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
        }
        window.setAttributes(params);

        // The returned instance is discarded; the call only makes sure the downloader singleton
        // exists before the room is built.
        CoursewareDownloader.getInstance();

        String jsonStr = getIntent().getStringExtra("crm_param");
        if (jsonStr == null) {
            Toast.makeText(getApplicationContext(),
                    "connect param is null",
                    Toast.LENGTH_LONG).show();
            finish();
            return;
        }

        // A null result from the JSON parse is treated as invalid parameters.
        RoomInfo params1 = JsonUtils.fromJson(jsonStr, RoomInfo.class);
        if (params1 == null) {
            CommonUtils.showToast(this,
                    "course param is null",
                    Toast.LENGTH_LONG);
            finish();
            return;
        }

        /*
         * 初始化管理课堂的控制器
         */
        courseId = params1.courseId;

        courseController = new ClassRoomPage(this, params1);
    }


    @Override
    public void onRestart() {
        super.onRestart();
        // Returning from the stopped state tells the room its host is ready again.
        if (courseController != null) {
            courseController.onHostReady();
        }
    }


    @Override
    public void onResume() {
        super.onResume();
        // With the show in onStop, the floating window is visible only while this activity is not
        // in front.
        if (courseController != null) {
            courseController.hideFloatWindow();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        if (courseController != null) {
            courseController.showFloatWindow();
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        /*
         * 触摸事件优先交给课堂处理
         */
        if (courseController != null && courseController.handleTouchEvent(event)) {
            return true;
        }
        return super.dispatchTouchEvent(event);
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (courseController != null) {
            courseController.onOverlayPermissionResult(requestCode, resultCode);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String[]permissions,
                                           int[]grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (courseController != null)
            courseController.onPermissionsResult(requestCode, permissions, grantResults);
    }


    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        //监听音量加减键
        if (event.getKeyCode() == KeyEvent.KEYCODE_VOLUME_DOWN) {
            CommonUtils.lowerVolume();
            return true;
        } else if (event.getKeyCode() == KeyEvent.KEYCODE_VOLUME_UP) {
            CommonUtils.raiseVolume();
            return true;
        }

        //课堂事件监听
        if (courseController != null)
            return courseController.onKeyEvent(keyCode, event);
        return false;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The room is destroyed before its content layout is removed from its parent and the
        // controller reference is dropped.
        if (courseController != null) {
            /*
             * 销毁课堂
             */
            courseController.destroyRoom();
            ViewParent parent = courseController.contentLayout.getParent();
            if (parent instanceof ViewGroup) {
                ViewGroup vg = (ViewGroup) parent;
                vg.removeView(courseController.contentLayout);
            }

            courseController = null;

            // The shared SessionManager is released only when a room existed.
            if (SessionManager.instance != null)
                SessionManager.instance.release();
        }
        if (courseId == null) {
            return;
        }
        // The cache file is deleted off the main thread; e.g. courseId 42 gives course_42_0.txt.
        TaskRunner.execute(new Runnable() {
            @Override
            public void run() {
                CourseCache.Holder.INSTANCE.deleteFile(StringUtils
                        .newBuilder("course_")
                        .append(CourseActivity.this.courseId)
                        .append("_0.txt")
                        .toString());
            }
        });
    }

}
