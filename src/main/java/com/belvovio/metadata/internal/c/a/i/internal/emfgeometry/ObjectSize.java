/*
 * Contract for objects that report a size as an int.
 */
package com.belvovio.metadata.internal.c.a.i.internal.emfgeometry;

public interface ObjectSize {
    int getSize();
}
