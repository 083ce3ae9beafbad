/*
 * Copies text properties from a style element onto a ShadowStyle portion format. applyStyleElement
 * finds the "text-properties" entry and, when present, hands it to applyTextProperties, which
 * writes size, transform, weight, style, underline, colours, shadow, fonts, baseline,
 * strikethrough and letter spacing one after another. Most properties are written only when the
 * source holds a value, so unset ones keep the target's current setting. Weight, style and
 * underline style are always written through the FontFormatMap lookups. The context argument is
 * used only to resolve the symbol font through the presentation's package context.
 */
package com.belvovio.metadata.internal.tablestyles;

import com.belvovio.metadata.internal.tablestyles.exceptions.ArgumentNullException;
import com.belvovio.metadata.internal.c.a.s.internal.brush.ColorValue;
import com.belvovio.metadata.internal.convert.TypeConverter;
import com.belvovio.metadata.internal.c.a.s.internal.markup.FontProperties;
import com.belvovio.metadata.internal.c.a.s.internal.markup.StyleElement;
import com.belvovio.metadata.internal.tablestyles.ms.System.MathHelper;
import com.belvovio.metadata.internal.tablestyles.ms.System.StringHelper;

/**
 * Applies style element / text properties to portion format.
 */
class PortionFormatApplier {
    /**
     * Null format or element raises ArgumentNullException. A missing text-properties entry is not
     * an error and leaves the format unchanged.
     */
    public static void applyStyleElement(ShadowStyle portionFormat, StyleElement styleElement, ChartContext2 context) {
        if (portionFormat == null) {
            throw new ArgumentNullException("portionFormat");
        }

        if (styleElement == null) {
            throw new ArgumentNullException("styleElement");
        }

        FontProperties textProperties = ValueParser.findByName(FontProperties.class, "text-properties", styleElement.getProperties());
        if (textProperties == null) {
            return;
        }

        applyTextProperties(portionFormat, textProperties, context);
    }

    /**
     * Format and properties are required. Context is not checked here and is used only when a font
     * family or font name is present.
     */
    public static void applyTextProperties(ShadowStyle portionFormat, FontProperties textProperties, ChartContext2 context) {
        if (portionFormat == null) {
            throw new ArgumentNullException("portionFormat");
        }

        if (textProperties == null) {
            throw new ArgumentNullException("textProperties");
        }

        // Percent sizes are skipped, so a value such as "120%" keeps the current size. Absolute
        // sizes go through parseScaledLength and are narrowed to float.
        if (!StringHelper.isNullOrEmpty(textProperties.getFontSize()) && !ValueParser.isPercent(textProperties.getFontSize())) {
            portionFormat.setFontSize((float) ValueParser.parseScaledLength(textProperties.getFontSize()));
        }

        // Only transform code 3 has an effect, becoming 2 on the format. Any other code leaves the
        // current transform.
        if (textProperties.getTextTransform() == 3) {
            portionFormat.setTextTransform((byte) 2);
        }

        // These three lookups run unconditionally, so they replace earlier settings even when the
        // source left them at a default.
        portionFormat.setFontWeight(FontFormatMap.WEIGHTS.get_Item(textProperties.getFontWeight()).byteValue());
        portionFormat.setFontStyle(FontFormatMap.STYLES.get_Item(textProperties.getFontStyle()).byteValue());
        // The underline style written here is replaced further down when the underline type is 2
        // or 3.
        portionFormat.setUnderlineStyle(FontFormatMap.UNDERLINES.get_Item(textProperties.getTextUnderlineStyle()).byteValue());

        // A colour switches the fill to type 1 before setting it. The shadow branch checks that
        // fill type when choosing where the shadow colour goes.
        if (!StringHelper.isNullOrEmpty(textProperties.getColor())) {
            portionFormat.getFillFormat().setFillType((byte) 1);
            ((AlphaColor) portionFormat.getFillFormat().getFillColor()).setColor(ValueParser.parseOpaqueColor(textProperties.getColor()).toAlphaColor());
        }

        if (ValueParser.hasValue(textProperties.getBackgroundColor())) {
            portionFormat.getBackgroundFill().setColor(ValueParser.parseOpaqueColor(textProperties.getBackgroundColor()).toAlphaColor());
        }

        // Any value other than "none" (case ignored) turns the shadow on with fixed blur 3, angle
        // 45 and alignment 0. The text of the shadow value itself is not parsed.
        if (ValueParser.hasValue(textProperties.getTextShadow())) {
            if (StringHelper.equalsIgnoreCase("none", textProperties.getTextShadow())) {
                portionFormat.getShadow().disable();
            } else {
                portionFormat.getShadow().enable();
                EffectSettings effect = portionFormat.getShadow().getEffects();
                effect.setBlur(3.0);
                effect.setAngle(45.0f);
                effect.setAlignment((byte) 0);

                // The shadow colour starts as white. It goes to the text fill when the fill is
                // type 1, otherwise to the shape fill when the portion has a context and casts to
                // a ShapeContainer. After that, the effect colour becomes white if this colour's
                // brightness, rounded to two places, is at least 0.5, and grey 0xC4 otherwise.
                ColorValue shadowColor = ColorValue.white().toAlphaColor();
                if (portionFormat.getFillFormat().getFillType() == 1) {
                    ((AlphaColor) portionFormat.getFillFormat().getFillColor()).getColorFormat().setColor(shadowColor);
                } else if (portionFormat.getContext() != null) {
                    ShapeContainer shape = TypeConverter.castTo(portionFormat, ShapeContainer.class);
                    if (shape != null) {
                        ((ShapeFormat) shape.getShapeSettings().getShapeStyle()).getFill().setColor(shadowColor);
                    }
                }

                ((AlphaColor) effect.getColorFormat()).setColor((MathHelper.round(shadowColor.getBrightness(), 2) >= 0.5 ? ColorValue.white()
                        : ColorValue.fromRgb(0xC4, 0xC4, 0xC4)).toAlphaColor());
            }
        }

        // A font family takes precedence over a font name. If both are empty, neither the Latin
        // nor the symbol font is set.
        String family = null;
        if (!StringHelper.isNullOrEmpty(textProperties.getFontFamily())) {
            family = textProperties.getFontFamily();
        } else if (!StringHelper.isNullOrEmpty(textProperties.getFontName())) {
            family = textProperties.getFontName();
        }

        if (family != null) {
            // Single quotes are removed, so 'My Font' becomes My Font.
            String name = StringHelper.replace(family, "'", "");

            portionFormat.setLatinFont(new FontReference(name));
            // The symbol font is resolved with the same stripped name. wrapIfSupported keeps that
            // name only when the resolved handle is enabled.
            portionFormat.setSymbolFont(wrapIfSupported(TypeConverter.castTo(context.getRoot().getPresentation(), Presentation2.class).getPackageContext()
                    .resolveFont(name, (byte) 2, 0, 18.0f, 0, false), name));
        }

        // East Asian and complex-script fonts are set independently of the Latin family, with the
        // same quote stripping.
        if (!StringHelper.isNullOrEmpty(textProperties.getFontFamilyAsian())) {
            portionFormat.setEastAsiaFont(new FontReference(StringHelper.replace(textProperties.getFontFamilyAsian(), "'", "")));
        }

        if (!StringHelper.isNullOrEmpty(textProperties.getFontFamilyComplex())) {
            portionFormat.setComplexScriptFont(new FontReference(StringHelper.replace(textProperties.getFontFamilyComplex(), "'", "")));
        }

        if (!StringHelper.isNullOrEmpty(textProperties.getTextPosition())) {
            portionFormat.setBaseline(ValueParser.parseSuperSub(textProperties.getTextPosition()));
        }

        // Type 2 or 3 overwrites the map-derived underline style with the same number. Other types
        // keep it.
        if (textProperties.getTextUnderlineType() == 2) {
            portionFormat.setUnderlineStyle((byte) 2);
        } else if (textProperties.getTextUnderlineType() == 3) {
            portionFormat.setUnderlineStyle((byte) 3);
        }

        // Only line-through style 2 sets strikethrough to 1. Other styles leave the current value
        // rather than clearing it.
        if (textProperties.getTextLineThroughStyle() == 2) {
            portionFormat.setStrikethrough((byte) 1);
        }

        if (!StringHelper.isNullOrEmpty(textProperties.getLetterSpacing())) {
            // "normal" (case ignored) means zero spacing. Anything else is parsed as a length with
            // its unit.
            if (StringHelper.equalsIgnoreCase("normal", textProperties.getLetterSpacing())) {
                portionFormat.setLetterSpacing(0.0f);
            } else {
                portionFormat.setLetterSpacing((float) ValueParser.parseLengthWithUnit(textProperties.getLetterSpacing()));
            }
        }
    }

    /**
     * Returns a new reference to the given name when the handle is enabled, otherwise the shared
     * DefaultBrush.DEFAULT instance.
     */
    private static FontReference wrapIfSupported(FontHandle handle, String name) {
        if (handle.isEnabled()) {
            return new FontReference(name);
        }

        return DefaultBrush.DEFAULT;
    }
}
