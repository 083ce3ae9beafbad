/*
 * Reads a paper width from a PJL SET PAPERWIDTH line and, when applied, shifts the page model
 * horizontally. parse stores the integer after '=', and apply moves the left edge to a tenth of
 * that value and moves the right edge by the same amount. It then replaces the context's page
 * model with a unit-scale conversion of the shifted one. toString rebuilds the command text.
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
 * This is PJL SET PAPERWIDTH command processor.
 */
public class SetPaperWidthCommand extends AbstractAttribute
{
    public static final String KEYWORD = "SET PAPERWIDTH";
    public static final String FORMAT  = "@PJL SET PAPERWIDTH=#";

    /**
     * Stored as written in the command; apply divides it by 10 and skips it when it is 0 or below,
     * including the default 0.
     */
    private int paperWidth;

    //#region Properties
    @Override
    public String getKeyword()
    {
        return KEYWORD;
    }

    public int getPaperWidth()
    {
        return this.paperWidth;
    }

    public void setPaperWidth(int value)
    {
        this.paperWidth = value;
    }
    //#endregion

    //#region Overridden Members
    @SuppressWarnings("unused")
    @Override
    public int parse(String value)
    {
        // "@PJL SET PAPERWIDTH=85" stores 85.
        paperWidth = IntFormatter.parseInt(StringHelper.trim(StringHelper.substringFrom(value, StringHelper.indexOf(value, '=') + 1)));
        return 0;
    }

    @Override
    public void apply(RenderContext context)
    {
        if(paperWidth > 0)
        {
            IPclPageModel pageModel = context.getPageModel();

            // The offset that moves left to paperWidth / 10; with width 85 and left 0.5, delta is
            // 8, so left becomes 8.5 and right grows by 8.
            float delta = ((paperWidth / 10F) - pageModel.getLeft());

            pageModel.setLeft(pageModel.getLeft() + delta);
            pageModel.setRight(pageModel.getRight() + delta);
            // The shifted model is passed through convert with the device unit scale as an int,
            // and the result, cast to Pcl5PageModel, becomes the context's page model.
            context.setPageModel((Pcl5PageModel) pageModel.convert(TypeConverter.toInt32(context.getDevice().getUnitScale())));
        }
    }

    @Override
    public String toString()
    {
        return StringHelper.replace(FORMAT, "#", IntFormatter.toString(paperWidth));
    }
    //#endregion
}
