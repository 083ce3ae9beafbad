/*
 * Abstract base whose subclasses each supply their data through getStreamContainer.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging;

public abstract class Source {
    public abstract StreamContainer getStreamContainer();
}
