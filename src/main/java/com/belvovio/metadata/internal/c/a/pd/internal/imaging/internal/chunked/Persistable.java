/*
 * Runtime type marker: ObjectSerializer writes fields of an annotated type inline and recursively,
 * instead of as a slot reference.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.chunked;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target(ElementType.TYPE)
@Retention(RetentionPolicy.RUNTIME)
public @interface Persistable {
}
