package com.belvovio.metadata.internal.c.a.pd.internal.imaging.fileformats.cmx.objectmodel.styles;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.fileformats.cmx.objectmodel.specs.CmxArrowSpec;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.formatting.ObjectFormatter;

/**
 * Represents an outline fill style specification.
 */
public class CmxOutline
{
	/** The line type */
	private byte lineType;

	/** The caps type */
	private int capsType;

	/** The join type */
	private int joinType;

	/** The line width */
	private float lineWidth;

	/** The line stretch */
	private float stretch;

	/** The line angle */
	private double angle;

	/** The line color */
	private CmxColor color;

	/** The line stroke */
	private int[] stroke;

	/** The start arrowhead */
	private CmxArrowSpec startArrowhead;

	/** The end arrowhead */
	private CmxArrowSpec endArrowhead;

	/**
	 * Gets the line type.
	 * @return {@code byte}.
	 */
	public final byte getLineType() {
		// The line type is a single byte, so values above 127 come back negative.
		return this.lineType;
	}

	/**
	 * Sets the line type.
	 * @param value The value.
	 */
	public final void setLineType(byte value) {
		this.lineType = value;
	}

	/**
	 * Gets the caps type.
	 * @return {@code int}.
	 */
	public final int getCapsType() {
		return this.capsType;
	}

	/**
	 * Sets the caps type.
	 * @param value The value.
	 */
	public final void setCapsType(int value) {
		this.capsType = value;
	}

	/**
	 * Gets the join type.
	 * @return {@code int}.
	 */
	public final int getJoinType() {
		return this.joinType;
	}

	/**
	 * Sets the join type.
	 * @param value The value.
	 */
	public final void setJoinType(int value) {
		this.joinType = value;
	}

	/**
	 * Gets the line width.
	 * @return {@code float}.
	 */
	public final float getLineWidth() {
		return this.lineWidth;
	}

	/**
	 * Sets the line width.
	 * @param value The value.
	 */
	public final void setLineWidth(float value) {
		this.lineWidth = value;
	}

	/**
	 * Gets the line stretch.
	 * @return {@code float}.
	 */
	public final float getStretch() {
		return this.stretch;
	}

	/**
	 * Sets the line stretch.
	 * @param value The value.
	 */
	public final void setStretch(float value) {
		this.stretch = value;
	}

	/**
	 * Gets the line angle.
	 * @return {@code double}.
	 */
	public final double getAngle() {
		// Unlike the other angles in this model, this one is a double.
		return this.angle;
	}

	/**
	 * Sets the line angle.
	 * @param value The value.
	 */
	public final void setAngle(double value) {
		this.angle = value;
	}

	/**
	 * Gets the line color.
	 * @return {@code CmxColor}.
	 */
	public final CmxColor getColor() {
		return this.color;
	}

	/**
	 * Sets the line color.
	 * @param value The value.
	 */
	public final void setColor(CmxColor value) {
		this.color = value;
	}

	/**
	 * Gets the line stroke.
	 * @return {@code int[]}.
	 */
	public final int[] getStroke() {
		// The stroke array is shared by reference and may be null when there is no dash pattern.
		return this.stroke;
	}

	/**
	 * Sets the line stroke.
	 * @param value The value.
	 */
	public final void setStroke(int[] value) {
		this.stroke = value;
	}

	/**
	 * Gets the start arrowhead.
	 * @return {@code CmxArrowSpec}.
	 */
	public final CmxArrowSpec getStartArrowhead() {
		// Both arrowheads are optional and are shared by reference.
		return this.startArrowhead;
	}

	/**
	 * Sets the start arrowhead.
	 * @param value The value.
	 */
	public final void setStartArrowhead(CmxArrowSpec value) {
		this.startArrowhead = value;
	}

	/**
	 * Gets the end arrowhead.
	 * @return {@code CmxArrowSpec}.
	 */
	public final CmxArrowSpec getEndArrowhead() {
		return this.endArrowhead;
	}

	/**
	 * Sets the end arrowhead.
	 * @param value The value.
	 */
	public final void setEndArrowhead(CmxArrowSpec value) {
		this.endArrowhead = value;
	}

	/** 
	 * Returns a String that represents the current Object.
	 * 
	 * @return A String that represents the current Object.
	 */
	@Override
	public String toString() {
		// The text is built reflectively by ObjectFormatter, which also formats the arrowheads and
		// the color.
		return ObjectFormatter.format(this);
	}
}
