/*
 * Holds an extended header record: signature, version, checksum, dimensions, a ChannelSet of color
 * information, depth, flags, plane count and a label. Only signature and version are validated,
 * each against one fixed value; every other setter stores whatever it receives. equals compares
 * all ten fields, including the nested ChannelSet and the label, and hashCode mixes the same ten
 * fields, so headers that compare equal also hash equal.
 */
package com.belvovio.metadata.internal.c.a.s.internal.imaging;

import com.belvovio.metadata.internal.c.a.s.exceptions.ArgumentException2;
import com.belvovio.metadata.internal.c.a.s.internal.values.RecordValueBase;
import com.belvovio.metadata.internal.c.a.s.ms.System.ObjectUtil;
import com.belvovio.metadata.internal.c.a.s.ms.System.StringHelper;

public class ExtendedHeader extends RecordValueBase {
    public final long getSignature() {
        return this.signature;
    }

    public final void setSignature(long value) {
        // Only the low 32 bits are compared with the expected constant. A value with extra high
        // bits but matching low bits therefore passes and is stored whole, high bits included. Any
        // other value throws ArgumentException2 and keeps the previous signature.
        if ((value & 4294967295L) != 0x50534F43L) {
            throw new ArgumentException2("value");
        }

        this.signature = value;
    }

    private long signature;

    public final long getVersion() {
        return this.version;
    }

    public final void setVersion(long value) {
        // Uses the same masking as the signature: the low 32 bits must equal 1024. Both 1024 and
        // 0x100000400 are accepted, while 1025 throws ArgumentException2.
        if ((value & 4294967295L) != 1024L) {
            throw new ArgumentException2("value");
        }

        this.version = value;
    }

    private long version;
    /**
     * Takes part in equals and hashCode alongside the other fields.
     */
    private long checksum;

    public final int getHeight() {
        return this.height;
    }

    public final void setHeight(int value) {
        this.height = value;
    }

    private int height;

    public final int getWidth() {
        return this.width;
    }

    public final void setWidth(int value) {
        this.width = value;
    }

    private int width;

    public final ChannelSet getColorInfo() {
        return this.colorInfo;
    }

    public final void setColorInfo(ChannelSet value) {
        this.colorInfo = value;
    }

    private ChannelSet colorInfo;

    public final int getDepth() {
        return this.depth;
    }

    public final void setDepth(int value) {
        this.depth = value;
    }

    private int depth;

    public final int getFlags() {
        return this.flags;
    }

    public final void setFlags(int value) {
        this.flags = value;
    }

    private int flags;

    public final int getPlaneCount() {
        return this.planeCount;
    }

    public final void setPlaneCount(int value) {
        this.planeCount = value;
    }

    private int planeCount;

    public final String getLabel() {
        return this.label;
    }

    public final void setLabel(String value) {
        this.label = value;
    }

    private String label;

    protected final boolean isSameHeader(ExtendedHeader newExtendedHeader) {
        // Compares signature, version and checksum first, then the plain ints. The nested
        // ChannelSet is checked through ObjectUtil.areEqual and the label through
        // StringHelper.stringEquals, so these two decide equality by content rather than by
        // reference.
        return (this.signature == newExtendedHeader.signature &&
                this.version == newExtendedHeader.version &&
                this.checksum == newExtendedHeader.checksum &&
                this.height == newExtendedHeader.height &&
                this.width == newExtendedHeader.width &&
                ObjectUtil.areEqual(this.colorInfo, newExtendedHeader.colorInfo) &&
                this.depth == newExtendedHeader.depth &&
                this.flags == newExtendedHeader.flags &&
                this.planeCount == newExtendedHeader.planeCount &&
                StringHelper.stringEquals(this.label, newExtendedHeader.label));

    }

    public boolean equals(Object obj) {
        if (ObjectUtil.referenceEquals(null, obj)) {
            return false;
        }

        if (ObjectUtil.referenceEquals(this, obj)) {
            return true;
        }

        // Requires the exact same runtime type, so an instance of a subclass is never equal even
        // with matching fields.
        if (ObjectUtil.getType(obj) != ObjectUtil.getType(this)) {
            return false;
        }

        return isSameHeader((ExtendedHeader) obj);

    }

    public int hashCode() {
        int result;
        {
            // The long fields are cast to int, keeping their low 32 bits, so values differing only
            // above bit 31 hash alike. A null colorInfo or label contributes 0 instead of
            // throwing.
            result = (int) this.signature;
            result = result * 397 ^ (int) this.version;
            result = result * 397 ^ (int) this.checksum;
            result = result * 397 ^ this.height;
            result = result * 397 ^ this.width;
            result = result * 397 ^ ((this.colorInfo != null) ? this.colorInfo.hashCode() : 0);
            result = result * 397 ^ this.depth;
            result = result * 397 ^ this.flags;
            result = result * 397 ^ this.planeCount;
            result = result * 397 ^ ((this.label != null) ? this.label.hashCode() : 0);
        }

        return result;

    }
}
