/*
 * Holds a block's type, flags, offset and length as a mutable value with field-by-field equality.
 * copy, clone and Clone each build a new instance through copyTo. CloneTo copies into an existing
 * object, which must be a BlockInfo or the cast throws.
 */
package com.belvovio.metadata.internal.c.a.i.internal.deflate;

import com.belvovio.metadata.internal.lookup.BaseObject;
import com.belvovio.metadata.internal.c.a.i.internal.arrays.AnnotationTypeMatcher;

public class BlockInfo extends BaseObject {
    
    public byte type;
    
    public byte flags;
    
    public int offset;
    
    public int length;
    
    public void copyTo(BlockInfo target) {
        target.type = type;
        target.flags = flags;
        target.offset = offset;
        target.length = length;
    }
    
    public BlockInfo copy() {
        BlockInfo blockInfo = new BlockInfo();
        copyTo(blockInfo);
        
        return blockInfo;
    }
    
    @Override
    public Object clone() {
        return copy();
    }
    
    private boolean sameValues(BlockInfo other) {
        // Two instances are equal only when all four fields match, which is the same set of fields
        // hashCode mixes.
        return (other.type == this.type) && (other.flags == this.flags) && (other.offset == this.offset) && (other.length == this.length);
    }
    
    @Override
    public boolean equals(Object obj) {
        assert obj!= null;
        if (AnnotationTypeMatcher.referenceEquals(null, obj))
            return false;
        
        if (AnnotationTypeMatcher.referenceEquals(this, obj))
            return true;
        
        if (!(obj instanceof BlockInfo))
            return false;
        
        return sameValues((BlockInfo) obj);
    }
    
    @Override
    public int hashCode() {
        // Mixes the four fields with multiplier 31. Example: type 1, flags 2, offset 3, length 4
        // gives ((31+2)*31+3)*31+4 = 31810.
        return ((((((31 * type) + flags) * 31) + offset) * 31) + length);
    }
    
    @Override
    public Object Clone() {
        return copy();
    }
    
    @Override
    public void CloneTo(Object clone) {
        copyTo((BlockInfo)clone);
    }
}
