/*
 * Immutable holder pairing a name and an ImageFrameBounds value with a byte array; the array is
 * stored and returned as the same reference, so changes to its contents show through getData.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.brush;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.render3.ImageFrameBounds;

public class ResourceEntry {
    private final String name;
    private final ImageFrameBounds type;
    private final byte[] data;

    public ResourceEntry(String name, ImageFrameBounds type, byte[] data) {
        this.name = name;
        this.type = type;
        this.data = data;
    }

    public String getName() {
        return name;
    }

    public ImageFrameBounds getType() {
        return type;
    }

    public byte[] getData() {
        return data;
    }
}
