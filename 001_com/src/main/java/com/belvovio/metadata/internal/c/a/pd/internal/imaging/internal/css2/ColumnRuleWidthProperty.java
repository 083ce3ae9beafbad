/*
 * Reader for column-rule-width with the keywords thin, medium and thick and a default of medium.
 * resolveValue ties the width to the rule style: it first resolves column-rule-style through the
 * style resolver for the same property context. It returns scalarZero when that style is none or
 * hidden, and otherwise defers to the base reader. The style reader must therefore be registered
 * under ColumnRuleStyle in the same resolver.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.css2;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.cascade.StyleResolver;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.css3.CssDeclarationBlock;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.resourcemap.KeywordMap;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.readers.CollectionTypeReader;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.colors.CssContext;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.colors.CssValue;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.values.StandardValues.Colors;

public class ColumnRuleWidthProperty extends CollectionTypeReader {
    /**
     * One keyword table shared by every instance, filled once when the class loads.
     */
    private static KeywordMap<CssValue> valueMap;

    static {
        KeywordMap<CssValue> keywordMap = new KeywordMap<>();
        valueMap = keywordMap;
        keywordMap.put("thin", Colors.thin);
        valueMap.put("medium", Colors.medium);
        valueMap.put("thick", Colors.thick);
    }

    @Override
    public String getTypeName() {
        return "column-rule-width";
    }

    @Override
    public com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.codes2.CodeType getValueKind() {
        return com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.codes2.CodeType.ColumnRuleWidth;
    }

    @Override
    public boolean isArrayType() {
        return false;
    }

    @Override
    public CssValue getDefaultValue() {
        // Medium applies when no width is given.
        return Colors.medium;
    }

    @Override
    public KeywordMap<CssValue> getLookupTable() {
        return valueMap;
    }

    // A rule whose style is none or hidden has zero width
    @Override
    public CssValue resolveValue(CssContext cssContext, StyleResolver styleResolver, String str,
            CssDeclarationBlock cssDeclarationBlock, CssValue cssValue, int i) {
        // The style is looked up by the resolver's index for ColumnRuleStyle, using the same
        // context and name string this call received.
        CssValue ruleStyle = styleResolver.resolveProperty(cssContext, str,
                styleResolver.getIndexByNode(com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.codes2.CodeType.ColumnRuleStyle));
        // The comparison uses reference identity, which works because the style table maps its
        // keywords to these same shared constants. For example, style dotted resolves to
        // Colors.dotted, so the width is resolved normally. Style hidden yields scalarZero even
        // when the declared width is thick.
        return Colors.none != ruleStyle
                && Colors.hidden != ruleStyle
                        ? super.resolveValue(cssContext, styleResolver, str, cssDeclarationBlock, cssValue, i)
                        : Colors.scalarZero;
    }
}
