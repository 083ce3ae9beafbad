/*
 * Carries the fields of an ICC profile header as public values and provides text output, copying
 * and field-by-field equality. copyTo writes every field into another header, and duplicate,
 * clone, Clone and CloneTo are all built on it. date and illuminant are written into the target's
 * own objects through their copyTo. profileId and reserved are shared arrays, so changing a byte
 * in one header's array shows in its copies.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.icc;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.ByteConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.ObjectUtils;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.casts.CloneableBase;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.encodings.TextBuilder;

public class ProfileHeader extends CloneableBase {
    public long size;
    public long cmmId;
    public long version;
    public int deviceClass;
    public int colorSpace;
    public int connectionSpace;
    public DateTimeValue date = new DateTimeValue();
    public long magic;
    public long platform;
    public long flags;
    public long manufacturer;
    public long model;
    public long attributes;
    public int renderingIntent;
    public Vector3 illuminant = new Vector3();
    public long creator;
    public byte[] profileId;
    public byte[] reserved;

    @Override
    public String toString() {
        // toString needs profileId to be non-null and reserved to hold at least one element;
        // otherwise the loop or the index throws.
        TextBuilder textBuilder = new TextBuilder();
        textBuilder.appendFormat("[Size={0};", new Object[]{Long.valueOf(this.size)});
        textBuilder.appendFormat(" CmmId={0};", new Object[]{Long.valueOf(this.cmmId)});
        // The version is shown as four hex groups, taken from the byte array in index order 3, 2,
        // 1, 0.
        byte[] bytes = ByteConverter.getBytes(this.version);
        textBuilder.appendFormat(" Version={0:x}.{1:x}.{2:x}.{3:x};", Byte.valueOf(bytes[3]), Byte.valueOf(bytes[2]), Byte.valueOf(bytes[1]), Byte.valueOf(bytes[0]));
        textBuilder.appendFormat(" DeviceClass={0};", new Object[]{IccSignatures.getProfileClassName(this.deviceClass)});
        textBuilder.appendFormat(" ColorSpace={0};", new Object[]{Integer.valueOf(this.colorSpace)});
        textBuilder.appendFormat(" Pcs={0};", new Object[]{Integer.valueOf(this.connectionSpace)});
        textBuilder.appendFormat(" Date={0};", new Object[]{this.date});
        byte[] magicBytes = ByteConverter.getBytes(this.magic);
        // Each magic byte is cast to a char and printed in the same 3-to-0 order, giving a
        // four-letter tag.
        textBuilder.appendFormat(" Magic={0}{1}{2}{3};", Character.valueOf((char) magicBytes[3]), Character.valueOf((char) magicBytes[2]), Character.valueOf((char) magicBytes[1]), Character.valueOf((char) magicBytes[0]));
        textBuilder.appendFormat(" Platform={0};", new Object[]{Long.valueOf(this.platform)});
        textBuilder.appendFormat(" Flags={0};", new Object[]{Long.valueOf(this.flags)});
        textBuilder.appendFormat(" Manufacturer={0};", new Object[]{Long.valueOf(this.manufacturer)});
        textBuilder.appendFormat(" Model={0};", new Object[]{Long.valueOf(this.model)});
        textBuilder.appendFormat(" Attributes={0};", new Object[]{Long.valueOf(this.attributes)});
        textBuilder.appendFormat(" RenderingIntent={0};", new Object[]{Integer.valueOf(this.renderingIntent)});
        textBuilder.appendFormat(" Illuminant={0};", new Object[]{this.illuminant});
        textBuilder.appendFormat(" Creator={0};", new Object[]{Long.valueOf(this.creator)});
        TextBuilder profileIdBuilder = new TextBuilder();
        // Every profile id byte is appended in hex with no separator between bytes.
        for (byte b : this.profileId) {
            profileIdBuilder.appendFormat("{0:x}", new Object[]{Byte.valueOf(b)});
        }
        textBuilder.appendFormat(" ProfileID={0};", new Object[]{profileIdBuilder});
        // Only the first reserved byte is printed.
        textBuilder.appendFormat(" Reserved={0}]", new Object[]{Byte.valueOf(this.reserved[0])});
        return textBuilder.toString();
    }

    /**
     * The target must be non-null and must have non-null date and illuminant objects, which a new
     * ProfileHeader gets from its field initializers.
     */
    public void copyTo(ProfileHeader profileHeader) {
        profileHeader.size = this.size;
        profileHeader.cmmId = this.cmmId;
        profileHeader.version = this.version;
        profileHeader.deviceClass = this.deviceClass;
        profileHeader.colorSpace = this.colorSpace;
        profileHeader.connectionSpace = this.connectionSpace;
        this.date.copyTo(profileHeader.date);
        profileHeader.magic = this.magic;
        profileHeader.platform = this.platform;
        profileHeader.flags = this.flags;
        profileHeader.manufacturer = this.manufacturer;
        profileHeader.model = this.model;
        profileHeader.attributes = this.attributes;
        profileHeader.renderingIntent = this.renderingIntent;
        this.illuminant.copyTo(profileHeader.illuminant);
        profileHeader.creator = this.creator;
        // The arrays are assigned, not cloned, so both headers refer to the same profileId and
        // reserved arrays.
        profileHeader.profileId = this.profileId;
        profileHeader.reserved = this.reserved;
    }

    /**
     * Returns a new header filled by copyTo, so it has its own date and illuminant objects but
     * shares the two byte arrays.
     */
    public ProfileHeader duplicate() {
        ProfileHeader profileHeader = new ProfileHeader();
        copyTo(profileHeader);
        return profileHeader;
    }

    /**
     * clone and Clone both delegate to duplicate, so they return the same kind of copy.
     */
    @Override
    public Object clone() {
        return duplicate();
    }

    private boolean fieldsEqual(ProfileHeader profileHeader) {
        // Primitive fields are compared with ==; the object and array fields are compared through
        // ObjectUtils.objectsEqual.
        return profileHeader.size == this.size && profileHeader.cmmId == this.cmmId && profileHeader.version == this.version && profileHeader.deviceClass == this.deviceClass && profileHeader.colorSpace == this.colorSpace && profileHeader.connectionSpace == this.connectionSpace && ObjectUtils.objectsEqual(profileHeader.date, this.date) && profileHeader.magic == this.magic && profileHeader.platform == this.platform && profileHeader.flags == this.flags && profileHeader.manufacturer == this.manufacturer && profileHeader.model == this.model && profileHeader.attributes == this.attributes && profileHeader.renderingIntent == this.renderingIntent && ObjectUtils.objectsEqual(profileHeader.illuminant, this.illuminant) && profileHeader.creator == this.creator && ObjectUtils.objectsEqual(profileHeader.profileId, this.profileId) && ObjectUtils.objectsEqual(profileHeader.reserved, this.reserved);
    }

    @Override
    public boolean equals(Object obj) {
        // null gives false and the same reference gives true before any cast is tried; an object
        // of a different type gives false.
        if (ObjectUtils.referenceEquals(null, obj)) {
            return false;
        }
        if (ObjectUtils.referenceEquals(this, obj)) {
            return true;
        }
        if (!(obj instanceof ProfileHeader)) {
            return false;
        }
        return fieldsEqual((ProfileHeader) obj);
    }

    /**
     * The first argument must be non-null, since equals is called on it; a null second argument
     * yields false.
     */
    public static boolean isEqual(ProfileHeader profileHeader, ProfileHeader profileHeader2) {
        return profileHeader.equals(profileHeader2);
    }

    @Override
    public Object Clone() {
        return duplicate();
    }

    @Override
    public void CloneTo(Object obj) {
        // obj must be a ProfileHeader; any other type throws ClassCastException from the cast.
        copyTo((ProfileHeader) obj);
    }
}
