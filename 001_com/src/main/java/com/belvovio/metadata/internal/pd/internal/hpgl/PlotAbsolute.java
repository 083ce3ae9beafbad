/*
 * Handles the PA command. parse collects all numeric parameters into a flat array, and apply
 * switches the plotter state to absolute mode and then plots the array. toString writes the values
 * back.
 */
package com.belvovio.metadata.internal.pd.internal.hpgl;

import com.belvovio.metadata.internal.core.formats.pd.internal.commands.AbstractOperation;
import com.belvovio.metadata.internal.pcl.composer.ComposerContext;

import java.util.StringTokenizer;

/**
 * PA - Plot Absolute
 * Function: Moves the pen to absolute positions.
 * Format: <PA> [Parameter]; Parameter: X[, Y]
 */

public class PlotAbsolute extends AbstractOperation
{
	public static final String CODE = "PA";

	private float[] points;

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
			// Commas, spaces and '+' separate values, so "PA100,+200" yields {100, 200}.
			StringTokenizer st = new StringTokenizer(op.substring(2), ", +");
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
		// The mode switch happens before plotting and also for a bare "PA", so it takes effect
		// even when no points were given.
		context.getPlotterState().setRelativeMode(false);

		// Plotting is skipped when no points were parsed or set.
		if (points != null)
			context.getPlotterState().plotPoints(points);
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
			hpgl.deleteCharAt(hpgl.length() - 1);
		}

		hpgl.append(';');
		return hpgl.toString();
	}

	@Override
	public String getCode()
	{
		return CODE;
	}

	/**
	 * @return the points
	 */
	public float[] getPoints()
	{
		return points;
	}

	/**
	 * @param p the points to set
	 */
	public void setPoints(float[] p)
	{
		this.points = p;
	}
}
