/*
 * Reads a resolution from a PJL SET RESOLUTION line and hands it to the render device as a float
 * when applied. toString writes the stored integer back into FORMAT.
 */
package com.belvovio.metadata.internal.thirdparty.engine.pcl.internal.pjl;

import com.belvovio.metadata.internal.thirdparty.engine.pcl.internal.commands.AbstractAttribute;
import com.belvovio.metadata.internal.thirdparty.engine.pcl.internal.rendering.RenderContext;
import com.belvovio.metadata.internal.arrays.IntFormatter;
import com.belvovio.metadata.internal.arrays.StringHelper;

/**
 * This is PJL SET RESOLUTION command processor.
 */
public class SetResolutionCommand extends AbstractAttribute
{
    public static final String KEYWORD = "SET RESOLUTION";
    public static final String FORMAT  = "@PJL SET RESOLUTION=#";

    /**
     * Zero until parse or setResolution assigns it.
     */
    private int resolution;

    //#region Properties
    @Override
    public String getKeyword()
    {
        return KEYWORD;
    }

    public int getResolution()
    {
        return this.resolution;
    }

    public void setResolution(int value)
    {
        this.resolution = value;
    }
    //#endregion

    //#region Overridden Members
    @SuppressWarnings("unused")
    @Override
    public int parse(String value)
    {
        // "@PJL SET RESOLUTION=600" stores 600.
        resolution = IntFormatter.parseInt(StringHelper.trim(StringHelper.substringFrom(value, StringHelper.indexOf(value, '=') + 1)));
        return 0;
    }

    @Override
    public void apply(RenderContext context)
    {
        // No range check is made here, so whatever integer was parsed, 0 included, is passed to
        // the device.
        context.getDevice().setResolution((float) resolution);
    }

    @Override
    public String toString()
    {
        return StringHelper.replace(FORMAT, "#", IntFormatter.toString(resolution));
    }
    //#endregion
}
