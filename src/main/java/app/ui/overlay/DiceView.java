/*
 * A dice view that shows one of six face drawables. roll stores the point, disables the view,
 * plays a frame animation and posts a FrameAnimRunnable after a fixed delay on a Handler created
 * in the constructor. cancelRoll, which also runs on detach, removes that pending post. When
 * draggable is set, touches go to FreeDragHelper first.
 */
package app.ui.overlay;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.os.Handler;
import android.view.Gravity;
import android.view.MotionEvent;
import android.widget.FrameLayout;
import android.widget.ImageView;

import app.widget.drag.FreeDragHelper;

import com.welvavia.crm.R;

public class DiceView extends FrameLayout {

    /**
     * Index point - 1 selects the face for a point from 1 to 6; for example, point 4 maps to
     * diceFaceIds[3].
     */
    public int[] diceFaceIds = {R.drawable.ic_dice_1, R.drawable.ic_dice_2, R.drawable.ic_dice_3,
            R.drawable.ic_dice_4, R.drawable.ic_dice_5, R.drawable.ic_dice_6};
    public ImageView diceImage;
    public Runnable rollFinishRunnable;
    public Handler handler;
    public int point;
    public boolean draggable;
    public FreeDragHelper dragHelper = new FreeDragHelper(this);

    public DiceView(Context context) {
        super(context, null, 0);

        setClickable(true);
        setBackgroundResource(R.drawable.selector_roll_dice_bg);
        setEnabled(true);

        diceImage = new ImageView(getContext());
        diceImage.setImageResource(diceFaceIds[0]);
        int diceImageSize = getResources().getDimensionPixelSize(R.dimen.dp_58);
        LayoutParams lp = new LayoutParams(diceImageSize, diceImageSize);
        lp.gravity = Gravity.CENTER;
        diceImage.setLayoutParams(lp);
        addView(diceImage);

        rollFinishRunnable = new FrameAnimRunnable(this);
        handler = new Handler();
    }

    public void cancelRoll() {
        if (handler != null) {
            handler.removeCallbacks(rollFinishRunnable);
            // With handler set to null, a second cancelRoll call does nothing.
            handler = null;
        }
    }

    public void roll(int point) {
        if (point <= 0 || point > 6) throw new IllegalArgumentException("point is invalide");
        this.point = point;
        // A disabled view does not perform clicks, so the dice ignores taps until something
        // enables it again.
        setEnabled(false);
        diceImage.setImageResource(R.drawable.anim_list_roll_dice);
        // The cast relies on anim_list_roll_dice being an animation-list drawable; any other
        // drawable type throws ClassCastException.
        AnimationDrawable animationDrawable = (AnimationDrawable) diceImage.getDrawable();
        // The runnable is posted to fire 960 ms after start, regardless of the drawable's own
        // frame timing.
        animationDrawable.start();
        // 监听动画结束
        handler.postDelayed(rollFinishRunnable, 960);
    }

    @Override
    public void onDetachedFromWindow() {
        cancelRoll();
        super.onDetachedFromWindow();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Drag handling is tried only when draggable is true; if the helper consumes the event,
        // normal click handling is skipped.
        if (this.draggable && dragHelper.onTouchEvent(event)) {
            return true;
        }
        return super.onTouchEvent(event);
    }

    public void setDefaultDicePoint(int point) {
        if (point <= 0) throw new IllegalArgumentException("point is invalide");
        this.point = point;
        diceImage.setImageResource(diceFaceIds[point - 1]);
    }

    public void setDraggable(boolean draggable) {
        this.draggable = draggable;
    }
}
