/*
 * Wraps one path record together with a stored path-size value. The encoded size is a 4-byte
 * prefix plus the path's own size. Equality and hashing cover both the path and the stored size.
 */
package com.belvovio.metadata.internal.brushdata;

import com.belvovio.metadata.internal.convert.TypeConverter;
import com.belvovio.metadata.internal.c.a.s.ms.System.ObjectUtil;
import com.belvovio.metadata.internal.c.a.s.ms.System.StringHelper;

/**
 * Size: 4 + the size of the path.
 */
public final class BoundaryPathData extends Report {
    private RecordBase path;
    /**
     * Stored as given; sizeInBytes never reads it, and only equals, hashCode and toString use it.
     */
    private int pathSize;

    public final RecordBase getPath() {
        return this.path;
    }

    public final void setPath(RecordBase value) {
        this.path = value;
    }

    public final int getPathSize() {
        return this.pathSize;
    }

    public final void setPathSize(int value) {
        this.pathSize = value;
    }


    private boolean isEqualTo(BoundaryPathData obj) {
        return ObjectUtil.areEqual(this.path, obj.path) && this.pathSize == obj.pathSize;
    }

    /**
     * Determines whether the specified object is equal to this instance.
     */
    @Override
    public boolean equals(Object obj) {
        if (ObjectUtil.referenceEquals(null, obj)) {
            return false;
        }

        if (ObjectUtil.referenceEquals(this, obj)) {
            return true;
        }

        return (TypeConverter.isInstanceOf(obj, BoundaryPathData.class) && this.isEqualTo((BoundaryPathData) obj));
    }

    @Override
    public int hashCode() {
        // The path hash times 397, XORed with the stored size; a null path counts as 0.
        int hash = (this.path != null ? this.path.hashCode() : 0) * 397 ^ this.pathSize;
        return hash;
    }

    @Override
    public int sizeInBytes() {
        // The path must be set, because its sizeInBytes is called directly. Example: a 24-byte
        // path gives 28.
        return 4 + this.path.sizeInBytes();
    }

    @Override
    public String toString() {
        return StringHelper.format("BoundaryPathData: {0}, BoundaryPathSize: {1}", this.path, this.pathSize);
    }
}
