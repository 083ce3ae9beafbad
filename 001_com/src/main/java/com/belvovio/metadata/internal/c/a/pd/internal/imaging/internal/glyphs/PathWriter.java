/*
 * Template for serialising a path: subclasses supply writeTo, and toBuffer runs it against a
 * BinaryWriter over a fresh MemoryStream2 and returns that stream.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.glyphs;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.support2.BinaryWriter;
import com.belvovio.metadata.internal.c.a.pd.internal.l58f.MemoryStream2;

/**
 * This class represents a glyph vector path writer.
 */
public abstract class PathWriter {
    public abstract void writeTo(BinaryWriter writer);

    /**
     * Write path to the MemoryStream2 bytes.
     * @return Buffer
     */
    public final MemoryStream2 toBuffer() {
        MemoryStream2 stream = new MemoryStream2();
        this.writeTo(new BinaryWriter(stream));
        return stream;
    }
}
