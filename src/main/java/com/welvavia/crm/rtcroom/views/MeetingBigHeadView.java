/*
 * Shows one user as a large head: either the video surface with the av name and mic overlay or,
 * without video, the nv name and mic panel. bindUser sets the uid, names, mic buttons and audio
 * level visibility from a UserInfo. It switches to video by posting showVideoTask, or switches
 * back at once. The render view is set up in the constructor and released on detach.
 * updateScalingType picks fill or adjust scaling from orientation and adjustScaleMode, and runs
 * after a resize only when the inherited sensorEnabled flag is set.
 */
package com.welvavia.crm.rtcroom.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import common.text.StringUtils;
import app.meeting.head.BaseHeadView;
import app.meeting.head.BigHeadRenderEvents;
import app.room.user.UserInfo;

import com.welvavia.avsdk.AppRtcView;
import com.welvavia.crm.R;
import com.welvavia.crm.views.AudioLevelView;
import com.welvavia.rtc.api.IVideoRender;

public class MeetingBigHeadView extends BaseHeadView {

    public final String TAG = MeetingBigHeadView.class.getSimpleName();
    public AppRtcView rtcView; //av
    public View nvLayout; //nv
    public TextView nameView;
    public TextView avNameView;
    public View avLayout;
    public UserInfo userInfo;
    public AudioLevelView nvAudioLevel;
    public Button nvMicButton;
    public AudioLevelView avAudioLevel;
    public Button avMicButton;

    public MeetingBigHeadView(Context context, AttributeSet attrs) {
        super(context, attrs, 0);
        View.inflate(getContext(), R.layout.meeting_big_head, this);
        // A top-left pivot makes scale and rotation anchor at the corner instead of the default
        // center.
        setPivotX(0);
        setPivotY(0);
        rtcView = findViewById(R.id.v_display);
        nameView = findViewById(R.id.tv_name);

        avNameView = findViewById(R.id.tv_av_name);
        nvLayout = findViewById(R.id.layout_nv);

        nvAudioLevel = findViewById(R.id.v_nv_al);
        nvMicButton = findViewById(R.id.v_nv_mic);

        avLayout = findViewById(R.id.v_av_layout);
        avAudioLevel = findViewById(R.id.v_av_al);
        avMicButton = findViewById(R.id.v_av_mic);
        rtcView.setScalingType(IVideoRender.ScalingType.SCALE_ASPECT_ADJUST);
        rtcView.setZOrderMediaOverlay(false);
        // A disabled, non-clickable surface does not take touches, so taps reach this head view.
        rtcView.setEnabled(false);
        rtcView.setClickable(false);
        rtcView.init(new BigHeadRenderEvents(this));
    }

    public final SurfaceHolder.Callback surfaceCallback = new SurfaceHolder.Callback() {
        @Override
        public void surfaceCreated(SurfaceHolder holder) {
        }

        @Override
        public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        }

        @Override
        public void surfaceDestroyed(SurfaceHolder holder) {
        }
    };

    @Override
    public void bindUser(UserInfo userInfo, boolean lastState) {
        if (userInfo != null) {
            setUid(userInfo.uid);
        } else {
            // -1 marks a head with no user.
            setUid(-1);
        }
        if (this.userInfo == null || userInfo == null || this.userInfo.uid != userInfo.uid) {
            if (!lastState) {
                rtcView.clearImage();
            }
        }
        this.userInfo = userInfo;

        if (userInfo != null) {
            setUserName(userInfo.name);
            avMicButton.setEnabled(this.userInfo.isAudioStart);
            nvMicButton.setEnabled(this.userInfo.isAudioStart);

            setViewVisible(nvAudioLevel, this.userInfo.isAudioStart);
            setViewVisible(avAudioLevel, this.userInfo.isAudioStart);
            if (this.userInfo.isVideoStart) {
                // Only one show task stays queued, and the switch to video happens on a later pass
                // of the message loop.
                removeCallbacks(showVideoTask);
                post(showVideoTask);
            } else {
                // Cancelling the pending task first stops a queued show from reopening video after
                // it was turned off.
                removeCallbacks(showVideoTask);
                setVideoState(false);
            }
        } else {
            setUserName("");
            avMicButton.setEnabled(false);
            nvMicButton.setEnabled(false);

            setViewVisible(nvAudioLevel, false);
            setViewVisible(avAudioLevel, false);
            removeCallbacks(showVideoTask);
            setVideoState(false);
        }
    }

    /**
     * Volatile so a write from another thread is seen by the posted updateScalingType.
     */
    public volatile boolean adjustScaleMode = true;
    public final Runnable showVideoTask = new Runnable() {
        @Override
        public void run() {
            setVideoState(true);
        }
    };

    /**
     * Landscape with adjustScaleMode true uses ADJUST, and portrait uses FILL; false swaps them. A
     * 300x200 view with the flag true gets ADJUST, and equal width and height counts as portrait.
     */
    public final void updateScalingType() {
        if (rtcView == null) {
            return;
        }
        if (getWidth() > getHeight()) {
            if (adjustScaleMode) {
                rtcView.setScalingType(IVideoRender.ScalingType.SCALE_ASPECT_ADJUST);
            } else {
                rtcView.setScalingType(IVideoRender.ScalingType.SCALE_ASPECT_FILL);
            }
        } else {
            if (adjustScaleMode) {
                rtcView.setScalingType(IVideoRender.ScalingType.SCALE_ASPECT_FILL);
            } else {
                rtcView.setScalingType(IVideoRender.ScalingType.SCALE_ASPECT_ADJUST);
            }
        }
    }

    public final void setViewVisible(View v, boolean isVisible) {
        v.setVisibility(isVisible ? VISIBLE : GONE);
    }

    private void setVideoState(boolean isVideo) {
        StringUtils.logFlag("setVideoState, isShow=", isVideo, TAG);
        if (isVideo) {
            setViewVisible(nvLayout, false);
            setViewVisible(avLayout, true);
            rtcView.setVisibility(VISIBLE);
        } else {
            setViewVisible(nvLayout, true);
            setViewVisible(avLayout, false);
            // The image is cleared before hiding so a stale frame does not reappear when video is
            // shown again.
            rtcView.clearImage();
            rtcView.setVisibility(GONE);
        }
    }

    @Override
    public AppRtcView getRtcView() {
        return rtcView;
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (rtcView != null) {
            rtcView.getHolder().removeCallback(surfaceCallback);
            // The pending show task is dropped before release so it cannot touch the render view
            // afterwards.
            removeCallbacks(showVideoTask);
            rtcView.release();
        }
    }

    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (sensorEnabled) {
            // Posted so the scaling choice runs on a later pass of the message loop rather than
            // inside the size callback.
            post(this::updateScalingType);
        }
    }

    public void setUserName(String sourceName) {
        nameView.setText(sourceName);
        avNameView.setText(sourceName);
    }
}
