/*
 * Handles the PM command, whose single digit chooses a polygon step on the plotter state: 0 starts
 * a polygon, 1 closes a sub-polygon and 2 ends the polygon.
 */
package com.belvovio.metadata.internal.pd.internal.hpgl;

import com.belvovio.metadata.internal.core.formats.pd.internal.commands.AbstractOperation;
import com.belvovio.metadata.internal.pcl.composer.ComposerContext;

/**
 * PM - Polygon Mode
 * Format: <PM> [Parameter];
 * Range: 0, 1 or 2
 */

public class PolygonMode extends AbstractOperation
{
    public static final String CODE = "PM";

    /**
     * Defaults to 0, so a bare "PM" starts a polygon.
     */
    int mode;

    public PolygonMode()
    {
        mode = 0;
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
            // Only the character at index 2 is read: "PM1" gives 1, and so does "PM12". A
            // non-digit there throws NumberFormatException.
            mode = Integer.parseInt(String.valueOf(op.charAt(2)));

            parsed = true;
        }
        return 0;
    }

    @Override
    public void apply(ComposerContext context)
    {
        // Any other mode, for instance one stored through setMode, leaves the plotter state
        // unchanged.
        if (mode == 0)
            context.getPlotterState().startPolygon();
        else if (mode == 1)
            context.getPlotterState().closeSubPolygon();
        else if (mode == 2)
            context.getPlotterState().endPolygon();

    }

    @Override
    public String toString()
    {
        if (parsed)
            return CODE + String.valueOf(mode) + ";";
        else
            return CODE + ";";
    }

    @Override
    public String getCode()
    {
        return CODE;
    }

    /**
     * @return the mode
     */
    public int getMode()
    {
        return mode;
    }

    /**
     * @param mode the mode to set
     */
    public void setMode(int mode)
    {
        this.mode = mode;
    }
}
