package com.belvovio.metadata.internal.c.a.psd.internal.segments;

/**
 *  Partitions a range of offsets into fixed-size segments. Used internally to map an offset
 *  to the segment containing it.
 */
public class OffsetTable {
    private final int[] offsets;


    /**
     * Builds segmentCount+1 boundaries spaced segmentSize apart, then forces the last to
     * totalCount. For example, totalCount 10, segmentCount 3 and segmentSize 4 give 0,4,8,10.
     */
    public OffsetTable(int totalCount, int segmentCount, int segmentSize) {
        offsets = new int[segmentCount+1];
        for (int i=0; i<segmentCount; i++) offsets[i+1] = offsets[i]+segmentSize;
        offsets[offsets.length-1] = totalCount;
    }


    public int count() { return offsets.length; }
    public int offsetAt(int index) { return offsets[index]; }


    /// <summary>
    /// Calculates and returns index of the segment which contains given offset.
    /// </summary>
    /// <param name="offset">Offset for search.</param>
    /// <returns>Index of the found segment.</returns>
    public int findSegment(int offset) {
        // Binary search over boundaries. An offset equal to a boundary maps to the segment
        // starting there, and offsets past the last boundary map to the last index.
        int start = 0, end = offsets.length;
        while (end - start > 1) {
            int p = (end+start) / 2;
            if (offset == offsets[p]) { start = p; break;}
            else if (offset < offsets[p]) end = p;
            else start = p;
        }
        return start;
    }

}
