/*
 * Contract for a mutable bundle of stroke, fill, dash, text and blending attributes, each read and
 * written through its own accessors; copyFrom takes settings over from another style and isSameAs
 * compares against one, so implementations must keep both in step with the attribute list.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.objects;

import com.belvovio.metadata.internal.c.a.pd.internal.colors.Color2;

public interface DrawingStyle {
// <editor-fold desc="Attributes">

	double getOpacity();

	public void setDashed(boolean value);

	public int getCap();

	public boolean isDashed();

	public void setOpacity(double value);

	void setJoin(int value);

	/**
	 * The argument is the miter limit, later returned by getMiter.
	 */
	public void setMiter(double miterLimit);

	public void setCap(int value);

	public void setFilled(boolean value);

	void setStroked(boolean value);

	public void setLineWeight(double lineWeight);

	public void setPhase(int value);

	public double getMiter();

	public void setSmooth(boolean value);

	public void setDashOffset(double dashOffset);

	public void setBlendMode(int blendMode);

	public int getJoin();

	public void setAntialiased(boolean value);

	void setScale(double value);

	void setAlpha(int value);

	/**
	 * Read-only here: no setter for the dash count is declared.
	 */
	int getDashCount();

	void setVisible(boolean visible);

	public int getPhase();

	void setBold(boolean bold);

	/**
	 * getColor and getFillColor return two separate Color2 values, each with its own setter.
	 */
	Color2 getColor();

	void setItalic(boolean italic);

	Color2 getFillColor();

	void setUnderline(boolean underline);

	public boolean isFilled();

	public void setRounded(boolean rounded);

	public boolean isStroked();

	public boolean isSmooth();

	boolean isAntialiased();

	public boolean isVisible();

	public int getBlendMode();

	public double getLineWeight();

	int getAlpha();

	public boolean isBold();

	public boolean isItalic();

	public boolean isUnderline();

	/**
	 * Font size also has a getter only, unlike the bold, italic and underline flags.
	 */
	int getFontSize();

	public double getDashOffset();

	public double getScale();

	public boolean isRounded();

	void setColor(Color2 color);

	void setFillColor(Color2 fillColor);
// </editor-fold>

// <editor-fold desc="Public Methods">

	/**
	 * Copy the settings from a DrawingStyle definition into this DrawingStyle
	 */
	void copyFrom(DrawingStyle drawingStyle);

	/**
	 * Compare this DrawingStyle with a different DrawingStyle
	 */
	boolean isSameAs(DrawingStyle drawingStyle);
// </editor-fold>
}
