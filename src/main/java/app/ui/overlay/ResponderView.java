/*
 * Builds a responder widget whose content moves through stages. startCountdown adds a digit bubble
 * run by AnswerCountdownTimer. When that timer finishes, the view either pulses an answer label it
 * can be tapped on, when answerable, or shows the responding indicator. A tap through
 * ResponderClickListener also switches to the responding indicator and calls answerListener, and
 * showResult replaces any of these with a result text. The finished flag blocks pulseAnswer,
 * showResponding and showResult from adding content, and the view can be dragged when draggable is
 * set.
 */
package app.ui.overlay;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.animation.ScaleAnimation;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welvavia.crm.R;

import app.widget.drag.FreeDragHelper;
import app.util.CommonUtils;

public class ResponderView extends FrameLayout {
    public TextView answerView;
    /**
     * Read when the countdown ends to choose between the answer label and the responding
     * indicator.
     */
    public boolean answerable;
    public AnswerListener answerListener;
    public CountDownBubbleView bubble;
    /**
     * Three seconds matches the three digit images; any larger count shows no digit until three
     * seconds remain.
     */
    public int countdownSeconds = 3;
    public boolean draggable;
    /**
     * While true, no stage content is added, and updateBackground makes the view enabled with the
     * selector background.
     */
    public boolean finished;
    public LinearLayout respondingLayout;
    /**
     * Set by showResult and never cleared here, so later taps are ignored.
     */
    public boolean responded;
    public FreeDragHelper touchHelper = new FreeDragHelper(this);

    public interface AnswerListener {
        void onAnswer();
    }

    public ResponderView(Context context) {
        super(context, null, 0);
        setClickable(true);
        // With finished still false, this starts the view disabled on the normal background.
        updateBackground();
    }

    private LinearLayout.LayoutParams getHorizontalCenterParams() {
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(-2, -2);
        lp.gravity = 1;
        return lp;
    }

    private TextView getResponderView() {
        TextView view = new TextView(getContext());
        view.setTextSize(12.0f);
        view.setTypeface(Typeface.defaultFromStyle(1));
        view.setTextColor(CommonUtils.getColor(R.color.theme_color));
        view.setText(CommonUtils.getStringById(R.string.answer));
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(-2, -2);
        lp.gravity = 17;
        view.setLayoutParams(lp);
        return view;
    }

    public static void pulseAnswer(ResponderView view) {
        // The label is built fresh each call and scaled between 1.0 and 1.3 about its centre for
        // as long as it stays attached.
        if (!view.finished) {
            view.answerView = view.getResponderView();
            ScaleAnimation scaleAnimation = new ScaleAnimation(1.0f, 1.3f, 1.0f, 1.3f, 1, 0.5f, 1, 0.5f);
            scaleAnimation.setDuration(500);
            scaleAnimation.setRepeatMode(2);
            scaleAnimation.setRepeatCount(-1);
            view.answerView.startAnimation(scaleAnimation);
            view.addView(view.answerView);
        }
    }

    public final void showResponding() {
        if (!this.finished) {
            this.respondingLayout = new LinearLayout(getContext());
            LayoutParams lp = new LayoutParams(-2, -2);
            lp.gravity = 17;
            this.respondingLayout.setOrientation(1);
            this.respondingLayout.setLayoutParams(lp);
            TextView respondingView = new TextView(getContext());
            respondingView.setTextSize(12.0f);
            respondingView.setTypeface(Typeface.defaultFromStyle(1));
            respondingView.setTextColor(Color.parseColor("#809A8B"));
            respondingView.setText(CommonUtils.getStringById((int) R.string.responding));
            respondingView.setLayoutParams(getHorizontalCenterParams());
            RespondingDotsView dotsView = new RespondingDotsView(getContext());
            LinearLayout.LayoutParams params = getHorizontalCenterParams();
            params.topMargin = getResources().getDimensionPixelSize(R.dimen.dp_2);
            dotsView.setLayoutParams(params);
            this.respondingLayout.addView(respondingView);
            this.respondingLayout.addView(dotsView);
            // The dots animator is restarted before the layout is attached, so the sweep is
            // already running when the dots first draw.
            dotsView.animator.cancel();
            dotsView.animator.start();
            addView(this.respondingLayout);
        }
    }

    public final void reset() {
        if (this.bubble != null) {
            this.bubble.releaseResources();
            removeView(this.bubble);
            this.bubble = null;
        }
        // Answer and responding views are removed first so their animations are stopped before
        // removeAllViews drops everything else.
        removeAnswerView();
        removeRespondingView();
        removeAllViews();
    }

    public final void updateBackground() {
        if (this.finished) {
            setBackgroundResource(R.drawable.selector_responder_bg);
            setEnabled(true);
            return;
        }
        setBackgroundResource(R.drawable.ic_responder_bg_nor);
        setEnabled(false);
    }

    public final void removeAnswerView() {
        if (this.answerView != null) {
            this.answerView.clearAnimation();
            removeView(this.answerView);
            this.answerView = null;
        }
    }

    public final void removeRespondingView() {
        if (this.respondingLayout != null) {
            int i = 0;
            // Every dots child has its animator stopped and nulled before the layout is discarded,
            // so no update listener keeps invalidating a removed view.
            while (i < this.respondingLayout.getChildCount()) {
                if (this.respondingLayout.getChildAt(i) instanceof RespondingDotsView) {
                    RespondingDotsView child = (RespondingDotsView) this.respondingLayout.getChildAt(i);
                    if (child.animator != null) {
                        child.animator.removeAllUpdateListeners();
                        child.animator.removeAllListeners();
                        child.animator.cancel();
                        child.animator = null;
                    }
                }
                i++;
            }
            this.respondingLayout.removeAllViews();
            removeView(this.respondingLayout);
            this.respondingLayout = null;
        }
    }

    public void showResult(String result) {
        setEnabled(false);
        // Setting responded first reduces the check below to finished alone.
        this.responded = true;
        removeAnswerView();
        removeRespondingView();
        if (!this.finished && this.responded) {
            TextView resultView = new TextView(getContext());
            resultView.setTextSize(10.0f);
            resultView.setGravity(17);
            resultView.setTypeface(Typeface.defaultFromStyle(1));
            // A null or empty result shows the no-response text; any other result is shown as
            // given, on the normal background.
            if (TextUtils.isEmpty(result)) {
                resultView.setTextColor(Color.parseColor("#809A8B"));
                resultView.setText(getContext().getString(R.string.no_response));
            } else {
                setBackgroundResource(R.drawable.ic_responder_bg_nor);
                resultView.setTextColor(CommonUtils.getColor(R.color.theme_color));
                resultView.setText(result);
            }
            // Fixed at 56 dp wide so longer results wrap inside the responder.
            FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(getResources().getDimensionPixelSize(R.dimen.dp_56), -2);
            lp.gravity = 17;
            resultView.setLayoutParams(lp);
            addView(resultView);
        }
    }

    public void startCountdown() {
        // The digit is 14 by 23 dp, so the bubble measures 1.5 times that around it.
        this.bubble = new CountDownBubbleView(getContext(), getResources().getDimensionPixelSize(R.dimen.dp_14), getResources().getDimensionPixelSize(R.dimen.dp_23));
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(-2, -2);
        lp.gravity = 17;
        this.bubble.setLayoutParams(lp);
        addView(this.bubble);
        CountDownBubbleView bubbleView = this.bubble;
        int seconds = this.countdownSeconds;
        ResponderTimeoutCallback callback = new ResponderTimeoutCallback(this);
        CountDownTimer oldTimer = bubbleView.timer;
        if (oldTimer != null) {
            oldTimer.cancel();
            bubbleView.timer = null;
        }
        // With 3 seconds, this runs 3350 ms; the 350 ms pad keeps the first tick at a full 3.
        bubbleView.timer = new AnswerCountdownTimer(bubbleView, (long) (seconds * 1000 + 350), 1000L, callback);
        bubbleView.timer.start();
    }

    public void setAnswerable(boolean answerable) {
        this.answerable = answerable;
        // The enabled state follows the flag, and the click listener is attached only when
        // answering is allowed.
        setEnabled(answerable);
        if (answerable) {
            setOnClickListener(new ResponderClickListener(this));
        }
    }

    public void setAnswerLister(AnswerListener listener) {
        this.answerListener = listener;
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
