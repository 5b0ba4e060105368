/*
 * Carries the ResponderView that AnswerCountdownTimer updates when its countdown finishes.
 */
package app.ui.overlay;

public class ResponderTimeoutCallback implements CountDownBubbleView.TimerCallback {
    public final ResponderView responder;

    public ResponderTimeoutCallback(ResponderView responder) {
        this.responder = responder;
    }
}
