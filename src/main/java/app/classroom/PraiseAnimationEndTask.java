/*
 * Runs after a praise animation finishes. It uses the host's praiseView, praiseLayout, praiseUid
 * and praiseQueue, whose first entry is the praise that just played. Once that entry is dropped,
 * any next entry is started through host.startPraise.
 */
package app.classroom;

import android.view.View;

import app.meeting.head.UserHeadView;
import app.net.cmd.PraiseView;

import com.welvavia.crm.rtcroom.views.ClassHeadStageView;

/**
 * Resets the animated praise view back to identity and hides it, bumps the
 * target head's praise count, and starts the next queued praise.
 */
public final class PraiseAnimationEndTask implements Runnable {
    public final ClassRoomPage host;

    @Override
    public final void run() {
        // The transform is reset so the next startPraise begins from unscaled, opaque,
        // untranslated values.
        host.praiseView.setScaleX(1.0F);
        host.praiseView.setScaleY(1.0F);
        host.praiseView.setAlpha(1.0F);
        host.praiseView.setTranslationX(0.0F);
        host.praiseView.setTranslationY(0.0F);
        host.praiseLayout.setVisibility(View.GONE);
        host.praiseView.setVisibility(View.INVISIBLE);
        ClassHeadStageView stageView = host.classHeadStageView;
        // getHead returns null for a uid with no head on the stage; the count is then left
        // unchanged.
        UserHeadView headView = stageView.stageController.getHead(host.praiseUid);
        if (headView != null) {
            headView.setPraiseCount(headView.praiseCount + 1);
        }

        // The size check keeps an empty queue from throwing on remove(0).
        if (host.praiseQueue.size() > 0) {
            host.praiseQueue.remove(0);
        }
        // For example, [A, B] becomes [B] and B starts; [A] becomes empty and nothing more plays.
        if (host.praiseQueue.size() > 0) {
            PraiseView entry = host.praiseQueue.get(0);
            host.startPraise(entry.praiseUid, entry.isPriseBigView, entry.praiseViewX,
                    entry.praiseViewY);
        }
    }

    public PraiseAnimationEndTask(ClassRoomPage host) {
        this.host = host;
    }
}
