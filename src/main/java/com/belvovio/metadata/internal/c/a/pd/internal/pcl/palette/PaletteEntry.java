/*
 * Value object for one palette record: an index, a count and an optional raw byte array. The
 * constructors and setData keep the caller's array itself, while clone copies it. equals and
 * hashCode both use all three fields and compare data by content, so entries holding equal bytes
 * in separate arrays match. RenderSettings compares and hashes its palette through Arrays.equals
 * and Arrays.hashCode, which call these methods.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.pcl.palette;

import java.util.Arrays;

public class PaletteEntry {
    private int index;
    private int count;
    private byte[] data;


    public PaletteEntry() {
    }

    public PaletteEntry(int index, int count) {
        this.index = index;
        this.count = count;
    }

    public PaletteEntry(int index, int count, byte[] data) {
        this.index = index;
        this.count = count;
        this.data = data;
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public byte[] getData() {
        return data;
    }

    public void setData(byte[] data) {
        this.data = data;
    }

    @Override
    public Object clone() {
        PaletteEntry entry = new PaletteEntry();
        entry.index = index;
        entry.count = count;
        // A null data stays null in the copy. Otherwise the copy gets its own array, so edits do
        // not pass between entries.
        if (data != null) {
            entry.data = Arrays.copyOf(data, data.length);
        }
        return entry;
    }

    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        result = prime * result + Arrays.hashCode(data);
        result = prime * result + count;
        result = prime * result + index;
        return result;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (obj == null)
            return false;
        if (getClass() != obj.getClass())
            return false;
        PaletteEntry other = (PaletteEntry) obj;
        // Arrays.equals treats two null arrays as equal, and Arrays.hashCode returns 0 for null,
        // which keeps the two methods consistent.
        if (!Arrays.equals(data, other.data))
            return false;
        if (count != other.count)
            return false;
        if (index != other.index)
            return false;
        return true;
    }
}
