/*
 * Accepts a file whose name ends with the suffix as plain text, with no dot required; calcDirSize
 * uses it to count apk, pdf and png entries.
 */
package app.filecache;

import java.io.File;
import java.io.FileFilter;

public final class SuffixFileFilter implements FileFilter {
    public final String suffix;

    public SuffixFileFilter(String suffix) {
        this.suffix = suffix;
    }


    @Override
    public final boolean accept(File file) {
        return file.getName().endsWith(suffix);
    }
}
