package com.belvovio.metadata.internal.imaging.engine.psd.internal.colormanagement;

import com.belvovio.metadata.internal.imaging.engine.psd.internal.lang.DefaultInstance;
import com.belvovio.metadata.internal.c.a.psd.internal.text.TextBuilder;
import com.belvovio.metadata.internal.imaging.engine.psd.internal.util.ByteConverter;
import com.belvovio.metadata.internal.imaging.engine.psd.internal.util.ObjectComparer;

/**
 * ICC color profile header.
 */
public class ProfileHeader extends DefaultInstance {
    /**
     * Profile size.
     */
    public long size;

    /**
     * Preferred CMM.
     */
    public long cmmId;

    /**
     * Version level.
     */
    public long version;

    /**
     * Device class.
     */
    public int deviceClass;

    /**
     * Color space.
     */
    public int colorSpace;

    /**
     * PCS color space.
     */
    public int pcs;

    /**
     * Date/time of profile creation.
     */
    public DateTimeValue creationDate = new DateTimeValue();

    /**
     * Magic.
     */
    public long magic;

    /**
     * Platform.
     */
    public long platform;

    /**
     * Flags.
     */
    public long flags;

    /**
     * Device manufacturer.
     */
    public long manufacturer;

    /**
     * Device model.
     */
    public long model;

    /**
     * Device attributes.
     */
    public long attributes;

    /**
     * Rendering intent.
     */
    public int renderingIntent;

    /**
     * Illuminant in PCS space.
     */
    public XyzNumber illuminant = new XyzNumber();

    /**
     * Profile creator.
     */
    public long creator;

    /**
     * Profile ID.
     */
    public byte[] profileId;

    /**
     * Reserved.
     */
    public byte[] reserved;

    /**
     * Returns the description of the specified header instance.
     *
     * @return the description of the specified header instance.
     */
    @Override
    public String toString() {
        TextBuilder b = new TextBuilder();
        b.appendFormat("[Size={0};", size);
        b.appendFormat(" CmmId={0};", cmmId);
        // Printed from bytes[3] down to bytes[0], so the byte order of ByteConverter.getBytes
        // decides which byte comes first.
        byte[] bytes = ByteConverter.getBytes(version);
        b.appendFormat(" Version={0:x}.{1:x}.{2:x}.{3:x};", bytes[3], bytes[2], bytes[1], bytes[0]);
        b.appendFormat(" DeviceClass={0};", ColorMath.signatureToString(deviceClass));
        b.appendFormat(" ColorSpace={0};", colorSpace);
        b.appendFormat(" Pcs={0};", pcs);
        b.appendFormat(" Date={0};", creationDate);
        bytes = ByteConverter.getBytes(magic);
        // magic is shown as four characters in the same byte order as version.
        b.appendFormat(" Magic={0}{1}{2}{3};", (char) bytes[3], (char) bytes[2], (char) bytes[1], (char) bytes[0]);
        b.appendFormat(" Platform={0};", platform);
        b.appendFormat(" Flags={0};", flags);
        b.appendFormat(" Manufacturer={0};", manufacturer);
        b.appendFormat(" Model={0};", model);
        b.appendFormat(" Attributes={0};", attributes);
        b.appendFormat(" RenderingIntent={0};", renderingIntent);
        b.appendFormat(" Illuminant={0};", illuminant);
        b.appendFormat(" Creator={0};", creator);
        TextBuilder sb = new TextBuilder();
        // profileId and reserved must be non-null, and reserved must have at least one element.
        // Only reserved[0] is printed.
        for (byte pb : profileId) {
            sb.appendFormat("{0:x}", pb);
        }
        b.appendFormat(" ProfileID={0};", sb);
        b.appendFormat(" Reserved={0}]", reserved[0]);
        return b.toString();
    }

    /**
     * Copies data to a specified instance.
     *
     * @param header instance.
     */
    public void copyTo(ProfileHeader header) {
        // creationDate and illuminant are copied into the target's existing objects. profileId and
        // reserved are shared references, so changing an array element in one header also changes
        // it in the other.
        header.size = size;
        header.cmmId = cmmId;
        header.version = version;
        header.deviceClass = deviceClass;
        header.colorSpace = colorSpace;
        header.pcs = pcs;
        this.creationDate.copyTo(header.creationDate);
        header.magic = magic;
        header.platform = platform;
        header.flags = flags;
        header.manufacturer = manufacturer;
        header.model = model;
        header.attributes = attributes;
        header.renderingIntent = renderingIntent;
        this.illuminant.copyTo(header.illuminant);
        header.creator = creator;
        header.profileId = profileId;
        header.reserved = reserved;
    }

    /**
     * Creates new instance and copies data to it.
     *
     * @return new instance.
     */
    public ProfileHeader copy() {
        ProfileHeader header = new ProfileHeader();
        copyTo(header);
        return header;
    }

    /**
     * Creates new instance and copies data to it.
     *
     * @return new instance.
     */
    @Override
    public Object clone() {
        return copy();
    }

    /**
     * other must be non-null. The arrays and nested values are compared through
     * ObjectComparer.areEqual rather than by reference.
     */
    private boolean sameAs(ProfileHeader other) {
        return other.size == this.size &&
                other.cmmId == this.cmmId &&
                other.version == this.version &&
                other.deviceClass == this.deviceClass &&
                other.colorSpace == this.colorSpace &&
                other.pcs == this.pcs &&
                ObjectComparer.areEqual(other.creationDate, this.creationDate) &&
                other.magic == this.magic &&
                other.platform == this.platform &&
                other.flags == this.flags &&
                other.manufacturer == this.manufacturer &&
                other.model == this.model &&
                other.attributes == this.attributes &&
                other.renderingIntent == this.renderingIntent &&
                ObjectComparer.areEqual(other.illuminant, this.illuminant) &&
                other.creator == this.creator &&
                ObjectComparer.areEqual(other.profileId, this.profileId) &&
                ObjectComparer.areEqual(other.reserved, this.reserved);
    }

    /**
     * Checks whether the specified object is equal to the current instance.
     *
     * @param obj an object to compare with.
     * @return 'true' if the specified object is equal to the current instance; otherwise, false.
     */
    @Override
    public boolean equals(Object obj) {
        // Null, the same instance and other types are settled before any field is compared.
        if (ObjectComparer.areSame(null, obj)) {
            return false;
        }
        if (ObjectComparer.areSame(this, obj)) {
            return true;
        }
        if (!(obj instanceof ProfileHeader)) {
            return false;
        }
        return sameAs((ProfileHeader) ((obj instanceof ProfileHeader) ? obj : null));
    }

    /**
     * Behaves exactly like clone(), so the arrays are shared with the result here too.
     */
    @Override
    public Object Clone() {
        return copy();
    }
}
