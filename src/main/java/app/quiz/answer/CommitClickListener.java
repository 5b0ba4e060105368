/*
 * Submits the checked option letters of the current quiz question through the SDK's quizCardAnswer
 * call. On success it records the answer and moves AnswerView to the next question or to the
 * result panel. The commit button is disabled while submitting and is re-enabled only when the
 * submission fails.
 */
package app.quiz.answer;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.Toast;

import common.text.StringUtils;
import app.mirodex.callback.AppLog;
import app.cache.DebouncedClickListener;
import app.room.control.RoomMirodexController;
import app.util.CommonUtils;

import com.welvavia.crm.R;
import com.welvavia.mirodex.PanoMirodexSdk;

public class CommitClickListener extends DebouncedClickListener {

    public final AnswerView answerView;

    public CommitClickListener(AnswerView answerView) {
        this.answerView = answerView;
    }

    @Override
    public void onSingleClick(View v) {
        AppLog.info("LOG_MIRODEX", "commitFun()");
        answerView.commitButton.setEnabled(false);
        // the selected option letters form the answer
        StringBuilder builder = new StringBuilder();
        // Boxes are read in label order, so checking C and then A still gives "AC", the same form
        // the result renderer compares against.
        for (CheckBox checkBox : answerView.checkBoxes) {
            if (checkBox.isChecked()) {
                builder.append(checkBox.getText().toString());
            }
        }
        String answer = builder.toString();
        // With no controller instance, or no checked box, nothing is sent and the button stays
        // disabled.
        if (RoomMirodexController.instance != null && !TextUtils.isEmpty(answer)) {
            int index = answerView.currentIndex;
            byte[] bytes = answer.getBytes();
            PanoMirodexSdk sdk = PanoMirodexSdk.instance;
            boolean success;
            if (sdk != null) {
                int ret = sdk.quizCardAnswer(index, bytes);
                AppLog.debug("LOG_MIRODEX", "quiz_card_answer, ret=" + ret);
                // Only a return code of 0 counts as success; a missing SDK instance counts as
                // failure.
                success = ret == 0;
            } else {
                success = false;
            }
            StringUtils.logValue("commitFun(), ret=", success, "LOG_MIRODEX");
            if (success) {
                answerView.answers.get(answerView.currentIndex).myAnswer = answer;
                if (answerView.currentIndex < answerView.answers.size() - 1) {
                    // currentIndex is incremented before showQuestion reads it; after the last
                    // question the results are shown without the correct answers.
                    answerView.showQuestion(++answerView.currentIndex);
                } else {
                    answerView.resultLayout.post(new AnswerResultRenderer(answerView, false));
                }
            } else {
                Context context = answerView.context;
                CommonUtils.showToast(context, context.getString(R.string.error_commit_answer), Toast.LENGTH_SHORT);
                answerView.commitButton.setEnabled(true);
            }
        }
    }
}
