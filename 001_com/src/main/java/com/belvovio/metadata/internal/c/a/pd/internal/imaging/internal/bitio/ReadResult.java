/*
 * Value object returned by BitStreamReader.readBits, holding a status, an optional error message
 * and the bits read. copy, copyTo, clone, Clone and CloneTo all transfer the three fields between
 * instances. equals and hashCode both use all three fields, so equal results hash alike.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.bitio;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.ObjectUtils;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.casts.CloneableBase;

public class ReadResult extends CloneableBase
{
    public int status;
    public String errorMessage;
    public int value;
    
    public void copyTo(final ReadResult obj) {
        obj.status = this.status;
        obj.errorMessage = this.errorMessage;
        obj.value = this.value;
    }
    
    public ReadResult copy() {
        final ReadResult obj = new ReadResult();
        this.copyTo(obj);
        return obj;
    }
    
    @Override
    public Object clone() {
        return this.copy();
    }
    
    private boolean fieldsEqual(final ReadResult readResult) {
        return readResult.status == this.status && ObjectUtils.areEqual(readResult.errorMessage, this.errorMessage) && readResult.value == this.value;
    }
    
    @Override
    public boolean equals(final Object o) {
        assert o != null;
        if (ObjectUtils.referenceEquals(null, o)) {
            return false;
        }
        if (ObjectUtils.referenceEquals(this, o)) {
            return true;
        }
        if (!(o instanceof ReadResult)) {
            return false;
        }
        return this.fieldsEqual((ReadResult)o);
    }
    
    /**
     * Calls equals on the first argument, so that argument must not be null.
     */
    public static boolean areEqual(final ReadResult readResult, final ReadResult readResult2) {
        return readResult.equals(readResult2);
    }
    
    @Override
    public int hashCode() {
        // Combines the status, the message hash (0 for a null message) and the value with the
        // factor 31.
        return 31 * (31 * this.status + ((this.errorMessage != null) ? this.errorMessage.hashCode() : 0)) + this.value;
    }
    
    @Override
    public Object Clone() {
        return this.copy();
    }
    
    @Override
    public void CloneTo(final Object o) {
        // o must be a ReadResult, or the cast throws.
        this.copyTo((ReadResult)o);
    }
}
