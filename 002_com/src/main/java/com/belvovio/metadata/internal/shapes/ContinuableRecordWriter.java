/*
 * Builds a record of type 0x868 holding a block table: a fixed header, four 16-bit coordinates per
 * block, and the table's dataSize. When the bytes pass 8224, the rest is split into ContinueRecord
 * parts. writeRecord sizes and fills the first buffer, and writeShort switches writing to a new
 * continuation whenever the next value would not fit. writeTo emits the main record followed by
 * the continuations in insertion order.
 */
package com.belvovio.metadata.internal.shapes;

import com.belvovio.metadata.internal.core.office.cells.platform.system.ByteConverter;
import java.util.ArrayList;
import java.util.Iterator;

class ContinuableRecordWriter extends BiffRecord {
    private byte[] buffer = null;
    /**
     * This is the offset into whichever array data currently points at; writeShort resets it to 0
     * for each continuation.
     */
    private int position = 0;
    /**
     * This counts the bytes not yet assigned to any buffer; each continuation adds its 4-byte
     * header to it.
     */
    private int remaining = 0;
    private ArrayList continuations = null;


    ContinuableRecordWriter() {
        setRecordType(0x868);
    }

    void writeRecord(BlockTable record) {
        int numBlocks = record.blocks.size();
        // The size is eight bytes per block plus 31 fixed bytes; with 1100 blocks that is 8831, so
        // the first record gets 8224 bytes and 607 remain.
        remaining = numBlocks * 8 + 16 + 6 + 9;
        setDataSize((short) Math.min(remaining, 0x2020));
        if (getDataSize() > 8224) setDataSize((short) 0x2020); //cap the first record at 8224 bytes
        remaining -= getDataSize(); //the rest goes to continuation records
        data = new byte[getDataSize()];
        buffer = data;
        // The bytes 0x68, 0x08 are the record type 0x868 written low byte first.
        buffer[position] = (byte) 0x68;
        buffer[position + 1] = (byte) 0x08;
        position += 12;
        buffer[position] = (byte) 0x03;
        position += 7;

        byte[] numBlocksArray = ByteConverter.getBytes(numBlocks);
        // Only the first two bytes of the converted count are copied.
        System.arraycopy(numBlocksArray, 0, buffer, position, 2);
        position += 2;

        buffer[position] = (byte) 0x04;
        position += 6;

        for (int i = 0; i < numBlocks; i++) {
            Block block = (Block) record.blocks.get(i);
            writeShort(block.x1);
            writeShort(block.y1);
            writeShort(block.x2);
            writeShort(block.y2);
        }
        byte[] dataSize = ByteConverter.getBytes(record.dataSize);
        // This write goes through data, which after a split is the last continuation buffer rather
        // than the first.
        System.arraycopy(dataSize, 0, data, position, 2);
        position += 4;
        // writeShort may have pointed data at a continuation, so this restores the first record's
        // array as this record's data.
        data = buffer;
    }

    private void writeShort(int rc) {
            //if 0x2020 mark is going to be exceeded after rc write
        if ((position + 2) > 8224) {
            // At offset 8223 only one byte fits, so the low byte stays in the old buffer and the
            // high byte starts the new one.
            boolean split = position == 8223;
            if (split){
                data[position] = (byte) rc;
            }
            ContinueRecord subRecord = new ContinueRecord();
            if (continuations == null) {
                continuations = new ArrayList();
            }
            continuations.add(subRecord);
            remaining += 4;


            // Each continuation holds at most 8224 bytes; with 607 remaining plus the 4-byte
            // header, it gets 611.
            int current = remaining;
            if (current > 8224) {
                current = 8224;
            }
            subRecord.setDataSize((short) current);
            remaining -= current;

            byte[] subBuffer = new byte[current];
            subRecord.setData(subBuffer);
            data = subBuffer;

            position = 0;
            data[position] = (byte) 0x12;
            data[position + 1] = (byte) 0x08;
            // The first four bytes of every continuation are reserved, and 0x12, 0x08 are written
            // at its start.
            position += 4;

            if (split) {
                data[position] = (byte) (rc >> 8);
                position++;
            }
        } else {
            data[position] = (byte) rc;
            data[position + 1] = (byte) (rc >> 8);
            position += 2;
        }
    }


    @Override
    void writeTo(ByteSink value) throws Exception {
        super.writeTo(value);
        if (continuations != null) {
            Iterator iter = continuations.iterator();
            while (iter.hasNext()) {
                ContinueRecord subRecord = (ContinueRecord) iter.next();
                subRecord.writeTo(value);
            }
        }
    }
}
