/*
 * Holds the fields of an ICC profile header as public values and gives them value semantics.
 * copyInto, copy, clone and Clone all produce field-by-field copies, equals compares every field,
 * and toString renders a one-line summary. The nested date and illuminant objects are copied into
 * the destination's own instances, while the profileId and reserved arrays are shared by
 * reference. Instances start empty and are filled by the caller; nothing here reads or writes
 * profile bytes.
 */
package com.belvovio.metadata.internal.ms.core.System.Drawing.imagecodecs.core.icc;

import com.belvovio.metadata.internal.imaging.lib.ms.System.MemoryStream;
import com.belvovio.metadata.internal.imaging.lib.ms.System.ObjectUtils;
import com.belvovio.metadata.internal.imaging.lib.ms.System.Text.TextBuilder;
import com.belvovio.metadata.internal.imaging.lib.ms.lang.MemberwiseCloneBase;
import com.belvovio.metadata.internal.imaging.lib.ms.lang.ValueConverter;

/**
 * The IccProfileHeader class defines header of ICC profile.
 */
public class IccProfileHeader extends MemberwiseCloneBase {
    /**
     * Profile size
     */
    public long size;

    /**
     * CMM for profile
     */
    public long cmmId;

    /**
     * Format version number
     */
    public long version;

    /**
     * Type of profile
     */
    public int deviceClass;

    /**
     * Color space of data
     */
    public int ColorSpace;

    /**
     * Profile connection space
     */
    public int pcs;

    /**
     * Date profile was created
     */
    public IccDateTime creationDate = new IccDateTime();

    /**
     * Magic Number
     */
    public long magic;

    /**
     * Primary platform
     */
    public long platform;

    /**
     * Various bit settings
     */
    public long flags;

    /**
     * Device manufacturer
     */
    public long manufacturer;

    /**
     * Device model number
     */
    public long model;

    /**
     * Device attributes
     */
    public long attributes;

    /**
     * Rendering intent
     */
    public int renderingIntent;

    /**
     * Profile illuminant
     */
    public XyzValue illuminant = new XyzValue();

    /**
     * Profile creator
     */
    public long creator;

    /**
     * Profile ID
     */
    public byte[] profileId;

    /**
     * Reserved
     */
    public byte[] reserved;

    /**
     * profileId and reserved must be non-null and reserved non-empty, or the loop and reserved[0]
     * throw. Only the first reserved byte is shown.
     */
    @Override
    public String toString() {
        TextBuilder builder = new TextBuilder();
        builder.appendFormat("[Size={0};", ValueConverter.cloneValue(size));
        builder.appendFormat(" CmmId={0};", ValueConverter.cloneValue(cmmId));
        // Bytes print in hex from index 3 down to 0 of the array that getBytes returns.
        byte[] versionBytes = MemoryStream.getBytes(version);
        builder.appendFormat(" Version={0:x}.{1:x}.{2:x}.{3:x};", ValueConverter.cloneValue(versionBytes[3]), ValueConverter.cloneValue(versionBytes[2]), ValueConverter.cloneValue(versionBytes[1]), ValueConverter.cloneValue(versionBytes[0]));
        // The device class prints as a name from IccUtils, whereas ColorSpace and Pcs print as raw
        // integers.
        builder.appendFormat(" DeviceClass={0};", IccUtils.deviceClassName(deviceClass));
        builder.appendFormat(" ColorSpace={0};", ValueConverter.cloneValue(ColorSpace));
        builder.appendFormat(" Pcs={0};", ValueConverter.cloneValue(pcs));
        builder.appendFormat(" Date={0};", ValueConverter.cloneValue(creationDate));
        byte[] magicBytes = MemoryStream.getBytes(magic);
        // Magic prints its four bytes as characters in the same reversed index order.
        builder.appendFormat(" Magic={0}{1}{2}{3};", ValueConverter.cloneValue((char) magicBytes[3]), ValueConverter.cloneValue((char) magicBytes[2]), ValueConverter.cloneValue((char) magicBytes[1]), ValueConverter.cloneValue((char) magicBytes[0]));
        builder.appendFormat(" Platform={0};", ValueConverter.cloneValue(platform));
        builder.appendFormat(" Flags={0};", ValueConverter.cloneValue(flags));
        builder.appendFormat(" Manufacturer={0};", ValueConverter.cloneValue(manufacturer));
        builder.appendFormat(" Model={0};", ValueConverter.cloneValue(model));
        builder.appendFormat(" Attributes={0};", ValueConverter.cloneValue(attributes));
        builder.appendFormat(" RenderingIntent={0};", ValueConverter.cloneValue(renderingIntent));
        builder.appendFormat(" Illuminant={0};", ValueConverter.cloneValue(illuminant));
        builder.appendFormat(" Creator={0};", ValueConverter.cloneValue(creator));
        TextBuilder profileBuilder = new TextBuilder();
        // Bytes are appended back to back with no separators.
        for (byte value : profileId) {
            profileBuilder.appendFormat("{0:x}", ValueConverter.cloneValue(value));
        }
        builder.appendFormat(" ProfileID={0};", profileBuilder);
        builder.appendFormat(" Reserved={0}]", ValueConverter.cloneValue(reserved[0]));
        return builder.toString();
    }

    /**
     * Copies all instance data into an existing instance. This method does not
     * perform any argument validation.
     */
    public void copyInto(IccProfileHeader destination) {
        destination.size = size;
        destination.cmmId = cmmId;
        destination.version = version;
        destination.deviceClass = deviceClass;
        destination.ColorSpace = ColorSpace;
        destination.pcs = pcs;
        // creationDate and illuminant are copied into the destination's existing objects, so those
        // must be non-null; the nested objects themselves are never replaced.
        this.creationDate.copyInto(destination.creationDate);
        destination.magic = magic;
        destination.platform = platform;
        destination.flags = flags;
        destination.manufacturer = manufacturer;
        destination.model = model;
        destination.attributes = attributes;
        destination.renderingIntent = renderingIntent;
        this.illuminant.copyInto(destination.illuminant);
        destination.creator = creator;
        // Array references are assigned, not cloned, so editing an element of either header's
        // profileId or reserved changes the other.
        destination.profileId = profileId;
        destination.reserved = reserved;
    }

    /**
     * Creates and returns a new IccProfileHeader instance that contains exactly the same data
     * as this instance.
     */
    public IccProfileHeader copy() {
        // The new instance starts with fresh creationDate and illuminant objects, which copyInto
        // then fills.
        IccProfileHeader dest = new IccProfileHeader();
        copyInto(dest);
        return dest;
    }

    /**
     * Creates and returns a new IccProfileHeader instance that contains exactly the same data
     * as this instance.
     */
    @Override
    public Object clone() {
        return copy();
    }

    /**
     * Called only from equals after the null and type checks, so other is never null. Nested
     * objects and arrays are compared through ObjectUtils.equals.
     */
    private boolean headerEquals(IccProfileHeader other) {
        return other.size == size && other.cmmId == cmmId && other.version == version && other.deviceClass == deviceClass && other.ColorSpace == ColorSpace && other.pcs == pcs && ObjectUtils.equals(other.creationDate, creationDate) && other.magic == magic && other.platform == platform && other.flags == flags && other.manufacturer == manufacturer && other.model == model && other.attributes == attributes && other.renderingIntent == renderingIntent && ObjectUtils.equals(other.illuminant, illuminant) && other.creator == creator && ObjectUtils.equals(other.profileId, profileId) && ObjectUtils.equals(other.reserved, reserved);
    }

    /**
     * Determines whether the given object is an IccProfileHeader that contains
     * exactly the same data as this instance.
     */
    @Override
    public boolean equals(Object obj) {
        // The null and identity checks come first, so headerEquals only ever receives a distinct
        // non-null header.
        if (ObjectUtils.referenceEquals(null, obj)) {
            return false;
        }

        if (ObjectUtils.referenceEquals(this, obj)) {
            return true;
        }

        // Instances of subclasses also pass this check.
        if (!(obj instanceof IccProfileHeader)) {
            return false;
        }

        return headerEquals((IccProfileHeader) obj);
    }

    /**
     * Clone and CloneTo are the MemberwiseCloneBase overrides, and both route through the same
     * copy logic as clone.
     */
    @Override
    public Object Clone() {
        return copy();
    }

    @Override
    public void CloneTo(Object dest) {
        // dest must be an IccProfileHeader, otherwise the cast throws ClassCastException.
        copyInto((IccProfileHeader) dest);
    }
}
