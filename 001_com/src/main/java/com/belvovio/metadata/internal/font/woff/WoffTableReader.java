/*
 * Provides shared WOFF parsing steps for decoders: reading the fixed header and the 20-byte table
 * directory records, checking the records against the header, and loading each table's bytes. A
 * decoder reads the header after the signature, reads the records, calls validateTables, then
 * calls readTable for each entry. Compressed tables go through decompress, which subclasses may
 * override.
 */
package com.belvovio.metadata.internal.font.woff;

import com.belvovio.metadata.internal.shared.api.core.internal.lang.StringConcat;
import com.belvovio.metadata.internal.shared.api.core.internal.ops.Operators;

abstract class WoffTableReader {
    /**
     * A record is a 4-byte tag followed by four uint32 values (offset, compressed length, original
     * length, checksum), 20 bytes in all. The reads must stay in this order.
     */
    protected TableDirectoryEntry readTableRecord(FontDataReader r) {
        TableDirectoryEntry e = new TableDirectoryEntry();
        e.setTag(r.readString(4));
        e.setOffset(r.readUInt32());
        e.setCompLength(r.readUInt32());
        e.setOrigLength(r.readUInt32());
        e.setChecksum(r.readUInt32());
        return e;
    }

    /**
     * Each entry is checked in order: compressed length may not exceed original length, and offset
     * plus compressed length may not exceed the header length. Each pair of entries is then
     * compared, which takes quadratic time. The array must hold at least numTables entries.
     */
    protected void validateTables(TableDirectoryEntry[] tables, WoffHeader header) {
        for (int i = 0; i < Operators.convertToLong(Long.valueOf(header.getNumTables()), 10); i++) {
            if (Operators.convertToLong(Long.valueOf(tables[i].getCompLength()), 10) > Operators.convertToLong(Long.valueOf(tables[i].getOrigLength()), 10)) {
                throw new WoffFormatException(StringConcat.format(StringConcat.concat(new String[]{"Incorrect compressed length for woff table '{0}'.", "Compressed length is greater than original length, what is incorrect"}), new Object[]{tables[i].getTag()}));
            }

            if (Operators.convertToLong(Long.valueOf(Operators.convertToLong(Long.valueOf(Operators.convertToLong(Long.valueOf(tables[i].getOffset()), 10) + Operators.convertToLong(Long.valueOf(tables[i].getCompLength()), 10)), 10)), 10) > Operators.convertToLong(Long.valueOf(header.getLength()), 10)) {
                throw new WoffFormatException(StringConcat.format(StringConcat.concat(new String[]{"Incorrect offset or compressed length for woff table '{0}'.", "Table byte range extends beyond the end of the file"}), new Object[]{tables[i].getTag()}));
            }

            for (int j = i + 1; j < Operators.convertToLong(Long.valueOf(header.getNumTables()), 10); j++) {
                // Ranges are inclusive, ending at offset + compLength − 1. A table at 100 with
                // length 20 covers 100..119, so one starting at 120 passes while one starting at
                // 119 overlaps.
                if (this.rangesOverlap(tables[i].getOffset(), Operators.convertToLong(Long.valueOf(Operators.convertToLong(Long.valueOf(Operators.convertToLong(Long.valueOf(tables[i].getOffset()), 10) + Operators.convertToLong(Long.valueOf(tables[i].getCompLength()), 10)), 10) - 1L), 10), tables[j].getOffset(), Operators.convertToLong(Long.valueOf(Operators.convertToLong(Long.valueOf(Operators.convertToLong(Long.valueOf(tables[j].getOffset()), 10) + Operators.convertToLong(Long.valueOf(tables[j].getCompLength()), 10)), 10) - 1L), 10))) {
                    throw new WoffFormatException(StringConcat.format("Byte ranges for woff tables '{0}' and '{1}' are overlapped.", new Object[]{tables[i].getTag(), tables[j].getTag()}));
                }
            }
        }
    }

    protected FontConverter.TableData readTable(FontDataReader r, TableDirectoryEntry tableEntry) {
        FontConverter.TableData tb = new FontConverter.TableData();
        tb.tag = tableEntry.getTag();
        tb.checksum = tableEntry.getChecksum();
        r.seek(Operators.convertToPosition(Long.valueOf(tableEntry.getOffset()), 10));
        // Equal lengths mean the table is stored uncompressed and is copied as is. Otherwise the
        // compressed bytes are inflated and must come out at exactly the original length.
        if (Operators.convertToLong(Long.valueOf(tableEntry.getCompLength()), 10) == Operators.convertToLong(Long.valueOf(tableEntry.getOrigLength()), 10)) {
            tb.data = r.readBytes(Operators.convertToInt(Long.valueOf(tableEntry.getOrigLength()), 10));
        } else {
            tb.data = this.decompress(r.readBytes(Operators.convertToInt(Long.valueOf(tableEntry.getCompLength()), 10)));
            if (tb.data == null || Operators.convertToLong(Integer.valueOf(tb.data.length), 9) != Operators.convertToLong(Long.valueOf(tableEntry.getOrigLength()), 10)) {
                throw new WoffFormatException(StringConcat.format("Decompressed length for woff table '{0}' does not match its original length.", new Object[]{tableEntry.getTag()}));
            }
        }

        // The length is taken from the actual data array, which after the check above always
        // equals the original length.
        tb.length = Operators.convertToLong(Integer.valueOf(tb.data.length), 9);
        return tb;
    }

    /**
     * Reading starts at the flavor field, so the reader must already be positioned just past the
     * signature.
     */
    protected void readHeader(FontDataReader r, WoffHeader header) {
        header.setFlavor(r.readUInt32());
        header.setLength(r.readUInt32());
        header.setNumTables(Operators.convertToLong(Integer.valueOf(r.readUInt16()), 8));
        header.setReserved(r.readUInt16());
        header.setTotalSfntSize(r.readUInt32());
        header.setMajorVersion(Operators.convertToLong(Integer.valueOf(r.readUInt16()), 8));
        header.setMinorVersion(Operators.convertToLong(Integer.valueOf(r.readUInt16()), 8));
        header.setMetaOffset(r.readUInt32());
        header.setMetaLength(r.readUInt32());
        header.setMetaOrigLength(r.readUInt32());
        header.setPrivOffset(r.readUInt32());
        header.setPrivLength(r.readUInt32());
    }

    /**
     * Two inclusive ranges overlap when each one starts no later than the other ends.
     */
    protected boolean rangesOverlap(long startA, long endA, long startB, long endB) {
        return Operators.convertToLong(Long.valueOf(startA), 10) <= Operators.convertToLong(Long.valueOf(endB), 10) && Operators.convertToLong(Long.valueOf(startB), 10) <= Operators.convertToLong(Long.valueOf(endA), 10);
    }

    protected byte[] decompress(byte[] bytes) {
        return ZlibUtils.unpack(bytes);
    }

    /**
     * Holds one directory record as read by readTableRecord; offsets and lengths are kept as longs
     * because they come from uint32 reads.
     */
    protected static class TableDirectoryEntry {
        private String tag;
        private long offset;
        private long compLength;
        private long origLength;
        private long checksum;

        public String getTag() {
            return this.tag;
        }

        public void setTag(String value) {
            this.tag = value;
        }

        public long getOffset() {
            return this.offset;
        }

        public void setOffset(long value) {
            this.offset = value;
        }

        public long getCompLength() {
            return this.compLength;
        }

        public void setCompLength(long value) {
            this.compLength = value;
        }

        public long getOrigLength() {
            return this.origLength;
        }

        public void setOrigLength(long value) {
            this.origLength = value;
        }

        public long getChecksum() {
            return this.checksum;
        }

        public void setChecksum(long value) {
            this.checksum = value;
        }
    }
}
