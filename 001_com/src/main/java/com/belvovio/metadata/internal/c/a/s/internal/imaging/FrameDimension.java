package com.belvovio.metadata.internal.c.a.s.internal.imaging;

import com.belvovio.metadata.internal.c.a.s.ms.System.Guid;
import com.belvovio.metadata.internal.c.a.s.ms.System.IntegerConverter;

/**
 * Provides access to properties and methods of Guids used to identify the dimension of a frame within an image or stream
 * of images.
 */
public final class FrameDimension {
    private Guid guid = new Guid();
    private String name;

    ///#region Constructor

    /**
     * Initializes a new instance of the FrameDimension class with the specified GUID.
     *
     * @param guid        The Guid structure that represents the new FrameDimension object.
     */
    public FrameDimension(Guid guid) {
        // Copies the GUID, so later changes to the argument do not affect this dimension. name
        // stays null until toString fills it in.
        guid.copyTo(this.guid);
    }

    FrameDimension(Guid guid, String name) {
        guid.copyTo(this.guid);
        this.name = name;
    }
    ///#endregion

    /**
     * Gets the unique identifier of this FrameDimension.
     *
     * @return <see cref='System.Guid'/> The <see cref='System.Guid'/> of this FrameDimension.
     */
    public Guid getGuid() {
        return this.guid;
    }

    ///#region Static Properties

    static FrameDimension page = null;

    /**
     * Gets a FrameDimension initialized to the page type.
     *
     * @return The FrameDimension initialized to the page type.
     */
    public static FrameDimension getPage() {
        // Lazy creation without a lock. Concurrent first calls may build separate instances, which
        // still compare equal because equals uses only the GUID.
        if (page == null) {
            return page = new FrameDimension(new Guid("7462dc86-6180-4c7e-8e3f-ee7333a7a483"), "Page");
        }
        return FrameDimension.page;
    }

    static FrameDimension resolution = null;

    /**
     * Gets a FrameDimension initialized to the resolution type.
     *
     * @return The FrameDimension of this FrameDimension.
     */
    public static FrameDimension getResolution() {
        if (resolution == null) {
            return resolution = new FrameDimension(
                    new Guid("84236f7b-3bd3-428f-8dab-4ea1439ca315"), "Resolution");
        }
        return FrameDimension.resolution;
    }

    static FrameDimension time = null;

    /**
     * Gets a FrameDimension initialized to the time type.
     *
     * @return The time type of this FrameDimension.
     */
    public static FrameDimension getTime() {
        if (time == null) {
            return time = new FrameDimension(new Guid("6aedbd6d-3fb5-418a-83a6-7f45229dc872"), "Time");
        }
        return FrameDimension.time;
    }

    ///#endregion

    ///#region Methods

    /**
     * Determines whether the specified object is equal to this FrameDimension object.
     *
     * @param obj The object to test.
     * @return True if the specified object is equivalent to this object; false otherwise.
     */
    @Override
    public boolean equals(Object obj) {
        FrameDimension dimension = obj instanceof FrameDimension ? (FrameDimension) obj : null;
        if (dimension == null) {
            return false;
        }

        // Equality depends only on the GUID; name is ignored.
        return (Guid.areEqual(this.guid, dimension.guid));
    }

    /**
     * Returns a hash code for this FrameDimension.
     *
     * @return The hash code for this FrameDimension.
     */
    @Override
    public int hashCode() {
        return this.guid.hashCode();
    }

    /**
     * Converts this FrameDimension to a human-readable string.
     *
     * @return A String that represents this FrameDimension.
     */
    @Override
    public String toString() {
        // The text is built once and cached in name. Named dimensions return their name, for
        // example "Page".
        if (name == null) {
            name = IntegerConverter.format("[FrameDimension: {0}]", this.guid.copy());
        }
        return name;
    }

    ///#endregion
}
