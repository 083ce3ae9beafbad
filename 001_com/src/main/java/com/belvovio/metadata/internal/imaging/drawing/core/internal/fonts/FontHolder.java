/*
 * Wraps a DataStream of font data as a font source; the stream can be swapped later through the
 * setter, while the cached flag is fixed when the holder is built.
 */
package com.belvovio.metadata.internal.imaging.drawing.core.internal.fonts;

import com.belvovio.metadata.internal.imaging.drawing.core.internal.fontsources.FontSourceBase;
import com.belvovio.metadata.internal.imaging.drawing.core.internal.streams.DataStream;

public final class FontHolder extends FontSourceBase {
    private DataStream font;
    private final boolean cached;

    public FontHolder(DataStream fontStream) {
        // Defaults the cached flag to false.
        this(fontStream, false);
    }

    public FontHolder(DataStream fontStream, boolean isCached) {
        this.font = fontStream;
        this.cached = isCached;
    }

    public final DataStream getFont() {
        return this.font;
    }

    public final void setFont(DataStream value) {
        this.font = value;
    }
}
