/*
 * Handles the PW command. parse reads a width and an optional pen number. apply forwards both to
 * the plotter state together with a flag that tells whether a width was given, and toString
 * rebuilds the command.
 */
package com.belvovio.metadata.internal.pd.internal.hpgl;

import com.belvovio.metadata.internal.core.formats.pd.internal.commands.AbstractOperation;
import com.belvovio.metadata.internal.pcl.composer.ComposerContext;

import java.util.StringTokenizer;

/**
 * PW - Pen Width
 * Function: Sets the width of a pen
 * Format: <PW> [Parameter]; Parameter: pen width [, pen number]
 */

public class PenWidth extends AbstractOperation
{
    public static final String CODE = "PW";

    private float width;
    private int penIndex;

    public PenWidth()
    {
        // -32769 marks a width that was neither parsed nor set; penIndex -1 marks a missing pen
        // number.
        width = (float) -32769;
        penIndex = -1;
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
            // Example: "PW0.35,2" gives width 0.35 and pen 2, while "PW0.35" keeps pen -1. A
            // fractional pen number throws NumberFormatException.
            width = Float.parseFloat(st.nextToken());

            if (st.hasMoreTokens())
                penIndex = Integer.parseInt(st.nextToken());

            parsed = true;
        }
        return 0;
    }

    @Override
    public void apply(ComposerContext context)
    {
        // The third argument is false when a width is present and true only while width still
        // holds the sentinel, as for a bare "PW". penIndex is passed either way, including -1.
        if (width > -32769)
            context.getPlotterState().setPenWidth(width, penIndex, false);
        else
            context.getPlotterState().setPenWidth(width, penIndex, true);
    }

    @Override
    public String toString()
    {
        StringBuilder hpgl = new StringBuilder("PW");
        if (parsed)
        {
            hpgl.append(floatToStringWOComma(width, null));
            // The pen number is written only if one was parsed or set.
            if (penIndex > -1)
            {
                hpgl.append(',');
                hpgl.append(penIndex);
            }
        }

        hpgl.append(';');
        return hpgl.toString();
    }

    /**
     * @return the width
     */
    public float getWidth()
    {
        return width;
    }

    /**
     * @param width the width to set
     */
    public void setWidth(float width)
    {
        this.width = width;
    }

    /**
     * @return the penIndex
     */
    public int getPenIndex()
    {
        return penIndex;
    }

    /**
     * @param penIndex the penIndex to set
     */
    public void setPenIndex(int penIndex)
    {
        this.penIndex = penIndex;
    }
}
