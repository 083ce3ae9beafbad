/*
 * Holds the fields of a JPEG frame header segment and reads or writes them in byte order.
 * readHeader skips two bytes, then reads a precision byte, two 16-bit values, a component count
 * and three bytes per component. writeHeader emits a 0xFF mark, the colorMode byte, a length and
 * then the same fields. The first 16-bit value read is kept in channelCount and the second in
 * bottom, and writeHeader writes them in that same order, so a read followed by a write keeps them
 * in place. Neither method touches left, top or right.
 */
package com.belvovio.metadata.internal.c.a.psd.internal.jpeg4;

public class FrameHeader {

    private ColorComponent[] channels;
    private byte colorMode;
    /**
     * Defaults to 8 bits. readHeader overwrites it with the precision byte from the stream.
     */
    private byte depthBits = 8;
    private int left;
    private int top;
    private int right;
    private int bottom;
    private int channelCount;

    public byte getDepthBits() {
        return depthBits;
    }

    public void setDepthBits(byte depthBits) {
        this.depthBits = depthBits;
    }

    public ColorComponent[] getChannels() {
        return channels;
    }

    public byte getColorMode() {
        return colorMode;
    }

    public FrameHeader(byte colorMode, ColorComponent[] channels) {
        this.colorMode = colorMode;
        this.channels = channels;
    }

    public int getLeft() {
        return left;
    }

    public void setLeft(int left) {
        this.left = left;
    }

    public void setTop(int top) {
        this.top = top;
    }

    public int getTop() {
        return top;
    }

    public void setRight(int right) {
        this.right = right;
    }

    public int getRight() {
        return this.right;
    }

    public void setBottom(int bottom) {
        this.bottom = bottom;
    }

    public int getBottom() {
        return this.bottom;
    }

    public int getChannelCount() {
        return channelCount;
    }

    public void setChannelCount(int channelCount) {
        this.channelCount = channelCount;
    }

    public boolean isCmyk() {
        // True for four fixed colorMode values. colorMode is the byte written right after the 0xFF
        // mark, so the result depends on which marker the header came from.
        return colorMode == -62 || colorMode == -58 || colorMode == -54 || colorMode == -50;
    }

    public static FrameHeader readHeader(JpegStreamReader loading, byte colorMode) {
        int length;
        byte depthBits;
        int height;
        int width;
        ColorComponent[] components;
        // Skips the two bytes that sit where writeHeader puts the segment length.
        loading.skip(2);
        int tempIntLength = 0;
        int tempIntDepthBits = 0;
        int tempIntHeight = 0;
        int tempIntWidth = 0;
        int tempIntComponentCount = 0;
        int tempByteDepthBits = 0;

        // The reader returns each value through a one-element int array, and the value is copied
        // out right after its read.
        int[] refTempIntDepthBits = new int[]{tempIntDepthBits};
        loading.readByte(refTempIntDepthBits);
        depthBits = (byte) refTempIntDepthBits[0];

        int[] refTempIntHeight = new int[]{tempIntHeight};
        loading.readUInt16(refTempIntHeight);
        height = refTempIntHeight[0];

        int[] refTempIntWidth = new int[]{tempIntWidth};
        loading.readUInt16(refTempIntWidth);
        width = refTempIntWidth[0];

        int[] refTempIntComponentCount = new int[]{tempIntComponentCount};
        loading.readByte(refTempIntComponentCount);
        length = refTempIntComponentCount[0];

        // A count byte of 0 gives an empty array and no component reads.
        components = new ColorComponent[length];
        for (int i = 0; i < length; i++) {
            ColorComponent component = new ColorComponent();

            int[] refTempByteDepthBits;

            int[] refTempIntX1 = new int[1];
            refTempByteDepthBits = refTempIntX1;
            refTempIntX1[0] = tempByteDepthBits;
            loading.readByte(refTempIntX1);
            int x = refTempByteDepthBits[0];

            int[] refTempIntY1 = new int[1];
            refTempByteDepthBits = refTempIntY1;
            refTempIntY1[0] = tempByteDepthBits;
            loading.readByte(refTempIntY1);
            int y = refTempByteDepthBits[0];

            int[] refTempIntTableId1 = new int[1];
            refTempByteDepthBits = refTempIntTableId1;
            refTempIntTableId1[0] = tempByteDepthBits;
            loading.readByte(refTempIntTableId1);
            int tableId = refTempByteDepthBits[0];

            component.setId((byte) x);
            // The second byte of each component goes straight into the sampling field and is not
            // split into parts.
            component.sampling = (byte) y;
            component.setQuantTable((byte) tableId);
            components[i] = component;
        }

        FrameHeader content = new FrameHeader(colorMode, components);
        content.depthBits = depthBits;
        // The second 16-bit value is kept in bottom and the first in channelCount, which matches
        // the order writeHeader uses.
        content.bottom = width;
        content.channelCount = height;
        // Reassigns the same array the constructor already stored.
        content.channels = components;
        return content;
    }

    public static void writeHeader(ModuleMapper saving, FrameHeader content) {
        // Segment mark
        saving.writeByte((byte) 0xFF);
        saving.writeByte(content.getColorMode());
        // Length
        saving.writeInt(8 + 3 * content.getChannels().length);
        // Data precision
        saving.writeByte(content.depthBits);
        // Rows
        saving.writeInt(content.channelCount);
        // Columns
        saving.writeInt(content.bottom);
        // Color Components Count
        saving.writeByte((byte) content.getChannels().length);
        // Component Spec
        for (ColorComponent component : content.getChannels()) {
            saving.writeByte(component.getId());
            saving.writeByte(component.sampling);
            saving.writeByte(component.getQuantTable());
        }

    }
}
