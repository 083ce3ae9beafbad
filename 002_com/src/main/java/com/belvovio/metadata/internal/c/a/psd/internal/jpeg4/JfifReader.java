/*
 * Holds one JPEG start-of-scan header: the scan's component ids, spectral start and end, and both
 * successive-approximation values packed into one byte, plus table and MCU fields that are only
 * stored and returned. readScanHeader parses the segment body from a JpegStreamReader and also
 * sets the table selector on each matching frame channel. writeScanHeader emits the 0xFF 0xDA
 * marker and segment from a FrameHeader and an instance.
 */
package com.belvovio.metadata.internal.c.a.psd.internal.jpeg4;

import com.belvovio.metadata.internal.codecs.image.psd.coreexceptions.AllocationException;
import com.belvovio.metadata.internal.codecs.image.psd.coreexceptions.DetailException;
import com.belvovio.metadata.internal.codecs.image.psd.internal.lang.StringFormatter;

public class JfifReader {
    /**
     * High nibble holds the successive-approximation high value and low nibble the low value, so
     * 0x21 reads as high 2 and low 1.
     */
    private byte successiveApprox;

    /**
     * Defaults to 63 so an instance from the no-argument constructor spans coefficients 0 to 63
     * until a header overwrites it.
     */
    public byte spectralEnd = 63;
    public int[] componentIds;
    public byte spectralStart;
    private int[] tables = new int[10];
    private int mcuX;
    private int mcuY;
    private int mcuTotal;

    public JfifReader(byte spectralStart, byte spectralEnd, int successiveHigh, int successiveLow, int componentCount) {
        // Only the count is known here, so every component id starts as zero.
        this(spectralStart, spectralEnd, successiveHigh, successiveLow, new int[componentCount]);
    }

    public JfifReader(byte spectralStart, byte spectralEnd, int successiveHigh, int successiveLow, int[] componentIds) {
        // Both setters OR into the field, which is still zero here, so high 2 then low 1 packs to
        // 0x21.
        setSuccessiveHigh(successiveHigh);
        setSuccessiveLow(successiveLow);
        this.spectralStart = spectralStart;
        this.spectralEnd = spectralEnd;
        this.componentIds = componentIds;
    }

    public JfifReader() {
    }
    public int getSuccessiveHigh() {
        // Masks to unsigned before shifting so 0xF3 yields 15 rather than a negative value.
        return (successiveApprox & 0xFF) >> 4;
    }

    public void setSuccessiveHigh(int successiveHigh) {
        this.successiveApprox = (byte) ((successiveApprox & 0xFF) | (successiveHigh << 4));
    }

    public int getSuccessiveLow() {
        return (successiveApprox & 0xFF) & 0xF;
    }

    public void setSuccessiveLow(int successiveLow) {
        // The 240 (0xF0) mask keeps the high nibble while the new value is ORed into the low
        // nibble.
        this.successiveApprox = (byte) ((successiveApprox & 0xFF) & 240 | successiveLow);
    }

    public int[] getTables() {
        return tables;
    }

    public void setTables(int[] v) {
        tables = v;
    }

    public int getMcuX() {
        return mcuX;
    }

    public void setMcuX(int v) {
        mcuX = v;
    }

    public int getMcuY() {
        return mcuY;
    }

    public void setMcuY(int v) {
        mcuY = v;
    }

    public int getMcuTotal() {
        return mcuTotal;
    }

    public void setMcuTotal(int v) {
        mcuTotal = v;
    }

    public static JfifReader readScanHeader(JpegStreamReader reader, FrameHeader header) {
        JfifReader result = new JfifReader();
        // The reader must sit on the segment's two-byte length, which is skipped without being
        // checked.
        reader.skip(2);
        int pad = 0;
        int[] count = new int[1];
        // The success flag is ignored, so at end of data the count reads as 0 and the scan gets no
        // components.
        reader.readByte(count);
        int componentCount = count[0];
        result.componentIds = new int[componentCount];

        for (int index = 0; index < componentCount; index++) {
            int[] id = new int[1];
            reader.readByte(id);
            int componentId = id[0];
            boolean success = false;
            int idx = 0;
            ColorComponent[] components = header.getChannels();
            for (int i = 0; i < components.length; i++) {
                if ((components[i].getId() & 0xFF) == componentId) {
                    success = true;
                    idx = i;
                    break;
                }
            }
            // A scan id that names no frame channel aborts loading.
            if (!success) {
                throw new AllocationException(StringFormatter.INVALID_DATA, new DetailException("Corrupted Jpeg scan component id definition. Cannot load image."));
            }
            // Stores the id byte from the stream, not the index of the matching channel.
            result.componentIds[index] = componentId;
            int[] tableSpec = new int[1];
            reader.readByte(tableSpec);
            int tableSelector = tableSpec[0];
            // Writes into the shared frame channel, so parsing a scan changes the FrameHeader
            // passed in.
            components[idx].setTableSelector(tableSelector);
        }

        int pad2 = 0;
        int[] startValue = new int[1];
        reader.readByte(startValue);
        byte spectralStart = (byte) startValue[0];
        int[] endValue = new int[1];
        reader.readByte(endValue);
        byte spectralEnd = (byte) endValue[0];
        int[] approx = new int[1];
        reader.readByte(approx);
        byte successiveApprox = (byte) approx[0];

        result.spectralStart = spectralStart;
        result.spectralEnd = spectralEnd;
        result.successiveApprox = successiveApprox;
        return result;
    }

    public static void writeScanHeader(ModuleMapper writer, FrameHeader header, JfifReader scan) {
        writer.writeByte((byte) 0xFF);
        writer.writeByte((byte) 0xDA);
        // Length counts its own two bytes, the count byte, two bytes per component and three
        // trailing bytes: 3 components give 6 + 2 * 3 = 12.
        writer.writeUInt16(6 + 2 * scan.componentIds.length & '\uffff');
        writer.writeByte((byte) scan.componentIds.length);

        for (int i = 0; i < scan.componentIds.length; i++) {
            // Each stored componentIds value is used as an index into the header's channels.
            ColorComponent component = header.getChannels()[scan.componentIds[i]];
            // DC selector goes to the high nibble and AC to the low, so DC 1 and AC 1 give 0x11.
            byte tableBits = (byte) ((component.getDcTable() & 255) << 4 | component.getAcTable() & 255);
            writer.writeByte(component.getId());
            writer.writeByte(tableBits);
        }

        writer.writeByte(scan.spectralStart);
        writer.writeByte(scan.spectralEnd);
        writer.writeByte(scan.successiveApprox);
    }
}
