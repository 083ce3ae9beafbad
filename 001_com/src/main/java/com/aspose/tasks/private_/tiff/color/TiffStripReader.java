/*
 * Base for TIFF strip and tile readers. After the base converter is set up, the constructor
 * requires strip offsets and byte counts that are present and of equal length. checkMemory rejects
 * a requested buffer size that the configured limit does not allow.
 */
package com.aspose.tasks.private_.tiff.color;

import com.aspose.tasks.private_.codec.Lengthable;
import com.aspose.tasks.private_.decoding.ImageReadException;
import com.aspose.tasks.private_.font2.Rectangle2;
import com.aspose.tasks.private_.errors.MemoryLimitException;
import com.aspose.tasks.private_.imaging.MemoryLimits;
import com.aspose.tasks.private_.tiff.TiffImageOptions;
import com.aspose.tasks.private_.streams.TiffInputStream;
import com.aspose.tasks.private_.convert.StringFormatter;

public abstract class TiffStripReader extends TiffColorConverter
{
    protected TiffStripReader(TiffImageOptions options, int width, int height)
    {
        super(options, width, height);

        // A missing array is reported before a length mismatch, so the length check runs only when
        // both arrays exist.
        if (offsets == null || byteCounts == null)
        {
            throw new ImageReadException("Cannot read image data. The strip/tile offset counts or strip/tile byte counts were undefined.");
        }
        else if (offsets.length != byteCounts.length)
        {
            throw new ImageReadException("Cannot read image data. The strip/tile offset counts and strip/tile byte counts array lengths are not equal.");
        }
    }

    public abstract void decodeBlock(TiffInputStream input, Rectangle2 region, Lengthable locked);


    /**
     * MemoryLimits.check is given the request and the maximum buffer size; a result of 0 or 1
     * passes, and a larger result is thrown along with the message.
     */
    public void checkMemory(long requiredBytes)
    {
        long limit = MemoryLimits.check(requiredBytes, getOptions().getMaxBufferSize());
        if (limit > 1)
        {
            throw new MemoryLimitException(StringFormatter.format("The required amount of memory {0} exceeds memory allocation limit {1} for TIFF reader",
                    new Object[]{Long.valueOf(requiredBytes), Integer.valueOf(getOptions().getMaxBufferSize())}), limit);
        }
    }
}
