/*
 * Builds the album picker's screen in code from the shared AlbumConfig. Starting in onCreate,
 * AlbumLoadTask runs through TaskRunner, groups the MediaStore images and videos by folder, and
 * posts the folder cursor back through TaskRunner.mainHandler. There it feeds the popup's
 * FolderAdapter and an AlbumSelectRunnable. When a folder is chosen, FolderSelectedListener calls
 * updateAlbum, whose MediaLoadTask and MediaLoadedTask refill MediaAdapter.items. Picks live in
 * MediaAdapter.selected in pick order, are toggled by ItemClickListener, and are mirrored by
 * updateDoneButton. DoneClickListener ends the flow in finishWithSelection.
 */
package com.welvavia.album.ui;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ResourceCursorAdapter;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.album.media.MediaUtils;
import app.album.task.AlbumSelectRunnable;
import app.album.ui.widget.FolderPopup;
import app.album.ui.widget.GridSpacingDecoration;
import app.album.ui.widget.PopupHeightListener;
import app.cache.TaskRunner;
import app.module.album.internal.entity.Album;
import app.util.MimeType;
import app.util.album.config.AlbumConfig;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * The album picker: a folder list in a popup and a grid of the chosen folder's media, set up by
 * the shared AlbumConfig. Finishing with "done" returns the paths of the picked items under
 * EXTRA_RESULT_SELECTION_PATH.
 */
public class MatisseActivity extends FragmentActivity {
    /**
     * Key of the picked content Uris as a Parcelable ArrayList in pick order; the path list under
     * the other key uses the same indexes.
     */
    public static final String EXTRA_RESULT_SELECTION = "extra_result_selection";
    public static final String EXTRA_RESULT_SELECTION_PATH = "extra_result_selection_path";

    /**
     * FolderSelectedListener records here which popup row is current.
     */
    public final AlbumCollection albumCollection = new AlbumCollection();
    public FolderPopup folderPopup;
    public TextView doneButton;
    public RecyclerView grid;
    public MediaAdapter mediaAdapter;
    /**
     * The shared instance itself, so values the opening screen set are read live.
     */
    public AlbumConfig config;

    /**
     * Which folder row is selected in the folder cursor.
     */
    public static class AlbumCollection {
        public int currentIndex;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        config = AlbumConfig.AlbumConfigHolder.INSTANCE;
        // The theme must be set before super.onCreate and before any view is built for it to
        // apply; 0 keeps the manifest theme.
        if (config.themeRes != 0) {
            setTheme(config.themeRes);
        }
        super.onCreate(savedInstanceState);
        // minSelectable is passed to setRequestedOrientation, and -1 leaves the orientation as
        // declared.
        if (config.minSelectable != -1) {
            setRequestedOrientation(config.minSelectable);
        }
        float density = getResources().getDisplayMetrics().density;

        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);

        LinearLayout toolbar = new LinearLayout(this);
        toolbar.setOrientation(LinearLayout.HORIZONTAL);
        toolbar.setGravity(Gravity.CENTER_VERTICAL);
        // 16dp in pixels, for example 48 at density 3.
        int padding = (int) (16 * density);
        toolbar.setPadding(padding, padding, padding, padding);
        TextView title = new TextView(this);
        title.setVisibility(View.INVISIBLE);
        // Zero width with weight 1 lets the title take all free width and pushes the done button
        // to the end.
        toolbar.addView(title, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
        doneButton = new TextView(this);
        doneButton.setOnClickListener(new DoneClickListener(this));
        toolbar.addView(doneButton);
        root.addView(toolbar);

        // GridLayoutManager rejects a span count below 1, so 0 or a negative spanCount becomes one
        // column; the adapter's cell size uses the same clamp.
        int spanCount = Math.max(1, config.spanCount);
        grid = new RecyclerView(this);
        grid.setLayoutManager(new GridLayoutManager(this, spanCount));
        grid.addItemDecoration(new GridSpacingDecoration(spanCount, (int) (4 * density), false));
        mediaAdapter = new MediaAdapter(this);
        grid.setAdapter(mediaAdapter);
        // Zero height with weight 1 gives the grid all the height left under the toolbar.
        root.addView(grid, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));
        setContentView(root);

        folderPopup = new FolderPopup(this);
        folderPopup.title = title;
        folderPopup.adapter = new FolderAdapter(this);
        folderPopup.popup.setAdapter(folderPopup.adapter);
        folderPopup.popup.setAnchorView(toolbar);
        folderPopup.itemSelectedListener = new FolderSelectedListener(this);
        title.setOnClickListener(new PopupHeightListener(folderPopup));
        // No item is picked yet, so the button starts as a bare "✓" and disabled.
        updateDoneButton();

        // Loading starts once every view and adapter it will touch exists.
        TaskRunner.execute(new AlbumLoadTask(this));
    }

    /**
     * Called on the main thread with the folder cursor; the first row is the folder of all media.
     */
    public void onAlbumLoad(Cursor cursor) {
        // The popup now lists the folders.
        folderPopup.adapter.swapCursor(cursor);
        // Posted rather than run directly, so it runs after the current main-thread message
        // finishes.
        TaskRunner.mainHandler.post(new AlbumSelectRunnable(this, cursor));
    }

    /**
     * Shows the media of the album in the grid.
     */
    public void updateAlbum(Album album) {
        TaskRunner.execute(new MediaLoadTask(this, album));
    }

    public void updateDoneButton() {
        int count = mediaAdapter.selected.size();
        // Two picks show "✓ (2)"; with none the button cannot be tapped.
        doneButton.setText(count == 0 ? "✓" : "✓ (" + count + ")");
        doneButton.setEnabled(count > 0);
    }

    /**
     * Hands the picked items back to the caller.
     */
    public void finishWithSelection() {
        // A copy, so the result keeps its content whatever later happens to the adapter's list.
        ArrayList<Uri> uris = new ArrayList<>(mediaAdapter.selected);
        ArrayList<String> paths = new ArrayList<>();
        // One path per Uri in the same order, so paths.get(i) belongs to uris.get(i).
        for (Uri uri : uris) {
            paths.add(MediaUtils.getPathFromUri(getContentResolver(), uri));
        }
        Intent result = new Intent();
        result.putParcelableArrayListExtra(EXTRA_RESULT_SELECTION, uris);
        result.putStringArrayListExtra(EXTRA_RESULT_SELECTION_PATH, paths);
        // Only this path sets RESULT_OK; leaving by Back keeps the default RESULT_CANCELED.
        setResult(RESULT_OK, result);
        finish();
    }

    /**
     * The MediaStore selection for the configured types, with its arguments.
     */
    public static String[] typeSelection(AlbumConfig config, List<String> args) {
        // Builds the SQL and its arguments together, appending to args, so each "?" matches the
        // argument at the same place.
        Set<MimeType> types = config.mimeTypes;
        StringBuilder selection = new StringBuilder("(" + MediaStore.Files.FileColumns.MEDIA_TYPE + "=? OR "
                + MediaStore.Files.FileColumns.MEDIA_TYPE + "=?) AND " + MediaStore.MediaColumns.SIZE + ">0");
        args.add(String.valueOf(MediaStore.Files.FileColumns.MEDIA_TYPE_IMAGE));
        args.add(String.valueOf(MediaStore.Files.FileColumns.MEDIA_TYPE_VIDEO));
        // A null or empty set adds no MIME filter, so every image and video is listed.
        if (types != null && !types.isEmpty()) {
            selection.append(" AND ").append(MediaStore.MediaColumns.MIME_TYPE).append(" IN (");
            boolean first = true;
            for (MimeType type : types) {
                selection.append(first ? "?" : ",?");
                // With {JPEG, PNG} the selection ends in "mime_type IN (?,?)" and args become [1,
                // 3, image/jpeg, image/png], 1 and 3 being the image and video media types.
                args.add(type.mimeTypeName);
                first = false;
            }
            selection.append(")");
        }
        // Returns an array with a single element; the arguments reach the caller only through
        // args.
        return new String[]{selection.toString()};
    }

    public static Uri contentUri(long id, int mediaType) {
        // Video rows get the video content Uri, and every other media type gets the image one.
        Uri base = mediaType == MediaStore.Files.FileColumns.MEDIA_TYPE_VIDEO
                ? MediaStore.Video.Media.EXTERNAL_CONTENT_URI : MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
        // Row id 42 of an image becomes the images content Uri ending in /42.
        return ContentUris.withAppendedId(base, id);
    }

    /**
     * Groups the media by folder into the cursor the folder popup shows (_id, bucket_id,
     * bucket_display_name, uri, count), led by the folder of all media (bucket_id -1).
     */
    public static final class AlbumLoadTask implements Runnable {
        public final MatisseActivity activity;

        public AlbumLoadTask(MatisseActivity activity) {
            this.activity = activity;
        }

        @Override
        public void run() {
            // Selection and args are built together so their placeholders line up.
            List<String> args = new ArrayList<>();
            String selection = typeSelection(activity.config, args)[0];
            ContentResolver resolver = activity.getContentResolver();
            Map<String, Object[]> buckets = new LinkedHashMap<>();
            Uri allCover = null;
            long total = 0;
            // The Files table holds both images and videos, and sorting newest first decides
            // covers and folder order below.
            try (Cursor cursor = resolver.query(MediaStore.Files.getContentUri("external"),
                    new String[]{MediaStore.Files.FileColumns._ID, MediaStore.Files.FileColumns.MEDIA_TYPE,
                            "bucket_id", "bucket_display_name"},
                    selection, args.toArray(new String[0]), MediaStore.MediaColumns.DATE_MODIFIED + " DESC")) {
                // A null cursor leaves buckets empty, so only the all-media row is added, with a
                // null cover and a count of 0.
                while (cursor != null && cursor.moveToNext()) {
                    Uri uri = contentUri(cursor.getLong(0), cursor.getInt(1));
                    String bucketId = cursor.getString(2);
                    Object[] bucket = buckets.get(bucketId);
                    // The first row seen for a folder is its newest item and becomes its cover;
                    // the array holds bucket id, display name, cover Uri and count.
                    if (bucket == null) {
                        bucket = new Object[]{bucketId, cursor.getString(3), uri.toString(), 0L};
                        buckets.put(bucketId, bucket);
                    }
                    // Counts every row of the folder, the first included.
                    bucket[3] = (Long) bucket[3] + 1;
                    // The newest item overall becomes the cover of the all-media row.
                    if (allCover == null) {
                        allCover = uri;
                    }
                    total++;
                }
            }
            // CursorAdapter requires an _id column, hence the running rowId.
            MatrixCursor albums = new MatrixCursor(new String[]{"_id", "bucket_id", "bucket_display_name",
                    Album.COLUMN_URI, Album.COLUMN_COUNT});
            long rowId = 0;
            // The all-media row is always added first, with rowId 0, even when no media was found.
            albums.addRow(new Object[]{rowId++, Album.ALBUM_ID_ALL, "All",
                    allCover == null ? null : allCover.toString(), total});
            // LinkedHashMap keeps insertion order, so folders are listed by their newest item,
            // newest first.
            for (Object[] bucket : buckets.values()) {
                albums.addRow(new Object[]{rowId++, bucket[0], bucket[1], bucket[2], bucket[3]});
            }
            // Hands the cursor to the main thread, where views may be touched.
            TaskRunner.mainHandler.post(new AlbumLoadedTask(activity, albums));
        }
    }

    public static final class AlbumLoadedTask implements Runnable {
        public final MatisseActivity activity;
        public final Cursor cursor;

        public AlbumLoadedTask(MatisseActivity activity, Cursor cursor) {
            this.activity = activity;
            this.cursor = cursor;
        }

        @Override
        public void run() {
            // A picker that is already finishing ignores the late result.
            if (!activity.isFinishing()) {
                activity.onAlbumLoad(cursor);
            }
        }
    }

    /**
     * Lists the media of one folder, newest first.
     */
    public static final class MediaLoadTask implements Runnable {
        public final MatisseActivity activity;
        public final Album album;

        public MediaLoadTask(MatisseActivity activity, Album album) {
            this.activity = activity;
            this.album = album;
        }

        @Override
        public void run() {
            List<String> args = new ArrayList<>();
            String selection = typeSelection(activity.config, args)[0];
            // The folder filter is appended after the type filter, so its argument goes last in
            // args, matching its "?".
            if (!album.isAll()) {
                selection += " AND bucket_id=?";
                args.add(album.id);
            }
            List<Uri> items = new ArrayList<>();
            try (Cursor cursor = activity.getContentResolver().query(MediaStore.Files.getContentUri("external"),
                    new String[]{MediaStore.Files.FileColumns._ID, MediaStore.Files.FileColumns.MEDIA_TYPE},
                    selection, args.toArray(new String[0]), MediaStore.MediaColumns.DATE_MODIFIED + " DESC")) {
                while (cursor != null && cursor.moveToNext()) {
                    // Each row becomes an image or video content Uri by its media type.
                    items.add(contentUri(cursor.getLong(0), cursor.getInt(1)));
                }
            }
            // The list is applied on the main thread by MediaLoadedTask.
            TaskRunner.mainHandler.post(new MediaLoadedTask(activity, items));
        }
    }

    public static final class MediaLoadedTask implements Runnable {
        public final MatisseActivity activity;
        public final List<Uri> items;

        public MediaLoadedTask(MatisseActivity activity, List<Uri> items) {
            this.activity = activity;
            this.items = items;
        }

        @Override
        public void run() {
            // Only the shown items are replaced; selected is untouched, so picks made in other
            // folders stay and still count.
            activity.mediaAdapter.items.clear();
            activity.mediaAdapter.items.addAll(items);
            activity.mediaAdapter.notifyDataSetChanged();
        }
    }

    /**
     * A folder picked in the popup becomes the current one and fills the grid.
     */
    public static final class FolderSelectedListener implements AdapterView.OnItemSelectedListener {
        public final MatisseActivity activity;

        public FolderSelectedListener(MatisseActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
            // Recorded before reading the cursor, so the index reflects the user's choice.
            activity.albumCollection.currentIndex = position;
            Cursor cursor = activity.folderPopup.adapter.getCursor();
            // Moves the adapter's own cursor, since Album.fromCursor reads whichever row the
            // cursor is on.
            cursor.moveToPosition(position);
            Album album = Album.fromCursor(cursor);
            if (album.isAll() && activity.config.countable) {
                album.count++;
            }
            activity.updateAlbum(album);
        }

        @Override
        public void onNothingSelected(AdapterView<?> parent) {
        }
    }

    public static final class DoneClickListener implements View.OnClickListener {
        public final MatisseActivity activity;

        public DoneClickListener(MatisseActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onClick(View v) {
            activity.finishWithSelection();
        }
    }

    /**
     * Folder rows of the popup: name and item count.
     */
    public static final class FolderAdapter extends ResourceCursorAdapter {

        public FolderAdapter(Context context) {
            // A framework one-line row layout with a single text1 view, and no cursor until
            // swapCursor provides one.
            super(context, android.R.layout.simple_list_item_1, null, 0);
        }

        @Override
        public void bindView(View view, Context context, Cursor cursor) {
            // The adapter positions the cursor on this row before bindView runs.
            Album album = Album.fromCursor(cursor);
            ((TextView) view.findViewById(android.R.id.text1)).setText(album.displayName + " (" + album.count + ")");
        }
    }

    /**
     * Grid of square thumbnails; a tap picks or unpicks an item, up to config.maxSelectable.
     */
    public static final class MediaAdapter extends RecyclerView.Adapter<MediaAdapter.Holder> {
        public final MatisseActivity activity;
        public final List<Uri> items = new ArrayList<>();
        public final List<Uri> selected = new ArrayList<>();

        public MediaAdapter(MatisseActivity activity) {
            this.activity = activity;
        }

        @Override
        public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
            FrameLayout cell = new FrameLayout(parent.getContext());
            // Height is the grid width over the column count, so cells come out about square: 1080
            // pixels over 4 columns gives 270. Before the grid is laid out its width is 0 and the
            // height falls back to WRAP_CONTENT.
            int size = parent.getWidth() > 0 ? parent.getWidth() / Math.max(1, activity.config.spanCount)
                    : ViewGroup.LayoutParams.WRAP_CONTENT;
            cell.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, size));
            ImageView thumbnail = new ImageView(parent.getContext());
            thumbnail.setScaleType(ImageView.ScaleType.CENTER_CROP);
            cell.addView(thumbnail, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
            TextView check = new TextView(parent.getContext());
            check.setTextColor(Color.WHITE);
            // Half-transparent black behind the white marker text.
            check.setBackgroundColor(0x80000000);
            cell.addView(check, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.END));
            return new Holder(cell, thumbnail, check);
        }

        @Override
        public void onBindViewHolder(Holder holder, int position) {
            Uri uri = items.get(position);
            // The height chosen in onCreateViewHolder; WRAP_CONTENT is negative, so the Math.max
            // below turns it into 1.
            int size = holder.itemView.getLayoutParams().height;
            if (activity.config.imageEngine != null) {
                // A 270-pixel cell with thumbnailScale 0.5 requests a 135-pixel thumbnail.
                int thumbnailSize = (int) (Math.max(size, 1) * activity.config.thumbnailScale);
                activity.config.imageEngine.loadPlaceholder(activity, thumbnailSize,
                        new ColorDrawable(Color.LTGRAY), holder.thumbnail, uri);
            }
            // The position in selected gives the pick number: the third pick shows "3" when
            // countable, otherwise "✓".
            int index = selected.indexOf(uri);
            if (index < 0) {
                holder.check.setText("");
                holder.check.setVisibility(View.GONE);
            } else {
                holder.check.setText(activity.config.countable ? String.valueOf(index + 1) : "✓");
                holder.check.setVisibility(View.VISIBLE);
            }
            // A new listener on each bind, because recycled cells show different Uris.
            holder.itemView.setOnClickListener(new ItemClickListener(this, uri));
        }

        @Override
        public int getItemCount() {
            return items.size();
        }

        public void toggle(Uri uri) {
            // Unpicking always works, even at the limit.
            if (selected.contains(uri)) {
                selected.remove(uri);
            } else if (selected.size() < Math.max(1, activity.config.maxSelectable)) {
                selected.add(uri);
            } else {
                // At the limit the toast shows only the limit number, and the early return skips
                // the refresh.
                Toast.makeText(activity, String.valueOf(activity.config.maxSelectable), Toast.LENGTH_SHORT).show();
                return;
            }
            // Refreshes every cell, because removing one pick renumbers all later picks.
            notifyDataSetChanged();
            activity.updateDoneButton();
        }

        public static final class Holder extends RecyclerView.ViewHolder {
            public final ImageView thumbnail;
            public final TextView check;

            public Holder(View itemView, ImageView thumbnail, TextView check) {
                super(itemView);
                this.thumbnail = thumbnail;
                this.check = check;
            }
        }
    }

    public static final class ItemClickListener implements View.OnClickListener {
        public final MediaAdapter adapter;
        public final Uri uri;

        public ItemClickListener(MediaAdapter adapter, Uri uri) {
            this.adapter = adapter;
            this.uri = uri;
        }

        @Override
        public void onClick(View v) {
            // The Uri was captured at bind time, so the tap toggles the item that cell was
            // showing.
            adapter.toggle(uri);
        }
    }
}
