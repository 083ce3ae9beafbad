/*
 * Holds one JPEG start-of-scan header: the components in the scan, the spectral range and a byte
 * packing two 4-bit values. read parses the header body from a stream and checks each component
 * against the frame's channels. It also stores each component's table-selector byte on the
 * matching channel. write emits the marker, length and the same fields. The two sides treat
 * componentIds differently: read stores the id bytes themselves, while write uses each entry as an
 * index into the frame's channel list.
 */
package com.belvovio.metadata.internal.c.a.psd.internal.jpeg3;

import com.belvovio.metadata.internal.file.format.psd.internal.errors.ImageException;
import com.belvovio.metadata.internal.file.format.psd.internal.errors.ImageFormatException;
import com.belvovio.metadata.internal.file.format.psd.internal.util.StringFormatter;

public class ScanHeader {
    /**
     * Stays 63 when the no-argument constructor is used.
     */
    public byte spectralEnd = 63;
    public byte spectralStart;
    /**
     * Upper 4 bits come back through getHighNibble and lower 4 through getLowNibble, so 0xA3 gives
     * 10 and 3.
     */
    public byte packedTables;
    public int[] componentIds;
    /**
     * Ten-entry array that read and write never touch.
     */
    private int[] values = new int[10];
    private int columnOffset;
    private int rowOffset;
    private int rowCount;

    public ScanHeader(byte spectralStart, byte spectralEnd, int highNibble, int lowNibble, int componentCount) {
        // Leaves componentIds zero-filled, to be filled in by the caller.
        this(spectralStart, spectralEnd, highNibble, lowNibble, new int[componentCount]);
    }

    public ScanHeader(byte spectralStart, byte spectralEnd, int highNibble, int lowNibble, int[] componentIds) {
        setHighNibble(highNibble);
        setLowNibble(lowNibble);
        this.spectralStart = spectralStart;
        this.spectralEnd = spectralEnd;
        this.componentIds = componentIds;
    }

    public ScanHeader() {
    }

    public int getHighNibble() {
        return (packedTables & 0xFF) >> 4 & 0xFF;
    }

    public void setHighNibble(int value) {
        // Keeps the low nibble; any bits of the shifted value beyond the byte are dropped by the
        // cast.
        packedTables = (byte) (packedTables & 0x0F | value << 4);
    }

    public int getLowNibble() {
        return packedTables & 0x0F;
    }

    public void setLowNibble(int value) {
        // value is OR-ed without masking, so it must stay within 0–15 or it would change the high
        // nibble.
        packedTables = (byte) (packedTables & 0xF0 | value);
    }

    public int[] getValues() {
        return values;
    }

    public void setValues(int[] value) {
        values = value;
    }

    public int getRowOffset() {
        return rowOffset;
    }

    public void setRowOffset(int value) {
        rowOffset = value;
    }

    public int getColumnOffset() {
        return columnOffset;
    }

    public void setColumnOffset(int value) {
        columnOffset = value;
    }

    public int getRowCount() {
        return rowCount;
    }

    public void setRowCount(int value) {
        rowCount = value;
    }

    public static ScanHeader read(AngleRange dataStream, ChannelInfo frameHeader) {
        ScanHeader result = new ScanHeader();
        // Skips the two-byte segment length and reads the remaining fields in stream order.
        dataStream.skip(2);
        var countHolder = new int[]{0};
        dataStream.readByte(countHolder);
        var componentCount = countHolder[0];
        // A scan naming more components than the frame has channels is treated as corrupt.
        if (componentCount > frameHeader.getChannels().length) {
            throw new ImageException(StringFormatter.errorMessage, new ImageFormatException("Corrupted Jpeg scan component count definition. Cannot load image."));
        }
        result.componentIds = new int[componentCount];
        for (var i = 0; i < componentCount; ++i) {
            var idHolder = new int[]{0};
            dataStream.readByte(idHolder);
            var scanComponentId = idHolder[0];
            var idIdx = -1;
            var chlist = frameHeader.getChannels();
            for (var j = 0; j < chlist.length; ++j) {
                // Ids are compared as unsigned bytes; an id that matches no channel stops parsing
                // with an error.
                if ((chlist[j].getId() & 0xFF) == scanComponentId) {
                    idIdx = j;
                    break;
                }
            }
            if (idIdx == -1) {
                throw new ImageException(StringFormatter.errorMessage, new ImageFormatException("Corrupted Jpeg scan component id definition. Cannot load image."));
            }
            result.componentIds[i] = scanComponentId;
            var tablesHolder = new int[]{0};
            dataStream.readByte(tablesHolder);
            var tables = tablesHolder[0];
            // The raw selector byte is stored on the matched channel, not on this header.
            chlist[idIdx].setTableSelectors((byte) tables & 0xFF);
        }
        var startHolder = new int[]{0};
        dataStream.readByte(startHolder);
        var start = startHolder[0];
        var endHolder = new int[]{0};
        dataStream.readByte(endHolder);
        var end = endHolder[0];
        var tblSrcHolder = new int[]{0};
        dataStream.readByte(tblSrcHolder);
        var tblSrc = tblSrcHolder[0];
        result.spectralStart = (byte) start;
        result.spectralEnd = (byte) end;
        result.packedTables = (byte) tblSrc;
        return result;
    }

    public static void write(ClutBase stream, ChannelInfo frameHeader, ScanHeader header) {
        // SOS marker
        stream.writeByte((byte) 255);
        stream.writeByte((byte) 218);

        // Length counts itself (2), the count byte, two bytes per component and the three trailing
        // bytes, so 3 components give 12.
        var scanDataLength = 6 + 2 * header.componentIds.length & 0xFFFF;
        stream.writeUInt16(scanDataLength);

        stream.writeByte((byte) header.componentIds.length);

        var chlist = frameHeader.getChannels();
        for (var i = 0; i < header.componentIds.length; ++i) {
            // Entries must be indexes from 0 to channel count − 1 into the frame's channel list.
            if (header.componentIds[i] < 0 || header.componentIds[i] >= chlist.length) {
                throw new ImageException(StringFormatter.errorMessage, new ImageFormatException("Corrupted Jpeg scan component id definition."));
            }
            stream.writeByte(chlist[header.componentIds[i]].getId());
            // The DC selector goes in the high nibble and the AC selector in the low one; the
            // addition equals a bitwise OR when both fit in 4 bits.
            stream.writeByte((byte) (((chlist[header.componentIds[i]].getDcTableSelector() & 0xFF) << 4) + (chlist[header.componentIds[i]].getAcTableSelector() & 0xFF)));
        }
        stream.writeByte(header.spectralStart);
        stream.writeByte(header.spectralEnd);
        stream.writeByte(header.packedTables);
    }
}
