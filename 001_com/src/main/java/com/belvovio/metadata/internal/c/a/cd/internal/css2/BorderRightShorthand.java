/*
 * Splits a border-right shorthand declaration into its color, style and width longhands. expand
 * asks the resolver for the keyword tables of the border-top color, style and width rules. It then
 * sorts each component node into one or more of three lists, by node type or by a case-insensitive
 * keyword lookup, and puts an initial identifier into any list left empty. Finally it hands the
 * three lists to addLonghand in color, style, width order. The class keeps no fields, so one
 * instance can serve every declaration.
 */
package com.belvovio.metadata.internal.c.a.cd.internal.css2;

import com.belvovio.metadata.internal.arrays.StringHelper;
import com.belvovio.metadata.internal.ext.lib.engine.internal.properties.CssCascadedProperty;
import com.belvovio.metadata.internal.ext.lib.engine.internal.properties.CssEnumProperty;
import com.belvovio.metadata.internal.ext.lib.engine.internal.properties.CssKeywordProperty;
import com.belvovio.metadata.internal.tags.reader.CssPropertyName;
import com.belvovio.metadata.internal.ported.html.engine.internal.cssparser.CssDeclarationSink;
import com.belvovio.metadata.internal.ported.html.engine.internal.cssparser.CssNode;
import com.belvovio.metadata.internal.ported.html.engine.internal.cssparser.CssNodeUtil;
import com.belvovio.metadata.internal.ext.lib.engine.internal.maps.KeywordMap;
import com.belvovio.metadata.internal.ported.html.engine.internal.styles.StyleResolver;
import com.belvovio.metadata.internal.ext.lib.engine.internal.values.CssValue;
import com.belvovio.metadata.internal.ext.lib.engine.system.collections.Generic.List;

public class BorderRightShorthand extends CssCascadedProperty {
    @Override
    public String getName() {
        return "border-right";
    }

    @Override
    public CssPropertyName getPropertyName() {
        return CssPropertyName.BORDER_RIGHT;
    }

    @Override
    public boolean isInherited() {
        return false;
    }

    @Override
    public void expand(StyleResolver resolver, CssDeclarationSink result, CssNode node, boolean _important) {
        // The tables come from the rules registered for the border-top longhands, so an identifier
        // counts as a color, style or width keyword only when one of those rules lists it.
        KeywordMap<CssValue> colorMap =
                ((CssEnumProperty) resolver.getRuleOfProperty(CssPropertyName.BORDER_TOP_COLOR)).getKeywords();
        KeywordMap<CssValue> styleMap =
                ((CssEnumProperty) resolver.getRuleOfProperty(CssPropertyName.BORDER_TOP_STYLE)).getKeywords();
        KeywordMap<CssValue> widthMap =
                ((CssKeywordProperty) resolver.getRuleOfProperty(CssPropertyName.BORDER_TOP_WIDTH)).getKeywords();

        List<CssNode> colorValues = new List<CssNode>();
        List<CssNode> styleValues = new List<CssNode>();
        List<CssNode> widthValues = new List<CssNode>();

        // Each component goes to the longhands whose value type or keyword table accepts it
        for (CssNode style : CssNodeUtil.toList(node)) {
            // Holds the lower-cased identifier text and is set only in the type-35 branch, just
            // before the three table lookups.
            String n;
            // The switch has no default, so a node whose type matches no case is dropped without
            // error.
            switch (style.getType()) {
                case 27:
                    colorValues.addItem(style);
                    break;
                case 35:
                    // Invariant lower-casing lets "SOLID" and "solid" hit the same table entry.
                    n = StringHelper.toLowerInvariant(style.getText());
                    // The three checks are independent, so an identifier listed in two tables
                    // lands in both lists.
                    if (colorMap.get(n) != null) {
                        colorValues.addItem(style);
                    }
                    if (styleMap.get(n) != null) {
                        styleValues.addItem(style);
                    }
                    if (widthMap.get(n) != null) {
                        widthValues.addItem(style);
                    }
                    break;
                // Nodes of types 13 through 23 are accepted only as widths.
                case 13:
                case 14:
                case 15:
                case 16:
                case 17:
                case 18:
                case 19:
                case 20:
                case 21:
                case 22:
                case 23:
                    widthValues.addItem(style);
                    break;
                // A type-12 node is given to all three longhands at once.
                case 12:
                    colorValues.addItem(style);
                    styleValues.addItem(style);
                    widthValues.addItem(style);
                    break;
            }
        }

        // A component missing from the shorthand is still set. For example, a value holding only a
        // style keyword yields one initial node each for color and width.
        if (colorValues.isEmpty()) {
            colorValues.addItem(CssNodeUtil.createIdentifier(null, "initial"));
        }
        if (styleValues.isEmpty()) {
            styleValues.addItem(CssNodeUtil.createIdentifier(null, "initial"));
        }
        if (widthValues.isEmpty()) {
            widthValues.addItem(CssNodeUtil.createIdentifier(null, "initial"));
        }

        // The caller's important flag passes unchanged to each of the three longhands.
        addLonghand(result, "border-right-color", colorValues, _important);
        addLonghand(result, "border-right-style", styleValues, _important);
        addLonghand(result, "border-right-width", widthValues, _important);
    }
}
