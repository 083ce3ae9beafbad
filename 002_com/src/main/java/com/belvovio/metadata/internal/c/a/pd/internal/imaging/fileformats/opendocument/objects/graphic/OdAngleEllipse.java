/*
 * Styled elliptical shape with a start angle, an end angle, a closed flag and a kind number, all
 * kept as plain fields behind accessors that check nothing. OdCircle derives from it without
 * adding fields.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.fileformats.opendocument.objects.graphic;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.fileformats.opendocument.OdObject;

public class OdAngleEllipse extends OdStyledObject
{
	public OdAngleEllipse(OdObject parent)
	{
		super(parent);
	}

	private float startAngle;
	public float getStartAngle()
	{
		return this.startAngle;
	}
	public void setStartAngle(float value)
	{
		this.startAngle = value;
	}

	private float endAngle;
	public float getEndAngle()
	{
		return this.endAngle;
	}
	public void setEndAngle(float value)
	{
		this.endAngle = value;
	}

	private boolean closed;
	public boolean getClosed()
	{
		return this.closed;
	}
	public void setClosed(boolean value)
	{
		this.closed = value;
	}

	/**
	 * Kind is an unchecked int, zero until set; nothing here limits its range.
	 */
	private int kind;
	public int getKind()
	{
		return this.kind;
	}
	public void setKind(int value)
	{
		this.kind = value;
	}
}
