/*
 * Keeps a static stack of activities and can start MainActivity, then finish every tracked
 * activity that is not a MainActivity.
 */
package app.core;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.welvavia.crm.ui.MainActivity;

import java.util.Stack;

public class ActivityStack {

    /**
     * The stack is static, so all ActivityStack instances share this one stack.
     */
    public static Stack<Activity> activityStack = new Stack<>();

    public static class ActivityStackHolder {
        public static final ActivityStack INSTANCE = new ActivityStack();
    }

    public void startMainAndFinish(Context context) {
        context.startActivity(new Intent(context, MainActivity.class));
        // MainActivity is started before the loop, and any MainActivity instances already in the
        // stack are left running.
        for (Activity activity : activityStack) {
            if (!(activity instanceof MainActivity)) {
                activity.finish();
            }
        }
    }

}
