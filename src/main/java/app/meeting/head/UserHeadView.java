/*
 * Linear layout for one user's meeting tile. It holds the video render view along with the name,
 * mic icon, audio level, praise count, hand image, permission notes and a placeholder. The
 * constructor inflates the layout, finds the child views and creates the renderer. Detaching
 * releases the renderer and nulls headView, and a later attach creates it again. Renderer
 * callbacks post RenderScaleTask, and the update methods read per-user state from
 * RoomMirodexController.instance, skipping those steps when it is null.
 */
package app.meeting.head;

import android.content.Context;
import android.graphics.Point;
import android.view.SurfaceHolder;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.mirodex.callback.AppLog;
import app.mirodex.callback.MirodexListener;
import app.room.control.RoomMirodexController;
import app.rtc.call.RtcCallManager;
import app.filecache.CrashHandler;
import app.util.CommonUtils;

import com.welvavia.avsdk.AppRtcView;
import com.welvavia.crm.R;
import com.welvavia.crm.views.AudioLevelView;
import com.welvavia.rtc.api.IVideoRender;

import java.util.Locale;

import video.pano.RendererCommon;
import video.pano.rtc.render.SurfaceViewRenderer;

public class UserHeadView extends LinearLayout {
    public AudioLevelView audioLevelView;
    public TextView praiseCountView;
    public Animation handAnimation;
    public ImageView handView;
    public View headPlaceView;
    public ImageView headPlaceImage;
    public AppRtcView headView;
    public View infoLayout;
    public View offScreenView;
    public ImageView micStatusImage;
    public View praiseView = null;
    public View praiseIcon = null;
    /**
     * Last count shown. setPraiseCount compares against it, so because it starts at 0, a first
     * call with 0 changes nothing.
     */
    public int praiseCount = 0;
    public ImageView topNoteView;
    public TextView permissionStateView;
    public TextView broadcastingView;
    public TextView userNameView;
    public int uid;
    /**
     * Redraws the current frame whenever the surface changes size or format; the callback is
     * removed again on detach.
     */
    public final SurfaceHolder.Callback surfaceCallback = new SurfaceHolder.Callback() {
        public void surfaceCreated(SurfaceHolder surfaceHolder) {
        }

        public void surfaceDestroyed(SurfaceHolder surfaceHolder) {
        }

        public void surfaceChanged(SurfaceHolder surfaceHolder, int format, int width, int height) {
            SurfaceViewRenderer surfaceViewRenderer = UserHeadView.this.headView;
            if (surfaceViewRenderer != null) {
                surfaceViewRenderer.redrawFrame();
            }
        }
    };

    /**
     * Binds headView to the inflated user_head view and starts it with FILL scaling. The callbacks
     * it registers log with the name text and post a RenderScaleTask for each resolution change,
     * so userNameView must be assigned first.
     */
    public final void initRenderer() {
        AppRtcView appRtcView = (AppRtcView) findViewById(R.id.user_head);
        this.headView = appRtcView;
        appRtcView.setScalingType(IVideoRender.ScalingType.SCALE_ASPECT_FILL);
        this.headView.init(new RendererCommon.RendererEvents() {
            public void onFirstFrameRendered() {
                AppLog.debug("UserHead_RtcView", "onFirstFrameRendered1, NAME: " + ((Object) UserHeadView.this.userNameView.getText()));
            }

            public void onFrameResolutionChanged(int width, int height, int rotation) {
                AppLog.debug("UserHead_RtcView", "NAME: " + ((Object) UserHeadView.this.userNameView.getText()));
                AppLog.warn("UserHead_RtcView", String.format(Locale.getDefault(), "onFrameResolutionChanged, w=%d,h=%d,angle=%d", Integer.valueOf(width), Integer.valueOf(height), Integer.valueOf(rotation)));
                UserHeadView.this.post(new RenderScaleTask(UserHeadView.this, width, height, rotation));
            }
        });
        // Media-overlay z-order puts this surface above other video surfaces in the window.
        this.headView.setZOrderMediaOverlay(true);
        this.headView.getHolder().addCallback(this.surfaceCallback);
    }

    /**
     * Resets the tile to its neutral look: audio level cleared, auth icon and broadcast label
     * hidden, top note shown. With hideInfo the info row is hidden and the placeholder shows the
     * head-off image; otherwise the placeholder follows the controller's state for this uid.
     */
    public void updateHeadState(boolean hideInfo) {
        resetAudioLevel();
        ((ImageView) findViewById(R.id.auth_status)).setVisibility(View.GONE);
        View infoView = findViewById(R.id.info_layout);
        this.topNoteView.setVisibility(View.VISIBLE);
        this.broadcastingView.setVisibility(View.GONE);
        if (hideInfo) {
            infoView.setVisibility(View.GONE);
            updateHeadPlace(null);
        } else {
            infoView.setVisibility(View.VISIBLE);
            RoomMirodexController roomMirodexController = RoomMirodexController.instance;
            if (roomMirodexController != null) {
                updateHeadPlace(roomMirodexController.getUserState(getUid()));
            }
        }
    }

    public void resetAudioLevel() {
        this.audioLevelView.setLevel(0);
        this.audioLevelView.setVisibility(View.INVISIBLE);
    }

    public void updatePermissionState(MirodexListener.UserInfo userState) {
        // A null permission view or null state leaves everything unchanged, and the rest applies
        // only when bit 2 of state_bits is set.
        if (this.permissionStateView != null && userState != null) {
            if (CommonUtils.hasFlag(userState.state_bits, 2)) {
                int userTips = userState.userTips;
                boolean noAudio = CommonUtils.hasFlag(userTips, 2);
                boolean noCamera = CommonUtils.hasFlag(userTips, 4);
                // userTips bit 2 means no audio, bit 4 no camera, bit 1 off screen; the off-screen
                // image shows for bit 1 or bit 4.
                boolean offScreen = CommonUtils.hasFlag(userTips, 1);
                this.permissionStateView.setVisibility((noAudio || noCamera || offScreen) ? View.VISIBLE : View.GONE);
                this.offScreenView.setVisibility((noCamera || offScreen) ? View.VISIBLE : View.GONE);
                boolean lacksPermissions = RtcCallManager.missingPermissions().size() > 0;
                RoomMirodexController roomMirodexController = RoomMirodexController.instance;
                // The text is chosen only for the local user, in this order: off screen, missing
                // app permissions, both, audio, camera. Example: userTips 6 with nothing missing
                // gives str_no_audio_camera.
                if (roomMirodexController != null && (roomMirodexController.isSelf() || roomMirodexController.localUid == userState.uid)) {
                    if (offScreen) {
                        this.permissionStateView.setText(getContext().getString(R.string.str_off_screen));
                    } else if (lacksPermissions) {
                        this.permissionStateView.setText(getContext().getString(R.string.remind_lack_permissions));
                    } else if (noAudio && noCamera) {
                        this.permissionStateView.setText(getContext().getString(R.string.str_no_audio_camera));
                    } else if (noAudio) {
                        this.permissionStateView.setText(getContext().getString(R.string.str_no_audio_permission));
                    } else if (noCamera) {
                        this.permissionStateView.setText(getContext().getString(R.string.str_no_camera_permission));
                    }
                } else {
                    // For other users the text is hidden even when tips are set, while
                    // offScreenView keeps the visibility set above.
                    this.permissionStateView.setVisibility(View.GONE);
                }
            } else {
                this.permissionStateView.setVisibility(View.GONE);
                this.offScreenView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Shows the audio level and the open-mic icon when the uid is in audioUids. Otherwise it
     * resets and hides the level and shows the closed-mic icon. With no controller nothing
     * changes.
     */
    public void updateMicStatus() {
        RoomMirodexController roomMirodexController = RoomMirodexController.instance;
        if (roomMirodexController != null) {
            // Checks whether this tile's uid is among audioUids.
            if (roomMirodexController.audioUids.contains(Integer.valueOf(getUid()))) {
                this.audioLevelView.setVisibility(View.VISIBLE);
                this.micStatusImage.setBackgroundResource(R.drawable.icon_mike_open);
                // Returning here skips the reset below, which would hide the level just made
                // visible.
                return;
            }
            resetAudioLevel();
            this.micStatusImage.setBackgroundResource(R.drawable.icon_mike_close);
        }
    }

    /**
     * Shows the head-off image for a null state and the camera-off image otherwise. The
     * placeholder stays visible except when bits 2 and 128 of state_bits are both set and the uid
     * is in pendingUids. Example: bits 130 with the uid pending hide it; bits 2 alone, or 130
     * without the uid pending, keep it visible.
     */
    public final void updateHeadPlace(MirodexListener.UserInfo userState) {
        boolean hidePlace = true;
        boolean isActive = userState != null && CommonUtils.hasFlag(userState.state_bits, 2);
        this.headPlaceImage.setImageResource(userState != null ? R.drawable.icon_camera_off : R.drawable.ic_head_off);
        if (isActive) {
            boolean hasFlag = CommonUtils.hasFlag(userState.state_bits, 128);
            RoomMirodexController roomMirodexController = RoomMirodexController.instance;
            boolean isPending = false;
            if (roomMirodexController != null) {
                // Without a controller isPending stays false, so the placeholder stays visible.
                isPending = roomMirodexController.pendingUids.contains(Integer.valueOf(userState.uid));
            }
            if (!hasFlag || !isPending) {
                hidePlace = false;
            }
            this.headPlaceView.setVisibility(hidePlace ? View.GONE : View.VISIBLE);
            return;
        }
        this.headPlaceView.setVisibility(View.VISIBLE);
    }

    public AudioLevelView getAudioLevelView() {
        return this.audioLevelView;
    }

    public AppRtcView getHeadView() {
        return this.headView;
    }

    /**
     * Window coordinates of the praise icon's top-left corner.
     */
    public Point getPraiseIconPoint() {
        int[] location = new int[2];
        this.praiseIcon.getLocationInWindow(location);
        return new Point(location[0], location[1]);
    }

    public int getUid() {
        return this.uid;
    }

    @Override // android.widget.LinearLayout, android.view.View, android.view.ViewGroup
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        // headView is null only after a detach, so a reattached tile gets a new renderer, while
        // the first attach keeps the one built in the constructor.
        if (this.headView == null) {
            initRenderer();
        }
    }

    @Override // android.view.View
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (this.headView != null) {
            this.headView.getHolder().removeCallback(this.surfaceCallback);
            try {
                this.headView.release();
            } catch (Exception e) {
                e.printStackTrace();
                CrashHandler.Holder.INSTANCE.reportException(e);
            }
            // Cleared so queued RenderScaleTasks skip it, and so onAttachedToWindow knows to build
            // a new renderer.
            this.headView = null;
        }
    }

    /**
     * Shows, on the seat of a user who is away, whose broadcast is being followed.
     */
    public void setBroadcasting(String teacherName) {
        this.broadcastingView.setText(teacherName);
        // Stays visible until updateHeadState hides it again.
        this.broadcastingView.setVisibility(VISIBLE);
    }

    public void setPraiseCount(int count) {
        if (this.praiseCount != count) {
            this.praiseCount = count;
            View view = this.praiseView;
            if (view != null) {
                // INVISIBLE rather than GONE keeps the praise area's space when the count is 0.
                view.setVisibility(count != 0 ? View.VISIBLE : View.INVISIBLE);
            }
            TextView textView = this.praiseCountView;
            if (textView != null) {
                textView.setText(String.format(getContext().getString(R.string.multiply), Integer.valueOf(count)));
            }
        }
    }

    public UserHeadView(Context context, int uid) {
        super(context, null);
        inflate(getContext(), R.layout.user_head_view, this);
        // Pivot at the top-left corner, so scaling or rotating the tile is anchored there.
        setPivotX(0.0f);
        setPivotY(0.0f);
        this.headPlaceView = findViewById(R.id.v_head_place);
        this.headPlaceImage = (ImageView) findViewById(R.id.iv_head_place);
        this.micStatusImage = (ImageView) findViewById(R.id.mic_status);
        this.infoLayout = findViewById(R.id.info_layout);
        this.userNameView = (TextView) findViewById(R.id.user_name);
        this.broadcastingView = (TextView) findViewById(R.id.tv_broadcasting);
        this.topNoteView = (ImageView) findViewById(R.id.top_note);
        initRenderer();
        this.praiseCountView = (TextView) findViewById(R.id.praise_count);
        this.praiseView = findViewById(R.id.praise_view);
        this.praiseIcon = findViewById(R.id.v_praise_icon);
        this.permissionStateView = (TextView) findViewById(R.id.user_permission_state);
        this.offScreenView = findViewById(R.id.iv_off_screen);
        this.audioLevelView = (AudioLevelView) findViewById(R.id.audio_level);
        this.handView = (ImageView) findViewById(R.id.hand_view);
        this.handAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.hand_show_hide_anim);
        this.uid = uid;
    }
}
