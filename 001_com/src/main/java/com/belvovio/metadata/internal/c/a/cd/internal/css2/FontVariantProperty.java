/*
 * Handles the font-variant shorthand by turning its value into declarations of the six
 * font-variant-* longhands. expand borrows each longhand's keyword map from the rule the
 * StyleResolver has registered for it. It then sorts every node of the shorthand value into one
 * list per longhand. Only after that does it send the six lists to the declaration sink, each with
 * the same importance flag. An unknown keyword or node type throws during sorting, before any
 * addLonghand call, so a bad value adds nothing to the sink in that call.
 */
package com.belvovio.metadata.internal.c.a.cd.internal.css2;

import com.belvovio.metadata.internal.arrays.StringHelper;
import com.belvovio.metadata.internal.external.engine.html.internal.cssnames.CssPropertyName;
import com.belvovio.metadata.internal.external.engine.html.internal.cssparser.CssDeclarationSink;
import com.belvovio.metadata.internal.external.engine.html.internal.cssparser.CssNode;
import com.belvovio.metadata.internal.ported.html.engine.internal.cssparser.CssNodeUtil;
import com.belvovio.metadata.internal.external.engine.html.internal.cssproperty.CssCascadedProperty;
import com.belvovio.metadata.internal.external.engine.html.internal.cssproperty.CssEnumProperty;
import com.belvovio.metadata.internal.external.engine.html.internal.cssvalue.CssValue;
import com.belvovio.metadata.internal.external.engine.html.internal.lookup.KeywordMap;
import com.belvovio.metadata.internal.external.engine.html.internal.style.StyleResolver;
import com.belvovio.metadata.internal.external.engine.html.system.collections.Generic.List;

public class FontVariantProperty extends CssCascadedProperty {
    @Override
    public String getName() {
        return "font-variant";
    }

    @Override
    public CssPropertyName getKind() {
        return CssPropertyName.FONT_VARIANT;
    }

    @Override
    public boolean isInherited() {
        return true;
    }

    // Splits the shorthand into the six font-variant-* longhands
    @Override
    public void expand(StyleResolver styleResolver, CssDeclarationSink declarationSink, CssNode node, boolean isImportant) {
        // The casts require each of the six registered rules to be a CssEnumProperty; a rule of
        // another class makes the cast throw ClassCastException. The property variable is reused,
        // and only the six maps are kept.
        CssEnumProperty property = (CssEnumProperty) styleResolver.getRuleOfProperty(CssPropertyName.FONT_VARIANT_ALTERNATES);
        KeywordMap<CssValue> alternateKeywords = property.getKeywords();

        property = (CssEnumProperty) styleResolver.getRuleOfProperty(CssPropertyName.FONT_VARIANT_CAPS);
        KeywordMap<CssValue> capsKeywords = property.getKeywords();

        property = (CssEnumProperty) styleResolver.getRuleOfProperty(CssPropertyName.FONT_VARIANT_EAST_ASIAN);
        KeywordMap<CssValue> eastAsianKeywords = property.getKeywords();

        property = (CssEnumProperty) styleResolver.getRuleOfProperty(CssPropertyName.FONT_VARIANT_LIGATURES);
        KeywordMap<CssValue> ligatureKeywords = property.getKeywords();

        property = (CssEnumProperty) styleResolver.getRuleOfProperty(CssPropertyName.FONT_VARIANT_NUMERIC);
        KeywordMap<CssValue> numericKeywords = property.getKeywords();

        property = (CssEnumProperty) styleResolver.getRuleOfProperty(CssPropertyName.FONT_VARIANT_POSITION);
        KeywordMap<CssValue> positionKeywords = property.getKeywords();

        // One list per longhand, filled in the order of the value. A node may sit in several lists
        // at once, because the normal node and type 12 nodes are added to all six.
        List<CssNode> alternatesList = new List<CssNode>();
        List<CssNode> capsList = new List<CssNode>();
        List<CssNode> eastAsianList = new List<CssNode>();
        List<CssNode> ligatures = new List<CssNode>();
        List<CssNode> numericList = new List<CssNode>();
        List<CssNode> positionList = new List<CssNode>();

        for (CssNode item : CssNodeUtil.detachToList(node)) {
            switch (item.getType()) {
                case 35:
                    // Type 35 nodes are matched by their lower-cased value, so NORMAL and
                    // Small-Caps are read as normal and small-caps.
                    String ident = StringHelper.toLowerInvariant(item.getValue());
                    // normal and initial both reset every longhand. A single new string node
                    // holding normal replaces the item and is added to all six lists, and the
                    // break leaves the switch without trying the keyword maps. For small-caps
                    // normal, capsList ends with small-caps then normal, and the other five lists
                    // hold only normal.
                    if ("normal".equals(ident) || "initial".equals(ident)) {
                        item = CssNodeUtil.createString(null, "normal");
                        alternatesList.addItem(item);
                        capsList.addItem(item);
                        eastAsianList.addItem(item);
                        ligatures.addItem(item);
                        numericList.addItem(item);
                        positionList.addItem(item);
                        break;
                    }

                    // The maps are tried in a fixed order, and the first map that knows the word
                    // takes the node, so a keyword listed by two longhands would reach only the
                    // earlier one. For none, only the ligatures map matches. font-variant: none
                    // therefore fills the ligatures list alone, and the other five stay empty.
                    if (alternateKeywords.get(ident) != null) {
                        alternatesList.addItem(item);
                    }
                    else if (capsKeywords.get(ident) != null) {
                        capsList.addItem(item);
                    }
                    else if (eastAsianKeywords.get(ident) != null) {
                        eastAsianList.addItem(item);
                    }
                    else if (ligatureKeywords.get(ident) != null) {
                        ligatures.addItem(item);
                    }
                    else if (numericKeywords.get(ident) != null) {
                        numericList.addItem(item);
                    }
                    else if (positionKeywords.get(ident) != null) {
                        positionList.addItem(item);
                    }
                    else {
                        // A word that no map knows, such as bold, is passed to invalidKeyword, and
                        // the resulting exception stops the loop at that node.
                        throw invalidKeyword(ident);
                    }

                    break;
                // Type 12 nodes are not classified by keyword. Each one is added by reference to
                // all six lists, just as the normal node is.
                case 12:
                    alternatesList.addItem(item);
                    capsList.addItem(item);
                    eastAsianList.addItem(item);
                    ligatures.addItem(item);
                    numericList.addItem(item);
                    positionList.addItem(item);
                    break;
                default:
                    // Any other node type is rejected through unexpectedNodeType with the
                    // offending type number.
                    throw unexpectedNodeType(item.getType());
            }
        }

        // All six longhands are emitted in this fixed order on every call that gets past the loop,
        // including those whose list stayed empty. Each carries the shorthand's isImportant flag.
        addLonghand(declarationSink, "font-variant-alternates", alternatesList, isImportant);
        addLonghand(declarationSink, "font-variant-caps", capsList, isImportant);
        addLonghand(declarationSink, "font-variant-east-asian", eastAsianList, isImportant);
        addLonghand(declarationSink, "font-variant-ligatures", ligatures, isImportant);
        addLonghand(declarationSink, "font-variant-numeric", numericList, isImportant);
        addLonghand(declarationSink, "font-variant-position", positionList, isImportant);
    }
}
