/*
 * Pairs each image and video type the album picker knows with its MIME string. The picker turns a
 * configured set of these into a MediaStore mime_type IN filter.
 */
package app.util;

import java.util.EnumSet;
import java.util.Set;

/**
 * Media types the album picker can be limited to.
 */
public enum MimeType {
    JPEG("image/jpeg"),
    PNG("image/png"),
    GIF("image/gif"),
    BMP("image/x-ms-bmp"),
    WEBP("image/webp"),
    MPEG("video/mpeg"),
    MP4("video/mp4"),
    QUICKTIME("video/quicktime"),
    THREEGPP("video/3gpp"),
    THREEGPP2("video/3gpp2"),
    MKV("video/x-matroska"),
    WEBM("video/webm"),
    TS("video/mp2ts"),
    AVI("video/avi");

    public final String mimeTypeName;

    MimeType(String mimeTypeName) {
        this.mimeTypeName = mimeTypeName;
    }

    /** Every image and video type. */
    public static Set<MimeType> ofAll() {
        // The EnumSet iterates in declaration order, images before videos.
        return EnumSet.allOf(MimeType.class);
    }

    @Override
    public String toString() {
        // Returns the MIME string, so string concatenation and logs show "image/jpeg" rather than
        // JPEG.
        return mimeTypeName;
    }
}
