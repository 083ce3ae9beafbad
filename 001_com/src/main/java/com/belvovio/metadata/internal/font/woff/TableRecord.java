/*
 * Base for every font table. It records where a table body sits in a FontStream, loads it lazily
 * once through readBody, and writes it out as 4-byte-aligned bytes with a checksum. Tables built
 * from a FontSource are direct and keep offset and length at 0; tables located in a stream are
 * read and copied by offset and length. Results of write and writeTo come back through
 * single-element arrays.
 */
package com.belvovio.metadata.internal.font.woff;

import com.belvovio.metadata.internal.core.shared.lib.internal.Exceptions.IO.EndOfStreamException2;
import com.belvovio.metadata.internal.core.shared.lib.system.io.MemoryStream2;

/**
 * The base class for any table of the font file.
 */
public class TableRecord {
    private FontTables tables;
    private FontStream source;
    private long tagOffset;

    /**
     * Offset of the table body.
     */
    private long offset;
    private long length;
    private boolean direct;
    private boolean dirty;
    private Object lock = new Object();
    /**
     * Set once a load attempt finishes, successful or not; it is volatile so the unlocked first
     * check in load sees updates from other threads.
     */
    volatile boolean loaded;

    TableRecord(FontTables tables, FontSource source) {
        direct = true;
        this.tables = tables;
        this.source = new FontStream(null, source, tables);
    }

    TableRecord(final FontStream source, final long idxOffset, final long offset, final long length) {
        direct = false;
        this.source = source;
        tables = source.getTables();
        this.tagOffset = idxOffset;
        this.offset = offset;
        this.length = length;
    }

    /**
     * Reference to a collection of the font tables.
     */
    public FontTables getTables() {
        return tables;
    }

    FontStream getSource() {
        return source;
    }

    /**
     * Returns indication whether the table is directly connected to a primary font loaded source.
     */
    boolean isDirect() {
        return direct;
    }

    boolean isDirty() {
        return dirty;
    }

    void setDirty(boolean value) {
        dirty = value;
    }

    /**
     * Offset of the table body.
     */
    public long getOffset() {
        return offset;
    }

    /**
     * Length of the table body.
     */
    protected long getLength() {
        return length;
    }

    /**
     * Double-checked locking means only the first caller reads the body, while others wait on lock
     * and then skip. Because loaded is set in finally, a failed load is never retried. Direct
     * tables get readBody(null); others get a reader on the source stream, which is disposed
     * afterward.
     */
    void load() {
        if (!loaded) {
            synchronized (lock) {
                if (!loaded) {
                    try {
                        if (!isDirect()) {
                            BigEndianReader reader = new BigEndianReader(getSource().getStream());
                            try {
                                readBody(reader);
                            } finally {
                                if (reader != null) {
                                    reader.dispose();
                                }
                            }
                        } else {
                            readBody(null);
                        }
                    } catch (EndOfStreamException2 exc) {
                        // In Tolerant error mode a truncated table is accepted as partly read; in
                        // any other mode the exception propagates.
                        if (CurrentPlatform.getInstance().getErrorMode() != CurrentPlatform.Mode.Tolerant) {
                            throw exc;
                        }
                    } finally {
                        loaded = true;
                    }
                }
            }
        }
    }

    void readBody(BigEndianReader reader) {
    }

    void read(BigEndianReader reader) {
    }

    void write(byte[][] bytes, long[] tagOffset, long[] offset) {
        try {
            BigEndianReader reader = new BigEndianReader(getSource().getStream());
            try {
                // Offset and length are masked to their low 32 bits, so they are treated as
                // unsigned.
                reader.seek(getOffset() & 0xFFFFFFFFL);
                MemoryStream2 stream2 = new MemoryStream2();
                try {
                    BigEndianWriter writer = new BigEndianWriter(stream2);
                    try {
                        copyBody(reader, writer, getLength() & 0xFFFFFFFFL);
                        writeTo(writer, stream2, bytes, tagOffset, offset);
                    }
                    finally {
                        if (writer != null) {
                            writer.dispose();
                        }
                    }
                } finally {
                    if (stream2 != null) {
                        stream2.dispose();
                    }
                }
            } finally {
                if (reader != null) {
                    reader.dispose();
                }
            }
        } catch (EndOfStreamException2 exc) {
            // In tolerant mode, suppress corruption
            if (CurrentPlatform.getInstance().getErrorMode() != CurrentPlatform.Mode.Tolerant) {
                throw exc;
            }
            // In Tolerant mode a truncated source yields an empty table with length 0 and the
            // checksum of no bytes, which is 0.
            bytes[0] = new byte[0];
            tagOffset[0] = 0;
            offset[0] = calcChecksum(bytes[0]);
        }
    }

    /**
     * Copies the table body in blocks, so that buffers grow only with the data actually present.
     */
    private static void copyBody(BigEndianReader reader, BigEndianWriter writer, long remaining) {
        // For example, remaining 150000 is copied as 65536, 65536 and 18928 bytes; a block
        // returned shorter than requested ends the copy early.
        final int blockSize = 65536;
        while (remaining > 0) {
            int chunk = (int) Math.min(remaining, blockSize);
            byte[] block = reader.readBytes(chunk);
            writer.writeBytes(block);
            if (block.length < chunk) {
                break;
            }
            remaining -= chunk;
        }
    }

    /**
     * Method writes table to array
     */
    void writeTo(BigEndianWriter writer, MemoryStream2 stream2, byte[][] bytes, long[] tagOffset, long[] offset) {
        // tagOffset[0] receives the length before padding, while bytes[0] holds the padded data,
        // so a 5-byte table reports 5 but yields 8 bytes.
        tagOffset[0] = writer.getPosition();
        // align the end of the table on a 4-byte boundary
        while ((writer.getPosition() % 4) != 0) {
            writer.writeByte((byte) 0);
        }
        bytes[0] = stream2.toArray();
        stream2.close();
        offset[0] = calcChecksum(bytes[0]);
    }

    void copyFrom(TableRecord table) {

    }

    static long calcChecksum(byte[] data) {
        // Sums the data as big-endian 32-bit words by adding each byte column separately and then
        // shifting the column sums into place. Only whole 4-byte groups count. For example, bytes
        // 01 02 03 04 give 0x01020304.
        int n = data.length / 4;
        int index = 0, u8, u16, u24, u32;
        u32 = u24 = u16 = u8 = 0;

        for (int i = 0; i < n; i++) {
            u32 += data[index++] & 0xFF & 0xFF;
            u24 += data[index++] & 0xFF & 0xFF;
            u16 += data[index++] & 0xFF & 0xFF;
            u8 += data[index++] & 0xFF & 0xFF;
        }

        // Because + binds tighter than &, the whole int sum, wrapped on overflow, is masked to an
        // unsigned 32-bit value.
        long sum = u8 + (u16 << 8) + (u24 << 16) + (u32 << 24) & 0xFFFFFFFFL;
        return sum;
    }
}
