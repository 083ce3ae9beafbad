package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.objects;

/**
 * A mutable record of geometry and state values. Array properties such as points and values are
 * exchanged through the interface, and copyFrom and isSameAs define how two records relate.
 */
public interface Settings {
// <editor-fold desc="Attributes">

	int getIndex();

	void setIndex(int value);

	double getOpacity();

	void setOpacity(double value);

	double getWidth();

	void setWidth(double value);

	double getHeight();

	void setHeight(double value);

	double getX();

	void setX(double value);

	double getY();

	void setY(double value);

	boolean isEnabled();

	void setEnabled(boolean value);

	int getCount();

	void setCount(int value);

	int getSize();

	void setSize(int value);

	int getOffset();

	void setOffset(int value);

	int getLength();

	void setLength(int value);

	double getRadius();

	void setRadius(double value);

	double[] getPoints();

	void setPoints(double[] value);

	double[] getValues();

	void setValues(double[] value);

	double[] getCoefficients();

	void setCoefficients(double[] value);

	double getWeight();

	void setWeight(double value);

	int getDepth();

	void setDepth(int value);

	boolean isVisible();

	void setVisible(boolean value);

	boolean isLocked();

	void setLocked(boolean value);

	int getMode();

	void setMode(int value);

	boolean isClosed();

	void setClosed(boolean value);
// </editor-fold>

// <editor-fold desc="Public Methods">

	/**
	 * Copy the values of another Settings object into this Settings object.
	 *
	 * @param settings The settings to apply to this Settings record.
	 */
	void copyFrom(Settings settings);

	/**
	 * Compare this Settings object with another one.
	 *
	 * @param settings The other settings that we are comparing to this one.
	 */
	boolean isSameAs(Settings settings);
// </editor-fold>
}
