/*
 * Builds a record of type 2152 from a NamedList: a fixed header, an 8-byte entry per cell area,
 * then a trailer with a flag for extra data, the password hash, the name in UTF-16 and any extra
 * bytes. writeNamedList must run before write; it fills this record's data and, when the body
 * passes 8224 bytes, also a ContinuationRecord that write emits right after this record.
 */
package com.belvovio.metadata.internal.shapes;

import com.belvovio.metadata.internal.shapes.binary.conversion.ByteConverter;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;

class NamedListRecord extends BiffRecord {
    /**
     * Keeps the main record's array while data points at a continuation's array, so data can be
     * restored at the end.
     */
    private byte[] buffer = null;
    /**
     * Holds the continuation created on overflow; stays null when everything fits.
     */
    private ArrayList continuations = null;

    public NamedListRecord() {
        setType(2152);
    }

    /**
     * Builds the record body. If the body overflows the 8224-byte limit, the tail goes into one
     * continuation record that write emits after this record.
     */
    void writeNamedList(NamedList namedList) throws Exception {
        // Trailer size: 11 fixed bytes plus two per name character plus any extra data, so a
        // 5-character name without extra data gives 21.
        int size = 11 + (namedList.getName().length() * 2);
        if (namedList.extraData != null) {
            size += (short) namedList.extraData.length;
        }
        // Full size is 27 header bytes, 8 per area and the trailer; anything past the 8224 cap
        // goes to a continuation.
        setSize((short) (27 + (namedList.areas.size() * 8) + size));
        if (getSize() > 8224) {
            setSize((short) 8224);
        }
        this.data = new byte[getSize()];
        this.buffer = this.data;
        this.data[0] = (byte) 104;
        this.data[1] = (byte) 8;
        this.data[12] = (byte) 2;
        int i = 19;
        System.arraycopy(ByteConverter.getBytes(namedList.areas.size()), 0, this.data, 19, 2);
        i = 27;
        int i2 = 0;
        while (i2 < namedList.areas.size()) {
            CellArea cellArea = (CellArea) namedList.areas.get(i2);
            System.arraycopy(ByteConverter.getBytes(cellArea.startRow), 0, this.data, i, 2);
            i += 2;
            System.arraycopy(ByteConverter.getBytes(cellArea.endRow), 0, this.data, i, 2);
            i += 2;
            // After endRow, i is 31 + 8k for the area at index k; it reaches 8223 at index 1024,
            // leaving one byte of the capped record, which takes the low byte of startColumn.
            if (i == 8223) {
                // The record is full: the rest goes into a continuation record
                this.data[i] = (byte) cellArea.startColumn;
                this.buffer = this.data;
                ContinuationRecord continuationRecord = new ContinuationRecord();
                this.continuations = new ArrayList();
                this.continuations.add(continuationRecord);
                // Seven bytes cover a 4-byte header, the high byte of startColumn and endColumn,
                // followed by 8 bytes per later area and the trailer.
                int size2 = ((((namedList.areas.size() - i2) - 1) * 8) + (4 + 3)) + size;
                continuationRecord.setSize((short) size2);
                this.data = new byte[size2];
                continuationRecord.setData(this.data);
                i = 0;
                this.data[i] = (byte) 18;
                i++;
                this.data[i] = (byte) 8;
                i += 3;
                this.data[i] = (byte) (cellArea.startColumn >> 8);
                i++;
            } else {
                System.arraycopy(ByteConverter.getBytes(cellArea.startColumn), 0, this.data, i, 2);
                i += 2;
            }
            System.arraycopy(ByteConverter.getBytes(cellArea.endColumn), 0, this.data, i, 2);
            i += 2;
            i2++;
        }
        // Even when every area fits, the trailer may not: with 1000 areas i ends at 8027, and a
        // 100-character name makes size 211, so 8238 exceeds the cap; the main record is trimmed
        // to 8027 bytes and the trailer moves to a 215-byte continuation.
        if (this.continuations == null && i + size > this.data.length) {
            // The trailer does not fit: it goes into a continuation record
            setSize((short) i);
            this.data = Arrays.copyOf(this.data, i);
            this.buffer = this.data;
            ContinuationRecord continuationRecord = new ContinuationRecord();
            this.continuations = new ArrayList();
            this.continuations.add(continuationRecord);
            continuationRecord.setSize((short) (4 + size));
            this.data = new byte[4 + size];
            continuationRecord.setData(this.data);
            this.data[0] = (byte) 18;
            this.data[1] = (byte) 8;
            i = 4;
        }
        if (namedList.extraData != null) {
            this.data[i] = (byte) 1;
        }
        // Trailer layout from i: flag byte and padding (4), password hash (4), name length plus a
        // 1 byte (3), then the name bytes and the extra data.
        i += 4;
        System.arraycopy(ByteConverter.getBytes(namedList.getPasswordHash()), 0, this.data, i, 2);
        i += 4;
        System.arraycopy(ByteConverter.getBytes(namedList.getName().length()), 0, this.data, i, 2);
        this.data[i + 2] = (byte) 1;
        i += 3;
        System.arraycopy(EncodingProvider.getUnicode().getBytes(namedList.getName()), 0, this.data, i, namedList.getName().length() * 2);
        i += namedList.getName().length() * 2;
        if (namedList.extraData != null) {
            System.arraycopy(namedList.extraData, 0, this.data, i, namedList.extraData.length);
        }
        // Restores the main array as this record's data; any continuation keeps its own array.
        this.data = this.buffer;
    }

    @Override
    void write(ByteSink byteSink) throws Exception {
        // The main record is written first so that its continuation follows it directly.
        super.write(byteSink);
        if (this.continuations != null) {
            Iterator it = this.continuations.iterator();
            while (it.hasNext()) {
                ((ContinuationRecord) it.next()).write(byteSink);
            }
        }
    }
}
