/*
 * Abstract origin of font data: subclasses open its stream, count its faces and report whether it
 * can be used.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.glyphs;

import com.belvovio.metadata.internal.c.a.pd.internal.l58f.DataStream;

/**
 * Base source of some font data.
 */
public abstract class FontSource {
    public abstract DataStream openStream();

    public abstract int getFaceCount();

    public abstract boolean isValid();
}
