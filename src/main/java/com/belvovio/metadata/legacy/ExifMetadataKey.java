package com.belvovio.metadata.legacy;

/** 
 Contains information for work with Exif Metadata Key
*/
@Deprecated
public final class ExifMetadataKey extends MetadataKey
{
	private int tagId;

	/** 
	 Initializes a new instance of the ExifMetadataKey class.
	 
	 @param exifTagId Tag Id
	*/
	public ExifMetadataKey(int exifTagId)
	{
		super(2);
		this.setTagId(exifTagId);
		setKeyChecked(com.belvovio.metadata.internal.c.a.ms.e.D.toString(TiffTagIdEnum.class, this.getTagId()));
	}


	/** 
	 Gets TIFF Tag Id
	*/
	public final int getTagId()
	{
		return this.tagId;
	}

	private void setTagId(int value)
	{
		this.tagId = value;
	}

	/** 
	 Returns the name of the tag id
	 
	 @return The tag id name
	*/
	@Override
	public String toString()
	{
		return com.belvovio.metadata.internal.c.a.ms.e.D.toString(TiffTagIdEnum.class, this.getTagId());
	}

	/** 
	 Method for create a new Exif Metadata Key
	 
	 @param value Tag Id
	 @return Returns a new Exif Metadata Key
	*/
	static ExifMetadataKey create(int value)
	{
		return new ExifMetadataKey(value);
	}


}
