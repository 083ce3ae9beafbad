package com.belvovio.metadata;

/**
 * Preview page class.
 */
public class PreviewPage
{
    private double width;
    private double height;
    private boolean isEmpty;
    /**
     * Initializes a new instance of the class
     */
    PreviewPage(double width, double height)

    {
        this(width, height, false);
    }
    /**
     * isEmpty is stored but has no public getter in this class.
     */
    PreviewPage(double width, double height, boolean isEmpty)

    {
        setWidth(width);
        setHeight(height);
        setEmpty(isEmpty);
    }
    /**
     Page width.
     <remarks>The width is showing width page for preview.</remarks>
     */
    public final double getWidth()

    {
        return width;
    }

    private void setWidth(double value)
    {
        width = value;
    }
    /**
     Page height.
     <remarks>The height is showing height page for preview.</remarks>
     */
    public final double getHeight()

    {
        return height;
    }

    private void setHeight(double value)
    {
        height = value;
    }

    private void setEmpty(boolean value)
    {
        isEmpty = value;
    }
}
