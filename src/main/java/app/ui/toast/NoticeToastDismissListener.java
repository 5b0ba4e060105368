/*
 * A click handler for a notice toast view that cancels the view's pending hide runnable and hides
 * the view at once with GONE.
 */
package app.ui.toast;

import android.view.View;

import com.welvavia.crm.views.toast.NoticeToastView;

/**
 * NoticeToastView的关闭按钮监听器。
 */

public class NoticeToastDismissListener implements View.OnClickListener {

    public final NoticeToastView toastView;

    public NoticeToastDismissListener(NoticeToastView view){
        this.toastView = view;
    }

    @Override
    public void onClick(View v) {
        //点击off后，这个视图就会消失，同时停止去隐藏它。
        toastView.handler.removeCallbacks(toastView.hideRunnable);
        toastView.setVisibility(View.GONE);
    }
}
