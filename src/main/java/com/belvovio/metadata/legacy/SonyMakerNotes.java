/*
 * Read-only typed accessors over the Sony maker-note tags passed to the constructor. Each getter
 * asks the base class for the first value of one tag ID with an expected boxed type. Integer
 * values are returned directly, while Long, Byte and Short values are converted to Integer through
 * Numbers. getCreativeStyle reads text through getAsciiValue instead. The header string is
 * separate from the tags and is set only through the package-private setter.
 */
package com.belvovio.metadata.legacy;

@Deprecated
public final class SonyMakerNotes extends MakerNotesBase
{
	/**
	 * Holds null until setHeader is called from package code; no getter reads it from the tags.
	 */
	private String header;

	SonyMakerNotes(TiffTag[] items)
	{
		super(items);
	}
	
	public final String getHeader()
	{
		return this.header;
	}
	final void setHeader(String value)
	{
		this.header = value;
	}
	
	/**
	 * Tags read as Integer return the base value without conversion.
	 */
	public final Integer getCameraInfo()
	{
		return this.<Integer>getFirstValue(Integer.class, 0x0010);
	}
	
	public final Integer getFocusInfo()
	{
		return this.<Integer>getFirstValue(Integer.class, 0x0020);
	}
	
	public final Integer getQuality()
	{
		// Stored as Long and narrowed to Integer by Numbers; the other Long-backed getters
		// follow the same path.
		return Numbers.toInteger(this.getFirstValue(Long.class, 0x0102));
	}
	
	public final Integer getWhiteBalance()
	{
		return Numbers.toInteger(this.getFirstValue(Long.class, 0x0115));
	}
	
	public final Integer getTeleconverter()
	{
		return Numbers.toInteger(this.getFirstValue(Long.class, 0x0105));
	}
	
	/**
	 * True only when the stored byte equals 1; 0, 2 or any other byte gives false. The result is
	 * unboxed directly.
	 */
	public final boolean getMultiBurstMode()
	{
		return this.getFirstValue(Byte.class, 0x1000).byteValue() == 1;
	}
	
	public final Integer getMultiBurstImageWidth()
	{
		return this.<Integer>getFirstValue(Integer.class, 0x1001);
	}
	
	public final Integer getMultiBurstImageHeight()
	{
		return this.<Integer>getFirstValue(Integer.class, 0x1002);
	}
	
	public final Integer getRating()
	{
		return Numbers.toInteger(this.getFirstValue(Long.class, 0x2002));
	}

	public final Integer getContrast()
	{
		return this.<Integer>getFirstValue(Integer.class, 0x2004);
	}
	
	public final Integer getSaturation()
	{
		return this.<Integer>getFirstValue(Integer.class, 0x2005);
	}
	
	public final Integer getSharpness()
	{
		return this.<Integer>getFirstValue(Integer.class, 0x2006);
	}
	
	public final Integer getBrightness()
	{
		return this.<Integer>getFirstValue(Integer.class, 0x2007);
	}
	
	public final Integer getPictureEffect()
	{
		return this.<Integer>getFirstValue(Integer.class, 0x200E);
	}
	
	public final Integer getSoftSkinEffect()
	{
		return Numbers.toInteger(this.getFirstValue(Long.class, 0x200F));
	}
	
	/**
	 * Byte-backed tag, converted to Integer through Numbers.
	 */
	public final Integer getFileFormat()
	{
		return Numbers.toIntegerFromByte(this.getFirstValue(Byte.class, 0xB000));
	}
	
	public final Integer getSonyModelID()
	{
		return this.<Integer>getFirstValue(Integer.class, 0xB001);
	}
	
	public final String getCreativeStyle()
	{
		// Text-valued tag, read through getAsciiValue instead of getFirstValue.
		return this.getAsciiValue(com.belvovio.metadata.internal.c.a.ms.c.c.castToUInt16(0xB020, 9));
	}
	
	public final Integer getColorTemperature()
	{
		return Numbers.toInteger(this.getFirstValue(Long.class, 0xB021));
	}
	
	public final Integer getLensType()
	{
		return Numbers.toInteger(this.getFirstValue(Long.class, 0xB027));
	}
	
	public final Integer getColorMode()
	{
		return Numbers.toInteger(this.getFirstValue(Long.class, 0xB029));
	}
	
	public final Integer getMacro()
	{
		return this.<Integer>getFirstValue(Integer.class, 0xB040);
	}
	
	public final Integer getExposureMode()
	{
		return this.<Integer>getFirstValue(Integer.class, 0xB041);
	}
	
	public final Integer getFocusMode2()
	{
		return this.<Integer>getFirstValue(Integer.class, 0xB042);
	}
	
	/**
	 * Getters are not in tag ID order here (0xB047 comes before 0xB044), so match a getter to its
	 * tag by ID rather than by position.
	 */
	public final Integer getJPEGQuality()
	{
		return this.<Integer>getFirstValue(Integer.class, 0xB047);
	}
	
	public final Integer getAFIlluminator()
	{
		return this.<Integer>getFirstValue(Integer.class, 0xB044);
	}
	
	/**
	 * Short-backed tag, converted to Integer through Numbers.
	 */
	public final Integer getFlashLevel()
	{
		return Numbers.toIntegerFromShort(this.getFirstValue(Short.class, 0xB048));
	}
	
	public final Integer getReleaseMode()
	{
		return this.<Integer>getFirstValue(Integer.class, 0xB049);
	}
}
