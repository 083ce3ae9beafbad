package com.belvovio.metadata.internal.core.runtime.dotnet.system.collections.Generic;

import com.belvovio.metadata.internal.c.a.n.s.collections.IEnumerable;

/**
 * Exposes an enumerator, which supports a simple iteration over a collection of a specified type.
 *
 * @param <T> Iteration element type
 * @see IGenericEnumerator
 */
public interface IGenericEnumerable<T> extends IEnumerable<T> {
    /**
     * Narrows the return type to the generic enumerator.
     */
    IGenericEnumerator<T> iterator();
}
