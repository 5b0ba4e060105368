/*
 * Empty type that DownloadManager holds as its listener and casts to WordsLoadCallback.
 */
package app.room.download;

public class DownloadListener {

}
