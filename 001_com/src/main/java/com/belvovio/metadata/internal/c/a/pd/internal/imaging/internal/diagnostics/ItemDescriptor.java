/*
 * Bundles the position, size, name, callback, index and label of one item; the class has no
 * setters, so these are fixed once it is constructed.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.diagnostics;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.PixelBuffer;

public class ItemDescriptor {
    /**
     * These zero buffers are always replaced, because the only constructor assigns both fields.
     */
    private PixelBuffer position = new PixelBuffer(0L);
    private PixelBuffer size = new PixelBuffer(0L);
    private String name;
    private DxfTableCollection callback;
    private int index;
    private String label;

    /**
     * Values are stored as given, with no null check.
     */
    public ItemDescriptor(PixelBuffer position, PixelBuffer size, String name, DxfTableCollection callback, int index, String label) {
        this.position = position;
        this.size = size;
        this.name = name;
        this.callback = callback;
        this.index = index;
        this.label = label;
    }

    public PixelBuffer getPosition() {
        return position;
    }

    public PixelBuffer getSize() {
        return size;
    }

    public String getName() {
        return name;
    }

    public DxfTableCollection getCallback() {
        return callback;
    }

    public int getIndex() {
        return index;
    }

    public String getLabel() {
        return label;
    }

    @Override
    public String toString() {
        return getLabel();
    }
}
