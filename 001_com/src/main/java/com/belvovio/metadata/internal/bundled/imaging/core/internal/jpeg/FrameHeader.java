/*
 * Models a JPEG frame header: the frame marker type, the sample precision, the dimensions, and
 * each component's sampling factors and quantization table id. readHeader parses the segment body
 * from a MarkerStream into a new instance. writeHeader writes the same fields back as a marker
 * segment through a ByteSource, in the same order. Neither method touches the public fields
 * (origin, subsampling, bitsPerSample, enabled, mode, flags), so they keep their defaults unless
 * callers change them.
 */
package com.belvovio.metadata.internal.bundled.imaging.core.internal.jpeg;

public class FrameHeader {
    public int xOrigin;
    public int yOrigin;
    public int xSubsampling = 1;
    public int ySubsampling = 1;
    public int bitsPerSample = 8;
    public boolean enabled = true;
    public int mode;
    public int flags;
    private int width;
    private int height;
    private int restartInterval;
    private int tileWidth;
    private int tileHeight;
    private FrameComponent[] components;

    public FrameHeader(byte frameType, FrameComponent[] components) {
        this.frameType = frameType;
        this.components = components;

    }


    /**
     * The frame type is the second byte of the marker, held as a signed byte; bitDepth stays 8
     * until readHeader or setBitDepth replaces it.
     */
    private byte frameType;
    private byte bitDepth = 8;

    public byte getBitDepth() {
        return bitDepth;
    }

    public void setBitDepth(byte bitDepth) {
        this.bitDepth = bitDepth;
    }

    public FrameComponent[] getComponents() {
        return components;
    }

    private void setComponents(FrameComponent[] components) {
        this.components = components;
    }

    /**
     * Gets type of this frame.
     */
    public byte getFrameType() {
        return frameType;
    }

    /**
     * Sets type of this frame.
     */
    public void setFrameType(byte frameType) {
        this.frameType = frameType;
    }

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    // frame types 0xC2, 0xC6, 0xCA and 0xCE
    public boolean isProgressive() {
        byte type = getFrameType();
        // Java bytes are signed, so the marker codes are compared as negative values: 0xC2 is 194,
        // and 194 - 256 gives -62; the other three are converted the same way.
        return (type == -62) || (type == -58) || (type == -54) || (type == -50);
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public int getRestartInterval() {
        return restartInterval;
    }

    public void setRestartInterval(int restartInterval) {
        this.restartInterval = restartInterval;
    }

    public int getTileWidth() {
        return tileWidth;
    }

    public void setTileWidth(int value) {
        tileWidth = value;
    }

    public int getTileHeight() {
        return tileHeight;
    }

    public void setTileHeight(int value) {
        tileHeight = value;
    }

    /**
     * Reads a frame header.
     */
    public static FrameHeader readHeader(MarkerStream source, byte frameType) {
        // Expects the stream to sit just past the marker, and skips the two-byte segment length,
        // which is the field writeHeader writes at that point.
        source.skip(2);
        byte bitDepth;
        int componentCount;
        int imageWidth;
        int imageHeight;

        // Each read fills slot 0 of a one-element array, which serves as the result holder; a
        // fresh array for each read keeps the fields from sharing a holder.
        int[] tempInt = new int[]{0};
        source.readByte(tempInt);
        bitDepth = (byte) tempInt[0];

        tempInt = new int[]{0};
        source.readWord(tempInt);
        imageHeight = tempInt[0];

        tempInt = new int[]{0};
        source.readWord(tempInt);
        imageWidth = tempInt[0];

        tempInt = new int[]{0};
        source.readByte(tempInt);
        componentCount = tempInt[0];

        // Each component takes three bytes, in this order: the id, the packed sampling factors and
        // the quantization table id.
        FrameComponent[] componentArray = new FrameComponent[componentCount];
        for (int i = 0; i < componentCount; i++) {
            FrameComponent item = new FrameComponent();
            byte value;

            tempInt = new int[]{0};
            source.readByte(tempInt);
            value = (byte) tempInt[0];

            item.setComponentId(value);

            tempInt = new int[]{0};
            source.readByte(tempInt);
            item.samplingFactors = (byte) tempInt[0];

            tempInt = new int[]{0};
            source.readByte(tempInt);
            item.setQuantizationTableId((byte) tempInt[0]);

            componentArray[i] = item;
        }

        FrameHeader frameInfo = new FrameHeader(frameType, componentArray);
        frameInfo.setBitDepth((byte) bitDepth);
        // The parsed width and height are stored as tile width and tile height, masked to 16 bits
        // so that a word read as negative becomes a value from 0 to 65535.
        frameInfo.setTileWidth((imageWidth & 0xffff));
        frameInfo.setTileHeight((imageHeight & 0xffff));
        frameInfo.setComponents(componentArray);

        return frameInfo;
    }

    /**
     * Writes the frame header marker segment.
     */
    static void writeHeader(ByteSource writer, FrameHeader header) {
        writer.writeByte((byte) 0xff);
        writer.writeByte(header.getFrameType());
        // The segment length counts itself and every byte after it: 2 for the length, 1 for
        // precision, 2 for height, 2 for width and 1 for the count, plus 3 per component. Three
        // components give 3*3+8 = 17.
        writer.writeWord((header.getComponents().length * 3 + 8) & 0xFFFF);
        writer.writeByte(header.bitDepth);
        writer.writeWord(header.getTileHeight());
        writer.writeWord(header.getTileWidth());
        writer.writeByte((byte) header.getComponents().length);
        for (FrameComponent c : header.getComponents()) {
            writer.writeByte(c.getComponentId());
            writer.writeByte(c.samplingFactors);
            writer.writeByte(c.getQuantizationTableId());
        }
    }
}
