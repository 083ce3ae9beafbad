/*
 * Styled shape that records three names as plain strings: a style name, a text style name and a
 * layer. None of them is checked or resolved here, and each is null until set.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.fileformats.opendocument.objects.graphic;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.fileformats.opendocument.OdObject;

public class OdCustomShape extends OdStyledObject
{
	public OdCustomShape(OdObject parent)
	{
		super(parent);
	}

	private String styleName;
	public String getStyleName()
	{
		return this.styleName;
	}
	public void setStyleName(String value)
	{
		this.styleName = value;
	}

	private String textStyleName;
	public String getTextStyleName()
	{
		return this.textStyleName;
	}
	public void setTextStyleName(String value)
	{
		this.textStyleName = value;
	}

	private String layer;
	public String getLayer()
	{
		return this.layer;
	}
	public void setLayer(String value)
	{
		this.layer = value;
	}
}
