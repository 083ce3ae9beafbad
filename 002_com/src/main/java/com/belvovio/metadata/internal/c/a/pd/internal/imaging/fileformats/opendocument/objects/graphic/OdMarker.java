/*
 * Named marker described by a float rectangle and an array of path commands. The rectangle starts
 * as a new RectangleF and goes through Clone() on get and set, while the command array and the
 * name are stored and returned as given and are null until set.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.fileformats.opendocument.objects.graphic;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.RectangleF;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.fileformats.opendocument.OdObject;

public class OdMarker extends OdGraphicObject
{
	public OdMarker(OdObject parent)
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

	private OdGraphicObject[] pathCommands;
	public OdGraphicObject[] getPathCommands()
	{
		return this.pathCommands;
	}
	public void setPathCommands(OdGraphicObject[] value)
	{
		this.pathCommands = value;
	}

	private String name;
	public String getName()
	{
		return this.name;
	}
	public void setName(String value)
	{
		this.name = value;
	}
}
