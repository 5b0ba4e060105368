package stubs.backend;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

import org.json.JSONObject;

/**
 * Stands in for the file transfers: the update host's APK at the path {@link Backend#setVersion}
 * names, and the uploads into the cloud disk ({@link Disk}). A quick upload
 * (`netdisks/quick/account`) copies a file the disk already holds with the same MD5 into the
 * folder, or answers code 20408 so that the app sends the bytes as a multipart
 * `netdisks/account`; a photo taken in class (`netdisks/account/public`) goes into the root
 * folder and is answered with its id. Courseware files and board pictures are plain files under
 * {@link #COURSEWARE}, put there by {@link #courseware} and answered to GET.
 */
public class Files {

    public static final String APK_PATH = "/upgrade/app.apk";
    public static final String COURSEWARE = "/courseware/";

    public final Backend backend;
    /** The APK the update host serves. */
    public final byte[] apk = new byte[64 * 1024];

    public Files(Backend backend) {
        this.backend = backend;
        backend.files.put(APK_PATH, apk);
        backend.route("POST", "netdisks/quick/account", r -> {
            Accounts.Account user = backend.accounts.user(r);
            JSONObject body = r.json();
            byte[] same = null;
            synchronized (backend.disk) {
                for (Disk.Item item : backend.disk.items) {
                    byte[] bytes = backend.files.get(item.originalUrl.replace(backend.url(), ""));
                    if (!item.folder && bytes != null && md5(bytes).equalsIgnoreCase(body.getString("md5"))) {
                        same = bytes;
                    }
                }
            }
            if (same == null) {
                return new JSONObject().put("code", 20408);
            }
            backend.disk.add(user, body.getLong("parentId"), body.getString("name"), false, same);
            return new JSONObject();
        });
        backend.route("POST", "netdisks/account", r -> {
            Accounts.Account user = backend.accounts.user(r);
            long parentId = Long.parseLong(new String(r.part("parentId"), StandardCharsets.UTF_8));
            backend.disk.add(user, parentId, fileName(r), false, r.part("file"));
            return new JSONObject();
        });
        backend.route("POST", "netdisks/account/public", r -> new JSONObject()
                .put("id", backend.disk.add(backend.accounts.user(r), 0, fileName(r), false, r.part("file")).id));
    }

    /** Serves the bytes as the courseware file name and returns its URL. */
    public String courseware(String name, byte[] bytes) {
        backend.files.put(COURSEWARE + name, bytes);
        return backend.url() + COURSEWARE + name;
    }

    /** A PNG of one colour. */
    public static byte[] picture(int width, int height, int rgb) throws java.io.IOException {
        java.awt.image.BufferedImage image = new java.awt.image.BufferedImage(width, height,
                java.awt.image.BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < width; x++) {
            for (int y = 0; y < height; y++) {
                image.setRGB(x, y, rgb);
            }
        }
        java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
        javax.imageio.ImageIO.write(image, "png", out);
        return out.toByteArray();
    }

    /** A zip of the given entries, name to text, as an H5 courseware package is. */
    public static byte[] zip(java.util.Map<String, String> entries) throws java.io.IOException {
        java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
        try (java.util.zip.ZipOutputStream zip = new java.util.zip.ZipOutputStream(out)) {
            for (java.util.Map.Entry<String, String> entry : entries.entrySet()) {
                zip.putNextEntry(new java.util.zip.ZipEntry(entry.getKey()));
                zip.write(entry.getValue().getBytes(StandardCharsets.UTF_8));
                zip.closeEntry();
            }
        }
        return out.toByteArray();
    }

    /** The filename of the multipart part "file". */
    static String fileName(Backend.Request request) {
        String text = new String(request.body, StandardCharsets.UTF_8);
        int start = text.indexOf("name=\"file\"; filename=\"") + 23;
        return text.substring(start, text.indexOf('"', start));
    }

    public static String md5(byte[] bytes) throws Exception {
        StringBuilder hex = new StringBuilder();
        for (byte b : MessageDigest.getInstance("MD5").digest(bytes)) {
            hex.append(String.format("%02x", b));
        }
        return hex.toString();
    }
}
