package app.util.album.config;

/**
 * Where the album picker stores a photo it takes with the camera: the FileProvider authority that
 * hands the photo's URI to the camera app, and whether the photo goes to public storage.
 */
public class FileProviderConfig {
    public final boolean isPublic;
    public final String authority;

    /**
     * The authority must match a FileProvider declared in the manifest, or the camera app cannot
     * be handed the photo's URI.
     */
    public FileProviderConfig(boolean isPublic, String authority) {
        this.isPublic = isPublic;
        this.authority = authority;
    }
}
