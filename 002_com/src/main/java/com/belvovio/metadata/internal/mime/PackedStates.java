/*
 * Holds up to 16 optional boolean states in the low 32 bits of a long, two bits per index from 1
 * to 16. setState, getState and applyState write and read one state each, and mergeFrom overlays
 * the states another value has set. Copying, equality and hashing all work on the whole bits
 * field.
 */
package com.belvovio.metadata.internal.mime;

import com.belvovio.metadata.internal.mime.internal.util.ObjectEquality;
import com.belvovio.metadata.internal.mime.system.ObjectBase;

class PackedStates extends ObjectBase {
    long bits;
    static PackedStates ZERO;
    static PackedStates ALTERNATING;

    static {
        ZERO = new PackedStates();
        ALTERNATING = new PackedStates();
        ZERO = new PackedStates(0L);
        ALTERNATING = new PackedStates(1431655765L);
    }

    public PackedStates() {
    }

    PackedStates(long bits) {
        this.bits = bits;
    }

    final int toInt() {
        return (int) (bits & 0xFFFFFFFFL);
    }

    /**
     * The mask stops a negative int from sign-extending: setInt(-1) stores 0xFFFFFFFF rather than
     * -1L, so toInt returns -1 again.
     */
    final void setInt(int value) {
        bits = value & 0xFFFFFFFFL;
    }

    /**
     * Only the low 16 bits of idx count, so 0x10001 is treated as index 1; 1 to 16 is the range
     * whose two-bit pairs fit the 32 bits in use.
     */
    static boolean isValidIndex(int idx) {
        return (idx & 0xFFFF) >= 1 && (idx & 0xFFFF) <= 16;
    }

    // Each index owns two bits: the upper one marks the state as set, the lower one holds its value
    final void setState(int idx, boolean value) {
        // Index 3 gives shift 4: true sets bits 4 and 5, while false clears bit 4 and sets bit 5.
        int shift = ((idx & 0xFFFF) - 1) * 2;
        if (value) {
            bits |= 3L << (shift & 31) & 0xFFFFFFFFL;
        } else {
            bits &= (long) ~(1 << shift);
            bits |= 2L << (shift & 31) & 0xFFFFFFFFL;
        }
    }

    final void reset() {
        bits = 0L;
    }

    /**
     * Tests the set marker of the pair: for index 2 that is bit 3.
     */
    final boolean isSecondBitSet(int idx) {
        return 0L != (bits & 0xFFFFFFFFL & 2 << ((idx & 0xFFFF) - 1) * 2);
    }

    /**
     * Tests the value bit of the pair: for index 2 that is bit 2.
     */
    final boolean isFirstBitSet(int idx) {
        return 0L != (bits & 0xFFFFFFFFL & 1 << ((idx & 0xFFFF) - 1) * 2);
    }

    /**
     * An index whose marker is clear yields EMPTY, so an unset state stays distinct from a state
     * set to false.
     */
    final Position getState(int idx) {
        int bitIdx = ((idx & 0xFFFF) - 1) * 2;
        if ((bits & 0xFFFFFFFFL & 2 << bitIdx) != 0L) {
            return new Position(0L != (bits & 0xFFFFFFFFL & 1 << bitIdx));
        } else {
            return Position.EMPTY;
        }
    }

    /**
     * An empty position leaves the index untouched; only a filled one is written.
     */
    final void applyState(int idx, Position value) {
        if (value.hasValue()) {
            setState(idx, value.getBoolean());
        }
    }

    // States set in the other value replace the own ones; the rest stay
    final void mergeFrom(PackedStates cascaded) {
        // Example for index 1 with own 0b11 and cascaded 0b10: cascaded's marker, shifted right,
        // clears the own value bit to give 0b10, and OR with cascaded keeps 0b10, so the state
        // becomes false. Own markers are never cleared.
        bits = bits & 0xFFFFFFFFL & ~((cascaded.bits & 0xFFFFFFFFL & ~0x55555555L) >> 1) | cascaded.bits & 0xFFFFFFFFL;
    }

    public void copyTo(PackedStates __dst) {
        __dst.bits = bits;
    }

    public PackedStates copy() {
        PackedStates __dst = new PackedStates();
        copyTo(__dst);
        return __dst;
    }

    @Override
    public Object clone() {
        return copy();
    }

    private boolean sameBits(PackedStates __value) {
        return __value.bits == bits;
    }

    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        // Folds the upper half of the long into the lower one so that all 64 bits affect the hash.
        result = prime * result + (int) (bits ^ (bits >>> 32));
        return result;
    }

    @Override
    public boolean equals(Object __obj) {
        assert __obj != null;
        if (ObjectEquality.referenceEquals(null, __obj)) return false;
        if (ObjectEquality.referenceEquals(this, __obj)) return true;
        if (!(__obj instanceof PackedStates)) {
            return false;
        }
        return sameBits((PackedStates) __obj);
    }

    @Override
    public Object Clone() {
        return copy();
    }
}
