/*
 * Defines font-variant-alternates: eight plain keywords, plus special handling for type-41 tokens
 * named stylistic or styleset, which become a FunctionValue holding one identifier. Everything
 * else, including type-41 tokens with other names, goes through the base parser.
 */
package com.belvovio.metadata.internal.css.internal.properties;

import com.belvovio.metadata.internal.markup.html.engine.internal.base.CssInheritedPropertyBase;
import com.belvovio.metadata.internal.markup.html.engine.internal.maps.ColorMap;
import com.belvovio.metadata.internal.markup.html.engine.internal.values.CssValue;
import com.belvovio.metadata.internal.css.internal.values.CssConstants.CssKeywordValues;
import com.belvovio.metadata.internal.markup.html.engine.internal.propertyids.CssPropertyCode;
import com.belvovio.metadata.internal.markup.html.engine.internal.parser.ValueNode;
import com.belvovio.metadata.internal.markup.html.engine.internal.environment.CssEnvironment;
import com.belvovio.metadata.internal.markup.html.engine.internal.text.StringHelper;
import com.belvovio.metadata.internal.markup.html.engine.internal.utils.StringIndexMap;
import com.belvovio.metadata.internal.markup.html.engine.internal.valuetypes.FunctionValue;
import com.belvovio.metadata.internal.markup.html.engine.internal.valuetypes.IdentifierValue;

public class FontVariantAlternatesProperty extends CssInheritedPropertyBase
{
    private static final ColorMap<CssValue> keywords;
    /**
     * Holds the two names that take the special path. indexOf returns -1 for any other name, which
     * sends it to the base parser.
     */
    private static final StringIndexMap aliasPair;

    static {
        keywords = new ColorMap ();
        keywords.add ("normal", CssKeywordValues.KwNormal);
        keywords.add ("stylistic", CssKeywordValues.KwStylistic);
        keywords.add ("historical-forms", CssKeywordValues.KwHistoricalForms);
        keywords.add ("styleset", CssKeywordValues.KwStyleset);
        keywords.add ("character-variant", CssKeywordValues.KwCharacterVariant);
        keywords.add ("swash", CssKeywordValues.KwSwash);
        keywords.add ("ornaments", CssKeywordValues.KwOrnaments);
        keywords.add ("annotation", CssKeywordValues.KwAnnotation);
        aliasPair = new StringIndexMap ("stylistic", "styleset");
    }

    @Override
    public String getName ()
    {
        return "font-variant-alternates";
    }

    @Override
    public CssPropertyCode getPropertyId ()
    {
        return CssPropertyCode.FONT_VARIANT_ALTERNATES;
    }

    @Override
    public ColorMap<CssValue> getKeywords ()
    {
        return keywords;
    }

    @Override
    public CssValue parseValue (ValueNode node, CssEnvironment env)
    {
        if (node.getTokenType () == 41) {
            // Lowercasing first makes the match ignore case. For a token text of "Styleset(", the
            // steps give "styleset(" and then "styleset", which aliasPair contains.
            String strippedFunctionName = StringHelper.toLowerInvariant(node.getTokenText());
            // drop the last character of the function token
            strippedFunctionName = StringHelper.substring(strippedFunctionName, 0, strippedFunctionName.length() - 1);
            if (aliasPair.indexOf(strippedFunctionName) != -1) {
                // Only the first argument is read, and its text is parsed as an identifier. A call
                // with no argument is rejected through missingArgument, which receives the
                // stripped name.
                ValueNode valueNode = node.getFirstArgument ();
                if (valueNode == null)
                    throw missingArgument (strippedFunctionName);

                // The result carries the lowercased name, so "STYLISTIC" and "stylistic" yield the
                // same function name.
                return new FunctionValue (strippedFunctionName, IdentifierValue.parse (valueNode.getText ()));
            }
        }

        return super.parseValue (node, env);
    }
}
