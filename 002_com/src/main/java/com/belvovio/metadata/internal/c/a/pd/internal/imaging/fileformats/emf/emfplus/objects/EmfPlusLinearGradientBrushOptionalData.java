/*
 * Optional part of linear gradient brush data, holding a transform Matrix and an array of blend
 * patterns. Three accessors each pick one array slot and pass it to TypeHelper.tryCast with a
 * target class. A null array makes all three accessors return null.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.fileformats.emf.emfplus.objects;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.Matrix;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.helpers.TypeHelper;

public final class EmfPlusLinearGradientBrushOptionalData extends EmfPlusStructureObjectType
{
	private Matrix transformMatrix;

	public Matrix getTransformMatrix()
	{
		return transformMatrix;
	}

	public void setTransformMatrix(Matrix value)
	{
		transformMatrix = value;
	}

	/**
	 * If the array is not null it needs at least one element, because two accessors read index 0
	 * without checking the length.
	 */
	private EmfPlusBlendBase[] blendPattern;

	public EmfPlusBlendBase[] getBlendPattern()
	{
		return blendPattern;
	}

	public void setBlendPattern(EmfPlusBlendBase[] value)
	{
		blendPattern = value;
	}

	/**  Preset colors blend pattern
	*/
	public EmfPlusBlendColors getBlendPatternAsPresetColors()
	{
		return blendPattern != null ? TypeHelper.tryCast(getBlendPattern()[0], EmfPlusBlendColors.class) : null;
	}

	/**  Horizontal blend pattern
	*/
	public EmfPlusBlendFactors getBlendPatternAsBlendFactorsH()
	{
		// Only this accessor checks the length, so with a one-element array it returns null
		// instead of reading index 1.
		return blendPattern != null && blendPattern.length > 1 ? TypeHelper.tryCast(getBlendPattern()[1], EmfPlusBlendFactors.class) : null;
	}

	/**  Vertical blend pattern
	*/
	public EmfPlusBlendFactors getBlendPatternAsBlendFactorsV()
	{
		// This reads the same slot 0 as the preset-colors accessor and differs only in the class
		// passed to tryCast.
		return blendPattern != null ? TypeHelper.tryCast(getBlendPattern()[0], EmfPlusBlendFactors.class) : null;
	}

};
