package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.css2;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.codes2.CodeType;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.colors.CssValue;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.colors.CssValues.Colors;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.readers.CssInheritedProperty;

/**
 * Reader for text-indent. It is inherited, and the initial value is zero.
 */
public class TextIndent extends CssInheritedProperty {
    /**
     * Get CSS name.
     *
     * @return CSS name.
     */
    @Override
    public String getTypeName() {
        return "text-indent";
    }

    /**
     * Value kind.
     *
     * @return Value kind.
     */
    @Override
    public CodeType getValueKind() {
        return CodeType.TEXT_INDENT;
    }

    /**
     * Is inherited.
     *
     * @return Is inherited.
     */
    @Override
    public boolean isInherited() {
        return true;
    }

    /**
     * Get default value.
     *
     * @return Default value.
     */
    @Override
    public CssValue getDefaultValue() {
        // This is the same shared zero value that other properties use as their default.
        return Colors.scalarZero;
    }
}
