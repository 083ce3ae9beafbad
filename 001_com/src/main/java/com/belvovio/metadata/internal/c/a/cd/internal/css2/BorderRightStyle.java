/*
 * Defines the border-right-style longhand, a non-inherited keyword property with none as its
 * initial value. Its accepted values are the ten border style keywords held in a static table.
 * getKeywords hands that table to callers. computeValue turns the initial keyword into none and
 * leaves every other value to the enum-property base class.
 */
package com.belvovio.metadata.internal.c.a.cd.internal.css2;

import com.belvovio.metadata.internal.ext.lib.engine.internal.properties.CssEnumProperty;
import com.belvovio.metadata.internal.tags.reader.CssPropertyName;
import com.belvovio.metadata.internal.ext.lib.engine.internal.maps.KeywordMap;
import com.belvovio.metadata.internal.ported.html.engine.internal.styles.StyleResolver;
import com.belvovio.metadata.internal.ext.lib.engine.internal.values.keywords.CssKeywords;
import com.belvovio.metadata.internal.ext.lib.engine.internal.primitives.CssRuleContext;
import com.belvovio.metadata.internal.ext.lib.engine.internal.values.CssTerm;
import com.belvovio.metadata.internal.ext.lib.engine.internal.values.CssValue;

public class BorderRightStyle extends CssEnumProperty {
    /**
     * Filled once by the static initializer and shared by every instance; every key is lower-case.
     */
    private static KeywordMap<CssValue> styleKeywords = new KeywordMap<CssValue>();

    static {
        styleKeywords.put("none", CssKeywords.NONE);
        styleKeywords.put("hidden", CssKeywords.HIDDEN);
        styleKeywords.put("dotted", CssKeywords.DOTTED);
        styleKeywords.put("dashed", CssKeywords.DASHED);
        styleKeywords.put("solid", CssKeywords.SOLID);
        styleKeywords.put("double", CssKeywords.DOUBLE);
        styleKeywords.put("groove", CssKeywords.GROOVE);
        styleKeywords.put("ridge", CssKeywords.RIDGE);
        styleKeywords.put("inset", CssKeywords.INSET);
        styleKeywords.put("outset", CssKeywords.OUTSET);
    }

    @Override
    public String getName() {
        return "border-right-style";
    }

    @Override
    public CssPropertyName getPropertyName() {
        return CssPropertyName.BORDER_RIGHT_STYLE;
    }

    @Override
    public boolean isInherited() {
        return false;
    }

    @Override
    public CssValue getInitialValue() {
        return CssKeywords.NONE;
    }

    @Override
    public KeywordMap<CssValue> getKeywords() {
        return styleKeywords;
    }

    @Override
    public CssValue computeValue(CssTerm term, StyleResolver resolver, String bindingname, CssRuleContext parent, CssValue result, int specificity) {
        // This is a reference comparison against the shared INITIAL keyword. Returning NONE here
        // keeps "initial" away from the base class and agrees with getInitialValue.
        if (result == CssKeywords.INITIAL) {
            return CssKeywords.NONE;
        }

        // All other declared values, including the table keywords, are computed by the base class.
        return super.computeValue(term, resolver, bindingname, parent, result, specificity);
    }
}
