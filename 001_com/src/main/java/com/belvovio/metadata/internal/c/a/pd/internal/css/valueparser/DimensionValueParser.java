package com.belvovio.metadata.internal.c.a.pd.internal.css.valueparser;

import com.belvovio.metadata.internal.c.a.pd.internal.css.cascade.CascadeResolver;
import com.belvovio.metadata.internal.c.a.pd.internal.cssparser.CSSErrorFactory;
import com.belvovio.metadata.internal.c.a.pd.internal.cssparser.CSSTerm;
import com.belvovio.metadata.internal.c.a.pd.internal.cssvalues.CSSNumericItem;
import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.css.CSSValue;

/**
 Parses a numeric value.
 */
public abstract class DimensionValueParser extends ValueParserBase {

    /**
     Parses the given term into its equivalent CSS value.
     @param term The term that should be parsed.
     @return The CSS value that has been parsed from the given term.
     */
	@Override
    public CSSValue parseValue(CSSTerm term, CascadeResolver resolver) {
        // Only types 23, 31 and 32 are accepted. Each is stored with its own primitive unit code.
        switch (term.type()) {
            case 23:
                return new CSSNumericItem(term.number(), 2);
            case 31:
                return new CSSNumericItem(term.number(), 14);
            case 32:
                return new CSSNumericItem(term.number(), 15);
        }
        throw CSSErrorFactory.unexpected(term.type());
    }
}
