/*
 * Models a JPEG start-of-frame segment: the marker code, the sample precision, two 16-bit
 * dimensions, and one ChannelInfo per component holding its id, sampling byte and quantization
 * table id. read parses the segment body from a BitReader positioned at its length field. write
 * emits the marker, a recomputed length, and the fields in the same order that read consumed them.
 * A set of public fields sits alongside, with their defaults set in the constructor.
 */
package com.belvovio.metadata.internal.thirdparty.graphics.imaging.internal.jpeg;

public class JpegFrameHeader {
    private byte precision;

    public byte getPrecision() {
        return precision;
    }

    public void setPrecision(byte value) {
        precision = value;
    }

    private ChannelInfo[] components;

    public ChannelInfo[] getComponents() {
        return components;
    }

    private void setComponents(ChannelInfo[] value) {
        components = value;
    }

    public int index;

    public int id;

    public int hSampling;

    public int vSampling;

    public int bitDepth;

    public boolean ready;

    public int minX;

    public int minY;

    /**
     * It has no setter, so the constructor fixes it, and isProgressive depends on it.
     */
    private byte markerCode;

    public byte getMarkerCode() {
        return markerCode;
    }

    private int imageWidth;

    public int getImageWidth() {
        return imageWidth;
    }

    public void setImageWidth(int value) {
        imageWidth = value;
    }

    private int imageHeight;

    public int getImageHeight() {
        return imageHeight;
    }

    public void setImageHeight(int value) {
        imageHeight = value;
    }

    private int samplesPerLine;

    public int getSamplesPerLine() {
        return samplesPerLine;
    }

    public void setSamplesPerLine(int value) {
        samplesPerLine = value;
    }

    private int linesCount;

    public int getLinesCount() {
        return linesCount;
    }

    public void setLinesCount(int value) {
        linesCount = value;
    }

    // SOF2, SOF6, SOF10 and SOF14 markers
    public boolean isProgressive() {
        // The constants are cast to byte because markerCode is signed: 0xc2 as an int is 194 while
        // the stored byte is -62, so an uncast comparison would never match.
        return markerCode == (byte) 0xc2 || markerCode == (byte) 0xc6 || markerCode == (byte) 0xca || markerCode == (byte) 0xce;
    }

    private int restartInterval;

    public int getRestartInterval() {
        return restartInterval;
    }

    public void setRestartInterval(int value) {
        restartInterval = value;
    }

    public JpegFrameHeader(byte markerCode, ChannelInfo[] components) {
        // hSampling and vSampling start at 1, bitDepth and precision at 8, and ready at true; minX
        // and minY stay at 0.
        hSampling = 1;
        vSampling = 1;
        bitDepth = 8;
        ready = true;
        precision = 8;
        this.markerCode = markerCode;
        this.components = components;
    }

    public static JpegFrameHeader read(BitReader reader, byte markerType) {
        JpegFrameHeader result;
        ChannelInfo channel;
        int componentCount;
        int height;
        int width;
        int id;
        int sample;
        int table;
        int precision;

        int[] _precision = new int[]{0};
        int[] _height = new int[]{0};
        int[] _width = new int[]{0};
        int[] _componentCount = new int[]{0};
        // Skips the two-byte segment length, which write recomputes from the component count.
        reader.skip(2);
        reader.readByte(_precision);
        precision = _precision[0];
        reader.readUInt16(_height);
        height = _height[0];
        reader.readUInt16(_width);
        width = _width[0];
        reader.readByte(_componentCount);
        componentCount = _componentCount[0];
        ChannelInfo[] components = new ChannelInfo[componentCount];
        int index = 0;
        while (index < componentCount) {
            channel = new ChannelInfo();
            int[] _id = new int[]{0};
            reader.readByte(_id);
            id = _id[0];
            int[] _sample = new int[]{0};
            reader.readByte(_sample);
            sample = _sample[0];
            int[] _table = new int[]{0};
            reader.readByte(_table);
            table = _table[0];
            channel.setId((byte) id);
            // The sampling byte is kept raw. In the JPEG format its high nibble is the horizontal
            // factor and its low nibble the vertical one, so 0x21 means 2 by 1.
            channel.samplingFactors = (byte) sample;
            channel.setQuantTableId((byte) table);
            components[index] = channel;
            ++index;
        }
        result = new JpegFrameHeader(markerType, components);
        result.setPrecision((byte) precision);
        // The width goes into the lines-count field and the height into the restart-interval
        // field, each masked to 16 bits; imageWidth, imageHeight and samplesPerLine stay at 0.
        result.setLinesCount(0xffff & width);
        result.setRestartInterval(0xffff & height);
        result.setComponents(components);
        return result;
    }

    static void write(ByteSink writer, JpegFrameHeader header) {
        writer.write((byte) 0xff);
        writer.write(header.getMarkerCode());
        // The length is 8 bytes of fixed fields plus 3 per component, so three components give 17.
        writer.write(((header.getComponents().length * 3) + 8 & 0xffff));
        writer.write(header.precision);
        // The restart-interval field is written before the lines-count field, the same order in
        // which read stored the height and the width.
        writer.write(header.getRestartInterval());
        writer.write(header.getLinesCount());
        writer.write((byte) header.getComponents().length);
        for (ChannelInfo component : header.getComponents()) {
            writer.write(component.getId());
            writer.write(component.samplingFactors);
            writer.write(component.getQuantTableId());
        }
    }
}
