/*
 * Caches the three font values of one styled element. Each value is computed on its first request
 * with a fresh FontInfoReader, and the stored result is returned afterwards; nothing in the class
 * clears a cached value.
 */
package com.belvovio.metadata.internal.common.api.svg.internal.textformat;

import com.belvovio.metadata.internal.common.api.svg.ms.System.NullableValue;

public class LazyFontInfo {
    private com.belvovio.metadata.internal.css.internal.dom.StyledElement owner;
    private NullableValue<Integer> styleFlags = new NullableValue<Integer>();
    private NullableValue<Float> cachedSize = new NullableValue<Float>();
    private String fontName;

    public LazyFontInfo(com.belvovio.metadata.internal.css.internal.dom.StyledElement owner) {
        this.owner = owner;
    }

    public final int getStyleFlags() {
        // An empty NullableValue marks a value that has not been computed yet.
        if (NullableValue.isEqual(styleFlags, null)) {
            FontInfoReader reader = new FontInfoReader(owner);
            styleFlags = new NullableValue<Integer>(Integer.valueOf(reader.computeStyleFlags()));
        }

        return styleFlags.getValue().intValue();
    }

    public final float getSize() {
        if (NullableValue.isEqual(cachedSize, null)) {
            FontInfoReader reader = new FontInfoReader(owner);
            cachedSize = new NullableValue<Float>(Float.valueOf(reader.computeSize()));
        }

        return cachedSize.getValue().floatValue();
    }

    public final String getFontName() {
        // Null marks a name that has not been computed; if computeFontName returned null, it would
        // be computed again on every call.
        if (fontName == null) {
            fontName = new FontInfoReader(owner).computeFontName();
        }

        return fontName;
    }
}
