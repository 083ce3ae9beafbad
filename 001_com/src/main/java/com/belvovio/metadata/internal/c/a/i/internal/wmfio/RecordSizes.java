/*
 * Converts a record header's size, counted in 16-bit words, to bytes, and rejects a null record.
 */
package com.belvovio.metadata.internal.c.a.i.internal.wmfio;

import com.belvovio.metadata.internal.imaging.raster2.core.fileformats.wmf.objects.RecordHeader;
import com.belvovio.metadata.internal.imaging.raster2.core.internal.Exceptions.ArgumentNullException2;

public final class RecordSizes {
    public static long getByteSize(RecordHeader record) {
        if (record == null) {
            throw new ArgumentNullException2("record");
        }

        // The multiplication is done in long, so a size of 5 gives 10, and even the largest
        // unsigned 32-bit size doesn't overflow.
        return record.getSize() * 2L;
    }
}
