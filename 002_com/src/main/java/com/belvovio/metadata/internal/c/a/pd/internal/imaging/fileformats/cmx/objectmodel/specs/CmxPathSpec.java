package com.belvovio.metadata.internal.c.a.pd.internal.imaging.fileformats.cmx.objectmodel.specs;

/**
 * Represents the specification for path.
 */
public class CmxPathSpec implements ICmxObjectSpec
{
	/** The array of points */
	private CmxPathPointSpec[] points;

	/**
	 * Gets the array of points.
	 * @return {@code CmxPathPointSpec[]}.
	 */
	public final CmxPathPointSpec[] getPoints() {
		// The array is shared by reference and is null until setPoints is called.
		return this.points;
	}

	/**
	 * Sets the array of points.
	 * @param value The value.
	 */
	public final void setPoints(CmxPathPointSpec[] value) {
		// The array is stored without a copy, and null or empty arrays are accepted.
		this.points = value;
	}
}
