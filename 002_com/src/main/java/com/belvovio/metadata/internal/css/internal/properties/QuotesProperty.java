/*
 * Parses the value of the quotes property from the first node's type: a keyword node is looked up
 * in a static map that holds only none, and a run of quote-string nodes becomes a list that must
 * have an even length. A node of type 12 yields INHERIT. Any other type, or a node of a different
 * type inside the run, is reported through the base class's error helpers, so parse either returns
 * a value or throws.
 */
package com.belvovio.metadata.internal.css.internal.properties;

import com.belvovio.metadata.internal.c.a.i.internal.values.CssValue;
import com.belvovio.metadata.internal.c.a.i.internal.values.CssValueList;
import com.belvovio.metadata.internal.c.a.i.internal.values.keywords.CssKeywordValues;
import com.belvovio.metadata.internal.c.a.i.internal.color.CssKeywordPropertyBase;
import com.belvovio.metadata.internal.c.a.i.internal.collections.ColorMap;
import com.belvovio.metadata.internal.c.a.i.internal.environment.CssEnvironment;
import com.belvovio.metadata.internal.c.a.i.internal.primitives.CssIdentifierFactory;
import com.belvovio.metadata.internal.c.a.i.internal.codes.CssPropertyCode;
import com.belvovio.metadata.internal.css.selectors.ValueNode;

public class QuotesProperty extends CssKeywordPropertyBase {

    /**
     * Static, so one map is shared by every instance; the static block fills it once, and
     * getKeywords hands it out.
     */
    private static ColorMap<CssValue> keywords = new ColorMap<CssValue>();

    static {
        keywords.put("none", CssKeywordValues.NONE);
    }

    @Override
    public String getName() {
        return "quotes";
    }

    @Override
    public CssPropertyCode getCode() {
        return CssPropertyCode.QUOTES;
    }

    @Override
    public ColorMap<CssValue> getKeywords() {
        return keywords;
    }

    @Override
    public CssValue parse(ValueNode node, CssEnvironment env) {
        switch (node.getType()) {
            case 35: {
                // keyword
                CssValue value = keywords.get(node.getText());
                if (value == null) {
                    throw unknownKeyword(node.getText());
                }
                return value;
            }
            case 36: {
                // a run of quote strings; every following node must be of the same type
                CssValueList values = new CssValueList();

                while (node != null) {
                    // The type check runs after advancing, so the first node is taken as it is and
                    // each later node must also be type 36; two strings pass, but a string
                    // followed by a keyword node throws before the keyword is added.
                    values.add(CssIdentifierFactory.createIdentifier(node.getText()));
                    node = node.getNext();

                    if (node != null && node.getType() != 36) {
                        throw unexpectedToken(node.getType());
                    }
                }

                // quotes come in open/close pairs
                if (values.size() % 2 == 1) {
                    // The error names the last, unpaired string: three strings a b c fail on c,
                    // while four strings pass.
                    throw invalidValue(values.get(values.size() - 1).getText());
                }

                return values;
            }
            case 12:
                return CssKeywordValues.INHERIT;
            default:
                throw unexpectedToken(node.getType());
        }
    }
}
