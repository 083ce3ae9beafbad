/*
 * Describes a font stored in a file on disk. The path is fixed when the object is built.
 * hasContent checks once whether the file exists and remembers the answer. getLength relies on
 * that check and caches the file size. openStream opens the file for reading on every call.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.fonttable2;

import com.belvovio.metadata.internal.c.a.pd.internal.conversion.ValueConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.IO.FileHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.IO.FileInfo;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.IO.Stream;

public class FileFontSource extends FontSource {
    private final String filePath;

    public String getFilePath() {
        return filePath;
    }

    // 0 = not checked yet, 1 = file exists, 2 = file missing
    private byte existenceState;
    /**
     * Stays -1 until getLength first reads the file size; any value from 0 up counts as cached and
     * is returned directly.
     */
    private int cachedLength = -1;

    public FileFontSource(String filePath) {
        this.filePath = filePath;
    }

    @Override
    public Stream openStream() {
        return FileHelper.openRead(getFilePath());
    }

    @Override
    public int getLength() {
        // A missing file gives length 0 without touching cachedLength, so no FileInfo is ever
        // built for it.
        if (!hasContent()) {
            return 0;
        }

        if (cachedLength > -1) {
            return cachedLength;
        }

        return cachedLength = (int) (new FileInfo(getFilePath())).getLength();
    }

    @Override
    public boolean hasContent() {
        if (ValueConverter.toIntClamped(existenceState, 6) != 0) {
            return ValueConverter.toIntClamped(existenceState, 6) == 1;
        }
        // A null path is recorded as missing without asking the file system, and later calls
        // return false from the cached state.
        if (getFilePath() == null) {
            existenceState = 2;
            return false;
        }

        existenceState = 2;
        if (FileHelper.fileExists(getFilePath())) {
            existenceState = 1;
        }

        return ValueConverter.toIntClamped(existenceState, 6) == 1;
    }
}
