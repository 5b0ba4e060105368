package app.classroom;

import android.view.View;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.airbnb.lottie.LottieAnimationView;
import com.welvavia.crm.rtcroom.views.ClassHeadStageView;

import app.net.cmd.PraiseView;
import app.room.dialog.BottomActionDialog;
import app.room.dialog.WhiteboardGuideDialog;
import app.room.user.RoomInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * The class-mode room page. It runs on the meeting page's layout and messaging and adds the state
 * the class-mode helpers work on: the exit sheet, the whiteboard guide, the class head stage and
 * the praise animation that flies into a user's head.
 */
public class ClassRoomPage extends ClassRoomView {
    public BottomActionDialog inviteFragment;
    public WhiteboardGuideDialog studentListFragment;
    public CompoundButton tabButton;
    public TextView signalText;
    public TextView badNetText;

    public ClassHeadStageView classHeadStageView;
    public View praiseLayout;
    public View praiseBg;
    public View praiseView;
    public LottieAnimationView praiseAnimation;
    public int praiseUid;
    public boolean praiseBigView;
    public int praiseViewX;
    public int praiseViewY;
    /**
     * Praises waiting their turn; the head of the list is the one playing, and the end task starts
     * the next one.
     */
    public final List<PraiseView> praiseQueue = new ArrayList<>();

    public ClassRoomPage(AppCompatActivity activity, RoomInfo roomInfo) {
        super(activity, roomInfo);
    }

    /**
     * Plays the praise animation for uid; when it ends, PraiseAnimListener flies the praise icon
     * from (x, y) towards the user's head, a big praise shrinking less.
     */
    public void startPraise(int uid, boolean big, int x, int y) {
        praiseUid = uid;
        praiseBigView = big;
        praiseViewX = x;
        praiseViewY = y;
        praiseLayout.setVisibility(View.VISIBLE);
        praiseBg.setAlpha(1.0F);
        praiseView.setVisibility(View.INVISIBLE);
        praiseAnimation.setVisibility(View.VISIBLE);
        praiseAnimation.removeAllAnimatorListeners();
        praiseAnimation.addAnimatorListener(new PraiseAnimListener(this));
        praiseAnimation.playAnimation();
    }
}
