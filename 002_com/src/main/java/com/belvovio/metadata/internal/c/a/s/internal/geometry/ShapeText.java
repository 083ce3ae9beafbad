package com.belvovio.metadata.internal.c.a.s.internal.geometry;

import com.belvovio.metadata.internal.tablestyles.exceptions.ArgumentNullException;

public class ShapeText extends ShapeBase
{
    private String text;

    public final String getText()
    {
        return text;
    }

    /**
     * Null is rejected with ArgumentNullException; an empty string is accepted.
     */
    public final void setText(String value)
    {
        if (null == value)
        {
            throw new ArgumentNullException ("value");
        }

        text = value;
    }

    /**
     * Creates new shape instance.
     *
     * @param text The shape text.
     */
    public ShapeText(String text)
    {
        setText(text);
    }

    @Override
    public ShapeBase copy()
    {
        return new ShapeText(this);
    }

    /**
     * Initializes new shape instance from another shape instance.
     *
     * @param other Another shape instance.
     */
    protected ShapeText(ShapeText other)
    {
        // other.text is never null, since text is only ever assigned through the final setText.
        super(other);
        setText(other.text);
    }

    /**
     * Creates a new object that is a copy of the current instance. 
     * 
     * @return A new object that is a copy of this instance.
     */
    @Override
    public Object copyAsObject()
    {
        return copy();
    }
}
