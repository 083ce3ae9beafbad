/*
 * Models a JPEG frame (SOF) segment: the marker type byte, the sample precision, two 16-bit header
 * words, and one FrameComponent per component holding an id, a packed sampling byte and a
 * quantization selector. The static read parses the segment body from a JpegScanReader, and write
 * emits the whole segment, marker included, through a BigEndianWriter. read stores the first
 * header word in quantTableId and the second in verticalSampling, and write emits those two fields
 * in the same order, so the words survive a read followed by a write unchanged. Neither read nor
 * write touches the public fields or width, height and horizontalSampling.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.jpeg2;

public class JpegFrameHeader {

    public int startX;
    public int startY;
    public int horizontalScale = 1;
    public int verticalScale = 1;
    public int bitsPerSample = 8;
    public boolean extended = true;
    public int sampleMode;
    public int predictor;
    private FrameComponent[] components;
    private byte precision = 8;

    private byte frameType;
    private int width;
    private int height;
    private int horizontalSampling;
    private int verticalSampling;
    private int quantTableId;

    public JpegFrameHeader(byte frameType, FrameComponent[] components) {
        this.frameType = frameType;
        this.components = components;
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

    private void setComponents(FrameComponent[] components) {
        this.components = components;
    }

    public byte getFrameType() {
        return frameType;
    }

    public void setFrameType(byte frameType) {
        this.frameType = frameType;
    }

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public int getHorizontalSampling() {
        return horizontalSampling;
    }

    public void setHorizontalSampling(int horizontalSampling) {
        this.horizontalSampling = horizontalSampling;
    }

    public int getVerticalSampling() {
        return verticalSampling;
    }

    public void setVerticalSampling(int verticalSampling) {
        this.verticalSampling = verticalSampling;
    }

    public int getQuantTableId() {
        return quantTableId;
    }

    public void setQuantTableId(int quantTableId) {
        this.quantTableId = quantTableId;
    }

    public boolean isProgressive() {
        // True only for the progressive frame markers SOF2, SOF6, SOF10 and SOF14; any other type
        // byte, including the baseline 0xC0, gives false.
        return frameType == (byte) 0xC2 || frameType == (byte) 0xC6 || frameType == (byte) 0xCA || frameType == (byte) 0xCE;
    }

    public static JpegFrameHeader read(JpegScanReader reader, byte frameType) {
        // Skips the 2-byte segment length; the component count read below decides how many bytes
        // are consumed, and the length is not checked against it.
        reader.skipData(2);

        // Each read fills element 0 of a one-element array that serves as an out parameter.
        int[] ref1 = new int[] {0};
        reader.readByte(ref1);
        int tempbyte = ref1[0];
        int tempword1 = 0;
        int tempword2 = 0;
        int[] ref2 = new int[] {0};
        reader.readWord(ref2);
        int tempword3 = ref2[0];
        int[] ref3 = new int[] {0};
        reader.readWord(ref3);
        int tempword4 = ref3[0];
        int[] ref4 = new int[] {0};
        reader.readByte(ref4);
        int tempbyte2 = ref4[0];
        // A count byte of 0 yields an empty component array; otherwise each component takes
        // exactly three bytes, in the order id, sampling byte, quantization selector.
        FrameComponent[] components = new FrameComponent[tempbyte2];
        for (int i = 0; i < tempbyte2; i++) {
            FrameComponent component = new FrameComponent();
            int tempbyte3 = 0;
            int tempbyte4 = 0;
            int tempbyte5 = 0;
            int[] ref5 = new int[] {0};
            reader.readByte(ref5);
            tempbyte3 = ref5[0];
            int[] ref6 = new int[] {0};
            reader.readByte(ref6);
            tempbyte4 = ref6[0];
            int[] ref7 = new int[] {0};
            reader.readByte(ref7);
            tempbyte5 = ref7[0];
            component.setComponentId((byte) tempbyte3);
            component.samplingFactor = (byte) tempbyte4;
            component.setQuantSelector((byte) tempbyte5);
            components[i] = component;
        }
        JpegFrameHeader header = new JpegFrameHeader(frameType, components);
        header.setPrecision((byte) tempbyte);
        // Masking with 0xFFFF keeps both words as unsigned values from 0 to 65535.
        header.setVerticalSampling(tempword4 & 0xFFFF);
        header.setQuantTableId(tempword3 & 0xFFFF);
        header.setComponents(components);
        return header;
    }

    static void write(BigEndianWriter writer, JpegFrameHeader frameHeader) {
        writer.writeByte((byte) 0xFF);
        writer.writeByte((byte) frameHeader.getFrameType());
        // The length counts itself plus the fixed fields (2 length bytes, 1 precision byte, two
        // 2-byte words and 1 count byte, which makes 8) plus 3 bytes per component; three
        // components give 8 + 9 = 17.
        writer.writeShort((8 + frameHeader.getComponents().length * 3) & 0xFFFF);
        writer.writeByte(frameHeader.precision);
        writer.writeShort(frameHeader.getQuantTableId());
        writer.writeShort(frameHeader.getVerticalSampling());
        writer.writeByte((byte) frameHeader.getComponents().length);
        for (FrameComponent component : frameHeader.getComponents()) {
            writer.writeByte((byte) component.getComponentId());
            writer.writeByte((byte) component.samplingFactor);
            writer.writeByte((byte) component.getQuantSelector());
        }

    }
}
