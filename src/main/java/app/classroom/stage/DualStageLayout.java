/*
 * Stage layout type 2: two equal heads side by side, with the local user in slot 0 on the left and
 * a remote user in slot 1 on the right. Two placeholder frames with an off-head icon sit beneath
 * all heads so empty slots still show. refresh() computes the slot sizes, places the placeholders,
 * and then places each staged user's head and background over the matching slot. The overrides of
 * the base head bookkeeping keep the local head bound even without user info. For screen-sharing
 * users they pass whether heads are tall to dispatchRemove.
 */
package app.classroom.stage;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import app.util.CommonUtils;
import app.room.user.UserInfo;
import app.room.user.UserView;

import com.welvavia.crm.R;
import com.welvavia.crm.rtcroom.views.ClassHeadStageView;

public class DualStageLayout extends StageLayout {

    /**
     * Solid black fill drawn across the whole stage by drawFrame, behind the heads.
     */
    public final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public int topMargin;
    public int sideMargin;

    public final View leftHead;
    public final View rightHead;

    public DualStageLayout(ClassHeadStageView view) {
        super(view);
        borderPaint.setColor(Color.BLACK);
        borderPaint.setStyle(Paint.Style.FILL);

        // Margins come from dimension resources in pixels. Subclasses may overwrite them after
        // this constructor runs.
        topMargin = CommonUtils.getDimensionPixelSize2(R.dimen.dp_4);
        sideMargin = (CommonUtils.getDimensionPixelSize2(R.dimen.dp_3));

        leftHead = createHeadView();
        rightHead = createHeadView();

        // Index 0 puts each placeholder beneath every existing child, so user heads added later
        // draw on top of them.
        view.addView(leftHead, 0, createLayoutParams());
        view.addView(rightHead, 0, createLayoutParams());
    }

    @Override
    public void removeViews() {
        // Only the two placeholders are removed here. User heads and their backgrounds stay on the
        // stage.
        stage.removeView(leftHead);
        stage.removeView(rightHead);
    }

    @Override
    public void refresh() {
        // Sizes must be computed before any layoutHead call, because layoutHead reads headWidth
        // and headHeight. Placeholders are laid out before the staged heads that cover them.
        resetHeadViews();
        computeSizes();
        layoutHead(leftHead, 0);
        layoutHead(rightHead, 1);

        for (Integer uid : stageUids) {
            layoutHeadByUid(uid);
        }
        stage.invalidate();
    }

    @Override
    public void bindHead(int uid) {
        // For the local user the head state becomes true when the controller has no state for the
        // uid. It becomes false when the holder simply has no user info yet.
        super.bindHead(uid);

        UserView holder = headMap.get(uid);

        if (localUid == uid && holder != null) {
            if (isNotPresent(uid)) {
                holder.view.updateHeadState(true);
            } else if (holder.userInfo == null) {
                holder.view.updateHeadState(false);
            }
        }

        if (holder != null) {
            UserInfo user = holder.userInfo;
            if (user != null) {
                // A screen-sharing user is passed to dispatchRemove with true when heads are at
                // least 720 px tall and false otherwise.
                if (user.isScreenSharing()) {
                    dispatchRemove(uid, isBigSize(headHeight));
                }
            }
        }

    }

    @Override
    public void updateUser(UserInfo newUser) {
        super.updateUser(newUser);
        // Layout is skipped while the stage still has zero width or height.
        if (hasSize()) {
            layoutHeadByUid(newUser.uid);
        }
    }

    public final View createHeadView() {
        FrameLayout head = new FrameLayout(getContext());
        head.setBackgroundColor(CommonUtils.getColor(R.color.class_head_bg));

        ImageView empty = new ImageView(getContext());
        empty.setImageResource(R.drawable.ic_head_off);
        empty.setScaleType(ImageView.ScaleType.FIT_XY);
        int size = CommonUtils.getDimensionPixelSize2(R.dimen.dp_25);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(size, size);
        params.gravity = Gravity.CENTER;

        head.addView(empty, params);
        return head;
    }

    public final void resetHeadViews() {
        for (UserView holder : headMap.values()) {
            holder.bgView.setVisibility(View.GONE);
            holder.view.setVisibility(View.VISIBLE);
        }
    }

    public void computeSizes() {
        // Three side margins surround two heads. A 1000x600 stage with sideMargin 6 and topMargin
        // 4 gives heads of (1000 - 18) / 2 = 491 by 600 - 8 = 592.
        headWidth = (getWidth() - 3 * sideMargin) / 2;
        headHeight = getHeight() - 2 * topMargin;
    }

    public void layoutHead(View head, int index) {
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) head.getLayoutParams();
        params.width = headWidth;
        params.height = headHeight;

        if (index == 0) {
            params.leftMargin = sideMargin;
        } else {
            // The right slot starts after a margin, the left head and a second margin. With the
            // numbers above that is 6 * 2 + 491 = 503.
            params.leftMargin = sideMargin * 2 + headWidth;
        }
        params.topMargin = topMargin;

        head.setLayoutParams(params);
    }

    public final void layoutHeadByUid(int uid) {
        UserView holder = headMap.get(uid);
        if (holder == null) {
            return;
        }
        // A remote uid maps to slot 1 and the local uid to slot 0. The head and its background
        // always share the same slot.
        boolean left = !(localUid == uid);
        layoutHead(holder.view, left ? 1 : 0);
        layoutHead(holder.bgView, left ? 1 : 0);
    }

    @Override
    public void addHead(int uid, UserInfo info) {
        super.addHead(uid, info);

        UserView holder = getHolder(uid);
        // A new head starts with its background hidden, matching what resetHeadViews does on
        // refresh.
        if (holder != null && holder.bgView != null) {
            holder.bgView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onSpeakChanged(int uid, boolean useGesture) {
        UserView holder = headMap.get(uid);
        // For the local user the info is cleared and the head rebound, so it shows its no-info
        // state. A remote user with info is taken off the stage through removeUserInfo, which may
        // also rebroadcast the big-head list.
        if (localUid == uid) {
            if (holder != null) {
                holder.userInfo = null;
                bindHead(uid);
            }
        } else {
            if (holder != null && holder.userInfo != null) {
                UserInfo user = holder.userInfo;
                removeUserInfo(user, useGesture);
            }
        }
    }

    @Override
    public void onRefresh() {
        // The local user always gets a head here, even with no user info, before it is bound and
        // made visible.
        if (!isOnStage(localUid)) {
            addHead(localUid, null);
        }
        bindHead(localUid);
        resetHeadViews();
    }

    @Override
    public int getLayoutType() {
        return 2;
    }

    @Override
    public boolean isTall(int uid) {
        return isBigSize(headHeight);
    }

    @Override
    public void drawFrame(Canvas canvas) {
        canvas.drawRect(0, 0, getWidth(), getHeight(), borderPaint);
    }
}
