/*
 * Root of the reader hierarchy. Each subclass turns one CssToken into a CssValue through readValue
 * and reports its default value, kind and type name. The create helpers wrap CssExceptions
 * factories, so subclasses raise parse errors the same way. The static toFixedList pads a short
 * list to four entries.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.readers;

import com.belvovio.metadata.internal.c.a.pd.internal.collections.ElementList;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.SystemArray;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.casts.TypeCast;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.cascade.Descriptor;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.codes2.CodeType;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.colors.CssContext;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.colors.CssTypedValue;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.colors.CssValue;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.css3.CssDeclarationBlock;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.css4.CssExceptions;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.css4.CssSyntaxException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.css4.CssToken;

public abstract class ValueReaderBase {

    public abstract boolean isArrayType();

    public abstract CssValue getDefaultValue();

    public abstract CssValue readValue(CssToken relativeTo, Descriptor descriptor);

    /**
     * Returns the inherited value when there is one, otherwise this reader's default. Here the
     * context, descriptor, name, declarations and index do not affect the result.
     */
    public CssValue resolveValue(CssContext context, Descriptor descriptor, String customName, CssDeclarationBlock declarations, CssValue inherits, int index) {
        if (inherits == null) {
            return getDefaultValue();
        }

        return inherits;
    }

    public abstract CodeType getValueKind();

    public abstract String getTypeName();

    protected CssSyntaxException createFromText(String text) {
        return CssExceptions.unexpectedText(text);
    }

    protected CssSyntaxException createFromShort(short type) {
        return CssExceptions.unexpectedCode(type);
    }

    /**
     * Builds an unexpected-name error from the token's toString text.
     */
    protected CssSyntaxException createFromTypeCode(CssToken token) {
        return CssExceptions.unexpectedName(token.toString());
    }

    protected CssSyntaxException createFromName(String customName) {
        return CssExceptions.unexpectedName(customName);
    }

    protected CssSyntaxException createFromKey(String key) {
        return CssExceptions.unexpectedKey(key);
    }

    /**
     * True only for a value of value type 1 whose unit type is 23. Any other value type returns
     * false before the cast, so the cast is reached only for type 1 values.
     */
    protected boolean isEnumValue(CssValue value) {
        if (value.getValueType() != 1) {
            return false;
        }

        CssTypedValue typedValue = (CssTypedValue) value;
        return typedValue.getUnitType() == 23;
    }

    // Expands one to three values to four, repeating them the way box shorthands do.
    protected static <T> ElementList<T> toFixedList(ElementList<T> value, Class<?> type) {
        // Creates a new four-slot array of the given element type. The list's items are copied
        // into its front before the padding below.
        Object[] result = (Object[]) SystemArray.unwrap(SystemArray.newArray(TypeCast.getTypeDescriptor(type), 4));
        value.copyToTArray(result, 0);

        Object designated;
        // Example: [a, b] becomes [a, b, a, b], [a, b, c] becomes [a, b, c, b], and [a] fills
        // every slot with a. A list of four is left as copied, and an empty list leaves the array
        // as created.
        switch (value.size()) {
            case 1:
                designated = value.get_Item(0);
                result[3] = designated;
                result[2] = designated;
                result[1] = designated;
                break;
            case 2:
                result[2] = value.get_Item(0);
                result[3] = value.get_Item(1);
                break;
            case 3:
                result[3] = value.get_Item(1);
                break;
        }

        return SystemArray.wrap(result);
    }

}
