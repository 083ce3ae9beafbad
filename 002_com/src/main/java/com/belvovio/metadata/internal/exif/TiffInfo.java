/*
 * Carries the settings for one tiled image as a plain mutable bean: tile size, sample depth,
 * colour data, two working buffers, a writer, an XMP packet, a description and a byte-keyed map of
 * integer lists. Every getter returns its field as stored, and every setter replaces the field
 * with no validation. Fields keep Java defaults (0 or null) until a caller sets them. Objects are
 * held by reference, so a caller that passes one in shares it with this holder.
 */
package com.belvovio.metadata.internal.exif;

import com.belvovio.metadata.internal.imaging.core.engine.internal.collections.IntKeyMap;
import com.belvovio.metadata.internal.imaging.core.engine.internal.collections.PointList;
import com.belvovio.metadata.internal.imaging.drawing.core.internal.holder.ObjectHolder;
import com.belvovio.metadata.internal.c.a.b.internal.jpegls.ColorInfo;
import com.belvovio.metadata.internal.imaging.core.engine.internal.jpegls.Component;
import com.belvovio.metadata.internal.tiff.TiffImageWriter;
import com.belvovio.metadata.internal.xmp.XmpPacket;

public class TiffInfo {
    /**
     * Left at 0 until setTileWidth is called; no range is enforced here, so callers that divide by
     * it must set it first.
     */
    private int tileWidth;

    public final int getTileWidth() {
        return tileWidth;
    }

    public final void setTileWidth(int value) {
        tileWidth = value;
    }

    /**
     * Like tileWidth, starts at 0 and accepts any int.
     */
    private int tileHeight;

    public final int getTileHeight() {
        return tileHeight;
    }

    public final void setTileHeight(int value) {
        tileHeight = value;
    }

    private int bitsPerSample;

    public final int getBitsPerSample() {
        return bitsPerSample;
    }

    public final void setBitsPerSample(int value) {
        bitsPerSample = value;
    }

    /**
     * Held by reference, so changes made through the returned Component are seen by every user of
     * this holder.
     */
    private Component colorModel;

    public final Component getColorModel() {
        return colorModel;
    }

    public final void setColorModel(Component value) {
        colorModel = value;
    }

    /**
     * The primary and secondary buffers are independent fields; setting one never touches the
     * other.
     */
    private ObjectHolder primaryBuffer;

    public final ObjectHolder getPrimaryBuffer() {
        return primaryBuffer;
    }

    public final void setPrimaryBuffer(ObjectHolder value) {
        primaryBuffer = value;
    }

    private ObjectHolder secondaryBuffer;

    public final ObjectHolder getSecondaryBuffer() {
        return secondaryBuffer;
    }

    public final void setSecondaryBuffer(ObjectHolder value) {
        secondaryBuffer = value;
    }

    private ColorInfo lookupTable;

    public final ColorInfo getLookupTable() {
        return lookupTable;
    }

    public final void setLookupTable(ColorInfo value) {
        lookupTable = value;
    }

    private TiffImageWriter compression;

    public final TiffImageWriter getCompression() {
        return compression;
    }

    public final void setCompression(TiffImageWriter value) {
        compression = value;
    }

    private XmpPacket predictor;

    public final XmpPacket getPredictor() {
        return predictor;
    }

    public final void setPredictor(XmpPacket value) {
        predictor = value;
    }

    private String description;

    public final String getDescription() {
        return description;
    }

    public final void setDescription(String value) {
        description = value;
    }

    /**
     * Maps Byte keys to PointList<Integer> values; the setter stores the caller's map itself, so
     * later changes to that map show through getMetadataMap.
     */
    private IntKeyMap<Byte, PointList<Integer>> metadataMap;

    public final IntKeyMap<Byte, PointList<Integer>> getMetadataMap() {
        return metadataMap;
    }

    public final void setMetadataMap(IntKeyMap<Byte, PointList<Integer>> value) {
        metadataMap = value;
    }
}
