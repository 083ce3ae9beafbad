/*
 * Position helpers for a Stream2, each computed from getPosition and getLength.
 */
package com.belvovio.metadata.internal.imaging3;

import com.belvovio.metadata.internal.shaded.vendor.imaging.system.io.Stream2;

/**
 * Provides stream utils.
 */
public final class StreamUtils {
    public static boolean isAtEnd(final Stream2 stream) {
        return stream.getPosition() >= stream.getLength();
    }

    public static long remaining(final Stream2 stream) {
        return stream.getLength() - stream.getPosition();
    }

    /**
     * Seeks forward only; a target at or before the current position leaves the stream where it
     * is.
     */
    public static void advanceTo(Stream2 stream, long position) {
        if (stream.getPosition() < position)
            stream.setPosition(position);
    }
}
