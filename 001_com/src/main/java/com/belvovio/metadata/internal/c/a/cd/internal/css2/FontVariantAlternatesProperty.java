/*
 * Defines the inherited font-variant-alternates property, with normal as its default. Plain
 * keywords such as swash or ornaments go through the CssEnumProperty resolution, using the static
 * keyword map. resolveValue adds one extra path for nodes of type 41 whose name is stylistic or
 * styleset. It turns each such node into a CssKeywordToken that pairs the lower-cased name with
 * the parsed value of the node's first child.
 */
package com.belvovio.metadata.internal.c.a.cd.internal.css2;

import com.belvovio.metadata.internal.arrays.StringHelper;
import com.belvovio.metadata.internal.external.engine.html.internal.cssnames.CssPropertyName;
import com.belvovio.metadata.internal.external.engine.html.internal.cssparser.CssNode;
import com.belvovio.metadata.internal.external.engine.html.internal.cssproperty.CssEnumProperty;
import com.belvovio.metadata.internal.external.engine.html.internal.cssvalue.CssValue;
import com.belvovio.metadata.internal.external.engine.html.internal.cssvalue.CssValues;
import com.belvovio.metadata.internal.external.engine.html.internal.cssvaluetypes.CssKeywordToken;
import com.belvovio.metadata.internal.external.engine.html.internal.cssvaluetypes.CssValueParser;
import com.belvovio.metadata.internal.external.engine.html.internal.lookup.KeywordMap;
import com.belvovio.metadata.internal.external.engine.html.internal.style.StyleResolver;
import com.belvovio.metadata.internal.external.engine.html.internal.text.KeywordTable;

public class FontVariantAlternatesProperty extends CssEnumProperty {
    /**
     * Filled once in the static block and shared by all instances; getKeywords returns this map
     * itself.
     */
    private static KeywordMap<CssValue> keywords = new KeywordMap();

    static {
        keywords.add("normal", CssValues.CssKeywords.NORMAL);
        keywords.add("stylistic", CssValues.CssKeywords.STYLISTIC);
        keywords.add("historical-forms", CssValues.CssKeywords.HISTORICAL_FORMS);
        keywords.add("styleset", CssValues.CssKeywords.STYLESET);
        keywords.add("character-variant", CssValues.CssKeywords.CHARACTER_VARIANT);
        keywords.add("swash", CssValues.CssKeywords.SWASH);
        keywords.add("ornaments", CssValues.CssKeywords.ORNAMENTS);
        keywords.add("annotation", CssValues.CssKeywords.ANNOTATION);
    }

    /**
     * Only these two names take the argument path in resolveValue. Their positions, 0 and 1, are
     * the switch cases below, so reordering or adding names here must be matched in that switch.
     */
    private static final KeywordTable alternateSetMatcher = new KeywordTable("stylistic", "styleset");

    @Override
    public String getName() {
        return "font-variant-alternates";
    }

    @Override
    public CssPropertyName getKind() {
        return CssPropertyName.FONT_VARIANT_ALTERNATES;
    }

    @Override
    public boolean isInherited() {
        return true;
    }

    @Override
    public CssValue getDefaultValue() {
        return CssValues.CssKeywords.NORMAL;
    }

    @Override
    public KeywordMap<CssValue> getKeywords() {
        return keywords;
    }

    @Override
    public CssValue resolveValue(CssNode node, StyleResolver styleResolver) {
        // Function values such as stylistic(...) and styleset(...) carry one argument
        if (node.getType() == 41) {
            String ident = StringHelper.toLowerInvariant(node.getText());
            // The last character is dropped from the lower-cased text, so a node text of Styleset(
            // becomes styleset and then matches position 1.
            String identWithoutParentheses = StringHelper.substring(ident, 0, (ident.length() - 1));
            // Any other result, for example for swash, leaves the switch without returning and
            // falls through to the base resolution at the end.
            switch (alternateSetMatcher.indexOf(identWithoutParentheses)) {
                case 0:
                case 1:
                    CssNode argNode = node.getFirstChild();
                    // Only the first child is read as the argument. With no child, the name is
                    // passed to missingArgument and the resulting exception is thrown here.
                    if (argNode == null) {
                        throw missingArgument(identWithoutParentheses);
                    }
                    else {
                        // The argument node's value goes through CssValueParser.parse and is
                        // stored with the name; it is not looked up in the keyword map.
                        return new CssKeywordToken(identWithoutParentheses, CssValueParser.parse(argNode.getValue()));
                    }
            }
        }

        // Nodes of other types, and other function names, are handed to the CssEnumProperty
        // resolution unchanged.
        return super.resolveValue(node, styleResolver);
    }
}
