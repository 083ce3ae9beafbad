/*
 * Works out the colors, effects and style lists a shape draws with, from its inherited theme
 * properties and its ShapeStyleSet. The constructor copies raw theme values into index and
 * fallback fields. Private helpers turn the index fields into list positions, sending 100 to 103
 * through the scheme colors and capping values above 6 at 1. Getters use those positions on the
 * style lists chosen by shapeKind and theming, falling back to the first entry or a default.
 * Colors come from resolveColor, which picks a scheme color and then applies shade, tint,
 * saturation and luminance in that order.
 */
package com.belvovio.metadata.internal.visio;

/**
 * Resolves colors from shape style definitions including theme references,
 * fill styles, line styles, and effect styles.
 */
class ShapeColorResolver {

    /**
     * Style set of the shape; every style list and scheme lookup in this class reads from it.
     */
    private ShapeStyleSet context;
    /**
     * Raw selector for the primary index. Like the other three index fields it is stored modulo
     * 256, so it stays within 0 to 255 for non-negative values.
     */
    private int colorIndex;
    private int shadowIndex;
    private int lineIndex;
    private int fillIndex;
    private int fontIndex;
    /**
     * Unlike the index fields these are kept whole. They reach resolveColorByIndex unchanged when
     * a modifier's kind is 0.
     */
    private int defaultColor;
    private int lineColor;
    private int bgColor;
    /**
     * The 2 bit turns on contrast adjustment in resolveFillWithEffects, and the 4 bit does so in
     * resolveSecondaryWithEffects.
     */
    private int effectFlags;
    /**
     * Chooses the style source: 1 or 2 forces the shadow style, 3 forces the effect style, and
     * other values depend on whether the shape is themed.
     */
    private int shapeKind;
    private Shape shape;

    public ShapeColorResolver(Shape shape) throws Exception {
        ThemePropsStore props = InheriteHelper.inheritThemeProps(shape);
        context = ShapeStyleSet.fromShape(shape);
        // Only the four index fields are reduced modulo 256 here. Example: a stored value of 356
        // becomes 100, which getLineIndex later resolves through the scheme colors.
        lineIndex = props.getMarginRight().getValue() % 256;
        defaultColor = props.getFontWeight().getValue();
        shadowIndex = props.getMarginLeft().getValue() % 256;
        bgColor = props.getTextAlign().getValue();
        fillIndex = props.getMarginTop().getValue() % 256;
        fontIndex = props.getFontSize().getValue();
        colorIndex = props.getVerticalAlign().getValue() % 256;
        lineColor = props.getFontStyle().getValue();
        effectFlags = props.getLineCap().getValue();
        shapeKind = props.getMarginBottom().getValue();
        this.shape = shape;
    }

    public boolean isComplete() {
        return context.isComplete();
    }

    /**
     * The index is 1-based. An index of 0 or less, or an empty list, gives null, and a value past
     * the end gives the first entry. Example: index 3 with two effects returns entry 0, while
     * index 2 returns entry 1.
     */
    public EffectEntry getLineEffect() {
        int index = getLineIndex();
        EffectList effects = getStyleList().getEffects();
        if (index > 0 && effects.getCount() != 0) {
            if (index > effects.getCount()) {
                return effects.get(0);
            } else {
                return effects.get(index - 1);
            }
        }
        return null;
    }

    /**
     * Same 1-based rule as getLineEffect, but driven by the primary index. When there is no usable
     * index it returns ShadowEntry.getDefault() instead of null.
     */
    public ShadowEntry getShadowEntry() {
        int index = getPrimaryIndex();
        ShadowList shadows = getStyleList().getShadows();
        if (index > 0 && shadows.getCount() != 0) {
            if (index > shadows.getCount()) {
                return shadows.get(0);
            } else {
                return shadows.get(index - 1);
            }
        } else {
            return ShadowEntry.getDefault();
        }
    }

    /**
     * Picks by the effect index with the same 1-based, first-entry-on-overflow rule, and gives
     * null when nothing applies.
     */
    public ShapeEffect getShapeEffect() {
        int index = getEffectIndex();
        ShapeEffectList shapeEffects = getStyleList().getShapeEffects();
        if (index > 0 && shapeEffects.getCount() != 0) {
            if (index > shapeEffects.getCount()) {
                return shapeEffects.get(0);
            } else {
                return shapeEffects.get(index - 1);
            }
        }
        return null;
    }

    public VariationColorScheme getVariationColors() {
        return context.getColorItem();
    }

    /**
     * All four index helpers return 0 when this is null.
     */
    public SchemeColors getSchemeColors() {
        return context.getLineItem();
    }

    public ColorScheme getColorScheme() {
        return context.getFillStyle().getColorScheme();
    }

    public FontSchemeReader getFontScheme() {
        return context.getLineStyle().getFontScheme();
    }

    /**
     * shapeKind 1 or 2 selects the shadow style's scheme and 3 the effect style's. Any other kind
     * follows ThemeReader: themed shapes use the effect style, the rest the shadow style.
     */
    public FormatScheme getStyleList() {
        if (shapeKind != 1 && shapeKind != 2) {
            if (shapeKind == 3) {
                return context.getEffectStyle().getFormatScheme();
            } else if (ThemeReader.isThemed(shape)) {
                return context.getEffectStyle().getFormatScheme();
            } else {
                return context.getShadowStyle().getFormatScheme();
            }
        } else {
            return context.getShadowStyle().getFormatScheme();
        }
    }

    public FillList getFillList() {
        return context.getShadowStyle().getFillList();
    }

    /**
     * Unlike the other lookups, this index is 0-based. Index 2 with three stops returns
     * stops.get(2), and with two stops returns stops.get(0). An empty list gives the default fill
     * color. The source depends only on theming, not on shapeKind.
     */
    public FillColor getFillColor() {
        ColorStopList stops;
        if (ThemeReader.isThemed(shape)) {
            stops = context.getEffectStyle().getColorStops();
        } else {
            stops = context.getShadowStyle().getColorStops();
        }

        int index = getPrimaryIndex();
        if (stops.getCount() == 0) {
            return FillColor.getDefault();
        } else if (index > stops.getCount() - 1) {
            return stops.get(0);
        } else {
            return stops.get(index);
        }
    }

    public ColorPair getColorPair() {
        return new ColorPair(getFillColor(), getShadowEntry());
    }

    /**
     * Same selection rule as getStyleList, returning the effect set instead of the format scheme.
     */
    public EffectSet getEffectList() {
        if (shapeKind != 1 && shapeKind != 2) {
            if (shapeKind == 3) {
                return context.getEffectStyle().getEffectSet();
            } else if (ThemeReader.isThemed(shape)) {
                return context.getEffectStyle().getEffectSet();
            } else {
                return context.getShadowStyle().getEffectSet();
            }
        } else {
            return context.getShadowStyle().getEffectSet();
        }
    }

    public ColorValue getBackgroundColor() {
        return getColorScheme().getBackground();
    }

    /**
     * True only when all five style indices of the set are 0.
     */
    public boolean isEmptyStyle() {
        ShapeStyleSet styleSet = this.context;
        return styleSet.getFillStyle().getStyleIndex() == 0
            && styleSet.getLineStyle().getStyleIndex() == 0
            && styleSet.getShadowStyle().getStyleIndex() == 0
            && styleSet.getEffectStyle().getStyleIndex() == 0
            && styleSet.getFontStyle().getStyleIndex() == 0;
    }

    /**
     * A color scheme with variation index 0 short-circuits to the no-style color. Otherwise the
     * fill index picks a 1-based entry from getEffectList; past the end, a new entry holding the
     * no-style color is used. The entry's color then goes through colorOrFallback. An index of 0
     * or less, or an empty set, gives the empty color.
     */
    public ColorValue resolveFill() {
        if (getColorScheme().getVariationIndex() == 0)
            return ColorValue.getNoStyleColor();

        int index = getFillIndex();
        EffectSet effects = getEffectList();
        if (index > 0 && effects.getCount() != 0) {
            ColorEntry colorEntry;
            if (index > effects.getCount()) {
                ColorEntry defaultEntry = new ColorEntry(null);
                defaultEntry.setColor(ColorValue.getNoStyleColor());
                colorEntry = defaultEntry;
            } else {
                colorEntry = effects.get(index - 1);
            }

            return colorOrFallback(colorEntry.getColor(), colorEntry.getModifier());
        }

        return ColorValue.getEmpty();
    }

    public ColorValue resolveFillWithEffects() {
        ColorValue color = resolveFill();
        // Adjusts only when the 2 bit of effectFlags is set.
        if ((effectFlags & 2) > 0) {
            color = adjustForContrast(color);
        }
        return color;
    }

    /**
     * The empty-style check comes first and gives the no-style color before any index is read. A
     * primary index of 0 or less then gives the empty color. A 1-based index past the end uses the
     * default shadow entry. A null or empty shadow color falls back through textColorOrDefault to
     * fontIndex.
     */
    public ColorValue resolveSecondary() {
        if (isEmptyStyle()) {
            return ColorValue.getNoStyleColor();
        }

        int index = getPrimaryIndex();
        if (index <= 0) {
            return ColorValue.getEmpty();
        }

        ShadowList shadows = getStyleList().getShadows();
        ShadowEntry shadow;
        if (index > shadows.getCount()) {
            shadow = ShadowEntry.getDefault();
        } else {
            shadow = shadows.get(index - 1);
        }

        return textColorOrDefault(shadow.getColorSpec().getColor(), shadow.getColorSpec().getModifier());
    }

    public ColorValue resolveSecondaryWithEffects() {
        ColorValue color = resolveSecondary();
        if ((effectFlags & 4) > 0) {
            color = adjustForContrast(color);
        }
        return color;
    }

    // Picks a color that stands out against the background when the given one is too close to it.
    private ColorValue adjustForContrast(ColorValue color) {
        ColorValue result = color;
        ColorValue base = getBackgroundColor();
        // Distance is only the absolute brightness difference. Example: a background of 0.8 and a
        // color of 0.75 give 0.05, under 0.1666, so a replacement is chosen. A background at or
        // below 0.7292 always takes the contrast color.
        if (colorDistance(color, base) < 0.1666) {
            if (base.getBrightness() <= 0.7292) {
                result = ColorValue.getContrastColor();
            } else {
                ColorValue effectCandidate;
                // The effect candidate is real only for a ColorEffect. Otherwise the background
                // itself is entered, whose distance is 0, so the strict comparisons below never
                // pick it.
                if (getEffectOrDefault() instanceof ColorEffect) {
                    effectCandidate = resolveEffectColor();
                } else {
                    effectCandidate = base;
                }

                // These call the unadjusted resolveSecondary and resolveFill, not the WithEffects
                // variants, so this method does not recurse.
                ColorValue secondaryCandidate = resolveSecondary();
                ColorValue primaryCandidate = resolveFill();
                float effectDistance = colorDistance(effectCandidate, base);
                float secondaryDistance = colorDistance(secondaryCandidate, base);
                float primaryDistance = colorDistance(primaryCandidate, base);
                // The candidate strictly farthest from the background wins. Example with
                // background 0.8: effect 0.2, secondary 0.5 and fill 0.75 give 0.6, 0.3 and 0.05,
                // so the effect color wins. Ties fall through to the fill candidate even when it
                // is the closest.
                if (effectDistance > secondaryDistance && effectDistance > primaryDistance) {
                    result = effectCandidate;
                } else if (secondaryDistance > effectDistance && secondaryDistance > primaryDistance) {
                    result = secondaryCandidate;
                } else {
                    result = primaryCandidate;
                }
            }
        }
        return result;
    }

    /**
     * An empty style, an effect index of 0, or an index past the end each yield a new ColorEffect
     * carrying the contrast color. Otherwise the result is the 1-based entry from the style list's
     * shape effects.
     */
    public ShapeEffect getEffectOrDefault() {
        int index = getEffectIndex();
        if (isEmptyStyle() || index == 0) {
            ColorEffect fallbackEffect = new ColorEffect(null);
            fallbackEffect.setColor(ColorValue.getContrastColor());
            return fallbackEffect;
        }

        ShapeEffectList shapeEffects = getStyleList().getShapeEffects();
        if (index > shapeEffects.getCount()) {
            ColorEffect fallbackEffect = new ColorEffect(null);
            fallbackEffect.setColor(ColorValue.getContrastColor());
            return fallbackEffect;
        } else {
            return shapeEffects.get(index - 1);
        }
    }

    /**
     * Non-color effects give the empty color. A ColorEffect's null or empty color falls back
     * through colorOrDefault to defaultColor.
     */
    public ColorValue resolveEffectColor() {
        ShapeEffect effect = getEffectOrDefault();
        if (effect instanceof ColorEffect) {
            ColorEffect colorEffect = (ColorEffect) effect;
            return colorOrDefault(colorEffect.getColor(), colorEffect.getModifier());
        } else
            return ColorValue.getEmpty();
    }

    /**
     * The effect index is 1-based into the shadow style's fill list, and index 0 gives width 0.
     */
    public int getLineWidth() {
        int index = getEffectIndex();
        return index == 0 ? 0 : getFillList().get(index - 1).getValue();
    }

    /**
     * Only unthemed shapes get a texture, taken from the line effect. Themed shapes, or a missing
     * line effect, give null.
     */
    public TextureFill getTextureFill() {
        if (!ThemeReader.isThemed(shape)) {
            EffectEntry lineEffect = getLineEffect();
            if (lineEffect != null) {
                return lineEffect.getTextureFill();
            }
        }
        return null;
    }

    /**
     * The three fallback helpers share one rule: keep a non-null, non-empty color, otherwise build
     * one with resolveColor from the modifier and a fallback index. That index is defaultColor
     * here, bgColor in colorOrFallback and fontIndex in textColorOrDefault.
     */
    public ColorValue colorOrDefault(ColorValue color, ColorModifier modifier) {
        if (color == null) {
            return resolveColor(modifier, defaultColor);
        } else
            return !color.isEmpty() ? color : resolveColor(modifier, defaultColor);
    }

    /**
     * Each source stop becomes one GradientStop, added to the list before it is filled, in source
     * order. The stop value gets the resolved color as hex text, the stop color gets the position
     * divided by 100000 (50000 becomes 0.5), and alpha is set to 0.
     */
    public GradientStops createGradientStops(GradientSource source) {
        GradientStops stops = new GradientStops(null);
        for (GradientStopData stopData : (Iterable<GradientStopData>) source.getStops()) {
            GradientStop stop = new GradientStop();
            stops.add(stop);
            stop.getStopValue().setValue(FormulaText.toHexColor(colorOrDefault(stopData.getColor(), stopData.getModifier())));
            stop.getStopColor().setValue(stopData.getPosition() / 100000.0);
            stop.getStopAlpha().setValue(0.0);
        }
        return stops;
    }

    public ColorValue colorOrFallback(ColorValue color, ColorModifier modifier) {
        if (color == null) {
            return resolveColor(modifier, bgColor);
        } else
            return !color.isEmpty() ? color : resolveColor(modifier, bgColor);
    }

    public ColorValue textColorOrDefault(ColorValue color, ColorModifier modifier) {
        if (color == null) {
            return resolveColor(modifier, fontIndex);
        } else
            return !color.isEmpty() ? color : resolveColor(modifier, fontIndex);
    }

    /**
     * When the variation scheme is uniform, every index from 100 to 106 maps to 200, so 103 reads
     * color1; otherwise 103 becomes 203 and reads color4. Indices 0 to 8 read the scheme slots,
     * and any other index, such as 9 or 150, falls back to accent1.
     */
    public ColorValue resolveColorByIndex(int index) {
        VariationColorScheme variationScheme = getVariationColors();
        ColorScheme colorScheme = getColorScheme();
        // Indices 100..106 point at the variation colors (200..206).
        if (index >= 100 && index <= 106) {
            colorScheme.getVariationIndex();
            if (!getVariationColors().isUniform()) {
                index += 100;
            } else {
                index = 200;
            }
        }

        ColorValue color;
        switch (index) {
            case 0:
                color = colorScheme.getDark1();
                break;
            case 1:
                color = colorScheme.getLight1();
                break;
            case 2:
                color = colorScheme.getAccent1();
                break;
            case 3:
                color = colorScheme.getAccent2();
                break;
            case 4:
                color = colorScheme.getAccent3();
                break;
            case 5:
                color = colorScheme.getAccent4();
                break;
            case 6:
                color = colorScheme.getAccent5();
                break;
            case 7:
                color = colorScheme.getAccent6();
                break;
            case 8:
                color = colorScheme.getBackground();
                break;
            case 200:
                color = variationScheme.getColor1();
                break;
            case 201:
                color = variationScheme.getColor2();
                break;
            case 202:
                color = variationScheme.getColor3();
                break;
            case 203:
                color = variationScheme.getColor4();
                break;
            case 204:
                color = variationScheme.getColor5();
                break;
            case 205:
                color = variationScheme.getColor6();
                break;
            case 206:
                color = variationScheme.getColor7();
                break;
            default:
                color = colorScheme.getAccent1();
                break;
        }

        return color;
    }

    /**
     * Kind 0 defers to the index. Kinds 1 to 14 name a scheme color directly, with 7 and 8 both
     * meaning background, and any other kind gives the empty color. The four adjustments below
     * each work on the previous result and are skipped when their modifier value is 0, so
     * reordering them changes the output.
     */
    public ColorValue resolveColor(ColorModifier modifier, int index) {
        ColorScheme colorScheme = getColorScheme();
        ColorValue color;
        switch (modifier.getKind()) {
            case 0:
                color = resolveColorByIndex(index);
                break;
            case 1:
                color = colorScheme.getAccent1();
                break;
            case 2:
                color = colorScheme.getAccent2();
                break;
            case 3:
                color = colorScheme.getAccent3();
                break;
            case 4:
                color = colorScheme.getAccent4();
                break;
            case 5:
                color = colorScheme.getAccent5();
                break;
            case 6:
                color = colorScheme.getAccent6();
                break;
            case 7:
            case 8:
                color = colorScheme.getBackground();
                break;
            case 9:
                color = colorScheme.getDark1();
                break;
            case 10:
                color = colorScheme.getDark2();
                break;
            case 11:
                color = colorScheme.getHyperlink();
                break;
            case 12:
                color = colorScheme.getFollowedHyperlink();
                break;
            case 13:
                color = colorScheme.getLight1();
                break;
            case 14:
                color = colorScheme.getLight2();
                break;
            default:
                color = ColorValue.getEmpty();
                break;
        }
        color = shadeColor(color, modifier.getShade());
        color = scaleChannels(color, modifier.getTint());
        color = scaleSaturation(color, modifier.getSaturationMod());
        color = scaleLuminance(color, modifier.getLuminanceMod());
        return color;
    }

    /**
     * Values are in 100000ths, so 50000 halves the saturation (0.8 becomes 0.4). Hue and
     * brightness are kept, and the color is rebuilt through hslToColor.
     */
    public ColorValue scaleSaturation(ColorValue color, int saturationValue) {
        if (saturationValue == 0) {
            return color;
        }

        return hslToColor(color.getHue(),
            (double) color.getSaturation() * (double) saturationValue / 100000.0,
            color.getBrightness());
    }

    /**
     * Same scheme as scaleSaturation, but scaling the brightness, which hslToColor takes as
     * lightness.
     */
    public ColorValue scaleLuminance(ColorValue color, int lumValue) {
        if (lumValue == 0) {
            return color;
        }

        return hslToColor(color.getHue(),
            color.getSaturation(),
            (double) color.getBrightness() * (double) lumValue / 100000.0);
    }

    /**
     * Each channel is masked to 0..255 and adjusted on its own through applyBrightnessChannel.
     */
    public ColorValue scaleChannels(ColorValue color, int value) {
        if (value == 0) {
            return color;
        }

        return ColorValue.fromRgb(
            applyBrightnessChannel(color.getR() & 0xff, value),
            applyBrightnessChannel(color.getG() & 0xff, value),
            applyBrightnessChannel(color.getB() & 0xff, value));
    }

    /**
     * Works in linear light: a positive ratio blends toward white, and a negative one scales
     * toward black. Example: channel 0 with value 25000 gives ratio 0.25, linear 0 and adjusted
     * 0.75. That gamma-encodes to about 0.881 and truncates to 224.
     */
    private int applyBrightnessChannel(int channel, int value) {
        double ratio = (double) value / 100000.0;
        double linear = toLinearRgb((double) channel / 255.0);
        double adjusted;
        if (ratio > 0.0) {
            adjusted = 1.0 - ratio + linear * ratio;
        } else {
            adjusted = linear * (1.0 + ratio);
        }

        // Results at or beyond either end of 0..1 are clamped to 0 or 255 without gamma encoding.
        if (adjusted <= 0.0) {
            return 0;
        } else if (adjusted >= 1.0) {
            return 255;
        } else {
            return (int) (255.0 * toSrgbGamma(adjusted));
        }
    }

    private ColorValue shadeColor(ColorValue color, int shadeValue) {
        if (shadeValue == 0) {
            return color;
        }

        return ColorValue.fromRgb(
            shadeChannel(color.getR() & 0xff, shadeValue),
            shadeChannel(color.getG() & 0xff, shadeValue),
            shadeChannel(color.getB() & 0xff, shadeValue));
    }

    /**
     * Scales the linear value by value/100000. Example: channel 255 with 50000 gives linear 1.0
     * and shaded 0.5, which gamma-encodes to about 0.735 and truncates to 187.
     */
    private int shadeChannel(int channel, int value) {
        double shaded = toLinearRgb((double) channel / 255.0) * ((double) value / 100000.0);
        if (shaded <= 0.0) {
            return 0;
        } else if (shaded >= 1.0) {
            return 255;
        } else {
            return (int) (255.0 * toSrgbGamma(shaded));
        }
    }

    // Linear value to sRGB gamma-encoded value.
    private double toSrgbGamma(double value) {
        if (value < 0.0) {
            return 0.0;
        } else if (value <= 0.0031308) {
            return value * 12.92;
        } else if (value < 1.0) {
            // The exponent is 1/2.4. Values up to 0.0031308 use the linear segment instead, and
            // inputs outside 0..1 clamp to 0 or 1.
            return 1.055 * Math.pow(value, 0.41666666666666669) - 0.055;
        } else {
            return 1.0;
        }
    }

    // sRGB gamma-encoded value to linear value.
    private double toLinearRgb(double value) {
        if (value < 0.0) {
            return 0.0;
        } else if (value <= 0.04045) {
            // Below 0.04045 this uses the linear segment, above it the 2.4 power curve, and it
            // clamps outside 0..1, inverting toSrgbGamma.
            return value / 12.92;
        } else if (value <= 1.0) {
            return Math.pow((value + 0.055) / 1.055, 2.4);
        } else {
            return 1.0;
        }
    }

    /**
     * Hue is in degrees, since it is divided by 360, and saturation and lightness are taken in
     * 0..1. Lightness 0 gives black, and saturation 0 gives a gray at the lightness level.
     */
    public static ColorValue hslToColor(double hue, double saturation, double lightness) {
        double red = 0.0;
        double green = 0.0;
        double blue = 0.0;
        double hueFraction = hue / 360.0;
        if (lightness == 0.0)
            blue = green = red = 0.0;
        else if (saturation == 0.0)
            blue = green = red = lightness;
        else {
            // upper and lower bound the channel range. Each channel samples the hue shifted by
            // +1/3, 0 and -1/3, wrapped into 0..1. Example: hue 0, saturation 1 and lightness 0.5
            // give upper 1 and lower 0. Red at 1/3 takes upper, green at 0 gets 0 and blue at 2/3
            // gets lower, giving (255, 0, 0).
            double upper = lightness <= 0.5
                    ? lightness * (1.0 + saturation)
                    : lightness + saturation - lightness * saturation;
            double lower = 2.0 * lightness - upper;
            double[] hTemp = {hueFraction + 1.0 / 3.0, hueFraction, hueFraction - 1.0 / 3.0};
            double[] rgb = {0.0, 0.0, 0.0};
            for (int i = 0; i < 3; i++) {
                if (hTemp[i] < 0.0) {
                    hTemp[i] += 1.0;
                }

                if (hTemp[i] > 1.0) {
                    hTemp[i] -= 1.0;
                }

                if (6.0 * hTemp[i] < 1.0) {
                    rgb[i] = lower + (upper - lower) * hTemp[i] * 6.0;
                } else if (2.0 * hTemp[i] < 1.0) {
                    rgb[i] = upper;
                } else if (3.0 * hTemp[i] < 2.0) {
                    rgb[i] = lower + (upper - lower) * (2.0 / 3.0 - hTemp[i]) * 6.0;
                } else {
                    rgb[i] = lower;
                }
            }

            red = rgb[0];
            green = rgb[1];
            blue = rgb[2];
        }

        // Each channel is clamped to 0..1, and the scaling by 255 below truncates rather than
        // rounds.
        if (red > 1.0) {
            red = 1.0;
        }

        if (green > 1.0) {
            green = 1.0;
        }

        if (blue > 1.0) {
            blue = 1.0;
        }

        if (red < 0.0) {
            red = 0.0;
        }

        if (green < 0.0) {
            green = 0.0;
        }

        if (blue < 0.0) {
            blue = 0.0;
        }

        return ColorValue.fromRgb((int) (255.0 * red), (int) (255.0 * green), (int) (255.0 * blue));
    }

    /**
     * Returns 0 when there are no scheme colors. Otherwise 100 to 103 go through resolveIndex with
     * selector 1, anything above 6 becomes 1, and values of 6 or below are kept. Example: 7 gives
     * 1.
     */
    private int getPrimaryIndex() {
        SchemeColors schemeColors = getSchemeColors();
        if (schemeColors == null) {
            return 0;
        } else {
            int index = colorIndex % 256;
            if (index >= 100 && index <= 103) {
                index = schemeColors.resolveIndex(index, 1);
            } else if (index > 6) {
                index = 1;
            }

            return index;
        }
    }

    /**
     * Same rule as getPrimaryIndex applied to lineIndex, with selector 2; getFillIndex uses
     * selector 3.
     */
    private int getLineIndex() {
        SchemeColors schemeColors = getSchemeColors();
        int index = lineIndex % 256;
        if (schemeColors == null) {
            return 0;
        } else {
            if (index >= 100 && index <= 103) {
                index = schemeColors.resolveIndex(index, 2);
            } else if (index > 6) {
                index = 1;
            }

            return index;
        }
    }

    private int getFillIndex() {
        SchemeColors schemeColors = getSchemeColors();
        int index = fillIndex % 256;
        if (schemeColors == null) {
            return 0;
        } else {
            if (index >= 100 && index <= 103) {
                index = schemeColors.resolveIndex(index, 3);
            } else if (index > 6) {
                index = 1;
            }

            return index;
        }
    }

    /**
     * Unlike the other three helpers, a stored 0 is also sent to resolveIndex, with selector 0,
     * rather than returned as is.
     */
    private int getEffectIndex() {
        SchemeColors schemeColors = getSchemeColors();
        int index = shadowIndex % 256;
        if (schemeColors == null) {
            return 0;
        } else {
            if (index >= 100 && index <= 103 || index == 0) {
                index = schemeColors.resolveIndex(index, 0);
            } else if (index > 6) {
                index = 1;
            }

            return index;
        }
    }

    /**
     * Compares brightness only, so two colors of different hue but equal brightness have distance
     * 0.
     */
    private float colorDistance(ColorValue color1, ColorValue color2) {
        return Math.abs(color1.getBrightness() - color2.getBrightness());
    }
}
