/*
 * Holds a region's bounding rectangle and the rectangles that make it up, parsed either from a
 * MetafileReader using a 16-bit scan layout or from a RecordReader as a 32-bit rectangle list.
 * Each read clears the list first, so reading again replaces the previous contents. The handle is
 * set only through setHandle.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.metafile;

import com.belvovio.metadata.internal.c.a.pd.internal.drawing2.RectangleF2;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Collections.Generic.List;

public class RegionObject implements MetafileRecord {

    private int handle;
    private RectangleF2 bounds = RectangleF2.EMPTY.copy();
    private List<RectangleF2> regions = new List<RectangleF2>();

    public RegionObject() {
    }

    public void read(MetafileReader reader) {
        reader.readInt16();
        reader.readInt16();
        reader.readInt32();
        reader.readInt16();

        // The scan count is signed, so a negative value reads no scans.
        short regionSize = reader.readInt16();
        reader.readInt16();

        // bounding rectangle
        RectangleF2 r = reader.readRectangleReversed();
        r.copyTo(bounds);
        regions.clear();

        // scans
        for (int i = 0; i < regionSize; i++) {
            // Each scan holds a word count, top, bottom, count/2 left-right pairs and a trailing
            // word. For example, count 4, top 10 and bottom 20 with pairs (0,5) and (8,12) adds
            // (0,10,5,10) and (8,10,4,10).
            int scanCount = reader.readUInt16() & 0xffff;
            int top = reader.readUInt16() & 0xffff;
            int bottom = reader.readUInt16() & 0xffff;
            for (int j = 0; j < scanCount / 2; j++) {
                int left = reader.readUInt16() & 0xffff;
                int right = reader.readUInt16() & 0xffff;
                // convert reported coordinates to the drawing rectangle
                RectangleF2 rect = new RectangleF2(left, top, right - left, bottom - top);
                regions.addItem(rect);
            }

            reader.readUInt16();
        }
    }

    public void read(RecordReader reader) {
        reader.readInt32();

        reader.readInt32();

        // The number of rectangles that follow the bounds.
        int scanCount = reader.readInt32();
        reader.readInt32();

        // bounding rectangle
        RectangleF2 r = reader.readRect();
        r.copyTo(bounds);
        regions.clear();

        // scans
        for (int i = 0; i < scanCount; i++) {
            RectangleF2 rect = reader.readRect();
            regions.addItem(rect.copy());
        }
    }

    public int getRecordSize() {
        return 4;
    }

    public int getHandle() {
        return handle;
    }

    public void setHandle(int value) {
        handle = value;
    }

    RectangleF2 getBounds() {
        return bounds;
    }

    /**
     * Overwrites bounds with the values in by; the regions list is left unchanged.
     */
    public void translate(RectangleF2 by) {
        by.copyTo(bounds);
    }

    /**
     * Returns the field itself, which the player reads to build the clip.
     */
    List<RectangleF2> getRegions() {
        return regions;
    }

}
