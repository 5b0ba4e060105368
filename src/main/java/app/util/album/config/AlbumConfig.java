package app.util.album.config;

import app.main.base.image.ImageLoader;
import app.util.MimeType;

import java.util.Set;

/**
 * Settings of the album picker. One shared instance: the screen that opens the picker fills it
 * in, and the picker reads it.
 */
public class AlbumConfig {
    /** Types the picker lists; null means all. */
    public Set<MimeType> mimeTypes;
    /** Selected items show their order number. */
    public boolean countable;
    /** The grid starts with a camera cell. */
    public boolean showCamera;
    /**
     * Applied before the picker's super.onCreate. 0 keeps the picker's own theme.
     */
    public int themeRes;
    /** Requested screen orientation of the picker, -1 = unspecified. */
    public int minSelectable;
    /** Grid columns. */
    public int spanCount;
    /** The picker offers sending the original, uncompressed file. */
    public boolean showOriginal;
    public FileProviderConfig fileProviderConfig;
    /** Most items that can be picked. */
    public int maxSelectable;
    /** Thumbnail size as a share of the grid cell. */
    public float thumbnailScale;
    /**
     * When null, grid cells show no thumbnail at all.
     */
    public ImageLoader imageEngine;
    public boolean autoHideToolbar;
    /** Largest original, in MB. */
    public int maxOriginalSize;
    public boolean showPreview;

    public static class AlbumConfigHolder {
        /**
         * Created on first access to the holder and never reset, so values from an earlier opening
         * stay until a caller overwrites them.
         */
        public static final AlbumConfig INSTANCE = new AlbumConfig();
    }
}
