/*
 * Base for values that copy their state or clone themselves.
 */
package com.belvovio.metadata.internal.compat.System;

public abstract class CloneableValue<T> {
    public abstract void CloneTo(T other);

    public abstract T Clone();
}
