/*
 * Represents a frame dimension identified by a GUID, with three lazily created shared instances
 * (page, resolution and time) that each carry a display name. Equality and hashing use only the
 * GUID, so an instance built through the public constructor with a matching GUID equals the shared
 * one. toString returns the name, or builds a bracketed GUID string and caches it in name.
 */
package com.belvovio.metadata.internal.imaging2;

import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.StringHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.GuidFactory;

public final class FrameDimension {

    private GuidFactory guid = new GuidFactory();

    private String name;

    static FrameDimension page;
    static FrameDimension resolution;
    static FrameDimension time;

    public FrameDimension(GuidFactory guid) {
        // The public constructor leaves name null, so toString falls back to the formatted GUID
        // for such instances.
        guid.copyTo(this.guid);
    }

    FrameDimension(GuidFactory guid, String name) {
        guid.copyTo(this.guid);
        this.name = name;
    }

    public GuidFactory getGuid() {
        return this.guid;
    }

    public static FrameDimension getPage() {
        if (FrameDimension.page == null)
            FrameDimension.page = new FrameDimension(new GuidFactory("7462dc86-6180-4c7e-8e3f-ee7333a7a483"), "Page");
        return FrameDimension.page;
    }

    public static FrameDimension getResolution() {
        if (FrameDimension.resolution == null)
            FrameDimension.resolution = new FrameDimension(new GuidFactory("84236f7b-3bd3-428f-8dab-4ea1439ca315"), "Resolution");
        return FrameDimension.resolution;
    }

    public static FrameDimension getTime() {
        if (FrameDimension.time == null)
            FrameDimension.time = new FrameDimension(new GuidFactory("6aedbd6d-3fb5-418a-83a6-7f45229dc872"), "Time");
        return FrameDimension.time;
    }

    @Override
    public boolean equals(Object o) {
        // A null argument or one of another type yields false rather than throwing.
        FrameDimension d = o instanceof FrameDimension ? (FrameDimension) o : null;
        return d != null && GuidFactory.areEqual(this.guid, d.guid);
    }

    @Override
    public int hashCode() {
        return this.guid.hashCode();
    }

    @Override
    public String toString() {
        // The formatted string is stored in name, so later calls return the cached value without
        // formatting again.
        if (this.name == null)
            this.name = StringHelper.format("[FrameDimension: {0}]", new Object[]{this.guid.toGuidString()});
        return this.name;
    }
}
