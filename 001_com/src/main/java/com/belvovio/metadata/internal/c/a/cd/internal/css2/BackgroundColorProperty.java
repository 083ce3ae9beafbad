/*
 * Describes background-color, whose initial value is TRANSPARENT. It intercepts two special inputs
 * in computeValue before handing the rest to the inherited CssColorProperty logic.
 */
package com.belvovio.metadata.internal.c.a.cd.internal.css2;

import com.belvovio.metadata.internal.ported.html.core.internal.propertytypes.CssColorProperty;
import com.belvovio.metadata.internal.ported.html.core.internal.cssmodel.CssRuleContext;
import com.belvovio.metadata.internal.ported.html.core.internal.values.CssTerm;
import com.belvovio.metadata.internal.ported.html.core.internal.values.CssValue;
import com.belvovio.metadata.internal.ported.html.core.internal.values.CssValues;
import com.belvovio.metadata.internal.ported.html.engine.internal.styles.StyleResolver;
import com.belvovio.metadata.internal.tags.reader.CssPropertyName;

public class BackgroundColorProperty extends CssColorProperty {
    @Override
    public String getName() {
        return "background-color";
    }

    @Override
    public CssPropertyName getPropertyId() {
        return CssPropertyName.BACKGROUND_COLOR;
    }

    @Override
    public boolean isCss3Property() {
        return false;
    }

    @Override
    public CssValue getInitialValue() {
        return CssValues.CssKeywords.TRANSPARENT;
    }

    @Override
    public CssValue computeValue(CssTerm node, StyleResolver resolver, String str, CssRuleContext ruleContext, CssValue value, int i) {
        // A null value or the INITIAL keyword is replaced by TRANSPARENT and still passes through
        // super.computeValue. The test uses ==, so it matches only those exact shared keyword
        // instances.
        if (value == null || CssValues.CssKeywords.INITIAL == value) {
            value = CssValues.CssKeywords.TRANSPARENT;
        } else if (CssValues.CssKeywords.CURRENT_COLOR == value) {
            return resolver.computeValue(node, str, resolver.getPropertyHandler(CssPropertyName.COLOR));
        }
        return super.computeValue(node, resolver, str, ruleContext, value, i);
    }
}
