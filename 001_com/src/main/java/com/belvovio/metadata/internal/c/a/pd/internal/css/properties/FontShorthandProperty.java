/*
 * Expands the inherited font shorthand into its longhands. applyProperty reads the keyword maps of
 * the style, variant, weight, stretch, size and line-height descriptors from the resolver. It
 * sorts every term of the declaration into one candidate list per longhand, then hands each list
 * to setValueList under that longhand's name. The sorting depends on term order: once any family
 * term has been collected, every later identifier is treated as part of the family, and the term
 * after a type 4 separator is taken for line-height.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.css.properties;

import com.belvovio.metadata.internal.c.a.pd.internal.css.cascade.CascadeResolver;
import com.belvovio.metadata.internal.c.a.pd.internal.drawing2.Font2;
import com.belvovio.metadata.internal.c.a.pd.internal.keywords.CssKeywordMap;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Collections.Generic.GenericIterator;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Collections.Generic.GenericList;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.StringHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.cssparser.CSSTerm;
import com.belvovio.metadata.internal.c.a.pd.internal.cssparser.CssValueParser;
import com.belvovio.metadata.internal.c.a.pd.internal.cssparser.StyleDeclaration;
import com.belvovio.metadata.internal.c.a.pd.internal.css.vendorprefix.OperatorCode;
import com.belvovio.metadata.internal.c.a.pd.internal.css.valueparser.CssKeywordProperty;
import com.belvovio.metadata.internal.c.a.pd.internal.css.valueparser.LookupProperty;
import com.belvovio.metadata.internal.c.a.pd.internal.css.valueparser.ShorthandValueParser;

public class FontShorthandProperty extends ShorthandValueParser {
    @Override
    public String getName() {
        return "font";
    }

    @Override
    public OperatorCode getCategory() {
        return OperatorCode.FONT;
    }

    @Override
    public boolean isInherited() {
        return true;
    }

    @Override
    public void applyProperty(CascadeResolver resolver, StyleDeclaration style, CSSTerm term, boolean important) {
        // Each cast fixes the descriptor class the resolver must hold for that code:
        // CssKeywordProperty for the style, variant and stretch codes, and LookupProperty for
        // weight, size and line-height; a different registration fails here with a
        // ClassCastException.
        CssKeywordMap styleValues = ((CssKeywordProperty)resolver.getPropertyDescriptor(OperatorCode.FONT_STYLE)).getValueMap();
        CssKeywordMap alternatesValues = ((CssKeywordProperty)resolver.getPropertyDescriptor(OperatorCode.FONT_VARIANT_ALTERNATES)).getValueMap();
        CssKeywordMap capsValues = ((CssKeywordProperty)resolver.getPropertyDescriptor(OperatorCode.FONT_VARIANT_CAPS)).getValueMap();
        CssKeywordMap eastAsianValues = ((CssKeywordProperty)resolver.getPropertyDescriptor(OperatorCode.FONT_VARIANT_EAST_ASIAN)).getValueMap();
        CssKeywordMap ligaturesValues = ((CssKeywordProperty)resolver.getPropertyDescriptor(OperatorCode.FONT_VARIANT_LIGATURES)).getValueMap();
        CssKeywordMap numericValues = ((CssKeywordProperty)resolver.getPropertyDescriptor(OperatorCode.FONT_VARIANT_NUMERIC)).getValueMap();
        CssKeywordMap positionValues = ((CssKeywordProperty)resolver.getPropertyDescriptor(OperatorCode.FONT_VARIANT_POSITION)).getValueMap();
        CssKeywordMap weightValues = ((LookupProperty)resolver.getPropertyDescriptor(OperatorCode.FONT_WEIGHT)).getValueMap();
        CssKeywordMap stretchValues = ((CssKeywordProperty)resolver.getPropertyDescriptor(OperatorCode.FONT_STRETCH)).getValueMap();
        CssKeywordMap sizeValues = ((LookupProperty)resolver.getPropertyDescriptor(OperatorCode.FONT_SIZE)).getValueMap();
        CssKeywordMap lineHeightValues = ((LookupProperty)resolver.getPropertyDescriptor(OperatorCode.LINE_HEIGHT)).getValueMap();
        GenericList<CSSTerm> fontStyle = new GenericList<CSSTerm>();
        GenericList<CSSTerm> fontVariant = new GenericList<CSSTerm>();
        GenericList<CSSTerm> fontWeight = new GenericList<CSSTerm>();
        GenericList<CSSTerm> fontStretch = new GenericList<CSSTerm>();
        GenericList<CSSTerm> fontSize = new GenericList<CSSTerm>();
        GenericList<CSSTerm> fontFamily = new GenericList<CSSTerm>();
        GenericList<CSSTerm> lineHeight = new GenericList<CSSTerm>();
        // The term chain is flattened into a list so that the separator case can pull the
        // following term from the same iterator.
        GenericIterator iter = CssValueParser.toList(term).iterator();
        while (iter.hasNext()) {
            CSSTerm current = (CSSTerm) iter.next();
            switch (current.getTokenType()) {
                case 0:
                case 36:
                    fontFamily.addItem(current);
                    break;
                case 12:
                // Terms of type 12 or 51 are offered to all five of size, weight, stretch, variant
                // and style, so the same term can end up in several longhands.
                case 51:
                    fontSize.addItem(current);
                    fontWeight.addItem(current);
                    fontStretch.addItem(current);
                    fontVariant.addItem(current);
                    fontStyle.addItem(current);
                    break;
                case 13:
                    // Only the nine values 100 through 900, in steps of 100, count as a weight;
                    // any other number of this type is dropped without error, so 450 sets nothing.
                    switch (current.getIntegerValue()) {
                        case 100:
                        case 200:
                        case 300:
                        case 400:
                        case 500:
                        case 600:
                        case 700:
                        case 800:
                        case 900:
                            fontWeight.addItem(current);
                            break;
                        default:
                            break;
                    }
                    break;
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
                    // Types 14 to 23 are taken as a font size only.
                    fontSize.addItem(current);
                    break;
                case 35:
                    // The identifier text, passed through StringHelper.concatCulture, is the key
                    // for every map lookup below.
                    String ident = StringHelper.concatCulture(current.getStringValue());
                    // The checks run in a fixed order. Style and variant each accept just the
                    // first matching identifier, so a second match falls through to weight,
                    // stretch and size. After the first family term, even a keyword that one of
                    // the maps knows is added to the family.
                    if (fontFamily.size() != 0)
                        fontFamily.addItem(current);
                    else if (fontStyle.size() == 0 && styleValues.get(ident) != null)
                        fontStyle.addItem(current);
                    else if (fontVariant.size() == 0 &&
                             (alternatesValues.get(ident) != null ||
                              capsValues.get(ident) != null ||
                              eastAsianValues.get(ident) != null ||
                              ligaturesValues.get(ident) != null ||
                              numericValues.get(ident) != null ||
                              positionValues.get(ident) != null))
                        fontVariant.addItem(current);
                    else if (weightValues.get(ident) != null)
                        fontWeight.addItem(current);
                    else if (stretchValues.get(ident) != null)
                        fontStretch.addItem(current);
                    else if (sizeValues.get(ident) != null)
                        fontSize.addItem(current);
                    else if (resolver.getRuleIndex().contains(ident)) {
                        // a system font name expands to its family and size
                        Font2 font = resolver.getRuleIndex().get(ident);
                        // A name found in the resolver's rule index is not kept itself. It becomes
                        // a string holding the Font2 family name, plus a dimension with unit code
                        // 21 carrying the Font2 size.
                        fontFamily.addItem(CssValueParser.createString(null, font.getFamily().getName()));
                        fontSize.addItem(CssValueParser.createDimension(null, (short) 21, font.getSize(), null));
                    } else
                        fontFamily.addItem(current);
                    break;
                case 4:
                    // the term after the separator is the line height
                    if (!iter.hasNext())
                        throw unexpectedToken(current.getTokenType());

                    CSSTerm next = (CSSTerm) iter.next();
                    // The line-height term must be of type 12, 51 or 13 to 23, or an identifier in
                    // the line-height keyword map. An unknown identifier fails, while any other
                    // token type is consumed without being recorded.
                    switch(next.getTokenType()) {
                        case 12:
                        case 51:
                            lineHeight.addItem(next);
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
                            lineHeight.addItem(next);
                            break;
                        case 35:
                            if (lineHeightValues.get(StringHelper.concatCulture(next.getStringValue())) != null) {
                                lineHeight.addItem(next);
                                break;
                            }
                            throw unexpectedToken(next.getTokenType());
                        default:
                            break;
                    }
                    break;
                default:
                    throw unexpectedToken(current.getTokenType());
            }
        }
        // The six lists are written in every case, even when empty, while line-height is written
        // only when a value followed the separator.
        setValueList(style, "font-style", fontStyle, important);
        setValueList(style, "font-variant", fontVariant, important);
        // When size and family are given but no weight, the weight is filled with the identifier
        // normal before the longhands are written.
        if (fontSize.size() != 0 && fontFamily.size() != 0 && fontWeight.size() == 0)
            fontWeight.addItem(CssValueParser.createIdentifier(null, "normal", null));
        setValueList(style, "font-weight", fontWeight, important);
        setValueList(style, "font-stretch", fontStretch, important);
        setValueList(style, "font-size", fontSize, important);
        setValueList(style, "font-family", fontFamily, important);
        if (lineHeight.size() != 0)
            setValueList(style, "line-height", lineHeight, important);
    }

}
