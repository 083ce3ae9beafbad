/*
 * Holds a CMYK color as four 8-bit components packed into the low four bytes of a long, cyan
 * highest and black lowest, plus a flag telling whether a value was set. fromCmyk range-checks the
 * components and packs them, and the getters shift them back out. equals and hashCode use both the
 * packed value and the flag, so an empty instance never equals fromCmyk(0, 0, 0, 0).
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.cache;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentOutOfRangeException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.BooleanConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.LongParser;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.ObjectUtils;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.casts.CloneableBase;
import com.belvovio.metadata.internal.c.a.pd.internal.system.ApiAttribute;

@ApiAttribute
public class DxfEmbeddedObjects extends CloneableBase {
    /**
     * One shared instance made by the no-argument constructor, so isEmpty is true and packed is 0.
     */
    private static final DxfEmbeddedObjects EMPTY = new DxfEmbeddedObjects();
    private static final int SHIFT_CYAN = 24;
    private static final int SHIFT_MAGENTA = 16;
    private static final int SHIFT_YELLOW = 8;
    private static final int SHIFT_BLACK = 0;

    /**
     * Set only by the long constructor or by copyTo; an instance from the no-argument constructor
     * stays empty even though every component reads 0.
     */
    private boolean initialized;
    private long packed;

    public DxfEmbeddedObjects() {}

    public DxfEmbeddedObjects(long packedCmyk) {
        this.packed = packedCmyk;
        this.initialized = true;
    }

    public static DxfEmbeddedObjects getEmpty() {
        return EMPTY;
    }

    public byte getCyan() {
        // The shift runs before the mask. The result is a signed byte, so a cyan of 200 reads back
        // as -56, and callers wanting 0–255 must mask with 0xFF.
        return (byte) (0xFF & packed >> SHIFT_CYAN);
    }

    public byte getMagenta() {
        return (byte) (0xFF & packed >> SHIFT_MAGENTA);
    }

    public byte getYellow() {
        return (byte) (0xFF & packed >> SHIFT_YELLOW);
    }

    public byte getBlack() {
        return (byte) (0xFF & packed >> SHIFT_BLACK);
    }

    public boolean isEmpty() {
        return !initialized;
    }

    public static DxfEmbeddedObjects fromCmyk(int cyan, int magenta, int yellow, int black) {
        checkComponent(cyan, "cyan");
        checkComponent(magenta, "magenta");
        checkComponent(yellow, "yellow");
        checkComponent(black, "black");
        return new DxfEmbeddedObjects(pack(cyan, magenta, yellow, black));
    }

    @Override
    public int hashCode() {
        // Combines the hash of the packed value with the hash of the flag, the same two fields
        // equals compares.
        return LongParser.getHashCode(packed) ^ BooleanConverter.getHashCode(initialized);
    }

    private static void checkComponent(int value, String argument) {
        // Each component must be 0 to 255 inclusive; 256 or -1 throws before anything is packed.
        if (value < 0 || value > 0xFF) {
            throw new ArgumentOutOfRangeException(argument);
        }
    }

    // Packs the four 8-bit components into an unsigned 32-bit value.
    private static long pack(int cyan, int magenta, int yellow, int black) {
        // A cyan of 128 or more makes the int negative, so the mask applied after widening keeps
        // the result unsigned: cyan 200 with the rest 0 gives 0xC8000000, which is 3355443200.
        return (cyan << SHIFT_CYAN
                | magenta << SHIFT_MAGENTA
                | yellow << SHIFT_YELLOW
                | black << SHIFT_BLACK) & 0xffffffffL;
    }

    public long getPacked() {
        return packed;
    }

    public void copyTo(DxfEmbeddedObjects target) {
        target.initialized = initialized;
        target.packed = packed;
    }

    public DxfEmbeddedObjects copy() {
        DxfEmbeddedObjects result = new DxfEmbeddedObjects();
        copyTo(result);
        return result;
    }

    @Override
    public Object clone() {
        return copy();
    }

    private boolean matchesFields(DxfEmbeddedObjects other) {
        return other.initialized == initialized && other.packed == packed;
    }

    @Override
    public boolean equals(Object obj) {
        // With assertions enabled, a null argument fails here with AssertionError; otherwise the
        // check below returns false.
        assert obj != null;
        if ( ObjectUtils.referenceEquals( null, obj ) ) {
            return false;
        }
        if ( ObjectUtils.referenceEquals( this, obj ) ) {
            return true;
        }
        if ( !( obj instanceof DxfEmbeddedObjects ) ) {
            return false;
        }
        return matchesFields((DxfEmbeddedObjects) obj);
    }

    public static boolean areEqual(DxfEmbeddedObjects left, DxfEmbeddedObjects right) {
        // left must not be null.
        return left.equals(right);
    }

    @Override
    public Object Clone() {
        return copy();
    }

    @Override
    public void CloneTo(Object o) {
        // Throws ClassCastException when o is not a DxfEmbeddedObjects.
        copyTo((DxfEmbeddedObjects) o);
    }
}
