/*
 * Abstract holder for three settings: a ConversionSettings stored as the stream, an EmfMetafile
 * stored as the options, and an integer depth. The fields are protected, so subclasses such as
 * PixelRows can read them directly.
 */
package com.belvovio.metadata.internal.png;

import com.belvovio.metadata.internal.imaging.engine.core.internal.jpeg.EmfMetafile;
import com.belvovio.metadata.internal.imaging.engine.core.internal.streams.ConversionSettings;

public abstract class EncodingContext {
    protected ConversionSettings stream;
    /**
     * The setter stores any int without checking its range.
     */
    protected int depth;
    protected EmfMetafile options;

    public final ConversionSettings getStream() {
        return stream;
    }

    public final void setStream(ConversionSettings value) {
        stream = value;
    }

    public final EmfMetafile getOptions() {
        return options;
    }

    public final void setOptions(EmfMetafile value) {
        options = value;
    }

    public final int getDepth() {
        return depth;
    }

    public final void setDepth(int value) {
        depth = value;
    }
}
