package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.geometry3;

import com.belvovio.metadata.internal.c.a.pd.internal.system.ApiAttribute;

/**
 * Group shape that holds an arbitrary value.
 */
@ApiAttribute
public class ValueElement extends GroupShape
{
    private Object value;

    /**
     {@inheritdoc}
     */
    @Override
    public void accept(ShapeVisitor z)
    {
        // Children are visited and the end callback sent only when the visitor accepts this
        // element.
        if (this.isVisible() && z.canVisit(this))
        {
            super.accept(z);
            // Runs after the children, closing the visit opened by canVisit.
            z.endVisitFilter(this);
        }
    }

    /**
     * Gets the value.
     */
    public Object getValue()
    {
        return value;
    }

    /**
     * Sets the value.
     */
    public void setValue(Object value)
    {
        this.value = value;
    }
}
