/*
 * Reads the control value table as raw bytes and decodes them into signed 16-bit values. getValue
 * and setValue index into those values, and the first access triggers the load. When the table is
 * modified, save writes the raw bytes back through a fresh stream; otherwise it leaves the copy to
 * the base class.
 */
package com.belvovio.metadata.internal.c.a.i.internal.font;

import com.belvovio.metadata.internal.core.engine.runtime.system.io.ByteStream;

import java.io.ByteArrayOutputStream;

/**
 * CVT Table: a list of values referenced by hinting instructions.
 */
public class CvtTable extends FontTable {
    /**
     * Upper bound on each readBytes call: 65536 bytes.
     */
    private static final int READ_CHUNK_SIZE = 0x10000;

    /**
     * Bytes exactly as read. save writes this array, not the values array.
     */
    byte[] rawData;
    private short[] values; // signed 16-bit values

    CvtTable(TableRecord tableRecord, FontContext context) {
        super(tableRecord, context);
    }

    /**
     * Initializes a new instance of the {@link CvtTable} class.
     *
     * @param stream   The stream.
     * @param offset   The offset.
     * @param size     The size.
     * @param checksum The checksum.
     */
    CvtTable(FontStream stream, long offset, long size, long checksum) {
        super(stream, offset, size, checksum);
    }

    /**
     * Returns the OpenType tag associated with the {@link CvtTable} class.
     */
    public static String getTag() {
        return "cvt";
    }

    /**
     * Values of the CVT Table.
     */
    public short[] getValues() {
        ensureLoaded();
        return values;
    }

    @Override
    void load(BinaryReader reader) {
        super.load(reader);
    }

    @Override
    void readTable(BinaryReader reader) {
        super.readTable(reader);
        reader.seek(getOffset() & 0xFFFFFFFFL);

        // The table length is masked to read it as unsigned.
        rawData = readRawData(reader, getLength() & 0xFFFFFFFFL);
        BinaryReader reader2 = new BinaryReader(new ByteArrayStream(rawData));
        try {
            // An odd trailing byte is dropped. A 7-byte table gives 3 values, and the loop stops
            // at position 6 because fewer than two bytes remain.
            values = new short[rawData.length / 2];
            int i = 0;
            while (reader2.getPosition() < rawData.length - 1) {
                values[i++] = reader2.readShort();
            }
        } finally {
            if (reader2 != null) {
                reader2.dispose();
            }
        }
    }

    /**
     * Reads in chunks until the length is reached. It stops early on a null, empty or short chunk,
     * so a truncated stream gives fewer bytes instead of looping.
     */
    private static byte[] readRawData(BinaryReader reader, long length) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        long remaining = length;
        while (remaining > 0) {
            int count = (int) Math.min(remaining, READ_CHUNK_SIZE);
            byte[] chunk = reader.readBytes(count);
            if (chunk == null || chunk.length == 0) {
                break;
            }

            out.write(chunk, 0, chunk.length);
            remaining -= chunk.length;
            if (chunk.length < count) {
                break;
            }
        }

        return out.toByteArray();
    }

    short getValue(int glyph) {
        // An index past the end returns 0 instead of throwing.
        if (glyph < getValues().length) {
            return getValues()[glyph];
        }

        return 0;
    }

    void setValue(int glyph, short value) {
        // Writes past the end are ignored.
        if (glyph < getValues().length) {
            getValues()[glyph] = value;
        }
    }

    @Override
    void save(byte[][] data, long[] fontOffset, long[] fontSize) {
        if (isModified()) {
            ByteStream stream = new ByteStream();
            try {
                BinaryWriter writer = new BinaryWriter(stream, true);
                try {
                    if (rawData != null) {
                        writer.writeBytes(rawData);
                    }

                    saveFromStream(writer, stream, data, fontOffset, fontSize);
                } finally {
                    if (writer != null) {
                        writer.dispose();
                    }
                }
            } finally {
                if (stream != null) {
                    stream.dispose();
                }
            }
        } else {
            super.save(data, fontOffset, fontSize);
        }
    }
}
