/*
 * Switches an AnswerView from its question panel to its result panel and fills two columns, one
 * item per question, with the user's answer and the correct answer. It runs as a posted Runnable,
 * and showTrue decides whether correctness marks and correct answers are visible.
 */
package app.quiz.answer;

import android.text.TextUtils;
import android.view.View;

import app.net.cmd.QuestionItem;

import java.util.List;

public class AnswerResultRenderer implements Runnable {

    public final AnswerView answerView;
    public final boolean showTrue;

    public AnswerResultRenderer(AnswerView answerView, boolean showTrue) {
        this.answerView = answerView;
        this.showTrue = showTrue;
    }

    @Override
    public void run() {
        answerView.questionLayout.setVisibility(View.GONE);
        answerView.resultLayout.setVisibility(View.VISIBLE);
        // Keeps the first child of each column and removes the rest, so a second rendering does
        // not stack duplicate items.
        answerView.myAnswerLayout.removeViews(1, answerView.myAnswerLayout.getChildCount() - 1);
        answerView.trueAnswerLayout.removeViews(1, answerView.trueAnswerLayout.getChildCount() - 1);

        int count = 0;
        for (QuestionItem result : answerView.answers) {
            count++;
            final List<Boolean> answer = result.answer;
            StringBuilder trueItems = new StringBuilder();
            // Correct flags become option letters by position, e.g. [true,false,true] gives "AC";
            // the user's answer counts as correct only on an exact string match.
            for (int j = 0; j < answer.size(); j++) {
                if (answer.get(j))
                    trueItems.append(answerView.optionLabels[j]);
            }
            String trueAnswer = trueItems.toString();
            AnswerView.addAnswerItem(answerView, showTrue, true, count, result.myAnswer, TextUtils.equals(trueAnswer, result.myAnswer));
            AnswerView.addAnswerItem(answerView, showTrue, false, count, trueAnswer, false);
        }
    }
}
