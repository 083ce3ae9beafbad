/*
 * Pair of 256-entry int lookup arrays, forward and reverse, zero-filled when created.
 */
package com.belvovio.metadata.internal.c.a.s.internal.truetype;

class ByteMapTable {
    int[] forwardMap;
    int[] reverseMap;

    public ByteMapTable() {
        forwardMap = new int[256];
        reverseMap = new int[256];
    }
}
