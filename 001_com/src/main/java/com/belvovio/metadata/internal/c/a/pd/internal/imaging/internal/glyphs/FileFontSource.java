/*
 * Supplies font data from a single file path. isValid checks that the path is set and the file
 * exists, getFaceCount asks FontFileInfo how many faces the file holds, and openStream opens the
 * file for shared reading.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.glyphs;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.io.FileUtils;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.io.FontFileInfo;
import com.belvovio.metadata.internal.c.a.pd.internal.l58f.DataStream;

/**
 * Font entry as a file.
 */
public class FileFontSource extends FontSource {
    private final String path;

    public final String getPath() {
        return path;
    }

    public FileFontSource(String path) {
        this.path = path;
    }

    @Override
    public DataStream openStream() {
        return FileUtils.openReadShared(getPath());
    }

    @Override
    public int getFaceCount() {
        // A null path or a missing file reports zero faces without building a FontFileInfo.
        if (!isValid()) {
            return 0;
        }

        return (int) new FontFileInfo(getPath()).getFaceCount();
    }

    @Override
    public boolean isValid() {
        if (getPath() == null) {
            return false;
        }
        return FileUtils.fileExists(getPath());
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        FileFontSource that = (FileFontSource) o;

        // Two sources are equal when their paths are equal, including two null paths, and hashCode
        // follows the same rule.
        return path != null ? path.equals(that.path) : that.path == null;
    }

    @Override
    public int hashCode() {
        return path != null ? path.hashCode() : 0;
    }
}
