/*
 * Turns ODF drawing style properties (fill, stroke, font, text layout, padding, margins, guides
 * and markers) into a RenderParams value that starts from a copy of an inherited one. parseStyle
 * reads each attribute through ShapeAttributeParser.readAttribute. Small helpers then map keyword
 * strings to numeric codes through one shared keyword table, convert centimeter lengths to pixels
 * with a fixed factor and pack a percent alpha into the high byte of ARGB colors. Image and
 * gradient fills are resolved by looking up named draw styles through the supplied loader, so that
 * loader must be able to find the styles the properties refer to.
 */
package com.belvovio.metadata.internal.pd.internal.imaging.internal.pathdata;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.utils.StringHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.utils.IntFormatter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.utils.MathUtils;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.utils.TypeConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.collections.IIterable;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.styles.DrawStyle;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.helpers.KeywordTable;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.helpers.NumberConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.parsing.FloatParser;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.loading.OdgDocumentLoader;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.imageconverters.ImageConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.fills.ImageFill;
import com.belvovio.metadata.internal.c.a.pd.internal.fills.SolidFill;
import com.belvovio.metadata.internal.c.a.pd.internal.fills.GradientFill;
import com.belvovio.metadata.internal.c.a.pd.internal.fills.PatternFill;
import com.belvovio.metadata.internal.c.a.pd.internal.shapes.RenderParams;
import com.belvovio.metadata.internal.c.a.pd.internal.odfnodes.OdfImage;

/// <summary>
/// Class to parse style arguments
/// </summary>
public final class OdfStyleParser {
    /**
     * The position of each keyword is the number the switch statements below match on, from solid
     * at 0 to bottom at 21. Inserting or reordering entries would silently change every mapping
     * after that point. Strings not in the table reach each switch's default branch.
     */
    private static final KeywordTable keywords = new KeywordTable(
            "solid", "hatch", "gradient", "image", "bitmap", "none",
            "axial", "ellipsoid", "linear", "radial", "rectangle", "square",
            "dash", "center", "justify", "end", "right", "start", "left", "middle", "top", "bottom");

    /// <summary>
    /// Parses the color.
    /// </summary>
    /// <param name="hexString">The hexadecimal string.</param>
    /// <param name="alpha">The alpha.</param>
    /// <param name="def">The default value.</param>
    static int parseColor(String hexString, int alpha, int def) {
        // Alpha is treated as a percentage, clamped to 0..100 and scaled to a byte, so 40 gives
        // 102 and 100 gives 255. Callers that pass 255 are therefore clamped to full opacity.
        alpha = NumberConverter.doubleToInt(MathUtils.round(Math.min(Math.max(alpha, 0), 100) * 2.55));
        try {
            // The "#" is rewritten to a "0x" prefix before the base-16 parse. The alpha byte is
            // then ORed into the top eight bits, so a parsed 0xff0000 with alpha 100 yields
            // 0xFFFF0000.
            int result = TypeConverter.parseInt32(StringHelper.replaceText(hexString, "#", "0x"), 16);
            return (alpha << 24) | result;
        } catch (RuntimeException e) {
            // Any runtime failure while parsing returns the caller's default instead of
            // propagating.
            return def;
        }
    }

    /// <summary>
    /// Parses the length.
    /// </summary>
    /// <param name="lengthString">The length string.</param>
    /// <param name="dimension">The dimension.</param>
    /// <param name="def">The default value.</param>
    static float parseLength(String lengthString, String dimension, float def) {
        // expecting value like '100cm'
        if (!StringHelper.isNullOrEmpty(dimension))
            lengthString = StringHelper.replaceText(lengthString, dimension, StringHelper.empty);

        // tryParse writes the parsed value into this one-element array and reports success through
        // its boolean result.
        float[] lengthParse = {0};
        boolean failed = !FloatParser.tryParse(lengthString, lengthParse);
        float length = lengthParse[0];

        // For example "2.5cm" with dimension "cm" is reduced to "2.5" and returns 2.5, while text
        // that still fails to parse, such as "auto", returns def.
        if (failed)
            return def;
        return length;
    }

    /// <summary>
    /// Parses the type of the fill.
    /// </summary>
    /// <param name="fillType">Type of the fill.</param>
    /// <param name="def">The default value.</param>
    public static int parseFillType(String fillType, int def) {
        // Returns 1 for solid, 2 for hatch, 3 for gradient and 4 for image or bitmap, the codes
        // parseStyle branches on. "none" maps to solid here, and parseStyle later gives it color
        // 0.
        switch (keywords.lookup(fillType)) {
            case 0: // solid
            case 5: // none
                return 1;

            case 1: // hatch
                return 2;

            case 2: // gradient
                return 3;

            case 3: // image
            case 4: // bitmap
                return 4;

            default:
                // A missing or unrecognized value keeps the inherited type. The one exception is
                // an inherited image type 4, which falls back to 0, so an image fill is never
                // carried over without a recognized keyword.
                return def != 4 ? def : 0;
        }
    }

    /// <summary>
    /// Parses the gradient style.
    /// </summary>
    /// <param name="gradientStyle">The gradient style.</param>
    /// <param name="def">The default value</param>
    static int parseGradientStyle(String gradientStyle, int def) {
        // Maps the six gradient keywords to codes 0..5 in table order. parseStyle passes 6 as the
        // default so it can tell an unrecognized style apart from every real one.
        switch (keywords.lookup(gradientStyle)) {
            case 6:
                return 0; // axial
            case 7:
                return 1; // ellipsoid
            case 8:
                return 2; // linear
            case 9:
                return 3; // radial
            case 10:
                return 4; // rectangle
            case 11:
                return 5; // square
            default:
                return def;
        }
    }

    /// <summary>
    /// Parses the type of the stroke.
    /// </summary>
    /// <param name="strokeType">Type of the stroke.</param>
    /// <param name="def">The default value</param>
    public static int parseStrokeType(String strokeType, int def) {
        // Unlike the other lookups, the stroke value is lower-cased first, so "Solid" matches as
        // well. The codes are 0 for none, 1 for solid and 2 for dash.
        switch (keywords.lookup(StringHelper.toLowerCurrent(strokeType))) {
            case 0: // solid
                return 1;

            case 5: // none
                return 0;

            case 12: // dash
                return 2;

            default:
                return def;
        }
    }

    /// <summary>
    /// Parses the style.
    /// </summary>
    /// <param name="properties">The properties.</param>
    /// <param name="target">The target.</param>
    /// <param name="loader">The loader.</param>
    public static RenderParams parseStyle(IIterable<?> properties, RenderParams target, OdgDocumentLoader loader) {
        // All assignments go to the object returned by copy(), or to a fresh RenderParams when
        // target is null. That object is returned unchanged when properties is null.
        RenderParams result = target == null ? new RenderParams() : target.copy();
        if (properties == null)
            return result;

        String fillColor = ShapeAttributeParser.readAttribute(properties, "draw:fill-color");
        String fillType = ShapeAttributeParser.readAttribute(properties, "draw:fill");
        String strokeType = ShapeAttributeParser.readAttribute(properties, "draw:stroke");
        String strokeColor = ShapeAttributeParser.readAttribute(properties, "svg:stroke-color");

        String fontSize = ShapeAttributeParser.readAttribute(properties, "fo:font-size");
        String fontWeight = ShapeAttributeParser.readAttribute(properties, "fo:font-weight");
        String fontName = ShapeAttributeParser.readAttribute(properties, "style:font-name");
        String fontName2 = ShapeAttributeParser.readAttribute(properties, "fo:font-family");
        String fontStyle = ShapeAttributeParser.readAttribute(properties, "fo:font-style");
        String fontColor = ShapeAttributeParser.readAttribute(properties, "fo:color");
        String strikethrough = ShapeAttributeParser.readAttribute(properties, "style:text-line-through-type");

        String textAlign = ShapeAttributeParser.readAttribute(properties, "fo:text-align");
        String lineHeight = ShapeAttributeParser.readAttribute(properties, "fo:line-height");
        String verticalAlign = ShapeAttributeParser.readAttribute(properties, "draw:textarea-vertical-align");
        String justifyMode = ShapeAttributeParser.readAttribute(properties, "draw:textarea-horizontal-align");
        String spaceBefore = ShapeAttributeParser.readAttribute(properties, "text:space-before");

        String startMarkerWidth = ShapeAttributeParser.readAttribute(properties, "draw:marker-start-width");
        String endMarkerWidth = ShapeAttributeParser.readAttribute(properties, "draw:marker-end-width");
        String paddingTop = ShapeAttributeParser.readAttribute(properties, "fo:padding-top");
        String paddingRight = ShapeAttributeParser.readAttribute(properties, "fo:padding-right");
        String paddingBottom = ShapeAttributeParser.readAttribute(properties, "fo:padding-bottom");
        String paddingLeft = ShapeAttributeParser.readAttribute(properties, "fo:padding-left");
        String marginBottom = ShapeAttributeParser.readAttribute(properties, "fo:margin-bottom");
        String marginTop = ShapeAttributeParser.readAttribute(properties, "fo:margin-top");

        // Every length below is read in centimeters and multiplied by this factor, so "2.5cm"
        // becomes 2.5 * 39.4 = 98.5.
        float pixelsPerCentimeter = 39.4f;
        String startGuide = ShapeAttributeParser.readAttribute(properties, "draw:start-guide");
        String endGuide = ShapeAttributeParser.readAttribute(properties, "draw:end-guide");
        String lineDistance = ShapeAttributeParser.readAttribute(properties, "draw:line-distance");
        String position = ShapeAttributeParser.readAttribute(properties, "style:position");
        // Each length is applied only when its trimmed text is non-empty, so an absent attribute
        // keeps the inherited value. A present but unparsable one becomes 0 because parseLength
        // receives 0 as its default.
        if (!StringHelper.isNullOrEmpty(StringHelper.trim(startGuide)))
            result.setStartGuide(pixelsPerCentimeter * parseLength(startGuide, "cm", 0));
        if (!StringHelper.isNullOrEmpty(StringHelper.trim(endGuide)))
            result.setEndGuide(pixelsPerCentimeter * parseLength(endGuide, "cm", 0));
        if (!StringHelper.isNullOrEmpty(StringHelper.trim(lineDistance)))
            result.setLineDistance(pixelsPerCentimeter * parseLength(lineDistance, "cm", 0));

        if (!StringHelper.isNullOrEmpty(StringHelper.trim(paddingTop)))
            result.setPaddingTop(pixelsPerCentimeter * parseLength(paddingTop, "cm", 0));
        if (!StringHelper.isNullOrEmpty(StringHelper.trim(paddingLeft)))
            result.setPaddingLeft(pixelsPerCentimeter * parseLength(paddingLeft, "cm", 0));
        if (!StringHelper.isNullOrEmpty(StringHelper.trim(paddingRight)))
            result.setPaddingRight(pixelsPerCentimeter * parseLength(paddingRight, "cm", 0));
        if (!StringHelper.isNullOrEmpty(StringHelper.trim(paddingBottom)))
            result.setPaddingBottom(pixelsPerCentimeter * parseLength(paddingBottom, "cm", 0));

        if (!StringHelper.isNullOrEmpty(StringHelper.trim(marginBottom)))
            result.setMarginBottom(pixelsPerCentimeter * parseLength(marginBottom, "cm", 0));
        if (!StringHelper.isNullOrEmpty(StringHelper.trim(marginTop)))
            result.setMarginTop(pixelsPerCentimeter * parseLength(marginTop, "cm", 0));

        if (!StringHelper.isNullOrEmpty(StringHelper.trim(startMarkerWidth)))
            result.setMarkerStartWidth(pixelsPerCentimeter * parseLength(startMarkerWidth, "cm", 0));
        if (!StringHelper.isNullOrEmpty(StringHelper.trim(endMarkerWidth)))
            result.setMarkerEndWidth(pixelsPerCentimeter * parseLength(endMarkerWidth, "cm", 0));

        // Paragraph alignment falls back to the text area's horizontal alignment when
        // fo:text-align is blank.
        if (StringHelper.isNullOrEmpty(StringHelper.trim(textAlign)))
            textAlign = justifyMode;

        String opacity = ShapeAttributeParser.readAttribute(properties, "draw:opacity");
        // A "%" size drops one trailing character and any other size drops two, such as "pt". The
        // length check keeps the substring from running on values no longer than the unit.
        int lenUnitSize = StringHelper.contains(fontSize, "%") ? 1 : 2;
        if (!StringHelper.isNullOrEmpty(fontSize) && fontSize.length() > lenUnitSize) {
            float value = parseLength(StringHelper.substring(fontSize, 0, fontSize.length() - lenUnitSize), StringHelper.empty, 0);
            // A percent size scales the inherited font size, so 150% of 20 gives 30. An absolute
            // size is multiplied by 1.333 and rounded, so "12pt" gives 16.
            if (value > -1) {
                if (lenUnitSize == 1)
                    result.getTextStyle().setFontSize(NumberConverter.doubleToInt(MathUtils.round(result.getTextStyle().getFontSize() / 100f * value)));
                else
                    result.getTextStyle().setFontSize(NumberConverter.doubleToInt(MathUtils.round(value * 1.333f)));
            }
        }

        // parses opacity syntax '100%'
        int alpha = 255;
        // Opacity is reset to 255 first, so an inherited opacity is never kept; only a
        // successfully parsed "draw:opacity" overrides it.
        result.setOpacity(255);
        // Values of one character or fewer are ignored.
        if (opacity.length() > 1) {
            opacity = StringHelper.replaceText(opacity, "%", StringHelper.empty);
            int[] opacityParse = {255};
            // The number parsed from text such as "50%" also becomes the alpha that solid and
            // hatch fills pass to parseColor, which treats it as a percentage.
            boolean parsed = IntFormatter.tryParse(opacity, opacityParse);
            alpha = opacityParse[0];
            if (parsed)
                result.setOpacity(alpha);
        }

        if (!StringHelper.isNullOrEmpty(fontName))
            result.getTextStyle().setFontName(fontName);

        // fo:font-family is applied after style:font-name, so the family name wins when both are
        // present.
        if (!StringHelper.isNullOrEmpty(fontName2))
            result.getTextStyle().setFontName(StringHelper.replaceText(fontName2, "'", StringHelper.empty)); // removing possible single quotes

        // When the fill keyword is unrecognized, the type of the inherited fill is used, or 0 when
        // there is no inherited fill.
        int fill = parseFillType(fillType, result.getFill() != null ? result.getFill().getType() : 0);
        if (fill == 4) {
            // An image fill names a draw style. The fill is replaced only when that style exists
            // and converting it produced image data; otherwise the inherited fill stays.
            DrawStyle style = loader.findStyle("draw:name", ShapeAttributeParser.readAttribute(properties, "draw:fill-image-name"));
            if (style != null) {
                ImageConverter converter = new ImageConverter();
                OdfImage image = new OdfImage(null);
                converter.convert(loader, image, style);
                if (image.getData() != null) {
                    ImageFill imageFill = new ImageFill();
                    imageFill.setImage(image.getData());
                    result.setFill(imageFill);
                }
            }
        }

        if (fill == 3) {
            DrawStyle style = loader.findStyle("draw:name", ShapeAttributeParser.readAttribute(properties, "draw:fill-gradient-name"));
            if (style != null) {
                GradientFill gradient = new GradientFill();
                // The default 6 marks an unknown gradient style, and in that case the fill is left
                // unchanged.
                gradient.setStyle(parseGradientStyle(ShapeAttributeParser.readAttribute(style.getProperties(), "draw:style"), 6));
                if (gradient.getStyle() != 6) {
                    // Gradient colors are parsed at full opacity, and a color that fails to parse
                    // becomes 0.
                    gradient.setStartColor(parseColor(ShapeAttributeParser.readAttribute(style.getProperties(), "draw:start-color"), 255, 0));
                    gradient.setEndColor(parseColor(ShapeAttributeParser.readAttribute(style.getProperties(), "draw:end-color"), 255, 0));
                    // The angle attribute is divided by 10 and offset by 90, so 450 gives 135.
                    gradient.setAngle(ShapeAttributeParser.readLengthAttribute(style.getProperties(), "draw:angle", StringHelper.empty) / 10 + 90);
                    result.setFill(gradient);
                }
            }
        }

        if (fill == 1) {
            // "none" reaches this branch through parseFillType and becomes the fully transparent
            // color 0. Any other keyword applies the parsed opacity as alpha.
            int color = "none".equals(StringHelper.toLowerCurrent(fillType)) ? 0 : parseColor(fillColor, alpha, 0);
            SolidFill solid = new SolidFill();
            solid.setColor(color);
            result.setFill(solid);
        }

        // A hatch fill carries only a foreground color, computed the same way as for a solid fill.
        if (fill == 2) {
            int color = "none".equals(StringHelper.toLowerCurrent(fillType)) ? 0 : parseColor(fillColor, alpha, 0);
            PatternFill solid = new PatternFill();
            solid.setForeColor(color);
            result.setFill(solid);
        }

        // An unrecognized stroke keyword keeps the inherited stroke type.
        result.getStroke().setType(parseStrokeType(strokeType, result.getStroke().getType()));
        // The stroke fill is always replaced, even when no stroke color is given. Type 0 gets
        // color 0, and every other type parses the color at full opacity, falling back to 0 on
        // failure.
        int color = result.getStroke().getType() == 0 ? 0 : parseColor(strokeColor, 255, 0);
        {
            SolidFill solid = new SolidFill();
            solid.setColor(color);
            result.getStroke().setFill(solid);
        }

        // Each text flag is changed only when its attribute is present, and any value other than
        // the exact lower-case keyword clears the flag.
        if (!StringHelper.isNullOrEmpty(strikethrough))
            result.getTextStyle().setStrikethrough("single".equals(strikethrough));
        if (!StringHelper.isNullOrEmpty(fontWeight))
            result.getTextStyle().setBold("bold".equals(fontWeight));
        if (!StringHelper.isNullOrEmpty(fontStyle))
            result.getTextStyle().setItalic("italic".equals(fontStyle));
        if (!StringHelper.isNullOrEmpty(fontColor))
            result.setTextColor(parseColor(fontColor, 255, result.getOpacity()));

        // Alignment keywords OR bits into the existing alignment rather than replacing it, so bits
        // from the inherited style remain. Center, justify, end and right also reset the position
        // to 0.
        if (!StringHelper.isNullOrEmpty(textAlign))
            switch (keywords.lookup(textAlign)) {
                case 13: // center
                case 14: // justify
                    result.setAlignment(result.getAlignment() | 6);
                    result.setPosition(0);
                    break;

                case 15: // end
                case 16: // right
                    result.setAlignment(result.getAlignment() | 2);
                    result.setPosition(0);
                    break;

                case 17: // start
                case 18: // left
                    // Start and left add no bits. They only apply space-before and style:position,
                    // both converted from centimeters.
                    result.setAlignment(result.getAlignment() | 0);

                    if (!StringHelper.isNullOrEmpty(StringHelper.trim(spaceBefore))) {
                        // For example "0.5cm" gives 0.5 * 39.4 = 19.7, while an unparsable value
                        // leaves space-before unchanged.
                        spaceBefore = StringHelper.replaceText(spaceBefore, "cm", StringHelper.empty);
                        float[] spaceBeforeParse = {0};
                        boolean parsed = FloatParser.tryParse(spaceBefore, spaceBeforeParse);
                        float value = spaceBeforeParse[0];
                        if (parsed)
                            result.setSpaceBefore(value * pixelsPerCentimeter);
                    }
                    if (!StringHelper.isNullOrEmpty(StringHelper.trim(position)))
                        result.setPosition(pixelsPerCentimeter * parseLength(position, "cm", 0));
                    break;

                default:
                    break;
            }

        // Vertical alignment also ORs bits into the existing value, and top adds none.
        if (!StringHelper.isNullOrEmpty(verticalAlign))
            switch (keywords.lookup(verticalAlign)) {
                case 19: // middle
                    result.setAlignment(result.getAlignment() | 0x18);
                    break;

                case 20: // top
                    result.setAlignment(result.getAlignment() | 0);
                    break;

                case 21: // bottom
                    result.setAlignment(result.getAlignment() | 8);
                    break;

                default:
                    break;
            }

        if (!StringHelper.isNullOrEmpty(lineHeight) && lineHeight.length() > 1) {
            // The line height is a percentage, so "120%" gives 120. Unparsable text gives 100, and
            // single-character values are skipped by the check above.
            result.setLineHeight(NumberConverter.floatToInt(parseLength(lineHeight, "%", 100)));
        }

        return result;
    }

    /**
     * Creates a new instance.
     */
    private OdfStyleParser() {

    }
}
