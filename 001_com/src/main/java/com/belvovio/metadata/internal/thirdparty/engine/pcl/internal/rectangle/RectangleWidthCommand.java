/*
 * Holds an integer from a *cA command and, when it lies in 0..32767, sets the cursor X to that
 * value scaled by the device unit scale. toString writes it back after COMMAND_PREFIX.
 */
package com.belvovio.metadata.internal.thirdparty.engine.pcl.internal.rectangle;

import com.belvovio.metadata.internal.thirdparty.engine.pcl.internal.commands.AbstractAttribute;
import com.belvovio.metadata.internal.conversion2.TypeConverter;
import com.belvovio.metadata.internal.thirdparty.engine.pcl.internal.rendering.RenderContext;
import com.belvovio.metadata.internal.arrays.IntFormatter;
import com.belvovio.metadata.internal.arrays.StringHelper;
import com.belvovio.metadata.internal.c.a.cd.internal.fontcache.ArgumentValidator;

/**
 * This is *cA command implementation.
 *
 * @see RenderContext
 */
public class RectangleWidthCommand extends AbstractAttribute
{
    /**
     * Bounds checked by apply; a value outside them leaves the cursor unchanged.
     */
    public static final float MIN_VALUE = 0;
    public static final float MAX_VALUE = 32767;

    public static final String PREFIX = "*cA";
    public static final String FORMAT = "*c#A";

    private int value;

    //#region Properties
    @Override
    public String getKeyword()
    {
        return PREFIX;
    }

    public int getValue()
    {
        return this.value;
    }

    public void setValue(int value)
    {
        this.value = value;
    }
    //#endregion

    //#region Overriden Members
    @Override
    public int parse(String value)
    {
        // Skips the two leading characters and passes value.length() - 3 as the third argument;
        // for "*c45A", of length 5, that is start 2 with 2.
        this.value = IntFormatter.parseInt(StringHelper.substring(value, 2, value.length() - 1 - 2));
        return 0;
    }

    @Override
    public void apply(RenderContext context)
    {
        // The int is compared with float bounds and then scaled with the unit scale converted to
        // an int before it becomes X.
        if (value >= MIN_VALUE && value <= MAX_VALUE)
            context.getCursor().setX(ArgumentValidator.scale(value, TypeConverter.toInt32(context.getDevice().getUnitScale())));
    }

    @Override
    public String toString()
    {
        // Value 45 gives COMMAND_PREFIX followed by "*c45A".
        return StringHelper.concat(new String[]{COMMAND_PREFIX, StringHelper.replace(FORMAT, "#", IntFormatter.toString(value))});
    }
    //#endregion
}
