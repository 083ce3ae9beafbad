/*
 * Models a JPEG start-of-frame header. read parses the segment body after the caller has consumed
 * the marker, while write emits the full segment, marker included. Both use the same field order:
 * precision, a 16-bit value kept as imageWidth, another kept as imageHeight, the component count,
 * then three bytes per component. A header therefore round-trips through write and read with those
 * fields in the same slots. The flags and offsets are plain properties that neither read nor write
 * touches.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.jpeg;

public class FrameHeader {
    /**
     * Defaults to 8 for headers built by the constructor; read overwrites it with the byte from
     * the stream.
     */
    private byte precision = 0x8;
    private FrameComponent[] components;
    private byte markerType;
    private int flags;
    private int offsetX;
    private int offsetY;
    private int imageHeight;
    private int imageWidth;

    public FrameHeader(byte markerType, FrameComponent[] frameComponents) {
        this.markerType = markerType;
        this.components = frameComponents;
    }

    public byte getPrecision() {
        return precision;
    }

    public void setPrecision(byte precision) {
        this.precision = precision;
    }

    public FrameComponent[] getComponents() {
        return components;
    }

    public void setComponents(FrameComponent[] components) {
        this.components = components;
    }

    public byte getMarkerType() {
        return markerType;
    }

    public void setMarkerType(byte markerType) {
        this.markerType = markerType;
    }

    public int getFlags() {
        return flags;
    }

    public void setFlags(int flags) {
        this.flags = flags;
    }

    /**
     * True only for marker bytes 0xC2, 0xC6, 0xCA and 0xCE, the four progressive frame types of
     * the JPEG standard; every other marker gives false.
     */
    public boolean isSofMarker() {
        // SOF2, SOF6, SOF10 and SOF14 as signed bytes
        return markerType == -62
                || markerType == -58
                || markerType == -54
                || markerType == -50;
    }

    public int getOffsetX() {
        return offsetX;
    }

    public void setOffsetX(int value) {
        offsetX = value;
    }

    public int getOffsetY() {
        return offsetY;
    }

    public void setOffsetY(int value) {
        offsetY = value;
    }

    public int getImageHeight() {
        return imageHeight;
    }

    public void setImageHeight(int value) {
        imageHeight = value;
    }

    public int getImageWidth() {
        return imageWidth;
    }

    public void setImageWidth(int value) {
        imageWidth = value;
    }

    /**
     * Expects the stream positioned just after the marker bytes. The marker value arrives as a
     * parameter and is stored unchanged.
     */
    public static FrameHeader read(JpegInputStream reader, byte marker) {
        FrameHeader instance;
        // Skips the 2-byte segment length without checking it against the component count.
        reader.skip(2);
        int c = 0;
        int i = 0;

        // Each read uses a one-element int array as an out parameter and takes the value from
        // index 0.
        int[] b = {0};

        reader.readByte(b);
        int prec = b[0];

        int height = 0;
        int width = 0;

        int[] w = {0};

        // The first 16-bit value is kept as width and the second as height; write emits them in
        // the same order.
        reader.readUInt16(w);
        width = w[0];

        int[] h = {0};

        reader.readUInt16(h);
        height = h[0];

        int[] comps = {0};

        reader.readByte(comps);
        int components = comps[0];

        FrameComponent[] frameComponents = new FrameComponent[components];

        // The three bytes per component go, in order, to scanIndex, tableSelectors and
        // colorComponentType, each narrowed to a byte.
        for (i = 0; i < components; ++i) {
            FrameComponent component = new FrameComponent();

            int id = 0;
            int samplingFactors = 0;
            int tableIndex = 0;
            int[] t = {0};

            reader.readByte(t);
            id = t[0];

            int[] s = {0};

            reader.readByte(s);
            samplingFactors = s[0];

            int[] x = {0};

            reader.readByte(x);
            tableIndex = x[0];

            component.setScanIndex((byte) id);
            component.tableSelectors = (byte) samplingFactors;
            component.setColorComponentType((byte) tableIndex);
            frameComponents[i] = component;
        }

        instance = new FrameHeader(marker, frameComponents);
        instance.precision = (byte) prec;
        instance.imageHeight = height;
        instance.imageWidth = width;
        instance.components = frameComponents;
        return instance;
    }

    public static void write(JpegOutputStream writer, FrameHeader obj) {
        // marker prefix 0xFF
        writer.writeByte((byte) -1);
        writer.writeByte(obj.markerType);
        // Segment length is 8 fixed bytes plus 3 per component; three components give 8 + 9 = 17.
        writer.writeUInt16(8 + 3 * obj.getComponents().length);
        writer.writeByte(obj.precision);
        writer.writeUInt16(obj.imageWidth);
        writer.writeUInt16(obj.imageHeight);
        // The component count is stored in a single byte.
        writer.writeByte((byte) obj.getComponents().length);
        for (FrameComponent component : obj.getComponents()) {
            writer.writeByte(component.getScanIndex());
            writer.writeByte(component.tableSelectors);
            writer.writeByte(component.getColorComponentType());
        }
    }
}
