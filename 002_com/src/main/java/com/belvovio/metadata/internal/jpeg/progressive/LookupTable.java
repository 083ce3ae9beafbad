/*
 * Holds a size together with a byte table or a short table, and supports copying and value
 * equality. copyTo assigns the array references, so a copy shares its tables with the source, and
 * writing an entry through one is visible through the other.
 */
package com.belvovio.metadata.internal.jpeg.progressive;

import com.belvovio.metadata.internal.convert.ChartRendererBase;
import com.belvovio.metadata.internal.core.imaging.lib.ms.System.ObjectUtil;

public class LookupTable extends ChartRendererBase {
    private int size;
    private byte[] byteTable;
    private short[] shortTable;

    public final int getSize() {
        return this.size;
    }

    public final void setSize(int size) {
        this.size = size;
    }

    public final byte[] getByteTable() {
        return this.byteTable;
    }

    public final void setByteTable(byte[] byteTable) {
        this.byteTable = byteTable;
    }

    public final short[] getShortTable() {
        return this.shortTable;
    }

    public final void setShortTable(short[] shortTable) {
        this.shortTable = shortTable;
    }

    public void copyTo(LookupTable target) {
        LookupTable copy = target == null ? new LookupTable() : target;
        copy.size = this.size;
        copy.byteTable = this.byteTable;
        copy.shortTable = this.shortTable;
    }

    public LookupTable copy() {
        LookupTable copy = new LookupTable();
        this.copyTo(copy);
        return copy;
    }

    @Override
    public Object clone() {
        return this.copy();
    }

    /**
     * Two tables are equal when their sizes match and ObjectUtil.arrayEquals accepts both the byte
     * arrays and the short arrays.
     */
    private boolean contentEquals(LookupTable other) {
        return other.size == this.size && ObjectUtil.arrayEquals(other.byteTable, this.byteTable) && ObjectUtil.arrayEquals(other.shortTable, this.shortTable);
    }

    @Override
    public boolean equals(Object obj) {
        // Null, identity and type are checked before contents, so any object that is not a
        // LookupTable is unequal.
        if (ObjectUtil.referenceEquals(null, obj)) {
            return false;
        } else if (ObjectUtil.referenceEquals(this, obj)) {
            return true;
        } else {
            return !(obj instanceof LookupTable) ? false : this.contentEquals((LookupTable) obj);
        }
    }

    /**
     * Clone and clone both return copy(), giving a new instance that shares the arrays.
     */
    @Override
    public Object Clone() {
        return this.copy();
    }
}
