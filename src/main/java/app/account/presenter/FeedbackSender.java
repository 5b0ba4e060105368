/*
 * Uploads feedback through PolluxApi.uploadLog on a worker thread. It then reports success or
 * failure to the FeedbackPresenter's view by posting ResultNotifier2 to the handler.
 */
package app.account.presenter;

import org.json.JSONException;
import org.json.JSONObject;

import app.mirodex.callback.AppLog;
import app.metrics.PolluxApi;

public class FeedbackSender implements Runnable {
    public final FeedbackPresenter presenter;
    public final String content;
    public final boolean isAnonymous;
    public final String contact;

    public FeedbackSender(FeedbackPresenter presenter, String content, boolean isAnonymous, String contact) {
        this.presenter = presenter;
        this.content = content;
        this.isAnonymous = isAnonymous;
        this.contact = contact;
    }

    @Override
    public void run() {
        // This call sits before the try, so if it throws, the finally is never reached and the
        // view hears nothing. String.valueOf turns a null content into the text "null".
        String ret = PolluxApi.uploadLog(2, String.valueOf(content), contact, null, null, null, isAnonymous, false);
        // Only a reply with code 0 sets this to true; malformed JSON or any other code leaves it
        // false.
        boolean flag = false;
        try {
            JSONObject result = new JSONObject(ret);
            int code = result.getInt("code");
            if (code == 0) {
                AppLog.debug(presenter.tag, "handleFeedbackResult, ret is ok");
                flag = true;
            } else {
                AppLog.error(presenter.tag, "handleFeedbackResult, ret is error");
            }
        } catch (JSONException e) {
            e.printStackTrace();
            AppLog.error(presenter.tag, "handleFeedbackResult, found exception");
        } finally {
            if (presenter.getView() != null) {
                presenter.handler.post(new ResultNotifier2(this, flag));
            }
        }
    }
}
