/*
 * Accepts a file whose name ends with the suffix as plain text, so pdf matches both a.pdf and
 * notapdf; clearDir uses this filter.
 */
package app.filecache;

import java.io.File;
import java.io.FileFilter;

public final class ExtensionFileFilter implements FileFilter {
    public final String suffix;

    public ExtensionFileFilter(String suffix) {
        this.suffix = suffix;
    }


    @Override
    public final boolean accept(File file) {
        return file.getName().endsWith(suffix);
    }
}
