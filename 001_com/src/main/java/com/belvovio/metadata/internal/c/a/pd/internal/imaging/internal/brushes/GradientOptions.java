/*
 * Gradient component with read-write properties: an enabled flag, a ratio, three text fields, a
 * width and a height, an int array of values, and left and right positions.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.brushes;

public interface GradientOptions extends GradientComponent {
	boolean isEnabled();
	void setEnabled(boolean value);

	double getRatio();
	void setRatio(double value);

	String getTitle();
	void setTitle(String value);

	String getDescription();
	void setDescription(String value);

	String getLabel();
	void setLabel(String value);

	int getWidth();
	void setWidth(int value);

	int getHeight();
	void setHeight(int value);

	int[] getValues();
	void setValues(int[] value);

	int getLeft();
	void setLeft(int value);

	int getRight();
	void setRight(int value);
}
