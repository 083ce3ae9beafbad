package com.belvovio.metadata.legacy;

/** 
 Represents EXIF metadata dictionary
*/
@Deprecated
public class ExifInfo extends ExifDictionaryBase
{
	private final GpsInfo gpsInfo;
	private final ExifIfdInfo exifIfdInfo;
	private byte[] privateThumbnail;

	public ExifInfo()
	{
		this(new GpsInfo(), new ExifIfdInfo());
	}

	ExifInfo(GpsInfo gpsInfo, ExifIfdInfo exifIfdInfo)
	{
		iK.g(gpsInfo, "gpsInfo");
		iK.g(exifIfdInfo, "exifIfdInfo");
		this.gpsInfo = gpsInfo;
		this.exifIfdInfo = exifIfdInfo;
		this.privateThumbnail = new byte[0];
	}

	/** 
	 Represents GPS IFD Dictionary
	*/
	public final GpsInfo getGPSData()
	{
		return this.gpsInfo;
	}

	/** 
	 Represents EXIF IFD Dictionary
	*/
	public final ExifIfdInfo getExifIfdData()
	{
		return this.exifIfdInfo;
	}

	/** 
	 Gets the thumbnail image of the file. Returns empty array if there is no thumbnail.
	*/
	public final byte[] getThumbnail()
	{
		return this.privateThumbnail;
	}
	/** 
	 Sets the thumbnail image of the file.
	*/
	final void setThumbnail(byte[] value)
	{
		byte[] bytes = value;
		if (bytes == null)
		{
			bytes = new byte[0];
		}

		this.privateThumbnail = bytes;
	}

	/** 
	 Gets the name of the camera owner, photographer or image creator.
	*/
	public final String getArtist()
	{
		return getAsciiValue(com.belvovio.metadata.internal.c.a.ms.c.c.castToUInt16(315, 8));
	}

	/** 
	 Sets the name of the camera owner, photographer or image creator.
	*/
	public final void setArtist(String value)
	{
		set(com.belvovio.metadata.internal.c.a.ms.c.c.castToUInt16(315, 8), value);
	}

	/** 
	 Gets the copyright notice of the person or organization claiming rights to the image.
	*/
	public final String getCopyright()
	{
		return getAsciiValue(com.belvovio.metadata.internal.c.a.ms.c.c.castToUInt16(33432, 8));
	}

	/** 
	 Sets the copyright notice of the person or organization claiming rights to the image.
	*/
	public final void setCopyright(String value)
	{
		set(com.belvovio.metadata.internal.c.a.ms.c.c.castToUInt16(33432, 8), value);
	}

	/** 
	 Gets the date and time of image creation. In Exif standard, it is the date and time the file was changed.
	*/
	public final String getDateTime()
	{
		return getAsciiValue(com.belvovio.metadata.internal.c.a.ms.c.c.castToUInt16(306, 8));
	}

	/** 
	 Sets the date and time of image creation. In Exif standard, it is the date and time the file was changed.
	*/
	public final void setDateTime(String value)
	{
		set(com.belvovio.metadata.internal.c.a.ms.c.c.castToUInt16(306, 8), value);
	}

	/** 
	 Gets the image title.
	*/
	public final String getImageDescription()
	{
		return getAsciiValue(com.belvovio.metadata.internal.c.a.ms.c.c.castToUInt16(270, 8));
	}

	/** 
	 Sets the image title.
	*/
	public final void setImageDescription(String value)
	{
		set(com.belvovio.metadata.internal.c.a.ms.c.c.castToUInt16(270, 8), value);
	}

	/** 
	 Gets the image height in pixels.
	*/
	public final int getImageLength()
	{
		return com.belvovio.metadata.internal.c.a.ms.c.c.castToInt32(readLong(com.belvovio.metadata.internal.c.a.ms.c.c.castToUInt16(257, 8)), 10);
	}

	/** 
	 Sets the image height in pixels.
	*/
	public final void setImageLength(int value)
	{
		setLongValue(257, 4, (long)value);
	}

	/** 
	 Gets the image width in pixels.
	*/
	public final int getImageWidth()
	{
		return com.belvovio.metadata.internal.c.a.ms.c.c.castToInt32(readLong(com.belvovio.metadata.internal.c.a.ms.c.c.castToUInt16(256, 8)), 10);
	}

	/** 
	 Sets the image width in pixels.
	*/
	public final void setImageWidth(int value)
	{
		setLongValue(256, 4, (long)value);
	}

	/** 
	 Gets the manufacturer of the camera or scanner.
	*/
	public final String getMake()
	{
		return getAsciiValue(com.belvovio.metadata.internal.c.a.ms.c.c.castToUInt16(271, 8));
	}

	/** 
	 Sets the manufacturer of the camera or scanner.
	*/
	public final void setMake(String value)
	{
		set(com.belvovio.metadata.internal.c.a.ms.c.c.castToUInt16(271, 8), value);
	}

	/** 
	 Gets the model number of the camera or scanner.
	*/
	public final String getModel()
	{
		return getAsciiValue(com.belvovio.metadata.internal.c.a.ms.c.c.castToUInt16(272, 8));
	}

	/** 
	 Sets the model number of the camera or scanner.
	*/
	public final void setModel(String value)
	{
		set(com.belvovio.metadata.internal.c.a.ms.c.c.castToUInt16(272, 8), value);
	}

	/** 
	 Gets the name and release of the software used to create the image.
	*/
	public final String getSoftware()
	{
		return getAsciiValue(com.belvovio.metadata.internal.c.a.ms.c.c.castToUInt16(305, 8));
	}

	/** 
	 Sets the name and release of the software used to create the image.
	*/
	public final void setSoftware(String value)
	{
		set(com.belvovio.metadata.internal.c.a.ms.c.c.castToUInt16(305, 8), value);
	}

	@Override
	int getCount()
	{
		return super.getCount() + this.gpsInfo.getCount() + this.exifIfdInfo.getCount();
	}

	@Override
	void addExtraProperties(DictionaryBase<String, MetadataProperty> properties)
	{
		if (!properties.containsKey("Exif.Thumbnail") && getThumbnail().length > 0)
		{
			properties.addItem("Exif.Thumbnail", new MetadataProperty("Exif.Thumbnail", new PropertyValue(getThumbnail()), true));
		}

		if (!properties.containsKey("Exif.ExifIfd"))
		{
			properties.addItem("Exif.ExifIfd", new MetadataProperty("Exif.ExifIfd", new PropertyValue(getExifIfdData()), true));
		}

		if (!properties.containsKey("Exif.GpsIfd"))
		{
			properties.addItem("Exif.GpsIfd", new MetadataProperty("Exif.GpsIfd", new PropertyValue(getGPSData()), true));
		}

	}

	@Override
	void startTracking()
	{
		super.startTracking();
		this.gpsInfo.startTracking();
		this.exifIfdInfo.startTracking();
	}

	@Override
	boolean hasChanges()
	{
		return super.hasChanges() || this.gpsInfo.hasChanges() || this.exifIfdInfo.hasChanges();
	}

	private long readLong(int tagId)
	{
		Integer integer = getFirstValue(Integer.class, tagId);
		if (integer != null)
		{
			return integer.intValue();
		}

		Long l = getFirstValue(Long.class, tagId);
		if (l != null)
		{
			return (long)l;
		}

		return 0;
	}
}
