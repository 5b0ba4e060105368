/*
 * Countdown timer bound to a GroupCountDownView. Each tick writes the remaining whole seconds into
 * the view's text through the n_seconds_over_back_main_course format; at the end it asks the view
 * to cancel its countdown and hides it.
 */
package app.ui.widgets;

import android.os.CountDownTimer;
import android.view.View;

import app.util.CommonUtils;

import com.welvavia.crm.R;
import com.welvavia.crm.views.GroupCountDownView;

public class GroupCountdownTimer extends CountDownTimer {
    public final GroupCountDownView view;

    public GroupCountdownTimer(GroupCountDownView view,
                               long millisInFuture, long countDownInterval) {
        super(millisInFuture, countDownInterval);
        this.view = view;
    }

    @Override
    public void onTick(long millisUntilFinished) {
        // Integer division truncates: 4999 ms left shows as 4, and the seconds value is passed to
        // the format as a string.
        String seconds = "" + millisUntilFinished / 1000;
        String formatText = CommonUtils.getStringById(R.string.n_seconds_over_back_main_course);
        String text = String.format(formatText, seconds);
        view.countDownText.setText(text);
    }

    @Override
    public void onFinish() {
        view.cancelCountDown();
        view.setVisibility(View.GONE);
    }
}
