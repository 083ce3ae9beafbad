package com.belvovio.metadata;

/** 
 Represents a thumbnail set inside file's container.
*/
public final class ThumbnailMetadata extends MetadataContainer
{
	private final int basic;

	/** 
	 Initializes a new instance of the {@link ThumbnailMetadata} class.
	 
	 @param basic Basic value of the metadata
	*/
	ThumbnailMetadata(int basic, String mimeType, byte[] imageData)
	{
		// imageData is checked with iL.b under the name "imageData" before anything is stored, and
		// this happens after the super(34) call.
		super(34);
		iL.b(imageData, "imageData");
		this.basic = basic;
		setMimeType(mimeType);
		setImageData(imageData);
	}

	/** 
	 Gets MIME type for the thumbnail image.
	*/
	public final String getMimeType()
	{
		return N("MIME-type").mm();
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
		return N("bytes").mo();
	}
	/** 
	 Sets thumbnail image contents.
	*/
	private void setImageData(byte[] value)
	{
		e("bytes", value);
	}
}
