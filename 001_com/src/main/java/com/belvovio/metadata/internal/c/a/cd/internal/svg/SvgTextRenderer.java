/*
 * Turns SVG text nodes into drawable shapes on a canvas. Text is styled by merging the parent's
 * attributes and then the element's own. It is drawn either as path elements taken from glyph
 * tables (SVG font definitions loaded by loadFontFace, built-in glyph catalogs or fallback
 * families) or as one font-backed GlyphRun. A shared pen position (currentX, currentY) and an
 * optional pending transform link successive calls: parseTextPosition sets them for an element,
 * and each draw method reads them and moves currentX forward. Font names are resolved against
 * system families, cached font bytes and stylesheet font-face rules; downloaded font data is kept
 * in embeddedFontData. Several entry points catch RuntimeException, so a failing element is
 * skipped rather than stopping the document.
 */
package com.belvovio.metadata.internal.c.a.cd.internal.svg;

import com.belvovio.metadata.internal.core.lib.cd.internal.collections.DictionaryEntry;
import com.belvovio.metadata.internal.core.lib.cd.internal.collections.Hashtable;
import com.belvovio.metadata.internal.shared.engine.core.internal.raster.MatrixFactory;
import com.belvovio.metadata.internal.core.lib.cd.internal.conversion.UnitConverter;
import com.belvovio.metadata.internal.core.lib.cd.internal.css.FontData;
import com.belvovio.metadata.internal.core.lib.cd.internal.css.FontNameRecord;
import com.belvovio.metadata.internal.core.lib.cd.internal.css.FontRecord;
import com.belvovio.metadata.internal.core.lib.cd.internal.css.FontSource;
import com.belvovio.metadata.internal.core.lib.cd.internal.dom.SvgNode;
import com.belvovio.metadata.internal.c.a.cd.internal.brush.BitmapImage2;
import com.belvovio.metadata.internal.c.a.cd.internal.brush.Color2;
import com.belvovio.metadata.internal.c.a.cd.internal.brush.Flags;
import com.belvovio.metadata.internal.c.a.cd.internal.brush.FloatPoint;
import com.belvovio.metadata.internal.c.a.cd.internal.brush.FontCache;
import com.belvovio.metadata.internal.c.a.cd.internal.brush.FontFace;
import com.belvovio.metadata.internal.c.a.cd.internal.brush.FontFamily;
import com.belvovio.metadata.internal.c.a.cd.internal.brush.GraphicsContext;
import com.belvovio.metadata.internal.core.lib.cd.internal.drawing.RectangleF2;
import com.belvovio.metadata.internal.c.a.cd.internal.brush.SizeF2;
import com.belvovio.metadata.internal.core.lib.cd.internal.fontdata.EmbeddedFontFamily;
import com.belvovio.metadata.internal.core.lib.cd.internal.fontdata.EmbeddedFontSource;
import com.belvovio.metadata.internal.c.a.cd.internal.fonts2.FontFactory;
import com.belvovio.metadata.internal.c.a.cd.internal.fonts2.WoffConverter;
import com.belvovio.metadata.internal.core.lib.cd.internal.fontface.FontEntry;
import com.belvovio.metadata.internal.core.lib.cd.internal.fontface.FontEntryFactory;
import com.belvovio.metadata.internal.core.lib.cd.internal.fontface.FontFaceRef;
import com.belvovio.metadata.internal.c.a.cd.internal.foundation.Streams;
import com.belvovio.metadata.internal.globalization.Encodings;
import com.belvovio.metadata.internal.core.lib.cd.internal.glyphs.GlyphEntry;
import com.belvovio.metadata.internal.core.lib.cd.internal.glyphs.GlyphFont;
import com.belvovio.metadata.internal.core.lib.cd.internal.glyphs.GlyphFontCatalog;
import com.belvovio.metadata.internal.c.a.cd.internal.uW.GlyphMetricsTable;
import com.belvovio.metadata.internal.shaded.imaging.graphics.internal.drawing.Font2;
import com.belvovio.metadata.internal.shaded.imaging.graphics.internal.drawing.Matrix2;
import com.belvovio.metadata.internal.conversion2.KeywordTable;
import com.belvovio.metadata.internal.conversion2.TypeConverter;
import com.belvovio.metadata.internal.core.lib.cd.internal.paths.PathUtils;
import com.belvovio.metadata.internal.core.lib.cd.internal.regex.MatchGroup;
import com.belvovio.metadata.internal.core.lib.cd.internal.regex.PatternMatcher;
import com.belvovio.metadata.internal.core.lib.cd.internal.regex.ShorthandMatch;
import com.belvovio.metadata.internal.core.lib.cd.internal.rendering.RenderContext;
import com.belvovio.metadata.internal.arrays.CharHelper;
import com.belvovio.metadata.internal.arrays.Disposable;
import com.belvovio.metadata.internal.arrays.FloatFormatter;
import com.belvovio.metadata.internal.arrays.MathUtils;
import com.belvovio.metadata.internal.arrays.NumericConverter;
import com.belvovio.metadata.internal.arrays.StringHelper;
import com.belvovio.metadata.internal.drawing.path.CanvasShape;
import com.belvovio.metadata.internal.drawing.path.GlyphIndices;
import com.belvovio.metadata.internal.drawing.path.GlyphRun;
import com.belvovio.metadata.internal.drawing.path.Vector3D;
import com.belvovio.metadata.internal.core.lib.cd.system.collections.Generic.Dictionary;
import com.belvovio.metadata.internal.core.lib.cd.system.collections.Generic.IGenericEnumerator;
import com.belvovio.metadata.internal.core.lib.cd.system.collections.Generic.KeyValuePair;
import com.belvovio.metadata.internal.core.lib.cd.system.collections.Generic.List;
import com.belvovio.metadata.internal.core.lib.cd.system.io.MemoryStream;

import java.util.Iterator;

class SvgTextRenderer
{
    /**
     * Culture handed to FloatFormatter wherever a number is written into a transform string, an
     * attribute value or the units-per-em text, so every number written here uses the same fixed
     * culture.
     */
    private static final Encodings culture = new Encodings("en-US");
    private final static float ascentRatio = 1.55f;
    /**
     * Divisor for the font size under small-caps: a size of 13 becomes round(13 / 1.3) = 10, while
     * the text itself is upper-cased.
     */
    private final static float smallCapsScale = 1.3f;
    /**
     * Family assigned by parseTextStyle to any node that has no font-family attribute.
     */
    private final static String defaultFamily = "Times-Roman";
    /**
     * Horizontal scale factor used by drawSymbolGlyphs; the vertical factor there is a fixed -1.
     */
    private final static float pathScale = 0.01f;
    /**
     * Share of the font size used when a character is rasterized for measuring: a 20-unit font is
     * drawn at 16.
     */
    private static float glyphSizeFactor = 0.8F;

    // Regex pattern for the CSS font shorthand property.
    // Named groups match CSS spec order: style, variant, weight, size, family.
    // Example matches: "italic bold 16px Arial, sans-serif",
    //                  "small-caps 700 20pt/24px 'Times New Roman', serif"
    private final PatternMatcher fontShorthandPattern = new PatternMatcher(
        "\\s*(?<style>normal|italic|oblique)?" +
        "\\s*(?<variant>normal|small\\-caps)?" +
        "\\s*(?<weight>normal|bold|100|200|300|400|500|600|700|800|900)?" +
        "\\s*(?<size>\\d+(px|%|pt|em|mm|in|cm)?)?" +
        "\\s*(?<height>/+\\d+(px|%|pt|em|mm|in|cm)?)?" +
        "\\s*(?<family>.*\\s*)",
        74);

    /**
     * Raw font file bytes keyed by the exact string passed to resolveFontFamily. resolveFontFamily
     * fills it when it fetches a remote font-face source, and createTextShape checks it before
     * asking the font factory.
     */
    private final Dictionary<String, byte[]> embeddedFontData = new Dictionary<String, byte[]>();
    /**
     * Glyph path tables keyed by family. loadFontFace and the rotate branch of drawText fill it.
     * Once a family is in it, drawText and drawPositionedText send any element whose font-family
     * list names that key to path-based drawing.
     */
    private final Dictionary<String, GlyphFont> fontFaces = new Dictionary<String, GlyphFont>();
    /**
     * Maps a symbol id (the href without its leading '#') to a glyph id in a font's glyphsById
     * table. drawUseElement only reads it; entries come through the getter.
     */
    private final Dictionary<String, String> symbolDefinitions = new Dictionary<String, String>();
    /**
     * Families that drawSymbolGlyphs draws with the built-in catalog paths instead of a real font.
     */
    private String[] fallbackFamilies = new String[] { "ArialCustom" };
    /**
     * Size used for the probe FontFace objects in resolveFontFamily. drawUseElement also uses it
     * when the parent node has no font-size.
     */
    private float defaultFontSize = 10;
    /**
     * Starting result of resolveFontFamily, returned when the input cannot be split or an
     * exception occurs early.
     */
    private String defaultFamilyName = "Arial";
    private FontResolver fontResolver;
    /**
     * Horizontal offset added to each use element's x. Every drawn symbol adds 0.7 of its font
     * size, so a series of use elements lines up left to right.
     */
    private float useOffset = 0;
    /**
     * Pen position in user units. parseTextPosition and drawPositionedText set it, applyTextAnchor
     * shifts it, and each draw call moves currentX forward by the width it drew.
     */
    private float currentX = 0;
    private float currentY = 0;
    /**
     * Matrix from the current text element's transform attribute. parseTextPosition sets or clears
     * it, and drawText and drawPositionedText apply it after the element's own transform.
     */
    private Matrix2 pendingTransform = null;
    private LengthParser lengthParser;
    private TransformParser transformParser;
    private SvgShapeRenderer renderer;
    private FontRepository fontRepository;
    private FontFactory fontMetricsSource;
    /**
     * Keyword table for dominant-baseline. Only the value at index 0 changes the pen; other values
     * are ignored.
     */
    private static final KeywordTable dominantBaselineLookup = new KeywordTable("mathematical");

    /**
     * Only stores the collaborators; all pen, offset and cache state starts at the field
     * initializers.
     */
    SvgTextRenderer(SvgShapeRenderer renderer, LengthParser lengthParser,
        TransformParser transformParser, FontResolver fontResolver,
        FontRepository fontRepository, FontFactory fontFactory)
    {
        this.lengthParser = lengthParser;
        this.transformParser = transformParser;
        this.renderer = renderer;
        this.fontResolver = fontResolver;
        this.fontRepository = fontRepository;
        this.fontMetricsSource = fontFactory;
    }

    private static Font2 createFont(TextStyle style, int fontStyleBits,
        FontFactory fontFactory)
    {
        // The style bits go to the factory unchanged. The factory may return null, which
        // measureTextWidth checks for.
        return fontFactory.createFont(style.fontFamily, style.fontSize, fontStyleBits);
    }
    private static float measureTextWidth(String text, TextStyle style, FontFactory fontFactory)
    {
        try
        {
            Font2 clipboardFont = createFont(style, 0, fontFactory);
            if (clipboardFont == null)
                clipboardFont = fontFactory.createFont("Arial", style.fontSize, 0);
            return clipboardFont.measureString(text).getWidth();
        }
        catch (RuntimeException e) { return 0; }
    }
    /// <summary>Remove whitespace characters (space, tab, newline, carriage return)
    /// from text content while preserving character order.</summary>
    static String stripWhitespace(String text)
    {
        // Removes spaces first, then carriage returns, line feeds and tabs, each in a separate
        // pass: "a b\r\n\tc" becomes "abc". Other whitespace characters are kept.
        return StringHelper.replace(StringHelper.replace(StringHelper.replace(StringHelper.replace(text, " ", StringHelper.EMPTY), "\r", StringHelper.EMPTY), "\n", StringHelper.EMPTY), "\t", StringHelper.EMPTY);
    }

    /// <summary>Offset accumulator for 'use' element rendering (symbol glyph sequences).</summary>
    public float getOffset()
    {
        return this.useOffset;
    }

    public void setOffset(float value)
    {
        // Setting this back to 0 makes the next use element start exactly at its parent's x.
        this.useOffset = value;
    }

    /// <summary>Dictionary mapping symbol IDs to their glyph ids.</summary>
    public Dictionary<String, String> getSymbolDefinitions()
    {
        return this.symbolDefinitions;
    }



    /// <summary>Draw a 'text' element. Dispatches to built-in glyph rendering for rotated text,
    /// font-face glyph rendering, fallback-family glyph rendering, or font-based text shapes
    /// depending on available fonts and font family.</summary>
    void drawText(SvgNode textElement,
        CanvasShape drawableItem, SizeF2 viewportSize,
        RenderContext graphicsContext)
    {
        // Any runtime failure below drops the element silently. currentX may already have been
        // shifted by the anchor step.
        try
        {
            // Two-pass style: the parent's attributes are parsed into a fresh TextStyle, then the
            // element's own attributes are parsed into that same object, so the element's values
            // win.
            TextStyle effectiveStyle = parseTextStyle(textElement, parseTextStyle(textElement.parent, null, viewportSize), viewportSize);
            // Runs before branch selection, so every drawing path below starts from the
            // anchor-adjusted currentX.
            applyTextAnchor(textElement, effectiveStyle);
            // A rotate attribute with a catalog family is drawn glyph by glyph. That way
            // drawGlyphPath can add the element's rotate value to each glyph's transform, which a
            // single GlyphRun cannot carry.
            if (textElement.attributes.containsKey("rotate") &&
                GlyphFontCatalog.supportedFamilies.contains(effectiveStyle.fontFamily))
            {
                // The glyph table for a catalog family is built once and then stays in fontFaces
                // for every later element.
                if (!fontFaces.containsKey(effectiveStyle.fontFamily))
                {
                    GlyphFont renderedFont = new GlyphFont();
                    GlyphFontCatalog fontData = new GlyphFontCatalog();
                    Hashtable fontGlyphs;
                    // Picks the catalog table by exact family string. A supported family outside
                    // these three leaves the method without drawing anything.
                    if ("Arial".equals(effectiveStyle.fontFamily))
                        fontGlyphs = fontData.getArialGlyphs();
                    else if ("Times".equals(effectiveStyle.fontFamily))
                        fontGlyphs = fontData.getTimesGlyphs();
                    else if ("Courier".equals(effectiveStyle.fontFamily))
                        fontGlyphs = fontData.getCourierGlyphs();
                    else
                        return;

                    renderedFont.fontFamily = effectiveStyle.fontFamily;
                    // GlyphFont keeps units-per-em as text; drawGlyphRun parses it back to compute
                    // the per-glyph scale.
                    renderedFont.unitsPerEm = FloatFormatter.format(fontData.unitsPerEm, culture);

                    Iterator srcIter = fontGlyphs.iterator();
                    try
                    {
                        while (true)
                        {
                            if (!srcIter.hasNext()) break;
                            DictionaryEntry keyValuePair = (DictionaryEntry) srcIter.next();
                            // When two catalog keys have the same string form, the first one met
                            // wins, because existing keys are skipped.
                            if (!renderedFont.glyphsByUnicode.containsKey(keyValuePair.getKey().toString()))
                            {
                                GlyphEntry item = (GlyphEntry) keyValuePair.getValue();
                                renderedFont.glyphsByUnicode.add(keyValuePair.getKey().toString(), item.pathData);
                            }
                        }
                    }
                    finally
                    {
                        // Disposes the iterator only when it implements Disposable, and does so
                        // even if copying failed.
                        if (TypeConverter.isInstance(srcIter, Disposable.class))
                        {
                            ((Disposable)srcIter).dispose();
                        }
                    }
                    // Caching the family here also means a later element whose font-family
                    // attribute lists this name takes the glyph-path branch below, even without
                    // rotate.
                    fontFaces.addItem(effectiveStyle.fontFamily, renderedFont);
                }
                // drawGlyphRun moves currentX forward by each character's width, so the next text
                // continues from the end of this run.
                drawGlyphRun(textElement, drawableItem, viewportSize, effectiveStyle.fontFamily, effectiveStyle, currentX, currentY, graphicsContext);
                return;
            }

            // Check for a user-defined font-face with glyph paths
            Iterator keyIterator = fontFaces.iterator();
            // Scans the cached glyph families in dictionary order. The first key found among the
            // comma-split parts of the element's own font-family attribute decides the drawing;
            // the parent's attribute is not read here.
            try
            {
                while (true)
                {
                    if (!keyIterator.hasNext()) break;
                    String fontKey = (String) ((KeyValuePair) keyIterator.next()).getKey();
                    if (textElement.attributes.containsKey("font-family"))
                    {
                        String fontList = textElement.attributes.get("font-family").toString();
                        if ((new List<String>(StringHelper.split(fontList, new String[] { "," }, 1))).containsItem(fontKey))
                        {
                            drawGlyphRun(textElement, drawableItem, viewportSize, fontKey, effectiveStyle, currentX, currentY, graphicsContext);
                            return;
                        }
                    }
                }
            }
            finally
            {
                if (TypeConverter.isInstance(keyIterator, Disposable.class))
                    ((Disposable)keyIterator).dispose();
            }

            // Content is trimmed and given the parent's text-transform before any measuring or
            // drawing.
            String renderedContent = SvgTextRenderer.applyTextTransform(textElement);
            // Snapshot of the pen after anchoring; the shape is placed at this point even though
            // currentX moves later.
            float currentTextX = currentX;
            float currentTextY = currentY;

            // The parent's fill and then the element's fill are copied into the style after
            // parsing, so the element's fill is written last and takes effect.
            if (textElement.parent.attributes.containsKey("fill"))
                renderer.getColorParser().parseColor(textElement.parent.attributes.get("fill").toString()).copyTo(effectiveStyle.fillColor);

            if (textElement.attributes.containsKey("fill"))
                renderer.getColorParser().parseColor(textElement.attributes.get("fill").toString()).copyTo(effectiveStyle.fillColor);

            // Small-caps is read from the parent only. The text is upper-cased and the size
            // reduced: 16 becomes round(16 / 1.3) = 12.
            if (textElement.parent.attributes.containsKey("font-variant") &&
                StringHelper.areEqual(textElement.parent.attributes.get("font-variant").toString(), "small-caps"))
            {
                renderedContent = StringHelper.toUpper(renderedContent);
                effectiveStyle.fontSize = MathUtils.round(effectiveStyle.fontSize / smallCapsScale);
            }

            // Calculate letter spacing to match textLength
            if (textElement.parent.attributes.containsKey("textLength"))
            {
                // textLength is only used to stretch text. A target of 200 against a measured 150
                // sets textLength to 200, while a target of 100 leaves the style value unchanged.
                float targetLength = this.lengthParser.parseLength(textElement.parent.attributes.get("textLength").toString(), "textLength", textElement);
                float actualLength = measureTextWidth(renderedContent, effectiveStyle, fontMetricsSource);
                if (targetLength > actualLength)
                    effectiveStyle.textLength = targetLength;
            }

            // Fallback families are drawn with built-in glyph paths
            for (String s : fallbackFamilies)
            {
                // Fallback families go to drawSymbolGlyphs. That method keeps its own local offset
                // and leaves currentX as it is.
                if (StringHelper.areEqual(effectiveStyle.fontFamily, s))
                {
                    drawSymbolGlyphs(textElement, drawableItem, renderedContent, currentTextX, currentTextY, effectiveStyle, viewportSize, graphicsContext);
                    return;
                }
            }

            // Otherwise the text becomes one GlyphRun whose origin is the snapshot position.
            GlyphRun renderedText = createTextShape(effectiveStyle, renderedContent, currentTextX, currentTextY);
            renderedText.applyTransform(new Matrix2(1.0, 0.0, 0.0, 1.0, 0.0, 0.0));

            // The element's transform is applied to the shape through the transform parser first,
            // then the pending matrix from parseTextPosition, so the pending matrix acts after the
            // element's own transform.
            if (textElement.attributes.containsKey("transform"))
                transformParser.applyTransform(textElement, renderedText, viewportSize);

            if (this.pendingTransform != null)
                renderedText.applyTransform(this.pendingTransform);

            drawableItem.addShape(renderedText);

            // Moves the pen forward by the width measured with the factory font, even when
            // createTextShape used embedded font bytes.
            float textWidth = measureTextWidth(renderedContent, effectiveStyle, fontMetricsSource);
            currentX += textWidth;
        }
        catch (RuntimeException e) { /* ignore */ }
    }

    /// <summary>Draw text as individual glyph paths from a font-face definition.
    /// Each glyph is looked up by its character and rendered as a path element.</summary>
    void drawGlyphRun(SvgNode node,
        CanvasShape drawableItem, SizeF2 viewportSize, String fontFamily, TextStyle style, float x, float y,
        RenderContext graphicsContext)
    {
        // Every caller in this document adds the family to fontFaces before calling, so the lookup
        // below finds a table.
        String renderedText = applyTextTransform(node);
        float startPosition = x;
        float textBaseline = y;
        float currentPos = startPosition;
        GlyphFont mappedFont = fontFaces.get_Item(fontFamily);
        int textLen = renderedText.length();

        Encodings invariantCulture = Encodings.getInvariantCulture();
        for (int i = 0; i < textLen; i++)
        {
            char currentChar = renderedText.charAt(i);
            float charWidth;
            // A space moves the pen by half the font size (20 gives 10). Every other character is
            // measured by rasterizing it in measureCharWidth.
            if (currentChar != ' ')
                charWidth = measureCharWidth(currentChar, style);
            else
                charWidth = style.fontSize / 2.0F;

            // Converts glyph units to user units: a size of 16 with units-per-em 1000 gives 0.016.
            // When units-per-em is empty the scale stays 1.
            float charScale = 1.0F;
            if (!StringHelper.isNullOrEmpty(mappedFont.unitsPerEm))
                charScale = style.fontSize / NumericConverter.parseFloat(mappedFont.unitsPerEm, invariantCulture);

            // Glyphs are keyed by the one-character string. A character without its own entry uses
            // the table's "missing-glyph" entry, which loadFontFace stores under that exact key.
            if (mappedFont.glyphsByUnicode.containsKey(CharHelper.asString(currentChar)))
            {
                String glyphPath = mappedFont.glyphsByUnicode.get(CharHelper.asString(currentChar)).toString();
                drawGlyphPath(node, glyphPath, charScale, currentPos, textBaseline, drawableItem, viewportSize, true, graphicsContext);
            }
            else
            {
                String fallbackGlyph = mappedFont.glyphsByUnicode.get("missing-glyph").toString();
                drawGlyphPath(node, fallbackGlyph, charScale, currentPos, textBaseline, drawableItem, viewportSize, true, graphicsContext);
            }

            // Both the local position and the shared currentX move, so the decoration width below
            // and the next text run see the same total.
            currentPos += charWidth;
            currentX += charWidth;
        }

        // At most one decoration rect is drawn per run. Its y is chosen with underline first, then
        // overline, then line-through: for y 100 and size 20 these give 102, 84 and about 93.3.
        if ((style.underline || style.overline) || style.lineThrough)
        {
            SvgNode decorationNode = new SvgNode(
                "rect", new Hashtable(), null);
            decorationNode.attributes.add("stroke", "none");
            if (node.attributes.containsKey("fill"))
                decorationNode.attributes.add("fill", node.attributes.get("fill").toString());
            else
                decorationNode.attributes.add("fill", "none");

            decorationNode.attributes.add("x", FloatFormatter.format(startPosition, culture));

            if (style.underline)
                decorationNode.attributes.add("y", FloatFormatter.format(y + style.fontSize / 10.0F, culture));
            else if (style.overline)
                decorationNode.attributes.add("y", FloatFormatter.format(y - style.fontSize * 0.8F, culture));
            else if (style.lineThrough)
                decorationNode.attributes.add("y", FloatFormatter.format(y - style.fontSize / 3.0F, culture));

            // Callers pass currentX as x, so currentX - x is the sum of the advances made in the
            // loop above. The height is fontSize / 14, about 1.43 for size 20.
            decorationNode.attributes.add("width", FloatFormatter.format(currentX - x, culture));
            decorationNode.attributes.add("height", FloatFormatter.format(style.fontSize / 14.0F, culture));

            // The element's transform is copied so the decoration moves with the glyphs. The rect
            // is then drawn as an ordinary shape through the renderer.
            if (node.attributes.containsKey("transform"))
                decorationNode.attributes.add("transform", node.attributes.get("transform").toString());

            renderer.drawShape(decorationNode, drawableItem, viewportSize, true, graphicsContext);
        }
    }
    /// <summary>Create a GlyphRun from text content and style.
    /// Handles style flags, embedded fonts, and textLength or letter spacing.</summary>
    private GlyphRun createTextShape(TextStyle style, String text, float x, float y)
    {
        // Builds the style bit mask from the flags: bold 1, italic 2, underline 4, line-through 8.
        // Bold italic, for example, gives 3.
        int fontStyleBits = 0;
        if (style.italic)
            fontStyleBits = fontStyleBits | 2;

        if (style.bold)
            fontStyleBits = fontStyleBits | 1;

        if (style.lineThrough)
            fontStyleBits = fontStyleBits | 8;

        if (style.underline)
            fontStyleBits = fontStyleBits | 4;

        Font2 textFont;

        // Cached font bytes take precedence over the factory. A new source and family object is
        // built from the same byte array on each call.
        if (embeddedFontData.containsKey(style.fontFamily))
        {
            EmbeddedFontSource memStream = new EmbeddedFontSource(embeddedFontData.get_Item(style.fontFamily));
            EmbeddedFontFamily privateFontCollection = new EmbeddedFontFamily(memStream);
            textFont = new Font2(style.fontSize,
                fontStyleBits, privateFontCollection.getFamily(style.fontFamily));
        }
        else
        {
            textFont = createFont(style, fontStyleBits, fontMetricsSource);
        }

        // The measured size goes into the GlyphRun along with both paints, the stroke width, the
        // origin and the mapped render mode.
        SizeF2 textSize = textFont.measureString(text);

        GlyphRun shape = new GlyphRun(
            textFont,
            UnitConverter.toPaint(style.fillColor),
            UnitConverter.toPaint(style.strokeColor),
            style.strokeWidth,
            new Vector3D(x, y),
            text, textSize, 0.0F, mapRenderMode(style.renderMode));

        // A non-zero textLength wins over letter-spacing. Each character's advance is changed by
        // (natural width - target) / (count - 1): a width of 100, a target of 130 and 4 characters
        // give -10, so each advance grows by 10.
        if (!FloatFormatter.isEqual(style.textLength, 0.0F))
        {
            // A single character is left alone, which also avoids dividing by count - 1 = 0.
            if (text.length() > 1)
            {
                float actualTextWidth = textFont.measureString(text).getWidth();
                if (!FloatFormatter.isEqual(style.textLength, actualTextWidth))
                {
                    float letterSpacing = (actualTextWidth - style.textLength) / (text.length() - 1);

                    GlyphIndices.Builder shiftedCharacters = new GlyphIndices.Builder();
                    for (int i = 0; i < text.length(); i++)
                    {
                        char c = text.charAt(i);
                        float characterAdvance = textFont.getMetrics().getAdvance(c, textFont.getSize()) - letterSpacing;
                        shiftedCharacters.add(null, characterAdvance, 0.0F, 0.0F);
                    }
                    shape.setGlyphOffsets(shiftedCharacters.build());
                }
            }
        }
        else if (!FloatFormatter.isEqual(style.letterSpacing, 0.0F))
        {
            // letter-spacing is added to every character's own advance: a spacing of 2 widens each
            // advance by 2. Single-character text is skipped.
            if (text.length() > 1)
            {
                GlyphIndices.Builder shiftedCharacters = new GlyphIndices.Builder();
                for (int i = 0; i < text.length(); i++)
                {
                    char c = text.charAt(i);
                    float characterAdvance = textFont.getMetrics().getAdvance(c, textFont.getSize()) + style.letterSpacing;
                    shiftedCharacters.add(null, characterAdvance, 0.0F, 0.0F);
                }
                shape.setGlyphOffsets(shiftedCharacters.build());
            }
        }

        return shape;
    }
    /// <summary>Draw a positioned 'text' element with explicit x/y coordinates,
    /// rendered as a GlyphRun.</summary>
    void drawPositionedText(SvgNode textElement,
        CanvasShape drawableItem, SizeF2 viewportSize,
        RenderContext graphicsContext)
    {
        try
        {
            // Uses the same two-pass style merge as drawText, with the parent parsed first and the
            // element layered on top.
            TextStyle effectiveStyle = parseTextStyle(textElement, parseTextStyle(textElement.getParentNode(), null, viewportSize), viewportSize);
            String renderedText = applyTextTransform(textElement);

            // The parent's x and y replace the pen, and dx and dy add to it. x is read before dx,
            // so dx offsets from the new x: x 10 with dx 5 gives 15.
            if (textElement.parent.attributes.containsKey("x"))
                currentX = lengthParser.parseLength(textElement.parent.attributes.get("x").toString(), "x", textElement);

            if (textElement.parent.attributes.containsKey("dx"))
                currentX += lengthParser.parseLength(textElement.parent.attributes.get("dx").toString(), "dx", textElement);

            if (textElement.parent.attributes.containsKey("y"))
                currentY = lengthParser.parseLength(textElement.parent.attributes.get("y").toString(), "y", textElement);

            if (textElement.parent.attributes.containsKey("dy"))
                currentY += lengthParser.parseLength(textElement.parent.attributes.get("dy").toString(), "dy", textElement);

            // The anchor is applied after positioning, so middle or end shifts from the x just
            // set.
            applyTextAnchor(textElement, effectiveStyle);

            float currentTextX = currentX;
            float currentTextY = currentY;

            // Check for a user-defined font-face with glyph paths
            Iterator keyIterator = fontFaces.iterator();
            // Same font-face routing as in drawText: the first cached family named in the
            // element's own font-family list draws the text as glyph paths.
            try
            {
                while (true)
                {
                    if (!keyIterator.hasNext()) break;
                    String fontKey = (String) ((KeyValuePair) keyIterator.next()).getKey();
                    if (textElement.attributes.containsKey("font-family"))
                    {
                        String ffList = textElement.attributes.get("font-family").toString();
                        if ((new List<String>(StringHelper.split(ffList, new String[] { "," }, 1))).containsItem(fontKey))
                        {
                            drawGlyphRun(textElement, drawableItem, viewportSize, fontKey, effectiveStyle, currentX, currentY, graphicsContext);
                            return;
                        }
                    }
                }
            }
            finally
            {
                if (TypeConverter.isInstance(keyIterator, Disposable.class))
                {
                    ((Disposable)keyIterator).dispose();
                }
            }

            // Small-caps again comes from the parent: the text is upper-cased and the size divided
            // by 1.3 and rounded.
            if (textElement.parent.attributes.containsKey("font-variant") &&
                StringHelper.areEqual(textElement.parent.attributes.get("font-variant").toString(), "small-caps"))
            {
                renderedText = StringHelper.toUpper(renderedText);
                effectiveStyle.fontSize = MathUtils.round(effectiveStyle.fontSize / smallCapsScale);
            }

            // Unlike drawText, the parent's textLength is taken here whatever the measured width,
            // so it can shrink the text as well as stretch it.
            if (textElement.parent.attributes.containsKey("textLength"))
                effectiveStyle.textLength = this.lengthParser.parseLength(textElement.parent.attributes.get("textLength").toString(), "textLength", textElement);

            GlyphRun renderedTextShape = createTextShape(effectiveStyle, renderedText, currentTextX, currentTextY);

            if (textElement.attributes.containsKey("transform"))
            {
                // The element's transform string is parsed into a matrix and applied directly. A
                // copy of the viewport size is passed to the parser.
                renderedTextShape.applyTransform(MatrixFactory.toMatrix(transformParser.parse(textElement.getAttributes().get("transform").toString(), viewportSize.copy())));
            }

            // The pending matrix from parseTextPosition is applied last, on top of the element's
            // own transform.
            if (this.pendingTransform != null)
                renderedTextShape.applyTransform(this.pendingTransform);

            drawableItem.addShape(renderedTextShape);

            // Moves the pen by the factory-measured width of the drawn text.
            float textWidth = measureTextWidth(renderedText, effectiveStyle, fontMetricsSource);
            currentX += textWidth;
        }
        catch (RuntimeException e) { /* ignore */ }
    }
    /// <summary>Apply text-anchor adjustment to currentX based on alignment.</summary>
    private void applyTextAnchor(SvgNode textElement, TextStyle textStyle)
    {
        // Reads the parent's text-anchor. middle moves currentX back by half the measured width
        // (80 gives -40), end moves it back by the full width, and any other value leaves it
        // unchanged.
        if (textElement.parent.attributes.containsKey("text-anchor"))
        {
            String anchor = textElement.getParentNode().attributes.get("text-anchor").toString();
            if ("middle".equals(anchor))
            {
                // Measure the text width and adjust position for centering
                String renderedText = applyTextTransform(textElement);
                // The width is measured from the trimmed, text-transformed content before
                // small-caps or textLength adjust it.
                float textWidth = measureTextWidth(renderedText, textStyle, fontMetricsSource);
                currentX -= textWidth / 2.0f;
            }
            else if ("end".equals(anchor))
            {
                String renderedText = applyTextTransform(textElement);
                float textWidth = measureTextWidth(renderedText, textStyle, fontMetricsSource);
                currentX -= textWidth;
            }
        }
    }
    /// <summary>Apply the text-transform CSS property (uppercase/lowercase) to text content.</summary>
    private static String applyTextTransform(SvgNode textElement)
    {
        // Content is always trimmed. The parent's text-transform is lower-cased before comparing,
        // so "UPPERCASE" works; values other than uppercase and lowercase return the trimmed text
        // unchanged.
        String renderedText = StringHelper.trim(textElement.text);
        if (!textElement.getParentNode().attributes.containsKey("text-transform"))
            return renderedText;

        String transformType = textElement.getParentNode().attributes.get("text-transform").toString().toLowerCase();
        if ("uppercase".equals(transformType))
            renderedText = StringHelper.toUpper(renderedText);
        else if ("lowercase".equals(transformType))
            renderedText = StringHelper.toLower(renderedText);

        return renderedText;
    }

    /// <summary>Draw text using the built-in custom Arial glyph set.</summary>
    private void drawCustomArialText(SvgNode node,
        CanvasShape drawableItem, SizeF2 viewportSize, TextStyle style, float x, float y,
        RenderContext graphicsContext)
    {
        String fontFamily = "CustomArial";
        style.fontFamily = fontFamily;

        if (!fontFaces.containsKey(fontFamily))
        {
            GlyphFont renderedFont = new GlyphFont();
            GlyphMetricsTable fontData = new GlyphMetricsTable();

            renderedFont.fontFamily = fontFamily;
            renderedFont.unitsPerEm = FloatFormatter.format(fontData.unitsPerEm, culture);

            Iterator srcIter2 = fontData.glyphs.iterator();
            try
            {
                while (true)
                {
                    if (!srcIter2.hasNext()) break;
                    DictionaryEntry keyValuePair = (DictionaryEntry) srcIter2.next();
                    if (keyValuePair.getValue() != null)
                    {
                        if (TypeConverter.isOfType(keyValuePair.getValue(), GlyphEntry.class))
                        {
                            GlyphEntry entry = (GlyphEntry) keyValuePair.getValue();
                            if (!renderedFont.glyphsByUnicode.containsKey(entry.getUnicode()))
                            {
                                renderedFont.glyphsByUnicode.add(entry.getUnicode(), entry.pathData);
                            }
                        }
                    }
                }
            }
            finally
            {
                if (TypeConverter.isInstance(srcIter2, Disposable.class))
                {
                    ((Disposable)srcIter2).dispose();
                }
            }
            fontFaces.addItem(renderedFont.fontFamily, renderedFont);
        }

        drawGlyphRun(node, drawableItem, viewportSize, fontFamily, style, x, y, graphicsContext);
    }
    /// <summary>Parse x/y position attributes plus transform from a text node before rendering.
    /// Sets the instance fields currentX, currentY and pendingTransform.
    /// Adjusts for dominant-baseline if present.</summary>
    void parseTextPosition(SvgNode textElement, SizeF2 viewportSize)
    {
        // The style is parsed here only to read the font size used by the dominant-baseline shift
        // below.
        TextStyle effectiveStyle = parseTextStyle(textElement, parseTextStyle(textElement.getParentNode(), null, viewportSize), viewportSize.copy());

        // A missing x or y resets that coordinate to 0, so the pen never carries over from a
        // previous element. dx and dy are then added on top, and all four are parsed against the
        // viewport.
        if (textElement.attributes.containsKey("x"))
            currentX = lengthParser.parseLengthInViewport(textElement.attributes.get("x").toString(), "x", textElement, viewportSize);
        else
            currentX = 0;

        if (textElement.attributes.containsKey("dx"))
            currentX += lengthParser.parseLengthInViewport(textElement.attributes.get("dx").toString(), "dx", textElement, viewportSize);

        if (textElement.attributes.containsKey("y"))
            currentY = lengthParser.parseLengthInViewport(textElement.attributes.get("y").toString(), "y", textElement, viewportSize);
        else
            currentY = 0;

        if (textElement.attributes.containsKey("dy"))
            currentY += lengthParser.parseLengthInViewport(textElement.attributes.get("dy").toString(), "dy", textElement, viewportSize);

        // pendingTransform is replaced or cleared on every call, so one element's transform never
        // applies to the next.
        if (textElement.getAttributes().containsKey("transform"))
        {
            pendingTransform = MatrixFactory.toMatrix(transformParser.parse(textElement.getAttributes().get("transform").toString(), viewportSize.copy()));
        }
        else
            pendingTransform = null;

        // Check the dominant-baseline attribute
        if (textElement.getAttributes().containsKey("dominant-baseline"))
        {
            String dominantBaseline = textElement.getAttributes().get("dominant-baseline").toString();
            // Only the first keyword of the lookup table has an effect: it moves the baseline down
            // by half the font size, so size 20 adds 10 to currentY.
            switch (dominantBaselineLookup.indexOf(dominantBaseline))
            {
                case 0:
                    currentY += effectiveStyle.fontSize / 2.0f;
                    break;
                default:
                    break;
            }
        }
    }
    /// <summary>Measure the advance width of a single character by rendering it to a bitmap
    /// and scanning for the rightmost non-white pixel column.</summary>
    private float measureCharWidth(char ch, TextStyle style)
    {
        try
        {
            // A space counts as a full font size here. drawGlyphRun never reaches this branch, but
            // drawSymbolGlyphs does.
            if (ch == ' ')
                return style.fontSize;

            // The character is drawn at the origin on a square bitmap twice the font size wide, so
            // even wide glyphs fit. A size of 20 gives a 40 by 40 bitmap.
            float bitmapSize = style.fontSize * 2.0F;
            RectangleF2 boundingBox = new RectangleF2(0.0F, 0.0F, bitmapSize, bitmapSize);

            BitmapImage2 bmp = new BitmapImage2(TypeConverter.toInt(MathUtils.ceiling(bitmapSize)), TypeConverter.toInt(MathUtils.ceiling(bitmapSize)), 137224);
            try
            {
                GraphicsContext g = GraphicsContext.fromImage(bmp);
                try
                {
                    // The background is filled first, so any pixel the glyph did not touch keeps
                    // the background colour the scan treats as empty.
                    g.fillRectangle(FontCache.getBackgroundBrush(), boundingBox);
                    FontFace fontFace = new FontFace(style.fontFamily, style.fontSize * glyphSizeFactor);

                    g.drawString(CharHelper.asString(ch),
                        fontFace, FontCache.getTextBrush(), new FloatPoint(0.0F, 0.0F));
                }
                finally
                {
                    g.dispose();
                }

                // Scans columns from right to left and each column from bottom to top. The first
                // pixel with any channel below 255 gives width x + 1: ink ending in column 11
                // gives 12.
                for (int x = TypeConverter.toInt(MathUtils.ceiling(bitmapSize - 1.0F)); x >= 0; x--)
                {
                    Color2 pixel = null;
                    for (int y = TypeConverter.toInt(MathUtils.ceiling(bitmapSize - 1.0F)); y >= 0; y--)
                    {
                        pixel = bmp.getPixel(x, y);
                        if ((pixel.getRed() & 255) < 255 || (pixel.getGreen() & 255) < 255 ||
                            (pixel.getBlue() & 255) < 255)
                        {
                            return (float)(x + 1);
                        }
                    }
                }

                // A bitmap with no ink reports the full bitmap size. Any runtime error during
                // drawing reports 0.
                return bitmapSize;
            }
            finally
            {
                bmp.dispose();
            }
        }
        catch (RuntimeException e) { return 0; }
    }
    /// <summary>Render a single glyph as an SVG path element carrying the source node's
    /// attributes, the glyph path data and a computed transform.</summary>
    private void drawGlyphPath(SvgNode src, String pathData,
        float scale, float x, float y, CanvasShape canvas,
        SizeF2 viewBox, boolean emitElement, RenderContext context)
    {
        // The new path node gets the glyph outline as its d attribute. The transform and d keys
        // are set before the source attributes are copied, so the copy cannot override them.
        Dictionary<String, String> cloneAttribs = new Dictionary<String, String>();
        cloneAttribs.addItem("d", pathData);

        // The transform is built in this order: the source transform, then translate(x,y), then
        // the source rotate, then scale(s,-s), then a negated glyph-orientation rotate. The
        // negative y scale flips SVG font outlines, whose y axis points up, so they stand upright
        // on the baseline.
        String transformAccum = StringHelper.EMPTY;
        if (src.attributes.containsKey("transform"))
            transformAccum = StringHelper.concatValue(transformAccum, src.attributes.get("transform"));

        // Numbers go through the invariant culture, so the transform text always uses the same
        // decimal format for the path parser.
        transformAccum = StringHelper.concat(transformAccum,
            StringHelper.concatAll(new String[] {
                " translate(",
                NumericConverter.format(Float.valueOf(x), Encodings.getInvariantCulture()),
                ",",
                NumericConverter.format(Float.valueOf(y), Encodings.getInvariantCulture()),
                ")"}));

        if (src.attributes.containsKey("rotate"))
        {
            transformAccum = StringHelper.concat(transformAccum,
                StringHelper.concatAll(new String[] {
                    " rotate(",
                    src.attributes.get("rotate").toString(),
                    ")"}));
        }

        transformAccum = StringHelper.concat(transformAccum,
            StringHelper.concatAll(new String[] {
                " scale(",
                NumericConverter.format(Float.valueOf(scale), Encodings.getInvariantCulture()),
                ","}));

        // With emitElement set, the second scale argument becomes -scale. Every caller in this
        // document passes true.
        if (emitElement)
            transformAccum = StringHelper.concat(transformAccum, "-");

        transformAccum = StringHelper.concat(transformAccum,
            StringHelper.concatAll(new String[] {NumericConverter.format(Float.valueOf(scale), Encodings.getInvariantCulture()), ")"}));

        // The parent's glyph-orientation-horizontal is parsed as a length and applied reversed:
        // "90" appends rotate(-90).
        if (src.parent.attributes.containsKey("glyph-orientation-horizontal"))
        {
            String orientation = src.parent.attributes.get("glyph-orientation-horizontal").toString();
            float orientationAngle = lengthParser.parseLength(orientation, StringHelper.EMPTY, src);
            transformAccum = StringHelper.concat(transformAccum, StringHelper.concatAll(new String[] {" rotate(", FloatFormatter.format(orientationAngle * -1.0F, culture), ")"}));
        }

        cloneAttribs.addItem("transform", transformAccum);

        // All other source attributes, such as fill and stroke, are copied trimmed so the glyph is
        // painted like its text. rotate is left out because it is already in the transform.
        Iterator srcAttribIter = src.attributes.iterator();
        try
        {
            while (true)
            {
                if (!srcAttribIter.hasNext()) break;
                DictionaryEntry attrPair = (DictionaryEntry) srcAttribIter.next();
                String attrKey = attrPair.getKey().toString();
                if (!cloneAttribs.containsKey(attrKey))
                {
                    if (!"rotate".equals(attrKey))
                    {
                        String attrValue = attrPair.getValue().toString();
                        cloneAttribs.addItem(
                            StringHelper.trim(attrKey),
                            StringHelper.trim(attrValue));
                    }
                }
            }
        }
        finally
        {
            if (TypeConverter.isInstance(srcAttribIter, Disposable.class))
            {
                ((Disposable)srcAttribIter).dispose();
            }
        }

        // The attributes are moved into a Hashtable because that is what SvgNode takes. The node
        // has no parent and is drawn like any other element through the renderer.
        Hashtable clonedAttributes = new Hashtable();
        IGenericEnumerator cloneEntryIter = cloneAttribs.iterator();

        while (cloneEntryIter.hasNext())
        {
            KeyValuePair resultEntry = (KeyValuePair) cloneEntryIter.next();
            clonedAttributes.add(resultEntry.getKey(), resultEntry.getValue());
        }

        SvgNode newNode = new SvgNode("path", clonedAttributes, null);
        this.renderer.drawNode(newNode, canvas, viewBox, context);
    }
    /// <summary>Draw a 'use' element by looking up the referenced glyph in the font-face's
    /// id map and positioning it via an offset accumulator.</summary>
    void drawUseElement(SvgNode node,
        CanvasShape drawableItem, SizeF2 viewportSize,
        RenderContext graphicsContext)
    {
        try
        {
            // The font family comes from the use node itself and must name a cached glyph font;
            // otherwise nothing is drawn. A missing xlink:href throws, and the catch below
            // swallows it.
            String fontFamily = StringHelper.EMPTY;
            if (node.attributes.containsKey("font-family"))
                fontFamily = node.attributes.get("font-family").toString();

            if (fontFaces.containsKey(fontFamily))
            {
                GlyphFont renderedFont = fontFaces.get_Item(fontFamily);
                String symbolHash = node.attributes.get("xlink:href").toString();

                if (StringHelper.startsWith(symbolHash, "#"))
                    symbolHash = StringHelper.remove(symbolHash, 0, 1);

                // Only symbols registered in symbolDefinitions are drawn. Position and size come
                // from the parent's x, y and font-size, with size defaulting to defaultFontSize.
                if (symbolDefinitions.containsKey(symbolHash))
                {
                    float fontSize = defaultFontSize;
                    float symbolX = 0.0f;
                    float symbolY = 0.0f;

                    if (node.getParentNode().attributes.containsKey("x"))
                        symbolX = lengthParser.parseLength(node.getParentNode().attributes.get("x").toString(), "x", node);

                    if (node.getParentNode().attributes.containsKey("y"))
                        symbolY = lengthParser.parseLength(node.getParentNode().attributes.get("y").toString(), "y", node);

                    if (node.getParentNode().attributes.containsKey("font-size"))
                    {
                        String fontSizeStr = node.getParentNode().attributes.get("font-size").toString();
                        fontSize = lengthParser.parseLength(fontSizeStr, "font-size", node);
                    }

                    // Scale is size over units-per-em: 10 / 1000 = 0.01. The glyph is looked up by
                    // id, not by character.
                    float glyphScale = fontSize / NumericConverter.parseFloat(renderedFont.unitsPerEm, Encodings.getInvariantCulture());
                    String glyphD = renderedFont.glyphsById.get(symbolDefinitions.get_Item(symbolHash)).toString();

                    drawGlyphPath(node, glyphD, glyphScale, symbolX + useOffset, symbolY, drawableItem, viewportSize, true, graphicsContext);

                    // Each symbol moves the next one right by 0.7 of its size: 7 units for size
                    // 10.
                    useOffset += fontSize * 0.7f;
                }
            }
        }
        catch (RuntimeException e) { /* ignore */ }
    }

    /// <summary>Render text in a fallback family by looking up each character in the
    /// built-in Arial glyph map and drawing the corresponding path data.</summary>
    void drawSymbolGlyphs(SvgNode textElement,
        CanvasShape drawableItem, String text, float startX, float startY, TextStyle style, SizeF2 viewportSize,
        RenderContext graphicsContext)
    {
        // The return value of getArialGlyphs is discarded; the lookup below reads the catalog's
        // glyphs field.
        GlyphFontCatalog arialGlyphs = new GlyphFontCatalog();
        arialGlyphs.getArialGlyphs();

        float symbolOffset = 0;
        int textLength = text.length();

        for (int charIdx = 0; charIdx < textLength; charIdx++)
        {
            char charVal = text.charAt(charIdx);

            // Each character becomes its own path node parented to the text element. A character
            // the catalog lacks gets no d attribute.
            SvgNode glyphNode = new SvgNode("path",
                new Hashtable(), textElement);

            if (arialGlyphs.glyphs.containsKey(CharHelper.asString(charVal)))
                glyphNode.attributes.add("d", ((GlyphEntry) arialGlyphs.glyphs.get(CharHelper.asString(charVal))).pathData);

            // Each glyph's transform is scale(pathScale, -1), then rotate(180), then a translate
            // built from startX plus the offset so far and startY. With startX 10 and an offset of
            // 5, the translate carries 15.
            String transform =
                StringHelper.concatValues(new Object[] {
                "scale(",
                FloatFormatter.format(SvgTextRenderer.pathScale, culture),
                ", -1)"
                });

            transform = StringHelper.concat(transform, " rotate(180)");

            String charTransform =
                StringHelper.concatAll(new String[] {
                " translate(",
                FloatFormatter.format(startX + symbolOffset, culture),
                ",",
                FloatFormatter.format(startY, culture),
                ")"
                });

            transform = StringHelper.concat(transform, charTransform);
            glyphNode.attributes.add("transform", transform);

            renderer.drawNode(glyphNode, drawableItem, viewportSize, graphicsContext);

            // The offset grows by the rasterized width of each character. A space adds a full font
            // size here because measureCharWidth treats it that way.
            float charWidth = measureCharWidth(charVal, style);
            symbolOffset += charWidth;
        }
    }

    TextStyle parseTextStyle(SvgNode textNode, TextStyle inherited, SizeF2 viewportSize)
    {
        try
        {
            // When a style is passed in it is changed in place and returned, so the result of a
            // parent parse passed back in collects both nodes' values.
            TextStyle effectiveStyle = inherited;
            if (effectiveStyle == null)
            {
                effectiveStyle = new TextStyle();
            }

            boolean inheritedApplied = false;

            // Check for super/subscript baseline-shift
            if (textNode.attributes.containsKey("baseline-shift"))
            {
                if (StringHelper.areEqual(textNode.attributes.get("baseline-shift").toString(), "sub"))
                {
                    effectiveStyle.subscript = true;
                }
                if (StringHelper.areEqual(textNode.attributes.get("baseline-shift").toString(), "super"))
                {
                    effectiveStyle.superscript = true;
                }
            }

            // Determine font family (explicit or default)
            if (textNode.attributes.containsKey("font-family") && !inheritedApplied)
            {
                String requestedFamily = textNode.attributes.get("font-family").toString();
                effectiveStyle.fontFamily = resolveFontFamily(requestedFamily);
            }
            else
            {
                if (!inheritedApplied)
                    effectiveStyle.fontFamily = defaultFamily;
            }
            if (textNode.attributes.containsKey("font-size"))
                effectiveStyle.fontSize = this.lengthParser.parseLength(textNode.attributes.get("font-size").toString(), "font-size", textNode);

            if (textNode.attributes.containsKey("font-style"))
            {
                String fontStyle = textNode.attributes.get("font-style").toString();
                if (StringHelper.areEqual(fontStyle, "italic"))
                    effectiveStyle.italic = true;
            }

            // bold, bolder and the weights 500 to 900 set bold. normal, lighter and lower weights
            // leave an inherited bold in place.
            if (textNode.attributes.containsKey("font-weight"))
            {
                String fontWeight = textNode.attributes.get("font-weight").toString();
                if ((((((
                    StringHelper.areEqual(fontWeight, "bold") || StringHelper.areEqual(fontWeight, "bolder")) || StringHelper.areEqual(fontWeight, "500"))
                    || StringHelper.areEqual(fontWeight, "600"))
                    || StringHelper.areEqual(fontWeight, "700"))
                    || StringHelper.areEqual(fontWeight, "800"))
                    || StringHelper.areEqual(fontWeight, "900"))
                    effectiveStyle.bold = true;
            }

            if (textNode.attributes.containsKey("letter-spacing"))
            {
                String letterSpacingStr = textNode.attributes.get("letter-spacing").toString();
                effectiveStyle.letterSpacing = this.lengthParser.parseLength(letterSpacingStr, StringHelper.EMPTY, textNode);
            }
            // hasStroke and hasFill look only at this node, and "none" counts as absent. This node
            // alone decides the render mode: a parent with fill and a child with only stroke gives
            // mode 2, even though the fill colour is inherited.
            boolean hasStroke = false;
            boolean hasFill = false;
            if (textNode.attributes.containsKey("stroke") && !"none".equals(textNode.attributes.get("stroke").toString()))
            {
                hasStroke = true;
                renderer.getColorParser().parseColor(textNode.attributes.get("stroke").toString()).copyTo(effectiveStyle.strokeColor);
            }
            if (textNode.attributes.containsKey("fill") && !"none".equals(textNode.attributes.get("fill").toString()))
            {
                hasFill = true;
                renderer.getColorParser().parseColor(textNode.attributes.get("fill").toString()).copyTo(effectiveStyle.fillColor);
            }
            if (textNode.attributes.containsKey("stroke-width"))
            {
                String strokeWidthStr = StringHelper.trim(textNode.attributes.get("stroke-width").toString());
                effectiveStyle.strokeWidth = this.lengthParser.parseLength(strokeWidthStr, "xy", textNode);
            }
            // Render mode: 0 = fill and stroke, 1 = fill only, 2 = stroke only
            if (hasFill && hasStroke)
                effectiveStyle.renderMode = 0;
            else if (hasFill && !hasStroke)
                effectiveStyle.renderMode = 1;
            else if (!hasFill && hasStroke)
                effectiveStyle.renderMode = 2;
            // Only a single exact keyword is recognised, so a combined value such as "underline
            // overline" sets neither flag.
            if (textNode.attributes.containsKey("text-decoration"))
            {
                if ("underline".equals(textNode.attributes.get("text-decoration").toString()))
                    effectiveStyle.underline = true;
                if ("overline".equals(textNode.attributes.get("text-decoration").toString()))
                    effectiveStyle.overline = true;
                if ("line-through".equals(textNode.attributes.get("text-decoration").toString()))
                    effectiveStyle.lineThrough = true;
            }

            // Word spacing
            if (textNode.attributes.containsKey("word-spacing"))
            {
                String wordSpacingStr = textNode.attributes.get("word-spacing").toString();
                float ws = this.lengthParser.parseLength(wordSpacingStr, StringHelper.EMPTY, textNode);
                effectiveStyle.wordSpacing = ws;
            }
            // The font shorthand is handled last, so its parts override the separate properties.
            // For "italic bold 16px A, B" it sets italic, bold, size 16px and family "A": commas
            // become semicolons and the first non-empty part is taken, without running it through
            // resolveFontFamily.
            if (textNode.attributes.containsKey("font"))
            {
                String fontShorthand = (String) textNode.attributes.get("font");
                ShorthandMatch shorthandResult = fontShorthandPattern.match(fontShorthand);
                if (shorthandResult.isSuccess())
                {
                    MatchGroup styleGroup = shorthandResult.getGroups().get("style");
                    if (styleGroup.isSuccess() && "italic".equals(styleGroup.getValue()))
                        effectiveStyle.italic = true;
                    MatchGroup weightGroup = shorthandResult.getGroups().get("weight");
                    if (weightGroup.isSuccess() && !weightGroup.getValue().isEmpty())
                    {
                        String boldWeight = weightGroup.getValue();
                        // Unlike the font-weight attribute, bolder is not accepted here; only bold
                        // and 500 to 900 set bold.
                        if (((((
                            StringHelper.areEqual(boldWeight, "bold") || StringHelper.areEqual(boldWeight, "500"))
                            || StringHelper.areEqual(boldWeight, "600"))
                            || StringHelper.areEqual(boldWeight, "700"))
                            || StringHelper.areEqual(boldWeight, "800"))
                            || StringHelper.areEqual(boldWeight, "900"))
                            effectiveStyle.bold = true;
                    }
                    MatchGroup sizeGroup = shorthandResult.getGroups().get("size");
                    if (sizeGroup.isSuccess() && !sizeGroup.getValue().isEmpty())
                        effectiveStyle.fontSize = this.lengthParser.parseLength(sizeGroup.getValue(), StringHelper.EMPTY, textNode);
                    MatchGroup familyGroup = shorthandResult.getGroups().get("family");
                    if (familyGroup.isSuccess() && !familyGroup.getValue().isEmpty())
                    {
                        String fontFamilyValue = StringHelper.replaceChars(familyGroup.getValue(), ',', ';');
                        String[] fontFamilyParts = fontFamilyValue.split("[,;]");
                        for (String fontName : fontFamilyParts)
                        {
                            if (!fontName.isEmpty())
                            {
                                effectiveStyle.fontFamily = fontName;
                                break;
                            }
                        }
                    }
                }
            }
            return effectiveStyle;
        }
        catch (RuntimeException e) { return new TextStyle(); }
    }
    /// <summary>Resolve a font-family name by scanning installed system fonts, then
    /// embedded fonts and font-face rules. Returns a fallback if no match is found.</summary>
    String resolveFontFamily(String fontFamily)
    {
        // Resolution order: an exact system family match with typefaces, then the first system
        // family whose name contains a requested name, then a probe FontFace, then cached font
        // bytes, then stylesheet font-face rules, and finally the first requested name.
        String resolvedFamily = this.defaultFamilyName;
        String fallbackCollection = StringHelper.EMPTY;
        String otherFallback = StringHelper.EMPTY;
        try
        {
            // The comma list is split and quotes are stripped in place. Each name is then compared
            // against every installed family.
            String[] families = StringHelper.splitByChar(fontFamily, ',');
            trimQuotes(families);
            FontFamily[] systemFonts;
            for (String family : families)
            {
                systemFonts = FontFamily.getFamilies();
                for (FontFamily system : systemFonts)
                {
                    String systemFamily = system.getName();
                    if (Streams.contains(systemFamily, family, true))
                    {
                        // The first containing match fills fallbackCollection when it has
                        // typefaces. Until that happens, each containing match without typefaces
                        // overwrites otherFallback.
                        if (StringHelper.areEqual(fallbackCollection, StringHelper.EMPTY))
                        {
                            if (isUnmappedFont(system))
                                otherFallback = systemFamily;
                            else
                                fallbackCollection = systemFamily;
                        }

                        String systemCleaned = StringHelper.trim(systemFamily);
                        systemCleaned = StringHelper.toLower(systemCleaned);
                        String envFontLower = StringHelper.toLower(family);

                        // A trimmed, lower-cased exact match with at least one typeface returns at
                        // once. For a request "mono", a family "mono" returns itself, while "mono
                        // wide" is only remembered as a fallback.
                        if (StringHelper.areEqual(systemCleaned, envFontLower) && !isUnmappedFont(system))
                            return systemFamily;
                    }
                }
            }
            if (!StringHelper.areEqual(fallbackCollection, StringHelper.EMPTY))
                return fallbackCollection;
            if (!StringHelper.areEqual(otherFallback, StringHelper.EMPTY))
                return otherFallback;

            // The first requested name, without its quotes, becomes the answer if nothing later
            // matches.
            if (families.length > 0)
                resolvedFamily = families[0];

            // The probe uses the whole original list string, and its name is accepted when it
            // contains that string.
            FontFace fontFace = new FontFace(fontFamily, this.defaultFontSize);
            if (StringHelper.indexOf(fontFace.getName(), fontFamily, (short)1) > -1)
                return fontFace.getName();

            // Font bytes cached earlier are keyed by the full requested string, so a repeat
            // request returns that string and createTextShape will find the bytes.
            if (embeddedFontData.containsKey(fontFamily))
                return fontFamily;

            if (fontRepository.getStyleSheet() == null)
                return resolvedFamily;

            Iterator recordIter = fontRepository.getStyleSheet().getRules().iterator();

            while (recordIter.hasNext())
            {
                FontRecord record = (FontRecord) recordIter.next();

                // Only stylesheet records with type code 5 are handled; each one is cast to
                // FontNameRecord and turned into a FontEntry.
                if (record.getType() != 5)
                    continue;

                FontEntry fontEntry = FontEntryFactory.create(
                    TypeConverter.castTo(record, FontNameRecord.class));

                // The rule's family must equal one of the requested names exactly. Its sources are
                // then tried in order.
                if (new List<String>(families).containsItem(fontEntry.getFamily()))
                {
                    Iterator faceRefIter = fontEntry.getSources().iterator();

                    while (faceRefIter.hasNext())
                    {
                        FontFaceRef fontFaceRef = (FontFaceRef) faceRefIter.next();

                        try
                        {
                            // A local source is only probed by name. Any other source is fetched
                            // through fontResolver and cached under the full requested string.
                            if (fontFaceRef.isLocal())
                            {
                                FontFace fontFace2 = new FontFace(fontFaceRef.getUrl(), this.defaultFontSize);
                                if (StringHelper.indexOf(fontFace2.getName(), fontFamily, (short)1) > -1)
                                {
                                    return fontFace2.getName();
                                }
                            }
                            else
                            {
                                byte[] fontContent;
                                FontData fontFileInfo = fontResolver.resolve(this, new FontSource(fontFaceRef.getUrl()));

                                // WOFF is recognised by the format hint, by a .woff URL extension,
                                // or by an x-font-woff marker in the URL. Such data is converted
                                // to plain font bytes before caching.
                                if ((!StringHelper.isNullOrEmpty(fontFaceRef.getFormat()) && StringHelper.endsWith(fontFaceRef.getFormat(), "woff", (short)5))
                                    || (!StringHelper.isNullOrEmpty(fontFaceRef.getUrl()) && StringHelper.endsWith(PathUtils.getExtension(fontFaceRef.getUrl()), ".woff", (short)5))
                                    || (!StringHelper.isNullOrEmpty(fontFaceRef.getUrl()) && fontFaceRef.getUrl().contains("x-font-woff")))
                                {
                                    WoffConverter converter = new WoffConverter();
                                    MemoryStream woffStream = new MemoryStream();
                                    converter.convert(new MemoryStream(fontFileInfo.getData()), woffStream);
                                    fontContent = woffStream.getBuffer();
                                }
                                else
                                {
                                    fontContent = fontFileInfo.getData();
                                }

                                embeddedFontData.addItem(fontFamily, fontContent);
                                return fontFamily;
                            }
                        }
                        catch (RuntimeException e) { /* ignore */ }
                    }
                }
            }

            return resolvedFamily;
        }
        catch (RuntimeException e) { return resolvedFamily; }
    }
    /// <summary>True when the family has no typeface for any of the style values.</summary>
    private boolean isUnmappedFont(FontFamily system)
    {
        // Tries every value of Flags as a style. Any family that gives a typeface for one of them
        // counts as mapped.
        java.lang.Long[] flagConst = Flags.getValues(Flags.class);

        for (java.lang.Long number : flagConst)
        {
            if (system.getTypeface(number.intValue()) != null)
                return false;
        }

        return true;
    }
    /// <summary>Remove leading and trailing quote characters from font family name parts.</summary>
    private void trimQuotes(String[] fonts)
    {
        // Works in place. Each part is trimmed, and a part starting with a double or single quote
        // loses its first and last characters: "'My Font'" becomes "My Font".
        for (int i = 0; i < fonts.length; i++)
        {
            String item = fonts[i].trim();

            if (item.startsWith("\""))
                item = item.substring(1, item.length() - 1);
            else if (item.startsWith("'"))
                item = item.substring(1, item.length() - 1);

            fonts[i] = item;
        }
    }
    /// <summary>Parse a font element and load its glyphs into the fontFaces dictionary.
    /// Extracts font-family, units-per-em, and individual glyph child elements.</summary>
    void loadFontFace(SvgNode fontNode)
    {
        // One GlyphFont is built from the font node's children: a font-face child gives the family
        // and units-per-em, and glyph and missing-glyph children give the outlines.
        GlyphFont newFont = new GlyphFont();

        Iterator fontNodeIterator = fontNode.children.iterator();
        try
        {
            while (true)
            {
                if (!fontNodeIterator.hasNext()) break;
                DictionaryEntry entry = (DictionaryEntry) fontNodeIterator.next();
                SvgNode nodeItem = (SvgNode) entry.getValue();

                // A font-face child sets the family and units-per-em. If several font-face
                // children appear, the last one's values remain.
                if ("font-face".equals(nodeItem.name))
                {
                    if (nodeItem.attributes.containsKey("font-family"))
                        newFont.fontFamily = nodeItem.attributes.get("font-family").toString();

                    if (nodeItem.attributes.containsKey("units-per-em"))
                        newFont.unitsPerEm = nodeItem.attributes.get("units-per-em").toString();
                }

                if ("glyph".equals(nodeItem.name) || "missing-glyph".equals(nodeItem.name))
                {
                    String unicode = StringHelper.EMPTY;
                    String path = StringHelper.EMPTY;
                    String id = StringHelper.EMPTY;

                    if (nodeItem.attributes.containsKey("unicode"))
                        unicode = nodeItem.attributes.get("unicode").toString();

                    if (nodeItem.attributes.containsKey("d"))
                        path = nodeItem.attributes.get("d").toString();

                    // Glyphs with an id are also indexed by id, for use elements; the first path
                    // seen for an id wins.
                    if (nodeItem.attributes.containsKey("id"))
                    {
                        id = nodeItem.attributes.get("id").toString();
                        if (!(StringHelper.isNullOrEmpty(id)) && !newFont.glyphsById.containsKey(id))
                        {
                            newFont.glyphsById.add(id, path);
                        }
                    }

                    // missing-glyph is always stored under the key "missing-glyph", whatever its
                    // unicode attribute says. That is the key drawGlyphRun falls back to.
                    if ("missing-glyph".equals(nodeItem.name))
                        unicode = "missing-glyph";

                    // Glyphs without unicode are reachable only by id. For a duplicate unicode the
                    // first path is kept.
                    if (!(StringHelper.isNullOrEmpty(unicode)))
                    {
                        if (!newFont.glyphsByUnicode.containsKey(unicode))
                            newFont.glyphsByUnicode.add(unicode, path);
                    }
                }
            }
        }
        finally
        {
            if (TypeConverter.isInstance(fontNodeIterator, Disposable.class))
            {
                ((Disposable)fontNodeIterator).dispose();
            }
        }

        // A font without a font-family is not registered, so its glyphs cannot be used.
        if (!(StringHelper.isNullOrEmpty(newFont.fontFamily)))
        {
            fontFaces.addItem(newFont.fontFamily, newFont);
        }
    }
    /// <summary>Map the style's fill/stroke mode to the render mode code of a text shape.</summary>
    byte mapRenderMode(int mode)
    {
        // Style modes map to text-shape codes: fill and stroke (0) gives 3, fill only (1) gives 1,
        // stroke only (2) gives 2. Any other value is treated as fill only.
        switch (mode)
        {
            case 0: return 3;
            case 1: return 1;
            case 2: return 2;
        }
        return 1;
    }
}
