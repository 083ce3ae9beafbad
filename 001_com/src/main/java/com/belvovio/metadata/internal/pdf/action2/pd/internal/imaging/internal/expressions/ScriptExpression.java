/*
 * Base for the script expression classes, supplying the rules that turn Java values into script
 * literals. format picks a rule from the value's runtime type, testing types in a fixed order.
 * formatList applies format to each element and joins the results with commas. An array inside a
 * value recurses through both methods.
 */
package com.belvovio.metadata.internal.pdf.action2.pd.internal.imaging.internal.expressions;

import com.belvovio.metadata.internal.pdf.action2.pd.internal.imaging.internal.Exceptions.ArgumentNullException;
import com.belvovio.metadata.internal.pdf.action2.pd.internal.imaging.internal.array.SystemArray;
import com.belvovio.metadata.internal.pdf.action2.pd.internal.imaging.internal.array.ObjectUtils;
import com.belvovio.metadata.internal.pdf.action2.pd.internal.imaging.internal.array.StringHelper;
import com.belvovio.metadata.internal.pdf.action2.pd.internal.imaging.internal.array.DoubleFormatter;
import com.belvovio.metadata.internal.pdf.action2.pd.internal.imaging.internal.array.MathUtils;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.TypeDescriptor;
import com.belvovio.metadata.internal.pdf.action2.pd.internal.imaging.internal.globalization.CultureInfo;
import com.belvovio.metadata.internal.pdf.action2.pd.internal.imaging.internal.text.TextBuilder;
import com.belvovio.metadata.internal.pdf.action2.pd.internal.lifecycle.Disposable;
import com.belvovio.metadata.internal.pdf.action2.pd.internal.imaging.internal.conversion.ValueConverter;
import com.belvovio.metadata.internal.pdf.action2.pd.internal.imaging.internal.scripting.ScriptObject;

import java.util.Iterator;

/**
 * Represents expression.
 */
public abstract class ScriptExpression {
    /**
     * Number of decimal places that floats are rounded to before formatting.
     */
    public static final int FLOAT_DIGITS = 5;

    protected final String format(Object value) {
        if (value == null)
            throw new ArgumentNullException("value");

        // Strings are checked first, so they are always quoted and never reach the plain toString
        // at the end.
        if (ValueConverter.isInstanceOf(value, String.class))
            return quote((String) value);

        // Only Float is rounded here; Double and integer values fall through to the final
        // toString.
        if (ValueConverter.isInstanceOf(value, Float.class))
            return formatFloat(ValueConverter.requireNotNull(value, float.class).floatValue());

        // Yields true or false.
        if (ValueConverter.isInstanceOf(value, Boolean.class))
            return StringHelper.toLowerCurrent(value.toString());

        // Script objects are written by reference rather than by value; see formatValue.
        if (ValueConverter.isInstanceOf(value, ScriptObject.class))
            return formatValue((ScriptObject) value);

        TypeDescriptor descriptor = ObjectUtils.getTypeDescriptor(value);
        // Enum constants become lower-case quoted strings, so a constant LEFT is written as
        // 'left'.
        if (descriptor.isEnum())
            return quote(StringHelper.toLowerCurrent(value.toString()));

        // An array holding 1 and "a" becomes [1,'a'].
        if (descriptor.isArray())
            return StringHelper.concatAll(new String[]{"[", formatList(ValueConverter.toTypedObject(value, SystemArray.class)), "]"});

        return value.toString();
    }

    protected final String formatList(SystemArray values) {
        if (values == null)
            throw new ArgumentNullException("values");

        TextBuilder builder = new TextBuilder();
        Iterator iterator = values.iterator();
        try {
            while (iterator.hasNext()) {
                Object value = iterator.next();
                // A comma goes before each element after the first, decided by whether anything
                // has been written yet; the values 1, "a" and true give 1,'a',true.
                String separator = builder.length() == 0 ? StringHelper.empty : ",";
                builder.appendFormat("{0}{1}", new Object[]{separator, format(value)});
            }
        } finally {
            if (ValueConverter.isOfType(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }

        return builder.toString();
    }

    private static String formatFloat(float f) {
        // Rounds to FLOAT_DIGITS places in double precision, then formats with the invariant
        // culture, so the result does not depend on the current locale.
        return DoubleFormatter.format(MathUtils.round((double) f, ScriptExpression.FLOAT_DIGITS), CultureInfo.getInvariantCulture());
    }

    private static String quote(String s) {
        // Picks the quote mark that the text does not contain: abc becomes 'abc', while it's
        // becomes "it's".
        int quoteChar = StringHelper.contains(s, "'") ? '"' : '\'';
        return StringHelper.format("{0}{1}{0}", new Object[]{Character.valueOf((char) quoteChar), s});
    }

    private static String formatValue(ScriptObject scriptObject) {
        // Uses the variable name when one is set; otherwise it inlines the expression that creates
        // the object.
        return StringHelper.isNullOrEmpty(scriptObject.getVariableName())
                ? scriptObject.getCreationExpression().toString()
                : scriptObject.getVariableName();
    }
}
