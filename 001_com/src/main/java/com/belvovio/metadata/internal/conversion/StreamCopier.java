/*
 * Copies the whole content of a DataStream into a StreamContainer2 in fixed-size chunks, starting
 * at position 0 and ending at the stream's reported length.
 */
package com.belvovio.metadata.internal.conversion;

import com.belvovio.metadata.internal.core.imaging.engine.internal.exceptions.ArgumentNullException2;
import com.belvovio.metadata.internal.core.imaging.engine.internal.io.IOException2;
import com.belvovio.metadata.internal.c.a.b.internal.fft.DataStream;
import com.belvovio.metadata.internal.core.imaging.engine.internal.system.MathUtils;
import com.belvovio.metadata.internal.core.imaging.engine.internal.system.StringFormatter;

public class StreamCopier {
    public static void copyStream(DataStream srcStream, StreamContainer2 streamContainer) {
        if (srcStream == null) {
            throw new ArgumentNullException2("srcStream");
        }
        if (streamContainer == null) {
            throw new ArgumentNullException2("streamContainer");
        }
        // the stream is copied in chunks of at most 1 MiB
        int bufferSize = 1048576;
        // The length is read once, before the loop. An empty stream skips the loop and writes
        // nothing.
        long length = srcStream.getLength();
        byte[] buf = new byte[bufferSize];
        long nCurrentPosition = 0;
        srcStream.setPosition(0L);
        int inputLength;
        for (long maxRead = length; maxRead > 0; nCurrentPosition += inputLength) {
            inputLength = (int) MathUtils.min(maxRead, (long) bufferSize);
            // The position is set before each read, so the copy follows its own offset counter
            // rather than the stream's current position.
            srcStream.setPosition(nCurrentPosition);
            int readLength = srcStream.read(buf, 0, inputLength);
            // A short read throws IOException2 before anything from that chunk is written, while
            // earlier chunks stay written. Example: 2.5 MiB is copied as 1 MiB, 1 MiB, then 0.5
            // MiB.
            if (readLength != inputLength) {
                throw new IOException2(StringFormatter.format("Failed to read {0} bytes from stream. Only {1} were read", new Object[]{inputLength, readLength}));
            }
            streamContainer.write(buf, 0, readLength);
            maxRead -= readLength;
        }
    }
}
