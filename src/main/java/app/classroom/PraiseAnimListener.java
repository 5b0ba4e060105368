/*
 * Runs when the first praise animation ends. It swaps that animation for the praise view, then
 * flies the view toward the praise icon on the praised user's stage head, shrinking it and fading
 * it and the background out over 300 ms. PraiseAnimationEndTask runs when the move finishes. The
 * target comes from the head of praiseUid when one exists, otherwise the page's last stored
 * praiseViewX/Y are reused.
 */
package app.classroom;

import android.animation.Animator;
import android.graphics.Point;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;

import app.meeting.head.UserHeadView;

import com.welvavia.crm.rtcroom.views.ClassHeadStageView;

public class PraiseAnimListener implements Animator.AnimatorListener {
    public final ClassRoomPage page;

    public PraiseAnimListener(ClassRoomPage page) {
        this.page = page;
    }

    @Override public void onAnimationStart(Animator animation) {}

    @Override
    public void onAnimationEnd(Animator animation) {
        page.praiseAnimation.setVisibility(View.GONE);
        page.praiseView.setVisibility(View.VISIBLE);
        ClassHeadStageView head = page.classHeadStageView;
        int uid = page.praiseUid;
        UserHeadView holder = head.stageController.getHead(uid);
        Point pt;
        if (holder != null) {
            pt = holder.getPraiseIconPoint();
        } else {
            pt = null;
        }
        // Storing the point on the page makes it the fallback target for later praises whose head
        // or icon point is missing.
        if (pt != null) {
            page.praiseViewX = pt.x;
            page.praiseViewY = pt.y;
        }

        // 开始点赞动画
        final boolean big = page.praiseBigView;
        final int toX = page.praiseViewX;
        final int toY = page.praiseViewY;
        page.praiseBg.animate().setDuration(300).alpha(0);
        // Scale goes to 0.15 when praiseBigView is set and 0.1 otherwise, while the view moves to
        // (toX, toY) and fades to transparent.
        page.praiseView.animate()
                .setDuration(300)
                .setInterpolator(new AccelerateDecelerateInterpolator())
                .alpha(0)
                .scaleX(big ? 0.15f : 0.1f)
                .scaleY(big ? 0.15f : 0.1f)
                .x(toX)
                .y(toY)
                .withEndAction(new PraiseAnimationEndTask(page));
    }

    @Override public void onAnimationCancel(Animator animation) {}

    @Override public void onAnimationRepeat(Animator animation) {}
}
