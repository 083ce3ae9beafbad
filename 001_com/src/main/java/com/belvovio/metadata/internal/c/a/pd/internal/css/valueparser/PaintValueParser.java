/*
 * Parses paint values: a string term on its own or followed by exactly one more term, and the
 * keywords none, context-fill and context-stroke. Every other term goes to the color parser it
 * extends.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.css.valueparser;

import com.belvovio.metadata.internal.c.a.pd.internal.css.cascade.CascadeResolver;
import com.belvovio.metadata.internal.c.a.pd.internal.cssparser.CSSErrorFactory;
import com.belvovio.metadata.internal.c.a.pd.internal.cssparser.CSSTerm;
import com.belvovio.metadata.internal.c.a.pd.internal.cssvalues.CssStringValue;
import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.css.CSSValue;
import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.css.CSSValueList;
import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.css.CssValues;
import com.belvovio.metadata.internal.c.a.pd.internal.keywords.CssKeywordMap;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.StringHelper;

/**
 Parses a paint value.
 */
public abstract class PaintValueParser extends CssColorParser {
    /**
     * Keys are lowercase because each lookup lowercases the identifier first.
     */
    private static final CssKeywordMap<CSSValue> KEYWORDS;

    static {
        KEYWORDS = new CssKeywordMap<CSSValue>(CSSValue.class);
        KEYWORDS.put("none", CssValues.CSSKeywords.NONE);
        KEYWORDS.put("context-fill", CssValues.CSSKeywords.CONTEXT_FILL);
        KEYWORDS.put("context-stroke", CssValues.CSSKeywords.CONTEXT_STROKE);
    }

    /**
     Parses the given term into its equivalent CSS value.
     @param term The term that should be parsed.
     @return The CSS value that has been parsed from the given term.
     */
	@Override
    public CSSValue parseValue(CSSTerm term, CascadeResolver resolver) {
        switch (term.type()) {
            case 24:
                CssStringValue head = new CssStringValue(term.value());
                CSSTerm tail = term.next();

                // A string with nothing after it is returned as a single value.
                if (tail == null) {
                    return head;
                } else if (tail.next() != null) {
                    throw CSSErrorFactory.unexpected(tail.next().type());
                } else if (tail.type() == 35 && "none".equals(StringHelper.toLower(tail.value()))) {
                    return new CSSValueList(new CSSValue[]{head, CssValues.CSSKeywords.NONE});
                }

                // Any other single trailing term is parsed by the color parser and paired with the
                // string in a two-item list.
                return new CSSValueList(new CSSValue[]{head, super.parseValue(tail, resolver)});
            case 35:
                String identifier = StringHelper.toLower(term.value());
                CSSValue res = KEYWORDS.get(identifier);
                if (res != null) {
                    return res;
                }
                // An unknown identifier falls through to the color parser instead of throwing
                // here.
                break;
        }
        return super.parseValue(term, resolver);
    }
}
