/*
 * Holds an assignment of a value to a named property of an object and renders it as
 * object.property=value, with the value formatted by the base class rules.
 */
package com.belvovio.metadata.internal.pdf.action2.pd.internal.imaging.internal.expressions;

import com.belvovio.metadata.internal.pdf.action2.pd.internal.imaging.internal.Exceptions.ArgumentException;
import com.belvovio.metadata.internal.pdf.action2.pd.internal.imaging.internal.Exceptions.ArgumentNullException;
import com.belvovio.metadata.internal.pdf.action2.pd.internal.imaging.internal.array.StringHelper;

/**
 * Represents property expression.
 */
public class PropertyExpression extends ObjectExpression {
    private final String propertyName;
    private final Object value;

    /**
     * Initializes new instance of property expression.
     *
     * @param objectName Object name.
     * @param property   Property name.
     * @param value      Property value.
     */
    public PropertyExpression(String objectName, String property, Object value) {
        super(objectName);
        if (StringHelper.isNullOrEmpty(property))
            throw new ArgumentException("property");

        // Null is refused at construction because format would refuse it anyway; checking here
        // makes the failure appear where the expression is built, not when the script is
        // generated.
        if (value == null)
            throw new ArgumentNullException("value");

        this.propertyName = property;
        this.value = value;
    }

    @Override
    public String toString() {
        // For object ctx, property fillStyle and value "red", this gives ctx.fillStyle='red'.
        return StringHelper.format("{0}.{1}={2}", new Object[]{getObjectName(), propertyName, format(value)});
    }
}
