/*
 * Shows one meeting participant as a tile: a video surface that takes the place of a placeholder
 * while the user's video is on, plus indicators for name, mic, audio level, host, active state and
 * auth status. bindUser is the entry point. It fills the indicators from a UserInfo, then either
 * posts showVideoTask to reveal the surface or calls resetVideo to hide it. Both paths cancel any
 * pending show first, so only the latest state is applied. The tile can be dragged through
 * FreeDragHelper while draggable is set. After a size change it re-picks video scaling when the
 * inherited sensorEnabled flag is on, and it releases the render view when detached.
 */
package com.welvavia.crm.rtcroom.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;

import app.room.user.UserInfo;
import app.meeting.head.BaseHeadView;
import app.meeting.head.HeadRenderEvents;
import app.widget.drag.FreeDragHelper;
import app.util.CommonUtils;

import com.welvavia.avsdk.AppRtcView;
import com.welvavia.crm.R;
import com.welvavia.crm.views.AudioLevelView;
import com.welvavia.rtc.api.IVideoRender;

import java.security.InvalidParameterException;

public class MeetingHeadView extends BaseHeadView {

    public final String tag = MeetingHeadView.class.getSimpleName();
    /**
     * Volatile so that a value written from another thread is seen by updateScalingType, which
     * runs from a posted task. Its effect flips with the tile's orientation; see
     * updateScalingType.
     */
    public volatile boolean fillMode = true;
    public FreeDragHelper dragHelper;

    public AppRtcView rtcView;
    public AppCompatImageView authStatusView;
    public View headPlace, activeView;
    public TextView nameView;
    public View hostView;
    public AudioLevelView audioLevelView;
    public Button micButton;

    /**
     * Checked on every touch; while it is false the drag helper never receives events.
     */
    public boolean draggable;
    public UserInfo attendee;

    public MeetingHeadView(Context context, AttributeSet attrs) {
        super(context, attrs, 0);

        inflate(getContext(), R.layout.metting_user_view, this);
        // A top-left pivot keeps that corner fixed when the tile is scaled or rotated.
        this.setPivotX(0);
        this.setPivotY(0);

        dragHelper = new FreeDragHelper(this);
        // free dragging and edge snapping exclude each other
        if (dragHelper.snapOnRelease) {
            throw new InvalidParameterException("Only one of isFree and isFree can be true");
        }
        dragHelper.allowOverflow = true;

        this.setClickable(true);

        this.rtcView = findViewById(R.id.v_head);
        this.authStatusView = findViewById(R.id.iv_auth_status);
        this.headPlace = findViewById(R.id.v_head_place);
        this.activeView = findViewById(R.id.v_activie);
        this.nameView = findViewById(R.id.tv_name);
        this.hostView = findViewById(R.id.v_host);
        this.audioLevelView = findViewById(R.id.v_audio_level);
        this.micButton = findViewById(R.id.v_mic);

        this.headPlace.setVisibility(View.VISIBLE);

        this.rtcView.setScalingType(IVideoRender.ScalingType.SCALE_ASPECT_FILL);
        this.rtcView.setZOrderMediaOverlay(true);
        // The render view is disabled and not clickable, so it does not consume touches and they
        // reach this tile for dragging and clicking.
        this.rtcView.setEnabled(false);
        this.rtcView.setClickable(false);

        // Render callbacks are routed to this tile through HeadRenderEvents.
        this.rtcView.init(new HeadRenderEvents(this));
    }

    /**
     * The pending showVideoTask is cancelled first so that a show queued by bindUser cannot make
     * the surface visible again right after this reset.
     */
    public final void resetVideo() {
        this.removeCallbacks(showVideoTask);

        this.rtcView.clearImage();
        this.rtcView.setVisibility(View.GONE);
        this.headPlace.setVisibility(View.VISIBLE);
    }

    @Override
    public AppRtcView getRtcView() {
        return this.rtcView;
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();

        // Release runs only when the render view was found in the inflated layout.
        if (this.rtcView != null) {
            this.rtcView.getHolder().removeCallback(surfaceCallback);
            this.removeCallbacks(showVideoTask);
            this.rtcView.release();
        }
    }

    @Override
    public void bindUser(UserInfo user, boolean again0) {
        if (user != null) {
            setUid(user.uid);
        } else {
            // A uid of -1 marks the tile as bound to nobody.
            setUid(-1);
        }

        // Counts as a rebind of the same person when the caller says so or when the old and new
        // users share a uid. For example, binding uid 42 over uid 42 keeps the current image,
        // while binding uid 42 over uid 7, or over null, clears it first.
        final boolean again = again0 || (attendee != null && user != null && attendee.uid == user.uid);

        if (!again) {
            this.rtcView.clearImage();
        }

        this.attendee = user;

        if (this.attendee != null) {
            this.nameView.setText(this.attendee.name);
            // The mic is enabled only while audio is started and not muted. The level meter uses
            // INVISIBLE rather than GONE, so it keeps its space in the layout when audio is off.
            this.micButton.setEnabled(this.attendee.isAudioStart && !this.attendee.isAudioMute);
            this.audioLevelView.setVisibility(this.attendee.isAudioStart ? View.VISIBLE : View.INVISIBLE);

            // Identity 9 hides the auth badge and shows hostView instead. Otherwise flag 16 is
            // tested before flag 64, so a user whose state_bits hold both gets btn_auth_all.
            if (user.identity != 9) {
                if (CommonUtils.hasFlag(user.state_bits, 16)) {
                    this.authStatusView.setImageResource(R.drawable.btn_auth_all);
                    this.authStatusView.setVisibility(View.VISIBLE);
                } else if (CommonUtils.hasFlag(user.state_bits, 64)) {
                    this.authStatusView.setImageResource(R.drawable.ic_auth_pen);
                    this.authStatusView.setVisibility(View.VISIBLE);
                } else {
                    this.authStatusView.setVisibility(View.GONE);
                }
            } else {
                this.authStatusView.setVisibility(View.GONE);
            }

            this.hostView.setVisibility(this.attendee.identity == 9 ? View.VISIBLE : View.GONE);
            this.activeView.setVisibility(this.attendee.isActive ? View.VISIBLE : View.GONE);

            if (this.attendee.isVideoStart) {
                // Removing before posting leaves at most one pending show, however often bindUser
                // is called; the swap itself runs on a later pass of the UI queue.
                this.removeCallbacks(this.showVideoTask);
                this.post(this.showVideoTask);
            } else {
                this.resetVideo();
            }
        } else {
            // With no user, every indicator is cleared or hidden and the placeholder comes back.
            this.nameView.setText("");
            this.micButton.setEnabled(false);
            this.audioLevelView.setVisibility(View.INVISIBLE);
            this.hostView.setVisibility(View.GONE);
            this.activeView.setVisibility(View.GONE);
            this.authStatusView.setVisibility(View.GONE);
            this.resetVideo();
        }
    }

    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

        // Scaling is re-picked only while the inherited sensorEnabled flag is set, and it runs as
        // a posted task rather than inline.
        if (this.sensorEnabled) {
            this.post(this::updateScalingType);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The drag helper gets the first look at touches only while dragging is allowed; any event
        // it does not consume falls through to normal click handling.
        if (this.draggable && this.dragHelper.onTouchEvent(event)) {
            return true;
        }

        return super.onTouchEvent(event);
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

    /**
     * Chooses scaling from the tile's shape and fillMode. For a 320x180 tile (wider than tall),
     * fillMode true gives SCALE_ASPECT_ADJUST and false gives SCALE_ASPECT_FILL. For a 180x320 or
     * square tile the mapping reverses, and true gives SCALE_ASPECT_FILL.
     */
    public final void updateScalingType() {
        if (this.rtcView == null) {
            return;
        }

        if (getWidth() > getHeight()) {
            if (this.fillMode) {
                this.rtcView.setScalingType(IVideoRender.ScalingType.SCALE_ASPECT_ADJUST);
            } else {
                this.rtcView.setScalingType(IVideoRender.ScalingType.SCALE_ASPECT_FILL);
            }
        } else {
            if (this.fillMode) {
                this.rtcView.setScalingType(IVideoRender.ScalingType.SCALE_ASPECT_FILL);
            } else {
                this.rtcView.setScalingType(IVideoRender.ScalingType.SCALE_ASPECT_ADJUST);
            }
        }
    }

    /**
     * Posted by bindUser and cancelled by resetVideo and onDetachedFromWindow; it swaps the
     * placeholder for the video surface.
     */
    public final Runnable showVideoTask = new Runnable() {
        @Override
        public void run() {
            headPlace.setVisibility(View.GONE);
            rtcView.setVisibility(View.VISIBLE);
        }
    };

    public void setDraggable(boolean draggable) {
        this.draggable = draggable;
    }
}
