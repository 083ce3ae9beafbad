/*
 * Font collection entry backed by a file path: the stored name is opened as a file for reading,
 * and the entry counts as available only when the name is non-null and that file exists.
 */
package com.belvovio.metadata.internal.c.a.i.internal.font;

import com.belvovio.metadata.internal.core.shared.lib.internal.files.FileStreams;
import com.belvovio.metadata.internal.core.shared.lib.system.io.Stream2;

public class FontNameEntry extends FontEntry {
    private final String fontName;

    public String getFontName() {
        return this.fontName;
    }

    public FontNameEntry(String fontName) {
        this.fontName = fontName;
    }

    @Override
    public Stream2 openStream() {
        return FileStreams.openRead(this.fontName);
    }

    @Override
    public boolean isAvailable() {
        if (this.fontName == null) {
            return false;
        }
        return FileStreams.exists(this.fontName);
    }
}
