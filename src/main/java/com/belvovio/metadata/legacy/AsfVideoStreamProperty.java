package com.belvovio.metadata.legacy;

/** 
 a class representing video stream properties provided by ASF physical document.
*/
@Deprecated
public class AsfVideoStreamProperty extends AsfBaseStreamProperty
{
	AsfVideoStreamProperty()
	{
	}
	
	/** 
	 returns the width of the image.
	*/
	public final long getImageWidth()
	{
		// The stored signed int is read back as unsigned 32-bit, so a width above 2147483647
		// survives the round trip through setImageWidth.
		return com.belvovio.metadata.internal.c.a.ms.c.c.castToUInt32(getPropertyValue("VideoImageWidth").intOrDefault(0), 9);
	}
	
	/**
	 * Values above the int range are narrowed to 32 bits for storage and restored as unsigned by
	 * the getter.
	 */
	final void setImageWidth(long value)
	{
		set("VideoImageWidth", com.belvovio.metadata.internal.c.a.ms.c.c.castToInt32(value, 10));
	}
	
	/** 
	 returns the height of the image.
	*/
	public final long getImageHeight()
	{
		return com.belvovio.metadata.internal.c.a.ms.c.c.castToUInt32(getPropertyValue("VideoImageHeight").intOrDefault(0), 9);
	}
	
	final void setImageHeight(long value)
	{
		set("VideoImageHeight", com.belvovio.metadata.internal.c.a.ms.c.c.castToInt32(value, 10));
	}
	
	/** 
	 video compression flag.
	*/
	public final long getCompression()
	{
		// The compression value uses the same unsigned round trip as the image size.
		return com.belvovio.metadata.internal.c.a.ms.c.c.castToUInt32(getPropertyValue("VideoCompression").intOrDefault(0), 9);
	}
	
	final void setCompression(long value)
	{
		set("VideoCompression", com.belvovio.metadata.internal.c.a.ms.c.c.castToInt32(value, 10));
	}
	
	/** 
	 video bit per pixels flag.
	*/
	public final long getBitsPerPixels()
	{
		// When nothing is stored, the getter reads 0.
		return com.belvovio.metadata.internal.c.a.ms.c.c.castToUInt32(getPropertyValue("VideoBitsPerPixels").intOrDefault(0), 9);
	}
	
	final void setBitsPerPixels(long value)
	{
		set("VideoBitsPerPixels", com.belvovio.metadata.internal.c.a.ms.c.c.castToInt32(value, 10));
	}
}
