package com.belvovio.metadata.internal.c.a.pd.internal.css.valueparser;

import com.belvovio.metadata.internal.c.a.pd.internal.css.cascade.CascadeResolver;
import com.belvovio.metadata.internal.c.a.pd.internal.cssparser.CSSErrorFactory;
import com.belvovio.metadata.internal.c.a.pd.internal.cssparser.CSSTerm;
import com.belvovio.metadata.internal.c.a.pd.internal.cssvalues.CSSNumericItem;
import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.css.CSSValue;

/**
 Parses a numeric value.
 */
public abstract class UnitValueParser extends ValueParserBase {
    /**
     Parses the given term into its equivalent CSS value.
     @param term The term that should be parsed.
     @return The CSS value that has been parsed from the given term.
     */
	@Override
    public CSSValue parseValue(CSSTerm term, CascadeResolver resolver) {
        // Only term types 44, 46 and 45 are accepted. Each maps to its own primitive unit code.
        switch (term.type()) {
            case 44:
                return new CSSNumericItem(term.number(), 28);
            case 46:
                return new CSSNumericItem(term.number(), 30);
            case 45:
                return new CSSNumericItem(term.number(), 29);
        }
        // Any other term type is a parse error.
        throw CSSErrorFactory.unexpected(term.type());
    }
}
