/*
 * Holds, on top of what Segment provides, an array of HuffmanTable objects, an array of JpegBlock
 * objects and a count. The accessors store and return the given references without copying or
 * checking them. Nothing here ties count to the length of either array.
 */
package com.belvovio.metadata.internal.c.a.b.internal.layout;

import com.belvovio.metadata.internal.shaded.graphics.core.internal.jpeg.HuffmanTable;
import com.belvovio.metadata.internal.shaded.graphics.core.internal.jpeg.JpegBlock;
import com.belvovio.metadata.internal.shaded.graphics.core.internal.format.Segment;

public class LayoutInfo extends Segment {
    private HuffmanTable[] primaryItems;
    private JpegBlock[] secondaryItems;
    private int count;

    public final HuffmanTable[] getPrimaryItems() {
        return this.primaryItems;
    }

    public final void setPrimaryItems(HuffmanTable[] value) {
        this.primaryItems = value;
    }

    public final JpegBlock[] getSecondaryItems() {
        return this.secondaryItems;
    }

    public final void setSecondaryItems(JpegBlock[] value) {
        this.secondaryItems = value;
    }

    public final int getCount() {
        return this.count;
    }

    public final void setCount(int value) {
        this.count = value;
    }

    public LayoutInfo() {
    }
}
