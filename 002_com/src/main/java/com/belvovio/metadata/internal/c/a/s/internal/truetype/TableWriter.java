/*
 * Reads one table header from a ByteReader in a fixed order and fills the header with it. The
 * order is a long version, then a format value. When the header reports a positive count it reads
 * a short, count + 1 offsets of the header's width and a data block. Last comes a long that is
 * stored minus one as the length.
 */
package com.belvovio.metadata.internal.c.a.s.internal.truetype;

import com.belvovio.metadata.internal.core.api.shared.internal.conversion.TypeConverter;

/// <summary>
/// Reads an offset table from the reader into a header
/// </summary>
class TableWriter {
    private ByteReader reader;

    public TableWriter(ByteReader reader) {
        this.reader = reader;
    }

    final void writeTo(TableHeader header) {
        header.setVersion(reader.readLong());
        header.setFormat(TypeConverter.toInt32(reader.readInt(), 8));
        if (header.getCount() > 0) {
            header.setFirst(reader.readShort());
            // One more offset than entries, so the last offset marks the end of the data.
            header.setOffsets(new int[header.getCount() + 1]);
            for (int i = 0; i <= header.getCount(); i++) {

                header.getOffsets()[i] = reader.readValue(TypeConverter.toInt32(header.getWidth(), 6));
            }

            // The data length is the last offset minus one: offsets {1, 4, 9} give an 8-byte
            // block, read one byte at a time.
            header.setData(new byte[header.getOffsets()[header.getOffsets().length - 1] - 1]);
            for (int i = 0; i < header.getData().length; i++) {

                header.getData()[i] = reader.readByte();
            }
        }

        // A stored value of 0 gives a length of -1.
        header.setLength(reader.readLong() - 1L);
    }
}
