/*
 * Models a JPEG start-of-frame header and moves it to and from a byte stream. parseHeader reads
 * the segment body from a JpegBitReader into a new ScanHeader and its ComponentInfo array.
 * writeHeader emits the same fields through an EncoderContext in the same order, so a parsed
 * header can be written back. isProgressive classifies the frame by its marker byte, and
 * sampleWidth, sampleHeight and spectralStart are not touched by parsing or writing.
 */
package com.belvovio.metadata.internal.shaded.imaging.port.internal.jpeg;

public class ScanHeader {
    /**
     * Defaults to 8 for headers built directly; parseHeader overwrites it with the value read from
     * the stream.
     */
    private byte precision = 8;
    private ComponentInfo[] components;
    private byte marker;
    private int spectralStart;
    private int sampleWidth;
    private int sampleHeight;
    private int tileWidth;
    private int tileHeight;

    public ScanHeader(byte marker, ComponentInfo[] components) {
        this.marker = marker;
        this.components = components;
    }

    public byte getPrecision() {
        return precision;
    }

    public void setPrecision(byte precision) {
        this.precision = precision;
    }

    public ComponentInfo[] getComponents() {
        return components;
    }

    private void setComponents(ComponentInfo[] components) {
        this.components = components;
    }

    public byte getMarker() {
        return marker;
    }

    public void setMarker(byte marker) {
        this.marker = marker;
    }

    public int getSpectralStart() {
        return spectralStart;
    }

    public void setSpectralStart(int spectralStart) {
        this.spectralStart = spectralStart;
    }

    /**
     * Markers are held as signed bytes, so -62, -58, -54 and -50 are 0xC2, 0xC6, 0xCA and 0xCE,
     * and any other marker returns false.
     */
    public boolean isProgressive() {
        // SOF2, SOF6, SOF10 and SOF14 markers
        if (-62 != this.marker) {
            if ((-58 != this.marker)
                    && (-54 != this.marker)
                    && (-50 != this.marker)) {
                return false;
            }
        }
        return true;
    }

    public int getSampleWidth() {
        return sampleWidth;
    }

    public void setSampleWidth(int sampleWidth) {
        this.sampleWidth = sampleWidth;
    }

    public int getSampleHeight() {
        return sampleHeight;
    }

    public void setSampleHeight(int sampleHeight) {
        this.sampleHeight = sampleHeight;
    }

    public int getTileWidth() {
        return tileWidth;
    }

    public void setTileWidth(int tileWidth) {
        this.tileWidth = tileWidth;
    }

    public int getTileHeight() {
        return tileHeight;
    }

    public void setTileHeight(int tileHeight) {
        this.tileHeight = tileHeight;
    }

    /**
     * Parses the start of frame segment from the bitstream.
     *
     * @param bitstream The bitstream.
     * @param marker    The marker.
     * @return The parsed header.
     */
    public static ScanHeader parseHeader(JpegBitReader bitstream, byte marker) {
        // segment length
        bitstream.skip(2);
        // Each read fills a one-element array that serves as an out parameter, and the fields
        // arrive in the order precision, tileHeight, tileWidth, then component count.
        int[] pay1 = {0};
        bitstream.readByte(pay1);
        int precision = pay1[0];
        int[] pay2 = {0};
        bitstream.readUInt16(pay2);
        int tileHeight = pay2[0];
        int[] pay3 = {0};
        bitstream.readUInt16(pay3);
        int tileWidth = pay3[0];
        int[] pay4 = {0};
        bitstream.readByte(pay4);
        int componentCount = pay4[0];
        // The count read from the stream sizes the array, so a count of 0 gives an empty array and
        // the loop reads no more bytes.
        ComponentInfo[] componentInfo = new ComponentInfo[componentCount];
        for (int index = 0; index < componentCount; index++) {
            ComponentInfo component = new ComponentInfo();
            int[] pay5 = {0};
            bitstream.readByte(pay5);
            // Each component takes three bytes, stored in lastCode, packed and mode; packed is
            // assigned directly instead of through the nibble setters.
            int lastCode = pay5[0];
            int[] pay6 = {0};
            bitstream.readByte(pay6);
            int packed = pay6[0];
            int[] pay7 = {0};
            bitstream.readByte(pay7);
            int mode = pay7[0];
            component.setLastCode((byte) lastCode);
            component.packed = (byte) packed;
            component.setMode((byte) mode);
            componentInfo[index] = component;
        }
        ScanHeader scanHeader = new ScanHeader(marker, componentInfo);
        scanHeader.setPrecision((byte) precision);
        // Masking keeps both 16-bit values in the range 0 to 65535.
        scanHeader.setTileWidth(tileWidth & 0xffff);
        scanHeader.setTileHeight(tileHeight & 0xffff);
        scanHeader.setComponents(componentInfo);
        return scanHeader;
    }

    /**
     * Writes the start of frame segment.
     *
     * @param writer The output.
     * @param header The header.
     */
    static void writeHeader(EncoderContext writer, ScanHeader header) {
        // The value -1 is the 0xFF byte that must come before the marker code.
        writer.writeByte((byte) -1);
        writer.writeByte(header.getMarker());
        // The length counts its own two bytes, precision (1), height and width (2 each) and the
        // count byte (1), plus 3 per component, so three components give 17.
        int length = 8 + 3 * header.getComponents().length;
        writer.writeUInt16(length & 0xffff);
        // The field order matches parseHeader, which reads height before width.
        writer.writeByte(header.precision);
        writer.writeUInt16(header.getTileHeight());
        writer.writeUInt16(header.getTileWidth());
        // The count is written as a single byte, so more than 255 components would not read back
        // as written.
        writer.writeByte((byte) header.getComponents().length);
        for (ComponentInfo component : header.getComponents()) {
            writer.writeByte(component.getLastCode());
            writer.writeByte(component.packed);
            writer.writeByte(component.getMode());
        }
    }
}
