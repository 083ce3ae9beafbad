/*
 * Reads the byte window from offset to offset plus bytesCount out of a DataStream, one chunk per
 * readChunk call, into one buffer reused across calls. Each call reports its outcome in a
 * ProfileRecord whose fields carry other meanings: name holds the message, length the status (0
 * read, 1 no data left, 2 read failed), data the shared buffer and offset the count of bytes read.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.cache;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentNullException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentOutOfRangeException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.IntFormatter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.MathUtils;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.StringHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.l58f.DataStream;

/**
 Reads specified number of bytes starting from specified offset.
 */
public class BoundedStreamReader
{
    private final DataStream stream;
    /**
     * Exclusive end of the window; with bytesCount 0 it equals the offset, so the first readChunk
     * reports status 1.
     */
    private final long endPosition;
    private final byte[] buffer;

    private int bytesRead;
    private long position;

    public BoundedStreamReader(DataStream stream, long offset, long bytesCount)
    {
        if (stream == null)
            throw new ArgumentNullException("stream");

        if (bytesCount  < 0)
            throw new ArgumentOutOfRangeException("bytesCount", "Must be positive number.");

        this.stream = stream;
        position = offset;

        if (bytesCount == 0)
            buffer = new byte[0];
        else
            buffer = BufferAllocator.allocateBytes(bytesCount);

        endPosition = position + bytesCount;
    }

    /**
     Reads from stream.

     @return Reads from stream.
     */
    public ProfileRecord readChunk()
    {
        int chunkSize = 0;
        bytesRead = 0;

        String message = null;
        int status = 0;

        // The buffer spans the whole window, so a chunk is simply the bytes still left; e.g.
        // offset 100, bytesCount 50 and a short read of 30 leave position 130 and a next chunk of
        // 20.
        chunkSize = (int)MathUtils.min(buffer.length, endPosition - position);
        if (chunkSize > 0)
        {
            // seek from the beginning of the stream
            stream.seek(position, 0);
            // The read starts at the absolute position just sought, so the result does not depend
            // on where the stream was left between calls.
            int read = stream.read(buffer, 0, chunkSize);

            if (read > 0)
            {
                position += read;
                bytesRead = read;
            }
            else
            {
                status = 2;
                message = StringHelper.concatAll(new String[]{"Cannot read ", IntFormatter.toText(chunkSize), " bytes from stream."});
            }
        }
        else if (chunkSize == 0)
        {
            status = 1;
            message = "There is no more data to read.";
        }
        
        ProfileRecord record = new ProfileRecord();
        record.name = message;
        record.length = status;
        // The record holds this same array, so its contents are overwritten by the next readChunk
        // call.
        record.data = buffer;
        record.offset = bytesRead;
        
        return record;
    }
}
