/*
 * Image placed in a float rectangle, with a link string and raw bitmap bytes that nothing here
 * ties together, so either, both or neither may be set. The rectangle starts as a new RectangleF
 * and goes through Clone() on get and set, while the bitmap array is stored and returned as the
 * same reference.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.fileformats.opendocument.objects.graphic;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.RectangleF;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.fileformats.opendocument.OdObject;

public class OdImageObject extends OdGraphicObject
{

	public OdImageObject(OdObject parent)
	{
		super(parent);
		this.rectangle = new RectangleF();
	}

	private RectangleF rectangle;
	public RectangleF getRectangle()
	{
		return this.rectangle.Clone();
	}
	public void setRectangle(RectangleF value)
	{
		this.rectangle = value.Clone();
	}

	private String imageLink;
	public String getImageLink()
	{
		return this.imageLink;
	}
	public void setImageLink(String value)
	{
		this.imageLink = value;
	}

	private byte[] bitmap;
	public byte[] getBitmap()
	{
		return this.bitmap;
	}
	public void setBitmap(byte[] value)
	{
		this.bitmap = value;
	}
}
