/*
 * Holds the image bytes and settings of a texture brush. It passes type 2 (BrushType.TEXTURE) to
 * its base class and gets a Matrix2 transform and wrap mode from BrushWithTransform. It adds its
 * own rectangle-valued texture transform, an opacity and gradient colors.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.drawing4;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.geometry.RectangleF2;

public class BitmapBrush extends BrushWithTransform
{
	private byte[] image;
	/**
	 * Starts at the most negative finite float until setOpacity is called.
	 */
	private float opacity = -Float.MAX_VALUE;
	private RectangleF2 textureTransform = com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.geometry.RectangleF2.EMPTY.copy();
	private TypeCast[] gradientColors;

	/**
	 * @param image image data
	 */
	public BitmapBrush(byte[] image)
	{
		this(image, 0);
	}

	/**
	 * @param image    image data
	 * @param wrapMode texture wrap mode
	 */
	public BitmapBrush(byte[] image, int wrapMode)
	{
		super(2);
		this.image = image;
		setTransform(new Matrix2());
		setWrapMode(wrapMode);
	}

	public byte[] getImage()
	{
		return image;
	}

	public void setImage(byte[] value)
	{
		image = value;
	}

	public float getOpacity()
	{
		return opacity;
	}

	public void setOpacity(float value)
	{
		opacity = value;
	}

	public TypeCast[] getGradientColors()
	{
		return gradientColors;
	}

	public void setGradientColors(TypeCast[] value)
	{
		gradientColors = value;
	}

	public RectangleF2 getTextureTransform()
	{
		return textureTransform;
	}

	/**
	 * Overloads the inherited setTransform(Matrix2). The rectangle goes into textureTransform
	 * through copyTo and the Matrix2 transform is left alone; a null argument throws
	 * NullPointerException.
	 */
	public void setTransform(RectangleF2 transform)
	{
		transform.copyTo(textureTransform);
	}
}
