/*
 * Applies descriptor declarations to a CssRuleBase by name. A case-insensitive lookup maps type,
 * suffix, prefix, glyphs and fallback to indexes 0 to 4, and each case checks the value node's
 * type before calling the matching builder setter. Keyword values for type and fallback are
 * resolved through one shared static table of six keywords. A bad value throws, while an unknown
 * name is only reported to the stylesheet environment's error handler.
 */
package com.belvovio.metadata.internal.css.selectors;

import com.belvovio.metadata.internal.c.a.i.internal.arrays.StringHelper;
import com.belvovio.metadata.internal.markup.engine.core.internal.cssom.CssRuleBase;
import com.belvovio.metadata.internal.markup.engine.core.internal.dom.CssIdentValue;
import com.belvovio.metadata.internal.markup.engine.core.internal.dom.CssValue;
import com.belvovio.metadata.internal.markup.engine.core.internal.dom.values.CssKeywordValues;
import com.belvovio.metadata.internal.lookup.StringIndexMap;
import com.belvovio.metadata.internal.markup.engine.core.internal.maps.ColorMap;

class PropertyApplier implements DeclarationList {
    private final CssRuleBase builder;
    /**
     * Maps keyword text to a value object. The result is cast to CssIdentValue, and its getValue
     * is what reaches the builder.
     */
    private static final ColorMap<CssValue> counterTypes = new ColorMap<>();
    private static final StringIndexMap propertyNames;

    static {
        counterTypes.put("repeating", CssKeywordValues.REPEATING);
        counterTypes.put("numeric", CssKeywordValues.NUMERIC);
        counterTypes.put("alphabetic", CssKeywordValues.ALPHABETIC);
        counterTypes.put("symbolic", CssKeywordValues.SYMBOLIC);
        counterTypes.put("additive", CssKeywordValues.ADDITIVE);
        counterTypes.put("non-repeating", CssKeywordValues.NON_REPEATING);
        // The order fixes the switch cases: type is 0 and fallback is 4.
        propertyNames = new StringIndexMap("type", "suffix", "prefix", "glyphs", "fallback");
    }

    public PropertyApplier(CssRuleBase builder){
        this.builder = builder;
    }

    @Override
    public void setProperty(String name, ValueNode value, boolean important) {
        // Names are lowercased first, so Suffix and SUFFIX both reach case 1.
        switch (propertyNames.indexOf(StringHelper.toLowerInvariant(name))) {
            case 0:{
                // type takes an identifier (35); only the first node of the chain is read.
                if (value.getType() != 35)
                    throw CssErrors.unexpectedValueType(value.getType());
                CssValue result = counterTypes.get(value.getText());
                if (result == null)
                    throw CssErrors.unknownKeyword(value.getText());
                this.builder.setType(((CssIdentValue) result).getValue());
                break;
            }
            case 1:    {
                // suffix and prefix both take a string (36); only the first node is read.
                if (value.getType() != 36)
                    throw CssErrors.unexpectedValueType(value.getType());
                this.builder.setSuffix(value.getText());
                break;
            }
            case 2: {
                if (value.getType() != 36)
                    throw CssErrors.unexpectedValueType(value.getType());
                this.builder.setPrefix(value.getText());
                break;
            }
            case 3: {
                // Walks the whole chain and adds each string in order. A non-string node throws
                // after the glyphs before it have already been added.
                do {
                    if (value.getType() != 36)
                        throw CssErrors.unexpectedValueType(value.getType());
                    this.builder.getGlyphs().addItem(value.getText());
                    value = value.getNext();
                } while (value != null);
                break;
            }
            case 4: {
                if (value.getType() != 36)
                    throw CssErrors.unexpectedValueType(value.getType());
                // A fallback text that is not a counterTypes key is reported as an unknown
                // keyword.
                CssValue result = counterTypes.get(value.getText());
                if (result == null)
                    throw CssErrors.unknownKeyword(value.getText());
                this.builder.setFallback(((CssIdentValue) result).getValue());
                break;
            }
            default:{
                // Unknown names go to the error handler instead of throwing, so the call returns
                // normally.
                this.builder.getParentStyleSheet().getEnvironment().getErrorHandler().report(new CssException(StringHelper.format("Invalid property name '{0}'.", new Object[]{name})));
                break;
            }
        }
    }
}
