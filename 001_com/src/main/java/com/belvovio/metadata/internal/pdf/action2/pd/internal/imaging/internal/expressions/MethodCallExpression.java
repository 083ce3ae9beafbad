/*
 * Holds a method call on a named object and renders it as object.method(arguments). Each argument
 * is formatted by the base class rules, and the results are joined by commas.
 */
package com.belvovio.metadata.internal.pdf.action2.pd.internal.imaging.internal.expressions;

import com.belvovio.metadata.internal.pdf.action2.pd.internal.imaging.internal.Exceptions.ArgumentException;
import com.belvovio.metadata.internal.pdf.action2.pd.internal.imaging.internal.Exceptions.ArgumentNullException;
import com.belvovio.metadata.internal.pdf.action2.pd.internal.imaging.internal.array.SystemArray;
import com.belvovio.metadata.internal.pdf.action2.pd.internal.imaging.internal.array.StringHelper;

/**
 * Represents method call expression.
 */
public class MethodCallExpression extends ObjectExpression {
    private final String methodName;
    private final Object[] arguments;

    /**
     * Initializes new instance of method call expression.
     *
     * @param objectName Object name.
     * @param method     Method name.
     * @param arguments  Method arguments.
     */
    public MethodCallExpression(String objectName, String method, Object... arguments) {
        super(objectName);
        if (StringHelper.isNullOrEmpty(method))
            throw new ArgumentException("method");

        // An empty array is allowed and yields empty parentheses, as in ctx.save().
        if (arguments == null)
            throw new ArgumentNullException("arguments");

        this.methodName = method;
        // The array is kept as given, so later changes to it by the caller show up in toString.
        this.arguments = arguments;
    }

    @Override
    public String toString() {
        // For object ctx, method fillRect and arguments 0, 0, 10 and 20, this gives
        // ctx.fillRect(0,0,10,20); a string argument such as "hi" is written quoted, as 'hi'.
        return StringHelper.format("{0}.{1}({2})", new Object[]{getObjectName(), methodName, formatList(SystemArray.wrap((Object) arguments))});
    }
}
