package com.belvovio.metadata.core;

import java.util.Date;

/**
 * Represents the Rar archive file metadata.
 */
public final class RarFile extends CustomPackage {
    /**
     * Each value is stored under a fixed key. The getters and RarPackage's descriptors read the
     * same keys, so a rename must change all of them.
     */
    RarFile(String name, long compressedSize, long uncompressedSize, Date modificationDateTime) {
        super(MetadataType.Rar);
        setProperty( "Name", name);
        setProperty( "CompressedSize", compressedSize);
        setProperty( "UncompressedSize", uncompressedSize);
        setProperty( "ModificationDateTime", modificationDateTime);
    }

    /**
     * Gets the compressed size in bytes.
     */
    public final long getCompressedSize() {
        // If the size was never set, 0 is returned.
        return com.belvovio.metadata.internal.c.a.ms.lang.c.X(getPropertyValue("CompressedSize").getValueOrDefault((long) 0), 11);
    }

    /**
     * Gets the uncompressed size in bytes.
     */
    public final long getUncompressedSize() {
        return com.belvovio.metadata.internal.c.a.ms.lang.c.X(getPropertyValue("UncompressedSize").getValueOrDefault((long) 0), 11);
    }

    /**
     * Gets the name.
     */
    public final String getName() {
        return (String)getPropertyValue("Name").toClass(String.class);
    }

    /**
     * Gets the date and time the file was last modified.
     */
    public final Date getModificationDateTime() {
        // This goes through getModificationTime, which supplies a default value when the property
        // is missing.
        return com.belvovio.metadata.internal.c.a.ms.e.v.z(getModificationTime());
    }

    com.belvovio.metadata.internal.c.a.ms.e.v getModificationTime() {
        return getPropertyValue("ModificationDateTime").getValueOrDefault(com.belvovio.metadata.internal.c.a.ms.e.v.stO.hFL());
    }
}
