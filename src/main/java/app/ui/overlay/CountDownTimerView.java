/*
 * Shows a draggable minutes-and-seconds countdown on four CountDownSwitchView digits.
 * startCountDown runs a one-second CountDownTimer that splits the seconds left into four digits.
 * When the count reaches zero, startAlarm shows a red dot, plays a sound and blinks the dot. The
 * sound stops when the blink ends, through CountDownEndListener. reset, which also runs on detach,
 * stops sound and timer, drops the blink animator, releases the digit views and removes all
 * children.
 */
package app.ui.overlay;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.media.MediaPlayer;
import android.os.CountDownTimer;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.welvavia.crm.R;
import com.welvavia.crm.views.roomtools.CountDownSwitchView;

import app.widget.drag.FreeDragHelper;
import app.util.CommonUtils;

public class CountDownTimerView extends FrameLayout {
    public ObjectAnimator blinkAnimator;
    public MediaPlayer alarmPlayer;
    public CountDownTimer countDownTimer;
    public boolean draggable;
    /**
     * The four digit fields hold the last value shown in each position, so onFinish can check the
     * seconds-ones digit.
     */
    public int minuteOnes;
    public int minuteTens;
    public CountDownSwitchView minuteOnesView;
    public CountDownSwitchView minuteTensView;
    public ImageView redDot;
    public int secondOnes;
    public CountDownSwitchView secondOnesView;
    public int secondTens;
    public CountDownSwitchView secondTensView;
    /**
     * Only consulted in onTouchEvent while draggable is true.
     */
    public FreeDragHelper touchHelper = new FreeDragHelper(this);

    public CountDownTimerView(Context context) {
        super(context, null, 0);
        setClickable(true);
        View view = LayoutInflater.from(getContext()).inflate(R.layout.layout_ms_timer, null);
        addView(view);
        this.minuteTensView = (CountDownSwitchView) view.findViewById(R.id.cds_minute_ten);
        this.minuteOnesView = (CountDownSwitchView) view.findViewById(R.id.cds_minute);
        this.secondTensView = (CountDownSwitchView) view.findViewById(R.id.cds_second_ten);
        this.secondOnesView = (CountDownSwitchView) view.findViewById(R.id.cds_second);
        this.redDot = new ImageView(getContext());
        this.redDot.setImageResource(R.drawable.shape_circle_red_dot);
        // The dot is a fixed 5 dp square laid over the inflated timer layout.
        LayoutParams lp = new LayoutParams(CommonUtils.dpToPixelsSystem(5.0f), getResources().getDimensionPixelSize(R.dimen.dp_5));
        lp.gravity = 8388661;
        lp.topMargin = getResources().getDimensionPixelSize(R.dimen.dp_7);
        lp.rightMargin = getResources().getDimensionPixelSize(R.dimen.dp_8);
        this.redDot.setLayoutParams(lp);
        addView(this.redDot);
        this.redDot.setVisibility(GONE);
        // Fades the dot in over 500 ms and replays twice more, three passes in all; its end stops
        // the alarm.
        this.blinkAnimator = ObjectAnimator.ofFloat(this.redDot, "alpha", new float[]{0.0f, 1.0f});
        this.blinkAnimator.setRepeatCount(2);
        this.blinkAnimator.setRepeatMode(ValueAnimator.RESTART);
        this.blinkAnimator.setDuration(500);
        this.blinkAnimator.addListener(new CountDownEndListener(this));
    }

    public final void startAlarm() {
        this.redDot.setVisibility(VISIBLE);
        // The player is created lazily, and stopAlarm releases and nulls it, so each alarm after a
        // stop gets a new player.
        if (this.alarmPlayer == null) {
            this.alarmPlayer = MediaPlayer.create(getContext(), R.raw.alarm_cd);
        }
        this.alarmPlayer.start();
        // A blink that is still running is cancelled so the new one starts from alpha 0.
        if (this.blinkAnimator.isRunning()) {
            this.blinkAnimator.cancel();
        }
        this.blinkAnimator.start();
        // Ensures no leftover timer keeps updating the digits once the alarm shows.
        cancelCountDown();
    }

    public void reset() {
        stopAlarm();
        cancelCountDown();
        // Listeners are removed before cancelling, so the cancel does not call
        // CountDownEndListener again. After reset, blinkAnimator is null and the child views are
        // gone.
        if (this.blinkAnimator != null) {
            this.blinkAnimator.removeAllUpdateListeners();
            this.blinkAnimator.removeAllListeners();
            this.blinkAnimator.cancel();
            this.blinkAnimator = null;
        }
        this.minuteTensView.release();
        this.minuteOnesView.release();
        this.secondTensView.release();
        this.secondOnesView.release();
        removeAllViews();
    }

    public final void cancelCountDown() {
        if (this.countDownTimer != null) {
            this.countDownTimer.cancel();
            this.countDownTimer = null;
        }
    }

    public final void stopAlarm() {
        if (this.alarmPlayer != null) {
            if (this.alarmPlayer.isPlaying()) {
                this.alarmPlayer.stop();
            }
            this.alarmPlayer.release();
            this.alarmPlayer = null;
        }
    }

    public void startCountDown(int second) {
        // Any running countdown is cancelled first, and a red dot left from an earlier alarm is
        // hidden.
        cancelCountDown();
        this.redDot.setVisibility(GONE);
        // A zero count goes straight to the alarm without creating a timer.
        if (second == 0) {
            startAlarm();
            return;
        }
        // The 200 ms pad keeps the truncating division at the full count on the first tick, even
        // after a few ms have passed: 90 s runs for 90200 ms.
        this.countDownTimer = new CountDownTimer((long) ((second * 1000) + 200), 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                int sec = (int) (1.0f * ((float) millisUntilFinished) / 1000.0f);
                // For 90 seconds left: minuteTens 0, minuteOnes 90 / 60 = 1, secondTens (90 - 60)
                // / 10 = 3, secondOnes 0, shown as 01:30.
                CountDownTimerView.this.minuteTens = (sec / 60) / 10;
                CountDownTimerView.this.minuteOnes = (sec - ((CountDownTimerView.this.minuteTens * 10) * 60)) / 60;
                CountDownTimerView.this.secondTens = (sec - (((CountDownTimerView.this.minuteTens * 10) + CountDownTimerView.this.minuteOnes) * 60)) / 10;
                CountDownTimerView.this.secondOnes = sec - ((CountDownTimerView.this.secondTens * 10) + (((CountDownTimerView.this.minuteTens * 10) + CountDownTimerView.this.minuteOnes) * 60));
                CountDownTimerView.this.minuteTensView.setCurSecond(CountDownTimerView.this.minuteTens);
                CountDownTimerView.this.minuteOnesView.setCurSecond(CountDownTimerView.this.minuteOnes);
                CountDownTimerView.this.secondTensView.setCurSecond(CountDownTimerView.this.secondTens);
                CountDownTimerView.this.secondOnesView.setCurSecond(CountDownTimerView.this.secondOnes);
            }

            @Override
            public void onFinish() {
                // The last tick can leave a non-zero ones digit, so it is forced to 0 before the
                // alarm.
                if (CountDownTimerView.this.secondOnes != 0) {
                    CountDownTimerView.this.secondOnes = 0;
                    CountDownTimerView.this.secondOnesView.setCurSecond(CountDownTimerView.this.secondOnes);
                }
                CountDownTimerView.this.startAlarm();
            }
        }.start();
    }

    @Override
    public void onDetachedFromWindow() {
        reset();
        super.onDetachedFromWindow();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // A drag consumed by the helper ends handling; otherwise normal click handling applies.
        if (this.draggable && this.touchHelper.onTouchEvent(event)) {
            return true;
        }
        return super.onTouchEvent(event);
    }

    public void setDraggable(boolean draggable) {
        this.draggable = draggable;
    }
}
