package com.belvovio.metadata.internal.c.a.pd.internal.imaging;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.attributes.TypeMarker;

/**
 * Represents errors that occur during application execution.
 */
@TypeMarker
public class AggregateException
        extends com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.Exception {
    /**
     * Initializes a new instance of the {@link AggregateException} class.
     */
    public AggregateException(Throwable[] innerExceptions) {
        // The array reference is stored as given, and null is accepted.
        this.innerExceptions = innerExceptions;
    }

    private final Throwable[] innerExceptions;
}
