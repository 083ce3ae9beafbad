/*
 * Point format that holds a radius and a fill. copyFrom starts from a template's values, lets the
 * source override the radius unless it is NaN, and merges the fills. isEqualTo compares radius and
 * fill. The fill is created lazily by getFill, and DEFAULT holds radius 0 with the default colour.
 */
package com.belvovio.metadata.internal.tablestyles;

import com.belvovio.metadata.internal.c.a.s.internal.brush.ColorValue;
import com.belvovio.metadata.internal.tablestyles.ms.System.DoubleChecks;
import com.belvovio.metadata.internal.tablestyles.ms.System.ObjectUtil;
import com.belvovio.metadata.internal.tablestyles.ms.System.StringHelper;

final class RadiusPoint extends FormatTemplate<PointFormatSource, RadiusPoint> implements IPointFormat
{
	/**
	 * NaN marks the radius as not set.
	 */
	private double radius = Double.NaN;
	private FillProperties fill;

	@Override
	public final double getRadius()
	{
		return this.radius;
	}

	ColorValue getFillColor()
	{
		return this.fill.getColor();
	}

	RadiusPoint(PointFormatSource source)
	{
		super(source, PointFormatSource.class, RadiusPoint.class);
	}

	static final RadiusPoint DEFAULT = createDefault();

	static RadiusPoint createDefault()
	{
		RadiusPoint defPoint = new RadiusPoint(null);
		defPoint.getFill().setColor(ColorValue.getDefault().copy());
		defPoint.radius = 0;
		return defPoint;
	}

	@Override
	void copyFrom(TemplateBase template, PointFormatSource properties)
	{
		RadiusPoint sPoint = (RadiusPoint)template;
		this.radius = sPoint.radius;
		// The template radius is the fallback, and a source radius other than NaN replaces it.
		if (!ObjectUtil.areEqual(properties.getRadius(), Double.NaN))
		{
			this.radius = properties.getRadius();
		}

		getFill().merge(sPoint.getFill(), (FillFormat)properties.getFillFormat());
	}

	@Override
	public void drawFill(GraphicsDevice graphicsDevice, GraphicsPath graphicsPath)
	{
		this.fill.draw(graphicsDevice, graphicsPath);
	}

	@Override
	boolean isEqualTo(RadiusPoint rs)
	{
		if (rs == null)
		{
			return false;
		}
		else if (ObjectUtil.referenceEquals(this,rs))
		{
			return true;
		}
		else
		{
			return this.getRadius() == rs.getRadius() && this.getFill().sameAs(rs.getFill());
		}
	}

	/**
	 * Created on first use, so merges and comparisons never see a null fill.
	 */
	final FillProperties getFill()
	{
		if (this.fill == null)
		{
			this.fill = new FillProperties();
		}

		return this.fill;
	}

	@Override
	public CloneTarget Clone(CloneTarget LHS)
	{
		return LHS;
	}

	@Override
	public String describe()
	{
		// The fill text is left out when no fill has been created.
		return StringHelper.concat(super.describe(), ' ', DoubleChecks.format(this.radius), ' ', this.fill != null
				? this.fill.toString()
				: "");
	}
}
