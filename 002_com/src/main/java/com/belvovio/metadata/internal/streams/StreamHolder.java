package com.belvovio.metadata.internal.streams;

import com.belvovio.metadata.internal.vendor.imaging.core.internal.disposal.DisposableBase;
import com.belvovio.metadata.internal.vendor.imaging.core.system.io.ByteStream;

/**
 * A stream holder.
 * Holds a stream and a flag telling whether it is left open.
 */
public class StreamHolder extends DisposableBase {

    private final ByteStream stream;
    /**
     * Only stored here; getStream gives no access to it, so any close-on-dispose behaviour lies
     * outside this class.
     */
    private final boolean leaveOpen;

    /**
     * Creates stream holder of a stream that is not left open.
     * @param stream  the stream to be held.
     */
    public StreamHolder(ByteStream stream){
        // Delegates with leaveOpen set to false.
        this(stream, false);
    }

    /**
     * Creates stream holder of a stream.
     * @param stream  the stream to be held.
     * @param leaveOpen  whether the stream is left open.
     */
    public StreamHolder(ByteStream stream, boolean leaveOpen) {
        this.stream = stream;
        this.leaveOpen = leaveOpen;
    }

    /**
     * Gets the stream.
     * @return  the stream.
     */
    public ByteStream getStream() {
        return stream;
    }
}
