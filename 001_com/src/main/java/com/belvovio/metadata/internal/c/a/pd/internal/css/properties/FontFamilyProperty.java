/*
 * Parses the inherited font-family property into a list of family values. parseValue walks the
 * linked term chain once. Runs of identifier tokens are joined with single spaces into one
 * identifier family, and a type 36 token becomes one string family on its own. Each family must
 * end at the end of the chain or at a type 0 term, which is then stepped over to reach the next
 * family.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.css.properties;

import com.belvovio.metadata.internal.c.a.pd.internal.css.cascade.CascadeResolver;
import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.css.CSSValue;
import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.css.CSSValueList;
import com.belvovio.metadata.internal.c.a.pd.internal.keywords.CssKeywordMap;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Collections.Generic.GenericList;
import com.belvovio.metadata.internal.c.a.pd.internal.cssparser.CSSTerm;
import com.belvovio.metadata.internal.c.a.pd.internal.css.vendorprefix.OperatorCode;
import com.belvovio.metadata.internal.c.a.pd.internal.css.valueparser.StringValueParser;
import com.belvovio.metadata.internal.c.a.pd.internal.text6.TextBuilder;
import com.belvovio.metadata.internal.c.a.pd.internal.values.CSSValueFactory;

public class FontFamilyProperty extends StringValueParser {
    @Override
    public String getName() {
        return "font-family";
    }

    @Override
    public OperatorCode getCategory() {
        return OperatorCode.FONT_FAMILY;
    }

    @Override
    public boolean isInherited() {
        return true;
    }

    @Override
    public CSSValue getInitialValue() {
        // With no declaration the list holds five families in this order: Times New Roman,
        // sans-serif, Symbol, ZapfDingbats and SimSun; only sans-serif is built as an identifier,
        // and the rest are built as strings.
        return new CSSValueList(true, new CSSValue[] {
            CSSValueFactory.createString("Times New Roman"),
            CSSValueFactory.createIdentifier("sans-serif"),
            CSSValueFactory.createString("Symbol"),
            CSSValueFactory.createString("ZapfDingbats"),
            CSSValueFactory.createString("SimSun")
        });
    }

    @Override
    public CssKeywordMap<CSSValue> getValueMap() {
        // Returns no keyword map; parseValue below does not consult one.
        return null;
    }

    @Override
    public CSSValue parseValue(CSSTerm term, CascadeResolver resolver) {
        GenericList<CSSValue> families = new GenericList<CSSValue>();
        for (;;) {
            switch (term.getTokenType()) {
                case 35:
                    // consecutive identifiers make up one family name
                    TextBuilder familyName = new TextBuilder();
                    while (true) {
                        // The space goes in before every word but the first, so the terms Times,
                        // New and Roman give "Times New Roman".
                        if (familyName.getLength() != 0)
                            familyName.append(" ");
                        familyName.append(term.getStringValue());

                        term = term.getNext();

                        if (term == null || 0 == term.getTokenType())
                            break;

                        // A non-identifier inside a run, such as a type 36 token right after an
                        // identifier, fails the whole declaration.
                        if (35 != term.getTokenType())
                            throw unexpectedToken(term.getTokenType());
                    }

                    families.addItem(CSSValueFactory.createIdentifier(familyName.toString()));
                    break;
                case 36:
                    families.addItem(CSSValueFactory.createString(term.getStringValue()));
                    term = term.getNext();
                    // A string family may not share its slot with other terms: anything after it
                    // other than the end or a type 0 term is rejected.
                    if (term != null && 0 != term.getTokenType())
                        throw unexpectedToken(term.getTokenType());
                    break;
                default:
                    throw unexpectedToken(term.getTokenType());
            }

            if (term == null)
                return new CSSValueList(true, families);

            // Here term sits on the comma, so this step moves to the first term of the next
            // family; a trailing comma fails the declaration.
            if (term.getNext() == null)
                throw unexpectedToken(term.getTokenType());
            term = term.getNext();
        }
    }
}
