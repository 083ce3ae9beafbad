package com.belvovio.metadata.legacy;

/** 
 Represents EXIF IFD dictionary
*/
@Deprecated
public final class ExifIfdInfo extends ExifDictionaryBase
{
	private com.belvovio.metadata.internal.c.a.ms.e.a.a.b<String, com.belvovio.metadata.internal.c.a.ms.e.m.r> userCommentEncodings;

	ExifIfdInfo()
	{
		this(new TiffTag[0]);
	}

	ExifIfdInfo(TiffTag[] tags)
	{
		super(tags);
	}

	/**
	 * The user comment encodings, by the 8-byte character code that starts a comment. The table is
	 * built on first use, so reading the other EXIF values does not depend on it.
	 */
	private com.belvovio.metadata.internal.c.a.ms.e.a.a.b<String, com.belvovio.metadata.internal.c.a.ms.e.m.r> getUserCommentEncodings()
	{
		if (userCommentEncodings == null)
		{
			com.belvovio.metadata.internal.c.a.ms.e.a.a.b<String, com.belvovio.metadata.internal.c.a.ms.e.m.r> encodings = new com.belvovio.metadata.internal.c.a.ms.e.a.a.b<>();
			encodings.addItem("", com.belvovio.metadata.internal.c.a.ms.e.m.r.cIF());
			encodings.addItem("", com.belvovio.metadata.internal.c.a.ms.e.m.r.ru(""));
			encodings.addItem("", com.belvovio.metadata.internal.c.a.ms.e.m.r.cIM());
			userCommentEncodings = encodings;
		}
		return userCommentEncodings;
	}

	/** 
	 Gets the name of the camera owner.
	*/
	public final String getCameraOwnerName()
	{
		return getAsciiValue(com.belvovio.metadata.internal.c.a.ms.c.c.castToUInt16(42032, 8));
	}

	/** 
	 Sets the name of the camera owner.
	*/
	public final void setCameraOwnerName(String value)
	{
		set(com.belvovio.metadata.internal.c.a.ms.c.c.castToUInt16(42032, 8), value);
	}

	/** 
	 Gets the serial number of the body of the camera that was used in taking the image.
	*/
	public final String getBodySerialNumber()
	{
		return getAsciiValue(com.belvovio.metadata.internal.c.a.ms.c.c.castToUInt16(42033, 8));
	}

	/** 
	 Sets the serial number of the body of the camera that was used in taking the image.
	*/
	public final void setBodySerialNumber(String value)
	{
		set(com.belvovio.metadata.internal.c.a.ms.c.c.castToUInt16(42033, 8), value);
	}

	/** 
	 Gets the pixel composition formation.
	*/
	public final byte[] getCFAPattern()
	{
		return org.apache.commons.lang3.ArrayUtils.toPrimitive(getArrayValue(Byte.class, 41730));
	}

	/** 
	 Sets  the pixel composition formation.
	*/
	public final void setCFAPattern(byte[] value)
	{
		setArrayValue(41730, 7, org.apache.commons.lang3.ArrayUtils.toObject(value));
	}

	/** 
	 Gets an user comment data.
	*/
	public final String getUserComment()
	{
		byte[] bytes = org.apache.commons.lang3.ArrayUtils.toPrimitive(getArrayValue(Byte.class, 37510));
		if (bytes.length >= 8)
		{
			// the first 8 bytes name the character code of the comment
			String string = com.belvovio.metadata.internal.c.a.ms.e.m.r.cIF().getString(bytes, 0, 8);
			com.belvovio.metadata.internal.c.a.ms.e.m.r encoding;
			if (getUserCommentEncodings().containsKey(string))
			{
				encoding = getUserCommentEncodings().get_Item(string);
			}
			else
			{
				encoding = getUserCommentEncodings().get_Item("");
			}

			return encoding.getString(bytes, 8, bytes.length - 8);
		}

		return getUserCommentEncodings().get_Item("").getString(bytes);
	}

	/** 
	 Sets an user comment data.
	*/
	public final void setUserComment(String value)
	{
		if (value == null)
		{
			remove(com.belvovio.metadata.internal.c.a.ms.c.c.castToUInt16(37510, 8));
		}
		else
		{
			setArrayValue(37510, 7, org.apache.commons.lang3.ArrayUtils.toObject(LegacyHelpers.concat(com.belvovio.metadata.internal.c.a.ms.e.m.r.cIF().getBytes(""), getUserCommentEncodings().get_Item("").getBytes(value))));
		}
	}
}
