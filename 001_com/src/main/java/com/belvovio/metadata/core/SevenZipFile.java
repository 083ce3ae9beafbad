package com.belvovio.metadata.core;

import com.belvovio.metadata.internal.c.a.ms.e.v;
import com.belvovio.metadata.internal.c.a.ms.c.c;

import java.util.Date;

/**
 * Provides common properties of the .7-zip archive file.
 */
public final class SevenZipFile extends CustomPackage {
	/**
	 * Initializes a new instance of the {@link SevenZipFile} class.
	 * @param name Name of the archive file.
	 * @param compressedSize Compressed size of the file.
	 * @param uncompressedSize Uncompressed size of the file.
	 * @param modificationDateTime The date and time of last modification of the file.
	 */
	SevenZipFile(final String name, final long compressedSize, final long uncompressedSize, final Date modificationDateTime) {
		// All four values are stored as properties, and the getters read them back with defaults.
		super(MetadataType.SevenZip);
		setProperty("Name", name);
		setProperty("CompressedSize", compressedSize);
		setProperty("UncompressedSize", uncompressedSize);
		setProperty("ModificationDateTime", modificationDateTime);
	}
        
	/**
	 * Gets the compressed size of the file.
	 */
    public final long getCompressedSize() { return c.X((on("CompressedSize").toClassOrDefault(0L)), 11); }
        
	/**
	 * Gets the uncompressed size of the file.
	 */
    public final long getUncompressedSize() { return c.X((on("UncompressedSize").toClassOrDefault(0L)), 11); }
        
	/**
	 * Gets the name of the archive file.
	 */
    public final String getName() { return on("Name").toClass(String.class); }
        
	/**
	 * Gets the date and time of last modification of this file.
	 */
    public final Date getModificationDateTime() { return v.z(getModificationDateTimeValue()); }

    /**
     * When no modification time is stored, a default value is returned instead of a missing one,
     * so getModificationDateTime still gets a value.
     */
    v getModificationDateTimeValue() { 
    	return on("ModificationDateTime").toClassOrDefault(v.stO.hFL());
    }
    
}
