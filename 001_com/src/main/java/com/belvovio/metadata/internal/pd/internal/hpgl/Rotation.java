/*
 * Handles the RO command: parse reads one integer rotation from the parameters and apply passes it
 * to the plotter state. toString writes the rotation back only when it was parsed.
 */
package com.belvovio.metadata.internal.pd.internal.hpgl;

import com.belvovio.metadata.internal.core.formats.pd.internal.commands.AbstractOperation;
import com.belvovio.metadata.internal.pcl.composer.ComposerContext;

/**
 * RO - Rotation
 * Function: Sets the print angle.
 * Format: <RO> [Parameter];
 */

public class Rotation extends AbstractOperation
{
    public static final String CODE = "RO";

    /**
     * Defaults to 0, so a bare "RO" sets rotation 0 in apply.
     */
    int rotation;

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
            // The whole remainder must be a plain integer: "RO90" gives 90, while "RO90.0" or a
            // trailing space throws NumberFormatException.
            rotation = Integer.parseInt(String.valueOf(op.substring(2)));

            parsed = true;
        }
        return 0;
    }

    @Override
    public void apply(ComposerContext context)
    {
        context.getPlotterState().setRotation(rotation);
    }

    @Override
    public String toString()
    {
        // A rotation stored only through setRotation is not written, since parsed stays false.
        if (parsed)
            return CODE + String.valueOf(rotation) + ";";
        else
            return CODE + ";";
    }

    @Override
    public String getCode()
    {
        return CODE;
    }

    /**
     * @return the rotation
     */
    public int getRotation()
    {
        return rotation;
    }

    /**
     * @param rotation the rotation to set
     */
    public void setRotation(int rotation)
    {
        this.rotation = rotation;
    }
}
