/*
 * A mutable holder, derived from ObjectBase, for an array of HuffmanTable objects, an array of
 * QuantTable objects, a row count and an enabled flag. Each setter stores the value as given and
 * each getter returns it, with no checks or copies.
 */
package com.belvovio.metadata.internal.streams2.internal.strips;

import com.belvovio.metadata.internal.streams2.ObjectBase;
import com.belvovio.metadata.internal.streams2.internal.jpeg.HuffmanTable;
import com.belvovio.metadata.internal.streams2.internal.jpeg.QuantTable;

public class StripLayout extends ObjectBase {
    private HuffmanTable[] strips;
    private QuantTable[] stripCounts;
    private int rowCount;
    private boolean enabled;

    public HuffmanTable[] getStrips() {
        return strips;
    }

    public void setStrips(HuffmanTable[] value) {
        strips = value;
    }

    public QuantTable[] getStripCounts() {
        return stripCounts;
    }

    public void setStripCounts(QuantTable[] value) {
        stripCounts = value;
    }

    public int getRowCount() {
        return rowCount;
    }

    public void setRowCount(int value) {
        rowCount = value;
    }

    /**
     * Declared final, so subclasses can override setEnabled but not this getter.
     */
    public final boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean value) {
        enabled = value;
    }
}
