/*
 * Named formula kept as two strings plus a float value. Nothing here evaluates the formula or
 * keeps the value in step with it, so callers set each field on their own.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.fileformats.opendocument.objects.graphic;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.fileformats.opendocument.OdObject;

public class OdEquation extends OdGraphicObject
{
	public OdEquation(OdObject parent)
	{
		super(parent);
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

	private String formula;
	public String getFormula()
	{
		return this.formula;
	}
	public void setFormula(String value)
	{
		this.formula = value;
	}

	private float value;
	public float getValue()
	{
		return this.value;
	}
	public void setValue(float value)
	{
		this.value = value;
	}
}
