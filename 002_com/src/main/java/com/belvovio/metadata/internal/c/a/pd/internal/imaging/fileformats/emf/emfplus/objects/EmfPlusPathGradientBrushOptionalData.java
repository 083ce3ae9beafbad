/*
 * Optional extras for a path gradient brush: a transform Matrix, a single blend pattern and focus
 * scale data, each stored and returned by reference with no checks.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.fileformats.emf.emfplus.objects;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.Matrix;

public final class EmfPlusPathGradientBrushOptionalData extends EmfPlusStructureObjectType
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
	 * This holds one EmfPlusBlendBase, unlike the linear gradient optional data, which holds an
	 * array.
	 */
	private EmfPlusBlendBase blendPattern;

	public EmfPlusBlendBase getBlendPattern()
	{
		return blendPattern;
	}

	public void setBlendPattern(EmfPlusBlendBase value)
	{
		blendPattern = value;
	}

	private EmfPlusFocusScaleData focusScaleData;

	public EmfPlusFocusScaleData getFocusScaleData()
	{
		return focusScaleData;
	}

	public void setFocusScaleData(EmfPlusFocusScaleData value)
	{
		focusScaleData = value;
	}

};
