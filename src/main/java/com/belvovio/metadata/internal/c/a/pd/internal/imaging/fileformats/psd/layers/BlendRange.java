package com.belvovio.metadata.internal.c.a.pd.internal.imaging.fileformats.psd.layers;

/**
 * Blend range, a pair of source and destination values.
 */
public final class BlendRange
{
	/**
	 * The source.
	 */
	private int source;

	/**
	 * Gets or sets the source.
	 */
    public int getSource() {
        // Holds a plain int; no range is enforced here.
        return source;
    }

    public void setSource(int value) {
        source = value;
    }

	/**
	 * The destination.
	 */
	private int destination;

	/**
	 * Gets or sets the destination.
	 */
    public int getDestination() {
        return destination;
    }

    public void setDestination(int value) {
        destination = value;
    }
}
