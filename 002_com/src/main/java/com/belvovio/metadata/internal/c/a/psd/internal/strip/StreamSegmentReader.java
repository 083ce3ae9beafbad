/*
 * Reads a fixed byte range of a DataReader in chunks and reports each step as a DecodeResult. One
 * buffer is sized to the range, cut to what the stream has past offset but at least one byte long.
 * readNext refills that same array on each call, so callers must use the data before the next
 * read. Status 0 means bytes were read, 1 means the range is used up, and 2 means the stream
 * returned nothing.
 */
package com.belvovio.metadata.internal.c.a.psd.internal.strip;

import com.belvovio.metadata.internal.psd.fileformats.tiff.filemanagement.DataReader;
import com.belvovio.metadata.internal.c.a.psd.internal.Exceptions.ArgumentException;
import com.belvovio.metadata.internal.c.a.psd.internal.Exceptions.ArgumentNullException;
import com.belvovio.metadata.internal.c.a.psd.internal.common.DecodeResult;
import com.belvovio.metadata.internal.c.a.psd.internal.constants.ByteConstants;
import com.belvovio.metadata.internal.c.a.psd.internal.memory.ArrayAllocator;
import com.belvovio.metadata.internal.c.a.psd.internal.numeric.IntFormatter;
import com.belvovio.metadata.internal.c.a.psd.internal.numeric.MathUtil;
import com.belvovio.metadata.internal.c.a.psd.internal.numeric.StringFormatter;

public class StreamSegmentReader {
    private final DataReader stream;
    private final long end;
    private final byte[] data;
    private long position;

    public StreamSegmentReader(DataReader stream, long offset, long length) {
        if (stream == null)
            throw new ArgumentNullException("stream");

        if (length < 0)
            throw new ArgumentException("bytesCount", "Must be positive number.");

        this.stream = stream;
        position = offset;

        // With length 0, end equals position, so the first read reports status 1.
        if (length == 0)
            data = ByteConstants.EMPTY;
        else {
            long available = stream.getLength() - offset;
            // For example, a 4096-byte range with 1000 bytes left in the stream gets a 1000-byte
            // buffer, and an offset past the end still gets 1 byte.
            long size = Math.max(1L, Math.min(length, available));
            data = (byte[]) ArrayAllocator.create(0).newArray(byte.class, size);
        }

        end = position + length;
    }

    public DecodeResult readNext() {
        return readInto(data, 0);
    }

    public final DecodeResult readInto(byte[] buffer, int index) {
        int bytesRead = 0;
        int status = 0;
        boolean eof = false;
        String message = null;

        // Reads no more than fits in the buffer after index, and no more than is left in the
        // range.
        int bytesToRead = (int) MathUtil.min((long) buffer.length - index, end - position);

        if (bytesToRead > 0) {
            long read = stream.readBytes(buffer, index, position, bytesToRead);

            if (read > 0) {
                position += read;
                bytesRead = (int) read;
            } else {

                // endOfStream is set only when the range runs past the stream's length; both
                // branches report status 2.
                if (end > stream.getLength()) {
                    eof = true;
                    status = 2;
                    message = StringFormatter.concat(new String[]{"Cannot read ", IntFormatter.format(bytesToRead), " bytes from stream."});
                } else {
                    status = 2;
                    message = StringFormatter.concat(new String[]{"Cannot read ", IntFormatter.format(bytesToRead), " bytes from stream."});
                }
            }
        } else if (bytesToRead == 0) {
            status = 1;
            message = "There is no more data to read.";
        }

        DecodeResult result = new DecodeResult();
        result.error = message;
        result.status = status;
        result.data = buffer;
        result.count = bytesRead;
        result.endOfStream = eof ? 1 : 0;

        return result;
    }
}
