/*
 * Ties one entry of the owner's EntryTable to a ReferenceNode and serialises its container
 * headers. The HeaderBlock carries the id, shape count and last shape id. Lookups match that id's
 * low 16 bits against the owner's entry table to find the entry's index or its 1024-based address.
 * estimateLength sizes the source's records, writeEntry and appendEntry bump the header count and
 * release the last shape id, and writeRecord lays the headers into a byte buffer.
 */
package com.belvovio.metadata.internal.shapes;

import com.belvovio.metadata.internal.engine.spreadsheet.shapes.common.util.ByteConverter;

import java.util.ArrayList;

class StreamEntry {
    private HeaderBlock header;
    private PaddingBlock padding;
    private StreamPart owner;
    private ReferenceNode source;

    StreamEntry(ReferenceNode source, StreamPart owner, int entryId) {
        this.owner = owner;
        this.source = source;
        this.header = new HeaderBlock(entryId);
    }

    StreamEntry(ReferenceNode source, StreamPart owner, int entryId, int initialSize) {
        this.owner = owner;
        this.source = source;
        this.header = new HeaderBlock(entryId, initialSize);
    }

    StreamPart getOwner() {
        return owner;
    }

    Workbook getContext() {
        return source.getWorkbook();
    }

    int findIndex() {
        // Returns the index of the first entry whose id equals the header id's low 16 bits, or -1
        // when none matches.
        ArrayList entries = owner.getEntryTable().getEntries();
        for (int i = 0; i < entries.size(); i++) {
            LicenseReset entry = (LicenseReset) entries.get(i);
            if (entry.id == (getHeader().getId() & 0xffff)) {
                return i;
            }
        }
        return -1;
    }

    void setIndex(int entryIdx) {
        getHeader().attach(this, getOwner(), entryIdx);
    }

    int writeEntry(BaseRecord record, byte[] sheetId) {
        // The count and release happen even when sheetId is null; the result is the attribute
        // lookup plus one, or 0 without a sheetId.
        getHeader().adjustCount(getOwner(), 1);
        record.getTarget().getTable().release(getHeader().getLastShapeId());
        if (sheetId != null) {
            return owner.lookupAttribute(sheetId, null) + 1;
        }
        return 0;
    }

    void appendEntry(BaseRecord record) {
        getHeader().adjustCount(getOwner(), 1);
        record.getTarget().getTable().release(getHeader().getLastShapeId());
    }

    HeaderBlock getHeader() {
        return header;
    }

    PaddingBlock getPadding() {
        // Created on first request; getBlockSize reads the field directly, so padding counts only
        // after this has run.
        if (padding == null) {
            padding = new PaddingBlock();
        }
        return padding;
    }

    long estimateLength() {
        // Adds 90 per record, or 90 per item for a type-20 record holding ShapeData or ChartData;
        // non-records add their own length. One plain record and a 20-byte non-record give 48 + 90
        // + 20 = 158.
        long length = 48;
        for (BaseRecord record : (Iterable<BaseRecord>) source) {
            if (record.isRecord()) {
                switch (record.getType()) {
                    case 20:
                        Object chartData = ((SeriesRecord) record).getValue();
                        if (chartData instanceof ShapeData) {
                            ShapeData sd = (ShapeData) chartData;
                            length += 90 * sd.getCount();
                        } else if (chartData instanceof ChartData) {
                            ChartData cd = (ChartData) chartData;
                            length += 90 * cd.getData().getCount();
                        } else {
                            length += 90;
                        }
                        break;
                    default:
                        length += 90;
                        break;
                }
            } else {
                length += record.getLength();
            }
        }
        return length;
    }

    int getBlockSize() {
        // Header size plus two 8-byte fields, plus padding length if padding exists.
        int blockSize = getHeader().getSize() + 8 + 8;
        if (padding != null) {
            blockSize += padding.getLength();
        }
        return blockSize;
    }

    int getAddress() {
        ArrayList entries = owner.getEntryTable().getEntries();
        for (int i = 0; i < entries.size(); i++) {
            LicenseReset entry = (LicenseReset) entries.get(i);
            if (entry.id == (getHeader().getId() & 0xffff)) {
                // Address is (index + 1) × 1024, so the third entry gives 3072; an id missing from
                // the table falls back to 1024, the same as the first entry.
                return (i + 1) * 1024;
            }
        }
        return 1024;
    }

    // Writes the drawing container headers starting at pos and returns the position after them.
    int writeRecord(byte[] data, int pos, int blockSize, int count) {
        // Only the listed bytes are set; skipped bytes such as data[pos + 1] keep whatever the
        // buffer held. The whole layout advances pos by 80.
        data[pos] = 15;
        data[pos + 2] = 2;
        data[pos + 3] = -16;
        System.arraycopy(ByteConverter.getBytes(blockSize), 0, data, pos + 4, 4);
        pos += 8;

        // the header's id goes into the instance bits of the record header
        System.arraycopy(ByteConverter.getBytes(0 | getHeader().getId() << 4), 0, data, pos, 2);
        // Only 2 bytes of the shifted value are copied, e.g. id 3 becomes 48.
        data[pos + 2] = 8;
        data[pos + 3] = -16;
        data[pos + 4] = 8;
        pos += 8;

        System.arraycopy(ByteConverter.getBytes(getHeader().getShapeCount()), 0, data, pos, 4);
        System.arraycopy(ByteConverter.getBytes(getHeader().getLastShapeId()), 0, data, pos + 4, 4);
        pos += 8;

        data[pos] = 15;
        data[pos + 2] = 3;
        data[pos + 3] = -16;
        System.arraycopy(ByteConverter.getBytes(count), 0, data, pos + 4, 4);
        pos += 8;
        data[pos] = 15;
        data[pos + 2] = 4;
        data[pos + 3] = -16;
        data[pos + 4] = 40;
        pos += 8;

        data[pos] = 0x01;
        data[pos + 2] = 9;
        data[pos + 3] = -16;
        data[pos + 4] = 16;
        // This header advances 24 bytes, leaving the 16 after its 8-byte header unwritten here.
        pos += 24;

        data[pos] = 2;
        data[pos + 2] = 10;
        data[pos + 3] = -16;
        data[pos + 4] = 8;
        pos += 8;
        // The entry's address from getAddress fills the last header's first 4 body bytes.
        System.arraycopy(ByteConverter.getBytes(getAddress()), 0, data, pos, 4);
        data[pos + 4] = 5;
        pos += 8;

        return pos;
    }
}
