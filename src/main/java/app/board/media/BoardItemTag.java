/*
 * Declares an empty marker interface with no members for board media.
 */
package app.board.media;

public interface BoardItemTag {
}
