/*
 * Holds two static methods that take an annotation callback plus either a result with a
 * description or a WBRoleType value; both bodies are empty, so calls do nothing.
 */
package app.rtc.callbacks;

import com.welvavia.rtc.api.Constants;
import com.welvavia.rtc.api.PanoAnnotation;

public final class AnnotationCallbacks {

    public static void onAnnotationResult(PanoAnnotation.Callback callback,
            Constants.QResult result, String description) {}

    public static void onWbRoleChanged(PanoAnnotation.Callback callback,
            Constants.WBRoleType wbRole) {}
}
