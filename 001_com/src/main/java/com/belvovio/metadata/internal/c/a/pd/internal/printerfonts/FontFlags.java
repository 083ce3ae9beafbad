/*
 * Wraps exactly eight bytes in a BitArray and exposes named tests for 17 of the 64 bit positions:
 * 0 to 2, 27 to 29, 33 to 42 and 63. Which byte and bit each index maps to is decided by BitArray,
 * not by this class.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.printerfonts;

import com.belvovio.metadata.internal.c.a.pd.internal.collections.BitArray;

/**
 * 64 bit character requirements field; each accessor tests one bit.
 */

public class FontFlags {

    /**
     * Package-private, so code in this package can read positions that have no accessor.
     */
    BitArray bits;

    public FontFlags(byte[] flags) {

        // A null array fails one step earlier, with NullPointerException from flags.length; arrays
        // of 7 or 9 bytes throw IllegalArgumentException.
        if (flags.length != 8) {
            throw new IllegalArgumentException("Character requirements must be 64 bits (8 bytes).");
        }

        this.bits = new BitArray(flags);
    }

    public boolean hasFlag0() {
        return this.bits.get(0);
    }

    public boolean hasFlag1() {
        return this.bits.get(1);
    }

    public boolean hasFlag2() {
        return this.bits.get(2);
    }

    public boolean hasFlag27() {
        return this.bits.get(27);
    }

    public boolean hasFlag28() {
        return this.bits.get(28);
    }

    public boolean hasFlag29() {
        return this.bits.get(29);
    }

    public boolean hasFlag33() {
        return this.bits.get(33);
    }

    public boolean hasFlag34() {
        return this.bits.get(34);
    }

    public boolean hasFlag35() {
        return this.bits.get(35);
    }

    public boolean hasFlag36() {
        return this.bits.get(36);
    }

    public boolean hasFlag37() {
        return this.bits.get(37);
    }

    public boolean hasFlag38() {
        return this.bits.get(38);
    }

    public boolean hasFlag39() {
        return this.bits.get(39);
    }

    public boolean hasFlag40() {
        return this.bits.get(40);
    }

    public boolean hasFlag41() {
        return this.bits.get(41);
    }

    public boolean hasFlag42() {
        return this.bits.get(42);
    }

    public boolean hasFlag63() {
        return this.bits.get(63);
    }
}
