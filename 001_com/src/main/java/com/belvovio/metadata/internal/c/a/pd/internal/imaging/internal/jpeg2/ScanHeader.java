/*
 * Holds one JPEG start-of-scan header, meaning the scan's component list, spectral range and
 * packed DC/AC table selectors, and moves it between streams and the frame header. read validates
 * each scan component id against the JpegFrameHeader components and stores that scan's packed
 * sampling factors into the matched FrameComponent. write emits the 0xFFDA marker and the fields
 * in the same order that read consumes them. In write, componentIds entries are used as indexes
 * into the frame's component array, not as id bytes.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.jpeg2;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.StringHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.errors.ImageException2;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.errors.ImagingFormatException;

public class ScanHeader {
    private int[] blockBuffer = new int[10];
    private int successiveHigh;
    private int successiveLow;
    private int restartInterval;

    public byte spectralEnd;

    public byte spectralStart;

    public byte tableSelectors;
    public int[] componentIds;

    public ScanHeader() {
        // 0x3F is 63, the last index of a 64-coefficient block, so a default header spans the
        // whole block.
        spectralEnd = 0x3F;
    }

    public ScanHeader(byte spectralStart, byte spectralEnd, int dcTable, int acTable, int componentsCount) {
        // Every id in the new array is 0, which write treats as frame component index 0 until the
        // caller fills the array.
        this(spectralStart, spectralEnd, dcTable, acTable, new int[componentsCount]);
    }

    public ScanHeader(byte spectralStart, byte spectralEnd, int dcTable, int acTable, int[] componentIds) {
        this();
        this.setDcTable(dcTable);
        this.setAcTable(acTable);
        this.spectralStart = spectralStart;
        this.spectralEnd = spectralEnd;
        this.componentIds = componentIds;
    }

    public int getDcTable() {
        // The DC selector is the high nibble, so for tableSelectors 0x21 this returns 2.
        return (tableSelectors & 0xFF) >> 4 & 0xFF;
    }

    public void setDcTable(int value) {
        // The low nibble is kept and the high nibble replaced; calling it with 1 and then 2
        // leaves 2.
        tableSelectors = (byte) (((int) tableSelectors & 0x0F) | (value << 4));
    }

    public int getAcTable() {
        // The AC selector is the low nibble, so for tableSelectors 0x21 this returns 1.
        return ((int) tableSelectors & 0xFF) & 0xF;
    }

    public void setAcTable(int value) {
        // The high nibble is kept and value is ORed in without a mask, so only values 0 to 15
        // leave the DC selector intact.
        tableSelectors = (byte) ((((int) tableSelectors & 0xFF) & 0xF0) | value);
    }

    public int[] getBlockBuffer() {
        return blockBuffer;
    }

    public void setBlockBuffer(int[] value) {
        blockBuffer = value;
    }

    public int getSuccessiveHigh() {
        return successiveHigh;
    }

    public void setSuccessiveHigh(int value) {
        successiveHigh = value;
    }

    public int getSuccessiveLow() {
        return successiveLow;
    }

    public void setSuccessiveLow(int value) {
        successiveLow = value;
    }

    public int getRestartInterval() {
        return restartInterval;
    }

    public void setRestartInterval(int value) {
        restartInterval = value;
    }

    /**
     * Expects the source to be positioned just after the 0xFFDA marker, and reads a length, a
     * count, count pairs of id and factors, then three trailing bytes.
     */
    public static ScanHeader read(JpegScanReader source, JpegFrameHeader frameHeader) {
        ScanHeader retval = new ScanHeader();
        {
            //Read Marker size
            source.skipData(2);

            //Read components count
            int[] tempVar = {0};
            source.readByte(tempVar);
            int componentsCount = tempVar[0];
            // A scan cannot name more components than the frame declares, so a larger count throws
            // before any array is allocated.
            if (componentsCount > frameHeader.getComponents().length) {
                throw new ImageException2(StringHelper.Empty, new ImagingFormatException("Corrupted Jpeg scan components count. Cannot load image."));
            }
            retval.componentIds = new int[componentsCount];

            for (int i = 0; i < componentsCount; i++) {
                //Read id
                int[] tempVar2 = {0};
                source.readByte(tempVar2);
                int componentId = tempVar2[0];

                boolean valid = false;
                int matchComponentIndex = 0;
                FrameComponent[] components = frameHeader.getComponents();
                for (int j = 0; j < components.length; j++) {
                    // Frame ids are compared as unsigned bytes, so an id stored as (byte) 0xC8
                    // still matches a read value of 200.
                    if (((int) components[j].getComponentId() & 0xFF) == componentId) {
                        matchComponentIndex = j;
                        valid = true;
                        break;
                    }
                }
                if (!valid) {
                    throw new ImageException2(StringHelper.Empty, new ImagingFormatException("Corrupted Jpeg scan component id definition. Cannot load image."));
                }

                retval.componentIds[i] = componentId;

                int[] tempVar3 = {0};
                source.readByte(tempVar3);
                int packedFactors = tempVar3[0];
                // The factors byte overwrites the matched frame component's packed factors, so
                // reading a scan changes the shared frame header.
                components[matchComponentIndex].setPackedFactors((byte) packedFactors & 0xFF);
            }
            int[] tempVar4 = {0};
            source.readByte(tempVar4);
            int startSpectr = tempVar4[0];
            int[] tempVar5 = {0};
            source.readByte(tempVar5);
            int endSpectr = tempVar5[0];
            int[] tempVar6 = {0};
            source.readByte(tempVar6);
            int selectors = tempVar6[0];

            retval.spectralStart = (byte) startSpectr;
            retval.spectralEnd = (byte) endSpectr;
            retval.tableSelectors = (byte) selectors;
        }
        return retval;
    }

    public static void write(BigEndianWriter stream, JpegFrameHeader jpegFrameHeader, ScanHeader scanHeader) {
        stream.writeByte((byte) 0xFF);
        stream.writeByte((byte) 0xDA);
        // The length counts the 2-byte length field, the count byte, two bytes per component and
        // the three trailing bytes: three components give 2 + 1 + 6 + 3 = 12.
        stream.writeShort(6 + 2 * scanHeader.componentIds.length & 0xFFFF);
        stream.writeByte((byte) scanHeader.componentIds.length);
        FrameComponent[] components = jpegFrameHeader.getComponents();
        for (int i = 0; i < scanHeader.componentIds.length; i++) {
            // An entry outside 0 to components.length - 1 throws before it is used as an array
            // index.
            if (scanHeader.componentIds[i] < 0 || scanHeader.componentIds[i] >= components.length) {
                throw new ImageException2(StringHelper.Empty, new ImagingFormatException("Corrupted Jpeg scan component id definition. Cannot save image."));
            }
            stream.writeByte(components[scanHeader.componentIds[i]].getComponentId());
            // The vertical factor fills the high nibble and the horizontal factor the low nibble;
            // factors 2 and 1 give 0x21.
            stream.writeByte((byte) ((((int) components[scanHeader.componentIds[i]].getVerticalFactor() & 0xFF) << 4) + (((int) components[scanHeader.componentIds[i]].getHorizontalFactor() & 0xFF))));
        }
        stream.writeByte(scanHeader.spectralStart);
        stream.writeByte(scanHeader.spectralEnd);
        stream.writeByte(scanHeader.tableSelectors);
    }
}
