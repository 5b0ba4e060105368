/*
 * Quiz question model: a list of choices, a list of answer flags and the user's answer text.
 */
package app.net.cmd;

import java.util.List;

public class QuestionItem {
    public List<String> choice;  //候选项
    public List<Boolean> answer; //正确答案
    public String myAnswer;      //我的答案
}
