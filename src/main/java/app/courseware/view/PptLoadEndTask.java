/*
 * Runs when the courseware page finishes loading. It marks the player as loaded and moves it to
 * the step and slide saved earlier on the player. If a sync arrived first, it clears syncDone,
 * points the board at the slide and jumps with gotoStep; otherwise it moves with gotoStepPage.
 */
package app.courseware.view;

import app.mirodex.callback.AppLog;

public class PptLoadEndTask implements Runnable {
    public final CwH5View player;

    public PptLoadEndTask(CwH5View player) {
        this.player = player;
    }

    @Override
    public void run() {
        AppLog.debug("LOG_TAG_CW_H5", "pptLodingEnd : syncDone:" + player.syncDone + " bPlaying:" + player.playing
                + " mStep:" + player.pendingStep + " nSlide:" + player.pendingSlide);
        // A destroyed player is left untouched, so loadFinished is never set on it.
        if (player.destroyed.get()) {
            return;
        }
        player.loadFinished = true;
        if (player.syncDone) {
            player.syncDone = false;
            if (player.boardView != null) {
                // The board index is pendingSlide minus one; slide 3 gives index 2.
                player.boardView.setCtrlPageIdx(player.pendingSlide - 1);
            }
            player.gotoStep(player.pendingStep, player.pendingSlide, true);
        } else {
            player.gotoStepPage(player.pendingStep, player.pendingSlide, 0, false);
        }
    }
}
