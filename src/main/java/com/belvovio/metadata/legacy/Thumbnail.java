package com.belvovio.metadata.legacy;

import com.belvovio.metadata.core.GraphicsImageProperties;

import com.belvovio.metadata.internal.c.a.ms.e.ArgumentOutOfRangeException;

/** 
 Describes the presence of image thumbnails in a multimedia file.
*/
public final class Thumbnail extends XmpComplexType
{
	/** 
	 Initializes a new instance of the {@link Thumbnail} class.
	*/
	public Thumbnail()
	{
		// The no-argument form gives a 0 by 0 thumbnail and goes through the same checks and
		// defaults as the two-argument form.
		this(0, 0);
	}

	/** 
	 Initializes a new instance of the {@link Thumbnail} class.
	 
	 @param width Width of the thumbnail in pixels.
	 @param height Height of the thumbnail in pixels.
	*/
	public Thumbnail(int width, int height)
	{
		super("xmpGImg", "http://ns.adobe.com/xap/1.0/g/img/");

		// Both sizes are checked before any field is set, so a negative width or height throws
		// before anything is stored.
		if (width < 0)
		{
			throw new ArgumentOutOfRangeException("width", "Width could not be less than zero");
		}

		if (height < 0)
		{
			throw new ArgumentOutOfRangeException("height", "Height could not be less than zero");
		}

		setWidth(width);
		setHeight(height);
		// The image data starts out null and the format starts out as "JPEG" until a caller
		// changes them.
		setImageBase64(null);
		setFormat("JPEG");
	}

	/** 
	 Gets thumbnail width in pixels.
	*/
	public final int getWidth()
	{
		// If the width is not stored, 0 is returned instead of failing.
		com.belvovio.metadata.internal.c.a.ms.e.ag<Integer> widthValue = getInt(GraphicsImageProperties.width).cFc();
		if (!widthValue.hasValue())
		{
			widthValue = new com.belvovio.metadata.internal.c.a.ms.e.ag<Integer>(0);
		}

		return widthValue.getValue();
	}
	/** 
	 Sets thumbnail width in pixels.
	*/
	public final void setWidth(int value)
	{
		// The setter repeats the constructor's check, so a negative width is rejected after
		// construction as well.
		if (value < 0)
		{
			throw new ArgumentOutOfRangeException("value", "Width could not be less than zero");
		}

		set(GraphicsImageProperties.width, value);
	}

	/** 
	 Gets thumbnail height in pixels.
	*/
	public final int getHeight()
	{
		// If the height is not stored, 0 is returned instead of failing.
		com.belvovio.metadata.internal.c.a.ms.e.ag<Integer> heightValue = getInt(GraphicsImageProperties.height).cFc();
		if (!heightValue.hasValue())
		{
			heightValue = new com.belvovio.metadata.internal.c.a.ms.e.ag<Integer>(0);
		}

		return heightValue.getValue();
	}
	/** 
	 Sets thumbnail height in pixels.
	*/
	public final void setHeight(int value)
	{
		// A negative height is rejected here too, the same way as the width.
		if (value < 0)
		{
			throw new ArgumentOutOfRangeException("value", "Height could not be less than zero");
		}

		set(GraphicsImageProperties.height, value);
	}

	/** 
	 Gets thumbnail base 64 string.
	*/
	public final String getImageBase64()
	{
		return getString(GraphicsImageProperties.image);
	}
	/** 
	 Sets thumbnail base 64 string.
	*/
	public final void setImageBase64(String value)
	{
		set(GraphicsImageProperties.image, value);
	}

	/** 
	 Gets thumbnail format.
	*/
	public final String getFormat()
	{
		return getString(GraphicsImageProperties.format);
	}
	/** 
	 Sets thumbnail format.
	*/
	public final void setFormat(String value)
	{
		set(GraphicsImageProperties.format, value);
	}

	/** 
	 Gets the XMP representation of the thumbnail.
	 
	 @return The XMP markup of the thumbnail fields.
	*/
	@Override
	public String getXmpRepresentation()
	{
		com.belvovio.metadata.internal.c.a.ms.e.m.SystemStringBuilder builder = new com.belvovio.metadata.internal.c.a.ms.e.m.SystemStringBuilder();
		// Each field is written as an element named by its key and is followed by a newline. The
		// order is format, width, height, then image.
		builder.appendFormat("<{0}>{1}</{0}>{2}", GraphicsImageProperties.format, getFormat(),
				'\n');
		builder.appendFormat("<{0}>{1}</{0}>{2}", GraphicsImageProperties.width, com.belvovio.metadata.internal.c.a.ms.e.Int32.toString(getWidth()),
				'\n');
		builder.appendFormat("<{0}>{1}</{0}>{2}", GraphicsImageProperties.height, com.belvovio.metadata.internal.c.a.ms.e.Int32.toString(getHeight()),
				'\n');
		builder.appendFormat("<{0}>{1}</{0}>{2}", GraphicsImageProperties.image, getImageBase64(),
				'\n');
		return builder.toString();
	}
}
