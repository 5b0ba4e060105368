/*
 * Tests the cloud disk tab against files on the stub backend. It lists them and shows the used
 * space, opens a folder page and an image preview, deletes a folder along with its content,
 * creates a folder through the upload menu, and handles a picked photo that no longer exists. Rows
 * are reached by laying out the RecyclerView at a fixed size and looking up each file's adapter
 * position by name. Dialogs are found by polling until one of the wanted type is showing.
 */
package app.settings.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import app.net.cmd.FileItem;
import app.room.dialog.MessageDialog;
import app.room.dialog.NewFolderDialog;
import app.room.dialog.UploadMenuDialog;

import com.welvavia.crm.R;
import com.welvavia.crm.Steps;
import com.welvavia.crm.ui.MainActivity;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import stubs.backend.Accounts;
import stubs.backend.Backend;
import stubs.backend.Disk;

/** The cloud disk tab: list and space, a folder (id 35), an image (id 36), delete, new folder, upload menu. */
@RunWith(RobolectricTestRunner.class)
public class DiskFragmentTest {
    /**
     * Fresh stub server per test, stopped after it.
     */
    Backend backend;

    @Before
    public void setUp() throws Exception {
        backend = Steps.backend();
    }

    @After
    public void tearDown() {
        backend.stop();
    }

    /**
     * Measures and lays out the list at 1080×4000 so that view holders are bound, then returns the
     * row of the first file whose name matches exactly; if no file has that name the test fails.
     */
    static View row(AbstractFileListFragment page, String name) {
        RecyclerView list = page.getView().findViewById(R.id.list_files);
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 4000);
        for (int i = 0; i < page.files.size(); i++) {
            if (page.files.get(i).getFileName().equals(name)) {
                return list.findViewHolderForAdapterPosition(i).itemView;
            }
        }
        throw new AssertionError(name + " not listed");
    }

    /**
     * Matches the whole file name, case included, against the page's current file list.
     */
    static boolean lists(AbstractFileListFragment page, String name) {
        for (FileItem item : page.files) {
            if (item.getFileName().equals(name)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Unlike a bare getDialog check, this waits until the dialog is actually showing, and it
     * returns the last matching fragment.
     */
    @SuppressWarnings("unchecked")
    static <T extends DialogFragment> T shown(FragmentActivity activity, Class<T> type) throws Exception {
        Fragment[] found = new Fragment[1];
        Steps.until(() -> {
            for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
                if (type.isInstance(f) && ((DialogFragment) f).getDialog() != null
                        && ((DialogFragment) f).getDialog().isShowing()) {
                    found[0] = f;
                }
            }
            return found[0] != null;
        });
        return (T) found[0];
    }

    @Test
    public void listsOpensDeletesAndCreatesFolders() throws Exception {
        Accounts.Account me = backend.accounts.add("13800000060", 86, null, "secret", "Dee");
        Steps.signIn(backend, me);
        // Docs is a folder at the root (parent 0) with notes.pdf inside it; the root also holds a
        // 40×30 PNG named with an upper-case extension and a 1 MiB slides file.
        Disk.Item docs = backend.disk.add(me, 0, "Docs", true, null);
        backend.disk.add(me, docs.id, "notes.pdf", false, new byte[2048]);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
        // An upper-case extension is an image too.
        Disk.Item photo = backend.disk.add(me, 0, "photo.PNG", false, png.toByteArray());
        backend.disk.add(me, 0, "slides.pptx", false, new byte[1024 * 1024]);

        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.main_tab_disk).performClick();
        DiskFragment disk = main.diskFragment;
        // The root lists three entries, and the test also waits for the space text to be filled
        // in; the folder is expected to come first.
        Steps.until(() -> disk.files.size() == 3 && disk.diskSizeText.getText().length() > 0);
        assertEquals("Docs", disk.files.get(0).getFileName());

        // Tapping a folder opens page 35, which lists that folder's content and shows its name as
        // the title.
        row(disk, "Docs").performClick();
        Intent folderPage = Steps.nextStarted(main);
        assertEquals(35, folderPage.getIntExtra("fragment_id", 0));
        CloudDiskFolderFragment folder = Steps.open(folderPage);
        Steps.until(() -> lists(folder, "notes.pdf"));
        assertEquals("Docs", folder.titleText.getText().toString());

        // Tapping the image opens preview page 36 with the original URL in its arguments; opening
        // the preview makes the app fetch that URL from the backend.
        row(disk, "photo.PNG").performClick();
        Intent preview = Steps.nextStarted(main);
        assertEquals(36, preview.getIntExtra("fragment_id", 0));
        assertEquals(photo.originalUrl, preview.getBundleExtra("arguments").getString("url"));
        Steps.open(preview);
        String image = photo.originalUrl.substring(backend.url().length());
        Steps.until(() -> backend.requests.contains("GET " + image));

        ((CheckBox) row(disk, "slides.pptx").findViewById(R.id.cb_select)).setChecked(true);
        ((CheckBox) row(disk, "Docs").findViewById(R.id.cb_select)).setChecked(true);
        assertEquals(View.VISIBLE, disk.diskOpLayout.getVisibility());
        // Waits just over half a second before the delete tap, the same delay the test uses before
        // the add-file tap below.
        Thread.sleep(510);
        disk.deleteButton.performClick();
        shown(main, MessageDialog.class).getView().findViewById(R.id.tv_custom_dlg_confirm).performClick();
        // Deleting Docs also removes notes.pdf inside it on the server; photo.PNG is the only file
        // left.
        Steps.until(() -> disk.files.size() == 1);
        assertNull(backend.disk.find(me, "notes.pdf"));

        Thread.sleep(510);
        disk.addFileButton.performClick();
        UploadMenuDialog menu = shown(main, UploadMenuDialog.class);
        // The upload menu offers image upload as well as the new-folder choice used here.
        assertTrue(menu.getView().findViewById(R.id.btn_upload_image).isShown());
        menu.getView().findViewById(R.id.btn_new_folder).performClick();
        NewFolderDialog named = shown(main, NewFolderDialog.class);
        androidx.appcompat.app.AlertDialog dialog = (androidx.appcompat.app.AlertDialog) named.getDialog();
        // The name field is the first EditText found in the dialog's view tree.
        findEdit(dialog.getWindow().getDecorView()).setText("Homework");
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs the work the positive button posted before waiting on the list.
        shadowOf(Looper.getMainLooper()).idle();
        Steps.until(() -> lists(disk, "Homework"));
        // A folder created from the tab lands at the root, whose prefix is "/".
        assertEquals("/", backend.disk.find(me, "Homework").prefix);

        // A picked photo that is gone by now goes nowhere, and the user is asked to pick again.
        disk.onActivityResult(1, Activity.RESULT_OK, new Intent().putStringArrayListExtra(
                "extra_result_selection_path", new ArrayList<>(List.of("/gone/photo.jpg"))));
        assertEquals(main.getString(R.string.select_failed_remind_retry), ShadowToast.getTextOfLatestToast());
    }

    /**
     * Depth-first search that returns the first EditText in child order, or null if there is none.
     */
    static EditText findEdit(View view) {
        if (view instanceof EditText) {
            return (EditText) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                EditText found = findEdit(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
