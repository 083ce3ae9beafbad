/*
 * Computes the space left for content on a page by taking the page size and subtracting each
 * margin that is not auto. Width loses the left and right margins and height loses the top and
 * bottom ones, and the result is re-expressed in pixels. The setters are private, so width and
 * height are fixed once the object is built.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.html.drawing;

public class PageContentArea
{
    public PageContentArea(Length width, Length height)
    {
        setWidth(width);
        setHeight(height);
    }

    public static PageContentArea fromPage(Page page)
    {
        Length width = page.getSize().getWidth();
        Length height = page.getSize().getHeight();

        // An auto margin takes no length away, so a page whose margins are all auto keeps its full
        // size.
        if (!page.getMargin().getLeft().isAuto())
            width = Length.op_Subtraction(width, page.getMargin().getLeft().getLength());

        if (!page.getMargin().getRight().isAuto())
            width = Length.op_Subtraction(width, page.getMargin().getRight().getLength());
        if (!page.getMargin().getTop().isAuto())
            height = Length.op_Subtraction(height, page.getMargin().getTop().getLength());

        if (!page.getMargin().getBottom().isAuto())
            height = Length.op_Subtraction(height, page.getMargin().getBottom().getLength());


        // Both sizes are read as pixel values and rebuilt as px lengths, so the result is in px
        // whatever unit the page size used.
        return new PageContentArea(Unit.fromPixels(width.getValue(UnitType.PX)),
                Unit.fromPixels(height.getValue(UnitType.PX)));
    }

    private Length width;

    public Length getWidth()
    {
        return width;
    }

    private void setWidth(Length value)
    {
        width = value;
    }

    private Length height;

    public Length getHeight()
    {
        return height;
    }

    private void setHeight(Length value)
    {
        height = value;
    }
}
