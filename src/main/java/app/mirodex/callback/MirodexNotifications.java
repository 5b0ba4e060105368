/*
 * Static methods that each take a MirodexListener first, followed by an argument shape: no
 * arguments, one to three ints, strings, byte arrays, int arrays or a UserInfo. Every body is
 * empty, so a call returns at once and neither the listener nor the arguments are touched. The
 * class has no fields, and none of its methods posts a task or reads SDK state.
 */
package app.mirodex.callback;

public final class MirodexNotifications {

    /**
     * The listener is never dereferenced, so passing null causes no error here or in any sibling
     * method.
     */
    public static void notifyEmpty(MirodexListener mirodexListener) {
    }

    public static void notifyInt(MirodexListener mirodexListener, int value) {
    }

    public static void notifyIntPair(MirodexListener mirodexListener, int first, int second) {
    }

    public static void notifyIntTriple(MirodexListener mirodexListener, int first, int second, int third) {
    }

    public static void notifyIntTripleB(MirodexListener mirodexListener, int first, int second, int third) {
    }

    /**
     * Has the same parameter list as notifyBuffer and, like it, has no effect.
     */
    public static void notifyIntTripleBytes(MirodexListener mirodexListener, int first, int second, int third, byte[] data) {
    }

    public static void notifyNoArgA(MirodexListener mirodexListener) {
    }

    public static void notifyNoArgB(MirodexListener mirodexListener) {
    }

    public static void notifyBuffer(MirodexListener mirodexListener, int first, int second, int third, byte[] data) {
    }

    /**
     * Takes the same values as onCtrlMessage but does not call it or any other listener method.
     */
    public static void notifyBufferFrame(MirodexListener mirodexListener, int first, int second, int third, byte[] data, int extra) {
    }

    public static void notifyCode(MirodexListener mirodexListener, int value) {
    }

    public static void notifyCodeBytes(MirodexListener mirodexListener, int value, byte[] data) {
    }

    public static void notifyCodeC(MirodexListener mirodexListener, int value) {
    }

    public static void notifyCodePairBytes(MirodexListener mirodexListener, int first, int second, byte[] data) {
    }

    public static void notifyCount(MirodexListener mirodexListener, int value) {
    }

    public static void notifyFlag(MirodexListener mirodexListener, int value) {
    }

    public static void notifyIndexedName(MirodexListener mirodexListener, int value, String text) {
    }

    public static void notifyIndexedText(MirodexListener mirodexListener, int value, String text) {
    }

    /**
     * The arrays are neither read nor kept, so their contents and nullness do not matter.
     */
    public static void notifyIntArrays(MirodexListener mirodexListener, int value, int[] firstArray, int[] secondArray) {
    }

    public static void notifyIntTripleC(MirodexListener mirodexListener, int first, int second, int third) {
    }

    public static void notifyMessage(MirodexListener mirodexListener, String text) {
    }

    public static void notifyName(MirodexListener mirodexListener, String text) {
    }

    public static void notifyStringC(MirodexListener mirodexListener, String text) {
    }

    public static void notifyTag(MirodexListener mirodexListener, int value) {
    }

    public static void notifyText(MirodexListener mirodexListener, String text) {
    }

    public static void notifyToken(MirodexListener mirodexListener, String text) {
    }

    public static void notifyUrl(MirodexListener mirodexListener, String text) {
    }

    public static void notifyUserInfo(MirodexListener mirodexListener, MirodexListener.UserInfo userInfo) {
    }

    /**
     * The UserInfo is ignored, and so are the three ints.
     */
    public static void notifyUserInfoIndexed(MirodexListener mirodexListener, int first, int second, int third, MirodexListener.UserInfo userInfo) {
    }

    public static void notifyUserInfoOnly(MirodexListener mirodexListener, MirodexListener.UserInfo userInfo) {
    }

    public static void notifyVoid(MirodexListener mirodexListener) {
    }
}
