/*
 * Mutable record of layer data: a metadata buffer, counts, flags, blend, four offsets and a
 * length, plus Channel and Tile arrays that grow on demand through layerAt and groupAt. Each
 * accessor makes sure its array covers the requested index, creating fresh objects for new slots
 * and keeping the existing ones. Repeated calls with the same n therefore return the same
 * instance.
 */
package com.belvovio.metadata.internal.imaging.core.psd.internal.structures;

import com.belvovio.metadata.internal.imaging.core.psd.internal.buffers.OutputBuffer;
import java.util.Arrays;

public class LayerSet {
    private Channel[] layers;
    private Tile[] groups;
    private OutputBuffer meta;
    /**
     * channelCount and groupCount change only through their setters; layerAt and groupAt never
     * update them, so they need not match the array lengths.
     */
    private int channelCount;
    private int groupCount;
    private int flags;
    private int blend;
    private long offsetA;
    private long offsetB;
    private long offsetC;
    private long offsetD;
    private long length;

    public final OutputBuffer getMeta() {
        return meta;
    }

    public final void setMeta(OutputBuffer value) {
        meta = value;
    }

    public final int getChannelCount() {
        return channelCount;
    }

    public final void setChannelCount(int value) {
        channelCount = value;
    }

    public final int getGroupCount() {
        return groupCount;
    }

    public final void setGroupCount(int value) {
        groupCount = value;
    }

    public final int getFlags() {
        return flags;
    }

    public final void setFlags(int value) {
        flags = value;
    }

    public final int getBlend() {
        return blend;
    }

    public final void setBlend(int value) {
        blend = value;
    }

    public final long getOffsetA() {
        return offsetA;
    }

    public final void setOffsetA(long value) {
        offsetA = value;
    }

    public final long getOffsetB() {
        return offsetB;
    }

    public final void setOffsetB(long value) {
        offsetB = value;
    }

    public final long getOffsetC() {
        return offsetC;
    }

    public final void setOffsetC(long value) {
        offsetC = value;
    }

    public final long getOffsetD() {
        return offsetD;
    }

    public final void setOffsetD(long value) {
        offsetD = value;
    }

    public final long getLength() {
        return length;
    }

    public final void setLength(long value) {
        length = value;
    }

    /**
     * Grows the array on demand. A negative n ends in an exception, because no slot below zero is
     * ever created.
     */
    public final Channel layerAt(int n) {
        ensureLayers(n);
        return layers[n];
    }

    public final Tile groupAt(int n) {
        ensureGroups(n);
        return groups[n];
    }

    /**
     * Makes layers hold at least max + 1 entries and never shrinks it. Arrays.copyOf keeps the
     * existing references in place; with length 2 and max 4 the array becomes length 5, and only
     * slots 2 to 4 get new Channels.
     */
    private void ensureLayers(int max) {
        if (layers == null) {
            layers = new Channel[max + 1];
            for (int i = 0; i <= max; i++) {
                layers[i] = new Channel();
            }
        } else if (layers.length < max + 1) {
            int oldLength = layers.length;
            layers = Arrays.copyOf(layers, max + 1);
            for (int i = oldLength; i <= max; i++) {
                layers[i] = new Channel();
            }
        }
    }

    private void ensureGroups(int max) {
        if (groups == null) {
            groups = new Tile[max + 1];
            for (int i = 0; i <= max; i++) {
                groups[i] = new Tile();
            }
        } else if (groups.length < max + 1) {
            int oldLength = groups.length;
            groups = Arrays.copyOf(groups, max + 1);
            for (int i = oldLength; i <= max; i++) {
                groups[i] = new Tile();
            }
        }
    }
}
