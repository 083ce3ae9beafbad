/*
 * Mutable holder of one public int index, starting at zero.
 */
package com.belvovio.metadata.internal.c.a.i.internal.emfgeometry;

public class Counter {
    public int index = 0;

}
