/*
 * Parses the counter-increment property from a chain of sibling nodes into a flat list of counter
 * names and numbers, with inherit or none short-circuiting to a single keyword; the one-entry
 * keywords map is filled in the static block and shared by all instances.
 */
package com.belvovio.metadata.internal.c.a.cd.internal.css2;

import com.belvovio.metadata.internal.c.a.cd.internal.css.CssKeywordProperty;
import com.belvovio.metadata.internal.c.a.cd.internal.cssmap.KeywordMap;
import com.belvovio.metadata.internal.c.a.cd.internal.cssnode.CssExceptions;
import com.belvovio.metadata.internal.c.a.cd.internal.cssnode.CssNode;
import com.belvovio.metadata.internal.c.a.cd.internal.cssprop.CssPropertyName;
import com.belvovio.metadata.internal.c.a.cd.internal.cssstyle.StyleResolver;
import com.belvovio.metadata.internal.c.a.cd.internal.cssterm.CssValue;
import com.belvovio.metadata.internal.c.a.cd.internal.cssterm.CssValueList;
import com.belvovio.metadata.internal.c.a.cd.internal.cssterm.CssValues;
import com.belvovio.metadata.internal.c.a.cd.internal.cssvalue.CssLengthValue;
import com.belvovio.metadata.internal.c.a.cd.internal.cssvalue.CssValueParser;

public class CounterIncrementProperty extends CssKeywordProperty {
    private static KeywordMap<CssValue> keywords = new KeywordMap<>();

    @Override
    public String getName() {
        return "counter-increment";
    }

    @Override
    public CssPropertyName getPropertyName() {
        return CssPropertyName.COUNTER_INCREMENT;
    }

    @Override
    public boolean isInherited() {
        return false;
    }

    @Override
    public CssValue getInitialValue() {
        // Returns the bare NONE keyword, unlike counter-reset, whose initial value wraps NONE in a
        // new list.
        return CssValues.CssKeywords.NONE;
    }

    @Override
    public KeywordMap<CssValue> getKeywords() {
        return keywords;
    }

    @Override
    public CssValue parseValue(CssNode node, StyleResolver styleResolver) {
        // Example: a type-35 node "a" then a type-13 node 2 give [a, 2]; a type-12 node anywhere,
        // or a type-35 node found in the keywords map, returns that single keyword at once and
        // discards the items already collected.
        CssValueList valueList = new CssValueList();

        while(node != null) {
            switch(node.getType()) {
                case 12:
                    return CssValues.CssKeywords.INHERIT;
                case 13:
                    // Each number becomes its own entry after the name it follows rather than
                    // being merged with it.
                    valueList.add(new CssLengthValue(node.getNumber(), (short) 1));
                    break;
                case 35:
                    if (keywords.get(node.getText()) != null) {
                        return CssValues.CssKeywords.NONE;
                    }

                    valueList.add(CssValueParser.ofIdent(node.getText()));
                    break;
                default:
                    // Any other node type throws, so the list holds only names and numbers.
                    throw CssExceptions.unexpectedToken(node.getType());
            }

            node = node.getNext();
        }

        return valueList;
    }

    static {
        keywords.put("none", CssValues.CssKeywords.NONE);
    }
}
