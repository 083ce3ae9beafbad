/*
 * Holds the parsed fields of a profile header. IccProfile fills them directly through
 * package-private access, and getters expose a subset. Copying, value equality, hashing and a text
 * dump are built on these fields. getVersion returns profileVersion; the field named version holds
 * the first header field, which toString prints as Size.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.icc3;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.ByteConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.ObjectUtils;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.casts.CloneableBase;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.encodings.TextBuilder;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.icc2.IccUtils;

public class IccProfileHeader extends CloneableBase
{
    /**
     * First header field; IccProfile uses it as the profile length when it bounds the tag count.
     */
    long version;
    long cmmId;
    long profileVersion;
    long deviceClass;
    long colorSpace;
    long pcs;
    /**
     * Final nested objects: copyTo copies into them rather than replacing them.
     */
    final IccDateTime date = new IccDateTime();
    long magic;
    long platform;
    long flags;
    long manufacturer;
    long model;
    long attributes;
    int renderingIntent;
    final IccXyzNumber illuminant = new IccXyzNumber();
    long creator;
    /**
     * Hold 16 and 28 bytes after parsing and are null before; toString dereferences both.
     */
    byte[] profileId;
    byte[] reserved;

    /**
     * Returns profileVersion, not the field named version.
     */
    public long getVersion()
    {
        return this.profileVersion;
    }

    public long getDeviceClass()
    {
        return this.deviceClass;
    }

    public long getColorSpace()
    {
        return this.colorSpace;
    }

    public long getPcs()
    {
        return this.pcs;
    }

    public int getRenderingIntent()
    {
        return this.renderingIntent;
    }

    public IccXyzNumber getIlluminant()
    {
        return this.illuminant;
    }

    @Override
    public String toString()
    {
        TextBuilder sb = new TextBuilder();
        sb.appendFormat("[Size={0};", new Object[]{Long.valueOf(this.version) });
        sb.appendFormat(" CmmId={0};", new Object[]{ Long.valueOf(this.cmmId) });
        // The four bytes are printed from index 3 down to 0, each in hex.
        byte[] profileVersionBytes = ByteConverter.getBytes(this.profileVersion);
        sb.appendFormat(" Version={0:x}.{1:x}.{2:x}.{3:x};", profileVersionBytes[3], profileVersionBytes[2], profileVersionBytes[1], profileVersionBytes[0]);
        sb.appendFormat(" DeviceClass={0};", new Object[]{
                IccUtils.profileClassName(this.deviceClass) });
        sb.appendFormat(" ColorSpace={0};", new Object[]{ Long.valueOf(this.colorSpace) });
        sb.appendFormat(" Pcs={0};", new Object[]{ Long.valueOf(this.pcs) });
        sb.appendFormat(" Date={0};", new Object[]{ this.date });
        byte[] magicBytes = ByteConverter.getBytes(this.magic);
        // Each byte of magic is printed as a char, from index 3 down to 0.
        sb.appendFormat(" Magic={0}{1}{2}{3};", (char)magicBytes[3], (char)magicBytes[2], (char)magicBytes[1], (char)magicBytes[0]);
        sb.appendFormat(" Platform={0};", new Object[]{ Long.valueOf(this.platform) });
        sb.appendFormat(" Flags={0};", new Object[]{ Long.valueOf(this.flags) });
        sb.appendFormat(" Manufacturer={0};", new Object[]{ Long.valueOf(this.manufacturer) });
        sb.appendFormat(" Model={0};", new Object[]{ Long.valueOf(this.model) });
        sb.appendFormat(" Attributes={0};", new Object[]{ Long.valueOf(this.attributes) });
        sb.appendFormat(" RenderingIntent={0};", new Object[]{ Integer.valueOf(this.renderingIntent) });
        sb.appendFormat(" Illuminant={0};", new Object[]{ this.illuminant });
        sb.appendFormat(" Creator={0};", new Object[]{ Long.valueOf(this.creator) });
        TextBuilder profileIdBuilder = new TextBuilder();
        // Each byte is formatted in hex and appended with no separator.
        for (byte b : this.profileId)
        {
            profileIdBuilder.appendFormat("{0:x}", new Object[]{ Byte.valueOf(b) });
        }
        sb.appendFormat(" ProfileID={0};", new Object[]{ profileIdBuilder });
        // Only the first reserved byte is printed.
        sb.appendFormat(" Reserved={0}]", new Object[]{ Byte.valueOf(this.reserved[0]) });
        return sb.toString();
    }

    /**
     * Scalar fields are copied, and date and illuminant are copied into the target's own objects.
     * profileId and reserved are assigned by reference, so both headers share those arrays.
     */
    public void copyTo(IccProfileHeader target)
    {
        target.version = this.version;
        target.cmmId = this.cmmId;
        target.profileVersion = this.profileVersion;
        target.deviceClass = this.deviceClass;
        target.colorSpace = this.colorSpace;
        target.pcs = this.pcs;
        this.date.copyTo(target.date);
        target.magic = this.magic;
        target.platform = this.platform;
        target.flags = this.flags;
        target.manufacturer = this.manufacturer;
        target.model = this.model;
        target.attributes = this.attributes;
        target.renderingIntent = this.renderingIntent;
        this.illuminant.copyTo(target.illuminant);
        target.creator = this.creator;
        target.profileId = this.profileId;
        target.reserved = this.reserved;
    }

    public IccProfileHeader copy()
    {
        IccProfileHeader dst = new IccProfileHeader();
        this.copyTo(dst);
        return dst;
    }

    /**
     * Compares every field. The nested objects and both arrays go through ObjectUtils.equals.
     */
    private boolean fieldsEqual(IccProfileHeader other)
    {
        return other.version == this.version &&
                other.cmmId == this.cmmId &&
                other.profileVersion == this.profileVersion &&
                other.deviceClass == this.deviceClass &&
                other.colorSpace == this.colorSpace &&
                other.pcs == this.pcs &&
                ObjectUtils.equals(other.date, this.date) &&
                other.magic == this.magic &&
                other.platform == this.platform &&
                other.flags == this.flags &&
                other.manufacturer == this.manufacturer &&
                other.model == this.model &&
                other.attributes == this.attributes &&
                other.renderingIntent == this.renderingIntent &&
                ObjectUtils.equals(other.illuminant, this.illuminant) &&
                other.creator == this.creator &&
                ObjectUtils.equals(other.profileId, this.profileId) &&
                ObjectUtils.equals(other.reserved, this.reserved);
    }

    @Override
    public boolean equals(Object obj)
    {
        if (this == obj) return true;
        if (!(obj instanceof IccProfileHeader)) return false;
        IccProfileHeader other = (IccProfileHeader)obj;
        return this.fieldsEqual(other);
    }

    @Override
    public int hashCode()
    {
        // ORs the scalar fields with the hashes of date and illuminant, then keeps the low 32
        // bits. The result therefore has each bit set that is set in any of those inputs.
        // profileId and reserved do not enter the hash.
        return (int)(this.attributes |
                this.cmmId |
                this.colorSpace |
                this.creator |
                this.date.hashCode() |
                this.deviceClass |
                this.flags |
                this.illuminant.hashCode() |
                this.magic |
                this.manufacturer |
                this.model |
                this.pcs |
                this.platform |
                this.renderingIntent |
                version |
                this.profileVersion);
    }

    /**
     * expected must be non-null, since equals is called on it. A null value gives false through
     * the instanceof check.
     */
    public static boolean areEqual(IccProfileHeader expected, IccProfileHeader value)
    {
        return expected.equals(value);
    }

    /**
     * Clone returns a new header filled by copyTo, so it shares the arrays that copyTo shares.
     */
    @Override
    public Object Clone()
    {
        return this.copy();
    }

    @Override
    public void CloneTo(Object target)
    {
        // The target must be an IccProfileHeader, or the cast throws ClassCastException.
        this.copyTo((IccProfileHeader)target);
    }
}
