package com.belvovio.metadata.internal.core.runtime.dotnet.system.collections.Generic;

import com.belvovio.metadata.internal.core.runtime.dotnet.impl.lang.Disposable;
import com.belvovio.metadata.internal.c.a.n.s.collections.IEnumerator;

/**
 * Supports a simple iteration over a collection.
 *
 * @param <T>
 * @see IEnumerator
 */
public interface IGenericEnumerator<T> extends Disposable, IEnumerator<T> {
    /**
     * Redeclared so that next returns T rather than Object.
     */
    T next();
}
