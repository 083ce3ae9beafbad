/*
 * Holds a RAR archive's entry list and entry count as named properties. The entries are set at
 * construction, and the count is set afterwards by the loader. The descriptors declare the name,
 * size and modification-time properties that each RarFile stores. All of them are read-only, and
 * the sizes and time are tagged as a measure and a modification time.
 */
package com.belvovio.metadata.core;

import com.belvovio.metadata.tagging.Tags;

/**
 * Represents the Rar archive package.
 */
public final class RarPackage extends CustomPackage {

    RarPackage(RarFile[] files) {
        super(MetadataType.Rar);
        // A null array is rejected. An empty array is accepted and gives a package with no files.
        Throw.ifNull(files, "files");
        setProperty( "Files", files);
    }

    /**
     * Gets rar files metadata.
     */
    public final RarFile[] getFiles() {
        return (RarFile[])getPropertyValue("Files").toArray(RarFile.class);
    }

    /**
     * Gets number of entries in rar archive.
     */
    public final long getTotalEntries() {
        // Returns 0 until setTotalEntries has been called.
        return com.belvovio.metadata.internal.c.a.ms.lang.c.X(getPropertyValue("TotalEntries").getValueOrDefault((long) 0), 11);
    }

    final void setTotalEntries(long value) {
        setProperty("TotalEntries", value);
    }

    /**
     * The descriptor keys match the property names set in the RarFile constructor, except "Name",
     * which carries no tag.
     */
    @Override
    Iterable<PropertyDescriptor> getPropertyDescriptors() {
        return new com.belvovio.metadata.internal.c.a.ms.e.a.a.l<PropertyDescriptor>() {{
            add(new PropertyDescriptor("CompressedSize", MetadataPropertyType.Integer, PropertyAccessLevels.Read, Tags.getPropertyType().getMeasure()));
            add(new PropertyDescriptor("UncompressedSize", MetadataPropertyType.Integer, PropertyAccessLevels.Read, Tags.getPropertyType().getMeasure()));
            add(new PropertyDescriptor("ModificationDateTime", MetadataPropertyType.DateTime, PropertyAccessLevels.Read, Tags.getTime().getModified()));
            add(new PropertyDescriptor("Name", MetadataPropertyType.String, PropertyAccessLevels.Read));
        }};
    }
}
