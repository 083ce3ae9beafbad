/*
 * Packs path records into a flat byte array of fixed 26-byte slots and reads them back. serialize
 * places record i at offset i * 26, and deserialize walks the same slots, parsing each one with a
 * fresh RecordReader.
 */
package com.belvovio.metadata.internal.c.a.cd.internal.paths2;

import com.belvovio.metadata.internal.lib.imaging.core.internal.Exceptions.ArgumentNullException;
import com.belvovio.metadata.internal.lib.imaging.core.internal.records.RecordReader;
import com.belvovio.metadata.internal.lib.imaging.core.internal.records.SerializedRecord;
import com.belvovio.metadata.internal.lib.imaging.core.system.collections.Generic.List;

public final class RecordSerializer {
    private static final int RECORD_SIZE = 26;

    private RecordSerializer() {
    }

    public static byte[] serialize(List<SerializedRecord> records) {
        if (records == null) {
            throw new ArgumentNullException("records");
        }

        // The output length is exactly count * 26, so an empty list gives an empty array.
        byte[] bytes = new byte[records.size() * RECORD_SIZE];

        for (int i = 0; i < records.size(); i++) {
            copyRecord(records.get_Item(i), bytes, i * RECORD_SIZE);
        }

        return bytes;
    }

    public static List<SerializedRecord> deserialize(byte[] bytes) {
        if (bytes == null) {
            throw new ArgumentNullException("bytes");
        }

        List<SerializedRecord> tempList_items = new List<SerializedRecord>();
        // Integer division drops any trailing partial slot: 60 bytes give two records, and the
        // last 8 bytes are ignored.
        int tempList_length = bytes.length / RECORD_SIZE;
        for (int i = 0; i < tempList_length; i++) {
            tempList_items.addItem(readRecord(bytes, i * RECORD_SIZE));
        }
        return tempList_items;
    }

    private static void copyRecord(SerializedRecord record, byte[] bytes, int offset) {
        // Exactly RECORD_SIZE bytes are taken from toBytes. A shorter array makes arraycopy throw,
        // and any bytes past the 26th are left out.
        System.arraycopy(record.toBytes(), 0, bytes, offset, RECORD_SIZE);
    }

    private static SerializedRecord readRecord(byte[] bytes, int offset) {
        RecordReader reader = new RecordReader();

        byte[] recordBytes = new byte[RECORD_SIZE];
        System.arraycopy(bytes, offset, recordBytes, 0, RECORD_SIZE);

        return reader.parse(recordBytes);
    }
}
