package app.room.dialog;

import android.os.Bundle;
import android.view.WindowManager;

import com.welvavia.crm.R;

/**
 * Dialog 基类
 */
public abstract class BaseDialog extends a.b.c.q {
    public boolean immersive = true;

    @Override
    public void B0(Bundle savedInstanceState) {
        super.B0(savedInstanceState);
        q1(1, R.style.AppDialogStyle);
    }

    /**
     * Window attributes are set before the superclass starts, so they are in place when the dialog
     * shows.
     */
    @Override
    public void P0() {
        applyWindowAttributes();
        super.P0();
    }

    public abstract void applyLayoutParams(WindowManager.LayoutParams layoutParams);

    public abstract void applyWindowAttributes();

    /**
     * Tag is the simple class name. If the dialog is already added under that tag it is shown
     * again rather than added a second time.
     */
    public void showDialog(a.l.a.j fm) {
        a.l.a.a_2 ft = new a.l.a.a_2((a.l.a.k) fm);
        String tag = getClass().getSimpleName();
        if (n0() && fm.c(tag) != null) {
            ft.f(this);
        } else {
            ft.d(0, this, tag, 1);
        }
        ft.c();
        // Runs pending transactions at once so the dialog is attached before this method returns.
        fm.b();
    }
}
