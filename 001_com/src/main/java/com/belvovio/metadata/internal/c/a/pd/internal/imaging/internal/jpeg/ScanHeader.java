/*
 * Holds the fields of a JPEG start-of-scan header: the component selectors, the spectral selection
 * start and end, and one approximation byte. That byte's high nibble is Ah and its low nibble is
 * Al. readScanHeader parses a header body once the 0xFFDA marker has been consumed, checks each
 * selector against the frame's components and updates the matched component. writeScanHeader emits
 * the full segment, marker included, from a frame header and this object. The data offset, length,
 * position and channel indices are stored only for callers.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.jpeg;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.StringExtensions;
import com.belvovio.metadata.internal.c.a.pd.internal.exceptions.HeaderReadException;
import com.belvovio.metadata.internal.c.a.pd.internal.exceptions.InvalidDataException;

public class ScanHeader {
    /**
     * readScanHeader fills this with the selector bytes read from the stream; writeScanHeader uses
     * each entry as an index into the frame component array.
     */
    public int[] componentIndices;
    public byte spectralStart;
    /**
     * Defaults to 63, the last coefficient index of an 8x8 block, so a header from the no-argument
     * constructor spans the full spectrum from 0.
     */
    public byte spectralEnd = 63;
    private int[] channelIndices = new int[10];
    private int dataOffset;
    private int dataLength;
    private int dataPosition;

    public void setApproximation(byte approximation) {
        this.approximation = approximation;
    }

    private byte approximation;

    public ScanHeader(byte spectralStart, byte spectralEnd, int approxHigh, int approxLow, int componentsNumber) {
        // Builds a zero-filled selector array of the given length, for the caller to fill.
        this(spectralStart, spectralEnd, approxHigh, approxLow, new int[componentsNumber]);
    }

    public ScanHeader(byte spectralStart, byte spectralEnd, int approxHigh, int approxLow, int[] componentIndices) {
        // Both setters write into the same approximation byte, which starts at 0, so their order
        // does not matter here.
        setApproxHigh(approxHigh);
        setApproxLow(approxLow);
        this.spectralStart = spectralStart;
        this.spectralEnd = spectralEnd;
        this.componentIndices = componentIndices;
    }

    public ScanHeader() {
    }

    public int getApproxHigh() {
        // Example: approximation 0x21 gives ApproxHigh 2 and ApproxLow 1.
        return (approximation & 0xff) >> 4;
    }

    public void setApproxHigh(int value) {
        // Keeps the low nibble and replaces the high one.
        approximation = (byte) (approximation & 0xf | (value << 4));
    }

    public int getApproxLow() {
        return approximation & 0xff & 0xf;
    }

    public void setApproxLow(int value) {
        // Keeps the high nibble and ORs in the value, which must fit in four bits; e.g. 0x20 with
        // value 1 gives 0x21.
        approximation = (byte) (approximation & 0xff & 0xf0 | value);
    }

    public int[] getChannelIndices() {
        return channelIndices;
    }

    public void setChannelIndices(int[] value) {
        channelIndices = value;
    }

    public int getDataOffset() {
        return dataOffset;
    }

    public void setDataOffset(int value) {
        dataOffset = value;
    }

    public int getDataLength() {
        return dataLength;
    }

    public void setDataLength(int value) {
        dataLength = value;
    }

    public int getDataPosition() {
        return dataPosition;
    }

    public void setDataPosition(int value) {
        dataPosition = value;
    }

    public static ScanHeader readScanHeader(JpegInputStream reader, FrameHeader frameHeader) {
        ScanHeader header = new ScanHeader();
        // Skips the 2-byte segment length; the body is then parsed field by field.
        reader.skip(2);
        int componentCount = 0;
        {
            int[] componentCount_r = {componentCount};
            reader.readByte(componentCount_r);
            componentCount = componentCount_r[0];
        }
        header.componentIndices = new int[componentCount];
        for (int i = 0; i < componentCount; i++) {
            int scanComponentId = 0;
            {
                int[] scanComponentId_r = {scanComponentId};
                reader.readByte(scanComponentId_r);
                scanComponentId = scanComponentId_r[0];
            }
            boolean found = false;
            int componentIndex = 0;
            FrameComponent[] components = frameHeader.getComponents();
            // Each selector is matched against each frame component's scan index. The first match
            // wins, and no match means a corrupt header.
            for (int j = 0; j < components.length; j++) {
                if ((components[j].getScanIndex() & 0xff) == scanComponentId) {
                    found = true;
                    componentIndex = j;
                    break;
                }
            }

            if (!found) {
                throw new InvalidDataException(StringExtensions.Empty, new HeaderReadException("Corrupted Jpeg scan component id definition. Cannot load image."));
            }

            // The selector byte itself is stored, not the position j found above.
            header.componentIndices[i] = scanComponentId;

            int samplingFactors = 0;

            {
                int[] samplingFactors_r = {samplingFactors};
                reader.readByte(samplingFactors_r);
                samplingFactors = samplingFactors_r[0];
            }

            // The second byte of each pair goes to the matched frame component, so reading a scan
            // header also changes the frame header.
            components[componentIndex].setSamplingFactors(samplingFactors);
        }

        byte spectralStart = 0;

        {
            int[] spectralStart_r = {spectralStart};
            reader.readByte(spectralStart_r);
            spectralStart = (byte) spectralStart_r[0];
        }

        byte spectralEnd = 0;

        {
            int[] spectralEnd_r = {spectralEnd};
            reader.readByte(spectralEnd_r);
            spectralEnd = (byte) spectralEnd_r[0];
        }

        byte approximation = 0;

        {
            int[] approximation_r = {approximation};
            reader.readByte(approximation_r);
            approximation = (byte) approximation_r[0];
        }

        header.spectralStart = spectralStart;
        header.spectralEnd = spectralEnd;
        header.approximation = approximation;

        return header;
    }

    public static void writeScanHeader(JpegOutputStream stream, FrameHeader frameHeader, ScanHeader scanHeader) {
        stream.writeByte((byte) 0xff);
        stream.writeByte((byte) 0xda);
        // The length counts itself (2 bytes), the count byte, two bytes per component and the
        // three trailing bytes; 3 components give 6 + 6 = 12.
        stream.writeUInt16((6 + 2 * scanHeader.componentIndices.length) & 0xffff);
        stream.writeByte((byte) scanHeader.componentIndices.length);
        for (int i = 0; i < scanHeader.componentIndices.length; i++) {
            FrameComponent component = frameHeader.getComponents()[scanHeader.componentIndices[i]];
            // The vertical factor goes in the high nibble and the horizontal factor in the low
            // nibble.
            byte samplingFactors = (byte) ((component.getVerticalFactor() & 0xff) << 4 |
                    component.getHorizontalFactor() & 0xff);

            stream.writeByte(component.getScanIndex());
            stream.writeByte(samplingFactors);
        }

        stream.writeByte(scanHeader.spectralStart);
        stream.writeByte(scanHeader.spectralEnd);
        stream.writeByte(scanHeader.approximation);
    }
}
