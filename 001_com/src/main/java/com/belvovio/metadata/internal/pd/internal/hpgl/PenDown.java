/*
 * Handles the PD command. parse turns every numeric parameter into one flat coordinate array, and
 * apply passes that array to the plotter state as a pen-down plot. toString writes the values back
 * comma-separated.
 */
package com.belvovio.metadata.internal.pd.internal.hpgl;

import com.belvovio.metadata.internal.core.formats.pd.internal.commands.AbstractOperation;
import com.belvovio.metadata.internal.pcl.composer.ComposerContext;

import java.util.StringTokenizer;

/**
 * PD - Pen Down
 * Function: Draws lines through the given points with the pen down.
 * Format: <PD> [Parameter]; Parameter: X[, Y]
 */

public class PenDown extends AbstractOperation
{
	public static final String CODE = "PD";

	/**
	 * Null until parse sees parameters or setPoints is called; a bare "PD" leaves it null, and
	 * apply still passes it on.
	 */
	float[] points;

	public PenDown()
	{

	}

	@Override
	public String getCode()
	{
		return CODE;
	}

	/**
	 * Parses the Data
	 *
	 * @param op - Operation
	 * @return - return code.
	 */

	@Override
	public int parse(String op)
	{
		if (op.length() > 2)
		{
			StringTokenizer st = new StringTokenizer(op.substring(2), ", +");
			// Example: "PD10,20 30,40" yields four tokens and the array {10, 20, 30, 40}; an odd
			// number of values is stored as is.
			points = new float[st.countTokens()];

			int pointNo = 0;
			while (st.hasMoreTokens())
				points[pointNo++] = Float.parseFloat(st.nextToken());
		}
		return 0;
	}

	@Override
	public void apply(ComposerContext context)
	{
		context.getPlotterState().plotWithPen(true, points);
	}

	@Override
	public String toString()
	{
		StringBuilder hpgl = new StringBuilder(CODE);
		if (points != null)
		{
			for (float f : points)
			{
				hpgl.append(floatToStringWOComma(f, null));
				hpgl.append(',');
			}
			// Removes the comma written after the last value.
			hpgl.deleteCharAt(hpgl.length() - 1);
		}
		hpgl.append(';');

		return hpgl.toString();
	}

	/**
	 * @return the points
	 */
	public float[] getPoints()
	{
		return points;
	}

	/**
	 * @param points the points to set
	 */
	public void setPoints(float[] points)
	{
		this.points = points;
	}

}
