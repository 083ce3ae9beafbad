/*
 * Holds a horizontal cursor value from a *cH command. When applied, it moves the cursor's X if the
 * value lies in 0..32767. It then refreshes both cursor origins from the device's resolution
 * scales, and does so even when the value is out of range. toString writes the value back after
 * COMMAND_PREFIX.
 */
package com.belvovio.metadata.internal.thirdparty.engine.pcl.internal.rectangle;

import com.belvovio.metadata.internal.thirdparty.engine.pcl.internal.commands.AbstractAttribute;
import com.belvovio.metadata.internal.thirdparty.engine.pcl.internal.rendering.RenderContext;
import com.belvovio.metadata.internal.arrays.FloatFormatter;
import com.belvovio.metadata.internal.arrays.StringHelper;
import com.belvovio.metadata.internal.c.a.cd.internal.fontcache.ArgumentValidator;

/**
 * This is *cH command implementation.
 */
public class HorizontalCursorCommand extends AbstractAttribute
{
    /**
     * Bounds checked by apply; a value outside them does not move the cursor.
     */
    public static final float MIN_VALUE = 0;
    public static final float MAX_VALUE = 32767;

    public static final String PREFIX = "*cH";
    public static final String FORMAT = "*c#H";

    private float value;

    //#region Properties
    @Override
    public String getKeyword()
    {
        return PREFIX;
    }

    public float getValue()
    {
        return value;
    }

    public void setValue(float value)
    {
        this.value = value;
    }
    //#endregion

    //#region Overridden Members
    @Override
    public int parse(String value)
    {
        // Skips the two leading characters and passes value.length() - 3 as the third argument,
        // with the inherited DEFAULT_VALUE given as parseFloat's second argument; for "*c300H"
        // that is start 2 with 3.
        this.value = FloatFormatter.parseFloat(StringHelper.substring(value, 2, value.length() - 1 - 2), DEFAULT_VALUE);
        return 0;
    }

    @Override
    public void apply(RenderContext context)
    {
        // The value goes through ArgumentValidator.validate before it becomes the cursor X.
        if (value >= MIN_VALUE && value <= MAX_VALUE)
            context.getCursor().setX(ArgumentValidator.validate(value));

        // Update the cursor origin points from the current resolution.
        context.getCursor().setOriginX(context.getDevice().getResolutionInfo().getXScale());
        // The origin update sits outside the range check, so every apply resets both origins to
        // the current X and Y scales.
        context.getCursor().setOriginY(context.getDevice().getResolutionInfo().getYScale());
    }

    @Override
    public String toString()
    {
        // Formats the float with the inherited PRECISION before it replaces '#', so the written
        // number follows that precision.
        String number = formatFloat(value, PRECISION);
        return StringHelper.concat(new String[]{COMMAND_PREFIX, StringHelper.replace(FORMAT, "#", number)});
    }
    //#endregion
}
