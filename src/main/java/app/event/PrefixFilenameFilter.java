/*
 * Filename filter accepting only names that start, case-sensitively, with the prefix given at
 * construction.
 */
package app.event;

import java.io.File;
import java.io.FilenameFilter;

public class PrefixFilenameFilter implements FilenameFilter {
    public final String prefix;

    public PrefixFilenameFilter(FileStore fileStore, String str) {
        this.prefix = str;
    }

    @Override
    public boolean accept(File file, String str) {
        return str.startsWith(this.prefix);
    }
}
