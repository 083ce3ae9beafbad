package com.belvovio.metadata.internal.c.a.i.internal.util;

import com.belvovio.metadata.internal.c.a.i.internal.types.Struct;
import com.belvovio.metadata.internal.c.a.i.system.TypeMarker;

/**
 * Abstract generic struct base marked with {@link TypeMarker}.
 *
 * @param <T> the struct type
 */
@TypeMarker
public abstract class AnnotatedBase<T> extends Struct<T> {
}
