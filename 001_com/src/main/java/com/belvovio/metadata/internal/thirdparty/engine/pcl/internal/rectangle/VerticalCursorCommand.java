/*
 * Holds a vertical cursor value from a *cV command and, when it lies in 0..32767, sets the cursor
 * Y to the validated value. Unlike the horizontal command, it leaves the cursor origins alone.
 * toString writes the value back after COMMAND_PREFIX.
 */
package com.belvovio.metadata.internal.thirdparty.engine.pcl.internal.rectangle;

import com.belvovio.metadata.internal.thirdparty.engine.pcl.internal.commands.AbstractAttribute;
import com.belvovio.metadata.internal.thirdparty.engine.pcl.internal.rendering.RenderContext;
import com.belvovio.metadata.internal.arrays.FloatFormatter;
import com.belvovio.metadata.internal.arrays.StringHelper;
import com.belvovio.metadata.internal.c.a.cd.internal.fontcache.ArgumentValidator;

/**
 * This is *cV command implementation.
 *
 * @see RenderContext
 */
public class VerticalCursorCommand extends AbstractAttribute
{
    /**
     * Bounds checked by apply; a value outside them does not move the cursor.
     */
    public static final float MIN_VALUE = 0;
    public static final float MAX_VALUE = 32767;

    public static final String PREFIX = "*cV";
    public static final String FORMAT = "*c#V";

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
        // with the inherited DEFAULT_VALUE given to parseFloat; for "*c250V" that is start 2 with
        // 3.
        this.value = FloatFormatter.parseFloat(StringHelper.substring(value, 2, value.length() - 1 - 2), DEFAULT_VALUE);
        return 0;
    }

    @Override
    public void apply(RenderContext context)
    {
        // The value goes through ArgumentValidator.validate, not scale, before it becomes Y.
        if (value >= MIN_VALUE && value <= MAX_VALUE)
            context.getCursor().setY(ArgumentValidator.validate(value));
    }

    @Override
    public String toString()
    {
        // The float is formatted with the inherited PRECISION before it replaces '#'.
        String number = formatFloat(value, PRECISION);
        return StringHelper.concat(new String[]{COMMAND_PREFIX, StringHelper.replace(FORMAT, "#", number)});
    }
    //#endregion
}
