/*
 * Reads a paper length from a PJL SET PAPERLENGTH line and, when applied, shifts the page model
 * vertically. parse stores the integer after '=', and apply moves the top edge to a tenth of that
 * value and moves the bottom edge by the same amount. It then replaces the context's page model
 * with a unit-scale conversion of the shifted one. toString rebuilds the command text.
 */
package com.belvovio.metadata.internal.thirdparty.engine.pcl.internal.pjl;

import com.belvovio.metadata.internal.thirdparty.engine.pcl.internal.commands.AbstractAttribute;
import com.belvovio.metadata.internal.conversion2.TypeConverter;
import com.belvovio.metadata.internal.c.a.cd.internal.codec.IPclPageModel;
import com.belvovio.metadata.internal.c.a.cd.internal.codec.Pcl5PageModel;
import com.belvovio.metadata.internal.thirdparty.engine.pcl.internal.rendering.RenderContext;
import com.belvovio.metadata.internal.arrays.IntFormatter;
import com.belvovio.metadata.internal.arrays.StringHelper;

/**
 * This is PJL SET PAPERLENGTH command processor.
 */
public class SetPaperLengthCommand extends AbstractAttribute
{
    public static final String KEYWORD = "SET PAPERLENGTH";
    public static final String FORMAT  = "@PJL SET PAPERLENGTH=#";

    /**
     * Stored as written in the command; apply divides it by 10 and skips it when it is 0 or below,
     * including the default 0.
     */
    private int paperLength;

    //#region Properties
    @Override
    public String getKeyword()
    {
        return KEYWORD;
    }

    public int getPaperLength()
    {
        return this.paperLength;
    }

    public void setPaperLength(int value)
    {
        this.paperLength = value;
    }
    //#endregion

    //#region Overridden Members
    @SuppressWarnings("unused")
    @Override
    public int parse(String value)
    {
        // "@PJL SET PAPERLENGTH=110" stores 110.
        paperLength = IntFormatter.parseInt(StringHelper.trim(StringHelper.substringFrom(value, StringHelper.indexOf(value, '=') + 1)));
        return 0;
    }

    @Override
    public void apply(RenderContext context)
    {
        if(paperLength > 0)
        {
            IPclPageModel pageModel = context.getPageModel();

            // The offset that moves top to paperLength / 10; with length 110 and top 2, delta is
            // 9, so top becomes 11 and bottom rises by 9.
            float delta = ((paperLength / 10F) - pageModel.getTop());

            pageModel.setTop(pageModel.getTop() + delta);
            pageModel.setBottom(pageModel.getBottom() + delta);
            // The shifted model is passed through convert with the device unit scale as an int,
            // and the result, cast to Pcl5PageModel, becomes the context's page model.
            context.setPageModel((Pcl5PageModel) pageModel.convert(TypeConverter.toInt32(context.getDevice().getUnitScale())));
        }
    }

    @Override
    public String toString()
    {
        // Writes the stored length back into FORMAT, for example "@PJL SET PAPERWIDTH" style text
        // "@PJL SET PAPERLENGTH=110".
        return StringHelper.replace(FORMAT, "#", IntFormatter.toString(paperLength));
    }
    //#endregion
}
