/*
 * Groups three Point3D values labelled red, green and blue, and gives the group value equality.
 * equals compares the three points pairwise through ObjectUtil.areEqual. hashCode combines their
 * hashes with the same multiply-by-397-and-XOR scheme used by the other records in this package.
 */
package com.belvovio.metadata.internal.c.a.s.internal.imaging;

import com.belvovio.metadata.internal.c.a.s.internal.values.RecordValueBase;
import com.belvovio.metadata.internal.c.a.s.ms.System.ObjectUtil;

public class ChannelSet extends RecordValueBase {
    public final Point3D getRed() {
        return this.red;
    }

    public final void setRed(Point3D value) {
        this.red = value;
    }

    private Point3D red;

    public final Point3D getGreen() {
        return this.green;
    }

    public final void setGreen(Point3D value) {
        this.green = value;
    }

    private Point3D green;

    public final Point3D getBlue() {
        return this.blue;
    }

    public final void setBlue(Point3D value) {
        this.blue = value;
    }

    private Point3D blue;

    protected final boolean isSameChannels(ChannelSet channels) {
        return (ObjectUtil.areEqual(this.red, channels.red) &&
                ObjectUtil.areEqual(this.green, channels.green) &&
                ObjectUtil.areEqual(this.blue, channels.blue));

    }

    public boolean equals(Object obj) {
        if (ObjectUtil.referenceEquals(null, obj)) {
            return false;
        }

        if (ObjectUtil.referenceEquals(this, obj)) {
            return true;
        }

        // Requires the exact same runtime type, so a subclass instance never compares equal.
        if (ObjectUtil.getType(obj) != ObjectUtil.getType(this)) {
            return false;
        }

        return isSameChannels((ChannelSet) obj);

    }

    public int hashCode() {
        int result;
        {
            // A null channel contributes 0 instead of being dereferenced, so a set whose three
            // channels are all null hashes to 0.
            result = this.red != null ? this.red.hashCode() : 0;
            result = result * 397 ^ (this.green != null ? this.green.hashCode() : 0);
            result = result * 397 ^ (this.blue != null ? this.blue.hashCode() : 0);
        }

        return result;

    }
}
