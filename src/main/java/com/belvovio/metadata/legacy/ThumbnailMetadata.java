package com.belvovio.metadata.legacy;

/** 
 Represents a thumbnail set inside file's container.
*/
@Deprecated
public final class ThumbnailMetadata extends MetadataContainer
{
	private final int basic;

	/** 
	 Initializes a new instance of the {@link ThumbnailMetadata} class.
	 
	 @param basic Basic value of the metadata
	*/
	ThumbnailMetadata(int basic, String mimeType, byte[] imageData)
	{
		// imageData is checked with iK.g under the name "imageData" before anything is stored, and
		// this happens after the super(34) call.
		super(34);
		iK.g(imageData, "imageData");
		this.basic = basic;
		setMimeType(mimeType);
		setImageData(imageData);
	}

	/** 
	 Gets MIME type for the thumbnail image.
	*/
	public final String getMimeType()
	{
		return getPropertyValue("MIME-type").toStringOrNull();
	}
	/** 
	 Sets MIME type for the thumbnail image.
	*/
	private void setMimeType(String value)
	{
		set("MIME-type", value);
	}

	/** 
	 Gets thumbnail image contents.
	*/
	public final byte[] getImageData()
	{
		return getPropertyValue("bytes").toByteArrayOrEmpty();
	}
	/** 
	 Sets thumbnail image contents.
	*/
	private void setImageData(byte[] value)
	{
		setBytes("bytes", value);
	}
}
