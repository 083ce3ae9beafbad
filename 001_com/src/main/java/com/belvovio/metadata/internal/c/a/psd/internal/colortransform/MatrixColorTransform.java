/*
 * Converts between three device channels and a PCS of 0x58595A20, using three tone curves and a
 * 3x3 matrix built from three XyzTag colorant tags. prepare rejects any other PCS before the base
 * preparation, then loads the matrix and the curves; for the forward direction it also inverts the
 * matrix and samples the curves into tables. transform applies the curves and then the matrix when
 * inverted, or the matrix and then the curves going forward, between the base preProcess and
 * postProcess.
 */
package com.belvovio.metadata.internal.c.a.psd.internal.colortransform;

import com.belvovio.metadata.internal.c.a.psd.internal.profileexceptions.UnsupportedProfileException;
import com.belvovio.metadata.internal.c.a.psd.internal.profileexceptions.InvalidTagException;
import com.belvovio.metadata.internal.c.a.psd.internal.icctags.XyzTag;

class MatrixColorTransform extends ColorTransform
{
	/**
	 * Row-major storage, matrix[row * 3 + col]; each tag fills one column, so the first tag's
	 * three values land at indices 0, 3 and 6.
	 */
	private final float[] matrix = new float[9];
	private final com.belvovio.metadata.internal.c.a.psd.internal.icctags.CurveTag[] curves = new com.belvovio.metadata.internal.c.a.psd.internal.icctags.CurveTag[3];

	// Method base
	
	/** Prepares the transform. */
	@Override
	public void prepare()
	{
		if (this.getSource().getHeader().getPcs() != (long)0x58595A20)
			throw new com.belvovio.metadata.internal.c.a.psd.internal.profileexceptions.InvalidPcsException();

		super.prepare();

		// The three tags fill columns 0, 1 and 2 in this order; the byte indices are read as
		// unsigned values.
		this.loadMatrixRow(0x7258595A, (byte)0, (byte)3, (byte)6);
		this.loadMatrixRow(0x6758595A, (byte)1, (byte)4, (byte)7);
		this.loadMatrixRow(0x6258595A, (byte)2, (byte)5, (byte)8);

		if (this.isInverted())
		{
			this.curves[0] = this.getCurve(0x72545243);
			this.curves[1] = this.getCurve(0x67545243);
			this.curves[2] = this.getCurve(0x62545243);
		}
		else
		{
			this.curves[0] = this.getCurveTable(0x72545243);
			this.curves[1] = this.getCurveTable(0x67545243);
			this.curves[2] = this.getCurveTable(0x62545243);

			// The forward direction maps PCS values to device values, so the matrix is inverted in
			// place; a false return throws UnsupportedProfileException.
			if (!com.belvovio.metadata.internal.c.a.psd.internal.colormath.ColorMath.invertMatrix(this.matrix))
				throw new UnsupportedProfileException();
		}
		
		// Inverted curves come raw from getCurve and forward curves as sampled tables; both kinds
		// are prepared here before transform uses them.
		this.curves[0].prepare();
		this.curves[1].prepare();
		this.curves[2].prepare();
	}
	
	/** Performs the transformation. */
	@Override
	public void transform(float[] color)
	{
		super.preProcess(color);

		if (this.isInverted())
		{
			float r = this.curves[0].map(color[0]);
			float g = this.curves[1].map(color[1]);
			float b = this.curves[2].map(color[2]);
			// For example, mapped values r = 1 and g = b = 0 give matrix[0], matrix[3] and
			// matrix[6], the first tag's values, before encodePcs.
			color[0] = com.belvovio.metadata.internal.c.a.psd.internal.colormath.ColorConversion.encodePcs((this.matrix[0] * r) + (this.matrix[1] * g) + (this.matrix[2] * b));
			color[1] = com.belvovio.metadata.internal.c.a.psd.internal.colormath.ColorConversion.encodePcs((this.matrix[3] * r) + (this.matrix[4] * g) + (this.matrix[5] * b));
			color[2] = com.belvovio.metadata.internal.c.a.psd.internal.colormath.ColorConversion.encodePcs((this.matrix[6] * r) + (this.matrix[7] * g) + (this.matrix[8] * b));
		}
		else
		{
			float r = com.belvovio.metadata.internal.c.a.psd.internal.colormath.ColorConversion.decodePcs(color[0]);
			float g = com.belvovio.metadata.internal.c.a.psd.internal.colormath.ColorConversion.decodePcs(color[1]);
			float b = com.belvovio.metadata.internal.c.a.psd.internal.colormath.ColorConversion.decodePcs(color[2]);
			// Going forward, the decoded PCS values pass through the inverted matrix and are
			// clamped by clampUnit before each curve-table lookup.
			color[0] = this.curves[0].map(com.belvovio.metadata.internal.c.a.psd.internal.colormath.ColorMath.clampUnit((this.matrix[0] * r) + (this.matrix[1] * g) + (this.matrix[2] * b)));
			color[1] = this.curves[1].map(com.belvovio.metadata.internal.c.a.psd.internal.colormath.ColorMath.clampUnit((this.matrix[3] * r) + (this.matrix[4] * g) + (this.matrix[5] * b)));
			color[2] = this.curves[2].map(com.belvovio.metadata.internal.c.a.psd.internal.colormath.ColorMath.clampUnit((this.matrix[6] * r) + (this.matrix[7] * g) + (this.matrix[8] * b)));
		}

		super.postProcess(color);
	}

	// Utils
	
	private void loadMatrixRow(int tagId, byte index0, byte index1, byte index2)
	{
		com.belvovio.metadata.internal.c.a.psd.internal.icctags.IccTag tagInfo = this.getSource().getTag(tagId);

		if (tagInfo != null)
		{
			// A tag of another type fails this cast, and a missing tag throws InvalidTagException.
			XyzTag matrixRow = (XyzTag)tagInfo;
			com.belvovio.metadata.internal.c.a.psd.internal.iccprofile.XyzNumber xyz = matrixRow.getXyz();
			this.matrix[index0 & 0xFF] = xyz.getX();
			this.matrix[index1 & 0xFF] = xyz.getY();
			this.matrix[index2 & 0xFF] = xyz.getZ();
		}
		else
		{
			throw new InvalidTagException();
		}
	}
}
