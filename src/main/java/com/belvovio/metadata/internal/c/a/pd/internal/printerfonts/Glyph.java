/*
 * Glyph record built on GlyphData, holding width, data offset, bearings, length, a flags byte, a
 * visibility switch and an optional map of byte segments keyed by address. isValid compares the
 * inherited extent with width. The segment map is created only on the first addSegment call.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.printerfonts;

import java.util.HashMap;
import java.util.Map;

public class Glyph extends GlyphData {

    private short width;
    private int dataOffset;
    private short leftBearing;
    private short topBearing;
    private int length;
    private byte flags;
    private boolean visible;
    /**
     * Stays null until addSegment runs, so getSegments returns null for a glyph that has no
     * segments.
     */
    private Map<Integer, byte[]> segments;

    public Glyph(GlyphFormat format) {
        super(format);
    }

    @Override
    public boolean isValid() {
        // valid when the extent matches the width
        if (extent == width) {
            return true;
        }

        return false;
    }

    public short getWidth() {
        return width;
    }

    public void setWidth(short width) {
        this.width = width;
    }

    public int getDataOffset() {
        return dataOffset;
    }

    public void setDataOffset(int dataOffset) {
        this.dataOffset = dataOffset;
    }

    public short getLeftBearing() {
        return leftBearing;
    }

    public void setLeftBearing(short leftBearing) {
        this.leftBearing = leftBearing;
    }

    public short getTopBearing() {
        return topBearing;
    }

    public void setTopBearing(short topBearing) {
        this.topBearing = topBearing;
    }

    public int getLength() {
        return length;
    }

    public void setLength(int length) {
        this.length = length;
    }

    public byte getFlags() {
        return flags;
    }

    public void setFlags(byte flags) {
        this.flags = flags;
    }

    public boolean isVisible() {
        return visible;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    public Map<Integer, byte[]> getSegments() {
        return segments;
    }

    public void addSegment(int address, byte[] segment) {
        if (segments == null) {
            segments = new HashMap<Integer, byte[]>();
        }
        // Adding the same address twice replaces the earlier array. Arrays are stored by
        // reference, not copied.
        segments.put(address, segment);
    }
}
