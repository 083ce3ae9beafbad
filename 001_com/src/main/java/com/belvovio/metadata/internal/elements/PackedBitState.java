/*
 * Stores up to sixteen tri-state flags in the low 32 bits of one long, two bits per flag,
 * addressed by a 1-based index whose low 16 bits select the pair. setFlag writes a pair, and
 * getState together with the isHighSet and isLowSet probes reads it back. merge overlays another
 * instance so that only its non-empty pairs replace this one's. Copying goes through copyTo, which
 * overwrites the target's bits, and equality and hashing depend only on bits.
 */
package com.belvovio.metadata.internal.elements;

import com.belvovio.metadata.internal.core.engine.elements.internal.util.ObjectUtil;
import com.belvovio.metadata.internal.core.engine.elements.system.ValueType;

/// <summary>
/// Packed array of 2-bit tri-state flags: 3 = set, 2 = clear, 0 = empty
/// </summary>
class PackedBitState extends ValueType {
    static PackedBitState Alternating;
    static PackedBitState Zero;
    long bits;

    static {
        PackedBitState.Zero = new PackedBitState();
        PackedBitState.Alternating = new PackedBitState();
        Zero = new PackedBitState(0);
        // 1431655765 is the mask with the low bit of each of the sixteen pairs set; merge uses its
        // complement to keep only high bits.
        Alternating = new PackedBitState(1431655765);
    }

    
    public PackedBitState() {
    }

    
    PackedBitState(long bits) {
        this.bits = bits;
    }


    
    int getBits32() {
        return (int) (this.bits);
    }

    
    void setBits32(int value) {
        this.bits = value & 4294967295L;
    }

    
    /**
     * Index 1 maps to bits 0-1 and index 16 to bits 30-31; because of the mask, 65537 also passes,
     * since it selects pair 1.
     */
    static boolean isIndexValidInBits(int index) {
        return (index & 65535) >= 1 && (index & 65535) <= 16;
    }

    
    void clearAll() {
        this.bits = 0;
    }

    
    boolean isHighSet(int index) {
        return 0 != (bits & 4294967295L & 2 << (int) (((index & 65535) - 1) * 2));
    }

    
    boolean isLowSet(int index) {
        return 0 != (bits & 4294967295L & 1 << (int) (((index & 65535) - 1) * 2));
    }

    
    Handle getState(int index) {
        int position = (int) (((index & 65535) - 1) * 2); //Always even
        // A pair without its high bit reads as empty whatever its low bit holds; otherwise the low
        // bit gives the stored value.
        if (0 != (bits & 4294967295L & 2 << position)) {
            return new Handle(0 != (bits & 4294967295L & 1 << position));
        }
        return Handle.EMPTY;
    }

    
    void applyState(int index, Handle state) {
        // An empty state leaves the pair untouched rather than clearing it.
        if (state.isSet()) {
            setFlag(index, state.boolValue());
        }
    }

    
    void setFlag(int index, boolean isSet) {
        final int position = (int) (((index & 65535) - 1) * 2); //Always even!
        if (isSet) {
            // For index 3 the position is 4, so true sets bits 4 and 5 (value 0x30) and false
            // leaves only bit 5.
            bits |= (3L << (position & 31)) & 4294967295L;
        } else {
            bits &= ~(1 << position);
            bits |= (2L << (position & 31)) & 4294967295L; //force high bit
        }
    }

    
    void merge(PackedBitState modify) {
        //clear the low bit of every pair whose high bit is set in modify,
        //then merge modify's bits in
        bits = bits & 4294967295L & ~((modify.bits & 4294967295L & ~1431655765L) >> 1) | modify.bits & 4294967295L;
    }

    
    @Override
    public Object clone() {
        return copy();
    }

    
    public PackedBitState copy() {
        PackedBitState newClone = new PackedBitState();
        copyTo(newClone);
        return newClone;
    }

    
    public void copyTo(PackedBitState clone) {
        clone.bits = this.bits;
    }

    
    private boolean sameBits(PackedBitState other) {
        return (other.bits == bits);
    }

    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        result = prime * result + (int) (bits ^ (bits >>> 32));
        return result;
    }

    @Override
    public boolean equals(Object obj) {
        assert obj != null;
        if (ObjectUtil.referenceEquals(null, obj)) {
            return false;
        }
        if (ObjectUtil.referenceEquals(this, obj)) {
            return true;
        }
        if (!(obj instanceof PackedBitState)) {
            return false;
        }
        return sameBits((PackedBitState) obj);
    }

    @Override
    public Object Clone() {
        return this.copy();
    }

}
