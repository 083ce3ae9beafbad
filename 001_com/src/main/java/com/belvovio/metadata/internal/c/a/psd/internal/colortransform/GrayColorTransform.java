/*
 * Converts between a single gray channel and three PCS components using one gray tone curve and a
 * fixed white point. prepare loads the curve, raw when inverted and as a 2048-sample table going
 * forward, and drops it when it is an identity. It also normalizes the white point, converting it
 * with xyzToLab when the PCS is 0x4C616220.
 */
package com.belvovio.metadata.internal.c.a.psd.internal.colortransform;

/**
 * Implements Gray color profile.
 */
class GrayColorTransform extends ColorTransform
{
	// Fields
	private com.belvovio.metadata.internal.c.a.psd.internal.icctags.CurveTag curve = null;
	private final float[] whitePoint3 = { 0.9642F, 1.0000F, 0.8249F };

	// method base
	/** Prepares the transformation. */
	@Override
	public void prepare()
	{
		super.prepare();

		if (this.isInverted())
			this.curve = this.getCurve((int)0x6B545243);
		else
			this.curve = this.getCurveTable((int)0x6B545243);

		this.curve.prepare();
		if (this.curve.isIdentity()) this.curve = null;

		com.belvovio.metadata.internal.c.a.psd.internal.colormath.ColorConversion.normalizeWhite(this.whitePoint3);
		if (this.getSource().getHeader().getPcs() == (long)0x4C616220)
			com.belvovio.metadata.internal.c.a.psd.internal.colormath.ColorConversion.xyzToLab(this.whitePoint3, false, this.getWhitePoint());
	}
	
	/** Performs the transformation. */
	@Override
	public void transform(float[] color)
	{
		super.preProcess(color);

		if (this.isInverted())
		{
			// When inverted, the mapped gray value scales each white-point component, so a gray of
			// 1.0 yields the white point itself.
			float t = color[0];
			if (this.curve != null) t = this.curve.map(t);
			color[0] = t * this.whitePoint3[0];
			color[1] = t * this.whitePoint3[1];
			color[2] = t * this.whitePoint3[2];
		}
		else
		{
			// Going forward, only color[0] is written: the gray comes from component 0 for this
			// PCS and from component 1 otherwise.
			if (this.getSource().getHeader().getPcs() == (long)0x4C616220)
				color[0] /= this.whitePoint3[0];
			else
				color[0] = color[1] / this.whitePoint3[1];
			if (this.curve != null)
				color[0] = this.curve.map(color[0]);
		}

		super.postProcess(color);
	}
}
