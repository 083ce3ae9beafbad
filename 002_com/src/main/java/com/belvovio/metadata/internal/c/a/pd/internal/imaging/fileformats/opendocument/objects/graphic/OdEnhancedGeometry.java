/*
 * Holds an enhanced path as an array of OdGraphicObject commands, plus a view box rectangle and a
 * type string. The view box starts as a new Rectangle and goes through Clone() on get and set,
 * while the path array and the type string are stored and returned as given.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.fileformats.opendocument.objects.graphic;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.Rectangle;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.fileformats.opendocument.OdObject;

public class OdEnhancedGeometry extends OdGraphicObject
{
	public OdEnhancedGeometry(OdObject parent)
	{
		super(parent);
		this.viewBox = new Rectangle();
	}

	private OdGraphicObject[] enhancedPath;
	public OdGraphicObject[] getEnhancedPath()
	{
		return this.enhancedPath;
	}
	public void setEnhancedPath(OdGraphicObject[] value)
	{
		this.enhancedPath = value;
	}


	private Rectangle viewBox;
	public Rectangle getViewBox()
	{
		return this.viewBox.Clone();
	}
	/**
	 * value must not be null, because Clone() is called on it.
	 */
	public void setViewBox(Rectangle value)
	{
		this.viewBox = value.Clone();
	}

	private String type;
	public String getType()
	{
		return this.type;
	}
	public void setType(String value)
	{
		this.type = value;
	}
}
