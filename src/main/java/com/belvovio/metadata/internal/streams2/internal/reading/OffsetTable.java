package com.belvovio.metadata.internal.streams2.internal.reading;

/**
 * @hidden
 */
public class OffsetTable {
    private final int[] offsets;

    /**
     * Initializes a new instance of the OffsetTable class.
     *
     * @param total     Total bytes count.
     * @param count     Count of linear offsets.
     * @param byteCount Byte count which can be read as linear offset.
     */
    public OffsetTable(int total, int count, int byteCount) {
        // There are count + 1 boundaries. Entry 0 is 0, entry i is i * byteCount, and the last
        // entry is replaced by total. For example, total=10, count=3 and byteCount=4 give 0, 4, 8,
        // 10.
        offsets = new int[count + 1];
        for (int i = 0; i < count; i++) {
            offsets[i + 1] = offsets[i] + byteCount;
        }

        // Setting the last entry to total lets the final chunk be shorter than byteCount. If total
        // is less than count * byteCount, the table is no longer ascending.
        offsets[offsets.length - 1] = total;
    }

    /**
     * Get count of offsets.
     *
     * @return the count of offsets
     */
    public int size() {
        return offsets.length;
    }

    /**
     * Returns linear offset which corresponds specific index.
     *
     * @param index Specific index.
     * @return Linear offset.
     */
    public int getOffset(int index) {
        return offsets[index];
    }

    /**
     * Finds an index by offset. If offsets can not match exactly to specific index, the nearest bottom bound will
     * be returned.
     *
     * @param offset Specific offset.
     * @return Index corresponding to specific offset.
     */
    public int findIndex(int offset) {
        // This is a binary search over the ascending boundaries. It returns the last index whose
        // offset is less than or equal to offset. With 0, 4, 8, 10, offset 5 gives 1 and offset 8
        // gives 2.
        int r = offsets.length;
        int l = 0;
        while ((r - l) > 1) {
            int m = (r + l) >> 1;
            if (offset == offsets[m]) {
                l = m;
                break;
            }

            if (offset < offsets[m]) {
                r = m;
            } else {
                l = m;
            }
        }

        // An offset below offsets[0] still returns 0. An offset at or past total returns the last
        // index.
        return l;
    }
}
