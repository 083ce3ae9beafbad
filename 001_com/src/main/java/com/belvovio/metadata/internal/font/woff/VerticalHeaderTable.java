package com.belvovio.metadata.internal.font.woff;

import com.belvovio.metadata.internal.core.shared.lib.internal.util.ColorMath;
import com.belvovio.metadata.internal.core.shared.lib.system.io.MemoryStream2;

/**
 * Represents the vhea table.
 */
public class VerticalHeaderTable extends TableRecord {
    /**
     * Parsed vhea header: a 4-byte version, then sixteen 16-bit fields, 36 bytes in all.
     */
    private FixedVersion version = new FixedVersion();
    private short ascent;
    private short descent;
    private short lineGap;
    private short advanceMax;
    private short minTop;
    private short minBottom;
    private short maxExtent;
    private short caretRise;
    private short caretRun;
    private short caretOffset;
    private short metricFormat;
    private int numberOfVMetrics;

    VerticalHeaderTable(FontStream source, long idxOffset, long tblOffset, long length) {
        super(source, idxOffset, tblOffset, length);
    }

    /**
     * Gets the table tag.
     */
    public static String getTag() {
        return "vhea";
    }

    /**
     * Gets the number of vertical metrics.
     */
    public int getNumberOfVMetrics() {
        return numberOfVMetrics;
    }


    /**
     * Reads the vertical header table from the
     * specified reader.
     *
     * @param reader The reader.
     */
    @Override
    void read(BigEndianReader reader) {
        // Seeks to the table body first, so the reader's prior position does not matter.
        reader.seek(getOffset());

        // Read a Version.
        version.read(reader.readBytes(4));

        // Read an Ascent.
        ascent = reader.readInt16();

        // Read a Descent.
        descent = reader.readInt16();

        // Read a LineGap.
        lineGap = reader.readInt16();

        // Read an AdvanceMax.
        advanceMax = reader.readInt16();

        // Read a MinTop.
        minTop = reader.readInt16();

        // Read a MinBottom.
        minBottom = reader.readInt16();

        // Read a MaxExtent.
        maxExtent = reader.readInt16();

        // Read a CaretRise.
        caretRise = reader.readInt16();

        // Read a CaretRun.
        caretRun = reader.readInt16();

        // Read a CaretOffset.
        caretOffset = reader.readInt16();

        // Skip the reserved fields.
        reader.readInt16();
        // Four reserved 16-bit fields (8 bytes) are read and discarded; write emits zeros in their
        // place.
        reader.readInt16();
        reader.readInt16();
        reader.readInt16();

        // Read a MetricFormat.
        metricFormat = reader.readInt16();

        // Read a NumberOfVMetrics.
        numberOfVMetrics = reader.readUInt16();

        super.read(reader);
    }

    /**
     * Writes the vertical header table to the
     * specified writer.
     *
     * @param tag           The table data.
     * @param headerOffset  Receives the table length.
     * @param checkSum The check sum.
     */
    @Override
    void write(byte[][] tag, long[] headerOffset, long[] checkSum) {
        // Only a direct table is serialised from its fields; any other table copies its original
        // bytes from the source stream.
        if (isDirect()) {
            MemoryStream2 stream2 = new MemoryStream2();
            try {
                BigEndianWriter writer = new BigEndianWriter(stream2, true);
                try {
                    // Write the Version.
                    writer.writeBytes(version.toBytes());

                    // Write an Ascent.
                    writer.writeInt16((short) ascent);

                    // Write the Descent.
                    writer.writeInt16((short) descent);

                    // Write the LineGap.
                    writer.writeInt16((short) lineGap);

                    // Write an AdvanceMax.
                    writer.writeInt16((short) advanceMax);

                    // Write a MinTop.
                    writer.writeInt16((short) minTop);

                    // Write a MinBottom.
                    writer.writeInt16((short) minBottom);

                    // Write a MaxExtent.
                    writer.writeInt16((short) maxExtent);

                    // Write a CaretRise.
                    writer.writeInt16((short) caretRise);

                    // Write a CaretRun.
                    writer.writeInt16((short) caretRun);

                    // Write a CaretOffset.
                    writer.writeInt16((short) caretOffset);

                    // Write the reserved fields.
                    writer.writeInt16((short)0);
                    writer.writeInt16((short)0);
                    writer.writeInt16((short)0);
                    writer.writeInt16((short)0);

                    // Write a MetricFormat.
                    writer.writeInt16((short) metricFormat);

                    // Write a NumberOfVMetrics.
                    writer.writeUInt16((int) numberOfVMetrics);

                    // The field order above must match read. At 36 bytes the body is already
                    // 4-aligned, so writeTo adds no padding.
                    writeTo(writer, stream2, tag, headerOffset, checkSum);
                } finally {
                    if (writer != null) {
                        writer.dispose();
                    }
                }
            } finally {
                if (stream2 != null) {
                    stream2.dispose();
                }
            }
        } else {
            super.write(tag, headerOffset, checkSum);
        }
    }


    /**
     * Copies data from other table.
     */
    @Override
    void copyFrom(TableRecord table) {
        // Copying from null leaves this table unchanged.
        if (table == null) {
            return;
        }

        VerticalHeaderTable fontTable = ColorMath.cast(table, VerticalHeaderTable.class);

        if (fontTable == null) {
            // Thrown when the cast yields null.
            throw new FontException("Incorrect table  passed to copy in 'vhea' table");
        }

        // The version object is shared with the source table, not copied; the other fields are
        // primitives.
        version = fontTable.version;
        ascent = fontTable.ascent;
        descent = fontTable.descent;
        lineGap = fontTable.lineGap;
        advanceMax = fontTable.advanceMax;
        minTop = fontTable.minTop;
        minBottom = fontTable.minBottom;
        maxExtent = fontTable.maxExtent;
        caretRise = fontTable.caretRise;
        caretRun = fontTable.caretRun;
        caretOffset = fontTable.caretOffset;
        metricFormat = fontTable.metricFormat;
        numberOfVMetrics = fontTable.numberOfVMetrics;
    }

}
