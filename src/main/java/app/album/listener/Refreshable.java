/*
 * Single-method callback contract: implementers react whenever refresh is called.
 */
package app.album.listener;

public interface Refreshable {
    void refresh();
}
