/*
 * Holds ASF document metadata as named properties in the inherited container. Public getters read
 * a property by its key string and convert it, and package-private setters store a value under the
 * same string. The file id is kept as the bytes of a Guid, the creation date as a DateTime, the
 * flags as a 32-bit int, and the descriptors inside a wrapper collection. Each getter and setter
 * pair must use the identical key, or the getter reads a property the setter never wrote.
 */
package com.belvovio.metadata.legacy;

import java.util.Date;
import java.util.UUID;

/** 
 A class representing Asf document metadata.
*/
@Deprecated
public class AsfMetadata extends MetadataContainer
{
	AsfMetadata()
	{
		super(38);
	}
	
	/** 
	 Gets the file identifier.
	*/
	public final UUID getFileId()
	{
		return com.belvovio.metadata.internal.c.a.ms.e.Guid.toUuid(readFileId());
	}
	
	final com.belvovio.metadata.internal.c.a.ms.e.Guid readFileId()
	{
		// The stored bytes are rebuilt into a Guid, and setFileId stores them with toByteArray, so
		// the two conversions must stay symmetrical.
		return new com.belvovio.metadata.internal.c.a.ms.e.Guid(getPropertyValue("FileId").toByteArray());
	}
	
	final void setFileId(com.belvovio.metadata.internal.c.a.ms.e.Guid value)
	{
		setBytes("FileId", value.toByteArray());
	}
	
	/** 
	 Gets file creation date value.
	*/
	public final Date getCreationDate()
	{
		return com.belvovio.metadata.internal.c.a.ms.e.DateTime.toDate(readCreationDate());
	}
	
	final com.belvovio.metadata.internal.c.a.ms.e.DateTime readCreationDate()
	{
		// When no creation date is stored, a copy of DateTime.MIN_VALUE is returned, so callers
		// never receive the shared minimum instance.
		return getPropertyValue("CreationDate").dateTimeOrDefault(com.belvovio.metadata.internal.c.a.ms.e.DateTime.MIN_VALUE.copy());
	}
	
	final void setCreationDate(com.belvovio.metadata.internal.c.a.ms.e.DateTime value)
	{
		// A copy is stored, so later changes to the caller's DateTime do not reach the stored
		// property.
		setProperty("CreationDate", value.copy());
	}
	
	/** 
	 Gets the file flag.
	*/
	public final long getFlags()
	{
		// The default is zero converted to a 32-bit int, and the int result is widened to the long
		// return type.
		return getPropertyValue("Flags").intOrDefault(com.belvovio.metadata.internal.c.a.ms.c.c.castToInt32(0L, 10));
	}
	
	final void setFlags(long value)
	{
		set("Flags", com.belvovio.metadata.internal.c.a.ms.c.c.castToInt32(value, 10));
	}
	
	/** 
	 Gets the stream properties contained within this document.
	*/
	public final AsfBaseStreamProperty[] getStreamProperties()
	{
		return com.belvovio.metadata.internal.c.a.ms.c.c.cast(getPropertyValue("StreamProperties").toMetadataArray(), AsfBaseStreamProperty[].class);
	}
	
	final void setStreamProperties(AsfBaseStreamProperty[] value)
	{
		setMetadataArray("StreamProperties", value);
	}
	
	/** 
	 Gets the metadata descriptors.
	*/
	public final AsfBaseDescriptor[] getMetadataDescriptors()
	{
		// This cast only works because setMetadataDescriptors wraps the array in an
		// AsfMetadataDescriptorCollection under this key; storing any other type there makes it
		// fail.
		return ((AsfMetadataDescriptorCollection)getPropertyValue("MetadataDescriptors").toMetadata()).toDescriptorArray();
	}
	
	final void setMetadataDescriptors(AsfBaseDescriptor[] value)
	{
		setMetadata("MetadataDescriptors", new AsfMetadataDescriptorCollection(value));
	}
	
	/** 
	 Gets the codec information.
	*/
	public final AsfCodecInfo[] getCodecInformation()
	{
		return com.belvovio.metadata.internal.c.a.ms.c.c.cast(getPropertyValue("CodecInformation").toMetadataArray(), AsfCodecInfo[].class);
	}
	
	final void setCodecInformation(AsfCodecInfo[] value)
	{
		setMetadataArray("CodecInformation", value);
	}
}
