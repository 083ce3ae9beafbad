/*
 * Holds an image header record: signature, version, checksum, dimensions, a ChannelSet of color
 * information, depth, flags, plane count and a label. Only signature and version are validated,
 * each against one fixed value; the remaining setters store any input. equals and hashCode both
 * cover all ten fields, so headers that compare equal also hash equal. readValue always throws
 * NotSupportedException, so this record cannot be read as a value through that call.
 */
package com.belvovio.metadata.internal.c.a.s.internal.imaging;

import com.belvovio.metadata.internal.c.a.s.exceptions.ArgumentException2;
import com.belvovio.metadata.internal.c.a.s.exceptions.NotSupportedException;
import com.belvovio.metadata.internal.registry.RenderOptions;
import com.belvovio.metadata.internal.c.a.s.internal.values.RecordValueBase;
import com.belvovio.metadata.internal.c.a.s.ms.System.ObjectUtil;
import com.belvovio.metadata.internal.c.a.s.ms.System.StringHelper;

public class ImageHeader extends RecordValueBase {
    public final long getSignature() {
        return this.signature;
    }

    public final void setSignature(long value) {
        // Only the low 32 bits must match the constant. A value with extra high bits and matching
        // low bits is accepted and stored unchanged, while any mismatch throws ArgumentException2
        // and leaves the old signature in place.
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
        // The low 32 bits must equal 1024. For example, 1024 and 0x100000400 pass, while 0 or 1025
        // throw ArgumentException2 and keep the previous version.
        if ((value & 4294967295L) != 1024L) {
            throw new ArgumentException2("value");
        }

        this.version = value;
    }

    private long version;
    /**
     * Compared in equals and mixed into hashCode together with the other fields.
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

    /**
     * The nested ChannelSet is compared through ObjectUtil.areEqual and the label through
     * StringHelper.stringEquals, so both count as equal by content rather than by identity.
     */
    protected final boolean isSameHeader(ImageHeader header) {
        return (this.signature == header.signature &&
                this.version == header.version &&
                this.checksum == header.checksum &&
                this.height == header.height &&
                this.width == header.width &&
                ObjectUtil.areEqual(this.colorInfo, header.colorInfo) &&
                this.depth == header.depth &&
                this.flags == header.flags &&
                this.planeCount == header.planeCount &&
                StringHelper.stringEquals(this.label, header.label));

    }

    public boolean equals(Object obj) {
        if (ObjectUtil.referenceEquals(null, obj)) {
            return false;
        }

        if (ObjectUtil.referenceEquals(this, obj)) {
            return true;
        }

        // Only the exact same runtime type can match; a subclass instance is rejected before any
        // field is compared.
        if (ObjectUtil.getType(obj) != ObjectUtil.getType(this)) {
            return false;
        }

        return isSameHeader((ImageHeader) obj);

    }

    public int hashCode() {
        int result;
        {
            // Casting each long to int keeps only its low 32 bits. A null colorInfo or label adds
            // 0, so the hash can be computed with those fields unset.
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

    /**
     * Every call throws NotSupportedException, whatever options are passed.
     */
    public final Object readValue(RenderOptions options) {
        throw new NotSupportedException();
    }
}
