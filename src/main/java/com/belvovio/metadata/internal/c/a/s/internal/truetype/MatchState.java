/*
 * A plain mutable holder of six public integer fields, with no behavior.
 */
package com.belvovio.metadata.internal.c.a.s.internal.truetype;

class MatchState {
    public int startIndex;

    public int offset;

    public int bitLength;

    public int code;

    public int value;

    public int count;
}
