/*
 * Holds an embedded font's name, an ImageFrame and its raw bytes as fixed fields, set once in the
 * constructor and only read through getters afterwards.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.xps;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging2.ImageFrame;

public class EmbeddedFont {
    private final String name;
    private final ImageFrame font;
    private final byte[] data;

    public EmbeddedFont(String name, ImageFrame font, byte[] data) {
        this.name = name;
        this.font = font;
        this.data = data;
    }

    public String getName() {
        return name;
    }

    public ImageFrame getFont() {
        return font;
    }

    /**
     * Returns the array given to the constructor without copying it, so changes made through this
     * reference are visible to every holder.
     */
    public byte[] getData() {
        return data;
    }
}
