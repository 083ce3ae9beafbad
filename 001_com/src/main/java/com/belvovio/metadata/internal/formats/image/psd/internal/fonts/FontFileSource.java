/*
 * A FontSource backed by a file path: openStream opens the file for reading through
 * FileOperations, and isValidFile returns false for a null name and otherwise reports whether the
 * file exists.
 */
package com.belvovio.metadata.internal.formats.image.psd.internal.fonts;

import com.belvovio.metadata.internal.formats.image.psd.internal.fileio.FileOperations;
import com.belvovio.metadata.internal.formats.image.psd.system.io.Stream2;

public class FontFileSource extends FontSource {

    private final String fileName;

    public String getFileName() {
        return fileName;
    }

    public FontFileSource(String fileName) {
        this.fileName = fileName;
    }

    @Override
    public Stream2 openStream() {
        return FileOperations.openRead2(getFileName());
    }

    @Override
    public boolean isValidFile() {
        if (this.getFileName() == null) {
            return false;
        }
        return FileOperations.fileExists(this.getFileName());
    }
}
