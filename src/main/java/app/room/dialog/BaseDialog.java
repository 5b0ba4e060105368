/*
 * Base for the room's dialog fragments, giving them one no-title style and letting each subclass
 * place its own window. onStart calls the subclass's applyWindowAttributes, which usually fills in
 * size through applyLayoutParams. showDialog puts the fragment on screen under its class's simple
 * name.
 */
package app.room.dialog;

import android.os.Bundle;
import android.view.WindowManager;

import androidx.appcompat.app.AppCompatDialogFragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.welvavia.crm.R;

/**
 * Dialog 基类
 */
public abstract class BaseDialog extends AppCompatDialogFragment {
    public boolean immersive = true;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NO_TITLE, R.style.AppDialogStyle);
    }

    @Override
    public void onStart() {
        // Runs before super.onStart, which shows the dialog, so the window already has its
        // attributes when it appears.
        applyWindowAttributes();
        super.onStart();
    }

    public abstract void applyLayoutParams(WindowManager.LayoutParams layoutParams);

    public abstract void applyWindowAttributes();

    public void showDialog(FragmentManager fm) {
        FragmentTransaction ft = fm.beginTransaction();
        String tag = getClass().getSimpleName();
        // The tag is the simple class name, so an instance that is already added is shown again
        // rather than added a second time.
        if (isAdded() && fm.findFragmentByTag(tag) != null) {
            ft.show(this);
        } else {
            ft.add(this, tag);
        }
        ft.commit();
        fm.executePendingTransactions();
    }
}
