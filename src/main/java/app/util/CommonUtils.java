/*
 * Static Android helpers that work on the shared App.instance context, so most of them need no
 * Context argument; the few that take one use the one they are given. Several public methods are
 * plain aliases that forward to one implementation, so a change to the target changes every alias.
 * The hashing helpers all end in the private digest and toHex pair and return lowercase hex. The
 * network helpers layer on getNetworkTypeCode, whose -1 means offline. The Glide getters cast to
 * ImageRequestManager, which relies on the generated Glide module's request manager factory.
 */
package app.util;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.provider.MediaStore;
import android.provider.Settings;
import android.util.TypedValue;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import com.welvavia.crm.app.App;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * App-wide static helpers: resources, toasts, screen and input handling, bit flags, network state,
 * hashing and bitmaps. Everything resolves against the application context so callers need none.
 */
public class CommonUtils {
    /** Chat text carries emoji as "[:name:]"; the images are Emotion/name.png in the assets. */
    private static final Pattern IMAGE_TAG = Pattern.compile("\\[:([A-Za-z0-9_]+):\\]");

    /**
     * Only static members, so the class is never instantiated.
     */
    private CommonUtils() {
    }

    /**
     * Every helper without a Context parameter resolves resources and system services through
     * this.
     */
    private static Context context() {
        return App.instance;
    }

    public static String getStringById(int resId) {
        return context().getString(resId);
    }

    /**
     * Same result as getStringById.
     */
    public static String getString(int resId) {
        return getStringById(resId);
    }

    public static int getColor(int colorRes) {
        // Passing a null theme means theme attributes in the color resource are not resolved.
        return context().getResources().getColor(colorRes, null);
    }

    public static int getDimensionPixelSize(int dimenRes) {
        return context().getResources().getDimensionPixelSize(dimenRes);
    }

    /**
     * Alias of getDimensionPixelSize, as are getDimenPx and getDimen; the value is rounded to
     * whole pixels, and a nonzero size gives at least 1 pixel.
     */
    public static int getDimensionPixelSize2(int dimenRes) {
        return getDimensionPixelSize(dimenRes);
    }

    public static int getDimenPx(int dimenRes) {
        return getDimensionPixelSize(dimenRes);
    }

    public static int getDimen(int dimenRes) {
        return getDimensionPixelSize(dimenRes);
    }

    /** Pixels of a dimension resource. */
    public static int dpToPixels(int dimenRes) {
        // Despite the name, this reads a dimension resource and does no dp conversion of its own.
        return getDimensionPixelSize(dimenRes);
    }

    public static int dpToPixels(Context context, float dp) {
        // The cast truncates: 10dp at density 2.625 gives 26.25 and returns 26.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
                context.getResources().getDisplayMetrics());
    }

    /**
     * Converts with the application context's display metrics.
     */
    public static int dpToPixelsSystem(float dp) {
        return dpToPixels(context(), dp);
    }

    /**
     * Same as dpToPixelsSystem.
     */
    public static int dpToPixelsSystemAlt(float dp) {
        return dpToPixelsSystem(dp);
    }

    /** The drawable with bounds of size x size, which compound drawables need; null if it can't load. */
    public static Drawable getBoundedDrawable(int drawableRes, int size) {
        Drawable drawable = context().getDrawable(drawableRes);
        if (drawable != null) {
            // Without bounds a drawable set as a compound drawable would have zero size.
            drawable.setBounds(0, 0, size, size);
        }
        return drawable;
    }

    public static Bitmap drawableToBitmap(Context context, int drawableRes, int width, int height) {
        Drawable drawable = context.getDrawable(drawableRes);
        // Bitmap.createBitmap rejects zero or negative sizes, so each side is clamped to at least
        // 1.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(width, 1), Math.max(height, 1), Bitmap.Config.ARGB_8888);
        // A drawable that fails to load leaves the bitmap fully transparent instead of failing.
        if (drawable != null) {
            Canvas canvas = new Canvas(bitmap);
            drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
            drawable.draw(canvas);
        }
        return bitmap;
    }

    public static void showShortToast(String text) {
        // Uses the application context, so it can be called without an Activity; LENGTH_SHORT
        // here, LENGTH_LONG in showToast.
        Toast.makeText(context(), text, Toast.LENGTH_SHORT).show();
    }

    public static void showToast(String text) {
        Toast.makeText(context(), text, Toast.LENGTH_LONG).show();
    }

    public static void showToast(Context context, String text, int duration) {
        Toast.makeText(context, text, duration).show();
    }

    public static void showToastByResId(Context context, int resId, int duration) {
        Toast.makeText(context, resId, duration).show();
    }

    public static int getStatusBarHeight(Context context) {
        // Looks the framework's own status bar dimension up by name; getIdentifier returns 0 when
        // it is not found.
        int id = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        // Returns 0 when the platform has no such dimension.
        return id > 0 ? context.getResources().getDimensionPixelSize(id) : 0;
    }

    /** Pads the view's top by the status bar so content under a translucent bar stays visible. */
    public static void addStatusBarPadding(Context context, View view) {
        if (context == null || view == null) {
            return;
        }
        // Adds to the current top padding, so calling it twice on one view pads twice.
        view.setPadding(view.getPaddingLeft(), view.getPaddingTop() + getStatusBarHeight(context),
                view.getPaddingRight(), view.getPaddingBottom());
    }

    /** Dark status bar icons on the light screens. */
    public static void setStatusBarDarkMode(Activity activity) {
        View decor = activity.getWindow().getDecorView();
        // ORs the flag in, so flags already set on the decor view stay.
        decor.setSystemUiVisibility(decor.getSystemUiVisibility() | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
    }

    public static void hideSystemUI(Window window) {
        if (window == null) {
            return;
        }
        // Replaces all system UI flags; sticky immersive lets a swipe show the bars briefly before
        // they hide again.
        window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN
                | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
    }

    public static void showSystemUI(Window window) {
        if (window == null) {
            return;
        }
        // Leaves only LAYOUT_STABLE set, which also clears flags from other helpers, such as the
        // light status bar set by setStatusBarDarkMode.
        window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
    }

    public static void hideSoftInput(Activity activity, View view) {
        // The view's window token picks the window whose keyboard is closed; a null view does
        // nothing.
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null && view != null) {
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    public static void showSoftInput(Activity activity, View view) {
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null && view != null) {
            // The keyboard attaches to the focused view, so focus is requested before asking for
            // it.
            view.requestFocus();
            imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
        }
    }

    public static void hideSoftInputFromView(View view) {
        // Takes the service from the view's own context, for callers that have no Activity.
        InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    public static void showSoftInputForView(View view) {
        InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            view.requestFocus();
            imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
        }
    }

    /** Full display size, system bars included. */
    public static Point getRealScreenSize() {
        // Includes status and navigation bar areas, unlike getScreenSize.
        WindowManager wm = (WindowManager) context().getSystemService(Context.WINDOW_SERVICE);
        Point point = new Point();
        wm.getDefaultDisplay().getRealSize(point);
        return point;
    }

    /** Size of the area an app window can use. */
    public static Point getScreenSize() {
        WindowManager wm = (WindowManager) context().getSystemService(Context.WINDOW_SERVICE);
        Point point = new Point();
        // Leaves out the system decorations that getRealSize counts.
        wm.getDefaultDisplay().getSize(point);
        return point;
    }

    public static Point getDisplaySize() {
        return getScreenSize();
    }

    /** Whether (x, y), in the coordinates of the view's parent, falls inside a visible view. */
    public static boolean isPointInView(View view, float x, float y) {
        // Gone or invisible views never count as hit.
        if (view == null || view.getVisibility() != View.VISIBLE) {
            return false;
        }
        // Left and top edges count as inside, right and bottom do not; a view at left 0 and right
        // 100 contains x = 0 but not x = 100.
        return x >= view.getLeft() && x < view.getRight() && y >= view.getTop() && y < view.getBottom();
    }

    /** Whether a raw (screen) point falls inside a visible view. */
    public static boolean isPointInViewInWindow(View view, float rawX, float rawY) {
        // Same test as isPointInViewOnScreen.
        return isPointInViewOnScreen(view, rawX, rawY);
    }

    public static boolean isPointInViewOnScreen(View view, float x, float y) {
        if (view == null || view.getVisibility() != View.VISIBLE) {
            return false;
        }
        int[] location = new int[2];
        // Screen position of the view's top-left corner, compared against raw coordinates.
        view.getLocationOnScreen(location);
        return x >= location[0] && x < location[0] + view.getWidth()
                && y >= location[1] && y < location[1] + view.getHeight();
    }

    /** Whether (x, y), in the coordinates of parent, falls inside child, a descendant of parent. */
    public static boolean isPointInViewRelative(View child, View parent, float x, float y) {
        if (child == null || child.getVisibility() != View.VISIBLE) {
            return false;
        }
        int[] childLocation = new int[2];
        int[] parentLocation = new int[2];
        // Both positions are taken in window coordinates, so their difference is the child's
        // offset inside parent.
        child.getLocationInWindow(childLocation);
        parent.getLocationInWindow(parentLocation);
        // Child at window (100, 300) and parent at (0, 200) give left 100 and top 100.
        float left = childLocation[0] - parentLocation[0];
        float top = childLocation[1] - parentLocation[1];
        return x >= left && x < left + child.getWidth() && y >= top && y < top + child.getHeight();
    }

    public static boolean isActivityFinishing(Activity activity) {
        // A null activity also counts as finishing, so callers can skip UI work with one check.
        return activity == null || activity.isFinishing() || activity.isDestroyed();
    }

    public static boolean isAppInForeground() {
        // Scans the running processes for one named exactly like the package, so only the main
        // process counts.
        ActivityManager am = (ActivityManager) context().getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> processes = am.getRunningAppProcesses();
        if (processes == null) {
            return false;
        }
        // Processes under other names are skipped, and no match returns false.
        for (ActivityManager.RunningAppProcessInfo info : processes) {
            if (info.processName.equals(context().getPackageName())) {
                return info.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
            }
        }
        return false;
    }

    /** Brings the app's task back to the front, as a launcher tap would. */
    public static void bringAppToFront(Context context) {
        // The launcher intent of this package, null if it has none.
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        if (intent != null) {
            intent.setPackage(null);
            // NEW_TASK is needed when starting from a non-Activity context, and with the launcher
            // intent an existing task is brought forward instead of a new one being started.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
            context.startActivity(intent);
        }
    }

    public static void openAppSettings() {
        // Opens the system app details screen for this package.
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                Uri.fromParts("package", context().getPackageName(), null));
        // Started from the application context, which is not an Activity, so NEW_TASK is required.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context().startActivity(intent);
    }

    public static void raiseVolume() {
        adjustVolume(AudioManager.ADJUST_RAISE);
    }

    public static void lowerVolume() {
        adjustVolume(AudioManager.ADJUST_LOWER);
    }

    private static void adjustVolume(int direction) {
        AudioManager am = (AudioManager) context().getSystemService(Context.AUDIO_SERVICE);
        // Steps the voice call stream by one unit, and FLAG_SHOW_UI shows the system volume
        // slider.
        am.adjustStreamVolume(AudioManager.STREAM_VOICE_CALL, direction, AudioManager.FLAG_SHOW_UI);
    }

    public static void copyToClipboard(String text) {
        ClipboardManager cm = (ClipboardManager) context().getSystemService(Context.CLIPBOARD_SERVICE);
        // Plain-text clip with no label; it replaces the current clipboard content.
        cm.setPrimaryClip(ClipData.newPlainText(null, text));
    }

    public static boolean hasFlag(int bits, int flag) {
        // True when any bit of flag is set: bits 0b0101 and flag 0b0110 give true, though 0b0010
        // is clear.
        return (bits & flag) != 0;
    }

    public static boolean hasFlags(int bits, int flag) {
        // Same as hasFlag, so a multi-bit flag also passes when only some of its bits are set.
        return hasFlag(bits, flag);
    }

    public static int setFlag(int bits, int flag, boolean on) {
        // Sets or clears every bit of flag: bits 0b0101, flag 0b0100, on false gives 0b0001.
        return on ? bits | flag : bits & ~flag;
    }

    /** Log text for a user's state bits. */
    public static String describePermissions(int stateBits) {
        // 255 gives "state=0xff".
        return "state=0x" + Integer.toHexString(stateBits);
    }

    /** Log text for a room mode. */
    public static String getRoomModeName(int mode) {
        return "mode=" + mode;
    }

    public static boolean isNetworkAvailable(Context context) {
        // Available means an active network that reports itself connected.
        return getNetworkTypeCode(context) != -1;
    }

    /** ConnectivityManager.TYPE_* of the active network, or -1 when offline. */
    public static int getNetworkTypeCode(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing ConnectivityManager or no active network both lead to -1.
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return info != null && info.isConnected() ? info.getType() : -1;
    }

    /** Name of the active network type, as the server's X-Network-Type header takes it. */
    public static String getNetworkType() {
        // WIFI, MOBILE and ETHERNET by name, NONE for the -1 offline code, OTHER for any other
        // type.
        switch (getNetworkTypeCode(context())) {
            case ConnectivityManager.TYPE_WIFI:
                return "WIFI";
            case ConnectivityManager.TYPE_MOBILE:
                return "MOBILE";
            case ConnectivityManager.TYPE_ETHERNET:
                return "ETHERNET";
            case -1:
                return "NONE";
            default:
                return "OTHER";
        }
    }

    public static String sha256(String text) {
        // Text is hashed as UTF-8, giving 64 lowercase hex characters.
        return digest("SHA-256", text.getBytes(StandardCharsets.UTF_8));
    }

    /** Passwords go to the server as their SHA-256 hex. */
    public static String encodePassword(String password) {
        // Same result as sha256.
        return sha256(password);
    }

    public static String hash(String text) {
        // Same as md5String, 32 lowercase hex characters.
        return md5String(text);
    }

    public static String md5Bytes(byte[] bytes) {
        return digest("MD5", bytes);
    }

    public static String md5String(String text) {
        // Text is hashed as UTF-8 bytes.
        return md5Bytes(text.getBytes(StandardCharsets.UTF_8));
    }

    /** MD5 hex of a file's content, or null if it can't be read. */
    public static String getFileMd5(File file) {
        // Streams the file in 8 KB blocks, so large files are never read into memory whole.
        try (InputStream in = new FileInputStream(file)) {
            MessageDigest md = MessageDigest.getInstance("MD5");
            byte[] buffer = new byte[8192];
            int n;
            // read returns -1 at end of file; an empty file gives the MD5 of empty input.
            while ((n = in.read(buffer)) > 0) {
                md.update(buffer, 0, n);
            }
            return toHex(md.digest());
        } catch (IOException | NoSuchAlgorithmException e) {
            // A missing or unreadable file returns null instead of throwing.
            return null;
        }
    }

    private static String digest(String algorithm, byte[] bytes) {
        try {
            // One-shot digest of the whole byte array.
            return toHex(MessageDigest.getInstance(algorithm).digest(bytes));
        } catch (NoSuchAlgorithmException e) {
            // Turned into an unchecked exception so callers declare nothing; MD5 and SHA-256 are
            // required on every Java platform.
            throw new IllegalStateException(e);
        }
    }

    private static String toHex(byte[] bytes) {
        StringBuilder sb = new StringBuilder(bytes.length * 2);
        for (byte b : bytes) {
            // Masking with 0xff stops sign extension: byte -1 becomes 255 and prints "ff", and
            // "%02x" keeps a leading zero, so 10 prints "0a".
            sb.append(String.format("%02x", b & 0xff));
        }
        return sb.toString();
    }

    public static Bitmap decodeBitmapFile(String path) {
        // BitmapFactory returns null when the file is missing or cannot be decoded.
        return BitmapFactory.decodeFile(path);
    }

    public static boolean saveBitmapToFile(Bitmap bitmap, String path) {
        try (OutputStream out = new FileOutputStream(path)) {
            // Always writes JPEG at quality 90, so transparency is lost; it overwrites path and
            // returns false when the write fails or compress reports failure.
            return bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        } catch (IOException e) {
            return false;
        }
    }

    public static void recycleBitmap(Bitmap bitmap) {
        // Skipping already recycled bitmaps makes repeated calls harmless.
        if (bitmap != null && !bitmap.isRecycled()) {
            bitmap.recycle();
        }
    }

    /** Local path of a content or file Uri, or null if it has none. */
    public static String getFilePathFromUri(Context context, Uri uri) {
        if (uri == null) {
            return null;
        }
        // A file Uri already holds the path.
        if ("file".equals(uri.getScheme())) {
            return uri.getPath();
        }
        // Asks the provider for the DATA column; a null cursor is allowed by try-with-resources
        // and falls through to null.
        try (Cursor cursor = context.getContentResolver().query(uri,
                new String[]{MediaStore.MediaColumns.DATA}, null, null, null)) {
            // Only the first row is read; an empty result returns null.
            if (cursor != null && cursor.moveToFirst()) {
                return cursor.getString(0);
            }
        } catch (RuntimeException e) {
            // Provider errors, such as a refused permission or an unknown column, give null
            // instead of crashing.
            return null;
        }
        return null;
    }

    public static String convertNewlinesToBr(String text) {
        // Only "\n" is replaced, so a "\r\n" pair leaves its "\r" in place.
        return text.replace("\n", "<br>");
    }

    public static String replaceImageTags(String text) {
        Matcher m = IMAGE_TAG.matcher(text);
        // "[:smile:]" becomes <img src="smile.png">; tags whose names hold characters other than
        // letters, digits and underscores stay as text.
        return m.replaceAll("<img src=\"$1.png\">");
    }

    /**
     * Application-scoped image requests; the request manager is the project's typed one because
     * the generated Glide module installs its factory.
     */
    public static app.glide.ImageRequestManager getAppComponent(Context context) {
        return (app.glide.ImageRequestManager) com.bumptech.glide.Glide.with(context);
    }

    /**
     * Image requests tied to the fragment's lifecycle.
     */
    public static app.glide.ImageRequestManager getFragmentComponent(androidx.fragment.app.Fragment fragment) {
        return (app.glide.ImageRequestManager) com.bumptech.glide.Glide.with(fragment);
    }
}
