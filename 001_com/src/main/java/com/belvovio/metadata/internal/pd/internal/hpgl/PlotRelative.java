/*
 * Handles the PR command. Its parsing into a flat array and its output match PA, but apply turns
 * relative mode on before handing the values to plotPoints.
 */
package com.belvovio.metadata.internal.pd.internal.hpgl;

import com.belvovio.metadata.internal.core.formats.pd.internal.commands.AbstractOperation;
import com.belvovio.metadata.internal.pcl.composer.ComposerContext;

import java.util.StringTokenizer;

/**
 * PR - Plot Relative
 * Function: Moves the pen position relative to the current pen position.
 * Format: <PR> [Parameter]; Parameter: X[, Y]
 */

public class PlotRelative extends AbstractOperation
{
    public static final String CODE = "PR";

    /**
     * Null until parse sees parameters or setPoints stores an array; the setter keeps the caller's
     * array itself.
     */
    private float[] points;

    public PlotRelative()
    {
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
            // A minus sign stays part of its token because only commas, spaces and '+' split
            // values, so "PR-5 10" yields {-5, 10}.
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
        // Relative mode is set even for a bare "PR", which then plots nothing.
        context.getPlotterState().setRelativeMode(true);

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

            // Drops the comma after the last value.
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
     * @param points the array of points to set
     */
    public void setPoints(float[] points)
    {
        this.points = points;
    }
}
