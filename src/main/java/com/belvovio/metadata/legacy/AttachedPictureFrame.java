package com.belvovio.metadata.legacy;

/** 
 Represents an attached picture frame.
*/
@Deprecated
public final class AttachedPictureFrame extends TagFrame
{
	private int encoding;
	private String mimeType;
	private int pictureType;
	private String description;
	private byte[] pictureData;
	
	/** 
	 Initializes a new instance of the <see cref="AttachedPictureFrame"/> class.
	*/
	public AttachedPictureFrame()
	{
		// The frame identifier is fixed at construction, so every instance is tagged APIC.
		setName("APIC");
	}
	
	/** 
	 Gets or sets the text encoding.
	*/
	public final int getEncoding()
	{
		return encoding;
	}
	
	public final void setEncoding(int value)
	{
		encoding = value;
	}
	
	/** 
	 Gets or sets the ISO-8859-1 encoded MIME type of an image.
	*/
	public final String getMIMEType()
	{
		return mimeType;
	}
	
	public final void setMIMEType(String value)
	{
		mimeType = value;
	}
	
	/** 
	 Gets or sets the type of the picture.
	*/
	public final int getPictureType()
	{
		return pictureType;
	}
	
	public final void setPictureType(int value)
	{
		pictureType = value;
	}
	
	/** 
	 Gets or sets null terminated text description of a frame content.
	*/
	public final String getDescription()
	{
		return description;
	}
	
	public final void setDescription(String value)
	{
		description = value;
	}
	
	/** 
	 Gets or sets the picture data.
	*/
	public final byte[] getPictureData()
	{
		return pictureData;
	}
	
	public final void setPictureData(byte[] value)
	{
		pictureData = value;
	}
	
	/** 
	 Returns a <see cref="System.String"/> that represents this instance.
	*/
	@Override
	public String toString()
	{
		com.belvovio.metadata.internal.c.a.ms.e.m.SystemStringBuilder builder = new com.belvovio.metadata.internal.c.a.ms.e.m.SystemStringBuilder();
		// The base text comes first; the description is added only when it is not empty.
		builder.appendFormat("{0}, ", super.toString());
		builder.appendFormat("mime type: {0}", getMIMEType());
		builder.appendFormat(", picture type: {0}", getPictureType());
		if (!com.belvovio.metadata.internal.c.a.ms.e.StringHelper.isNullOrEmpty(getDescription()))
		{
			builder.appendFormat(", description: {0}", getDescription());
		}
		return builder.toString();
	}
	
	@Override
	byte[] getDataBytes()
	{
		IList buffer = new ItemList<Byte>();
		// Byte order written is encoding byte, MIME type, zero terminator, picture type,
		// description, terminator, then data; readers depend on this order.
		buffer.add((byte)getEncoding());
		// The MIME type is always encoded with encoding 0, whatever getEncoding returns.
		buffer.appendAll(com.belvovio.metadata.internal.c.a.ms.e.SystemArray.toList(com.belvovio.metadata.internal.c.a.ms.e.SystemArray.wrapBytes(Id3v2TextEncodings.encode(getMIMEType(), 0))));
		// This zero ends the MIME string.
		buffer.add(Byte.valueOf((byte)0));
		buffer.add((byte)getPictureType());
		// The description uses the frame's own encoding, unlike the MIME type.
		buffer.appendAll(com.belvovio.metadata.internal.c.a.ms.e.SystemArray.toList(com.belvovio.metadata.internal.c.a.ms.e.SystemArray.wrapBytes(Id3v2TextEncodings.encode(getDescription(), getEncoding()))));
		// The terminator depends on the encoding, since some encodings need a wider terminator
		// than one byte.
		buffer.appendAll(com.belvovio.metadata.internal.c.a.ms.e.SystemArray.toList(com.belvovio.metadata.internal.c.a.ms.e.SystemArray.wrapBytes(Id3v2TextEncodings.terminator(getEncoding()))));
		// Null picture data is allowed and leaves the frame ending after the terminator.
		if (getPictureData() != null)
		{
			buffer.appendAll(com.belvovio.metadata.internal.c.a.ms.e.SystemArray.toList(com.belvovio.metadata.internal.c.a.ms.e.SystemArray.wrapBytes(getPictureData())));
		}
		return BoxedArrays.toByteArray(buffer);
	}
}
