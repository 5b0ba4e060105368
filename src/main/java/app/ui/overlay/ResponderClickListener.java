package app.ui.overlay;

import android.view.View;

/**
 * Handles a tap on a ResponderView. Once showResult has set responded, taps do nothing. Otherwise
 * it disables the view, swaps the pulsing answer text for the responding indicator and calls
 * answerListener if one is set.
 */
public final class ResponderClickListener implements View.OnClickListener {
    public final ResponderView responder;

    public ResponderClickListener(ResponderView responderView) {
        this.responder = responderView;
    }

    @Override
    public final void onClick(View view) {
        ResponderView responderView = this.responder;
        if (!responderView.responded) {
            responderView.setEnabled(false);
            responderView.removeAnswerView();
            responderView.showResponding();
            if (responderView.answerListener != null) {
                responderView.answerListener.onAnswer();
            }
        }
    }
}
