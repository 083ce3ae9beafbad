/*
 * Holds the state of a max-flow graph in flat buffers indexed by position, with a plain get and
 * set pair for each buffer and no other logic. The tree, parent, distance, timestamp and mark
 * buffers have width entries, while the capacity and edge buffers have height * 2 entries. write
 * emits width, height and then each buffer as a count followed by its entries. read builds a graph
 * of the stored size, refills the buffers in that same order and throws if a stored count differs
 * from a new buffer's length. Disposal hands every buffer to BufferUtils.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.maxflow;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.buffers.BitStorage;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.buffers.CostArray;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.buffers.PixelBuffer;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.StringHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.io.BinaryReader;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.io.BinaryWriter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.common.BufferUtils;
import com.belvovio.metadata.internal.c.a.pd.internal.colors.DisposableBase;

/**
 * Represents a max-flow graph.
 */
public class SegmentationGraph extends DisposableBase {
    /**
     * Flag indicating the edge without parent.
     */
    public static final int NO_PARENT = -1;

    /**
     * The terminal source node index.
     */
    public static final int TERMINAL_SOURCE = -2;

    /**
     * The terminal sink node index.
     */
    public static final int TERMINAL_SINK = -3;

    /**
     * Graph width.
     */
    private final int width;

    /**
     * Graph height.
     */
    private final int height;

    /**
     * This buffer and the ones through sinkMarked are sized by width.
     */
    private final PixelBuffer sourceTree;

    private final PixelBuffer sinkTree;

    private final PixelBuffer parent;

    private final PixelBuffer distance;

    private final PixelBuffer timestamp;

    private final BitStorage inSourceTree;

    private final BitStorage sourceMarked;

    private final BitStorage sinkMarked;

    /**
     * This buffer, the three edge buffers below and sinkCapacity are sized by height * 2, not by
     * width.
     */
    private final CostArray sourceCapacity;

    private final PixelBuffer edgeParent;

    private final PixelBuffer edgeTarget;

    private final PixelBuffer edgeSource;

    private final CostArray sinkCapacity;

    /**
     * Allocates all buffers, then resets entries. Tree and parent links start at NO_PARENT,
     * distance and timestamp at 0, and the in-source-tree and source marks at false. Edge parents
     * start at NO_PARENT, edge endpoints at -1 and both capacities at 0. For width 4 and height 3,
     * the first group has 4 entries and the second 6.
     */
    public SegmentationGraph(int width, int height) {
        this.width = width;
        this.height = height;

        this.sourceTree = BufferUtils.createIntBuffer(width);
        this.sinkTree = BufferUtils.createIntBuffer(width);

        this.parent = BufferUtils.createIntBuffer(width);
        this.distance = BufferUtils.createIntBuffer(width);
        this.timestamp = BufferUtils.createIntBuffer(width);
        this.inSourceTree = BufferUtils.createBitBuffer(width);

        this.sourceMarked = BufferUtils.createBitBuffer(width);
        this.sinkMarked = BufferUtils.createBitBuffer(width);

        // halfWidth is height * 2, so a height of 0 gives empty edge and capacity buffers and the
        // second loop does nothing.
        int halfWidth = height * 2;
        this.sourceCapacity = BufferUtils.createFloatBuffer(halfWidth);
        this.edgeParent = BufferUtils.createIntBuffer(halfWidth);
        this.edgeTarget = BufferUtils.createIntBuffer(halfWidth);
        this.edgeSource = BufferUtils.createIntBuffer(halfWidth);
        this.sinkCapacity = BufferUtils.createFloatBuffer(halfWidth);

        for (int i = 0; i < width; i++) {
            this.sourceTree.set(i, NO_PARENT);
            this.sinkTree.set(i, NO_PARENT);
            this.parent.set(i, NO_PARENT);
            this.distance.set(i, 0);
            this.timestamp.set(i, 0);
            this.inSourceTree.set(i, false);
            this.sourceMarked.set(i, false);
        }

        for (int i = 0; i < halfWidth; i++) {
            this.edgeParent.set(i, NO_PARENT);
            this.edgeTarget.set(i, -1);
            this.edgeSource.set(i, -1);
            this.sourceCapacity.set(i, 0);
            this.sinkCapacity.set(i, 0);
        }
    }

    public final int getWidth() {
        return width;
    }

    public final int getHeight() {
        return height;
    }

    /**
     * The dimensions are read first because the constructor sizes every buffer from them. The
     * buffers must then appear in exactly the order write uses, or a count check throws or values
     * land in the wrong buffer.
     */
    public static SegmentationGraph read(BinaryReader reader) {
        int graphWidth = reader.readInt();
        int graphHeight = reader.readInt();

        SegmentationGraph graph = new SegmentationGraph(graphWidth, graphHeight);
        readIntBuffer(graph.sourceTree, reader);
        readIntBuffer(graph.sinkTree, reader);

        readIntBuffer(graph.parent, reader);
        readIntBuffer(graph.distance, reader);
        readIntBuffer(graph.timestamp, reader);
        readBoolBuffer(graph.inSourceTree, reader);

        readBoolBuffer(graph.sourceMarked, reader);
        readBoolBuffer(graph.sinkMarked, reader);

        readFloatBuffer(graph.sourceCapacity, reader);
        readIntBuffer(graph.edgeParent, reader);
        readIntBuffer(graph.edgeTarget, reader);
        readIntBuffer(graph.edgeSource, reader);
        readFloatBuffer(graph.sinkCapacity, reader);

        return graph;
    }

    /**
     * Buffers are written in the same order read expects them, each with its own length prefix, so
     * a graph read back has the same sizes and entries.
     */
    public final void write(BinaryWriter writer) {
        writer.writeInt(width);
        writer.writeInt(height);

        writeIntBuffer(sourceTree, writer);
        writeIntBuffer(sinkTree, writer);

        writeIntBuffer(parent, writer);
        writeIntBuffer(distance, writer);
        writeIntBuffer(timestamp, writer);
        writeBoolBuffer(inSourceTree, writer);
        writeBoolBuffer(sourceMarked, writer);
        writeBoolBuffer(sinkMarked, writer);
        writeFloatBuffer(sourceCapacity, writer);
        writeIntBuffer(edgeParent, writer);
        writeIntBuffer(edgeTarget, writer);
        writeIntBuffer(edgeSource, writer);
        writeFloatBuffer(sinkCapacity, writer);
    }

    /**
     * The accessors do no range check of their own, so index limits are whatever the underlying
     * buffer enforces.
     */
    public final float getSourceCapacity(int index) {
        return sourceCapacity.get(index);
    }

    public final void setSourceCapacity(int index, float value) {
        sourceCapacity.set(index, value);
    }

    public final float getSinkCapacity(int index) {
        return sinkCapacity.get(index);
    }

    public final void setSinkCapacity(int index, float value) {
        sinkCapacity.set(index, value);
    }

    public final int getSinkTree(int index) {
        return sinkTree.get(index);
    }

    public final void setSinkTree(int index, int value) {
        sinkTree.set(index, value);
    }

    public final int getEdgeSource(int index) {
        return edgeSource.get(index);
    }

    public final void setEdgeSource(int index, int value) {
        edgeSource.set(index, value);
    }

    public final int getParent(int index) {
        return parent.get(index);
    }

    public final void setParent(int index, int value) {
        parent.set(index, value);
    }

    public final int getEdgeTarget(int index) {
        return edgeTarget.get(index);
    }

    public final void setEdgeTarget(int pos, int value) {
        edgeTarget.set(pos, value);
    }

    public final int getSourceTree(int index) {
        return sourceTree.get(index);
    }

    public final void setSourceTree(int index, int value) {
        sourceTree.set(index, value);
    }

    public final int getEdgeParent(int index) {
        return edgeParent.get(index);
    }

    public final void setEdgeParent(int index, int value) {
        edgeParent.set(index, value);
    }

    public final boolean isInSourceTree(int index) {
        return inSourceTree.get(index);
    }

    public final void setInSourceTree(int index, boolean value) {
        inSourceTree.set(index, value);
    }

    public final int getDistance(int index) {
        return distance.get(index);
    }

    public final void setDistance(int index, int value) {
        distance.set(index, value);
    }

    public final int getTimestamp(int index) {
        return timestamp.get(index);
    }

    public final void setTimestamp(int index, int value) {
        timestamp.set(index, value);
    }

    public final boolean isSinkMarked(int index) {
        return sinkMarked.get(index);
    }

    public final void setSinkMarked(int index, boolean value) {
        sinkMarked.set(index, value);
    }

    public final boolean isSourceMarked(int index) {
        return sourceMarked.get(index);
    }

    public final void setSourceMarked(int index, boolean value) {
        sourceMarked.set(index, value);
    }

    /**
     * Every buffer is released before the base class cleanup runs.
     */
    @Override
    protected void releaseManagedResources() {
        BufferUtils.disposeBuffer(sourceTree);
        BufferUtils.disposeBuffer(sinkTree);
        BufferUtils.disposeBuffer(parent);
        BufferUtils.disposeBuffer(distance);
        BufferUtils.disposeBuffer(timestamp);
        BufferUtils.disposeBuffer(inSourceTree);
        BufferUtils.disposeBuffer(sourceMarked);
        BufferUtils.disposeBuffer(sinkMarked);
        BufferUtils.disposeBuffer(sourceCapacity);
        BufferUtils.disposeBuffer(edgeParent);
        BufferUtils.disposeBuffer(edgeTarget);
        BufferUtils.disposeBuffer(edgeSource);
        BufferUtils.disposeBuffer(sinkCapacity);

        super.releaseManagedResources();
    }

    /**
     * Reads a count, requires it to equal the buffer's length, then overwrites every entry in
     * index order. A mismatch throws before this buffer changes, though buffers read earlier in
     * the same read call are already filled.
     */
    private static void readIntBuffer(PixelBuffer buffer, BinaryReader reader) {
        int count = reader.readInt();
        if (count != buffer.length()) {
            throw new com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.Exception(StringHelper.format(
                    "An unexpected number of buffer elements were read. Expected: {0}, but was: {1}",
                    new Object[]{buffer.length(), count}));
        }

        for (int i = 0; i < count; i++) {
            buffer.set(i, reader.readInt());
        }
    }

    /**
     * Follows the same count rule as readIntBuffer, for float entries.
     */
    private static void readFloatBuffer(CostArray buffer, BinaryReader reader) {
        int count = reader.readInt();
        if (count != buffer.length()) {
            throw new com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.Exception(StringHelper.format(
                    "An unexpected number of buffer elements were read. Expected: {0}, but was: {1}",
                    new Object[]{buffer.length(), count}));
        }

        for (int i = 0; i < count; i++) {
            buffer.set(i, reader.readFloat());
        }
    }

    /**
     * Follows the same count rule, with one boolean read per entry.
     */
    private static void readBoolBuffer(BitStorage buffer, BinaryReader reader) {
        int count = reader.readInt();
        if (count != buffer.length()) {
            throw new com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.Exception(StringHelper.format(
                    "An unexpected number of buffer elements were read. Expected: {0}, but was: {1}",
                    new Object[]{buffer.length(), count}));
        }

        for (int i = 0; i < count; i++) {
            buffer.set(i, reader.readBoolean());
        }
    }

    /**
     * The count prefix lets readIntBuffer check the length, and the entries follow in index order.
     */
    private static void writeIntBuffer(PixelBuffer buffer, BinaryWriter writer) {
        int count = buffer.length();
        writer.writeInt(count);

        for (int i = 0; i < count; i++) {
            writer.writeInt(buffer.get(i));
        }
    }

    /**
     * Uses the same layout as writeIntBuffer, with float entries.
     */
    private static void writeFloatBuffer(CostArray buffer, BinaryWriter writer) {
        int count = buffer.length();
        writer.writeInt(count);

        for (int i = 0; i < count; i++) {
            writer.writeFloat(buffer.get(i));
        }
    }

    /**
     * Uses the same layout, with one boolean per entry rather than packed bits.
     */
    private static void writeBoolBuffer(BitStorage buffer, BinaryWriter writer) {
        int count = buffer.length();
        writer.writeInt(count);

        for (int i = 0; i < count; i++) {
            writer.writeBoolean(buffer.get(i));
        }
    }
}
