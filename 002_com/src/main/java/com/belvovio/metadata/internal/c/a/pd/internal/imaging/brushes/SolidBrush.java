package com.belvovio.metadata.internal.c.a.pd.internal.imaging.brushes;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.Brush;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.Color;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.system.SerializableAttribute;

/**
 * Defines a Brush of a single color. Brushes are used to fill graphics shapes, such as rectangles, ellipses, pies, polygons, and paths.
 */
@SerializableAttribute
public final class SolidBrush extends Brush {

	/**
	 * Starts as the default Color, which is what the no-argument constructor leaves in place.
	 */
	private Color color = new Color();

	public SolidBrush() {
	}

	/**
	 * Initializes a new instance of the class with the specified color.
	 *
	 * @param color A <see cref="T:System.Drawing.Color"/> structure that represents the color of this brush.
	 */
	public SolidBrush(Color color) {
		// The color is copied into the brush's own instance; a null argument throws when CloneTo
		// is called.
		color.CloneTo(this.color);
	}

	/**
	 * Gets the color of this brush.
	 *
	 * @return A <see cref="T:System.Drawing.Color"/> structure that represents the color of this brush.
	 */
	public Color getColor() {
		// The live instance is returned, so changing it recolors the brush.
		return this.color;
	}


	/**
	 * Sets the color of this brush.
	 *
	 * @param value A <see cref="T:System.Drawing.Color"/> structure that represents the color of this brush.
	 */
	public void setColor(Color value) {
		// Copies the value instead of keeping the caller's reference.
		value.CloneTo(this.color);
	}
}
