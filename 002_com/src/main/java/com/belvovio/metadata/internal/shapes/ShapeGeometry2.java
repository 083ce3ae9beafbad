/*
 * Derives gradient fill settings from a GradientSpec: a type code from its compositing mode, inset
 * margins for rectangular mode, a rotation angle, and which stops serve as the endpoints. The
 * constructor classifies the stops once. Two stops are linear, and three stops are linear only
 * when the first and last resolve to the same color. Any other count is encoded into geometryData.
 * Three unequal-ended stops set neither isLinear nor geometryData.
 */
package com.belvovio.metadata.internal.shapes;

class ShapeGeometry2
{
	private GradientSpec shape;
	boolean isLinear;
	byte[] geometryData;

	ShapeGeometry2(GradientSpec s)
	{
		this.shape = s;

		// 根据图形点数的不同，记录渐变信息
		GradientStopList gradientStops = s.getStops();

        ColorContext context = s.colorContext;

		switch (s.getStops().getCount())
		{
			case 2:
				this.isLinear = true;
				break;
			case 3:
				if (gradientStops.getStop(0).color.resolve(context) == gradientStops.getStop(2).color.resolve(context))
					this.isLinear = true;
				break;
			default:
				this.geometryData = GradientStopCodec.encodeStops(gradientStops);
				break;
		}
	}

	int getShapeType()
	{
		// Linear mode gives 7 when scaled, else 4. Rectangular mode gives 6 when the region
		// collapses to the center point, else 5. Any other mode gives 100.
		if (this.shape.compositingMode instanceof LinearGradientMode)
			return (((LinearGradientMode)shape.compositingMode).scaled) ? 7 : 4;
		else if (this.shape.compositingMode instanceof RectGradientMode)
		{
			RectGradientMode region = (RectGradientMode)shape.compositingMode;

            return ((region.left == region.right) &&
                (region.top == region.bottom) &&
                (region.left == FixedPoint.ONE / 2) &&
                (region.top == FixedPoint.ONE / 2))
                ? 6 : 5;
		}

		return 100;
	}

	// 四边矩形是向内收缩量的占比
	double[] getMargins()
	{
		double[] margins = new double[4];    // left, top, right, bottom

		if (this.shape.compositingMode instanceof RectGradientMode)
		{
			RectGradientMode region = (RectGradientMode)this.shape.compositingMode;
			// Fractions of FixedPoint.ONE; left ONE/4 and right 3*ONE/4 both give a margin of
			// 0.25.
			margins[0] = (double)region.left / FixedPoint.ONE;
			margins[1] = (double)region.top / FixedPoint.ONE;
			margins[2] = 1.0 - ((double)region.right / FixedPoint.ONE);
			margins[3] = 1.0 - ((double)region.bottom / FixedPoint.ONE);
		}

		return margins;
	}

	double getRotation()
	{
        if (this.shape.compositingMode == null)
            return 0.0;

		if (this.shape.compositingMode instanceof LinearGradientMode)
		{
			// Measured as 90 minus the spec angle and wrapped into 0 to 360; an angle of 120 gives
			// 330.
			double angle =  90.0 - (this.shape.getAngle());
			if (angle < 0.0)
				angle += 360.0;
			return angle;
		}

		return 0.0;
	}

	int getAdjustment()
	{
		// For three linear stops the middle stop's position is truncated to int; in every other
		// case the result is 100.
		if (!this.isLinear) return 100;

		if (this.shape.getStops().getCount() == 3)
			return (int)this.shape.getStops().getStop(1).getPosition();

		return 100;
	}

	GradientStop getFirstChild()
	{
		return this.shape.getStops().getStop(0);
	}

	GradientStop getMainChild()
	{
		// For three linear stops the middle one is the main stop; otherwise it is the last stop.
		if (this.shape.getStops().getCount() == 3 && this.isLinear)
			return this.shape.getStops().getStop(1);

		return this.shape.getStops().getStop(this.shape.getStops().getCount() - 1);
	}
}
