/*
 * Parses the size property into a list. Each node in the linked value chain is parsed in turn by
 * CssPropertyBase, which is given this class's table of auto, the two orientations and the
 * paper-size names, and the results are kept in order. No count or combination of values is
 * checked here, so whatever the base parse accepts for each node ends up in the list.
 */
package com.belvovio.metadata.internal.css.internal.properties;

import com.belvovio.metadata.internal.c.a.i.internal.values.CssValue;
import com.belvovio.metadata.internal.c.a.i.internal.values.CssValueList;
import com.belvovio.metadata.internal.c.a.i.internal.values.keywords.CssKeywordValues;
import com.belvovio.metadata.internal.c.a.i.internal.color.CssPropertyBase;
import com.belvovio.metadata.internal.c.a.i.internal.collections.ColorMap;
import com.belvovio.metadata.internal.c.a.i.internal.environment.CssEnvironment;
import com.belvovio.metadata.internal.c.a.i.internal.codes.CssPropertyCode;
import com.belvovio.metadata.internal.css.selectors.ValueNode;

public class SizeProperty extends CssPropertyBase {

    /**
     * Static, so one table is shared by every instance; the static block fills it once, before
     * getKeywords returns it.
     */
    private static ColorMap<CssValue> keywords = new ColorMap<CssValue>();

    static {
        keywords.put("auto", CssKeywordValues.AUTO);
        keywords.put("landscape", CssKeywordValues.LANDSCAPE);
        keywords.put("portrait", CssKeywordValues.PORTRAIT);
        keywords.put("a5", CssKeywordValues.A5);
        keywords.put("a4", CssKeywordValues.A4);
        keywords.put("a3", CssKeywordValues.A3);
        keywords.put("b5", CssKeywordValues.B5);
        keywords.put("b4", CssKeywordValues.B4);
        keywords.put("letter", CssKeywordValues.LETTER);
        keywords.put("legal", CssKeywordValues.LEGAL);
        keywords.put("ledger", CssKeywordValues.LEDGER);
    }

    @Override
    public String getName() {
        return "size";
    }

    @Override
    public CssPropertyCode getCode() {
        return CssPropertyCode.SIZE;
    }

    @Override
    public ColorMap<CssValue> getKeywords() {
        return keywords;
    }

    @Override
    public CssValue parse(ValueNode node,CssEnvironment env) {

        // A single value is also wrapped in a list, so a successful call returns a CssValueList;
        // for a4 landscape, the list holds two entries in source order.
        CssValueList values = new CssValueList();

        for (; node != null; node = node.getNext()) {
            // The base parse sees one node at a time; if it throws on any node, the whole value is
            // rejected, and no partial list is returned.
            values.add(super.parse(node, env));
        }
        return values;
    }
}
