/*
 * Converts coordinates between a fixed standard space, 19200 units wide and 10800 tall, and a
 * local board's pixel size, in both directions, logging rather than throwing when a conversion
 * fails.
 */
package whiteboard.pen.codec;

import app.mirodex.callback.AppLog;
import common.text.StringUtils;

public class CoordinateConverter {
    public static final String TAG = "b";

    public static int stdToLocalWidth(int stdWidth, int localWidth) {
        // A zero localWidth is replaced by the constant 7833 before scaling; e.g. stdWidth 192
        // with localWidth 1000 gives 192000 / 19200 = 10.
        return ((localWidth == 0 ? 7833 : localWidth) * stdWidth) / 19200;
    }

    public static int localToStdX(int localBoardWidth, int localX) {
        int localX2 = 0;
        try {
            // A zero localBoardWidth throws ArithmeticException here, which is caught and logged,
            // so the method returns 0.
            localX2 = (int) (((long) (19200 * localX)) / ((long) localBoardWidth));
        } catch (Exception e) {
            e.printStackTrace();
            StringUtils.logError(e, StringUtils.concat("localToStdX found error: "), TAG);
        }
        return localX2;
    }

    public static int localToStdY(int localBoardHeight, int localY) {
        int stdY = 0;
        try {
            // Height zero is checked up front instead of going through the catch, and also yields
            // 0.
            if (localBoardHeight == 0) {
                AppLog.error(TAG, "localToStdY error: java.lang.ArithmeticException: divide by zero");
                return 0;
            }
            stdY = (int) (((long) (10800 * localY)) / ((long) localBoardHeight));
        } catch (Exception e) {
            e.printStackTrace();
            StringUtils.logError(e, StringUtils.concat("localToStdY found error: "), TAG);
        }
        return stdY;
    }

    public static int stdToLocalX(int localBoardWidth, int stdX) {
        // Multiplies before dividing, in long, to keep precision; e.g. stdX 9600 on a 960-wide
        // board gives 480.
        return (int) ((((long) stdX) * ((long) localBoardWidth)) / 19200);
    }

    public static int stdToLocalY(int localBoardHeight, long stdY) {
        return (int) ((((long) localBoardHeight) * stdY) / 10800);
    }

    public static float stdToFloat(int value) {
        return (float) value / 19200;
    }
}
