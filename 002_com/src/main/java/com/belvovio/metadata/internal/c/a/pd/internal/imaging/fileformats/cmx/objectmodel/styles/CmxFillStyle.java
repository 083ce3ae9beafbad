package com.belvovio.metadata.internal.c.a.pd.internal.imaging.fileformats.cmx.objectmodel.styles;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.Matrix;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.formatting.ObjectFormatter;

/**
 * Represents an fill style specification.
 */
public class CmxFillStyle
{
	/** The fill type */
	private int fillType;

	/** The first color of fill */
	private CmxColor color1;

	/** The second color of fill */
	private CmxColor color2;

	/** The gradient style */
	private CmxGradient gradient;

	/** The image fill style */
	private CmxImageFill imageFill;

	/** The fill transformation matrix */
	private Matrix transform;

	/**
	 * Gets the fill type.
	 * @return {@code int}.
	 */
	public final int getFillType() {
		return this.fillType;
	}

	/**
	 * Sets the fill type.
	 * @param value The value.
	 */
	public final void setFillType(int value) {
		this.fillType = value;
	}

	/**
	 * Gets the first color of fill.
	 * @return {@code CmxColor}.
	 */
	public final CmxColor getColor1() {
		// The colors, gradient and image fill are all optional references, and which of them are
		// meaningful presumably depends on fillType, though this class never enforces that.
		return this.color1;
	}

	/**
	 * Sets the first color of fill.
	 * @param value The value.
	 */
	public final void setColor1(CmxColor value) {
		this.color1 = value;
	}

	/**
	 * Gets the second color of fill.
	 * @return {@code CmxColor}.
	 */
	public final CmxColor getColor2() {
		return this.color2;
	}

	/**
	 * Sets the second color of fill.
	 * @param value The value.
	 */
	public final void setColor2(CmxColor value) {
		this.color2 = value;
	}

	/**
	 * Gets the gradient style.
	 * @return {@code CmxGradient}.
	 */
	public final CmxGradient getGradient() {
		return this.gradient;
	}

	/**
	 * Sets the gradient style.
	 * @param value The value.
	 */
	public final void setGradient(CmxGradient value) {
		this.gradient = value;
	}

	/**
	 * Gets the image fill style.
	 * @return {@code CmxImageFill}.
	 */
	public final CmxImageFill getImageFill() {
		return this.imageFill;
	}

	/**
	 * Sets the image fill style.
	 * @param value The value.
	 */
	public final void setImageFill(CmxImageFill value) {
		this.imageFill = value;
	}

	/**
	 * Gets the fill transformation matrix.
	 * @return {@code Matrix}.
	 */
	public final Matrix getTransform() {
		return this.transform;
	}

	/**
	 * Sets the fill transformation matrix.
	 * @param value The value.
	 */
	public final void setTransform(Matrix value) {
		// The matrix is shared by reference and is not copied.
		this.transform = value;
	}

	/** 
	 * Returns a String that represents the current Object.
	 * 
	 * @return A String that represents the current Object.
	 */
	@Override
	public String toString() {
		// The text is built reflectively by ObjectFormatter, and nested styles are formatted the
		// same way.
		return ObjectFormatter.format(this);
	}
}
