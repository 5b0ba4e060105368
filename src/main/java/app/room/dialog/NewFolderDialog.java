/*
 * Builds an AlertDialog around one single-line EditText. When the positive button is tapped,
 * NameConfirmListener reads the trimmed text and hands it to the listener, together with
 * parentFolderId and parentFolderName. The caller fills those three fields before show. Cancel has
 * a null listener, so it only closes the dialog.
 */
package app.room.dialog;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatDialogFragment;
import androidx.fragment.app.FragmentManager;

import com.welvavia.crm.R;

/**
 * Asks for the name of a new cloud-disk folder; the callback creates it inside the folder the
 * dialog was opened for.
 */
public class NewFolderDialog extends AppCompatDialogFragment {
    /**
     * Passed unchanged to the callback as parentId.
     */
    public long parentFolderId;
    /**
     * The prefix (path) of the parent folder.
     */
    public String parentFolderName;
    public FolderCreateCallback listener;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        EditText nameEdit = new EditText(requireContext());
        // Single line keeps Enter from putting a line break into the name.
        nameEdit.setSingleLine(true);
        return new AlertDialog.Builder(requireContext())
                .setTitle(R.string.new_folder)
                .setView(nameEdit)
                .setNegativeButton(R.string.cancel, null)
                .setPositiveButton(R.string.confirm, new NameConfirmListener(this, nameEdit))
                .create();
    }

    public void show(FragmentManager manager) {
        show(manager, "NewFolderDialog");
    }

    public interface FolderCreateCallback {
        void onFolderNamed(long parentId, String parentPrefix, String name);
    }

    /**
     * A blank name creates nothing.
     */
    public static final class NameConfirmListener implements DialogInterface.OnClickListener {
        public final NewFolderDialog dialog;
        public final EditText nameEdit;

        public NameConfirmListener(NewFolderDialog dialog, EditText nameEdit) {
            this.dialog = dialog;
            this.nameEdit = nameEdit;
        }

        @Override
        public void onClick(DialogInterface d, int which) {
            // Trimmed, so "  Notes " becomes "Notes" and input of only spaces counts as blank.
            String name = nameEdit.getText().toString().trim();
            // With no listener set the name is dropped, though the button still closes the dialog
            // as AlertDialog buttons do.
            if (!name.isEmpty() && dialog.listener != null) {
                dialog.listener.onFolderNamed(dialog.parentFolderId, dialog.parentFolderName, name);
            }
        }
    }
}
