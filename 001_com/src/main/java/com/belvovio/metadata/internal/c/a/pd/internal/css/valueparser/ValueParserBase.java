package com.belvovio.metadata.internal.c.a.pd.internal.css.valueparser;

import com.belvovio.metadata.internal.c.a.pd.internal.arrays.ArrayFactory;
import com.belvovio.metadata.internal.c.a.pd.internal.css.cascade.CascadeResolver;
import com.belvovio.metadata.internal.c.a.pd.internal.css.cascade.CssProperty;
import com.belvovio.metadata.internal.c.a.pd.internal.cssparser.CSSErrorFactory;
import com.belvovio.metadata.internal.c.a.pd.internal.cssparser.CSSTerm;
import com.belvovio.metadata.internal.c.a.pd.internal.cssparser.ParseError;
import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.Element;
import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.css.CSSPrimitiveValue;
import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.css.CSSValue;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Collections.Generic.IGenericList;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.ManagedArray;
import com.belvovio.metadata.internal.c.a.pd.internal.css.vendorprefix.OperatorCode;

/**
 Represents the base class for value transformers.
 */
public abstract class ValueParserBase {
    /**
     Gets the name of the handled property.
     */
    public abstract String getName();

    /**
     Gets the vendor prefix of the handled property.
     */
    public abstract OperatorCode getVendorPrefix();

    /**
     Gets a value indicating whether the property operates inheritable.
     */
    public abstract boolean isInheritable();

    /**
     Parses the specified term into its equivalent CSS value.
     @param term The term to parse.
     @return The CSS value that has been parsed from the given term.
     */
    public abstract CSSValue parseValue(CSSTerm term, CascadeResolver resolver);

    /**
     Resolves the specified property value.
     @param element The element to which the value belongs.
     @param resolver The reference to the resolver.
     @param pseudo The name of the applied pseudo-element.
     @param property The property whose value should be resolved.
     @param value The parsed value.
     @param id The id of the style declaration.
     @return The resolved value.
     */
    public CSSValue resolveValue(Element element, CascadeResolver resolver, String pseudo, CssProperty property, CSSValue value, int id) {
        // Provide initial value, if existing
        return value == null ? getInitialValue() : value;
    }

    /**
     Gets the initial value of the CSS property.
     @return The initial assigned value.
     */
    public abstract CSSValue getInitialValue();

    /**
     Checks whether the given value is a primitive value of type 23.
     @param value The provided CSS value.
     @return True if the value matches; otherwise false.
     */
    protected boolean isPrimitiveKind(CSSValue value) {
        // Only values whose type code is 1 are cast to a primitive value. The mask reads the code
        // as unsigned.
        if ((value.getCSSValueType() & 0xFFFF) != 1) {
            return false;
        }

        return ((CSSPrimitiveValue) value).getPrimitiveType() == 23;
    }

    /**
     Checks whether the given value belongs to the same type and kind.
     @param value The provided CSS value.
     @param kind The related kind.
     @return True if the value matches; otherwise false.
     */
    protected boolean isPrimitiveKindOf(CSSValue value, short kind) {
        // Like isPrimitiveKind, but the kind is a parameter and is compared after an unsigned
        // 16-bit mask.
        if ((value.getCSSValueType() & 0xFFFF) != 1) {
            return false;
        }
        return (((CSSPrimitiveValue) value).getPrimitiveType() & 0xFFFF) == kind;
    }

    /**
     Creates a CSS parse error for an unknown keyword.
     @param value The involved value.
     @return The new instance.
     */
    protected static ParseError ofKeyword(String value) {
        return CSSErrorFactory.keyword(value);
    }

    /**
     Creates a CSS parse error for an unexpected token.
     @param type The token type.
     @return The new instance.
     */
    protected static ParseError ofCode(short type) {
        return CSSErrorFactory.unexpected(type);
    }

    /**
     Creates a CSS parse error for an unexpected token.
     @param token The unexpected token.
     @return The new instance.
     */
    protected static ParseError ofToken(CSSTerm token) {
        return CSSErrorFactory.text(token.toString());
    }

    /**
     Creates a CSS parse error for an unexpected text.
     @param text The unexpected text.
     @return The new instance.
     */
    protected static ParseError ofText(String text) {
        return CSSErrorFactory.text(text);
    }

    /**
     Creates a CSS parse error for an unexpected literal.
     @param key The expected literal.
     @return The new instance.
     */
    protected static ParseError ofLiteral(String key) {
        return CSSErrorFactory.literal(key);
    }

    /**
     Expands the values to build a box (top, right, bottom, left).
     @param values The provides values.
     @return Array containing the four values.
     */
    protected static <T> IGenericList<T> expandBox(Class<T> cls, IGenericList<T> values) {
        // The input is copied into four slots first. More than four values would overflow the
        // array.
        T[] results = ArrayFactory.newArray(cls, 4);
        values.copyToTArray(results, 0);

        switch (values.size()) {
            // One value fills all four sides.
            case 1:
                T v = values.get_Item(0);
                results[1] = v;
                results[2] = v;
                results[3] = v;
                break;
            // For (a, b), bottom repeats top and left repeats right, giving a b a b.
            case 2:
                results[2] = values.get_Item(0);
                results[3] = values.get_Item(1);
                break;
            // For (a, b, c), only left is missing and it takes the right value. Four values stay
            // as given, and an empty list leaves all four slots null.
            case 3:
                results[3] = values.get_Item(1);
                break;
        }

        return ManagedArray.wrap(results);
    }
}
