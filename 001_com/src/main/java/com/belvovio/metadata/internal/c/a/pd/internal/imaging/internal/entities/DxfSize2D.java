/*
 * Holds a width and height that are either plain doubles or delegated to two DoubleParameter
 * objects. When a parameter is present the getters read it, and the setters update both the field
 * and the parameter. save and load pass the two parameters, width first, to an EntityContainer
 * under a group name. toPointF rounds both values into an integer SizeI.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.entities;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.MathUtils;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.StringHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.bitmap2.SizeI;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.casts.ValueConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.collation.CultureInfo;
import com.belvovio.metadata.internal.pd.internal.imaging.internal.dwg.typedvalues.DoubleParameter;

/**
 * A 2D size, either plain or backed by width and height parameters.
 */
public class DxfSize2D 
{
	public static final String FORMAT = "{{Width={0}, Height={1}}}";

	private DoubleParameter widthProperty;
	private DoubleParameter heightProperty;
	private double width;
	private double height;

	/**
	 * Plain form: both parameters are null, so the getters return the stored fields.
	 */
	public DxfSize2D(double width, double height)
	{
		this.width = width;
		this.height = height;
		this.widthProperty = null;
		this.heightProperty = null;
	}

	/**
	 * Parameter-backed form: the plain fields stay 0, but the getters ignore them while the
	 * parameters are non-null.
	 */
	DxfSize2D(int widthPropertyCode, int heightPropertyCode)
	{
		this.widthProperty = new DoubleParameter(widthPropertyCode);
		this.heightProperty = new DoubleParameter(heightPropertyCode);
	}

	public static DxfSize2D of(int widthPropertyCode, int heightPropertyCode)
	{
		return new DxfSize2D(widthPropertyCode, heightPropertyCode);
	}

	public final double getWidth()
	{
		return this.widthProperty == null ? this.width : (double) this.widthProperty.getValue();
	}

	public final void setWidth(double value)
	{
		// The field is written even when a parameter exists, so field and parameter agree until
		// save sets the field back to 0.
		this.width = value;
		if (this.widthProperty != null)
		{
			this.widthProperty.setValue(value);
		}
	}

	public final double getHeight()
	{
		return this.heightProperty == null ? this.height : (double) this.heightProperty.getValue();
	}

	public final void setHeight(double value)
	{
		this.height = value;
		if (this.heightProperty != null)
		{
			this.heightProperty.setValue(value);
		}
	}

	public final DoubleParameter getWidthProperty()
	{
		return widthProperty;
	}

	public final void setWidthProperty(DoubleParameter value)
	{
		widthProperty = value;
		// Copies the new parameter's current value into the field; a null argument makes getValue
		// throw NullPointerException.
		width = widthProperty.getValue();
	}

	public final DoubleParameter getHeightProperty()
	{
		return heightProperty;
	}

	public final void setHeightProperty(DoubleParameter value)
	{
		// Mirrors setWidthProperty, seeding the plain field from the new parameter.
		heightProperty = value;
		height = heightProperty.getValue();
	}

	public final SizeI toPointF()
	{
		// Each dimension is rounded and then converted to int; for example a width of 2.6 and a
		// height of 3.2 come out as 3 and 3.
		return new SizeI(ValueConverter.doubleToInt(MathUtils.round(getWidth())), ValueConverter.doubleToInt(MathUtils.round(getHeight())));
	}

	@Override
	public String toString()
	{
		return StringHelper.format(CultureInfo.getInvariant(), FORMAT,
				new Object[] { Double.valueOf(this.getWidth()), Double.valueOf(this.getHeight()) });
	}

	public void save(String groupName, EntityContainer entity)
	{
		// Width is saved before height, and load reads them in the same order.
		entity.saveParameter(groupName, widthProperty);
		entity.saveParameter(groupName, heightProperty);
		// After saving, the plain fields backed by a parameter are zero; the getters still return the
		// parameter values when the parameters are set.
		if (widthProperty != null)
		{
			width = 0;
		}
		if (heightProperty != null)
		{
			height = 0;
		}
	}

	public void load(String groupName, EntityContainer entity)
	{
		entity.loadParameter(groupName, widthProperty);
		entity.loadParameter(groupName, heightProperty);
	}
}
