/*
 * Reads the tail of a TrailingBytesRecord as 16-bit values. The count is the context's record size
 * minus 3, and the values are stored with setData only when that count is positive. The private
 * helper reads in blocks of at most 4096 values, grows its buffer as data arrives, and stops early
 * when the reader returns fewer values than asked. The stored array therefore holds only what was
 * actually read. Write checks the object's type and throws ArgumentException for any other type.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.records3;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.ObjectUtils;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.StringHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.casts.ValueConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.wmf2.BinaryReader;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.wmf2.PsdWriter;
import com.belvovio.metadata.internal.c.a.pd.internal.wmfobjects.ImagingObject;
import com.belvovio.metadata.internal.c.a.pd.internal.wmfobjects.MetafileContext;
import com.belvovio.metadata.internal.c.a.pd.internal.wmfobjects.TrailingBytesRecord;

import java.util.Arrays;

public class TrailingBytesCodec extends DxfTableCollection {
    @Override
    public void read(ImagingObject record, BinaryReader binaryReader, MetafileContext metafileContext) {
        TrailingBytesRecord result = ValueConverter.tryCast(record, TrailingBytesRecord.class);
        if (result == null) {
            throw new ArgumentException(StringHelper.concatAll(new String[] { ObjectUtils.getType(this).getName(), " don't read object ", ObjectUtils.getType(record).getName() }));
        }

        // Example: a record size of 3 or less gives a count of zero or below, setData is not
        // called, and the record's data is left as it was.
        long trailingBytesCount = metafileContext.getRecordSize() - 3L;
        if (trailingBytesCount > 0L) {
            result.setData(readShortsInChunks(binaryReader, trailingBytesCount));
        }
    }

    private static short[] readShortsInChunks(BinaryReader binaryReader, long count) {
        final int chunkSize = 4096;
        // The first buffer is capped at one block, so a large claimed count does not allocate its
        // full size up front.
        short[] data = new short[(int) Math.min(count, chunkSize)];
        int filled = 0;
        while (filled < count) {
            int requested = (int) Math.min(count - filled, chunkSize);
            short[] part = binaryReader.readShorts(requested);
            if (filled + part.length > data.length) {
                // Trace for count 10000: the first block fills 4096; the second needs 8192, so the
                // buffer grows to 8192; the third requests 1808 and grows the buffer to min(16384,
                // 10000) = 10000, which equals filled at the end, so no trimming copy is made.
                long grown = Math.max((long) data.length * 2L, (long) filled + part.length);
                // Capping at count keeps the buffer from outgrowing the total, and the
                // Integer.MAX_VALUE - 8 bound keeps the new size a valid array length.
                data = Arrays.copyOf(data, (int) Math.min(Math.min(grown, count), Integer.MAX_VALUE - 8));
            }
            System.arraycopy(part, 0, data, filled, part.length);
            filled += part.length;
            // A block shorter than requested means the reader supplied fewer values, so the loop
            // ends rather than asking again.
            if (part.length < requested) {
                break;
            }
        }
        // When reading stopped early, the array is trimmed to filled, so the unfilled tail of the
        // buffer is not returned.
        return filled == data.length ? data : Arrays.copyOf(data, filled);
    }

    @Override
    public void write(ImagingObject record, PsdWriter psdWriter) {
        TrailingBytesRecord record1 = ValueConverter.tryCast(record, TrailingBytesRecord.class);
        if (record1 == null) {
            throw new ArgumentException(StringHelper.concatAll(new String[] { ObjectUtils.getType(this).getName(), " don't write object ", ObjectUtils.getType(record).getName() }));
        }
    }
}
