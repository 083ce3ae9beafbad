/*
 * Holds the DT settings: the label terminator character code and the mode flag, defaulting to 3
 * and 1. parse reads them from fixed character positions and toString writes them back. copy
 * yields a separate instance with the same two values.
 */
package com.belvovio.metadata.internal.pd.internal.hpgl;

import com.belvovio.metadata.internal.core.formats.pd.internal.commands.AbstractOperation;
import com.belvovio.metadata.internal.pcl.composer.ComposerContext;

/**
 * DT - Label Terminator
 * Default (Parameter): 3 1
 * Format: <DT> n1[,n2];
 *            where n1 = terminator character;
 *                 n2 = control character mode
 */

public class LabelTerminator extends AbstractOperation
{
    public static final String CODE = "DT";
    /**
     * Kept as an int character code; toString casts it back to char.
     */
    private int labelTerminator;
    private int labelMode;

    public LabelTerminator()
    {
        labelTerminator = 3; // "end of text" control code
        labelMode = 1;
    }

    @Override
    public String getCode()
    {
        return CODE;
    }

    /**
     * @return the labelTerminator
     */
    public int getLabelTerminator()
    {
        return labelTerminator;
    }

    /**
     * @param lt the labelTerminator to set
     */
    public void setLabelTerminator(int lt)
    {
        this.labelTerminator = lt;
    }

    /**
     * @return the labelMode
     */
    public int getLabelMode()
    {
        return labelMode;
    }

    /**
     * @param labelMode the labelMode to set
     */
    public void setLabelMode(int labelMode)
    {
        this.labelMode = labelMode;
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
        // parse reads from index 0: the first character becomes the terminator and the single
        // character at index 2 becomes the mode. Example: "*,0" gives terminator '*' and mode 0.
        // Only the first digit of a longer mode is read, and a non-digit at index 2 throws
        // NumberFormatException.
        if (op.length() > 0)
        {
            labelTerminator = op.charAt(0);

            if (op.length() > 2)
                labelMode = Integer.parseInt(String.valueOf(op.charAt(2)));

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
        StringBuilder hpgl = new StringBuilder("DT");
        if (parsed)
        {
            hpgl.append((char) labelTerminator);
            hpgl.append(',');
            hpgl.append(labelMode);
        }
        hpgl.append(';');
        return hpgl.toString();
    }

    public LabelTerminator copy()
    {
        // copy carries only the two values and its parsed flag stays false, so the copy's toString
        // writes "DT;".
        LabelTerminator copy = new LabelTerminator();
        copy.setLabelTerminator(labelTerminator);
        copy.setLabelMode(labelMode);
        return copy;
    }

}
