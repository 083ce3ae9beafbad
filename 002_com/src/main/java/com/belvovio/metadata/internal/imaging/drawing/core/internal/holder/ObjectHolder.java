/*
 * Wraps a ByteArrayStream together with a frozen flag that is fixed at construction; getValue and
 * setValue read and replace the held stream reference.
 */
package com.belvovio.metadata.internal.imaging.drawing.core.internal.holder;

import com.belvovio.metadata.internal.core.platform.runtime.internal.io.ByteArrayStream;
import com.belvovio.metadata.internal.imaging.drawing.core.internal.common.MarkerHandler;

/**
 Holds a stream object.
 */
public final class ObjectHolder extends MarkerHandler {
    /**
     * Holds the very reference passed in, so the caller and the holder share one stream.
     */
    private ByteArrayStream value;
    private final boolean frozen;

    /**
     Initializes a new instance of the {@link ObjectHolder} class.
     @note {@link #frozen} is set to false.
     @param stream Stream to hold.
     */
    public ObjectHolder(ByteArrayStream stream) {
        this(stream, false);
    }

    /**
     Initializes a new instance of the {@link ObjectHolder} class.
     @param stream Stream to hold.
     @param frozen A value indicating whether the stream is readonly.
     */
    public ObjectHolder(ByteArrayStream stream, boolean frozen) {
        this.value = stream;
        this.frozen = frozen;
    }

    /**
     Gets the object.
     @return The held stream.
     */
    public final ByteArrayStream getValue() {
        return value;
    }

    /**
     * Replaces the held reference directly, so getValue then returns this same object.
     */
    public final void setValue(ByteArrayStream value) {
        this.value = value;
    }
}
