/*
 * Packs path records into one byte array of back-to-back fixed-size slots and reads such an array
 * back, with record i sitting at offset i times the slot size.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.pathrecords;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentNullException;
import com.belvovio.metadata.internal.c.a.pd.internal.records.PathData;
import com.belvovio.metadata.internal.c.a.pd.internal.records.SimpleList;
import com.belvovio.metadata.internal.c.a.pd.internal.collections.ObjectList;

public final class RecordSerializer
{
    // Every path record takes a fixed number of bytes.
    private static final int recordSize = 26;

    private RecordSerializer()
    {
    }

    public static byte[] toBytes(ObjectList<PathData> records)
    {
        if (records == null)
        {
            throw new ArgumentNullException("records");
        }
        // Three records need 78 bytes.
        byte[] bytes = new byte[records.size() * recordSize];
        for (int i = 0; i < records.size(); i++)
        {
            copyRecordTo(records.get_Item(i), bytes, i * recordSize);
        }
        return bytes;
    }

    public static ObjectList<PathData> fromBytes(byte[] bytes)
    {
        if (bytes == null)
        {
            throw new ArgumentNullException("bytes");
        }
        ObjectList records = new ObjectList();
        // Integer division drops a trailing partial slot: 60 bytes give two records, and the last
        // 8 bytes are ignored.
        int count = bytes.length / recordSize;
        for (int index = 0; index < count; index++)
        {
            records.addItem(readRecord(bytes, index * recordSize));
        }
        return records;
    }

    private static void copyRecordTo(PathData record, byte[] bytes, int offset)
    {
        // getBytes must return at least 26 bytes or arraycopy throws IndexOutOfBoundsException,
        // and bytes past 26 are not copied.
        System.arraycopy(record.getBytes(), 0, bytes, offset, recordSize);
    }

    private static PathData readRecord(byte[] bytes, int offset)
    {
        SimpleList reader = new SimpleList();
        byte[] buffer = new byte[recordSize];
        // createRecord gets its own 26-byte slice rather than the whole array and an offset.
        System.arraycopy(bytes, offset, buffer, 0, recordSize);
        return reader.createRecord(buffer);
    }
}
