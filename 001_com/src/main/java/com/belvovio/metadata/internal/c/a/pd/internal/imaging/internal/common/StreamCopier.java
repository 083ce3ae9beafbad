package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.common;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.IO.IOException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.allocation.AllocatorFactory;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.IntFormatter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.StringHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.wrappers.StreamContainer;

/**
 * Stream copying helper
 */
public final class StreamCopier {

    /**
     * Copies the range.
     *
     * @param source            the source
     * @param sourceStartIndex  the source start index
     * @param count             the count
     * @param destination       the destination
     * @param destinationIndex  the destination index
     */
    public static void copyRange(StreamContainer source, long sourceStartIndex, long count, StreamContainer destination, long destinationIndex) {
        // the buffer holds at most Integer.MAX_VALUE bytes
        if (count > Integer.MAX_VALUE) {
            count = Integer.MAX_VALUE;
        }

        // The buffer is as long as the whole range, so one read and one write move it all. A count
        // of zero gives an empty buffer and no loop pass.
        byte[] buffer = (byte[]) AllocatorFactory.get(0).newArray(byte.class, count);

        // seek from the beginning of both streams
        source.seek(sourceStartIndex, 0);
        destination.seek(destinationIndex, 0);

        long currentSourceIndex = sourceStartIndex;
        long endIndex = sourceStartIndex + count;

        while (currentSourceIndex < endIndex) {
            int currentCount = (int) Math.min(endIndex - currentSourceIndex, buffer.length);

            // A short read stops the copy with an exception rather than writing partial data.
            if (source.read(buffer, 0, currentCount) != currentCount) {
                throw new IOException(StringHelper.concatObjects(new String[]{"Failed to read ", IntFormatter.toString(currentCount), " bytes from stream."}));
            }

            destination.write(buffer);

            // Advances by the bytes actually read, which is the full requested count because of
            // the check above.
            currentSourceIndex += currentCount;
        }
    }

    /**
     * Copies the stream.
     *
     * @param source      the source
     * @param destination the destination
     */
    public static void copyStream(StreamContainer source, StreamContainer destination) {
        // The range runs from the source's current position and spans the bytes left after that
        // position.
        copyRange(source, source.getPosition(), source.getLength() - source.getPosition(), destination, destination.getPosition());
    }

    private StreamCopier() {
        // nop
    }
}
