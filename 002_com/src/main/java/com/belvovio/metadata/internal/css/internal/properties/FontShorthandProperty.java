/*
 * Expands one "font" shorthand value into its longhand declarations. The keyword tables of the
 * font longhands are read from the environment first. The term list is then walked once, and each
 * term is sorted into per-longhand buckets by its token type and, for keywords, by which table
 * knows it. Finally the buckets are written to the declaration list in a fixed order, all with the
 * same importance flag. Because the tables come from the longhand property objects, editing those
 * tables changes how the shorthand sorts words.
 */
package com.belvovio.metadata.internal.css.internal.properties;

import com.belvovio.metadata.internal.markup.html.engine.internal.base.ShorthandPropertyBase;
import com.belvovio.metadata.internal.markup.html.engine.internal.environment.CssEnvironment;
import com.belvovio.metadata.internal.markup.html.engine.internal.parser.DeclarationList;
import com.belvovio.metadata.internal.markup.html.engine.internal.parser.ValueNode;
import com.belvovio.metadata.internal.markup.html.engine.internal.propertyids.CssPropertyCode;
import com.belvovio.metadata.internal.markup.html.engine.internal.maps.ColorMap;
import com.belvovio.metadata.internal.markup.html.engine.internal.base.CssInheritedPropertyBase;
import com.belvovio.metadata.internal.markup.html.engine.internal.parser.AbstractTerm;
import com.belvovio.metadata.internal.markup.html.engine.internal.fonts.TextFont;
import com.belvovio.metadata.internal.markup.html.engine.internal.text.StringHelper;
import com.belvovio.metadata.internal.markup.html.engine.internal.base.CssPropertyBase;
import com.belvovio.metadata.internal.markup.html.engine.internal.values.CssValue;
import com.belvovio.metadata.internal.markup.html.engine.system.collections.Generic.ObjectList;
import com.belvovio.metadata.internal.markup.html.engine.system.collections.Generic.Enumerator;

/// <summary>
/// The font shorthand property represents the various font properties in abbreviation.
/// </summary>
public class FontShorthandProperty extends ShorthandPropertyBase
{
    @Override
    public String getName()
    {
        return "font";
    }

    @Override
    public CssPropertyCode getPropertyId()
    {
        return CssPropertyCode.FONT;
    }

    @Override
    public void applyFontDeclarations(CssEnvironment environment, DeclarationList list, ValueNode valueTree, boolean isImportant)
    {
        // The casts require the environment to register these codes with property objects of the
        // matching base types; any other registration fails here with a ClassCastException before
        // any term is read.
        ColorMap<CssValue> fontStyleKw = ((CssInheritedPropertyBase) environment.getProperty(CssPropertyCode.FONT_STYLE)).getKeywords();
        ColorMap<CssValue> fontVariantPropertyKw = ((CssInheritedPropertyBase) environment.getProperty(CssPropertyCode.FONT_VARIANT_ALTERNATES)).getKeywords();
        ColorMap<CssValue> fontVariantCapsPropertyKw = ((CssInheritedPropertyBase) environment.getProperty(CssPropertyCode.FONT_VARIANT_CAPS)).getKeywords();
        ColorMap<CssValue> fontVariantLigaturesPropertyKw = ((CssInheritedPropertyBase) environment.getProperty(CssPropertyCode.FONT_VARIANT_LIGATURES)).getKeywords();
        ColorMap<CssValue> fontVariantNumericPropertyKw = ((CssInheritedPropertyBase) environment.getProperty(CssPropertyCode.FONT_VARIANT_NUMERIC)).getKeywords();
        ColorMap<CssValue> fontVariantEastAsianPropertyKw = ((CssInheritedPropertyBase) environment.getProperty(CssPropertyCode.FONT_VARIANT_EAST_ASIAN)).getKeywords();
        ColorMap<CssValue> fontVariantPositionPropertyKw = ((CssInheritedPropertyBase) environment.getProperty(CssPropertyCode.FONT_VARIANT_POSITION)).getKeywords();
        ColorMap<CssValue> fontWeightPropertyKw = ((CssPropertyBase) environment.getProperty(CssPropertyCode.FONT_WEIGHT)).getKeywords();
        ColorMap<CssValue> fontStretchPropertyKw = ((CssInheritedPropertyBase) environment.getProperty(CssPropertyCode.FONT_STRETCH)).getKeywords();
        ColorMap<CssValue> fontSizePropertyKw = ((CssPropertyBase) environment.getProperty(CssPropertyCode.FONT_SIZE)).getKeywords();
        ColorMap<CssValue> lineHeightPropertyKw = ((CssPropertyBase) environment.getProperty(CssPropertyCode.LINE_HEIGHT)).getKeywords();

        // Each longhand has one bucket. A single term may be placed in several buckets, and a
        // bucket may stay empty.
        ObjectList<ValueNode> styleValues = new ObjectList<ValueNode>();
        ObjectList<ValueNode> variantValues = new ObjectList<ValueNode>();
        ObjectList<ValueNode> weightValues = new ObjectList<ValueNode>();
        ObjectList<ValueNode> stretchValues = new ObjectList<ValueNode>();
        ObjectList<ValueNode> sizeValues = new ObjectList<ValueNode>();
        ObjectList<ValueNode> familyValues = new ObjectList<ValueNode>();
        ObjectList<ValueNode> lineHeightValues = new ObjectList<ValueNode>();

        // Terms come from AbstractTerm.unlinkAll on the tree. The same enumerator is also advanced
        // inside the loop, so one case can consume the term that follows it.
        Enumerator<ValueNode> termE = AbstractTerm.unlinkAll(valueTree).getGenericEnumerator();
        while (termE.hasNext())
        {
            ValueNode term = termE.next();

            switch (term.getTokenType())
            {
                // A type-4 term is never stored itself. It takes the next term as the line-height,
                // so it must not be the last term, or unexpectedToken is thrown with type 4.
                case 4:
                    if (termE.hasNext())
                    {
                        term = termE.next();
                        // Type 12 and types 13 to 23 are accepted as line-height as they are. A
                        // keyword is accepted only if the line-height table knows it. Any other
                        // type is consumed and dropped without error.
                        switch (term.getTokenType()) {
                            case 12:
                                lineHeightValues.addItem(term);
                                break;

                            case 35:

                                CssValue lineHeightValue = lineHeightPropertyKw.get(StringHelper.toLowerInvariant(term.getText()));
                                if (lineHeightValue != null) {
                                    lineHeightValues.addItem(term);
                                    break;
                                } else
                                    throw unexpectedToken(term.getTokenType());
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

                                lineHeightValues.addItem(term);
                                break;
                        }
                        break;
                    }
                    else
                        throw unexpectedToken(term.getTokenType());
                case 0:
                case 36:
                    familyValues.addItem(term);
                    break;

                // A type-12 term goes to five buckets at once, so it shows up in every longhand
                // except family and line-height.
                case 12:
                    styleValues.addItem(term);
                    variantValues.addItem(term);
                    weightValues.addItem(term);
                    stretchValues.addItem(term);
                    sizeValues.addItem(term);

                    break;
                // Types 14 to 23 count only as a size. Type 13 is tested separately below by its
                // integer value.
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

                    sizeValues.addItem(term);

                    break;
                case 13:
                    // Only the nine values 100, 200 and so on up to 900 become a weight. A type-13
                    // term with any other value, such as 150, is skipped silently and produces no
                    // declaration.
                    switch (term.getIntValue())
                    {
                        case 100:
                        case 200:
                        case 300:
                        case 400:
                        case 500:
                        case 600:
                        case 700:
                        case 800:
                        case 900:

                            weightValues.addItem(term);
                            break;
                    }

                    break;

                // The keyword is lowercased once, so every lookup below ignores its case. The
                // tables are tried in a fixed order, and the keyword lands in the first bucket
                // that accepts it.
                case 35:

                    String kw = StringHelper.toLowerInvariant(term.getText());

                    // The style bucket takes only the first matching keyword. For "normal normal",
                    // the first "normal" fills style; the second falls through, is found in the
                    // variant-alternates table and goes to variant. So no "normal" keyword reaches
                    // the stretch bucket.
                    if (styleValues.size() == 0 && fontStyleKw.get(kw) != null)
                    {
                        styleValues.addItem(term);
                    }

                    else if (fontVariantPropertyKw.get(kw) != null
                            || fontVariantCapsPropertyKw.get(kw) != null
                            || fontVariantLigaturesPropertyKw.get(kw) != null
                            || fontVariantNumericPropertyKw.get(kw) != null
                            || fontVariantEastAsianPropertyKw.get(kw) != null
                            || fontVariantPositionPropertyKw.get(kw) != null)
                    {
                        variantValues.addItem(term);
                    }

                    else if (fontWeightPropertyKw.get(kw) != null)
                    {
                        weightValues.addItem(term);
                    }

                    else if (fontStretchPropertyKw.get(kw) != null)
                    {
                        stretchValues.addItem(term);
                    }

                    else if (fontSizePropertyKw.get(kw) != null)
                    {
                        sizeValues.addItem(term);
                    }

                    else if (environment.getSystemFonts().contains(kw))
                    {
                        // a system font keyword expands to its family and size
                        TextFont textFont = environment.getSystemFonts().getFont(kw);
                        // A known system font expands into two new terms: its family name as a
                        // keyword, and its size as a number term built with the fixed argument 21.
                        familyValues.addItem(AbstractTerm.ofKeyword(null, textFont.getFamily().getValue()));
                        sizeValues.addItem(AbstractTerm.ofNumber(null, (short) 21, textFont.getSize()));
                    }
                    else
                    {
                        // A keyword that no table and no system font recognises is added to the
                        // family bucket, so an unknown word ends up in font-family rather than
                        // raising an error.
                        familyValues.addItem(term);
                    }
                    break;
                default:

                    throw unexpectedToken(term.getTokenType());
            }
        }

        appendDeclaration(list, "font-style", styleValues, isImportant);
        appendDeclaration(list, "font-variant", variantValues, isImportant);

        // The font-weight in the shorthand is 'normal' by default.
        if (!sizeValues.isEmpty() && !familyValues.isEmpty() && weightValues.isEmpty())
        {
            // The default weight is added only when a size term and a family term were both found
            // and no weight term was. A value with style keywords alone leaves the weight bucket
            // empty.
            weightValues.addItem(AbstractTerm.ofKeyword(null, "normal"));
        }

        appendDeclaration(list, "font-weight", weightValues, isImportant);
        appendDeclaration(list, "font-stretch", stretchValues, isImportant);
        appendDeclaration(list, "font-size", sizeValues, isImportant);
        appendDeclaration(list, "font-family", familyValues, isImportant);

        // Line-height is the only longhand skipped when its bucket is empty, so a value without a
        // type-4 term never writes a line-height declaration.
        if (!lineHeightValues.isEmpty())
        {
            appendDeclaration(list, "line-height", lineHeightValues, isImportant);
        }
    }
}
