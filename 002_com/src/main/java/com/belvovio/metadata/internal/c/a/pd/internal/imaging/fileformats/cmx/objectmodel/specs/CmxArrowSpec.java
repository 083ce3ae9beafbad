package com.belvovio.metadata.internal.c.a.pd.internal.imaging.fileformats.cmx.objectmodel.specs;

/**
 * Represents an arrowhead specification.
 */
public class CmxArrowSpec extends CmxPathSpec
{
	/** The arrowhead offset */
	private float arrowOffset;

	/**
	 * Gets the arrowhead offset.
	 * @return {@code float}.
	 */
	public final float getArrowOffset() {
		// The getter returns the offset as last set, and it stays 0 until a value is assigned.
		return this.arrowOffset;
	}

	/**
	 * Sets the arrowhead offset.
	 * @param value The value.
	 */
	public final void setArrowOffset(float value) {
		// No range check is done here, so negative or NaN offsets are kept exactly as given.
		this.arrowOffset = value;
	}
}
