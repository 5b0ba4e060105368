/*
 * Directory listing result: an id and prefix with separate lists of subdirectory and file entries.
 */
package app.net.cmd;

import java.util.List;

public class DirListing {
    public long id;
    public String prefix;
    public List<FileItem> dirs;
    public List<FileItem> files;
}
