/*
 * Two-button dialog whose title, confirm and cancel views are found once in the constructor. Until
 * callers install their own listeners, confirm does nothing and cancel dismisses. A replacement
 * cancel listener must dismiss the dialog itself if that is wanted. show refuses when the app is
 * in the background or the owning activity is finishing. Otherwise it displays the window, with
 * immersive full-screen flags unless immersive was turned off.
 */
package app.room.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.annotation.NonNull;

import app.mirodex.callback.AppLog;
import app.util.CommonUtils;

import com.welvavia.crm.R;

/**
 * 项目自定义通用弹窗
 */
@Deprecated
public class TwoButtonDialog extends Dialog {

    public final Context context;

    public TextView cancelButton;
    public TextView confirmButton;
    public TextView titleView;

    public boolean immersive = true;

    public TwoButtonDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
        this.context = context;
        // Inflated with no parent and set as content, so the three views exist before any setter
        // is called.
        View inflate = LayoutInflater.from(context).inflate(R.layout.two_button_dialog, null);
        setContentView(inflate);
        titleView = inflate.findViewById(R.id.tv_custom_dlg_title);
        confirmButton = inflate.findViewById(R.id.tv_custom_dlg_confirm);
        cancelButton = inflate.findViewById(R.id.tv_custom_dlg_cancel);

        confirmButton.setOnClickListener(new NoOpClickListener(this));
        cancelButton.setOnClickListener(new DismissClickListener3(this));
    }

    public void setCancelListener(View.OnClickListener cancelListener) {
        cancelButton.setOnClickListener(cancelListener);
    }

    public void setConfirmListener(View.OnClickListener confirmListener) {
        confirmButton.setOnClickListener(confirmListener);
    }

    /**
     * 设置confirm
     */
    public void setConfirmText(String message) {
        // Null or empty text is ignored, and the layout's default label stays.
        if (!TextUtils.isEmpty(message)) {
            this.confirmButton.setText(message);
        }
    }

    public void setTitle(String title) {
        if (!TextUtils.isEmpty(title)) {
            titleView.setText(title);
        }
    }

    @Override
    public void show() {
        if (!CommonUtils.isAppInForeground()) { // 防止切换到后台了
            String appName = CommonUtils.getStringById(R.string.app_name);
            AppLog.warn("LOG_TAG_DEBUG", appName + " runnning is not foreground");
            return;
        }
        // The window stays non-focusable across super.show and the system-UI flag call and becomes
        // focusable only afterward, so the immersive flags are set before it can take focus.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
        // Avoids showing over a finishing activity; contexts that are not activities skip this
        // check.
        if (context != null && context instanceof Activity && ((Activity) context).isFinishing()) {
            return;
        }
        super.show();
        if (immersive) {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                    | View.SYSTEM_UI_FLAG_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                    | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
        }
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
    }

}
