package com.belvovio.metadata.internal.c.a.pd.internal.css.valueparser;

import com.belvovio.metadata.internal.c.a.pd.internal.css.cascade.CascadeResolver;
import com.belvovio.metadata.internal.c.a.pd.internal.cssparser.CSSTerm;
import com.belvovio.metadata.internal.c.a.pd.internal.cssparser.CssValueParser;
import com.belvovio.metadata.internal.c.a.pd.internal.cssparser.StyleDeclaration;
import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.css.CSSValue;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Collections.Generic.IGenericList;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.NotSupportedException2;

/**
 Parses value for a shorthand property.
 */
public abstract class ShorthandValueParser extends ValueParserBase {
    /**
     Parses the given term into its equivalent CSS value.
     @param term The term that should be parsed.
     @return The CSS value that has been parsed from the given term.
     */
	@Override
    public CSSValue parseValue(CSSTerm term, CascadeResolver resolver) {
        // A shorthand has no value of its own. Its input is split into longhands through
        // applyProperty, so calling this always throws.
        throw new NotSupportedException2("See individual properties.");
    }

    /**
     Assigns the value to the appropriate properties.
     @param resolver The associated resolver.
     @param declaration The declaration to fill.
     @param token The value to assign.
     @param important Importance flag.
     */
    public abstract void applyProperty(CascadeResolver resolver, StyleDeclaration declaration, CSSTerm token, boolean important);

    /**
     Gets the initial value of the CSS property.
     @return The initial assigned value.
     */
    @Override
    public CSSValue getInitialValue() {
        // There is no initial value, so resolveValue passes a null value through as null.
        return null;
    }

    /**
     Sets the defined value.
     @param declaration The declaration to fill.
     @param property The property name to use.
     @param value The value to be assigned.
     @param important If the assignment is important.
     */
    protected void setValue(StyleDeclaration declaration, String property, CSSTerm value, boolean important) {
        // Stores the raw term. Parsing into a value is left to the named property.
        declaration.set(property, value, important);
    }

    /**
     Sets the defined list of values.
     @param declaration The declaration to fill.
     @param property The property name to use.
     @param values The values to be assigned.
     @param important If the assignment is important.
     */
    protected void setValueList(StyleDeclaration declaration, String property, IGenericList<CSSTerm> values, boolean important) {
        // An empty list leaves the declaration untouched
        if (values.size() != 0) {
            // The values are joined into a single list term, so the property receives them as one
            // value.
            declaration.set(property, CssValueParser.ofList(values).toTerm(), important);
        }
    }

    /**
     Gets the term representing the "initial" value.
     @return The initial value as a term.
     */
    protected CSSTerm getInitialToken() {
        // Builds an identifier-like term, of type 51, holding "initial". Shorthands use it for
        // longhands they do not set.
        return CssValueParser.create(null, (short) 51, "initial", null);
    }
}
