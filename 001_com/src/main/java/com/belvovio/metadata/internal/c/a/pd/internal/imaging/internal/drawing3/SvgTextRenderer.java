/*
 * Turns SVG text nodes into canvas content, either as TextShape objects drawn with a real font or
 * as path elements built from SVG font glyphs or the built-in standard glyph tables. Callers set
 * the pen with parseTextPosition and then call addText, addTextWithPosition or addUseGlyph.
 * resolveStyle merges a text element's attributes and the node's own into one TextStyle,
 * resolveFontFamily picks the family, and layoutText builds the shape. The pen position,
 * tspanOffset and the three font caches are instance state shared by every call, so the order of
 * calls decides where each run lands. Glyph paths and decoration rectangles go back to the
 * SvgNodeRenderer as synthetic path and rect nodes.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.drawing3;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.binary.DataDecoder;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.geometry3.CanvasElement;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.geometry3.PathGeometry;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.geometry3.TextShape;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.CharUtils;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.FloatFormatter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.MathUtils;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.StringHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.TypeConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.arabic.FallbackFont;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.arabic.Glyph;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.arabic.StandardFonts;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.bitmap2.Bitmap;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.bitmap2.Color2;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.bitmap2.FloatPoint;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.bitmap2.FontFamily;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.bitmap2.FontStyle;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.bitmap2.GraphicsCanvas;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.bitmap2.PortableFont;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.bitmap2.RectangleF2;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.bitmap2.SizeF2;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.bitmap2.SystemFontCache;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.codes2.FontFace;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.codes2.FontFaceReader;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.codes2.FontFaceSource;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.colors.FontFaceRule;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.colors.LoadRequest;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.colors.LoadResult;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.colors.ParentRule;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.collation.CultureInfo;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.casts.ValueConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.collections.AttributeEntry;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.collections3.ObjectMap;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.converters.BrushConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.converters.Matrix2Converter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.diagnostics.Trace;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.fonttable2.FontDataStream;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.fonttable2.FontFactory;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.fonttable2.GlyphSubstituter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.fonttable2.StreamCopier;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.io.DefaultStorage;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.drawing4.Matrix2;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.drawing4.TrueTypeFontMetrics;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.rendering.RenderOptions;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.svgdom.RenderNode;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.regex.RegexGroup;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.regex.RegexMatch;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.regex.RegexPattern;
import com.belvovio.metadata.internal.c.a.pd.internal.l58f.MemoryStream2;
import com.belvovio.metadata.internal.c.a.pd.internal.generic.Dictionary2;
import com.belvovio.metadata.internal.c.a.pd.internal.generic.DictionaryEntry2;
import com.belvovio.metadata.internal.c.a.pd.internal.generic.ObjectList;
import com.belvovio.metadata.internal.c.a.pd.internal.system.Disposable;

import java.util.Iterator;

/**
 * Renders SVG text elements, SVG font glyphs and glyph references into canvas elements.
 */
class SvgTextRenderer {

    /**
     * Formats numbers written into synthetic attributes (x, y, width, height, units-per-em, rotate
     * and scale values) so that they use a dot as the decimal separator.
     */
    private static final CultureInfo usLocale = new CultureInfo("en-US");
    /**
     * Divisor for the small-caps variant: the text is upper-cased and the size is divided by this
     * value and rounded, so size 13 becomes 10.
     */
    private static final float smallCapsScale = 1.3f;
    /**
     * Family used by resolveStyle when a node has no font-family attribute. It is distinct from
     * defaultFont, which is the measuring and resolving fallback.
     */
    private static final String defaultFontFamily = "Times-Roman";
    /**
     * Scale factor applied to standard glyph outlines in addGlyphPaths.
     */
    private static final float pathScale = 0.01f;
    /**
     * measureGlyph draws the character at this fraction of the font size, so a 10-unit font is
     * drawn at 8.
     */
    private static final float ascentRatio = 0.8f;

    /**
     * Parses the CSS font shorthand into named groups: style, variant, weight, size (with an
     * optional unit), a slash-prefixed line height, and everything left over as family. For
     * example, "italic bold 12px Arial" gives style italic, weight bold, size 12px and family
     * Arial.
     */
    private final RegexPattern fontShorthandPattern = new RegexPattern(
            "\\s*(?<style>normal|italic|oblique)?\\s*(?<variant>normal|small\\-caps)?\\s*(?<weight>normal|bold|100|200|300|400|500|600|700|800|900)?\\s*" +
            "(?<size>\\d+(px|%|pt|em|mm|in|cm)?)?\\s*(?<height>/+\\d+(px|%|pt|em|mm|in|cm)?)?\\s*(?<family>.*\\s*)", 74);
    /**
     * Raw font file bytes loaded from document font-face rules. The key is the unresolved
     * font-family string that resolveFontFamily also returns, which lets layoutText find the bytes
     * again through style.fontFamily.
     */
    private final Dictionary2<String, byte[]> fontData = new Dictionary2<>();
    /**
     * Glyph-based fonts keyed by family name. registerFontFace fills it from SVG font nodes, and
     * addText fills it from the standard glyph tables. Each FallbackFont keeps units-per-em as a
     * string in its encoding name.
     */
    private final Dictionary2<String, FallbackFont> fontFaces = new Dictionary2<>();
    /**
     * Maps glyph reference keys to glyph ids in a FallbackFont's idMap. It is filled through
     * getFontIds and only read by addUseGlyph.
     */
    private final Dictionary2<String, String> fontIds = new Dictionary2<>();
    // Families drawn as glyph paths instead of through a font.
    private final String[] fallbackFonts = {"ArialCustom"};
    /**
     * Size used when looking up fonts by name and, in addUseGlyph, when the text element has no
     * font-size.
     */
    private static final float defaultFontSize = 10.0f;
    /**
     * Fallback family for measuring and the starting result of resolveFontFamily. In addText, it
     * also selects the Arial standard glyph table.
     */
    private static final String defaultFont = "Arial";
    private final FontResourceLoader fontProvider;
    private static final String TEXT_LENGTH = "textLength";
    private static final String STROKE = "stroke";
    // Horizontal offset added to glyphs placed through glyph references.
    private float tspanOffset = 0.0f;
    // Current pen position.
    private float currentX = 0.0f;
    /**
     * currentY is set only by parseTextPosition and addTextWithPosition. No method here advances
     * it, so consecutive runs share one baseline until one of those sets it again.
     */
    private float currentY = 0.0f;
    /**
     * Converts attribute strings such as x, font-size and textLength into user units for a given
     * node.
     */
    private final LengthResolver lengthParser;
    private final TransformParser transformResolver;
    /**
     * Receives the synthetic path and rect nodes and supplies the style applier that turns fill
     * and stroke strings into paints.
     */
    private final SvgNodeRenderer elementSink;
    /**
     * Holds the document stylesheet. resolveFontFamily scans its child rules for font sources when
     * no installed font matches.
     */
    private final PropertyHolder documentFonts;
    /**
     * Font factory used both to measure strings and to create the fonts that layoutText puts into
     * TextShape objects.
     */
    private final FontFactory textMeasurer;

    /**
     * Only stores the collaborators. The pen starts at the origin and the font caches start empty
     * until registerFontFace or addText fills them.
     */
    SvgTextRenderer(SvgNodeRenderer elementSink, LengthResolver lengthParser, TransformParser transformResolver,
                     FontResourceLoader fontProvider, PropertyHolder documentFonts, FontFactory textMeasurer) {
        this.lengthParser = lengthParser;
        this.transformResolver = transformResolver;
        this.elementSink = elementSink;
        this.fontProvider = fontProvider;
        this.documentFonts = documentFonts;
        this.textMeasurer = textMeasurer;
    }

    /**
     * Create a font metrics instance from a text style.
     *
     * @param style       Text rendering style
     * @param renderMode  Font style flags passed to the font factory.
     * @param measurer    Font factory used for text measurement
     * @return A new font instance.
     */
    private static TrueTypeFontMetrics createFontFace(TextStyle style, int renderMode, FontFactory measurer) {
        // Passes the family and size straight to the factory. It can return null, and measureText
        // handles that by retrying with defaultFont.
        return measurer.createFont(style.fontFamily, style.fontSize, renderMode);
    }

    /**
     * Measure string width with the same font logic used while rendering.
     *
     * @param text      Input text.
     * @param style     Text rendering style.
     * @param measurer  Font factory used for text measurement.
     * @return String width.
     */
    private static float measureText(String text, TextStyle style, FontFactory measurer) {
        // Any runtime failure while measuring yields width 0, so the pen simply does not advance
        // for that text.
        try {
            TrueTypeFontMetrics font = createFontFace(style, 0, measurer);
            if (font == null) {
                // Retries with defaultFont at the same size when the style's family gives no font.
                font = measurer.createFont(defaultFont, style.fontSize, 0);
            }

            return font.getStringSize(text).getWidth();
        } catch (RuntimeException ex) {
            return 0;
        }
    }

    /**
     * Removes spaces, carriage returns, line feeds and tabs from the string.
     *
     * @param input The string to process.
     * @return The string without those characters.
     */
    static String collapseWhitespace(String input) {
        // Four replace passes, each of which removes one character kind entirely, so "a b\tc"
        // becomes "abc".
        return StringHelper.replaceText(StringHelper.replaceText(StringHelper.replaceText(StringHelper.replaceText(input,
                " ", StringHelper.empty), "\r", StringHelper.empty), "\n", StringHelper.empty), "\t", StringHelper.empty);
    }

    /**
     * Read and written by the owning renderer, so glyph references can continue from or reset the
     * running offset that addUseGlyph increases.
     */
    public float getTspanOffset() {
        return tspanOffset;
    }

    public void setTspanOffset(float value) {
        tspanOffset = value;
    }

    /**
     * Returns the live map and not a copy, so entries added by the caller are seen by addUseGlyph.
     */
    public Dictionary2<String, String> getFontIds() {
        return fontIds;
    }

    /**
     * Adds the given node as a text element.
     * 
     * @param node The renderer node.
     * @param sceneNode The canvas element.
     * @param imageSize The image size.
     * @param renderContext The render context.
     */
    void addText(RenderNode node, CanvasElement sceneNode, SizeF2 imageSize, RenderOptions renderContext) {
        // Any runtime failure is logged and the node is dropped; shapes already added to sceneNode
        // stay.
        try {
            RenderNode textElement = node.getTextElement();
            // The text element's attributes form the base style, and then the node's own
            // attributes are applied to the same object, so the node's values win.
            TextStyle style = resolveStyle(textElement, null, imageSize);
            style = resolveStyle(node, style, imageSize);
            // Moves currentX left for middle or end anchoring before any branch reads the pen
            // position.
            applyTextAnchor(node, style);
            if (node.getAttributes().containsKey("rotate")) {
                // Rotated text in a standard family is drawn glyph by glyph as paths, because each
                // glyph gets its own rotate() in addGlyph.
                boolean isFallback = StandardFonts.allFamilyNames().contains(style.fontFamily);
                if (isFallback) {
                    // The glyph font for a standard family is built once and then reused from
                    // fontFaces.
                    if (!fontFaces.containsKey(style.fontFamily)) {
                        FallbackFont fallbackFont = new FallbackFont();
                        StandardFonts fontSet = new StandardFonts();
                        ObjectMap glyphs;
                        if (defaultFont.equals(style.fontFamily)) {
                            glyphs = fontSet.arial();
                        } else if ("Times".equals(style.fontFamily)) {
                            glyphs = fontSet.times();
                        } else if ("Courier".equals(style.fontFamily)) {
                            glyphs = fontSet.courier();
                        } else {
                            // A standard family other than Arial, Times or Courier has no glyph
                            // table here, so nothing is drawn for the node.
                            return;
                        }

                        fallbackFont.setFontName(style.fontFamily);
                        // Units-per-em is kept as a string in the encoding name. addTextRun parses
                        // it back to get the scale from glyph units to font size.
                        fallbackFont.setEncodingName(FloatFormatter.format(fontSet.getUnitsPerEm(), usLocale));
                        AttributeEntry entry;
                        Iterator iterator = glyphs.iterator();
                        try {
                            while (iterator.hasNext()) {
                                entry = (AttributeEntry) iterator.next();
                                // The first entry for a character wins. The value from getFontName
                                // is what later goes into a path's d attribute.
                                if (!fallbackFont.charMap.containsKey(entry.getKey().toString())) {
                                    fallbackFont.charMap.put(entry.getKey().toString(), ((Glyph) entry.getValue()).getFontName());
                                }

                            }

                        } finally {
                            // Disposes the iterator only when it implements Disposable. The same
                            // pattern follows every iteration in this class.
                            if (ValueConverter.isEnumeratorOf(iterator, Disposable.class)) {
                                ((Disposable) iterator).dispose();
                            }
                        }
                        fontFaces.addItem(style.fontFamily, fallbackFont);
                    }

                    // Starts the run at the current pen, and addTextRun advances currentX.
                    addTextRun(node, sceneNode, imageSize, style.fontFamily, style, currentX, currentY, renderContext);
                    return;
                }
            }
            DictionaryEntry2 entry;
            Iterator iterator = fontFaces.iterator();
            try {
                // A node whose font-family names a registered glyph font is drawn as glyph paths
                // instead of as a TextShape.
                while (iterator.hasNext()) {
                    entry = (DictionaryEntry2) iterator.next();
                    String fontName = (String) entry.getKey();
                    // Matches against the node's own font-family value after
                    // StringHelper.splitByStringsLimit splits it on commas with a limit of 1.
                    if (node.getAttributes().containsKey("font-family") && new ObjectList<>(StringHelper.splitByStringsLimit(node.getAttributes().get("font-family").toString(), new String[]{","}, 1)).containsItem(fontName)) {
                        addTextRun(node, sceneNode, imageSize, fontName, style, currentX, currentY, renderContext);
                        return;
                    }
                }
            } finally {
                if (ValueConverter.isEnumeratorOf(iterator, Disposable.class)) {
                    ((Disposable) iterator).dispose();
                }
            }

            // Text is trimmed and case-transformed before the small-caps and textLength handling
            // below change it further.
            String renderedText = getTextContent(node);
            float y;
            float x;
            x = currentX;
            y = currentY;
            ObjectMap textElementAttributes = textElement.getAttributes();
            // Fill is applied from the text element first and then from the node, so the node's
            // fill overrides it.
            if (textElementAttributes.containsKey("fill")) {
                // Fill colour goes into strokePaint. layoutText uses strokePaint for the fill brush
                // of the text shape.
                elementSink.getStyleApplier().resolvePaint(textElementAttributes.get("fill").toString()).applyTo(style.strokePaint);
            }

            if (node.getAttributes().containsKey("fill")) {
                elementSink.getStyleApplier().resolvePaint(node.getAttributes().get("fill").toString()).applyTo(style.strokePaint);
            }

            // Small caps are approximated by upper-casing the text and shrinking the size by
            // smallCapsScale.
            if (textElementAttributes.containsKey("font-variant") && StringHelper.equalsNullSafe(textElementAttributes.get("font-variant").toString(), "small-caps")) {
                renderedText = StringHelper.toUpperCurrent(renderedText);
                style.fontSize = MathUtils.roundFloat(style.fontSize / smallCapsScale);
            }

            // In this method, textLength only stretches the text. A target narrower than the
            // measured width leaves the text at its natural width.
            if (textElementAttributes.containsKey("textLength")) {
                float specifiedWidth = lengthParser.resolveLength(textElementAttributes.get("textLength").toString(), "textLength", node);
                float calculatedWidth = measureText(renderedText, style, textMeasurer);
                if (specifiedWidth > calculatedWidth) {
                    // The target length is kept; layoutText spreads the extra width over the gaps
                    // between characters. For example, textLength 110 over a measured 100 for 6
                    // characters gives 2 per gap.
                    style.offsetX = specifiedWidth;
                }
            }

            // Families listed in fallbackFonts bypass the TextShape path. The node's transform
            // attribute is not applied in this branch, and currentX is not advanced.
            for (String fallback : fallbackFonts) {
                if (StringHelper.equalsNullSafe(style.fontFamily, fallback)) {
                    addGlyphPaths(node, sceneNode, renderedText, x, y, style, imageSize, renderContext);
                    return;
                }
            }

            TextShape shape = layoutText(style, renderedText, x, y);
            // Starts from an identity matrix so that applyTransform has a defined transform to
            // work from.
            shape.setTransform(new Matrix2(1, 0, 0, 1, 0, 0));
            if (node.getAttributes().containsKey("transform")) {
                transformResolver.applyTransform(node, shape, imageSize);
            }

            sceneNode.addChild(shape);
            // Advances the pen by the measured width using the final style, including any
            // small-caps size reduction, so the next run follows this one.
            currentX += measureText(renderedText, style, textMeasurer);
        } catch (RuntimeException ex) {
            Trace.error("Error in addText : " + ex.getMessage());
            Trace.logException(ex);
        }
    }

    /**
     * Adds the given node as a text run.
     * 
     * @param node The renderer node.
     * @param sceneNode The canvas element.
     * @param imageSize The image size.
     * @param fontName The font name.
     * @param style The text style.
     * @param x The x position of the run.
     * @param y The y position of the run.
     * @param renderContext The render context.
     */
    void addTextRun(RenderNode node, CanvasElement sceneNode, SizeF2 imageSize, String fontName, TextStyle style, float x, float y, RenderOptions renderContext) {
        // Draws each character of the node's text as a glyph path from the registered font, then
        // draws at most one decoration rectangle spanning the run.
        String textContent = getTextContent(node);
        float x0 = x;
        char c;
        float advance;
        float fontScale;
        FallbackFont font;
        // The caller guarantees fontName is a key of fontFaces, because both callers take it from
        // there.
        font = fontFaces.get_Item(fontName);
        int len = textContent.length();
        CultureInfo nonCultureCompare = CultureInfo.getInvariantCulture();
        for (int i = 0; i < len; i++) {
            c = textContent.charAt(i);
            // A space advances by half the font size. Other characters advance by the
            // bitmap-measured ink width, so 10-unit text moves 5 for each space.
            advance = (c != ' ') ? measureGlyph(c, style) : style.fontSize / 2;
            fontScale = 1.0f;

            // Without units-per-em, the glyphs are drawn at scale 1. With it, the scale is the
            // font size over units-per-em, so size 20 with 1000 units gives 0.02.
            if (!StringHelper.isNullOrEmpty(font.getEncodingName())) {
                fontScale = style.fontSize / TypeConverter.toSingle(font.getEncodingName(), nonCultureCompare);
            }

            if (font.charMap.containsKey(CharUtils.charToString(c))) {
                addGlyph(node, font.charMap.get(CharUtils.charToString(c)).toString(), fontScale, x, y, sceneNode, imageSize, true, renderContext);
            } else {
                // Characters absent from the font are drawn with the glyph stored under the key
                // "missing-glyph" by registerFontFace.
                addGlyph(node, font.charMap.get("missing-glyph").toString(), fontScale, x, y, sceneNode, imageSize, true, renderContext);
            }

            x += advance;
            // Advances both the local x and the shared pen, so currentX - x0 below equals the run
            // width whenever the caller passed currentX as x.
            currentX += advance;
        }

        // Only one rectangle is drawn. Underline takes precedence over overline, and overline over
        // line-through, when more than one flag is set.
        if (style.outlined || style.shadowed || style.kerning) {
            RenderNode rect = new RenderNode("rect", new ObjectMap(), null);
            rect.getAttributes().put(STROKE, "none");
            // The decoration uses the node's fill and no stroke, or no fill when the node has
            // none.
            if (node.getAttributes().containsKey("fill")) {
                rect.getAttributes().put("fill", node.getAttributes().get("fill").toString());
            } else {
                rect.getAttributes().put("fill", "none");
            }

            // Example with size 14: underline at y + 1.4, overline at y - 11.2, line-through at y
            // - 4.67, all with height 1.
            rect.getAttributes().put("x", FloatFormatter.format(x0, usLocale));
            if (style.outlined) {
                // Underline
                rect.getAttributes().put("y", FloatFormatter.format(y + (style.fontSize / 10f), usLocale));
            } else if (style.shadowed) {
                // Overline
                rect.getAttributes().put("y", FloatFormatter.format(y - (style.fontSize * 0.8f), usLocale));
            } else if (style.kerning) {
                // Strikethrough
                rect.getAttributes().put("y", FloatFormatter.format(y - (style.fontSize / 3f), usLocale));
            }

            rect.getAttributes().put("width", FloatFormatter.format(currentX - x0, usLocale));
            rect.getAttributes().put("height", FloatFormatter.format(style.fontSize / 14f, usLocale));
            // Copies the node's transform so that the line moves with the glyphs.
            if (node.getAttributes().containsKey("transform")) {
                rect.getAttributes().put("transform", node.getAttributes().get("transform").toString());
            }

            elementSink.renderPrimitive(rect, sceneNode, imageSize, true, renderContext);
        }
    }

    /**
     * Builds a text shape for the string at the given position.
     *
     * @param style           The text style.
     * @param str             The string.
     * @param canvasX         The x-coordinate of str position.
     * @param y               The y-coordinate of str position.
     * @return The new text shape.
     */
    private TextShape layoutText(TextStyle style, String str, float canvasX, float y) {
        // Builds the style flag word passed to the font: italic sets 2, bold 1, kerning 8 and
        // outlined 4. Bold italic therefore gives 3.
        int fontStyle = 0x00;
        if (style.italic) {
            fontStyle |= 2;
        }

        if (style.bold) {
            fontStyle |= 1;
        }

        if (style.kerning) {
            fontStyle |= 8;
        }

        if (style.outlined) {
            fontStyle |= 4;
        }

        TrueTypeFontMetrics font;
        // Font bytes loaded from a document font-face rule take priority over the factory's font
        // of the same family name.
        if (fontData.containsKey(style.fontFamily)) {
            FontDataStream dataStream = new FontDataStream(fontData.get_Item(style.fontFamily));
            GlyphSubstituter sub = new GlyphSubstituter();
            font = new TrueTypeFontMetrics(style.fontSize, fontStyle,
                    sub.substitute(dataStream, style.fontFamily));
        } else {
            font = createFontFace(style, fontStyle, textMeasurer);
        }

        // The natural size of the whole string is stored on the shape as its layout size.
        SizeF2 size = font.getStringSize(str);
        // The render mode from resolveStyle is mapped through mapFontStyle to the shape's draw
        // mode, and the stroke width from style.scale is passed along.
        TextShape comp = new TextShape(font, BrushConverter.toBrush(style.strokePaint),
                BrushConverter.toBrush(style.fillPaint),
                style.scale,
                new FloatPoint(canvasX, y),
                str,
                size,
                0,
                mapFontStyle(style.renderMode));
        // offsetX here holds the textLength target. Each character advance is reduced by the
        // computed width to match it.
        if (!FloatFormatter.approxEquals(style.offsetX, 0) && (str.length() > 1)) {
            // textLength and letter-spacing are exclusive. When a textLength target is present,
            // letter-spacing is ignored.
            float stringSize;
            float width;
            TrueTypeFontMetrics f;
            f = font;
            stringSize = f.getStringSize(str).getWidth();
            // No per-character advances are set when the target already equals the natural width.
            if (!FloatFormatter.approxEquals(style.offsetX, stringSize)) {
                char c;
                // Adjust character advance widths so rendering matches the requested text length.
                width = (stringSize - style.offsetX) / (str.length() - 1);
                PathGeometry.PathBuilder path = new PathGeometry.PathBuilder();

                for (int i = 0; i < str.length(); i++) {
                    c = str.charAt(i);
                    // Each point carries one character's advance, namely its own measured width
                    // minus the per-gap correction.
                    path.addPoint(null, f.getFont().measureChar(c, f.getFontSize()) - width, 0, 0);
                }

                comp.setCharacterAdvances(path.build());
            }
        } else if (!FloatFormatter.approxEquals(style.offsetY, 0) && (str.length() > 1)) {
            PathGeometry.PathBuilder path = new PathGeometry.PathBuilder();
            TrueTypeFontMetrics f;
            f = font;
            for (int i = 0; i < str.length(); i++) {
                char c = str.charAt(i);
                path.addPoint(null, f.getFont().measureChar(c, f.getFontSize()) + style.offsetY, 0, 0);
            }

            comp.setCharacterAdvances(path.build());
        }

        return comp;
    }

    /**
     * Adds the given node as a text with a position.
     * 
     * @param node The renderer node.
     * @param sceneNode The canvas element.
     * @param imageSize The image size.
     * @param renderContext The render context. 
     */
    void addTextWithPosition(RenderNode node, CanvasElement sceneNode, SizeF2 imageSize, RenderOptions renderContext) {
        // Runtime failures are swallowed without logging, and the node is then skipped.
        try {
            RenderNode textElement = node.getTextElement();
            TextStyle style = resolveStyle(textElement, null, imageSize);
            style = resolveStyle(node, style, imageSize);
            String renderedText = getTextContent(node);
            // Unlike addText, the pen here is taken from the text element's x, y, dx and dy. An
            // absolute x or y replaces the pen, and dx or dy then add to it.
            if (textElement.getAttributes().containsKey("x")) {
                currentX = lengthParser.resolveLength(textElement.getAttributes().get("x").toString(), "x", node);
            }

            if (textElement.getAttributes().containsKey("dx")) {
                currentX += lengthParser.resolveLength(textElement.getAttributes().get("dx").toString(), "dx", node);
            }

            if (textElement.getAttributes().containsKey("y")) {
                currentY = lengthParser.resolveLength(textElement.getAttributes().get("y").toString(), "y", node);
            }

            if (textElement.getAttributes().containsKey("dy")) {
                currentY += lengthParser.resolveLength(textElement.getAttributes().get("dy").toString(), "dy", node);
            }

            // Anchoring runs after positioning, so it shifts from the newly set x.
            applyTextAnchor(node, style);
            float positionX;
            float positionY;
            positionX = currentX;
            positionY = currentY;
            DictionaryEntry2 fontEntry;
            Iterator fontIterator = fontFaces.iterator();
            try {
                while (fontIterator.hasNext()) {
                    fontEntry = (DictionaryEntry2) fontIterator.next();
                    String fontName = (String) fontEntry.getKey();
                    // The same registered-glyph-font check as in addText.
                    if (node.getAttributes().containsKey("font-family") && new ObjectList<>(StringHelper.splitByStringsLimit(node.getAttributes().get("font-family").toString(), new String[]{","}, 1)).containsItem(fontName)) {
                        addTextRun(node, sceneNode, imageSize, fontName, style, currentX, currentY, renderContext);
                        return;
                    }
                }
            } finally {
                if (ValueConverter.isEnumeratorOf(fontIterator, Disposable.class)) {
                    ((Disposable) fontIterator).dispose();
                }
            }
            ObjectMap textElementAttributes = node.getTextElement().getAttributes();
            if (textElementAttributes.containsKey("font-variant")) {
                if (StringHelper.equalsNullSafe(textElementAttributes.get("font-variant").toString(), "small-caps")) {
                    renderedText = StringHelper.toUpperCurrent(renderedText);
                    style.fontSize = MathUtils.roundFloat(style.fontSize / smallCapsScale);
                }

            }

            // Here textLength is always applied, so it can both stretch and compress the text
            // through layoutText.
            if (textElementAttributes.containsKey("textLength")) {
                style.offsetX = lengthParser.resolveLength(textElementAttributes.get("textLength").toString(), "textLength", node);
            }

            TextShape shape = layoutText(style, renderedText, positionX, positionY);
            // This branch has no fallbackFonts path and no separate fill handling; fill comes only
            // through resolveStyle.
            if (node.getAttributes().containsKey("transform")) {
                // Wrap transformed text in its own group so the transform only affects this shape.
                CanvasElement wrappedShape;
                wrappedShape = new CanvasElement();
                wrappedShape.addChild(shape);
                // The parsed transform goes on the wrapper group, while the shape keeps its own
                // transform.
                wrappedShape.setTransform(Matrix2Converter.toMatrix(transformResolver.parseTransform(node.getAttributes().get("transform").toString(), imageSize)));
                sceneNode.addChild(wrappedShape);
            } else {
                sceneNode.addChild(shape);
            }

            // Advances the pen by the natural width, even when textLength changed the drawn width.
            currentX += measureText(renderedText, style, textMeasurer);
        } catch (RuntimeException ex) {
        }
    }

    /**
     * Reads text-anchor from the text element, not from the node. Middle shifts the pen left by
     * half the measured width and end by the full width, so a width of 40 with middle moves 20.
     * Start or absent leaves it unchanged.
     */
    private void applyTextAnchor(RenderNode node, TextStyle style) {
        if (node.getTextElement().getAttributes().containsKey("text-anchor")) {
            String anchor = node.getTextElement().getAttributes().get("text-anchor").toString();
            if ("middle".equals(anchor)) {
                float width = measureText(getTextContent(node), style, textMeasurer);
                currentX -= width / 2;
            } else if ("end".equals(anchor)) {
                float width = measureText(getTextContent(node), style, textMeasurer);
                currentX -= width;
            }
        }
    }

    /**
     * Trims the node text, then applies the text element's text-transform. The value is
     * lower-cased before comparison, so "UPPERCASE" also works. Values other than uppercase and
     * lowercase leave the text as it is, and case mapping follows the current locale.
     */
    private static String getTextContent(RenderNode node) {
        String renderedText = StringHelper.trim(node.text);
        if (!node.getTextElement().getAttributes().containsKey("text-transform")) {
            return renderedText;
        }

        String transform = node.getTextElement().getAttributes().get("text-transform").toString().toLowerCase();
        if ("uppercase".equals(transform)) {
            renderedText = StringHelper.toUpperCurrent(renderedText);
        } else if ("lowercase".equals(transform)) {
            renderedText = StringHelper.toLowerCurrent(renderedText);
        }

        return renderedText;
    }

    /**
     * Parses and prepares the position of the DOM text element.
     * 
     * @param node The renderer node.
     * @param imageSize The image size.
    */
    void parseTextPosition(RenderNode node, SizeF2 imageSize) {
        // Unlike the other methods, this reads the node's own attributes and resolves them against
        // the image size. A missing x or y resets the pen to 0, and dx or dy then add to it.
        if (node.getAttributes().containsKey("x")) {
            currentX = lengthParser.resolveLengthForSize(node.getAttributes().get("x").toString(), "x", node, imageSize);
        } else {
            currentX = 0;
        }

        if (node.getAttributes().containsKey("dx")) {
            currentX += lengthParser.resolveLengthForSize(node.getAttributes().get("dx").toString(), "dx", node, imageSize);
        }

        if (node.getAttributes().containsKey("y")) {
            currentY = lengthParser.resolveLengthForSize(node.getAttributes().get("y").toString(), "y", node, imageSize);
        } else {
            currentY = 0;
        }

        if (node.getAttributes().containsKey("dy")) {
            currentY += lengthParser.resolveLengthForSize(node.getAttributes().get("dy").toString(), "dy", node, imageSize);
        }
    }

    /**
     * Measure a text character width.
     * 
     * @param ch The char.
     * @param style The style.
     * @return The measured advance width of the character.
     */
    private static float measureGlyph(char ch, TextStyle style) {
        // Measures the ink width of one character by rendering it. A space is treated as a full
        // font-size wide, although addTextRun uses half that for spaces itself.
        try {
            if (ch == ' ') {
                return style.fontSize;
            }

            // The bitmap is twice the font size on each side, for example 20 by 20 for size 10,
            // which leaves room for wide glyphs.
            float margin = 2 * style.fontSize;
            RectangleF2 rect;
            Bitmap bmp;

            // Draw the character on a white bitmap and scan from the right for the last non-white column.
            rect = new RectangleF2(0, 0, margin, margin);
            // Both sides are rounded up so that fractional sizes still get a whole-pixel bitmap.
            bmp = new Bitmap(ValueConverter.floatToInt(MathUtils.ceilFloat(margin)), ValueConverter.floatToInt(MathUtils.ceilFloat(margin)), 137224);
            try {
                GraphicsCanvas g = GraphicsCanvas.wrapBitmap(bmp);
                try {
                    g.fillRectAtOrigin(SystemFontCache.getWhiteBrush(), rect);
                    // The character is drawn in black on white at the origin, using ascentRatio of
                    // the size.
                    g.drawStringAtPoint(CharUtils.charToString(ch), new PortableFont(style.fontFamily, style.fontSize * ascentRatio), SystemFontCache.getBlackBrush(), new FloatPoint(0, 0));
                } finally {
                    g.dispose();
                }

                // Scans columns from the right edge inward and each column from the bottom up. The
                // first non-white pixel found gives the ink extent, so a mark in column 6 returns
                // 7.
                for (int x = ValueConverter.floatToInt(MathUtils.ceilFloat(margin - 1)); x >= 0; x--) {
                    for (int y = ValueConverter.floatToInt(MathUtils.ceilFloat(margin - 1)); y >= 0; y--) {
                        Color2 pixel = bmp.getPixel(x, y);
                        if ((pixel.getRed() & 255) < 255 || (pixel.getGreen() & 255) < 255 || (pixel.getBlue() & 255) < 255) {
                            return x + 1;
                        }
                    }
                }

                // A character that leaves no ink, for example one the font cannot draw, is given
                // the full bitmap width.
                return margin;
            } finally {
                bmp.dispose();
            }
        } catch (RuntimeException ex) {
            // Any rendering failure gives width 0.
            return 0;
        }
    }

    /**
     * Builds a path node whose d is the glyph outline and whose transform places and scales it,
     * copies the node's other attributes onto it, and renders it through elementSink.
     */
    private void addGlyph(RenderNode node, String glyphContent, float fontScale, float x, float y, CanvasElement sceneNode, SizeF2 imageSize, boolean isText, RenderOptions renderContext) {
        Dictionary2<String, String> attrs;
        attrs = new Dictionary2<>();
        attrs.addItem("d", glyphContent);
        String transform = StringHelper.empty;
        if (node.getAttributes().containsKey("transform")) {
            // The node's own transform comes first, so the glyph placement below is applied inside
            // it.
            transform = StringHelper.appendObject(transform, node.getAttributes().get("transform"));
        }

        // The resulting shape is "[node transform] translate(x,y) [rotate(r)] scale(s,-s)
        // [rotate(-deg)]", with the minus present only for text.
        transform = StringHelper.concat2(transform, StringHelper.concatAll(new String[]{" translate(", TypeConverter.toStr(Float.valueOf(x),
                CultureInfo.getInvariantCulture()), ",", TypeConverter.toStr(Float.valueOf(y), CultureInfo.getInvariantCulture()), ")"}));
        if (node.getAttributes().containsKey("rotate")) {
            transform = StringHelper.concat2(transform, StringHelper.concatAll(new String[]{" rotate(", node.getAttributes().get("rotate").toString(), ")"}));
        }

        transform = StringHelper.concat2(transform, StringHelper.concatAll(new String[]{" scale(", TypeConverter.toStr(Float.valueOf(fontScale),
                CultureInfo.getInvariantCulture()), ","}));
        // The negative y scale flips glyph outlines, whose y axis points up, into the canvas's
        // downward y axis.
        if (isText) {
            transform = StringHelper.concat2(transform, "-");
        }

        transform = StringHelper.concat2(transform, StringHelper.concatAll(new String[]{TypeConverter.toStr(Float.valueOf(fontScale),
                CultureInfo.getInvariantCulture()), ")"}));
        RenderNode textElement = node.getTextElement();
        float degree;
        if (textElement.getAttributes().containsKey("glyph-orientation-horizontal")) {
            // glyph-orientation-horizontal is parsed as a plain number and negated, so 90 becomes
            // rotate(-90).
            degree = lengthParser.resolveLength(textElement.getAttributes().get("glyph-orientation-horizontal").toString(), StringHelper.empty, node);
            transform = StringHelper.concat2(transform, StringHelper.concatAll(new String[]{" rotate(", FloatFormatter.format(degree * -1, usLocale), ")"}));
        }

        attrs.addItem("transform", transform);
        AttributeEntry entry;
        Iterator iterator = node.getAttributes().iterator();
        try {
            while (iterator.hasNext()) {
                entry = (AttributeEntry) iterator.next();
                // d and transform are already in attrs, so the node's own values for them are
                // skipped. rotate is skipped because it is already part of the transform. Keys and
                // values are trimmed when copied.
                if (!attrs.containsKey(entry.getKey().toString()) && !"rotate".equals(entry.getKey().toString())) {
                    attrs.addItem(StringHelper.trim(entry.getKey().toString()), StringHelper.trim(entry.getValue().toString()));
                }
            }

        } finally {
            if (ValueConverter.isEnumeratorOf(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }
        ObjectMap pathAttrs;
        pathAttrs = new ObjectMap();
        DictionaryEntry2<String, String> pair;
        Iterator enumerator = attrs.iterator();
        while (enumerator.hasNext()) {
            pair = (DictionaryEntry2<String, String>) enumerator.next();
            pathAttrs.put(pair.getKey(), pair.getValue());
        }

        RenderNode xmlPath = new RenderNode("path", pathAttrs, null);
        // The synthetic path is rendered like any document path, so fill and stroke copied from
        // the node apply to the glyph.
        elementSink.renderElement(xmlPath, sceneNode, imageSize, renderContext);
    }

    /**
     * Adds the given node as a text with glyph.
     * 
     * @param node The renderer node.
     * @param sceneNode The canvas element.
     * @param imageSize The image size.
     * @param renderContext The render context.
     */
    void addUseGlyph(RenderNode node, CanvasElement sceneNode, SizeF2 imageSize, RenderOptions renderContext) {
        // Runtime failures are swallowed and the glyph is skipped.
        try {
            String fontFamily = StringHelper.empty;
            if (node.getAttributes().containsKey("font-family")) {
                fontFamily = node.getAttributes().get("font-family").toString();
            }

            float x;
            float y;
            float fontSize = defaultFontSize;
            float fontScale;
            // Only fonts already in fontFaces can be referenced, and an unknown family draws
            // nothing.
            if (fontFaces.containsKey(fontFamily)) {
                FallbackFont font = fontFaces.get_Item(fontFamily);
                String glyphNodeKey = node.getAttributes().get("xlink:href").toString();
                if (StringHelper.equalsCurrent(glyphNodeKey, "#")) {
                    glyphNodeKey = StringHelper.removeRange(glyphNodeKey, 0, 1);
                }

                // The reference must be a key in fontIds. Its value selects the outline from the
                // font's idMap.
                if (fontIds.containsKey(glyphNodeKey)) {
                    x = 0;
                    y = 0;
                    if (node.getTextElement().getAttributes().containsKey("x")) {
                        x = lengthParser.resolveLength(node.getTextElement().getAttributes().get("x").toString(), "x", node);
                    }

                    if (node.getTextElement().getAttributes().containsKey("y")) {
                        y = lengthParser.resolveLength(node.getTextElement().getAttributes().get("y").toString(), "y", node);
                    }

                    // Without a font-size on the text element, the size is defaultFontSize.
                    if (node.getTextElement().getAttributes().containsKey("font-size")) {
                        fontSize = lengthParser.resolveLength(node.getTextElement().getAttributes().get("font-size").toString(), "font-size", node);
                    }

                    // The scale is the font size over units-per-em. Size 10 with 1000 units gives
                    // 0.01.
                    fontScale = fontSize / TypeConverter.toSingle(font.getEncodingName(), CultureInfo.getInvariantCulture());
                    addGlyph(node, font.idMap.get(fontIds.get_Item(glyphNodeKey)).toString(), fontScale, x + tspanOffset, y, sceneNode, imageSize, true, renderContext);
                    // Each referenced glyph moves the next one right by 0.7 times the font size,
                    // for example 7 for size 10. The offset is not reset here.
                    tspanOffset += fontSize * 0.7f;
                }

            }
        } catch (RuntimeException ex) {
        }
    }

    /**
     * Adds the given node as the glyph path of the string.
     * 
     * @param node The renderer root node.
     * @param sceneNode The canvas root element.
     * @param str The string.
     * @param x The x position of the glyph path.
     * @param y The y position of the glyph path.
     * @param style The style.
     * @param imageSize The image size.
     * @param renderContext The renderer.
     */
    void addGlyphPaths(RenderNode node, CanvasElement sceneNode, String str, float x, float y, TextStyle style, SizeF2 imageSize, RenderOptions renderContext) {
        // Draws the string with the built-in Arial outlines, one path per character, at x plus the
        // advance so far. The path nodes use node as their parent.
        StandardFonts f = new StandardFonts();
        // Called before getGlyphs on the same instance, whose table is then used below.
        f.arial();
        float drawX;
        drawX = 0;
        int len = str.length();
        char c;
        float advance;
        String transform;
        RenderNode pathElt;
        ObjectMap glyphs = f.getGlyphs();
        for (int i = 0; i < len; i++) {
            c = str.charAt(i);
            pathElt = new RenderNode("path", new ObjectMap(), node);
            // Characters missing from the table still get a path node, but without d.
            if (glyphs.containsKey(CharUtils.charToString(c))) {
                pathElt.getAttributes().put("d", ((Glyph) glyphs.get(CharUtils.charToString(c))).getFontName());
            }

            // Each path gets "scale(0.01, -1) rotate(180) translate(x,y)", with the scale factor
            // taken from pathScale.
            transform = StringHelper.concat2(StringHelper.concat2(StringHelper.concatObjects(new Object[]{"scale(", FloatFormatter.format(pathScale, usLocale), ", -1)"}), " rotate(180)"),
                    StringHelper.concatAll(new String[]{" translate(", FloatFormatter.format(x + drawX, usLocale), ",", FloatFormatter.format(y, usLocale), ")"}));
            pathElt.getAttributes().put("transform", transform);
            elementSink.renderElement(pathElt, sceneNode, imageSize, renderContext);
            // Advances only the local offset. currentX is not moved by this method.
            advance = measureGlyph(c, style);
            drawX += advance;
        }

    }

    /**
     * Applies the presentation attributes of one node to a style. With a null parentStyle it
     * starts from a new TextStyle; otherwise it changes parentStyle itself and returns it, so
     * callers chain the text element and then the node into one object.
     */
    TextStyle resolveStyle(RenderNode node, TextStyle parentStyle, SizeF2 imageSize) {
        try {
            boolean isFallback;
            TextStyle style;
            isFallback = false;
            RegexGroup group;
            if (parentStyle == null) {
                style = new TextStyle();
            } else {
                style = parentStyle;
            }

            ObjectMap attrs = node.getAttributes();
            // Sub and super only set flags; other baseline-shift values are ignored.
            if (attrs.containsKey("baseline-shift")) {
                if (StringHelper.equalsNullSafe(attrs.get("baseline-shift").toString(), "sub")) {
                    style.subscript = true;
                }

                if (StringHelper.equalsNullSafe(attrs.get("baseline-shift").toString(), "super")) {
                    style.superscript = true;
                }

            }

            // Without a font-family attribute, the family is reset to defaultFontFamily even when
            // parentStyle already had one, so a node without the attribute replaces the text
            // element's family.
            if ((attrs.containsKey("font-family") && isFallback == false)) {
                style.fontFamily = resolveFontFamily(attrs.get("font-family").toString());
            } else if (isFallback == false) {
                style.fontFamily = defaultFontFamily;
            }

            if (attrs.containsKey("font-size")) {
                style.fontSize = lengthParser.resolveLength(attrs.get("font-size").toString(), "font-size", node);
            }

            if (attrs.containsKey("font-style")) {
                if (StringHelper.equalsNullSafe(attrs.get("font-style").toString(), "italic")) {
                    style.italic = true;
                }
            }

            if (attrs.containsKey("font-weight")) {
                // Only these keywords and the weights 500 to 900 set bold. Lighter weights and
                // "normal" never clear a bold flag set by the parent.
                if (StringHelper.equalsNullSafe(attrs.get("font-weight").toString(), "bold") || StringHelper.equalsNullSafe(attrs.get("font-weight").toString(), "bolder")
                        || StringHelper.equalsNullSafe(attrs.get("font-weight").toString(), "500")
                        || StringHelper.equalsNullSafe(attrs.get("font-weight").toString(), "600")
                        || StringHelper.equalsNullSafe(attrs.get("font-weight").toString(), "700")
                        || StringHelper.equalsNullSafe(attrs.get("font-weight").toString(), "800")
                        || StringHelper.equalsNullSafe(attrs.get("font-weight").toString(), "900")) {
                    style.bold = true;
                }
            }

            if (attrs.containsKey("letter-spacing")) {
                // Letter spacing is kept in offsetY and later added to each character's advance in
                // layoutText.
                style.offsetY = lengthParser.resolveLength(attrs.get("letter-spacing").toString(), StringHelper.empty, node);
            }

            boolean fillSet = false;
            boolean strokeSet = false;
            if (attrs.containsKey(STROKE) && !"none".equals(attrs.get(STROKE).toString())) {
                strokeSet = true;
                // Stroke colour goes into fillPaint and fill goes into strokePaint. layoutText
                // draws the fill from strokePaint and the stroke from fillPaint.
                elementSink.getStyleApplier().resolvePaint(attrs.get(STROKE).toString()).applyTo(style.fillPaint);
            }

            // "none" for fill or stroke counts as unset, so it neither replaces the parent's paint
            // nor counts toward the render mode.
            if (attrs.containsKey("fill") && !"none".equals(attrs.get("fill").toString())) {
                fillSet = true;

                elementSink.getStyleApplier().resolvePaint(attrs.get("fill").toString()).applyTo(style.strokePaint);
            }

            if (attrs.containsKey("stroke-width")) {
                // The stroke width is stored in scale and passed to TextShape.
                style.scale = lengthParser.resolveLength(StringHelper.trim(attrs.get("stroke-width").toString()), "xy", node);
            }

            // Render mode is 0 with both fill and stroke, 1 with fill only, and 2 with stroke
            // only. With neither, the parent's mode is kept.
            if (fillSet && strokeSet) {
                style.renderMode = 0;
            } else if (fillSet && !strokeSet) {
                style.renderMode = 1;
            } else if (!fillSet && strokeSet) {
                style.renderMode = 2;
            }

            // Only an exact single keyword matches, so a combined value such as "underline
            // overline" sets no flag.
            if (attrs.containsKey("text-decoration")) {
                if ("underline".equals(attrs.get("text-decoration").toString())) {
                    style.outlined = true;
                }

                if ("overline".equals(attrs.get("text-decoration").toString())) {
                    style.shadowed = true;
                }

                if ("line-through".equals(attrs.get("text-decoration").toString())) {
                    style.kerning = true;
                }

            }

            if (attrs.containsKey("word-spacing")) {
                style.tolerance = lengthParser.resolveLength(attrs.get("word-spacing").toString(), StringHelper.empty, node);
            }

            // The shorthand is applied after the individual properties, so its parts override
            // them.
            if (attrs.containsKey("font")) {
                RegexMatch match = fontShorthandPattern.match((String) attrs.get("font"));
                if (match.isSuccess()) {
                    group = match.getGroups().get("style");
                    if (group.isSuccess() && "italic".equals(group.getValue())) {
                        style.italic = true;
                    }

                    group = match.getGroups().get("weight");
                    // Unlike font-weight, the shorthand does not treat "bolder" as bold.
                    if (group.isSuccess() && !group.getValue().isEmpty()) {
                        String weight = group.getValue();
                        if (StringHelper.equalsNullSafe(weight, "bold") || StringHelper.equalsNullSafe(weight, "500")
                                || StringHelper.equalsNullSafe(weight, "600")
                                || StringHelper.equalsNullSafe(weight, "700")
                                || StringHelper.equalsNullSafe(weight, "800")
                                || StringHelper.equalsNullSafe(weight, "900")) {
                            style.bold = true;
                        }
                    }

                    group = match.getGroups().get("size");
                    if (group.isSuccess() && !group.getValue().isEmpty()) {
                        style.fontSize = lengthParser.resolveLength(group.getValue(), StringHelper.empty, node);
                    }

                    group = match.getGroups().get("family");
                    if (group.isSuccess() && !group.getValue().isEmpty()) {
                        // Trailing commas and semicolons are removed, then the first non-empty
                        // part becomes the family. For "Arial, sans-serif" that is Arial. Unlike
                        // font-family, this value is not passed through resolveFontFamily.
                        for (String family : StringHelper.trimEndChars(group.getValue(), ',', ';').split("[,;]")) {
                            if (!family.isEmpty()) {
                                style.fontFamily = family;
                                break;
                            }
                        }
                    }
                }
            }

            return style;
        } catch (RuntimeException ex) {
            // On any failure, a fresh default style is returned, not the partly updated one.
            return new TextStyle();
        }
    }

    /**
     * Takes a list of potential font families and resolves the most suitable available font.
     *
     * @param fontFamily The raw value of the font-family attribute
     * @return The font family to apply
     */
    String resolveFontFamily(String fontFamily) {
        // Tries, in order: an installed family whose trimmed name equals a requested one, ignoring
        // case and having glyphs in some style; the first similar-named installed family; a
        // portable font found by name; bytes already cached; and finally document font-face
        // sources. If none gives a result, it uses the first requested family, or defaultFont.
        String resolvedFont = defaultFont;
        String firstSameFont = StringHelper.empty;
        String firstNoFlagsFont = StringHelper.empty;
        try {
            String[] families = StringHelper.splitByChar(fontFamily, ',');
            // Families are trimmed and unquoted before comparison, so "'Times New Roman', serif"
            // yields Times New Roman and serif.
            unquoteFamilies(families);

            // Prefer a real installed family that matches the requested CSS family list.
            for (String family : families) {
                for (FontFamily installed : FontFamily.getInstalledFamilies()) {
                    String installedName = installed.getName();
                    // Only the first similar-named match is recorded, as firstSameFont when the
                    // family has glyphs in some style and as firstNoFlagsFont otherwise. While
                    // firstSameFont is empty, a later glyph-less match replaces firstNoFlagsFont.
                    if (DataDecoder.isSameName(installedName, family, true)) {
                        if (StringHelper.equalsNullSafe(firstSameFont, StringHelper.empty)) {
                            if (isNoFlags(installed)) {
                                firstNoFlagsFont = installedName;
                            } else {
                                firstSameFont = installedName;
                            }
                        }

                        if (StringHelper.equalsNullSafe(StringHelper.toLowerCurrent(StringHelper.trim(installedName)), StringHelper.toLowerCurrent(family))
                                && !isNoFlags(installed)) {
                            resolvedFont = installedName;
                            return resolvedFont;
                        }
                    }
                }
            }

            // Fall back to the first plausible installed family if no exact match was found.
            if (!StringHelper.equalsNullSafe(firstSameFont, StringHelper.empty)) {
                resolvedFont = firstSameFont;
                return resolvedFont;
            }

            if (!StringHelper.equalsNullSafe(firstNoFlagsFont, StringHelper.empty)) {
                resolvedFont = firstNoFlagsFont;
                return resolvedFont;
            }

            // From here on, the unquoted first family becomes the fallback result.
            if ((families.length > 0)) {
                resolvedFont = families[0];
            }

            // Try a portable font lookup by family name.
            PortableFont cacheFont = new PortableFont(fontFamily, defaultFontSize);
            // The lookup uses the raw attribute value. A font whose name occurs in that value,
            // under comparison mode 1, is accepted.
            if (StringHelper.indexOfComparison(cacheFont.getName(), fontFamily, (short) 1) > -1) {
                resolvedFont = cacheFont.getName();
                return resolvedFont;
            }

            // Bytes already loaded for this exact raw value are reused instead of fetching the
            // sources again.
            if (fontData.containsKey(fontFamily)) {
                return fontFamily;
            }

            // Next, look for matching font-face rules inside the document.
            if (documentFonts.getValue() == null) {
                return resolvedFont;
            }

            Iterator ruleIterator = documentFonts.getValue().getChildren().iterator();
            FontFaceSource source;
            ParentRule fontRule;
            FontFace font;

            while (ruleIterator.hasNext()) {
                fontRule = (ParentRule) ruleIterator.next();
                // Only rules with type code 5 are read through FontFaceReader, and the rest are
                // skipped.
                if (fontRule.getType() != 5) {
                    continue;
                }

                font = FontFaceReader.read(ValueConverter.tryCast(fontRule, FontFaceRule.class));
                // A rule applies when its family is one of the unquoted requested families.
                if (new ObjectList<>(families).containsItem(font.getFamily())) {
                    Iterator fontSources = font.getSources().iterator();
                    while (fontSources.hasNext()) {
                        source = (FontFaceSource) fontSources.next();
                        try {
                            if (!source.isLocal()) {
                                // Remote sources are fetched through fontProvider. The first
                                // remote source of a matching rule that loads without error is
                                // used.
                                LoadResult res = fontProvider.load(this, new LoadRequest(source.getUrl()));
                                byte[] bytes;
                                // A source is treated as WOFF when its format is "woff", its URL
                                // has a .woff extension, or its URL contains "x-font-woff". Such
                                // data is passed through StreamCopier.copy into a new stream, and
                                // that stream's buffer is stored.
                                if ((!StringHelper.isNullOrEmpty(source.getFormat()) && StringHelper.equalsWithComparisonNullSafe(
                                        source.getFormat(), "woff", (short) 5))
                                        || (!StringHelper.isNullOrEmpty(source.getUrl())
                                        && StringHelper.equalsWithComparisonNullSafe(DefaultStorage.getExtension(source.getUrl()),
                                        ".woff", (short) 5))
                                        || (!StringHelper.isNullOrEmpty(source.getUrl())
                                        && source.getUrl().contains("x-font-woff"))) {
                                    MemoryStream2 decompressed = new MemoryStream2();
                                    StreamCopier.copy(new MemoryStream2(res.getData()), decompressed);
                                    bytes = decompressed.getBuffer();
                                } else {
                                    bytes = res.getData();
                                }

                                // Stored under the raw value, which is also returned, so
                                // layoutText finds the bytes through style.fontFamily.
                                fontData.addItem(fontFamily, bytes);
                                resolvedFont = fontFamily;
                                return resolvedFont;
                            }

                            // A local source is treated as a font name and accepted only if the
                            // created font's name occurs in the raw value.
                            PortableFont model = new PortableFont(source.getUrl(), defaultFontSize);
                            if (StringHelper.indexOfComparison(model.getName(), fontFamily, (short) 1) > -1) {
                                resolvedFont = model.getName();
                                return resolvedFont;
                            }
                        } catch (RuntimeException x) {
                        }
                    }
                }
            }

            return resolvedFont;
        } catch (RuntimeException ex) {
        }

        return resolvedFont;
    }

    /**
     * Returns true when the family has glyphs for none of the FontStyle values, which is how
     * resolveFontFamily tells families without usable styles apart.
     */
    private static boolean isNoFlags(FontFamily f) {
        Long[] values = FontStyle.getValues(FontStyle.class);
        for (Long styleValue : values) {
            if (f.hasGlyphs(styleValue.intValue())) {
                return false;
            }
        }

        return true;
    }

    /**
     * Trims each entry in place and removes the first and last character when the entry starts
     * with a quote, so "\"Arial\"" becomes Arial. A lone quote makes substring(1, 0) throw, and
     * resolveFontFamily's catch then returns defaultFont.
     */
    private static void unquoteFamilies(String[] families) {
        for (int i = 0; i < families.length; i++) {
            String f = families[i];
            f = f.trim();
            if (f.startsWith("\"")) {
                f = f.substring(1, 0 + (f.length() - 1));
            } else if (f.startsWith("'")) {
                f = f.substring(1, 0 + (f.length() - 1));
            }

            families[i] = f;
        }

    }

    /**
     * Builds a glyph font from the children of an SVG font node and registers it under its
     * font-face family. A font-face child sets the name and units-per-em. Each glyph child adds
     * its d outline keyed by its unicode and by its id, and missing-glyph is stored under the key
     * "missing-glyph".
     */
    void registerFontFace(RenderNode node) {
        FallbackFont fontFace = new FallbackFont();
        RenderNode child;
        String glyphContent;
        AttributeEntry entry;
        ObjectMap attrs;
        Iterator iterator = node.children.iterator();
        try {
            while (iterator.hasNext()) {
                entry = (AttributeEntry) iterator.next();
                child = (RenderNode) entry.getValue();
                if ("font-face".equals(child.name)) {
                    attrs = child.getAttributes();
                    if (attrs.containsKey("font-family")) {
                        fontFace.setFontName(attrs.get("font-family").toString());
                    }

                    if (attrs.containsKey("units-per-em")) {
                        fontFace.setEncodingName(attrs.get("units-per-em").toString());
                    }
                }

                // Children that are neither glyph nor missing-glyph, including the font-face
                // element itself, contribute nothing more.
                if (!"glyph".equals(child.name) && !"missing-glyph".equals(child.name)) {
                    continue;
                }

                attrs = child.getAttributes();
                String charKey = StringHelper.empty;
                glyphContent = StringHelper.empty;
                if (attrs.containsKey("unicode")) {
                    charKey = attrs.get("unicode").toString();
                }

                if (attrs.containsKey("d")) {
                    glyphContent = attrs.get("d").toString();
                }

                if (attrs.containsKey("id")) {
                    String charId = attrs.get("id").toString();
                    // The first glyph with a given id wins. A glyph without d is stored with an
                    // empty outline.
                    if (!StringHelper.isNullOrEmpty(charId) && !fontFace.idMap.containsKey(charId)) {
                        fontFace.idMap.put(charId, glyphContent);
                    }
                }

                if ("missing-glyph".equals(child.name)) {
                    charKey = "missing-glyph";
                }

                // The first glyph for a character wins. Glyphs without unicode, other than
                // missing-glyph, are reachable only by id.
                if (!StringHelper.isNullOrEmpty(charKey) && !fontFace.charMap.containsKey(charKey)) {
                    fontFace.charMap.put(charKey, glyphContent);
                }
            }

        } finally {
            if (ValueConverter.isEnumeratorOf(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }

        // A font without a family name is discarded, because nothing could look it up.
        if (!StringHelper.isNullOrEmpty(fontFace.getFontName())) {
            fontFaces.addItem(fontFace.getFontName(), fontFace);
        }
    }

    /**
     * Maps the render mode from resolveStyle to the byte TextShape takes: 0 gives 3, 1 gives 1, 2
     * gives 2, and any other value gives 1.
     */
    static byte mapFontStyle(int renderMode) {
        byte fontStyle = (byte) 1;
        switch (renderMode) {
            case 0:
                fontStyle = (byte) 3;
                break;
            case 1:
                fontStyle = (byte) 1;
                break;
            case 2:
                fontStyle = (byte) 2;
                break;
            default:
                break;
        }

        return (byte) fontStyle;
    }
}
