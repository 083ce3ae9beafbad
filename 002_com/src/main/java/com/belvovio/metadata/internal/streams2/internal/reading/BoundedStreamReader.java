package com.belvovio.metadata.internal.streams2.internal.reading;

import com.belvovio.metadata.internal.streams2.internal.arrays.IntegerHelper;
import com.belvovio.metadata.internal.c.a.i.internal.arrays.MathHelper;
import com.belvovio.metadata.internal.c.a.i.internal.arrays.StringHelper;
import com.belvovio.metadata.internal.core.common.imaging.fileformats.tiff.filemanagement.TiffReader;
import com.belvovio.metadata.internal.imaging.pixels.ReadResult;
import com.belvovio.metadata.internal.streams2.internal.Exceptions.ArgumentException2;
import com.belvovio.metadata.internal.streams2.internal.Exceptions.ArgumentNullException;
import com.belvovio.metadata.internal.streams2.internal.arraycreation.ArrayFactory;
import com.belvovio.metadata.internal.streams2.internal.constants.EmptyArrays;

/**
 * This is helper class. It contains handy methods which implement bounded stream reading.
 *
 * @hidden
 */

public class BoundedStreamReader {
    private final TiffReader stream;
    private final long endOffset;
    private final byte[] buffer;
    private long position;

    /**
     * Initializes a new instance of the BoundedStreamReader class.
     *
     * @param stream     the stream
     * @param from       the start position of the stream
     * @param bytesCount the maximum stream length
     */
    public BoundedStreamReader(TiffReader stream, long from, long bytesCount) {
        if (stream == null) {
            throw new ArgumentNullException("stream");
        }
        if (bytesCount < 0) {
            throw new ArgumentException2("bytesCount", "Must be positive number.");
        }
        this.stream = stream;
        this.position = from;
        // available is clamped at 0, so a start position beyond the end of the stream gives no
        // negative size.
        long available = Math.max(0L, stream.getLength() - from);
        // The buffer holds at least 1 byte. When bytesCount is 0, the shared empty array below is
        // used instead.
        long bufferLength = Math.max(1L, Math.min(bytesCount, available));
        this.buffer = bytesCount == 0 ? EmptyArrays.EMPTY_BYTES : (byte[]) ArrayFactory.forDimensions(0).newArray(byte.class, bufferLength);
        // endOffset is based on bytesCount, not on the stream length. A bound that runs past the
        // end of the stream shows up later as a failed read, not here.
        this.endOffset = this.position + bytesCount;
    }

    /**
     * Reads data from underly stream into internal buffer.
     *
     * @return the read result
     */
    public ReadResult read() {
        return this.readInto(this.buffer, 0);
    }

    /**
     * Reads data from underly stream into specific buffer.
     *
     * @param buffer the destination buffer
     * @param index  the start index in destination buffer
     * @return the read result
     */
    public final ReadResult readInto(byte[] buffer, int index) {
        // status: 0 - success, 1 - no more data, 2 - read failure
        int status = 0;
        boolean isTruncated = false;
        String errorMessage = null;
        long read = 0;
        // count is the free space in the destination or the bytes left before endOffset, whichever
        // is smaller. A negative count, for example when index is beyond buffer.length, skips both
        // branches and reports success with 0 bytes read.
        int count = (int) MathHelper.min((long) buffer.length - index, endOffset - position);
        if (count > 0) {
            long readBytes = stream.readBytes(buffer, index, position, count);
            // Only a positive read moves position forward, so a failed read can be retried from
            // the same place.
            if (readBytes > 0) {
                position += readBytes;
                read = readBytes;
            } else if (endOffset > stream.getLength()) {
                isTruncated = true;
                status = 2;
                errorMessage = StringHelper.concatAll(new String[]{"Cannot read ", IntegerHelper.toString(count), " bytes from stream."});
            } else {
                status = 2;
                errorMessage = StringHelper.concatAll(new String[]{"Cannot read ", IntegerHelper.toString(count), " bytes from stream."});
            }
        } else if (count == 0) {
            // Status 1 means the bound or the buffer is used up. It marks the end of the data, not
            // an error.
            status = 1;
            errorMessage = "There is no more data to read.";
        }

        ReadResult result = new ReadResult();
        result.error = errorMessage;
        result.status = status;
        result.buffer = buffer;
        // The long count of bytes read is cast to int. This is exact because it never exceeds
        // count, which is itself an int.
        result.bytesRead = (int) read;
        result.truncated = isTruncated ? 1 : 0;
        return result;
    }


}
