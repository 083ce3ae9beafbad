/*
 * Holds the ES command's extra spacing: parse reads an X increment and an optional Y increment,
 * and toString rebuilds the command text from them. NOT_SET marks an increment that was not given,
 * so toString writes only X when Y is missing.
 */
package com.belvovio.metadata.internal.pd.internal.hpgl;

import com.belvovio.metadata.internal.core.formats.pd.internal.commands.AbstractOperation;
import com.belvovio.metadata.internal.pcl.composer.ComposerContext;

import java.util.StringTokenizer;

/**
 * ES - Extra Space
 * Format: <ES> [Parameter]; Parameter: increment in X [, increment in Y]
 */

public class ExtraSpace extends AbstractOperation
{
    public static final String CODE = "ES";
    public static final int NOT_SET = -32868;
    public static final int UNSET = -32867;

    private float spaceX;
    private float spaceY;

    public ExtraSpace()
    {
        // Both increments start at NOT_SET. parse always overwrites spaceX when parameters are
        // present, but overwrites spaceY only when a second value follows.
        spaceX = NOT_SET;
        spaceY = NOT_SET;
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
            // Example: "ES1.5,2" sets spaceX 1.5 and spaceY 2, while "ES1.5" leaves spaceY at
            // NOT_SET. Commas, spaces and '+' all separate tokens, and a token that is not a
            // number throws NumberFormatException.
            StringTokenizer st = new StringTokenizer(op.substring(2), ", +");
            spaceX = Float.parseFloat(st.nextToken());
            if (st.hasMoreTokens())
                spaceY = Float.parseFloat(st.nextToken());
            parsed = true;
        }
        return 0;
    }

    @Override
    public void apply(ComposerContext context)
    {
    }

    @Override
    public String toString()
    {
        StringBuilder hpgl = new StringBuilder("ES");
        if (parsed)
        {
            hpgl.append(floatToStringWOComma(spaceX, null));
            // The float field compares equal to the int constant because NOT_SET is stored exactly
            // as a float; a spaceY set to NOT_SET through the setter is omitted as well.
            if (spaceY != NOT_SET)
            {
                hpgl.append(',');
                hpgl.append(floatToStringWOComma(spaceY, null));
            }
        }
        hpgl.append(';');
        return hpgl.toString();
    }

    /**
     * @return the spaceX
     */
    public float getSpaceX()
    {
        return spaceX;
    }

    /**
     * @param spaceX the spaceX to set
     */
    public void setSpaceX(float spaceX)
    {
        this.spaceX = spaceX;
    }

    /**
     * @return the spaceY
     */
    public float getSpaceY()
    {
        return spaceY;
    }

    /**
     * @param spaceY the spaceY to set
     */
    public void setSpaceY(float spaceY)
    {
        this.spaceY = spaceY;
    }
}
