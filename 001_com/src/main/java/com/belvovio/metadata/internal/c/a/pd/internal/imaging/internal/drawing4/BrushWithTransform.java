/*
 * Adds a Matrix2 transform and an integer wrap mode to Brush, for subclasses such as BitmapBrush.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.drawing4;

public abstract class BrushWithTransform extends Brush
{
	private Matrix2 TransformField;
	private int WrapModeField = 0;

	/**
	 * @param type brush type
	 */
	protected BrushWithTransform(int type)
	{
		super(type);
	}

	/**
	 * @param wrapMode texture wrap mode
	 * @param type     brush type
	 */
	protected BrushWithTransform(int wrapMode, int type)
	{
		this(type);
		WrapModeField = wrapMode;
	}

	/**
	 * Creates a Matrix2 on first access, so it returns a non-null matrix even after
	 * setTransform(null); that new matrix then replaces the null field.
	 */
	public Matrix2 getTransform()
	{
		if (TransformField == null)
		{
			TransformField = new Matrix2();
		}
		return TransformField;
	}

	public void setTransform(Matrix2 transform)
	{
		TransformField = transform;
	}

	public int getWrapMode()
	{
		return WrapModeField;
	}

	public void setWrapMode(int value)
	{
		WrapModeField = value;
	}
}
