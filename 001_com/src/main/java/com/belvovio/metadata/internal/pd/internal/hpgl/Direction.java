/*
 * Handles the DI command, which carries the baseline direction as a rise/run pair. parse
 * overwrites the default 1, 0 pair with two parsed values, and apply hands the pair to the
 * character settings unchanged. toString writes the pair back only when values were parsed.
 */
package com.belvovio.metadata.internal.pd.internal.hpgl;

import com.belvovio.metadata.internal.core.formats.pd.internal.commands.AbstractOperation;
import com.belvovio.metadata.internal.pcl.composer.ComposerContext;

import java.util.StringTokenizer;

/**
 * DI - Absolute Direction
 * Function: Print characters with the new baseline angle.
 * Default (Parameter): 1 0 (rise, run)
 * Format: <DI> [Parameter]; Parameter: rise, run
 */

public class Direction extends AbstractOperation
{
    public static final String CODE = "DI";

    private float dirX;
    private float dirY;

    public Direction()
    {
        dirX = 1;
        dirY = 0;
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
        // A bare "DI" keeps the default pair. With parameters both values must be present; a
        // single value makes the second nextToken throw NoSuchElementException. Example: "DI0,1"
        // gives dirX 0 and dirY 1.
        if (op.length() > 2)
        {
            StringTokenizer st = new StringTokenizer(op.substring(2), ", +");
            dirX = Float.parseFloat(st.nextToken());
            dirY = Float.parseFloat(st.nextToken());

            parsed = true;
        }
        return 0;
    }


    @Override
    public void apply(ComposerContext context)
    {
        // apply runs whether or not parse found values, so a bare DI sets the direction 1, 0 in
        // the context.
        context.getPlotterState().getCharacterSettings().setDirection(dirX, dirY);
    }

    @Override
    public String toString()
    {
        StringBuilder hpgl = new StringBuilder("DI");
        // A pair stored only through the setters is not written, giving just "DI;".
        if (parsed)
        {
            hpgl.append(floatToStringWOComma(dirX, null));
            hpgl.append(',');
            hpgl.append(floatToStringWOComma(dirY, null));
        }
        hpgl.append(';');
        return hpgl.toString();
    }

    /**
     * @return the dirX
     */
    public float getDirX()
    {
        return dirX;
    }

    /**
     * @param splitX the dirX to set
     */
    public void setDirX(float splitX)
    {
        this.dirX = splitX;
    }

    /**
     * @return the dirY
     */
    public float getDirY()
    {
        return dirY;
    }

    /**
     * @param splitY the dirY to set
     */
    public void setDirY(float splitY)
    {
        this.dirY = splitY;
    }
}
