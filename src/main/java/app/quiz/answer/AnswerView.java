/*
 * Quiz card panel that shows one question at a time as a grid of lettered checkboxes, and later a
 * two-column result list. Callers set the question list with setAnswerData before setAnswerState
 * or setMyAnswers, since both index into answers. showQuestion rebuilds the options as its
 * slide-in animation starts, and checkListener keeps the commit button and single-choice
 * exclusivity in step. CommitClickListener moves currentIndex forward after each successful
 * submit, and AnswerResultRenderer fills the result columns through addAnswerItem.
 */
package app.quiz.answer;

import android.content.Context;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.net.cmd.QuestionItem;
import app.widget.drag.FreeDragHelper;
import app.util.CommonUtils;

import com.welvavia.crm.R;

import java.security.InvalidParameterException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AnswerView extends LinearLayout {

    public Context context;

    public LinearLayout questionLayout;
    public LinearLayout resultLayout;
    public LinearLayout myAnswerLayout;
    public LinearLayout trueAnswerLayout;
    public FrameLayout optionLayout;
    public TextView tipsView;
    public TextView commitButton;

    public Animation slideInAnim;
    public FreeDragHelper touchHelper;

    /**
     * Letters for up to six options; this also caps how many checkboxes a question gets and which
     * letters a submitted answer can contain.
     */
    public final String[] optionLabels = {"A", "B", "C", "D", "E", "F"};
    public List<QuestionItem> answers;
    /**
     * Recomputed for each question from how many of its answer flags are true.
     */
    public boolean multiAnswer = false;
    // 当前显示的题目序号
    public int currentIndex = 0;
    /**
     * Checkboxes of the question on screen, in label order; cleared by reset and each time a
     * question is rebuilt.
     */
    public final List<CheckBox> checkBoxes = new ArrayList<>();
    /**
     * onTouchEvent hands touches to touchHelper only while this is true.
     */
    public boolean draggable;

    public AnswerView(Context context) {
        super(context);

        this.context = context;

        touchHelper = new FreeDragHelper(this);
        if (touchHelper.snapOnRelease) {
            throw new InvalidParameterException("Only one of isFree and isFree can be true");
        }
        touchHelper.allowOverflow = true;

        View view = inflate(context, R.layout.view_answer, this);

        questionLayout = (LinearLayout) view.findViewById(R.id.answer_question);
        resultLayout = (LinearLayout) view.findViewById(R.id.answer_result);
        myAnswerLayout = (LinearLayout) view.findViewById(R.id.answer_my_layout);
        trueAnswerLayout = (LinearLayout) view.findViewById(R.id.answer_true_layout);

        optionLayout = (FrameLayout) view.findViewById(R.id.answer_option_layout);
        tipsView = (TextView) view.findViewById(R.id.answer_select_tips);
        commitButton = (TextView) view.findViewById(R.id.answer_commit);
        commitButton.setOnClickListener(new CommitClickListener(this));

        slideInAnim = AnimationUtils.loadAnimation(context, R.anim.anim_translate_right_in);
    }

    public void reset() {
        // Forgets the current checkboxes and stops any running slide-in; the option views
        // themselves stay until the next showQuestion.
        checkBoxes.clear();

        if (questionLayout.getAnimation() != null)
            questionLayout.clearAnimation();
    }

    public void setAnswerState(int answerState) {
        // State 1 restarts at the first question; any other value shows the results with
        // correctness marks and correct answers.
        if (answerState == 1) {
            questionLayout.setVisibility(VISIBLE);
            resultLayout.setVisibility(GONE);
            // 第一题
            currentIndex = 0;
            showQuestion(0);
        } else {
            // Posted rather than run inline, so the rendering happens on a later pass of the
            // view's message queue.
            resultLayout.post(new AnswerResultRenderer(this, true));
        }
    }

    public void setAnswerData(List<QuestionItem> answerData) {
        answers = answerData;
    }

    /**
     * Restores the answers that were already submitted.
     * @param myAnswerArray [{"quizIdx":0,"answer":"C"},{"quizIdx":1,"answer":"C"}]
     */
    public void setMyAnswers(String myAnswerArray) {
        try {
            JSONArray jsonArray = new JSONArray(myAnswerArray);
            int count = 0;
            for (int i = 0; i < jsonArray.length(); i++) {
                // optInt gives 0 for a missing quizIdx, so such an entry overwrites question 0;
                // each index must lie inside answers or get throws.
                JSONObject jsonObj = jsonArray.getJSONObject(i);
                int index = jsonObj.optInt("quizIdx");
                String answerStr = jsonObj.optString("answer");
                answers.get(index).myAnswer = answerStr;
                count++;
            }
            // count is the number of entries, not the highest index, so the answered questions are
            // taken to be the first ones. With 2 entries out of 5 questions and currentIndex 0,
            // question index 2 is shown. When every question is answered, or the view is already
            // further along, nothing moves.
            if (count < answers.size() && currentIndex < count) {
                currentIndex = count;
                showQuestion(count);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public void setDraggable(boolean status) {
        draggable = status;
    }

    /**
     * @param showTrueAnswer  whether the results and the correct answers are shown
     */
    public static void addAnswerItem(AnswerView answerView, boolean showTrueAnswer, boolean isMyAnswer, int index, String answer, boolean correct) {
        // Each item takes half of the panel's current width, so the panel needs a non-zero
        // laid-out width when this runs.
        int itemWidth = (answerView.getWidth() / 2);
        RelativeLayout itemView = (RelativeLayout) LayoutInflater.from(answerView.context).inflate(R.layout.layout_answer_item, null);
        TextView indexView = (TextView) itemView.findViewById(R.id.answer_item_left);
        TextView answerTextView = (TextView) itemView.findViewById(R.id.answer_item_middle);
        ImageView tagView = (ImageView) itemView.findViewById(R.id.answer_item_right);
        
        if (answer != null) {
            StringBuilder sb = new StringBuilder();
            int len = answer.length();
            // Multi-letter answers are spaced out, e.g. "AC" becomes "A C " with a trailing space;
            // a single letter is left as it is.
            if (len > 1) {
                for (int i = 0; i < len; i++) {
                    sb.append(answer.substring(i, i + 1)).append(" ");
                }
            
                answer = sb.toString();
            }
        }
        
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(itemWidth, ViewGroup.LayoutParams.WRAP_CONTENT);
        if (isMyAnswer) {
            answerView.myAnswerLayout.addView(itemView, params);
            if (showTrueAnswer) {
                if (correct) {
                    tagView.setImageResource(R.drawable.zhengque);
                } else {
                    tagView.setImageResource(R.drawable.cuowu);
                }
                tagView.setVisibility(View.VISIBLE);
            } else {
                tagView.setVisibility(View.GONE);
            }
            // To get my answer
            answerTextView.setText(answer == null ? "-" : answer);

        } else {
            answerView.trueAnswerLayout.addView(itemView, params);
            tagView.setVisibility(View.GONE);
            
            // With showTrueAnswer false the correct-answer column keeps its row but shows no text.
            if (showTrueAnswer) {
                answerTextView.setText(String.valueOf(answer));
            } else {
                answerTextView.setText("");
            }
        }

        // index is the 1-based position that the renderer counts per question.
        indexView.setText(String.valueOf(index));
    }

    public final String indexLabel(int index) {
        String position = "";
        // Only positions 1 to 5 have a label; any other value, such as a sixth question, yields an
        // empty string.
        switch (index) {
            case 1:
                position = context.getString(R.string.str_one);
                break;
            case 2:
                position = context.getString(R.string.str_two);
                break;
            case 3:
                position = context.getString(R.string.str_three);
                break;
            case 4:
                position = context.getString(R.string.str_four);
                break;
            case 5:
                position = context.getString(R.string.str_five);
                break;
            default:
                break;
        }
        return position;
    }

    public final void showQuestion(final int index) {
        // The same animation object is shared, so each call replaces its listener. The new
        // question's options are built when the animation starts, not when it ends.
        questionLayout.startAnimation(slideInAnim);
        slideInAnim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                optionLayout.removeAllViews();
                checkBoxes.clear();

                commitButton.setEnabled(false);

                QuestionItem answer = answers.get(index);
                List<String> choice = answer.choice;
                int multiCount = 0;
                // Counts true flags: [false,true,true,false] gives 2, so the question becomes
                // multiple choice.
                for (Boolean type : answer.answer) {
                    if (type)
                        multiCount++;
                }
                // If the number of answers is greater than 1, the multiple question is set
                multiAnswer = multiCount > 1;

                for (int i = 0; i < choice.size(); i++) {
                    int childCount = optionLayout.getChildCount();
                    // Choices beyond the six labels get no checkbox.
                    if (childCount < optionLabels.length) {
                        int w = CommonUtils.getDimensionPixelSize2(R.dimen.dp_34);
                        int space = CommonUtils.getDimensionPixelSize2(R.dimen.dp_30);
                        int space2 = CommonUtils.getDimensionPixelSize2(R.dimen.dp_15);
                        CheckBox checkBox = (CheckBox) LayoutInflater.from(context).inflate(R.layout.layout_options_item, null);
                        checkBox.setText(optionLabels[childCount]);
                        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(w, w);
                        // Four columns: the sixth box (childCount 5) lands in column 1, row 1, at
                        // leftMargin w+space and topMargin w+space2.
                        int columnIndex = childCount % 4;
                        // column space
                        if (columnIndex != 3)
                            params.rightMargin = space;
                        // position in the 4-column grid
                        params.leftMargin = columnIndex * (w + space);
                        params.topMargin = (childCount / 4) * (w + space2);
                        optionLayout.addView(checkBox, params);
                        checkBoxes.add(checkBox);
                        checkBox.setOnCheckedChangeListener(checkListener);
                    }
                }

                String nowPosition = indexLabel(index + 1);
                String totalPosition = indexLabel(answers.size());
                String indexPrefix = context.getString(R.string.str_answer_index);
                String chooseStr = context.getString(R.string.please_choose_answer);
                String allStr = String.format(context.getString(R.string.str_answer_all), totalPosition);
                String indexContent;
                if (multiAnswer)
                    indexContent = String.format(indexPrefix, nowPosition, context.getString(R.string.str_double));
                else
                    indexContent = String.format(indexPrefix, nowPosition, context.getString(R.string.str_single));
                String text = indexContent + " " + chooseStr + " " + allStr;

                SpannableString mSbStr = new SpannableString(text);
                // Only the question-index part of the tip text takes the theme colour.
                mSbStr.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.theme_color)), 0, indexContent.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                tipsView.setText(mSbStr);
            }

            @Override
            public void onAnimationEnd(Animation animation) {

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
    }

    public final CompoundButton.OnCheckedChangeListener checkListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            // The first check enables commit; an uncheck rescans the boxes, so commit stays
            // enabled while any box is still checked.
            if (isChecked && !commitButton.isEnabled()) {
                commitButton.setEnabled(true);
            } else if (!isChecked && commitButton.isEnabled()) {
                boolean canCommit = false;
                for (CheckBox checkBox : checkBoxes) {
                    if (checkBox.isChecked()) {
                        canCommit = true;
                        break;
                    }
                }
                commitButton.setEnabled(canCommit);
            }

            // Single-selection mode makes button mutually exclusive
            if (!multiAnswer && isChecked) {
                // Unchecking the other boxes re-enters this listener with isChecked false; the
                // rescan then finds the newly checked box and keeps commit enabled.
                for (CheckBox checkBox : checkBoxes) {
                    if (checkBox != buttonView)
                        checkBox.setChecked(false);
                }
            }
        }
    };

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // A touch goes to the drag helper only while draggable is set, and is consumed if the
        // helper handles it; otherwise default handling applies.
        if (draggable && touchHelper.onTouchEvent(ev)) {
            return true;
        }

        return super.onTouchEvent(ev);
    }

}
