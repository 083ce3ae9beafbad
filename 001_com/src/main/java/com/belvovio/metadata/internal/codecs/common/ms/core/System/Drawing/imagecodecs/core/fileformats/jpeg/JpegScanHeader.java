/*
 * Holds the fields of a JPEG start-of-scan segment: the component ids in the scan, the spectral
 * selection range, and the successive approximation byte, whose high and low nibbles are exposed
 * as ApproxHigh and ApproxLow. readScanHeader parses a segment after its marker, checks each
 * component id against the frame header and stores the table selector byte on the matching frame
 * component, so it changes the frame it is given. writeScanHeader emits the marker, length and
 * fields. Block counts, MCU row and column and restart interval are plain state with no logic
 * here. The defaults are spectralEnd 63 and a ten-element zeroed blockCounts.
 */
package com.belvovio.metadata.internal.codecs.common.ms.core.System.Drawing.imagecodecs.core.fileformats.jpeg;

import com.belvovio.metadata.internal.codecs.common.ms.System.StringHelper;
import com.belvovio.metadata.internal.codecs.common.ms.lang.TypeCasts;
import com.belvovio.metadata.internal.codecs.common.ms.core.System.Drawing.imagecodecs.core.exceptions.ImageException;
import com.belvovio.metadata.internal.codecs.common.ms.core.System.Drawing.imagecodecs.core.exceptions.ImageExceptionCause;

public class JpegScanHeader {
    /**
     * Ten zeros by default; setBlockCounts replaces the reference by plain assignment.
     */
    private int[] blockCounts;
    private int mcuRow;
    private int mcuColumn;
    private int restartInterval;
    public byte successiveApproximation;
    public int[] componentIds;
    public byte spectralEnd;
    public byte spectralStart;

    public JpegScanHeader(byte spectralStart, byte spectralEnd, int approxHigh, int approxLow, int componentsCount) {
        // The components array starts as componentsCount zeros.
        this(spectralStart, spectralEnd, approxHigh, approxLow, new int[componentsCount]);
    }

    public JpegScanHeader(byte spectralStart, byte spectralEnd, int approxHigh, int approxLow, int[] components) {
        // This default of 63 is overwritten by the argument below.
        this.spectralEnd = 63;
        this.blockCounts = new int[10];
        // Each setter keeps the other nibble, so the order of these two calls does not matter. For
        // example, high 2 and low 1 give 0x21.
        this.setApproxHigh(approxHigh);
        this.setApproxLow(approxLow);
        this.spectralStart = spectralStart;
        this.spectralEnd = spectralEnd;
        this.componentIds = components;
    }

    public JpegScanHeader() {
        this.spectralEnd = 63;
        this.blockCounts = new int[10];
    }

    // High nibble of the successive approximation byte.
    public int getApproxHigh() {
        return TypeCasts.fromByte(TypeCasts.toByte(TypeCasts.fromByte(this.successiveApproximation, 6) >> 4, 9), 6);
    }

    public void setApproxHigh(int value) {
        // Keeps the low nibble (& 15) and ORs the value in above it.
        this.successiveApproximation = TypeCasts.toByte(TypeCasts.fromByte(this.successiveApproximation, 6) & 15 | value << 4, 9);
    }

    // Low nibble of the successive approximation byte.
    public int getApproxLow() {
        return TypeCasts.fromByte(TypeCasts.toByte(TypeCasts.fromByte(this.successiveApproximation, 6) & 15, 9), 6);
    }

    public void setApproxLow(int value) {
        // Keeps the high nibble (& 240) and ORs the value into the low bits.
        this.successiveApproximation = TypeCasts.toByte(TypeCasts.fromByte(this.successiveApproximation, 6) & 240 | value, 9);
    }

    public int[] getBlockCounts() {
        return this.blockCounts;
    }

    public void setBlockCounts(int[] value) {
        this.blockCounts = value;
    }

    public int getMcuRow() {
        return this.mcuRow;
    }

    public void setMcuRow(int value) {
        this.mcuRow = value;
    }

    public int getMcuColumn() {
        return this.mcuColumn;
    }

    public void setMcuColumn(int value) {
        this.mcuColumn = value;
    }

    public int getRestartInterval() {
        return this.restartInterval;
    }

    public void setRestartInterval(int value) {
        this.restartInterval = value;
    }

    public static JpegScanHeader readScanHeader(JpegInputStream input, JpegFrameHeader frame) {
        JpegScanHeader header = new JpegScanHeader();
        // Skips the two-byte segment length without checking it.
        input.skip(2);
        int[] count = new int[]{0};
        // readInto fills the single-element array, which serves as an out parameter; the same
        // pattern is used for each field below.
        input.readInto(count);
        header.componentIds = new int[count[0]];

        int componentIndex;
        for(componentIndex = 0; componentIndex < count[0]; ++componentIndex) {
            int[] id = new int[]{0};
            input.readInto(id);
            boolean defined = false;
            int foundIndex = 0;

            int position;
            for(position = 0; position < frame.getComponents().length; ++position) {
                // The frame component id is masked to 0..255 so it compares as unsigned with the
                // value read.
                if ((frame.getComponents()[position].getId() & 255) == id[0]) {
                    defined = true;
                    foundIndex = position;
                    break;
                }
            }

            if (!defined) {
                // Thrown when no frame component has the id read from the stream.
                throw new ImageException(StringHelper.EMPTY, new ImageExceptionCause("Corrupted Jpeg scan component id definition. Cannot load image."));
            }

            header.componentIds[componentIndex] = id[0];
            position = 0;
            int[] tables = new int[]{0};
            input.readInto(tables);
            // The selector byte is stored on the matching frame component, not on this header.
            frame.getComponents()[foundIndex].setTableSelectors((byte) tables[0] & 255);
        }

        int spectralSelectionStart = 0;
        int spectralSelectionEnd = 0;
        int approxParameters = 0;
        int[] temp = new int[]{0};
        input.readInto(temp);
        spectralSelectionStart = temp[0];
        temp[0] = 0;
        input.readInto(temp);
        spectralSelectionEnd = temp[0];
        temp[0] = 0;
        input.readInto(temp);
        approxParameters = temp[0];
        header.spectralStart = (byte)spectralSelectionStart;
        header.spectralEnd = (byte)spectralSelectionEnd;
        // The raw byte is stored as is, so both nibbles come straight from the stream.
        header.successiveApproximation = (byte)approxParameters;
        return header;
    }

    public static void writeScanHeader(JpegWriter output, JpegFrameHeader frameHeader, JpegScanHeader scanHeader) {
        // 0xFF followed by 0xDA is the JPEG start-of-scan marker.
        output.writeByte((byte)255);
        output.writeByte((byte)218);
        // The length covers the length field itself, the count byte, two bytes per component and
        // the three trailing bytes. For example, 3 components give 6 + 6 = 12.
        output.writeShort(6 + 2 * scanHeader.componentIds.length & '\uffff');
        output.writeByte((byte)scanHeader.componentIds.length);

        for(int i = 0; i < scanHeader.componentIds.length; ++i) {
            // Here each componentIds entry is used as an index into the frame's component array.
            output.writeByte(frameHeader.getComponents()[scanHeader.componentIds[i]].getId());
            // Packs the component's horizontal sampling into the high nibble and its vertical
            // sampling into the low nibble.
            output.writeByte((byte)(((frameHeader.getComponents()[scanHeader.componentIds[i]].getHorizontalSampling() & 255) << 4) + (frameHeader.getComponents()[scanHeader.componentIds[i]].getVerticalSampling() & 255)));
        }

        output.writeByte(scanHeader.spectralStart);
        output.writeByte(scanHeader.spectralEnd);
        output.writeByte(scanHeader.successiveApproximation);
    }
}
