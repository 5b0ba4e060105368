/*
 * After each change to a code box, moves focus to the next box when the changed text is non-empty.
 * It then checks whether every box is filled and, if so, passes the joined code to the hosting
 * fragment's presenter login along with the fragment's account and area number.
 */
package app.ui.smscode;

import android.text.Editable;

import app.account.register.SmsCodeFragment;
import app.account.register.VerifyCodeCallback;

import com.welvavia.crm.views.smscode.SmsCodeEditText;

import java.util.Iterator;
import java.util.List;

public class SmsTextWatcher implements android.text.TextWatcher{

    public final SmsCodeEditText editText;

    public SmsTextWatcher(SmsCodeEditText editText){
        this.editText = editText;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        boolean allFilled;
        if(!s.toString().isEmpty()
                && editText.currentIndex < editText.editTexts.size()-1){
            editText.currentIndex++;
            editText.editTexts.get(editText.currentIndex).requestFocus();
        }
        List<DeleteEventEditText> list = editText.editTexts;
        if(list != null) {
            Iterator<DeleteEventEditText> it = list.iterator();
            // The loop stops at the first empty box with allFilled false, and reaching the end
            // sets it true; a null list counts as not filled.
            while(true) {
                if(it.hasNext()) {
                    if(it.next().getText().toString().isEmpty()) {
                        allFilled = false;
                        break;
                    }
                } else {
                    allFilled = true;
                    break;
                }
            }
        } else {
            allFilled = false;
        }
        if(allFilled){
            SmsCodeEditText.OnInputCompleteListener listener = editText.inputCompleteListener;
            if(listener != null) {
                //全部输入完成后提交验证码
                String content = editText.getContent();
                // The cast requires the listener to be a VerifyCodeCallback; any other
                // implementation throws ClassCastException.
                SmsCodeFragment fragment = ((VerifyCodeCallback) listener).host;
                fragment.presenter.login(fragment.account, content, fragment.areaNumber);
            }
        }
    }

}
