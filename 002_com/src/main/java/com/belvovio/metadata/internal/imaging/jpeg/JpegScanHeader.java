/*
 * Holds the fields of a JPEG start-of-scan segment and moves them between a JpegMarkerReader, a
 * FrameHeader and a ByteSink. read parses the segment body after its marker, checking each
 * component id against the frame and storing that component's table selector on the frame
 * component. write emits the full segment, marker included. The two table indexes share the single
 * byte tableIndexes through the nibble accessors.
 */
package com.belvovio.metadata.internal.imaging.jpeg;

import com.belvovio.metadata.internal.c.a.e.internal.convert.StringHelper;
import com.belvovio.metadata.internal.imaging.core.engine.internal.errors.DataException;
import com.belvovio.metadata.internal.imaging.core.engine.internal.errors.ImageException;
import com.belvovio.metadata.internal.imaging.core.engine.internal.util.NumberUtil;

public class JpegScanHeader {

    public byte spectralEnd;
    public byte successiveHigh;
    private int[] quantIndexes;
    private int spectralStart;
    private int successiveLow;
    private int restartInterval;
    public int[] componentIds;
    public byte tableIndexes;

    /**
     * componentIds starts as zeros, one per component.
     */
    public JpegScanHeader(byte successiveHigh, byte spectralEnd, int dcTable, int acTable, int componentCount)
    {
        this(successiveHigh, spectralEnd, dcTable, acTable, new int[componentCount]);
    }

    /**
     * Sets the DC index before the AC index on a zero tableIndexes; each needs a value from 0 to
     * 15 to stay in its own nibble. The spectralEnd default of 63 is then replaced by the
     * argument.
     */
    public JpegScanHeader(byte successiveHigh, byte spectralEnd, int dcTable, int acTable, int[] componentIds)
    {
        quantIndexes = new int[10];
        this.spectralEnd = 63;
        setDcTable(dcTable);
        setAcTable(acTable);
        this.successiveHigh = successiveHigh;
        this.spectralEnd = spectralEnd;
        this.componentIds = componentIds;
    }

    public JpegScanHeader()
    {
        quantIndexes = new int[10];
        spectralEnd = 63;
    }

    // high nibble of tableIndexes
    public int getDcTable()
    {
        return NumberUtil.toInt(
                Byte.valueOf(NumberUtil.toByte(
                        Integer.valueOf(NumberUtil.toInt(Byte.valueOf(tableIndexes), 6) >> 4),
                        9
                )),
                6);
    }

    public void setDcTable(int value)
    {
        // Keeps the low nibble and replaces the high one.
        tableIndexes = NumberUtil.toByte(
                Integer.valueOf((NumberUtil.toInt(Byte.valueOf(tableIndexes), 6) & 0xF)
                        | (value << 4)),
                9);
    }

    // low nibble of tableIndexes
    public int getAcTable()
    {
        return NumberUtil.toInt(
                Byte.valueOf(NumberUtil.toByte(
                        Integer.valueOf(NumberUtil.toInt(Byte.valueOf(tableIndexes), 6) & 0xF),
                        9
                )),
                6);
    }

    /**
     * ORs value in without masking, so a value above 15 also changes the DC nibble; DC 1 with AC 2
     * gives 0x12.
     */
    public void setAcTable(int value)
    {
        tableIndexes = NumberUtil.toByte(
            Integer.valueOf((NumberUtil.toInt(Byte.valueOf(tableIndexes), 6)
                       & 0xF0) | value),
               9);
    }

    public int[] getQuantIndexes()
    {
        return quantIndexes;
    }

    public void setQuantIndexes(int[] quantIndexes)
    {
        this.quantIndexes = quantIndexes;
    }

    public int getSpectralStart()
    {
        return spectralStart;
    }

    public void setSpectralStart(int spectralStart)
    {
        this.spectralStart = spectralStart;
    }

    public int getSuccessiveLow()
    {
        return successiveLow;
    }

    public void setSuccessiveLow(int successiveLow)
    {
        this.successiveLow = successiveLow;
    }

    public int getRestartInterval()
    {
        return restartInterval;
    }

    public void setRestartInterval(int restartInterval)
    {
        this.restartInterval = restartInterval;
    }

    /**
     * Read results are not checked: readUnsignedByte leaves 0 when data runs out, so a truncated
     * segment reads as zeros.
     */
    public static JpegScanHeader read(JpegMarkerReader source, FrameHeader frame)
    {
        JpegScanHeader header = new JpegScanHeader();

        // skip the segment length
        source.skipInput(2);
        int[] numRef = new int[]{0};
        source.readUnsignedByte(numRef);
        int count = numRef[0];
        header.componentIds = new int[count];
        for (int index = 0; index < count; index++)
        {
            numRef = new int[]{0};
            source.readUnsignedByte(numRef);
            int componentId = numRef[0];
            boolean found = false;
            int componentIndex = 0;
            // Linear search by unsigned id; a count of 3 with ids 1, 2 and 3 needs all three in
            // the frame, or an ImageException is thrown.
            for (int i = 0; i < frame.getComponents().length; i++)
            {
                if ((frame.getComponents()[i].getId() & 0xFF) == componentId)
                {
                    found = true;
                    componentIndex = i;
                    break;
                }
            }
            if (found == false)
            {
                throw new ImageException(StringHelper.empty, new DataException("Corrupted Jpeg scan component id definition. Cannot load image."));
            }
            header.componentIds[index] = componentId;
            numRef = new int[]{0};
            source.readUnsignedByte(numRef);
            int selector = numRef[0];
            // The selector is stored on the frame component, not in the header; casting and then
            // masking gives 0 to 255.
            frame.getComponents()[componentIndex].setTableSelector((byte) selector & 0xFF);
        }
        numRef = new int[]{0};
        source.readUnsignedByte(numRef);
        int successiveHigh = numRef[0];

        numRef = new int[]{0};
        source.readUnsignedByte(numRef);
        int spectralEnd = numRef[0];

        numRef = new int[]{0};
        source.readUnsignedByte(numRef);
        int tableIndexes = numRef[0];

        // The three bytes after the component list are stored in this order, and write emits them
        // in the same order.
        header.successiveHigh = (byte)successiveHigh;
        header.spectralEnd = (byte)spectralEnd;
        header.tableIndexes = (byte)tableIndexes;
        return header;
    }

    /**
     * The length 6 + 2n counts the two length bytes, the count byte, two bytes per component and
     * the three trailing bytes; three components give 12. Each componentIds entry is used as an
     * index into the frame's component array, and each component byte packs its DC index in the
     * high nibble and its AC index in the low one.
     */
    public static void write(ByteSink stream, FrameHeader frame, JpegScanHeader header)
    {
        stream.writeByte((byte)255);
        stream.writeByte((byte)0xDA);
        stream.writeUInt16(6 + 2 * header.componentIds.length & 0xFFFF);
        stream.writeByte((byte)header.componentIds.length);
        for (int i = 0; i < header.componentIds.length; i++)
        {
            stream.writeByte(frame.getComponents()[header.componentIds[i]].getId());
            stream.writeByte((byte)(((frame.getComponents()[header.componentIds[i]].getDcTableIndex() & 0xFF) << 4) + (frame.getComponents()[header.componentIds[i]].getAcTableIndex() & 0xFF)));
        }
        stream.writeByte(header.successiveHigh);
        stream.writeByte(header.spectralEnd);
        stream.writeByte(header.tableIndexes);
    }
}
