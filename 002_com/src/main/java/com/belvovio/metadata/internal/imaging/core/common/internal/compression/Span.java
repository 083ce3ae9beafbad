/*
 * A small value record holding a kind byte, a flag byte and a start/end integer pair. The code
 * here gives these fields no meaning beyond copying them and comparing them field by field.
 */
package com.belvovio.metadata.internal.imaging.core.common.internal.compression;

import com.belvovio.metadata.internal.imaging.core.common.internal.runtime.ValueType;
import com.belvovio.metadata.internal.array.ObjectUtils;

class Span extends ValueType {
    public byte kind;
    public byte flag;
    public int start;
    public int end;

    /**
     * Writes all four fields into the given span.
     */
    public void copyTo(Span span) {
        if (span == null) {
            span = new Span();
        }
        span.kind = this.kind;
        span.flag = this.flag;
        span.start = this.start;
        span.end = this.end;
    }

    /**
     * Returns a new instance, so later changes to either span don't reach the other.
     */
    public Span copy() {
        Span span = new Span();
        copyTo(span);
        return span;
    }

    @Override
    public Object clone() {
        return copy();
    }

    /**
     * Equal only when kind, flag, start and end all match.
     */
    private boolean fieldsEqual(Span span) {
        return span.kind == this.kind && span.flag == this.flag && span.start == this.start && span.end == this.end;
    }

    @Override
    public boolean equals(Object obj) {
        if (ObjectUtils.referenceEquals(null, obj)) {
            return false;
        }
        if (ObjectUtils.referenceEquals(this, obj)) {
            return true;
        }
        if (obj instanceof Span) {
            return fieldsEqual((Span) obj);
        }
        return false;
    }

    /**
     * Like clone, this returns a field copy.
     */
    @Override
    public Object Clone() {
        return copy();
    }
}
