package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.mline;

import com.belvovio.metadata.internal.pd.internal.imaging.internal.dwg.typedvalues.StringParameter;
import com.belvovio.metadata.internal.pd.internal.imaging.internal.dwg.typedvalues.DoubleParameter;
import com.belvovio.metadata.internal.pd.internal.imaging.internal.dwg.typedvalues.ParameterFactory;
import com.belvovio.metadata.internal.pd.internal.imaging.internal.dwg.typedvalues.ShortParameter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.dwg.blocks.DxfEntityVisitor;
import com.belvovio.metadata.internal.c.a.pd.internal.collections.SimpleList;

/**
 * Multiline style object whose fields are typed parameters registered against the AcDbMlineStyle
 * subclass.
 */
public class MlineStyle extends com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.entities.DxfEntity
{
	private StringParameter name;

	/**
	 * Gets name
	 * 
	 * @return the name
	 */
	public final StringParameter getName()
	{
		return name;
	}

	/**
	 * Sets name
	 * 
	 * @param value
	 *            the name to set
	 */
	public final void setName(StringParameter value)
	{
		name = value;
	}

	private ShortParameter flags;

	/**
	 * Gets flags
	 * 
	 * @return the flags
	 */
	public final ShortParameter getFlags()
	{
		return flags;
	}

	/**
	 * Sets flags
	 * 
	 * @param value
	 *            the flags to set
	 */
	public final void setFlags(ShortParameter value)
	{
		flags = value;
	}

	private StringParameter description;

	/**
	 * Gets description
	 * 
	 * @return the description
	 */
	public final StringParameter getDescription()
	{
		return description;
	}

	/**
	 * Sets description
	 * 
	 * @param value
	 *            the description to set
	 */
	public final void setDescription(StringParameter value)
	{
		description = value;
	}

	private ShortParameter color;

	/**
	 * Gets color
	 * 
	 * @return the color
	 */
	public final ShortParameter getColor()
	{
		return color;
	}

	/**
	 * Sets color
	 * 
	 * @param value
	 *            the color to set
	 */
	public final void setColor(ShortParameter value)
	{
		color = value;
	}

	private DoubleParameter startAngle;

	/**
	 * Gets startAngle
	 * 
	 * @return the startAngle
	 */
	public final DoubleParameter getStartAngle()
	{
		return startAngle;
	}

	/**
	 * Sets startAngle
	 * 
	 * @param value
	 *            the startAngle to set
	 */
	public final void setStartAngle(DoubleParameter value)
	{
		startAngle = value;
	}

	private DoubleParameter endAngle;

	/**
	 * Gets endAngle
	 * 
	 * @return the endAngle
	 */
	public final DoubleParameter getEndAngle()
	{
		return endAngle;
	}

	/**
	 * Sets endAngle
	 * 
	 * @param value
	 *            the endAngle to set
	 */
	public final void setEndAngle(DoubleParameter value)
	{
		endAngle = value;
	}

	private ShortParameter elementCount;

	/**
	 * Gets elementCount
	 * 
	 * @return the elementCount
	 */
	public final ShortParameter getElementCount()
	{
		return elementCount;
	}

	/**
	 * Sets elementCount
	 * 
	 * @param value
	 *            the elementCount to set
	 */
	public final void setElementCount(ShortParameter value)
	{
		elementCount = value;
	}

	private SimpleList<MlineElement> elements;

	/**
	 * Gets elements
	 * 
	 * @return the elements
	 */
	public final SimpleList<MlineElement> getElements()
	{
		return elements;
	}

	/**
	 * Sets elements
	 * 
	 * @param value
	 *            the elements to set
	 */
	public final void setElements(SimpleList<MlineElement> value)
	{
		elements = value;
	}

	public MlineStyle() 
	{
		// Object type 59 identifies this object; it is set before the parameters are created
		// against this instance.
		this.setObjectType(59);
		// Each cast assumes the factory returns the parameter type matching the group code; a
		// mismatch throws ClassCastException here.
		name = (StringParameter)ParameterFactory.create(2, this, "AcDbMlineStyle");
		flags = (ShortParameter)ParameterFactory.create(70, this, "AcDbMlineStyle");
		description = (StringParameter)ParameterFactory.create(3, this, "AcDbMlineStyle");
		color = (ShortParameter)ParameterFactory.create(62, this, "AcDbMlineStyle");
		startAngle = (DoubleParameter)ParameterFactory.create(51, this, "AcDbMlineStyle");
		endAngle = (DoubleParameter)ParameterFactory.create(52, this, "AcDbMlineStyle");
		// elementCount is a separate parameter and is not kept in step with the elements list.
		elementCount = (ShortParameter)ParameterFactory.create(71, this, "AcDbMlineStyle");
		// Elements are held as a plain list, not through the factory, so they are not tied to a
		// group code.
		elements = new SimpleList<MlineElement>();
	}

	/** 
	 Accepts the specified visitor.
	 
	 @param visitor The visitor.
	*/
	@Override
	public void accept(DxfEntityVisitor visitor)
	{
		visitor.visit(this);
	}
}
