/*
 * Scans a single file into the media store: the constructor connects to the scanner service, the
 * connection callback submits the stored path, and completion disconnects.
 */
package app.album.media;

import android.content.Context;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.util.Log;

public class SingleMediaScanner implements MediaScannerConnection.MediaScannerConnectionClient {

    public MediaScannerConnection scanner;
    public String path;
    public ScanCallback callback;

    public SingleMediaScanner(Context context, String path, ScanCallback callback) {
        this.path = path;
        this.callback = callback;
        // The connection is established asynchronously, so scanFile is only issued later from
        // onMediaScannerConnected.
        scanner = new MediaScannerConnection(context, this);
        scanner.connect();
    }

    @Override
    public void onMediaScannerConnected() {
        scanner.scanFile(path, null);
    }

    @Override
    public void onScanCompleted(String path, Uri uri) {
        scanner.disconnect();
        // A non-null callback only triggers a log line here.
        if (callback != null) {
            Log.i("SingleMediaScanner", "scan finish!");
        }
    }

    public interface ScanCallback {
    }
}
