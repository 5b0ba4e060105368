/*
 * Mutable holder of a uid, a big-view flag (initially false) and x/y positions.
 */
package app.net.cmd;

public class PraiseView {
    public int praiseUid;
    public boolean isPriseBigView = false;
    public int praiseViewY;
    public int praiseViewX;
}
