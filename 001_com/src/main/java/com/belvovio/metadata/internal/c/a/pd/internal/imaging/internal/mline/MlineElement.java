package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.mline;

import com.belvovio.metadata.internal.pd.internal.imaging.internal.dwg.typedvalues.StringParameter;
import com.belvovio.metadata.internal.pd.internal.imaging.internal.dwg.typedvalues.DoubleParameter;
import com.belvovio.metadata.internal.pd.internal.imaging.internal.dwg.typedvalues.ShortParameter;

/**
 * One element of a multiline style: an offset, a colour and a line type, each tied to its own
 * group code.
 */
public class MlineElement
{
	/**
	 * Each parameter is built with the group code it is read from and written under (49, 62 and
	 * 6).
	 */
	private DoubleParameter offset = new DoubleParameter(49);

	/**
	 * Gets offset
	 * 
	 * @return the offset
	 */
	public final DoubleParameter getOffset()
	{
		return offset;
	}

	/**
	 * Sets offset
	 * 
	 * @param value
	 *            the offset to set
	 */
	public final void setOffset(DoubleParameter value)
	{
		offset = value;
	}

	private ShortParameter color = new ShortParameter(62);

	/**
	 * Gets color
	 * 
	 * @return the color
	 */
	public final ShortParameter getColor()
	{
		return color;
	}

	/**
	 * Sets color
	 * 
	 * @param value
	 *            the color to set
	 */
	public final void setColor(ShortParameter value)
	{
		color = value;
	}

	private StringParameter linetype = new StringParameter(6);

	/**
	 * Gets linetype
	 * 
	 * @return the linetype
	 */
	public final StringParameter getLinetype()
	{
		return linetype;
	}

	/**
	 * Sets linetype
	 * 
	 * @param value
	 *            the linetype to set
	 */
	public final void setLinetype(StringParameter value)
	{
		linetype = value;
	}
}
