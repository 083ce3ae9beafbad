/*
 * Typed view of a shape's property table, where each accessor reads or writes one numeric property
 * id with a default used when the property is absent. Lengths stored as ints are divided by
 * UnitConverter.emuPerPoint to give points, and fractions are stored as floats. Nothing is cached;
 * every call goes through getProperties.
 */
package com.belvovio.metadata.internal.shapes;

class ShapeFormat3
{
	private BaseRecord shape;

	public ShapeFormat3(BaseRecord record) {
		this.shape = record;
	}

	PropertyTable getProperties() {
		return shape.getShapeInfo().getProperties();
	}

	public int getFillOpacityBits() {
		return getProperties().getInt(512, 0);
	}

	DrawingColor getBorderColor()
	{
		// Gray 0x808080 is returned when property 513 is absent.
		DrawingColor c = DrawingColor.fromArgbValue(0x808080);
		return getProperties().getColor(513, c);
	}

	void setBorderColor(DrawingColor value)
	{
		getProperties().setValue(513, 1, value);
	}

	DrawingColor getShadowColor()
	{
		DrawingColor c = DrawingColor.fromArgbValue(0xCBCBCB);
		return getProperties().getColor(514, c);
	}

	double getOpacity() {
		return getProperties().getFloat(516, 1.0f);
	}

	void setOpacity(double value) {
		getProperties().setFloat(516, (float)value);
	}

	double getLineWidth()
	{
		// The default of 25400 is divided by emuPerPoint, as are the other length getters.
		return getProperties().getInt(517, 25400) / UnitConverter.emuPerPoint;
	}
	void setLineWidth(double value)
	{
		// Stores the result of UnitConverter.pointsToPixels as the int of property 517;
		// getLineWidth reads it back divided by emuPerPoint.
		int emu = UnitConverter.pointsToPixels(value);
		getProperties().setValue(517, 0, Integer.valueOf(emu));
	}

	double getInsetLeft()
	{
		return getProperties().getInt(518, 25400) / UnitConverter.emuPerPoint;
	}

	double getInsetTop()
	{
		return getProperties().getInt(519, 25400) / UnitConverter.emuPerPoint;
	}

	double getInsetRight()
	{
		return getProperties().getInt(520, 25400) / UnitConverter.emuPerPoint;
	}

	double getAlpha() {
		return getProperties().getFloat(521, 1.0f);
	}

	double getOffsetX() {
		return getProperties().getFloat(522, 0.0f);
	}

	double getOffsetY() {
		return getProperties().getFloat(523, 0.0f);
	}

	double getScaleX() {
		return getProperties().getFloat(524, 1.0f);
	}

	double getSkewX() {
		return getProperties().getFloat(525, 0.0f);
	}

	double getSkewY() {
		return getProperties().getFloat(526, 0.0f);
	}

	double getZoom() {
		// Stored as an int with default 0x100, widened to double.
		return getProperties().getInt(527, 0x100);
	}

	double getCropLeft() {
		return getProperties().getInt(528, 0) / UnitConverter.emuPerPoint;
	}

	double getCropTop() {
		return getProperties().getInt(529, 0) / UnitConverter.emuPerPoint;
	}

	/**
	 * Both flips share property 575: horizontal is bit 1 and vertical is bit 0.
	 */
	boolean isFlipHorizontal() {
		return getProperties().getFlag(575, 1, false);
	}
	void setFlipHorizontal(boolean value)
	{
		getProperties().setFlag(575, 1, value);
	}
	boolean isFlipVertical()
	{
		return getProperties().getFlag(575, 0, false);
	}
	void setFlipVertical(boolean value)
	{
		getProperties().setFlag(575, 0, value);
	}
}
