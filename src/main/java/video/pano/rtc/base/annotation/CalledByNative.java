package video.pano.rtc.base.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Marks a method or constructor that native code calls by name, so it must keep its signature.
 */
@Target({ElementType.CONSTRUCTOR, ElementType.METHOD})
@Retention(RetentionPolicy.CLASS)
public @interface CalledByNative {
    // Optional name, empty by default; CLASS retention keeps the annotation out of runtime
    // reflection.
    String value() default "";
}
