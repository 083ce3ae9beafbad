/*
 * Applies one descriptor of a counter-style block to a CounterStyleRule. The name is lowercased
 * and matched against a fixed table of five names, and the value token's type is checked before
 * the matching setter is called. Keyword values for the system and fallback are resolved through a
 * shared static map from keyword text to a typed value, and the string stored is that value's
 * string form, not the raw token text. A wrong token type or an unknown keyword throws, while an
 * unknown descriptor name is only reported through the owning document's settings.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.css4;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.cascade.CounterStyleRule;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.casts.KeywordTable;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.colors.CssTypedValue;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.colors.CssValue;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.colors.CssValues;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.resourcemap.KeywordMap;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.StringHelper;

class CounterStyleDescriptorSetter implements CssDeclarationList {
    private static final KeywordMap<CssValue> symbolTypes;
    private static final KeywordTable propertyNames;

    static {
        symbolTypes = new KeywordMap<CssValue>();
        symbolTypes.put("repeating", CssValues.Colors.repeating);
        symbolTypes.put("numeric", CssValues.Colors.numeric);
        symbolTypes.put("alphabetic", CssValues.Colors.alphabetic);
        symbolTypes.put("symbolic", CssValues.Colors.symbolic);
        symbolTypes.put("additive", CssValues.Colors.additive);
        symbolTypes.put("non-repeating", CssValues.Colors.nonRepeating);
        // Positions in this table are the case numbers in setProperty: type is 0, suffix 1, prefix
        // 2, glyphs 3 and fallback 4, so reordering the table changes which setter runs.
        propertyNames = new KeywordTable("type", "suffix", "prefix", "glyphs", "fallback");
    }

    private final CounterStyleRule counterStyle;

    public CounterStyleDescriptorSetter(CounterStyleRule counterStyle) {
        this.counterStyle = counterStyle;
    }

    @Override
    public void setProperty(String name, CssToken value, boolean important) {
        switch (propertyNames.indexOf(StringHelper.toLowerInvariant(name))) {
            case 0:
                if (value.getType() != 35) {
                    throw CssExceptions.unexpectedToken(value.getType());
                }

                CssValue cssValue = symbolTypes.get(value.getText());
                if (cssValue == null) {
                    throw CssExceptions.unknownKeyword(value.getText());
                }

                counterStyle.setSystem(((CssTypedValue) cssValue).getStringValue());
                break;
            case 1:
                if (value.getType() != 36) {
                    throw CssExceptions.unexpectedToken(value.getType());
                }

                counterStyle.setSuffix(value.getText());
                break;
            case 2:
                if (value.getType() != 36) {
                    throw CssExceptions.unexpectedToken(value.getType());
                }

                counterStyle.setPrefix(value.getText());
                break;
            case 3:
                // Glyphs take the whole chain of tokens linked through getNext, and each must pass
                // the same type check; items added before a token that fails stay in the glyph
                // list when the exception is thrown.
                do {
                    if (value.getType() != 36) {
                        throw CssExceptions.unexpectedToken(value.getType());
                    }

                    counterStyle.getGlyphList().addItem(value.getText());
                    value = value.getNext();
                } while (value != null);

                break;
            case 4:
                if (value.getType() != 36) {
                    throw CssExceptions.unexpectedToken(value.getType());
                }

                // The fallback text is looked up among the symbol types; an unknown name throws
                // as an unknown keyword.
                CssValue internalCssValue = symbolTypes.get(value.getText());
                if (internalCssValue == null) {
                    throw CssExceptions.unknownKeyword(value.getText());
                }
                counterStyle.setFallback(((CssTypedValue) internalCssValue).getStringValue());
                break;
            default:
                // This case reports rather than throws, so setProperty returns normally for a name
                // it does not recognise.
                counterStyle.getStyleSheet().getOwnerDocument().getSettings().report(new CssSyntaxException(
                        StringHelper.format("Invalid property name '{0}'.", name)));
                break;
        }
    }
}
