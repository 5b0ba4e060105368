/*
 * Builds the update dialog from the dialog_update layout and exposes its views as fields, so
 * UpdateChecker can rewire the buttons and drive the progress bar. It has two panels: the version
 * prompt and a loading panel that showUpdating switches to. show is overridden so the dialog
 * appears in immersive mode without taking focus while its window is added.
 */
package app.cache;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.welvavia.crm.R;

/**
 * 安装验证更新彈窗
 */
public class UpdateDialog extends Dialog {

    /**
     * 彈窗內容 layout
     */
    public View rootView;

    /**
     * ---------- updata view -----------------
     */
    /**
     * 彈窗標題
     */
    public TextView title;
    /**
     * 新版本號
     */
    public TextView versionText;
    /**
     * 更新按鈕
     */
    public TextView updateButton;
    /**
     * 取消按鈕
     */
    public ImageView closeButton;
    public View updatingLayout;

    /**
     * ---------- Loading View -----------------
     */
    public View loadingLayout;
    public ProgressBar progressBar;

    public Context context;

    public UpdateDialog(Context context) {
        super(context, R.style.AppDialogTheme);
        this.context = context;
        rootView = LayoutInflater.from(context).inflate(R.layout.dialog_update, null);
        setContentView(rootView);

        title = rootView.findViewById(R.id.update_title);
        versionText = rootView.findViewById(R.id.update_new_ver);
        updateButton = rootView.findViewById(R.id.update_btn);
        closeButton = rootView.findViewById(R.id.update_close_btn);
        updatingLayout = rootView.findViewById(R.id.update_updata_layout);
        loadingLayout = rootView.findViewById(R.id.update_load_layout);
        progressBar = rootView.findViewById(R.id.update_progress);

        // Default click handlers; UpdateChecker.showUpdateDialog replaces the update button's
        // handler and, for optional updates, the close button's.
        updateButton.setOnClickListener(new EmptyClickListener(this));
        closeButton.setOnClickListener(new DismissClickListener(this));
    }

    public void setVersion(String version) {
        // A null version leaves the text unchanged; otherwise the version is formatted into the
        // ver_tag string.
        if (versionText != null && version != null)
        {
            versionText.setText(String.format(context.getString(R.string.ver_tag), version));
        }
    }

    /**
     * Hides the version prompt, shows the loading panel with the progress bar, and retitles the
     * dialog.
     */
    public void showUpdating() {
        updatingLayout.setVisibility(View.GONE);
        loadingLayout.setVisibility(View.VISIBLE);
        title.setText(context.getString(R.string.updating));
    }

    @Override
    public void show() {
        // Set the dialog to not focusable.
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);

        // The not-focusable flag set above must already be in place when super.show adds the
        // window.
        super.show();

        /**
         * 设置focusable 可以触发隐藏导航和状态栏
         * 而此dialog不可获焦，所以设置为setSystemUiVisibility来设置导航和状态栏隐藏
         */
        this.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION);

        // Cleared after showing so the dialog can take focus and input again.
        this.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
    }
}
