/*
 * Holds an integer x/y/z triple from a record, with value equality and hashing over all three
 * coordinates.
 */
package com.belvovio.metadata.internal.c.a.s.internal.imaging;

import com.belvovio.metadata.internal.c.a.s.internal.metafile.RecordValueBase;
import com.belvovio.metadata.internal.c.a.s.ms.System.ObjectUtil;

public class Point3D extends RecordValueBase {

    private int x;
    private int y;
    private int z;

    public final int getX() {
        return this.x;
    }

    public final void setX(int i) {
        this.x = i;
    }

    public final int getY() {
        return this.y;
    }

    public final void setY(int i) {
        this.y = i;
    }

    public final int getZ() {
        return this.z;
    }

    public final void setZ(int i) {
        this.z = i;
    }

    protected final boolean isEqualTo(Point3D point3D) {
        return this.x == point3D.x && this.y == point3D.y && this.z == point3D.z;
    }

    @Override
    public boolean equals(Object obj) {
        if (ObjectUtil.referenceEquals(null, obj)) {
            return false;
        }
        if (ObjectUtil.referenceEquals(this, obj)) {
            return true;
        }
        if (ObjectUtil.typeOf(obj) != ObjectUtil.typeOf(this)) {
            return false;
        }
        return isEqualTo((Point3D) obj);
    }

    @Override
    public int hashCode() {
        // Chains multiply-by-397 and XOR; the final ^ 0 changes nothing. For example, (1, 2, 3)
        // gives 397 ^ 2 = 399, then 399 * 397 = 158403, then 158403 ^ 3 = 158400.
        return ((((this.x * 397) ^ this.y) * 397) ^ this.z) ^ 0;
    }
}
