package app.room.dialog;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatDialogFragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.welvavia.crm.R;

/**
 * Spinner shown while a picture is loaded onto the board or a request runs. The user cannot
 * cancel it; whoever showed it dismisses it when the work ends.
 */
public class LoadingDialog extends AppCompatDialogFragment {

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setStyle(STYLE_NO_TITLE, R.style.AppDialogStyle);
        // Back and outside taps do nothing; only the caller's dismiss closes it.
        setCancelable(false);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater,
                             @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        // A bare spinner built in code, so no layout file is inflated.
        return new ProgressBar(inflater.getContext());
    }

    /**
     * An instance already added under its class-name tag is shown again rather than added twice.
     */
    public void showLoading(FragmentManager manager) {
        FragmentTransaction transaction = manager.beginTransaction();
        String simpleName = LoadingDialog.class.getSimpleName();
        // Adding an already-added fragment makes the manager throw, so an added instance is only
        // shown again.
        if (isAdded() && manager.findFragmentByTag(simpleName) != null) {
            transaction.show(this);
        } else {
            transaction.add(this, simpleName);
        }
        transaction.commit();
        // Runs the commit at once, so isAdded is already true if showLoading is called again right
        // away.
        manager.executePendingTransactions();
    }
}
