/*
 * Expands the font shorthand into its longhands by sorting the value's tokens into seven lists,
 * one per longhand, then writing each list to the sink. Names are matched, after normalization,
 * against keyword tables borrowed from other property definitions in the context, and a type 4
 * token hands the token after it to line height. After the scan a default weight may be added;
 * style, variant, weight, stretch, size and family are then always written, line height only when
 * one was found.
 */
package com.belvovio.metadata.internal.css.properties;

import com.belvovio.metadata.internal.embedded.markup.core.Collections.Generic.GenericEnumerator;
import com.belvovio.metadata.internal.embedded.markup.core.Collections.Generic.GenericList;
import com.belvovio.metadata.internal.embedded.markup.core.internal.collections.NameDictionary;
import com.belvovio.metadata.internal.css.parser.CssDeclarationSink;
import com.belvovio.metadata.internal.css.parser.CssToken;
import com.belvovio.metadata.internal.embedded.markup.core.internal.cssparser.CssTokens;
import com.belvovio.metadata.internal.embedded.markup.core.internal.csspropertybase.KeywordOrValueProperty;
import com.belvovio.metadata.internal.embedded.markup.core.internal.csspropertybase.KeywordProperty;
import com.belvovio.metadata.internal.embedded.markup.core.internal.csspropertybase.ShorthandProperty;
import com.belvovio.metadata.internal.embedded.markup.core.internal.fonts.FontFamily;
import com.belvovio.metadata.internal.embedded.markup.core.internal.styling.StyleContext;
import com.belvovio.metadata.internal.embedded.markup.core.ms.System.StringHelper;

public class FontShorthandProperty extends ShorthandProperty {
    @Override
    public String getPropertyName() {
        return "font";
    }

    @Override
    public int getCode() {
        return 113;
    }

    @Override
    public boolean isInherited() {
        return true;
    }

    @Override
    public void apply(StyleContext context, CssDeclarationSink sink, CssToken token, boolean important) {
        // Eleven keyword tables are taken from other property definitions looked up by integer
        // code; each cast fails with a ClassCastException if the definition found is not of the
        // expected class.
        NameDictionary styleKeywords = ((KeywordProperty) context.getPropertyDefinition(119)).getKeywords();
        NameDictionary variantKeywords = ((KeywordProperty) context.getPropertyDefinition(126)).getKeywords();
        NameDictionary capsKeywords = ((KeywordProperty) context.getPropertyDefinition(121)).getKeywords();
        NameDictionary fontFeatureKeywords = ((KeywordProperty) context.getPropertyDefinition(122)).getKeywords();
        NameDictionary relativeSizeKeywords = ((KeywordProperty) context.getPropertyDefinition(123)).getKeywords();
        NameDictionary absoluteSizeKeywords = ((KeywordProperty) context.getPropertyDefinition(124)).getKeywords();
        NameDictionary familyKeywords = ((KeywordProperty) context.getPropertyDefinition(125)).getKeywords();
        NameDictionary weightKeywords = ((KeywordOrValueProperty) context.getPropertyDefinition(127)).getKeywords();
        NameDictionary stretchKeywords = ((KeywordProperty) context.getPropertyDefinition(118)).getKeywords();
        NameDictionary sizeKeywords = ((KeywordOrValueProperty) context.getPropertyDefinition(116)).getKeywords();
        NameDictionary lineHeightKeywords = ((KeywordOrValueProperty) context.getPropertyDefinition(153)).getKeywords();
        // Each list collects tokens for one longhand; a token may land in several lists, and an
        // empty list still reaches setLonghand for all but line height.
        GenericList<CssToken> styleItems = new GenericList<CssToken>();
        GenericList<CssToken> variantItems = new GenericList<CssToken>();
        GenericList<CssToken> weightItems = new GenericList<CssToken>();
        GenericList<CssToken> stretchItems = new GenericList<CssToken>();
        GenericList<CssToken> sizeItems = new GenericList<CssToken>();
        GenericList<CssToken> familyItems = new GenericList<CssToken>();
        GenericList<CssToken> lineHeightItems = new GenericList<CssToken>();
        // Walked with an enumerator rather than by index, so the line-height branch can consume
        // the next token itself.
        GenericEnumerator<CssToken> tokens = CssTokens.splitTokens(token).getEnumerator();
        while (tokens.hasNext()) {
            CssToken nextToken = tokens.next();
            switch (nextToken.getTokenType()) {
                // Types 0 and 36 always go straight to the family list.
                case 0:
                case 36:
                    familyItems.addItem(nextToken);
                    break;
                case 35:
                    // Tables are queried with the normalized raw text, and the tests below run in
                    // order, so a name found in several tables goes to the first match.
                    String name = StringHelper.normalize(nextToken.getRawValue());
                    // Only the first style keyword is taken; a later one is tried against the
                    // remaining tables and, if none matches and no system font has that name,
                    // becomes part of the family.
                    if (styleItems.size() == 0 && styleKeywords.getOrNull(name) != null)
                        styleItems.addItem(nextToken);
                    else if (variantKeywords.getOrNull(name) != null || capsKeywords.getOrNull(name) != null
                            || fontFeatureKeywords.getOrNull(name) != null || relativeSizeKeywords.getOrNull(name) != null
                            || absoluteSizeKeywords.getOrNull(name) != null || familyKeywords.getOrNull(name) != null)
                        variantItems.addItem(nextToken);
                    else if (weightKeywords.getOrNull(name) != null)
                        weightItems.addItem(nextToken);
                    else if (stretchKeywords.getOrNull(name) != null)
                        stretchItems.addItem(nextToken);
                    else if (sizeKeywords.getOrNull(name) != null)
                        sizeItems.addItem(nextToken);
                    else if (context.getSystemFonts().hasFont(name)) {
                        // a system font name expands to its family and size
                        FontFamily font = context.getSystemFonts().getFont(name);
                        // The family name becomes a new token, and the size a numeric token of
                        // type 21, one of the types the size branch accepts.
                        familyItems.addItem(CssTokens.createToken(null, font.getFamily().getName()));
                        sizeItems.addItem(CssTokens.createNumericToken(null, (short) 21, font.getSize()));
                    } else
                        familyItems.addItem(nextToken);
                    break;
                // A type 12 token fills style, variant, weight, stretch and size at once, but not
                // family or line height.
                case 12:
                    styleItems.addItem(nextToken);
                    variantItems.addItem(nextToken);
                    weightItems.addItem(nextToken);
                    stretchItems.addItem(nextToken);
                    sizeItems.addItem(nextToken);
                    break;
                case 4:
                    // the token following a type 4 separator is the line height
                    if (!tokens.hasNext())
                        throw unexpectedTokenType(nextToken.getTokenType());
                    CssToken afterToken = tokens.next();
                    // Only types 12 through 23 and line-height keyword names are kept; any other
                    // type after the separator is passed over without an error, and unlike at top
                    // level type 13 counts here whatever its value.
                    switch (afterToken.getTokenType()) {
                        case 12:
                            lineHeightItems.addItem(afterToken);
                            break;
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
                            lineHeightItems.addItem(afterToken);
                            break;
                        case 35:
                            // A name that is not a line-height keyword raises an error rather than
                            // being read as a family.
                            if (lineHeightKeywords.getOrNull(StringHelper.normalize(afterToken.getRawValue())) != null)
                                lineHeightItems.addItem(afterToken);
                            else
                                throw unexpectedTokenType(afterToken.getTokenType());
                            break;
                    }
                    break;
                // These ten types always mean size; type 13 is handled separately below.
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
                    sizeItems.addItem(nextToken);
                    break;
                case 13:
                    // Only exact hundreds from 100 to 900 become a weight, so 400 is kept while
                    // 450 or 1000 is dropped without an error.
                    switch (nextToken.getIntValue()) {
                        case 100:
                        case 200:
                        case 300:
                        case 400:
                        case 500:
                        case 600:
                        case 700:
                        case 800:
                        case 900:
                            weightItems.addItem(nextToken);
                            break;
                    }
                    break;
                default:
                    // Any unlisted type throws before any longhand is written, since all writes
                    // happen after the loop.
                    throw unexpectedTokenType(nextToken.getTokenType());
            }
        }
        setLonghand(sink, "font-style", styleItems, important);
        setLonghand(sink, "font-variant", variantItems, important);
        // When both a size and a family are present but no weight, an identifier normal is
        // supplied; for example one type 14 token and one type 0 token give font-weight normal.
        if (sizeItems.size() != 0 && familyItems.size() != 0 && weightItems.size() == 0)
            weightItems.addItem(CssTokens.createIdentifier(null, "normal"));
        setLonghand(sink, "font-weight", weightItems, important);
        setLonghand(sink, "font-stretch", stretchItems, important);
        setLonghand(sink, "font-size", sizeItems, important);
        setLonghand(sink, "font-family", familyItems, important);
        // Without a type 4 separator, line-height is left untouched instead of being written.
        if (lineHeightItems.size() != 0)
            setLonghand(sink, "line-height", lineHeightItems, important);
    }
}
