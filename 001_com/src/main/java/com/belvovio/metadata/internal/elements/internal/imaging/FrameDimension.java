package com.belvovio.metadata.internal.elements.internal.imaging;

import com.belvovio.metadata.internal.elements.internal.common.Guid;
import com.belvovio.metadata.internal.elements.internal.common.StringFormatter;

/**
 * Provides a set of static frame dimension identifiers.
 */
public final class FrameDimension {
    private Guid guid = new Guid();
    private String label;

    /**
     * The argument's value is copied into a Guid owned by this object, so the caller's instance is
     * never stored.
     */
    FrameDimension(Guid guid, String label) {
        guid.copyTo(this.guid);
        this.label = label;
    }

    /**
     * Created on first request without locking. Concurrent first calls may build two instances,
     * which still compare equal because equals looks only at the Guid.
     */
    static FrameDimension pageDimension;
    static FrameDimension resolutionDimension;
    static FrameDimension timeDimension;

    /**
     * Gets a frame dimension object that represents pages.
     *
     * @return A frame dimension object that represents pages.
     */
    public static FrameDimension getPageDimension() {
        if (pageDimension == null) {
            pageDimension = new FrameDimension(new Guid("7462dc86-6180-4c7e-8e3f-ee7333a7a483"), "Page");
        }
        return pageDimension;
    }

    /**
     * Gets a frame dimension object that represents resolutions.
     *
     * @return A frame dimension object that represents resolutions.
     */
    public static FrameDimension getResolutionDimension() {
        if (resolutionDimension == null) {
            resolutionDimension = new FrameDimension(new Guid("84236f7b-3bd3-428f-8dab-4ea1439ca315"), "Resolution");
        }
        return resolutionDimension;
    }

    /**
     * Gets a frame dimension object that represents time.
     *
     * @return A frame dimension object that represents time.
     */
    public static FrameDimension getTimeDimension() {
        if (timeDimension == null) {
            timeDimension = new FrameDimension(new Guid("6aedbd6d-3fb5-418a-83a6-7f45229dc872"), "Time");
        }
        return timeDimension;
    }

    /**
     * Returns a value that indicates whether this frame dimension
     * is equivalent to a specified object.
     *
     * @param obj A reference to a frame dimension.
     * @return <strong>true</strong> if this frame dimension
     * is equivalent to a specified object. Otherwise, false.
     */
    @Override
    public boolean equals(Object obj) {
        // Null and non-FrameDimension objects give false. The label is ignored.
        FrameDimension item = obj instanceof FrameDimension ? (FrameDimension) obj : null;

        if (item == null) {
            return false;
        } else {
            return Guid.areEqual(this.guid, item.guid);
        }
    }

    /**
     * Returns a hash code for this object.
     *
     * @return The hash code for this object.
     */
    @Override
    public int hashCode() {
        // Consistent with equals, since both use only the Guid.
        return this.guid.hashCode();
    }

    /**
     * Converts this frame dimension object to a human-readable string.
     *
     * @return A string that represents this frame dimension object.
     */
    @Override
    public String toString() {
        // Only reached when the label is null. The formatted text is then cached in label.
        if (this.label == null) {
            this.label = StringFormatter.format("[FrameDimension: {0}]", new Object[]{this.guid.toGuidString()});
        }

        return this.label;
    }
}
