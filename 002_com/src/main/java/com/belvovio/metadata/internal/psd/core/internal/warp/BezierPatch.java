/*
 * Warps a canvas by a bicubic Bezier surface defined by 16 control points and samples it into an
 * integer grid of points. The constructor splits the points into 4x4 x and y control matrices.
 * initialize stores the canvas size and step, then builds the grid, and it must run before getGrid
 * or getBounds return anything useful. Grid building first fills each point's x along the outer
 * index, leaving y at -1, then fills y along the inner index. Each line is cut into three control
 * sets, sampled between adjacent fixed surface parameters.
 */
package com.belvovio.metadata.internal.psd.core.internal.warp;

import com.belvovio.metadata.internal.psd.core.ChangeSource;
import com.belvovio.metadata.internal.psd.core.Rectangle2;
import com.belvovio.metadata.internal.psd.core.Canvas;
import com.belvovio.metadata.internal.psd.core.internal.conversion.TypeUtils;
import com.belvovio.metadata.internal.c.a.psd.internal.numeric.MathUtil;

public class BezierPatch
{
	public final ChangeSource[][] getGrid()
	{
		return grid;
	}
	public final void setGrid(ChangeSource[][] value)
	{
		grid = value;
	}
	private ChangeSource[] corners;
	private int width;
	private int height;
	private int step;
	private int[] columnCounts;
	private int[] rowCounts;
	private double[][] xControls;
	private double[][] yControls;
	/**
	 * The outer index counts samples derived from the width and carries x coordinates; the inner
	 * index is derived from the height.
	 */
	private ChangeSource[][] grid;

	public BezierPatch(ChangeSource[] controlPoints)
	{
		setControlPoints(controlPoints);
	}

	public final void initialize(int step, Canvas canvas)
	{
		width = canvas.getWidth();
		height = canvas.getHeight();
		this.step = step;
		initCorners();
		buildGrid();
	}

	/**
	 * The extremes start at 0, so the result always contains the origin: top and left can only
	 * fall below 0, and right and bottom can only rise above it. Only the edge rows and columns of
	 * the grid are scanned.
	 */
	public final Rectangle2 getBounds()
	{
		int left = 0;
		int right = 0;
		int top = 0;
		int bottom = 0;

		int midIndex = getGrid()[0].length - 1;
		for (int row = 0; row < getGrid().length; row++)
		{
			if (getGrid()[row][0].getY() < top)
			{
				top = getGrid()[row][0].getY();
			}
			if (getGrid()[row][midIndex].getY() > bottom)
			{
				bottom = getGrid()[row][midIndex].getY();
			}
		}

		midIndex = getGrid().length - 1;
		for (int column = 0; column < getGrid()[0].length; column++)
		{
			if (getGrid()[0][column].getX() < left)
			{
				left = getGrid()[0][column].getX();
			}
			if (getGrid()[midIndex][column].getX() > right)
			{
				right = getGrid()[midIndex][column].getX();
			}
		}

		return new Rectangle2(left, top, right, bottom);
	}

	/**
	 * Requires at least 16 points; point n lands at xControls[n % 4][n / 4], so consecutive points
	 * fill the first index.
	 */
	private void setControlPoints(ChangeSource[] points)
	{
		xControls = new double[4][];
		yControls = new double[4][];

		int i = 0;
		int j = 0;
		for (int n = 0; n < 16; n++)
		{
			// All four rows are allocated during the first four points, while j is still 0.
			if (j == 0)
			{
				xControls[n] = new double[4];
				yControls[n] = new double[4];
			}
			xControls[i][j] = points[n].getX();
			yControls[i][j] = points[n].getY();
			if (++i == 4)
			{
				i = 0;
				j++;
			}
		}
	}

	/**
	 * blend is 1 - stepNum/steps, so stepNum 150 of 300 steps gives 0.5. column picks one of four
	 * fixed parameters running from 1.0 down to 0.0, so control set k spans param[k] to param[k +
	 * 1].
	 */
	public static int bezierCoordinate(double[][] controls, int column, int stepNum, int steps, boolean xDirection)
	{
		double[] param = {1.0, 0.666, 0.333, 0.0};
		float blend = 1.0f - (1.0f / steps) * stepNum;

		double coord;
		if (xDirection)
		{
			coord = bezierSurfacePoint(blend, param[column], controls);
		}
		else
		{
			coord = bezierSurfacePoint(param[column], blend, controls);
		}

		return TypeUtils.toInt32(coord);
	}

	/**
	 * The weight is u^(n-i)(1-u)^i, the mirror of the usual form, so u = 1 selects control index 0
	 * alone: with n = 3, i = 0 gives 1 and every other i gives 0. This is why param starts at 1.0.
	 */
	private static double bernsteinTerm(int i, int n, double u)
	{
		double k = binomial(n, i);
		double term = k * MathUtil.pow(u, (n - i));
		term *= MathUtil.pow((1.0 - u), i);
		return term;
	}

	/**
	 * a weights the second control index and b weights the first.
	 */
	private static double bezierSurfacePoint(double a, double b, double[][] controls)
	{
		double temp;
		double surfacePoint = 0.0;

		// the sum
		for (int i = 0; i < 4; i++)
		{
			temp = 0;
			for (int j = 0; j < 4; j++)
			{
				temp += controls[j][i] * bernsteinTerm(j, 3, b);
			}
			surfacePoint += temp * bernsteinTerm(i, 3, a);
		}
		return surfacePoint;
	}

	private static double binomial(int n, int m)
	{
		if (m > n)
		{
			return 0;
		}
		// The integer factorials divide exactly for binomial coefficients: n 3 and m 1 give 6 / (1
		// * 2) = 3.
		double result = factorial(n) / (factorial(m) * factorial(n - m));
		return result;
	}

	private static int factorial(int n)
	{
		if (n == 1)
		{
			return 1;
		}
		else if (n == 0)
		{
			return 1;
		}
		else
		{
			return n * factorial(n - 1);
		}
	}

	private void initCorners()
	{
		// Integer division: width 100 gives 33, so the corners fall at 0, 33, 66 and 100.
		double intervalx = width / 3;
		double intervaly = height / 3;
		corners = new ChangeSource[4];
		corners[0] = new ChangeSource(0, 0);
		corners[1] = new ChangeSource((int)intervalx, (int)intervaly);
		corners[2] = new ChangeSource(2 * (int)intervalx, 2 * (int)intervaly);
		corners[3] = new ChangeSource(width, height);
	}

	/**
	 * Rounds up to a multiple of step: 100 with step 30 has an error of 10 and becomes 120, while
	 * an exact multiple is unchanged. A step of 0 throws ArithmeticException.
	 */
	private int roundUpToStep(int initial)
	{
		int initStep = step;
		int error = initial - (initial / initStep) * initStep;
		int extra = error;
		if (error > 0)
		{
			extra = initStep - error;
		}
		return initial + extra;
	}

	private void buildGrid()
	{
		columnCounts = segmentCounts(width);
		rowCounts = segmentCounts(height);

		int topDivision = columnCounts[0] + columnCounts[1] + columnCounts[2];
		int rightDivision = rowCounts[0] + rowCounts[1] + rowCounts[2];

		setGrid(new ChangeSource[topDivision][]);
		for (int i = 0; i < getGrid().length; i++)
		{
			getGrid()[i] = new ChangeSource[rightDivision];
		}

		int gridItem;
		//sample horizontal lines first:
		for (int column = 0; column < getGrid()[0].length; column++)
		{
			gridItem = 0;
			for (int controlSet = 0; controlSet < 3; controlSet++)
			{
				int[] samples = sampleLine(column, controlSet, true);
				int index2 = 0;
				for (int item = gridItem; item < gridItem + samples.length; item++)
				{
					// y is set to -1 as a placeholder until the second pass.
					getGrid()[item][column] = new ChangeSource(samples[index2], -1);
					index2++;
				}
				gridItem += samples.length;
			}
		}

		//now sample vertical lines:
		for (int row = 0; row < getGrid().length; row++)
		{
			gridItem = 0;
			for (int controlSet = 0; controlSet < 3; controlSet++)
			{
				int[] samples = sampleLine(row, controlSet, false);
				int index2 = 0;
				for (int item = gridItem; item < gridItem + samples.length; item++)
				{
					getGrid()[row][item].setY(samples[index2]);
					index2++;
				}
				gridItem += samples.length;
			}

			//extrapolate a last value that was not sampled:
			int midIndex = getGrid()[row].length;
			// Needs at least three entries, which segmentCounts guarantees. A y still at the
			// placeholder is extended linearly, so 40 and 50 give 60.
			if (getGrid()[row][midIndex - 1].getY() == -1)
			{
				getGrid()[row][midIndex - 1].setY(getGrid()[row][midIndex - 2].getY() + (getGrid()[row][midIndex - 2].getY() - getGrid()[row][midIndex - 3].getY()));
			}
		}
	}

	private int[] segmentCounts(int size)
	{
		// ensure even division into steps by rounding the 
		// size up to the next integer value of steps:

		size = roundUpToStep(size);

		int[] counts = new int[3];
		// Gives at least three samples so each control set gets one. For example, 120 with step 30
		// gives 5 samples split 1, 1, 3, with the remainder going to the last set.
		int total = Math.max((size / step) + 1, 3);
		int count = total / 3;
		counts[0] = count;
		counts[1] = count;
		counts[2] = total - (count + count);
		return counts;
	}

	private int[] sampleLine(int column, int controlSet, boolean xDirection)
	{
		int totalSamples;
		int start;
		int end;

		if (xDirection)
		{
			totalSamples = columnCounts[controlSet];
			// Along x, the step offset is measured against the height, and along y against the
			// width.
			start = bezierCoordinate(xControls, controlSet, column * step, height, true);
			end = bezierCoordinate(xControls, controlSet + 1, column * step, height, true);
		}
		else
		{
			totalSamples = rowCounts[controlSet];
			start = bezierCoordinate(yControls, controlSet, column * step, width, false);
			end = bezierCoordinate(yControls, controlSet + 1, column * step, width, false);
		}

		int[] samples = new int[totalSamples];

		// The samples stop one delta short of end, which becomes the first sample of the next
		// control set.
		int delta = TypeUtils.toInt32(MathUtil.round((end - start) / (double)(totalSamples), 0));
		samples[0] = start;
		for (int i = 1; i < totalSamples; i++)
		{
			samples[i] = samples[i - 1] + delta;
		}

		// spread the rounding error over the last samples
		int error = (end - start) - (delta * totalSamples);
		if (error != 0)
		{
			int direction = error;
			// Working from the last sample backwards, the remaining error is added and then
			// shrinks by one per sample. For start 0, end 12 and five samples, delta 2 gives
			// 0,2,4,6,8 with error 2, which becomes 0,2,4,7,10.
			for (int item = totalSamples - 1; item >= 0; item--)
			{
				if (error != 0)
				{
					samples[item] += error;
				}
				if (direction > 0 && error != 0)
				{
					error--;
				}
				else if (direction < 0 && error != 0)
				{
					error++;
				}
			}
		}

		return samples;
	}
}
