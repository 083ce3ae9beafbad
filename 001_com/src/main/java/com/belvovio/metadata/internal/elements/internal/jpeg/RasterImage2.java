/*
 * Describes one JPEG frame header: marker, sample precision, height, width and per-component id,
 * sampling factors and table id. read parses those fields in stream order from a BitOrFunction,
 * and write emits them in the same order to a PointF2, so the two must stay in step. The public
 * scale, depth, interleave and scan fields are set up by the constructor or left at zero.
 */
package com.belvovio.metadata.internal.elements.internal.jpeg;

/**
 * Describes a raster image
 */
public class RasterImage2 {

    /**
     * Defaults to 8 bits per sample until read or setPrecision changes it.
     */
    private byte precision = 8; //1
    /**
     * Array of component definitions
     */
    private ComponentInfo[] components; //reference
    /**
     * Fixed at construction (there is no setter) and used by isProgressive and write.
     */
    private byte marker; //1
    private int length; //4

    private int headerBytes; //4
    private int extraBytes;  //4

    /**
     * Image width
     */
    private int width; //4
    /**
     * Image height
     */
    private int height; //4
    public int dataOffset; //4
    public int dataLength; //4
    public int horizontalScale;//4
    public int verticalScale;//4
    public int bitDepth; //4
    public boolean interleaved; //1
    public int scanStart; //4
    public int scanIndex; //4

    /**
     * Sets both scale factors to 1, bitDepth to 8 and interleaved to true; the other public fields
     * start at 0.
     */
    public RasterImage2(byte marker, ComponentInfo[] components) {
        this.horizontalScale = 1;
        this.verticalScale = 1;
        this.bitDepth = 8;
        this.interleaved = true;
        this.marker = marker;
        this.components = components;
    }

    /**
     * Describes the image color precision in bits per sample
     */
    public byte getPrecision() {
        return this.precision;
    }

    public void setPrecision(byte value) {
        this.precision = value;
    }

    /**
     * Array of component definitions
     */
    public ComponentInfo[] getComponents() {
        return this.components;
    }

    private void setComponents(ComponentInfo[] value) {
        this.components = value;
    }

    /**
     * Frame marker value
     */
    public byte getMarker() {
        return this.marker;
    }

    public int getLength() {
        return this.length;
    }

    public void setLength(int value) {
        this.length = value;
    }

    /**
     * True if the frame marker denotes a progressive frame.
     */
    public boolean isProgressive() {
        // The byte casts matter because marker is signed: (byte) 0xC2 is -62, and comparing with
        // the int 194 would never match. A baseline marker such as 0xC0 gives false.
        return this.marker == (byte) 0xC2 || this.marker == (byte) 0xC6 ||
                this.marker == (byte) 0xCA || this.marker == (byte) 0xCE;
    }

    public int getHeaderBytes() {
        return this.headerBytes;
    }

    public void setHeaderBytes(int value) {
        this.headerBytes = value;
    }

    public int getExtraBytes() {
        return this.extraBytes;
    }

    public void setExtraBytes(int value) {
        this.extraBytes = value;
    }

    /**
     * Image width
     */
    public int getWidth() {
        return this.width;
    }

    public void setWidth(int value) {
        this.width = value;
    }

    public int getHeight() {
        return this.height;
    }

    public void setHeight(int value) {
        this.height = value;
    }

    /**
     * Expects the reader to sit just past the two marker bytes, at the segment length. The length
     * is skipped, not checked, and the component count read from the data sizes the array.
     */
    public static RasterImage2 read(BitOrFunction reader, byte marker) {
        /** Read length  */
        reader.skip(2);

        int width, height, numComponents;

        /** Read precision */
        int[] buffer = new int[1];
        reader.readByte(buffer);
        int precision = buffer[0];

        /** Read dimensions  */
        reader.readShort(buffer);
        // Height comes before width in the header. readShort joins two bytes big-endian, so 0x01
        // 0x2C gives 300.
        height = buffer[0];
        reader.readShort(buffer);
        width = buffer[0];


        /** Read number of components */
        reader.readByte(buffer);
        numComponents = buffer[0];

        /** Read Component Info */
        ComponentInfo[] components = new ComponentInfo[numComponents];
        // Each component takes three bytes (id, sampling factors, table id), so three components
        // consume nine bytes.
        for (int i = 0; i < numComponents; i++) {
            ComponentInfo component = new ComponentInfo();
            int id, samplingFactors, tableId;

            reader.readByte(buffer);
            id = buffer[0];

            reader.readByte(buffer);
            samplingFactors = buffer[0];

            reader.readByte(buffer);
            tableId = buffer[0];

            component.setComponentId((byte) id);
            component.samplingFactors = (byte) samplingFactors;
            component.setTableIdValue((byte) tableId);
            components[i] = component;
        }

        RasterImage2 image = new RasterImage2(marker,components);
        image.setPrecision((byte)precision);
        image.setWidth(width & 0xffff);
        image.setHeight(height & 0xffff);
        image.setComponents(components);
        return image;
    }

    static void write(PointF2 s, RasterImage2 image) {
        s.writeByte((byte) 0xFF);
        s.writeByte(image.getMarker());
        // The length counts itself (2), precision (1), height and width (4) and the count byte
        // (1), which makes 8, plus 3 per component. For example, 3 components give 17.
        int len = 8 + 3 * image.getComponents().length;
        s.writeShort(len & 0xffff);
        s.writeByte(image.precision);
        // Height is written before width, mirroring the order read expects.
        s.writeShort(image.getHeight());
        s.writeShort(image.getWidth());
        s.writeByte((byte) image.getComponents().length);
        for (ComponentInfo c : image.getComponents()) {
            s.writeByte(c.getComponentId());
            s.writeByte(c.samplingFactors);
            s.writeByte(c.getTableIdValue());
        }
    }}
