/*
 * Optional pen attributes in one structure: a transform Matrix, start and end cap codes, join and
 * line style codes, miter limit and dash offset floats, dashed line cap type, pen alignment, and
 * references to dashed line, compound line and custom start and end cap data. Every setter stores
 * its argument directly with no range or null checks, so the fields hold whatever the caller
 * supplied.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.fileformats.emf.emfplus.objects;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.Matrix;

public final class EmfPlusPenOptionalData extends EmfPlusStructureObjectType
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
	 * Cap, join, style and alignment values are raw int codes rather than enums, so unknown codes
	 * pass through unchanged.
	 */
	private int startCap;

	public int getStartCap()
	{
		return startCap;
	}

	public void setStartCap(int value)
	{
		startCap = value;
	}

	private int endCap;

	public int getEndCap()
	{
		return endCap;
	}

	public void setEndCap(int value)
	{
		endCap = value;
	}

	private int join;

	public int getJoin()
	{
		return join;
	}

	public void setJoin(int value)
	{
		join = value;
	}

	/**
	 * The miter limit is kept exactly as set, with no lower bound.
	 */
	private float miterLimit;

	public float getMiterLimit()
	{
		return miterLimit;
	}

	public void setMiterLimit(float value)
	{
		miterLimit = value;
	}

	private int lineStyle;

	public int getLineStyle()
	{
		return lineStyle;
	}

	public void setLineStyle(int value)
	{
		lineStyle = value;
	}

	private int dashedLineCapType;

	public int getDashedLineCapType()
	{
		return dashedLineCapType;
	}

	public void setDashedLineCapType(int value)
	{
		dashedLineCapType = value;
	}

	/**
	 * The dash offset is a float stored as given and is not checked against the dashed line data.
	 */
	private float dashOffset;

	public float getDashOffset()
	{
		return dashOffset;
	}

	public void setDashOffset(float value)
	{
		dashOffset = value;
	}

	/**
	 * Object fields stay null until set, so a reader should check them before use.
	 */
	private EmfPlusDashedLineData dashedLineData;

	public EmfPlusDashedLineData getDashedLineData()
	{
		return dashedLineData;
	}

	public void setDashedLineData(EmfPlusDashedLineData value)
	{
		dashedLineData = value;
	}

	private int penAlignment;

	public int getPenAlignment()
	{
		return penAlignment;
	}

	public void setPenAlignment(int value)
	{
		penAlignment = value;
	}

	private EmfPlusCompoundLineData compoundLineData;

	public EmfPlusCompoundLineData getCompoundLineData()
	{
		return compoundLineData;
	}

	public void setCompoundLineData(EmfPlusCompoundLineData value)
	{
		compoundLineData = value;
	}

	/**
	 * The custom start and end caps use separate types and are set independently of the startCap
	 * and endCap codes.
	 */
	private EmfPlusCustomStartCapData customStartCapData;

	public EmfPlusCustomStartCapData getCustomStartCapData()
	{
		return customStartCapData;
	}

	public void setCustomStartCapData(EmfPlusCustomStartCapData value)
	{
		customStartCapData = value;
	}

	private EmfPlusCustomEndCapData customEndCapData;

	public EmfPlusCustomEndCapData getCustomEndCapData()
	{
		return customEndCapData;
	}

	public void setCustomEndCapData(EmfPlusCustomEndCapData value)
	{
		customEndCapData = value;
	}

}
