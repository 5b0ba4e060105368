/*
 * Declares an annotation API in which the configuration and control methods report success or
 * failure as a Constants.QResult. startAnnotation takes the RtcWbView to annotate and
 * stopAnnotation ends the session. A Callback set through setCallback receives a QResult with a
 * file name, and role changes as WBRoleType values.
 */
package com.welvavia.rtc.api;

public interface PanoAnnotation {
    /**
     * Only the values 0 and 2 are defined, so no constant carries 1.
     */
    enum AnnoScalingMode {
        Fit(0),
        CropFill(2);

        private final int value;

        AnnoScalingMode(int _value) {
            this.value = _value;
        }

        public int getValue() {
            return this.value;
        }
    }

    interface Callback {
        void onSnapshotComplete(Constants.QResult result, String filename);

        void onAnnoRoleChanged(Constants.WBRoleType role);
    }

    Constants.QResult setCallback(Callback callback);

    Constants.QResult setRoleType(Constants.WBRoleType role);

    Constants.QResult setToolType(Constants.WBToolType type);

    Constants.QResult setColor(int color);

    /**
     * Colour can be given as one packed int or as separate red, green, blue and alpha floats.
     */
    Constants.QResult setColor(float red, float green, float blue, float alpha);

    Constants.QResult setLineWidth(int width);

    Constants.QResult setFillType(Constants.WBFillType type);

    Constants.QResult setFillColor(int color);

    Constants.QResult setFontStyle(Constants.WBFontStyle style);

    Constants.QResult setFontSize(int size);

    Constants.QResult clearContents();

    Constants.QResult clearUserContents(long userId);

    Constants.QResult undo();

    Constants.QResult redo();

    Constants.QResult enableUIResponse(boolean enable);

    Constants.QResult enableShowDraws(boolean enable);

    Constants.QResult enableShowRemoteCursor(boolean enable);

    Constants.QResult enableLocalRender(boolean enable);

    Constants.QResult enableCursorPosSync(boolean enable);

    /**
     * This call returns its QResult directly, while Callback.onSnapshotComplete separately
     * delivers a QResult together with a file name.
     */
    Constants.QResult snapshot(String outputDir);

    Constants.QResult setScalingMode(PanoAnnotation.AnnoScalingMode mode);

    Constants.QResult setAspectSize(int width, int height);

    Constants.QResult setVisible(boolean visible);

    /**
     * Unlike the setters, this method returns the current tool itself rather than a status code.
     */
    Constants.WBToolType getToolType();

    Constants.QResult startAnnotation(RtcWbView view);

    Constants.QResult stopAnnotation();
}
