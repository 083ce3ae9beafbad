/*
 * Mutable holder whose values are set and read through paired accessors with no validation, so any
 * int, including zero or negative, and null arrays are kept as given.
 */
package com.belvovio.metadata.internal.codec.jpeg2000.tile;

import com.belvovio.metadata.internal.thirdparty.vendor.pd.internal.imaging.internal.codec.Band;

/**
 * Code block dimensions and two band arrays for one precinct.
 */
public class Precinct2
{
	private int __codeBlockWidth;
	private int __codeBlockHeight;
	private Band[] __inclusionBands;
	private Band[] __zeroBands;
	/**
	 * Starts true and can only be written; this class never reads it.
	 */
	private boolean __enabled = true;

	public int getCodeBlockWidth()
	{
		return this.__codeBlockWidth;
	}

	public void setCodeBlockWidth(int codeBlockWidth)
	{
		this.__codeBlockWidth = codeBlockWidth;
	}

	public int getCodeBlockHeight()
	{
		return this.__codeBlockHeight;
	}

	public void setCodeBlockHeight(int codeBlockHeight)
	{
		this.__codeBlockHeight = codeBlockHeight;
	}

	public Band[] getInclusionBands()
	{
		return this.__inclusionBands;
	}

	/**
	 * Keeps the caller's array reference, so later changes to that array show through
	 * getInclusionBands.
	 */
	public void setInclusionBands(Band[] inclusionBands)
	{
		this.__inclusionBands = inclusionBands;
	}

	public Band[] getZeroBands()
	{
		return this.__zeroBands;
	}

	/**
	 * The array is stored by reference here too, as with the inclusion bands.
	 */
	public void setZeroBands(Band[] zeroBands)
	{
		this.__zeroBands = zeroBands;
	}

	public void setEnabled(boolean enabled)
	{
		this.__enabled = enabled;
	}
}
