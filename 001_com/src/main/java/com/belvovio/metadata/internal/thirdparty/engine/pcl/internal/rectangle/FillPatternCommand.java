/*
 * Holds a fill pattern number from a *cP command and sets it as the context's fill pattern when it
 * lies in 0..5. toString writes it back after COMMAND_PREFIX.
 */
package com.belvovio.metadata.internal.thirdparty.engine.pcl.internal.rectangle;

import com.belvovio.metadata.internal.thirdparty.engine.pcl.internal.commands.AbstractAttribute;
import com.belvovio.metadata.internal.thirdparty.engine.pcl.internal.rendering.RenderContext;
import com.belvovio.metadata.internal.arrays.IntFormatter;
import com.belvovio.metadata.internal.arrays.StringHelper;

/**
 * This is *cP command processor.
 */
public class FillPatternCommand extends AbstractAttribute
{
    /**
     * MIN_VALUE and MAX_VALUE bound the patterns apply accepts; anything outside 0..5 is dropped
     * silently.
     */
    public static final int MIN_VALUE = 0;
    public static final int MAX_VALUE = 5;

    public static final String PREFIX = "*cP";
    public static final String FORMAT = "*c#P";

    private int pattern;

    //#region Properties
    @Override
    public String getKeyword()
    {
        return PREFIX;
    }

    public int getPattern()
    {
        return pattern;
    }

    public void setPattern(int value)
    {
        this.pattern = value;
    }
    //#endregion

    //#region Overridden Members
    @Override
    public int parse(String value)
    {
        // Skips the two leading characters and passes value.length() - 3 as the third argument;
        // for "*c5P", of length 4, that is start 2 with 1, the position and span of the "5".
        pattern = IntFormatter.parseInt(StringHelper.substring(value, 2, value.length() - 1 - 2));
        return 0;
    }

    @Override
    public void apply(RenderContext context)
    {
        // An out-of-range pattern leaves the current fill pattern in place.
        if (pattern >= MIN_VALUE && pattern <= MAX_VALUE)
            context.setFillPattern(pattern);
    }

    @Override
    public String toString()
    {
        // Pattern 2 gives COMMAND_PREFIX followed by "*c2P".
        return StringHelper.concat(new String[]{COMMAND_PREFIX, StringHelper.replace(FORMAT, "#", IntFormatter.toString(pattern))});
    }
    //#endregion
}
