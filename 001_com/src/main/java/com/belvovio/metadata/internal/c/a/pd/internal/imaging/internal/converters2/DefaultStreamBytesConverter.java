package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.converters2;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentNullException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.streamutils.StreamUtils;
import com.belvovio.metadata.internal.c.a.pd.internal.colors.StreamContainer;
import com.belvovio.metadata.internal.c.a.pd.internal.io.DataStream;

/**
 * Default implementation that uses the built-in stream utility methods.
 */
public class DefaultStreamBytesConverter implements StreamBytesConverter {

    /**
     * Copies the contents of the supplied stream container into a byte array.
     *
     * @param streamContainer Stream with the contents to copy.
     * @return Bytes read from the stream.
     */
    @Override
    public byte[] toBytes(StreamContainer streamContainer) {
        if (streamContainer == null) {
            // The null check comes first so a missing container fails with the argument name
            // instead of inside the stream utility.
            throw new ArgumentNullException("streamContainer");
        }

        // Reading starts at the container's current position as handled by StreamUtils; this
        // method does not rewind first.
        return StreamUtils.readAllBytes(streamContainer);
    }

    /**
     * Writes the provided bytes into the supplied stream.
     *
     * @param data   Data to write.
     * @param stream Destination stream.
     */
    @Override
    public void writeBytes(byte[] data, DataStream stream) {
        // Both arguments are checked before anything is written, so a null argument leaves the
        // destination stream untouched.
        if (data == null) {
            throw new ArgumentNullException("data");
        }

        if (stream == null) {
            throw new ArgumentNullException("stream");
        }

        StreamUtils.writeAllBytes(data, stream);
    }
}
