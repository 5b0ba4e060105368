/*
 * Dialog fragment showing the class member list with a settings column beside it, anchored to the
 * bottom-right corner. onViewCreated makes this fragment the member view's listener and gives the
 * settings view a ClassSettingCallback that holds this fragment. The member panel's close and more
 * buttons come back through onClick. onStart sizes the window from the real screen size before
 * super.onStart shows it.
 */
package app.room.dialog;

import android.app.Dialog;
import android.graphics.Point;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import androidx.appcompat.app.AppCompatDialogFragment;

import app.listener.ClassMemberListener;
import app.util.CommonUtils;

import com.welvavia.crm.R;
import com.welvavia.crm.room.members.ClassMemberView;
import com.welvavia.crm.room.members.ClassMoreSettingView;

public class ClassMembersDialog extends AppCompatDialogFragment implements ClassMemberListener {
    /**
     * Built when the fragment is constructed and given this fragment, so the callback can reach
     * the dialog; onViewCreated attaches it to the settings view.
     */
    public final ClassMoreSettingView.MoreSettingListener moreSettingListener = new ClassSettingCallback(this);

    public ClassMemberView memberView;
    public ClassMoreSettingView moreSettingView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NO_TITLE, R.style.AppDialogStyle);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.view_class_members, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        memberView = view.findViewById(R.id.v_members);
        moreSettingView = view.findViewById(R.id.v_more_setting);
        memberView.setOnEventListener(this);
        moreSettingView.setOnEventListener(moreSettingListener);
    }

    /**
     * Close and more buttons of the member panel: close dismisses the dialog, more opens the
     * settings column beside the member list.
     */
    public void onClick(View v) {
        if (v.getId() == R.id.btn_close) {
            dismiss();
        } else if (v.getId() == R.id.btn_more) {
            moreSettingView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onStart() {
        Dialog dialog = getDialog();
        if (dialog != null) {
            dialog.setCanceledOnTouchOutside(true);
            CommonUtils.hideSystemUI(dialog.getWindow());
            if (getDialog() != null) {
                Window dialogWindow = getDialog().getWindow();

                Point size = CommonUtils.getRealScreenSize();

                int memberWidth = CommonUtils.getDimensionPixelSize2(R.dimen.dp_300);
                // Height is the shorter screen side, so a 1920x1080 screen gives a window 1080
                // pixels tall in either orientation.
                int memberHeight = Math.min(size.x, size.y);

                int settingWidth = CommonUtils.getDimensionPixelSize2(R.dimen.dp_200);

                // Width fits both columns side by side: the dp_300 dimension for the member list
                // plus the dp_200 dimension for the settings column, both in pixels.
                int widthPixels = memberWidth + settingWidth;
                int heightPixels = memberHeight;
                WindowManager.LayoutParams lp = dialogWindow.getAttributes();
                lp.width = widthPixels;
                lp.height = heightPixels;
                lp.gravity = Gravity.END | Gravity.BOTTOM;
                // A dimAmount of 0 leaves the room behind the panel undimmed.
                lp.dimAmount = 0f;
                dialogWindow.setAttributes(lp);
                dialogWindow.setWindowAnimations(R.style.DialogRtlIOAnim);
            }
        }

        super.onStart();
    }

}
