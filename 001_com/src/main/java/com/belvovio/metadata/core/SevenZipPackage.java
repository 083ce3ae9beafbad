package com.belvovio.metadata.core;

import com.belvovio.metadata.internal.c.a.ms.c.c;
import com.belvovio.metadata.tagging.Tags;

/**
 * Contains properties describing the 7-zip archive file.
 */
public final class SevenZipPackage extends CustomPackage
{
	/**
	 * Initializes a new instance of the {@link SevenZipPackage} class.
	 * @param files The archive files.
	 */
	SevenZipPackage(SevenZipFile[] files) 
	{ 
		super(MetadataType.SevenZip);
		// A null files argument is rejected, but an empty array is accepted.
		Throw.ifNull(files, "files");
		setProperty("Files", files);
	}

	/**
	 * Gets an array of the files stored in the archive.
	 */
	public final SevenZipFile[] getFiles() { return on("Files").toArray(SevenZipFile.class); }
        
	/**
	 * Gets the total number of entries in the archive.
	 */
	public final long getTotalEntries() { return c.X(on("TotalEntries").toClassOrDefault(0L), 11); }

	/**
	 * TotalEntries is assigned after construction, so getTotalEntries returns 0 until it is set.
	 */
	final void setTotalEntries(long value) { setProperty("TotalEntries", value); }
        
	/**
	 * Gets the archive file type descriptors.
	 */
	@Override
	Iterable<PropertyDescriptor> createDescriptors() 
	{ 
		// Every descriptor is read-only, so these properties are never chosen as targets when
		// tagged properties are copied. Files and TotalEntries have no descriptor here.
		return new com.belvovio.metadata.internal.c.a.ms.e.a.a.l<PropertyDescriptor>() 
		{{
			add(new PropertyDescriptor("CompressedSize", MetadataPropertyType.Integer, PropertyAccessLevels.Read, Tags.getPropertyType().getMeasure()));
			add(new PropertyDescriptor("UncompressedSize", MetadataPropertyType.Integer, PropertyAccessLevels.Read, Tags.getPropertyType().getMeasure()));
			add(new PropertyDescriptor("ModificationDateTime", MetadataPropertyType.DateTime, PropertyAccessLevels.Read, Tags.getTime().getModified()));
			add(new PropertyDescriptor("Name", MetadataPropertyType.String, PropertyAccessLevels.Read));
		}}; 
	}
}
