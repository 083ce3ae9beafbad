/*
 * Models a JPEG start-of-frame header and converts it to and from the segment bytes.
 * readFrameHeader expects the reader to stand just after the marker; it skips the two-byte segment
 * length, then reads precision, height, width and a three-byte record per component.
 * writeFrameHeader emits the marker and the same fields in the same order, computing the length
 * itself. The marker byte is kept so the header can report whether it belongs to a progressive
 * frame.
 */
package com.belvovio.metadata.internal.jpeg3;

public class JpegFrameHeader {
    private JpegComponent[] components;
    private byte precision;

    private byte markerType;
    private int width;
    private int height;
    private int maxVerticalSampling;
    private int maxHorizontalSampling;
    private int lineStride;

    public JpegFrameHeader(byte markerType, JpegComponent[] components) {
        // Precision defaults to 8 bits; readFrameHeader overwrites it with the stored value.
        this.precision = 8;
        this.markerType = markerType;
        this.components = components;
    }

    public byte getPrecision() {
        return precision;
    }

    public void setPrecision(byte precision) {
        this.precision = precision;
    }

    public JpegComponent[] getComponents() {
        return components;
    }

    public byte getMarkerType() {
        return markerType;
    }

    public int getWidth() {
        return width;
    }

    public void setWidth(int value) {
        this.width = value;
    }

    public void setHeight(int value) {
        this.height = value;
    }

    public int getHeight() {
        return height;
    }

    public void setMaxHorizontalSampling(int value) {
        this.maxHorizontalSampling = value;
    }

    public void setMaxVerticalSampling(int value) {
        this.maxVerticalSampling = value;
    }

    public boolean isProgressive() {
        // Java bytes are signed, so these are the unsigned codes 0xC2, 0xC6, 0xCA and 0xCE, the
        // progressive start-of-frame markers of the JPEG standard.
        return this.markerType == -62 ||
                this.markerType == -58 ||
                this.markerType == -54 ||
                this.markerType == -50;
    }

    public void setLineStride(int value) {
        this.lineStride = value;
    }

    public int getMaxHorizontalSampling() {
        return this.maxHorizontalSampling;
    }

    public int getMaxVerticalSampling() {
        return this.maxVerticalSampling;
    }

    public int getLineStride() {
        return this.lineStride;
    }

    public static JpegFrameHeader readFrameHeader(Atan2Function atan2Function, byte marker) {
        // The caller has already consumed 0xFF and the marker and passes the marker in; the two
        // skipped bytes are the segment length, which is not checked against what follows.
        atan2Function.skip(2);

        final int DEFAULT_VAL = 0;

        // Each reader call returns its value through a one-element array, and a fresh array is
        // made before every read.
        int[] value;
        value = new int[1];
        value[DEFAULT_VAL] = 0;
        atan2Function.readByte(value);
        int precision = value[DEFAULT_VAL];

        int width = 0;
        int height = 0;

        value = new int[1];
        value[DEFAULT_VAL] = 0;
        atan2Function.readUInt16(value);
        // Height comes before width in the segment, matching the order writeFrameHeader uses.
        height = value[DEFAULT_VAL];

        value = new int[1];
        value[DEFAULT_VAL] = 0;
        atan2Function.readUInt16(value);
        width = value[DEFAULT_VAL];

        int length = 0;
        value = new int[1];
        value[DEFAULT_VAL] = 0;
        atan2Function.readByte(value);
        length = value[DEFAULT_VAL];

        // A count of zero gives an empty component array and the loop reads nothing more.
        JpegComponent[] components = new JpegComponent[length];
        int componentId = 0;
        int samplingFactors = 0;
        int quantTableId = 0;

        for (int i = 0; i < length; i++) {
            final JpegComponent component = new JpegComponent();
            value = new int[1];
            value[DEFAULT_VAL] = 0;
            atan2Function.readByte(value);
            componentId = value[DEFAULT_VAL];

            value = new int[1];
            value[DEFAULT_VAL] = 0;
            atan2Function.readByte(value);
            samplingFactors = value[DEFAULT_VAL];

            value = new int[1];
            value[DEFAULT_VAL] = 0;
            atan2Function.readByte(value);
            quantTableId = value[DEFAULT_VAL];

            component.setComponentId((byte) componentId);
            // The raw sampling byte is stored as-is without splitting it into nibbles, so writing
            // it back reproduces the same byte.
            component.samplingFactors = (byte) samplingFactors;
            component.setQuantTableId((byte) quantTableId);
            components[i] = component;
        }

        JpegFrameHeader result = new JpegFrameHeader(marker, components);
        result.precision = (byte) precision;
        result.width = width;
        result.height = height;
        result.components = components;
        return result;
    }

    public static void writeFrameHeader(JpegWriter writer, JpegFrameHeader header) {
        writer.writeByte((byte) 0xFF);
        writer.writeByte(header.markerType);
        // The length counts itself and everything after it: 2 length bytes, 1 precision byte, 2 +
        // 2 size bytes and 1 count byte make 8, plus 3 per component, so three components give 17.
        writer.writeShort((header.components.length * 3) + 8);
        writer.writeByte(header.precision);
        writer.writeShort(header.height);
        writer.writeShort(header.width);
        // The component count is written as a single byte, so more than 255 components would not
        // fit.
        writer.writeByte((byte) header.components.length);

        for (JpegComponent comp : header.components) {
            writer.writeByte(comp.getComponentId());
            writer.writeByte(comp.samplingFactors);
            writer.writeByte(comp.getQuantTableId());
        }
    }

}
