/*
 * Reads every attribute of the current text-properties element into a RunProperties keyed by
 * integer ids. parseTextProperties visits each attribute once: applySingleAttribute handles the
 * font attributes at table positions 70 to 83, and the main switch handles positions 0 to 69.
 * Language and country pairs, the underline parts and the rotation-related layout depend on
 * several attributes, so they are collected in locals and written after the loop. A few attributes
 * change the TextBase or the document properties directly instead of props. One name table serves
 * both for attribute names and for keyword values at positions 84 to 90.
 */
package com.belvovio.metadata.internal.styles;

import com.belvovio.metadata.internal.styles.internal.NameTable;
import com.belvovio.metadata.internal.styles.internal.ProductKind;
import com.belvovio.metadata.internal.arabic.internal.StringConverter;
import com.belvovio.metadata.internal.styles.internal.StringUtils;
import com.belvovio.metadata.internal.styles.internal.StringUtils2;
import com.belvovio.metadata.internal.styles.internal.TypeCaster;

final class TextPropertiesParser
{
    // Attribute and value names; their positions in this table are the case numbers below.
    private static final NameTable STYLE_ATTRIBUTE_NAMES;
    
    /**
     * Does nothing when no property was parsed; otherwise the result is merged into the style's
     * existing character properties, if there are any, and is then applied to the style.
     */
    static void applyStyle(final ShapeReaderContext context, final TextBase style) {
        final RunProperties props = parseTextProperties(context, style);
        if (props.getCount() > 0) {
            if (style.getCharacterProperties() != null) {
                style.getCharacterProperties().merge(props);
            }
            style.applyRunProperties(props);
        }
    }
    
    static RunProperties parseTextProperties(final ShapeReaderContext context, final TextBase textStyle) {
        final XmlReader reader = context.getReader();
        final RunProperties props = new RunProperties();
        // The font size is read before the loop because the text-position case needs it whatever
        // the attribute order; a percentage such as "120%" is replaced by "10pt".
        String value = reader.getAttribute("font-size", "10pt");
        if (StringUtils2.endsWith(value, "%", ProductKind.ORDINAL)) {
            value = "10pt";
        }
        final int size = CategoryIndex.parseFontSize(value);
        String lang = "";
        String country = "";
        String lang2 = "";
        String country2 = "";
        String lang3 = "";
        String country3 = "";
        String width = "";
        String style2 = "";
        String mode = "";
        String type = "";
        AsianLayout asianLayout = null;
        // Restarts the attribute enumeration so the loop visits every attribute of the element
        // from the first one.
        reader.resetAttributeIndex();
        while (reader.moveToNextAttribute()) {
            final String value2 = reader.getValue();
            // When applySingleAttribute returns true, the attribute has been consumed and the main
            // switch is skipped.
            if (applySingleAttribute(context, textStyle, props, value2)) {
                continue;
            }
            // The case numbers are positions in STYLE_ATTRIBUTE_NAMES; names that match none of
            // them reach the default case and are reported as unknown.
            switch (TextPropertiesParser.STYLE_ATTRIBUTE_NAMES.indexOf(reader.getLocalName())) {
                case 0: { // hyphenate
                    applyWrapOption(context.getDocument().getDocumentProperties(), textStyle, value2);
                    continue;
                }
                case 1: { // text-transform
                    applyTextTransform(context, value2, props, textStyle);
                    continue;
                }
                case 2: { // color
                    props.set(160, OdtConversions.parseColor(value2));
                    continue;
                }
                case 3: { // text-outline
                    // Only "true" sets the property; any other value leaves it unset.
                    if ("true".equals(value2)) {
                        props.set(90, TriState.TRUE);
                        continue;
                    }
                    continue;
                }
                case 4: { // text-line-through-type
                    applyStrikeMode(value2, props);
                    continue;
                }
                case 5: { // text-line-through-style
                    applyStrikeThrough(context, value2, props);
                    continue;
                }
                case 6: { // text-position
                    // Passes the font size read before the loop, so the result does not depend on
                    // whether font-size comes before or after this attribute.
                    putFontName(value2, props, size);
                    continue;
                }
                case 7: { // language
                    // The six language and country values are only collected here and are combined
                    // into locale ids after the loop.
                    lang = value2;
                    continue;
                }
                case 8: { // country
                    country = value2;
                    continue;
                }
                case 9: { // language-asian
                    lang2 = value2;
                    continue;
                }
                case 10: { // country-asian
                    country2 = value2;
                    continue;
                }
                case 11: { // language-complex
                    lang3 = value2;
                    continue;
                }
                case 12: { // country-complex
                    country3 = value2;
                    continue;
                }
                case 13: { // background-color
                    // The existing value under key 370 is passed in, so parseBackgroundColor can
                    // build on what is already stored.
                    props.set(370, OdtConversions.parseBackgroundColor(value2, (StyleAttributes)props.get(370)));
                    continue;
                }
                case 14: { // letter-spacing
                    // "normal" stores 0; any other value is parsed as a length.
                    props.set(150, ("normal".equals(value2) ? 0 : CategoryIndex.parseLength(value2)));
                    continue;
                }
                case 15: { // display
                    // "none" stores TRUE and "true" stores FALSE under key 130; other values are
                    // ignored.
                    if ("none".equals(value2)) {
                        props.set(130, TriState.TRUE);
                        continue;
                    }
                    if ("true".equals(value2)) {
                        props.set(130, TriState.FALSE);
                        continue;
                    }
                    continue;
                }
                case 16: { // text-blinking
                    if ("true".equals(value2)) {
                        props.set(310, 2);
                        continue;
                    }
                    continue;
                }
                case 17: { // text-scale
                    // The percent sign is stripped before parsing, so "150%" is read as 150.
                    props.set(290, StringConverter.parseNumber(value2.replace("%", "")));
                    continue;
                }
                case 18: { // text-shadow
                    // Any value other than "none" sets key 100.
                    if (!"none".equals(value2)) {
                        props.set(100, TriState.TRUE);
                        continue;
                    }
                    continue;
                }
                case 19: { // text-underline-width
                    // These four underline parts are only collected here and are combined by
                    // putHyphenation after the loop.
                    width = parseUnderlineWidth(context, value2);
                    continue;
                }
                case 20: { // text-underline-style
                    style2 = value2;
                    continue;
                }
                case 21: { // text-underline-type
                    type = value2;
                    continue;
                }
                case 22: { // text-underline-mode
                    mode = value2;
                    continue;
                }
                case 23: { // text-underline-color
                    // "font-color" leaves key 450 unset; other values are parsed as a color.
                    if (!"font-color".equals(value2)) {
                        props.set(450, OdtConversions.parseColor(value2));
                        continue;
                    }
                    continue;
                }
                case 24: { // text-rotation-scale
                    // Both rotation attributes share one AsianLayout through this local, so
                    // whichever one comes first creates it and the other updates the same
                    // instance.
                    asianLayout = applyLineHeight(context, asianLayout);
                    continue;
                }
                case 25: { // text-rotation-angle
                    asianLayout = parseRotation(context, textStyle, value2, asianLayout);
                    continue;
                }
                case 26: { // use-window-font-color
                    textStyle.setUseWindowFontColor("true".equals(value2));
                    continue;
                }
                case 27: { // letter-kerning
                    if ("true".equals(value2)) {
                        props.set(220, 3);
                        continue;
                    }
                    continue;
                }
                // font-size-asian through condition are not supported
                case 28:
                case 29:
                case 30:
                case 31:
                case 32:
                case 33:
                case 34:
                case 35:
                case 36:
                case 37:
                case 38:
                case 39:
                case 40:
                case 41:
                case 42:
                case 43:
                case 44:
                case 45:
                case 46:
                case 47:
                case 48:
                case 49:
                case 50:
                case 51:
                case 52:
                case 53:
                case 54:
                case 55:
                case 56:
                case 57:
                case 58:
                case 59:
                case 60:
                case 61:
                case 62:
                case 63:
                case 64:
                case 65:
                case 66:
                case 67:
                case 68:
                case 69: {
                    // Each of these attributes logs the same warning, which names only the element
                    // and not the attribute.
                    context.warnUnsupported(256, false, "style:text-properties");
                    continue;
                }
                default: {
                    context.warnUnknownAttribute("style:text-properties", reader.getLocalName());
                    continue;
                }
            }
        }
        // The layout is stored only if a rotation attribute created one.
        if (asianLayout != null) {
            props.set(780, asianLayout);
        }
        // Plain, asian and complex pairs go to keys 380, 390 and 340; a country without a language
        // is dropped.
        putLocaleValue(props, 380, lang, country);
        putLocaleValue(props, 390, lang2, country2);
        putLocaleValue(props, 340, lang3, country3);
        // Called even when no underline attribute appeared; putHyphenation then writes nothing,
        // because all its inputs are empty.
        putHyphenation(props, style2, width, mode, type);
        return props;
    }
    
    /**
     * Any width other than "bold" or "thick" logs a warning, but the value is still returned
     * unchanged for later use.
     */
    private static String parseUnderlineWidth(final ShapeReaderContext context, final String value) {
        if (!"bold".equals(value) && !"thick".equals(value)) {
            context.warnUnsupportedValue(256, "style:text-properties", "text-underline-width", value);
        }
        return value;
    }
    
    private static void putLocaleValue(final RunProperties props, final int key, final String lang, final String country) {
        if (!StringUtils.isNotEmpty(lang)) {
            return;
        }
        // Language "en" with country "US" becomes "en-US"; with an empty country only "en" is
        // used.
        final String name = StringUtils.isNotEmpty(country) ? StringUtils2.format("{0}-{1}", lang, country) : lang;
        props.set(key, CharTable.toLocaleId(name));
    }
    
    private static void putHyphenation(final RunProperties props, final String style, final String width, final String mode, final String type) {
        // Key 140 is written only when the style is non-empty, the mode is "skip-white-space" or
        // the width is "thick"; a type alone, or width "bold" alone, writes nothing.
        if (StringUtils.isNotEmpty(style) || "skip-white-space".equals(mode) || "thick".equals(width)) {
            props.set(140, CharTable.toUnderline(style, width, mode, type));
        }
    }
    
    private static AsianLayout parseRotation(final ShapeReaderContext context, final TextBase textStyle, final String value, AsianLayout asianLayout) {
        // Java's % keeps the sign, so "450" becomes 90 and "-270" stays -270, and both count as
        // vertical.
        final int rot = StringConverter.parseInt(value) % 360;
        if (isVerticalRotation(rot)) {
            if (asianLayout == null) {
                asianLayout = newEntry(context);
            }
            asianLayout.setVertical(true);
        }
        // A non-vertical angle reaches the text style only when no layout exists yet, and it is
        // parsed again from the reader's raw value rather than from the reduced rot.
        if (asianLayout == null) {
            textStyle.setTextRotation(CharTable.parseRotationAngle(context.getReader().getValue()));
        }
        return asianLayout;
    }
    
    private static boolean isVerticalRotation(final int rot) {
        // The two ranges are the same 45..180 band, once as positive angles and once shifted by
        // -360, so 90 and -270 are vertical while 0, 180 and 270 are not.
        return (rot >= 45 && rot < 180) || (rot >= -315 && rot < -180);
    }
    
    private static AsianLayout applyLineHeight(final ShapeReaderContext context, AsianLayout asianLayout) {
        // Only the value "line-height" creates the layout or marks it; the value is taken from the
        // reader, not passed in.
        if ("line-height".equals(context.getReader().getValue())) {
            if (asianLayout == null) {
                asianLayout = newEntry(context);
            }
            asianLayout.setFitToLine(true);
        }
        return asianLayout;
    }
    
    /**
     * Returns false for names outside positions 70 to 83 so that the caller's switch handles them,
     * and true once the attribute has been consumed, even when its value caused no change.
     */
    private static boolean applySingleAttribute(final ShapeReaderContext context, final TextBase textStyle, final RunProperties props, final String value) {
        final XmlReader reader = context.getReader();
        switch (TextPropertiesParser.STYLE_ATTRIBUTE_NAMES.indexOf(reader.getLocalName())) {
            case 70: { // font-variant
                if ("small-caps".equals(value)) {
                    props.set(110, TriState.TRUE);
                    break;
                }
                break;
            }
            case 71: { // font-name
                String fontName;
                if (StringUtils.isNotEmpty(fontName = TypeCaster.resolveFontName(context.getFontDeclarations(), value))) {
                    // The high ANSI font is set to the same name; if the declarations give an
                    // empty name, nothing is stored.
                    props.setFontName(fontName);
                    props.setHighAnsiFontName(props.getFontName());
                    break;
                }
                break;
            }
            case 72: { // font-name-complex
                String fontName;
                if (StringUtils.isNotEmpty(fontName = TypeCaster.resolveFontName(context.getFontDeclarations(), value))) {
                    props.setComplexFontName(fontName);
                    break;
                }
                break;
            }
            case 73: { // font-name-asian
                String fontName;
                if (StringUtils.isNotEmpty(fontName = TypeCaster.resolveFontName(context.getFontDeclarations(), value))) {
                    props.setAsianFontName(fontName);
                    break;
                }
                break;
            }
            case 74: { // font-family
                String fontName;
                // Surrounding single quotes are trimmed, so "'My Font'" becomes My Font; font-name
                // and font-family write the same two fields, so whichever comes later in the
                // element wins.
                if (StringUtils.isNotEmpty(fontName = StringUtils2.trim(value, '\''))) {
                    props.setFontName(fontName);
                    props.setHighAnsiFontName(props.getFontName());
                    break;
                }
                break;
            }
            case 75: { // font-size
                // font-size writes key 190 and font-size-complex writes key 350 through the same
                // helper.
                CategoryIndex.applyFontSize(value, textStyle, props, 190);
                break;
            }
            case 76: { // font-size-complex
                CategoryIndex.applyFontSize(value, textStyle, props, 350);
                break;
            }
            case 77: { // font-weight
                props.set(60, OdtConversions.parseFontWeight(context, value));
                break;
            }
            case 78: { // font-weight-asian
                context.warnUnsupported(256, false, "style:text-properties");
                break;
            }
            case 79: { // font-weight-complex
                props.set(250, OdtConversions.parseFontWeight(context, value));
                break;
            }
            case 80: { // font-style
                if ("oblique".equals(value)) {
                    // Oblique only logs a warning; the value is still parsed and stored under key
                    // 70.
                    context.warnUnsupportedValue(256, "style:text-properties", "fo:font-style", value);
                }
                props.set(70, OdtConversions.parseFontStyle(value));
                break;
            }
            case 81: { // font-style-asian
                context.warnUnsupported(256, false, "style:text-properties");
                break;
            }
            case 82: { // font-style-complex
                props.set(260, OdtConversions.parseFontStyle(value));
                break;
            }
            case 83: { // font-relief
                // "engraved" sets key 180 and "embossed" sets key 170; other values are ignored.
                if ("engraved".equals(value)) {
                    props.set(180, TriState.TRUE);
                    break;
                }
                if ("embossed".equals(value)) {
                    props.set(170, TriState.TRUE);
                    break;
                }
                break;
            }
            default: {
                return false;
            }
        }
        return true;
    }
    
    private static void putFontName(final String value, final RunProperties props, final int size) {
        // Key 210 is set only when the value holds a position keyword, while key 200 is always
        // derived from the value and the font size.
        if (StringUtils.isNotEmpty(OdtConversions.getPositionKeyword(value))) {
            props.set(210, CharTable.toPositionKind(value));
        }
        props.set(200, OdtConversions.parsePosition(value, size));
    }
    
    private static void applyStrikeThrough(final ShapeReaderContext context, final String value, final RunProperties props) {
        // The value is looked up in the attribute table, so only "solid" (TRUE) and "none" (FALSE)
        // set key 80; anything else logs a warning with the reader's raw value.
        switch (TextPropertiesParser.STYLE_ATTRIBUTE_NAMES.indexOf(value)) {
            case 84: { // solid
                props.set(80, TriState.TRUE);
                break;
            }
            case 85: { // none
                props.set(80, TriState.FALSE);
                break;
            }
            default: {
                context.warnUnsupportedValue(256, "style:text-properties", "style:text-line-through-style", context.getReader().getValue());
                break;
            }
        }
    }
    
    private static void applyStrikeMode(final String value, final RunProperties props) {
        // "double" sets key 300 and "single" sets key 80; other values are ignored without a
        // warning.
        switch (TextPropertiesParser.STYLE_ATTRIBUTE_NAMES.indexOf(value)) {
            case 86: { // double
                props.set(300, TriState.TRUE);
                break;
            }
            case 87: { // single
                props.set(80, TriState.TRUE);
                break;
            }
            default: {
                break;
            }
        }
    }
    
    private static void applyTextTransform(final ShapeReaderContext context, final String value, final RunProperties props, final TextBase textStyle) {
        switch (TextPropertiesParser.STYLE_ATTRIBUTE_NAMES.indexOf(value)) {
            case 85: { // none
                // "none" writes FALSE only when an ancestor style defines key 120; otherwise the
                // key stays absent instead of being set.
                if (hasInheritedUnderline(context, textStyle)) {
                    props.set(120, TriState.FALSE);
                    break;
                }
                break;
            }
            case 88: { // uppercase
                props.set(120, TriState.TRUE);
                break;
            }
            // Lowercase and capitalize only log a warning and store nothing.
            case 89: // lowercase
            case 90: { // capitalize
                context.warnUnsupportedValue(256, "style:text-properties", "fo:text-transform", context.getReader().getValue());
                break;
            }
            default: {
                break;
            }
        }
    }
    
    /**
     * Walks up the parent chain by name and family, starting with the parent, because the style
     * itself is never tested. It returns false as soon as a parent name is empty or the lookup
     * gives no TextBase, and true at the first ancestor whose character properties contain key
     * 120.
     */
    private static boolean hasInheritedUnderline(final ShapeReaderContext context, final TextBase textStyle) {
        TextBase current = textStyle;
        do {
            if (StringUtils2.isNullOrEmpty(current.getParentName())) {
                return false;
            }
            current = TypeCaster.castOrNull(context.getStyles().findStyle(current.getParentName(), current.getFamily()), TextBase.class);
            if (current == null) {
                return false;
            }
        } while (current.getCharacterProperties() == null || !current.getCharacterProperties().contains(120));
        return true;
    }
    
    private static void applyWrapOption(final DocumentProperties properties, final TextBase textStyle, final String value) {
        // Only the exact value "true" counts as true.
        final boolean isTrue = "true".equals(value);
        // For an unnamed style of the paragraph family, the setting also becomes the document-wide
        // auto-hyphenation flag.
        if ("paragraph".equals(textStyle.getFamily()) && textStyle.getName() == null) {
            properties.hyphenation.setAutoHyphenation(isTrue);
        }
        // Key 1410 takes the negated value, so hyphenate="true" stores false, and it is written
        // only if the style does not already set it directly.
        if (textStyle.getParagraphProperties().getDirect(1410) == null) {
            textStyle.getParagraphProperties().set(1410, !isTrue);
        }
    }
    
    private static AsianLayout newEntry(final ShapeReaderContext context) {
        final AsianLayout asianLayout = new AsianLayout();
        // The id comes from the context's counter, which is then increased, so each layout created
        // in one context gets its own id.
        asianLayout.setId(context.getNextLayoutId());
        context.setNextLayoutId(context.getNextLayoutId() + 1);
        return asianLayout;
    }
    
    static {
        // The order of this table defines the case numbers used in the switches above, so
        // inserting or removing a name shifts every later case.
        STYLE_ATTRIBUTE_NAMES = new NameTable("hyphenate", "text-transform", "color", "text-outline", "text-line-through-type", "text-line-through-style", "text-position", "language", "country", "language-asian", "country-asian", "language-complex", "country-complex", "background-color", "letter-spacing", "display", "text-blinking", "text-scale", "text-shadow", "text-underline-width", "text-underline-style", "text-underline-type", "text-underline-mode", "text-underline-color", "text-rotation-scale", "text-rotation-angle", "use-window-font-color", "letter-kerning", "font-size-asian", "hyphenation-push-char-count", "hyphenation-remain-char-count", "script", "font-charset", "font-charset-asian", "font-charset-complex", "font-family-asian", "font-family-complex", "font-family-generic", "font-family-generic-asian", "font-family-generic-complex", "font-pitch", "font-pitch-asian", "font-pitch-complex", "font-size-rel", "font-size-rel-asian", "font-size-rel-complex", "font-style-name", "font-style-name-asian", "font-style-name-complex", "rfc-language-tag", "rfc-language-tag-asian", "rfc-language-tag-complex", "script-asian", "script-complex", "script-type", "text-combine", "text-combine-end-char", "text-combine-start-char", "text-emphasize", "text-line-through-color", "text-line-through-mode", "text-line-through-text", "text-line-through-text-style", "text-line-through-width", "text-overline-color", "text-overline-mode", "text-overline-style", "text-overline-type", "text-overline-width", "condition", "font-variant", "font-name", "font-name-complex", "font-name-asian", "font-family", "font-size", "font-size-complex", "font-weight", "font-weight-asian", "font-weight-complex", "font-style", "font-style-asian", "font-style-complex", "font-relief", "solid", "none", "double", "single", "uppercase", "lowercase", "capitalize");
    }
}
