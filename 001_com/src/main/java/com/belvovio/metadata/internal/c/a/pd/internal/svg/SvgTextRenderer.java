/*
 * Renders SVG text content onto a Canvas2, keeping a shared pen position in textX and textY that
 * each drawn run advances by its width, so consecutive calls continue one line. readPositions sets
 * the pen from an element's own x, dx, y and dy, while renderElement takes it from the parent's
 * attributes. renderText and renderElement build a TextStyle from the parent and then the element,
 * shift the pen for text-anchor, and pick a renderer: outlines from an SVG font in loadedFonts
 * through drawTextRun and emitGlyphPath, outlines from the built-in Arial map for the names in
 * customFontNames, or a GlyphRun built by createTextRun. loadFontFaces fills loadedFonts from
 * glyph elements, and renderUseElement draws single glyphs from those fonts. resolveFontFamily
 * maps a font-family list to an installed, system or @font-face font, caching fetched bytes in
 * embeddedFontData for createTextRun.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.svg;

import com.belvovio.metadata.internal.foundation.drawing.ApsFont;
import com.belvovio.metadata.internal.foundation.drawing.Matrix2;
import com.belvovio.metadata.internal.foundation.rendering.ApsNode;
import com.belvovio.metadata.internal.foundation.rendering.Canvas2;
import com.belvovio.metadata.internal.foundation.rendering.GlyphLayout;
import com.belvovio.metadata.internal.foundation.rendering.GlyphRun;
import com.belvovio.metadata.internal.c.a.pd.internal.xml.AlignmentHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.text.ColorConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.text.MatrixFormatter;
import com.belvovio.metadata.internal.c.a.pd.internal.fonttable2.ByteArrayFontSource;
import com.belvovio.metadata.internal.c.a.pd.internal.fonttable2.FontLoader;
import com.belvovio.metadata.internal.c.a.pd.internal.fonttable2.FontProvider2Holder;
import com.belvovio.metadata.internal.c.a.pd.internal.fonttable2.WoffDecoder;
import com.belvovio.metadata.internal.c.a.pd.internal.drawing2.BitmapImage2;
import com.belvovio.metadata.internal.c.a.pd.internal.drawing2.Brushes;
import com.belvovio.metadata.internal.c.a.pd.internal.drawing2.Color2;
import com.belvovio.metadata.internal.c.a.pd.internal.drawing2.Font2;
import com.belvovio.metadata.internal.c.a.pd.internal.drawing2.FontFamily;
import com.belvovio.metadata.internal.c.a.pd.internal.drawing2.GraphicsContext;
import com.belvovio.metadata.internal.c.a.pd.internal.drawing2.RectangleF2;
import com.belvovio.metadata.internal.c.a.pd.internal.drawing2.SizeF2;
import com.belvovio.metadata.internal.c.a.pd.internal.drawing2.PointF2;
import com.belvovio.metadata.internal.c.a.pd.internal.globalization.CultureInfo;
import com.belvovio.metadata.internal.c.a.pd.internal.regex.FontShorthandParser;
import com.belvovio.metadata.internal.c.a.pd.internal.regex.FontShorthandPart;
import com.belvovio.metadata.internal.c.a.pd.internal.regex.FontShorthandResult;
import com.belvovio.metadata.internal.c.a.pd.internal.resources.ResourceLoader;
import com.belvovio.metadata.internal.c.a.pd.internal.resources.ResourceOptions;
import com.belvovio.metadata.internal.c.a.pd.internal.resources.LoadedResource;
import com.belvovio.metadata.internal.c.a.pd.internal.conversion.ValueConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.textlayout3.FallbackFontGlyphs;
import com.belvovio.metadata.internal.c.a.pd.internal.textlayout3.FontGlyphs;
import com.belvovio.metadata.internal.c.a.pd.internal.textlayout3.Glyph;
import com.belvovio.metadata.internal.c.a.pd.internal.textlayout3.GlyphTable;
import com.belvovio.metadata.internal.c.a.pd.internal.textlayout3.StandardFontMaps;
import com.belvovio.metadata.internal.c.a.pd.internal.svgdom.SvgElement;
import com.belvovio.metadata.internal.c.a.pd.internal.css.CssDeclaration;
import com.belvovio.metadata.internal.c.a.pd.internal.css.CssValue;
import com.belvovio.metadata.internal.c.a.pd.internal.css.FontFaceRule;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.IO.MemoryStream2;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.IO.PathHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Uri;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.StringHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.MathHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.CharHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.ObjectConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.FloatHelper;

import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.Map;
import java.util.Set;

class SvgTextRenderer {
    /**
     * Family names that bypass font lookup and are drawn by renderGlyphPaths from the built-in
     * Arial outline map; renderText compares them with ordinal equality against the resolved style
     * family.
     */
    private String[] customFontNames = new String[]{ "ArialCustom" };
    /**
     * Size used when a use element's target gives no font-size, and when probing fonts by name in
     * resolveFontFamily.
     */
    private float defaultFontSize = 10f;
    /**
     * Family that resolveFontFamily returns when no source matches, and also when resolution
     * throws.
     */
    private String fallbackFontFamily = "Arial";
    /**
     * Fraction of the style size at which measureGlyph draws a character, so a size-10 style is
     * drawn at 8 on its 20-pixel bitmap.
     */
    private static float glyphFontScale = 0.8f;
    private final Map<String, byte[]> embeddedFontData = new HashMap<>();
    private static final float lineHeightFactor = 1.55f;
    /**
     * Small-caps text is upper-cased and its size divided by this factor, so a size of 13 becomes
     * 10.
     */
    private static final float smallCapsScale = 1.3f;
    /**
     * Matches the CSS font shorthand: optional style, variant and weight keywords, a size with
     * optional unit, an optional slash-prefixed line-height, then the family list with an optional
     * trailing semicolon; parseTextStyle reads the groups by position.
     */
    private FontShorthandParser fontShorthandParser = new FontShorthandParser(
        "\\s*(normal|italic|oblique)?\\s*(normal|small\\-caps)?\\s*(normal|bold|100|200|300|400|500|600|700|800|900)?\\s*(\\d+(px|%|pt|em|mm|in|cm)?)?\\s*(/+\\d+(px|%|pt|em|mm|in|cm)?)?\\s*([^,]*\\s*,*)*;?",
        74
    );
    /**
     * Family given to any element that lacks its own font-family attribute, even when the parent
     * style named another one.
     */
    private static final String defaultFontName = "Times-Roman";

    // Text position fields
    private float textX = 0f;
    /**
     * Pen position shared by all render methods: readPositions and renderElement set it,
     * applyTextAnchor shifts textX left, and each drawn run adds its advance to textX, so the next
     * run starts where the previous one ended.
     */
    private float textY = 0f;

    // Path offset field
    private float pathOffset = 0f;

    /**
     * Horizontal offset added to each glyph drawn by renderUseElement; it grows by 0.7 times the
     * font size per glyph, and setting it back through the setter restarts the sequence at the use
     * target's x.
     */
    public float getPathOffset() { return pathOffset; }
    public void setPathOffset(float value) { pathOffset = value; }

    /**
     * Returns the live map rather than a copy; this class only reads it, in renderUseElement,
     * where it maps a use element's href to a key in the font's glyphPaths.
     */
    public Map<String, String> getFontIds() { return fontIds; }

    /**
     * SVG fonts by family name, each holding unitsPerEm as a string and outlines keyed by the
     * character they draw, plus a missing-glyph entry read by drawTextRun; filled by
     * loadFontFaces, the rotate branch of renderText and renderWithCustomFont.
     */
    private final Map<String, FontGlyphs> loadedFonts = new HashMap<>();
    private final Map<String, String> fontIds = new HashMap<>();
    private LengthParser lengthParser;
    private SvgCanvas svgCanvas;
    private TransformParser transformParser;
    /**
     * Horizontal scale applied to the built-in Arial outlines in renderGlyphPaths, paired there
     * with a vertical scale of -1.
     */
    private static final float pathUnitScale = 0.01f;
    private ResourceLoader resourceLoader;
    private Uri baseUri;
    private FontFaceSource fontFaceSource;

    /**
     * Only stores the collaborators; the pen, the path offset and all font caches start at zero or
     * empty.
     */
    SvgTextRenderer(SvgCanvas svgCanvas, LengthParser lengthParser, TransformParser transformParser,
                    ResourceLoader resourceLoader, FontFaceSource fontFaceSource,
                    Uri baseUri) {
        this.lengthParser = lengthParser;
        this.transformParser = transformParser;
        this.svgCanvas = svgCanvas;
        this.resourceLoader = resourceLoader;
        this.baseUri = baseUri;
        this.fontFaceSource = fontFaceSource;
    }

    /**
     * Renders one text element's content at the current pen and advances textX. The order of
     * checks decides the renderer: a rotate attribute with a standard family goes through glyph
     * outlines, then any loaded SVG font named in the element's own font-family, then the custom
     * Arial names, and only then a plain GlyphRun. It never reads x or y itself, so the pen must
     * already be set, for example by readPositions.
     */
    void renderText(SvgElement textElement, Canvas2 canvas, SizeF2 context) {
        try {
            // The parent's style is parsed first and passed in as the base, so the element's
            // attributes overwrite inherited values on that same object.
            TextStyle parentStyle = parseTextStyle(textElement.parent, null, context.getSizeF());
            TextStyle style = parseTextStyle(textElement, parentStyle, context.getSizeF());

            // Anchoring runs before x is copied from textX below, so the run starts at the shifted
            // position; the width used is measured at the size before any small-caps reduction.
            applyTextAnchor(textElement, style);

            // Check for rotated standard fonts
            if (textElement.attributes.containsKey("rotate")) {
                boolean shouldRenderGlyphs = false;
                if (StandardFontMaps.STANDARD_FONT_NAMES.contains(style.fontFamily)) {
                    shouldRenderGlyphs = true;
                }

                // The standard family's outlines are turned into a FontGlyphs once and cached in
                // loadedFonts, so later rotated runs, and the loaded-font check further down,
                // reuse it.
                if (shouldRenderGlyphs) {
                    if (!loadedFonts.containsKey(style.fontFamily)) {
                        FontGlyphs font = new FontGlyphs();
                        StandardFontMaps standardFontMaps = new StandardFontMaps();
                        Map glyphs = new HashMap<>();
                        if ("Arial".equals(style.fontFamily)) {
                            glyphs = standardFontMaps.getArialGlyphs();
                        } else if ("Times".equals(style.fontFamily)) {
                            glyphs = standardFontMaps.getTimesGlyphs();
                        } else if ("Curier".equals(style.fontFamily)) {
                            glyphs = standardFontMaps.getCourierGlyphs();
                        } else {
                            // A standard family without an outline map in this chain draws nothing
                            // and leaves the pen where anchoring put it.
                            return;
                        }
                        font.familyName = style.fontFamily;
                        // unitsPerEm is stored as a string, as loadFontFaces does, and drawTextRun
                        // parses it back to compute the outline scale.
                        font.unitsPerEm = FloatHelper.formatFloat(standardFontMaps.unitsPerEm);
                        for (Map.Entry entry : (Set<Map.Entry>) glyphs.entrySet()) {
                            // The first outline for a character wins; later entries under the same
                            // key are ignored.
                            if (!font.glyphs.containsKey(((String) entry.getKey()).toString())) {
                                ((Map) font.glyphs).put(entry.getKey(), ((Glyph) entry.getValue()).path);
                            }
                        }
                        loadedFonts.put(style.fontFamily, font);
                    }
                    // The pen is passed as the start position; drawTextRun advances textX per
                    // character itself.
                    drawTextRun(textElement, canvas, context.getSizeF(), style.fontFamily, style, textX, textY);
                    return;
                }
            }

            // Check loaded fonts
            for (Map.Entry<String, FontGlyphs> entry : loadedFonts.entrySet()) {
                // Any cached SVG font whose name appears in the element's own comma-separated
                // font-family takes over the whole run; names are compared exactly as split, and
                // the inherited style family is not consulted here.
                String familyName = entry.getKey().toString();
                if (textElement.attributes.containsKey("font-family")) {
                    LinkedList<String> families = new LinkedList<>(Arrays.asList(
                        StringHelper.split(textElement.attributes.get("font-family"), new String[]{","}, 1)));
                    if (families.contains(familyName)) {
                        drawTextRun(textElement, canvas, context.getSizeF(),
                            familyName, style, textX, textY);
                        return;
                    }
                }
            }

            // Default text rendering
            String textContent = StringHelper.trim(textElement.text);

            // The trimmed content is what gets measured, drawn and added to textX; x and y copy
            // the pen after anchoring.
            float x = textX;
            float y = textY;

            // The parent's fill is applied first and the element's second, so the element's own
            // fill wins when both are present.
            if (textElement.parent.attributes.containsKey("fill")) {
                svgCanvas.getPaintResolver().resolvePaint(textElement.parent.attributes.get("fill")).applyTo(style.fillPaint);
            }

            if (textElement.attributes.containsKey("fill")) {
                svgCanvas.getPaintResolver().resolvePaint(textElement.attributes.get("fill")).applyTo(style.fillPaint);
            }

            // Small caps here means all capitals at a reduced size, so a style size of 20 becomes
            // about 15.38; only the parent's font-variant is checked, and abs keeps the size
            // non-negative.
            if (textElement.parent.attributes.containsKey("font-variant") &&
                StringHelper.isEqualOrdinal(textElement.parent.attributes.get("font-variant"), "small-caps")) {
                textContent = StringHelper.toUpperCurrent(textContent);
                style.fontSize = MathHelper.abs(style.fontSize / smallCapsScale);
            }

            // textLength only widens text here. The target length is kept, and the extra space is
            // spread across the gaps between characters, so a width of 100 measured at 80 over 5
            // characters gives 20/4 = 5 per gap.
            if (textElement.parent.attributes.containsKey("textLength")) {
                float requestedLength = lengthParser.parseLength(textElement.parent.attributes.get("textLength"), "textLength", textElement);
                float measuredWidth = measureText(textContent, style);
                // When the text already measures at least the requested length, style.textLength
                // is left unchanged, so the run is not compressed here.
                if (requestedLength > measuredWidth) {
                    style.textLength = requestedLength;
                }
            }

            // Custom names skip GlyphRun creation, the transform handling and the textX advance,
            // because renderGlyphPaths places every glyph itself.
            for (String customFont : customFontNames) {
                if (StringHelper.isEqualOrdinal(style.fontFamily, customFont)) {
                    renderGlyphPaths(textElement, canvas, textContent, x, y, style, context.getSizeF());
                    return;
                }
            }

            // The run gets an identity matrix; a transform, if present, is applied to the run's
            // path below rather than to this matrix.
            GlyphRun textRun = createTextRun(style, textContent, x, y);
            Matrix2 textMatrix = new Matrix2(1.0f, 0f, 0f, 1.0f, 0f, 0f);
            textRun.setMatrix(textMatrix);

            // The element's own transform takes priority; the use target's transform applies only
            // when the element has none or an empty one.
            String transformAttr = StringHelper.Empty;
            if (textElement.attributes.containsKey("transform")) {
                transformAttr = textElement.attributes.get("transform");
            }
            if (StringHelper.isNullOrEmpty(transformAttr) &&
                textElement.getUseTarget().attributes.containsKey("transform")) {
                transformAttr = textElement.getUseTarget().attributes.get("transform");
            }

            if (!StringHelper.isNullOrEmpty(transformAttr)) {
                Matrix2 baseMatrix = MatrixFormatter.toMatrix2D(
                    transformParser.parse(transformAttr, context.getSizeF()));
                textRun.getPath().transform(baseMatrix, 1);
            }

            canvas.add(textRun);
            // measureText ignores bold and italic, so the pen advances by the width of the regular
            // face at this size.
            textX += measureText(textContent, style);
        } catch (RuntimeException ex) {
            // Any runtime failure drops the run silently; textX keeps changes made before the
            // failure, such as the text-anchor shift.
            return;
        }
    }

    /**
     * Draws a run with an SVG font from loadedFonts, one path per character through emitGlyphPath,
     * then an optional decoration bar. The font for fontFamily must be present in loadedFonts, and
     * characters it lacks use its missing-glyph outline. Each character advances both a local pen
     * and textX; callers pass textX as startX, so at the end textX minus startX is the run width
     * used for the decoration.
     */
    void drawTextRun(SvgElement textElement, Canvas2 canvas, SizeF2 context, String fontFamily,
                     TextStyle style, float startX, float startY) {
        String trimmedText = StringHelper.trim(textElement.text);
        String fontId = fontFamily;
        float currentX = startX;
        float currentY = startY;
        float charX = currentX;
        FontGlyphs font = loadedFonts.get(fontId);

        for (int i = 0; i < trimmedText.length(); i++) {
            char ch = trimmedText.charAt(i);
            // A space advances half the font size, 5 at size 10; other characters advance by the
            // ink width that measureGlyph finds.
            float advanceWidth = style.fontSize;
            if (ch != ' ') {
                advanceWidth = measureGlyph(ch, style);
            } else {
                advanceWidth = style.fontSize / 2f;
            }

            // Holds the outline scale, style size over the font's units per em: size 20 with 1000
            // units gives 0.02, so a 700-unit-tall outline comes out 14 units tall; an empty
            // unitsPerEm leaves the scale at 1.
            float unitsPerEm = 1.0f;
            if (!StringHelper.isNullOrEmpty(font.unitsPerEm)) {
                unitsPerEm = style.fontSize /
                    ValueConverter.toFloat(ObjectConverter.toObject(font.unitsPerEm), 15);
            }

            // Outlines are keyed by a one-character string, and other characters fall back to the
            // entry stored under the literal key missing-glyph; the final true asks emitGlyphPath
            // to negate y, since SVG font outlines use y-up units.
            if (font.glyphs.containsKey(CharHelper.charToString(ch))) {
                emitGlyphPath(textElement,
                    font.glyphs.get(CharHelper.charToString(ch)).toString(),
                    unitsPerEm, charX, currentY, canvas, context.getSizeF(), true);
            } else {
                emitGlyphPath(textElement,
                    font.glyphs.get("missing-glyph").toString(),
                    unitsPerEm, charX, currentY, canvas, context.getSizeF(), true);
            }

            // Both pens advance together, so textX ends past the run for the next call.
            charX += advanceWidth;
            textX += advanceWidth;
        }

        // Render text decorations
        if (style.underline || style.overline || style.lineThrough) {
            // Only one bar is drawn even when several decorations are set, chosen in the order
            // underline, overline, line-through; it is a rect rendered through
            // svgCanvas.renderShape with the element's fill and transform.
            SvgElement decorationPath = new SvgElement("rect",
                new HashMap<String, String>(), null);
            decorationPath.attributes.put("stroke", "none");

            if (textElement.attributes.containsKey("fill")) {
                decorationPath.attributes.put("fill", textElement.attributes.get("fill"));
            } else {
                // Without an explicit fill on the element the bar gets fill none, and with stroke
                // none as well it is not visible.
                decorationPath.attributes.put("fill", "none");
            }

            decorationPath.attributes.put("x", FloatHelper.formatFloat(currentX));

            // Offsets from the baseline at size 20: underline 2 below, overline 16 above,
            // line-through about 6.67 above; the bar is 20 / 14, about 1.43, tall.
            if (style.underline) {
                decorationPath.attributes.put("y",
                    FloatHelper.formatFloat(currentY + (style.fontSize / 10.0f)));
            } else if (style.overline) {
                decorationPath.attributes.put("y",
                    FloatHelper.formatFloat(currentY - (style.fontSize * 0.8f)));
            } else if (style.lineThrough) {
                decorationPath.attributes.put("y",
                    FloatHelper.formatFloat(currentY - (style.fontSize / 3.0f)));
            }

            // textX minus the start is the sum of the advances added in the loop above.
            decorationPath.attributes.put("width", FloatHelper.formatFloat(textX - currentX));
            decorationPath.attributes.put("height", FloatHelper.formatFloat(style.fontSize / 14.0f));

            if (textElement.attributes.containsKey("transform")) {
                decorationPath.attributes.put("transform", textElement.attributes.get("transform"));
            }

            svgCanvas.renderShape(decorationPath, canvas, context.getSizeF(), true);
        }
    }

    /**
     * Builds a GlyphRun for text at (x, y) with the style's fill and stroke colours. The face
     * comes from bytes cached by resolveFontFamily when the family has them, otherwise from the
     * default font provider. A nonzero textLength, or failing that a nonzero letterSpacing,
     * replaces the run's layout with explicit per-glyph advances; textLength wins when both are
     * set, and neither applies to text of one character or less.
     */
    private GlyphRun createTextRun(TextStyle style, String text, float x, float y) {
        ApsFont apsFont = null;
        // Style bits: bold is 1 and italic is 2, so bold italic gives 3.
        int fontStyle = 0;
        if (style.italic) {
            fontStyle |= 2;
        }
        if (style.bold) {
            fontStyle |= 1;
        }

        if (embeddedFontData.containsKey(style.fontFamily)) {
            // The cached bytes are parsed into a new font on every call; this class keeps no
            // loaded face between runs.
            ByteArrayFontSource fontSource = new ByteArrayFontSource(
                ValueConverter.coerce(
                    embeddedFontData.get(style.fontFamily), byte[].class));
            FontLoader fontLoader = new FontLoader();
            apsFont = new ApsFont(style.fontSize, fontStyle,
                fontLoader.loadFont(fontSource, style.fontFamily));
        } else {
            apsFont = createFont(style, fontStyle);
        }

        SizeF2 fontSize = apsFont.measure(text).getSizeF();
        GlyphRun textRun = new GlyphRun(apsFont,
            ColorConverter.convert(style.fillPaint.getColor()),
            ColorConverter.convert(style.strokePaint.getColor()),
            new PointF2(x, y), text, fontSize.getSizeF(), 0.0f);

        // Spreads the difference between measured and requested width over the text.length() - 1
        // gaps; for 5 characters measured at 80 with textLength 100, averageAdvance is (80 - 100)
        // / 4 = -5, so each glyph advances its own width plus 5, while a shorter requested length
        // gives a positive value and squeezes the glyphs.
        if (!FloatHelper.areEqual(style.textLength, 0.0f) && text.length() > 1) {
            float originalWidth = apsFont.measure(text).getWidth();
            if (!FloatHelper.areEqual(style.textLength, originalWidth)) {
                float averageAdvance = (originalWidth - style.textLength) / (text.length() - 1);
                GlyphLayout.PathBuilder builder = new GlyphLayout.PathBuilder();
                for (int i = 0; i < text.length(); i++) {
                    char ch = text.charAt(i);
                    float glyphWidth = apsFont.getGlyphMetrics()
                        .getCharWidth(ch, apsFont.getFontSize());
                    builder.addSpec(null, glyphWidth - averageAdvance, 0.0f, 0.0f);
                }
                textRun.setPathData(builder.build());
            }
        } else if (!FloatHelper.areEqual(style.letterSpacing, 0.0f) && text.length() > 1) {
            // letter-spacing adds a fixed amount to every glyph advance, the last included, so at
            // spacing 2 a 6-unit-wide glyph advances 8.
            GlyphLayout.PathBuilder builder = new GlyphLayout.PathBuilder();
            for (int i = 0; i < text.length(); i++) {
                char ch = text.charAt(i);
                float glyphWidth = apsFont.getGlyphMetrics()
                    .getCharWidth(ch, apsFont.getFontSize());
                builder.addSpec(null, glyphWidth + style.letterSpacing, 0.0f, 0.0f);
            }
            textRun.setPathData(builder.build());
        }
        return textRun;
    }

    /**
     * Asks the default provider for a face by family, size and style bits; measureText copes with
     * a null result, createTextRun does not check for one.
     */
    private static ApsFont createFont(TextStyle style, int fontStyle) {
        return FontProvider2Holder.getDefault()
            .createFont(style.fontFamily, style.fontSize, fontStyle);
    }

    /**
     * Renders a child text run positioned by its parent: parent x and y replace the pen, parent dx
     * and dy shift it, and without them the run continues at the current pen. After anchoring it
     * draws with a loaded SVG font named in the element's font-family, or builds a GlyphRun,
     * wrapping it in a canvas carrying the use target's transform when there is one, and then
     * advances textX by the drawn width.
     */
    void renderElement(SvgElement textElement, Canvas2 canvas, SizeF2 context) {
        try {
            // Parent style first, then the element's attributes applied onto that same object, as
            // parseTextStyle returns its base when one is given.
            TextStyle style = parseTextStyle(textElement,
                parseTextStyle(textElement.parent, null, context.getSizeF()), context.getSizeF());
            String textContent = StringHelper.trim(textElement.text);

            // Parent coordinates are parsed with parseLength, without the viewport size that
            // readPositions passes.
            if (textElement.parent.attributes.containsKey("x")) {
                textX = lengthParser.parseLength(textElement.parent.attributes.get("x"), "x", textElement);
            }
            if (textElement.parent.attributes.containsKey("dx")) {
                textX += lengthParser.parseLength(textElement.parent.attributes.get("dx"), "dx", textElement);
            }
            if (textElement.parent.attributes.containsKey("y")) {
                textY = lengthParser.parseLength(textElement.parent.attributes.get("y"), "y", textElement);
            }
            if (textElement.parent.attributes.containsKey("dy")) {
                textY += lengthParser.parseLength(textElement.parent.attributes.get("dy"), "dy", textElement);
            }

            applyTextAnchor(textElement, style);

            float x = textX;
            float y = textY;

            for (Map.Entry<String, FontGlyphs> entry : loadedFonts.entrySet()) {
                String familyName = entry.getKey().toString();
                if (textElement.attributes.containsKey("font-family")) {
                    LinkedList<String> families = new LinkedList<>(Arrays.asList(
                        StringHelper.split(textElement.attributes.get("font-family"), new String[]{","}, 1)));
                    if (families.contains(familyName)) {
                        drawTextRun(textElement, canvas, context.getSizeF(),
                            familyName, style, textX, textY);
                        return;
                    }
                }
            }

            String textContent2 = textContent;
            if (textElement.parent.attributes.containsKey("font-variant") &&
                StringHelper.isEqualOrdinal(textElement.parent.attributes.get("font-variant"), "small-caps")) {
                textContent2 = StringHelper.toUpperCurrent(textContent);
                style.fontSize = MathHelper.abs(style.fontSize / smallCapsScale);
            }

            // Unlike renderText, the parent's textLength is taken as given, so a length shorter
            // than the text compresses it in createTextRun.
            if (textElement.parent.attributes.containsKey("textLength")) {
                style.textLength = lengthParser.parseLength(textElement.parent.attributes.get("textLength"), "textLength", textElement);
            }

            GlyphRun textRun = createTextRun(style, textContent2, x, y);
            // Wrapping the run in its own Canvas2 sets the use target's transform on that group
            // rather than on the canvas passed in.
            if (textElement.getUseTarget().attributes.containsKey("transform")) {
                Canvas2 tempCanvas = new Canvas2();
                tempCanvas.add(textRun);
                tempCanvas.setTransform(MatrixFormatter.toMatrix2D(
                    transformParser.parse(
                        textElement.getUseTarget().attributes.get("transform"),
                        context.getSizeF())));
                canvas.add((ApsNode) tempCanvas);
            } else {
                canvas.add(textRun);
            }
            // Measured on the small-caps text and reduced size, so the pen moves by what was
            // actually drawn.
            textX += measureText(textContent2, style);
        } catch (RuntimeException ex) {
            return;
        }
    }

    /**
     * Shifts textX left by the trimmed text's width for end and by half of it for middle; with
     * textX at 100 and a 60-wide run, middle starts it at 70 and end at 40. Other values, or no
     * attribute, leave the pen alone, and only the parent's text-anchor is read.
     */
    private void applyTextAnchor(SvgElement textElement, TextStyle style) {
        if (textElement.parent.attributes.containsKey("text-anchor")) {
            if ("middle".equals(textElement.parent.attributes.get("text-anchor"))) {
                float textWidth = measureText(StringHelper.trim(textElement.text), style);
                textX -= textWidth / 2.0f;
            }
            if ("end".equals(textElement.parent.attributes.get("text-anchor"))) {
                float textWidth = measureText(StringHelper.trim(textElement.text), style);
                textX -= textWidth;
            }
        }
    }

    /**
     * Returns the regular-style width of text at the style's family and size, falling back to
     * Arial when the provider returns null and to 0 on any runtime error, so a failed measurement
     * adds no advance.
     */
    private static float measureText(String text, TextStyle style) {
        try {
            ApsFont apsFont = createFont(style, 0);
            if (apsFont == null) {
                apsFont = FontProvider2Holder.getDefault()
                    .createFont("Arial", style.fontSize, 0);
            }
            return apsFont.measure(text).getWidth();
        } catch (RuntimeException ignored) {
            return 0.0f;
        }
    }

    /**
     * Forces the family to CustomArial on the caller's style object, builds that SVG font once
     * from FallbackFontGlyphs keyed by each glyph's unicode, skipping null entries and keeping the
     * first outline per character, then draws the run with drawTextRun.
     */
    private void renderWithCustomFont(SvgElement textElement, Canvas2 canvas,
                                      SizeF2 context, TextStyle style, float x, float y) {
        String fontName = "CustomArial";
        style.fontFamily = fontName;

        if (!loadedFonts.containsKey(fontName)) {
            FontGlyphs font = new FontGlyphs();
            FallbackFontGlyphs arialGlyphs = new FallbackFontGlyphs();
            font.familyName = fontName;
            font.unitsPerEm = FloatHelper.formatFloat(arialGlyphs.unitsPerEm);

            for (Map.Entry entry : arialGlyphs.glyphs.entrySet()) {
                if (entry.getValue() != null) {
                    Glyph glyph = (Glyph) entry.getValue();
                    if (!font.glyphs.containsKey(glyph.unicode)) {
                        font.glyphs.put(glyph.unicode, glyph.path);
                    }
                }
            }
            loadedFonts.put(font.familyName, font);
        }
        drawTextRun(textElement, canvas, context.getSizeF(), fontName, style, x, y);
    }

    /**
     * Sets the pen from an element's own x and y, parsed against the given viewport size, then
     * adds dx and dy; a missing x or y resets that coordinate to 0 instead of keeping the old pen,
     * so x=10 dx=5 with no y gives (15, 0).
     */
    void readPositions(SvgElement textElement, SizeF2 context) {
        if (textElement.attributes.containsKey("x")) {
            textX = lengthParser.parseLengthWithViewport(textElement.attributes.get("x"), "x", textElement, context.getSizeF());
        } else {
            textX = 0.0f;
        }
        if (textElement.attributes.containsKey("dx")) {
            textX += lengthParser.parseLengthWithViewport(textElement.attributes.get("dx"), "dx", textElement, context.getSizeF());
        }
        if (textElement.attributes.containsKey("y")) {
            textY = lengthParser.parseLengthWithViewport(textElement.attributes.get("y"), "y", textElement, context.getSizeF());
        } else {
            textY = 0.0f;
        }
        if (textElement.attributes.containsKey("dy")) {
            textY += lengthParser.parseLengthWithViewport(textElement.attributes.get("dy"), "dy", textElement, context.getSizeF());
        }
    }

    // Draws the glyph on a white bitmap and scans from the right for the first non-white pixel column.
    private float measureGlyph(char ch, TextStyle style) {
        // The scan returns the index of the rightmost pixel column holding ink, used as the
        // advance width; each column is checked bottom to top before moving one column left.
        try {
            // renderGlyphPaths relies on this for spaces, which have no ink; drawTextRun handles
            // spaces before calling.
            if (ch == ' ') {
                return style.fontSize;
            }
            // The square bitmap is twice the style size on each side, 20 by 20 pixels for size 10,
            // and the character is drawn from its top-left corner.
            float fontSize = style.fontSize * 2.0f;
            float fontSize2 = fontSize;
            RectangleF2 rect = new RectangleF2(0f, 0f, fontSize, fontSize2);
            BitmapImage2 bmp = new BitmapImage2(ValueConverter.toInt(Double.valueOf(MathHelper.truncate(fontSize)), 14), ValueConverter.toInt(Double.valueOf(MathHelper.truncate(fontSize2)), 14), 137224);
            GraphicsContext gfx = GraphicsContext.create(bmp);
            gfx.fillRectangleF(Brushes.getWhite(), rect.getBounds());
            gfx.drawStringMatrix(CharHelper.charToString(ch),
                new Font2(style.fontFamily, style.fontSize * glyphFontScale),
                Brushes.getBlack(), new PointF2(0f, 0f));
            gfx.fillPointInt(bmp, 0, 0);

            for (int x = ValueConverter.toInt(
                    MathHelper.truncate(fontSize - 1.0f), 14); x >= 0; x--) {
                for (int y = ValueConverter.toInt(
                        MathHelper.truncate(fontSize2 - 1.0f), 14); y >= 0; y--) {
                    Color2 pixelColor = bmp.getPixel(x, y).toColor();
                    // Any channel below 255 counts as ink, so anti-aliased edge pixels count too.
                    if (ValueConverter.toInt(pixelColor.getRed(), 6) < 255 ||
                        ValueConverter.toInt(pixelColor.getGreen(), 6) < 255 ||
                        ValueConverter.toInt(pixelColor.getBlue(), 6) < 255) {
                        // Returning the column index means a glyph whose ink ends at column 6
                        // measures 6.
                        return ValueConverter.toFloat(x, 9);
                    }
                }
            }
            // No ink at all gives the full bitmap width, which is twice the style size.
            return fontSize;
        } catch (RuntimeException ignored) {
            // An error gives 0, so in drawTextRun the next character is drawn at the same x.
            return 0.0f;
        }
    }

    /**
     * Wraps one outline in a path element and renders it through svgCanvas. The transform string
     * is the element's transform, a translate to the pen, the element's rotate value, a scale by
     * scaleFactor with y negated when applyMirror is set, and a rotation by the negated
     * glyph-orientation-horizontal; in SVG order the rightmost step acts first, so the outline is
     * turned, scaled and flipped before being moved to the pen. The element's other attributes,
     * trimmed, are copied onto the path.
     */
    private void emitGlyphPath(SvgElement textElement, String pathData, float scaleFactor,
                               float xOffset, float yOffset, Canvas2 canvas,
                               SizeF2 context, boolean applyMirror) {
        Map<String, String> pathAttrs = new HashMap<String, String>();
        pathAttrs.put("d", pathData);
        String transformString = StringHelper.Empty;

        if (textElement.attributes.containsKey("transform")) {
            transformString = StringHelper.concat7(
                transformString, textElement.attributes.get("transform"));
        }
        // Numbers are formatted with the invariant culture so the decimal separator is a dot and
        // cannot clash with the comma between the arguments.
        transformString = StringHelper.concat7(transformString,
            StringHelper.concat5(new String[]{
                " translate(",
                ObjectConverter.formatValue(Float.valueOf(xOffset),
                    CultureInfo.getInvariantCulture()),
                ",",
                ObjectConverter.formatValue(Float.valueOf(yOffset),
                    CultureInfo.getInvariantCulture()),
                ")"
            }));

        if (textElement.attributes.containsKey("rotate")) {
            transformString = StringHelper.concat7(transformString,
                StringHelper.concat5(new String[]{
                    " rotate(",
                    textElement.attributes.get("rotate"),
                    ")"
                }));
        }

        transformString = StringHelper.concat7(transformString,
            StringHelper.concat5(new String[]{
                " scale(",
                ObjectConverter.formatValue(Float.valueOf(scaleFactor),
                    CultureInfo.getInvariantCulture()),
                ","
            }));

        // The minus sign goes before the second factor, so a scale of s becomes scale(s,-s),
        // flipping the outline vertically.
        if (applyMirror) {
            transformString = StringHelper.concat7(transformString, "-");
        }

        transformString = StringHelper.concat7(transformString,
            StringHelper.concat5(new String[]{
                ObjectConverter.formatValue(Float.valueOf(scaleFactor),
                    CultureInfo.getInvariantCulture()),
                ")"
            }));

        if (textElement.parent.attributes.containsKey("glyph-orientation-horizontal")) {
            float orientation = lengthParser.parseLength(
                textElement.parent.attributes.get("glyph-orientation-horizontal"),
                StringHelper.Empty, textElement);
            // The orientation angle is negated, so a value of 90 appends rotate(-90).
            transformString = StringHelper.concat7(transformString,
                StringHelper.concat5(new String[]{
                    " rotate(",
                    FloatHelper.formatFloat(orientation * -1.0f),
                    ")"
                }));
        }

        pathAttrs.put("transform", transformString);
        // d and transform are never overwritten, and rotate is left out because it is already
        // folded into the transform; every other attribute carries over to the path.
        for (Map.Entry<String, String> attr : textElement.attributes.entrySet()) {
            if (!pathAttrs.containsKey(attr.getKey().toString()) &&
                !"rotate".equals(attr.getKey().toString())) {
                pathAttrs.put(
                    StringHelper.trim(attr.getKey().toString()),
                    StringHelper.trim(attr.getValue().toString()));
            }
        }

        SvgElement pathElement = new SvgElement("path", pathAttrs, null);
        svgCanvas.renderElement(pathElement, canvas, context.getSizeF());
    }

    /**
     * Draws one SVG-font glyph for a use element: its font-family picks a font from loadedFonts,
     * fontIds maps its href to a key in that font's glyphPaths, and the outline is placed at the
     * use target's x plus pathOffset and at its y. Nothing is drawn when the font or href is
     * unknown, and runtime errors are swallowed.
     */
    void renderUseElement(SvgElement useElement, Canvas2 canvas, SizeF2 context) {
        try {
            String fontFamily = StringHelper.Empty;
            if (useElement.attributes.containsKey("font-family")) {
                fontFamily = useElement.attributes.get("font-family");
            }
            if (loadedFonts.containsKey(fontFamily)) {
                FontGlyphs font = loadedFonts.get(fontFamily);
                String xlinkHref = useElement.attributes.get("xlink:href");
                if (StringHelper.isEqualCurrentCulture(xlinkHref, "#")) {
                    xlinkHref = StringHelper.remove(xlinkHref, 0, 1);
                }
                if (fontIds.containsKey(xlinkHref)) {
                    // Size defaults to 10 when the target has no font-size; the outline scale is
                    // that size over unitsPerEm, so 10 / 1000 gives 0.01.
                    float lastFontSize = defaultFontSize;
                    float x = 0.0f;
                    float y = 0.0f;
                    if (useElement.getUseTarget().attributes.containsKey("x")) {
                        x = lengthParser.parseLength(useElement.getUseTarget().attributes.get("x"), "x", useElement);
                    }
                    if (useElement.getUseTarget().attributes.containsKey("y")) {
                        y = lengthParser.parseLength(useElement.getUseTarget().attributes.get("y"), "y", useElement);
                    }
                    if (useElement.getUseTarget().attributes.containsKey("font-size")) {
                        lastFontSize = lengthParser.parseLength(
                            useElement.getUseTarget().attributes.get("font-size"),
                            "font-size", useElement);
                    }
                    float scaleFactor = lastFontSize / ValueConverter.toFloat(ObjectConverter.toObject(font.unitsPerEm), 15);
                    emitGlyphPath(useElement, font.glyphPaths.get(fontIds.get(xlinkHref)),
                        scaleFactor, x + pathOffset, y, canvas, context.getSizeF(), true);
                    // Each glyph moves the next one right by 0.7 of the size, 7 units at size 10,
                    // a fixed step rather than the glyph's own width.
                    pathOffset += lastFontSize * 0.7f;
                }
            }
        } catch (RuntimeException ignored) {
        }
    }

    /**
     * Draws text with the built-in Arial outlines, one path element per character created with
     * container as its parent. Each path is scaled by pathUnitScale horizontally and -1
     * vertically, rotated 180 degrees and translated to (x + offset, y), and the offset grows by
     * measureGlyph's width after each character. Characters missing from the map get a path with
     * no d attribute.
     */
    void renderGlyphPaths(SvgElement container, Canvas2 canvas, String text,
                          float x, float y, TextStyle style, SizeF2 context) {
        GlyphTable arialGlyphs = new StandardFontMaps();
        ((StandardFontMaps) arialGlyphs).getArialGlyphs();
        float xOffset = 0.0f;
        for (int i = 0; i < text.length(); i++) {
            char ch = text.charAt(i);
            SvgElement pathElement = new SvgElement("path",
                new HashMap<String, String>(), container);
            if (arialGlyphs.glyphs.containsKey(CharHelper.charToString(ch))) {
                pathElement.attributes.put("d",
                    arialGlyphs.glyphs.get(CharHelper.charToString(ch)).path);
            }
            String transform = StringHelper.concat7(
                StringHelper.concat7(
                    StringHelper.concat5(new String[]{
                        "scale(",
                        FloatHelper.formatFloat(pathUnitScale),
                        ", -1)"
                    }),
                    " rotate(180)"),
                StringHelper.concat5(new String[]{
                    " translate(",
                    FloatHelper.formatFloat(x + xOffset),
                    ",",
                    FloatHelper.formatFloat(y),
                    ")"
                }));
            pathElement.attributes.put("transform", transform);
            svgCanvas.renderElement(pathElement, canvas, context.getSizeF());
            xOffset += measureGlyph(ch, style);
        }
    }

    /**
     * Applies an element's text attributes onto parentStyle and returns that same object, or onto
     * a new TextStyle when parentStyle is null. Because the object is shared, the base style is
     * changed by the element's attributes, and flags such as italic, bold and the decorations are
     * only ever set, never cleared. The font shorthand is read last, so its values override
     * separately given font-style, font-weight, font-size and font-family. Any runtime error
     * returns a fresh TextStyle, dropping the inherited values.
     */
    TextStyle parseTextStyle(SvgElement svgElement, TextStyle parentStyle, SizeF2 context) {
        try {
            TextStyle style = parentStyle;
            if (style == null) {
                style = new TextStyle();
            }

            boolean isFontShorthand = false;
            if (svgElement.attributes.containsKey("style")) {
                StringHelper.split(stripWhitespace(svgElement.attributes.get("style")), new String[]{";"}, 1);
            }

            // Only the exact keywords sub and super set a flag; lengths and percentages are
            // ignored.
            if (svgElement.attributes.containsKey("baseline-shift")) {
                if (StringHelper.isEqualOrdinal(svgElement.attributes.get("baseline-shift"), "sub")) {
                    style.subscript = true;
                }
                if (StringHelper.isEqualOrdinal(svgElement.attributes.get("baseline-shift"), "super")) {
                    style.superscript = true;
                }
            }

            // Single quotes around the family list are trimmed before resolution; an element
            // without font-family gets Times-Roman, not its parent's family.
            if (svgElement.attributes.containsKey("font-family") && !isFontShorthand) {
                style.fontFamily = resolveFontFamily(
                    StringHelper.trimChars(
                        svgElement.attributes.get("font-family").toString(),
                        new char[]{'\''}));
            } else if (!isFontShorthand) {
                style.fontFamily = defaultFontName;
            }

            if (svgElement.attributes.containsKey("font-size")) {
                style.fontSize = lengthParser.parseLength(
                    svgElement.attributes.get("font-size"), StringHelper.Empty, svgElement);
            }

            if (svgElement.attributes.containsKey("font-style")) {
                if (StringHelper.isEqualOrdinal(svgElement.attributes.get("font-style"), "italic")) {
                    style.italic = true;
                }
            }

            // bold, bolder and 500 through 900 set bold; normal, lighter and lower weights leave
            // any inherited bold in place.
            if (svgElement.attributes.containsKey("font-weight")) {
                if (StringHelper.isEqualOrdinal(svgElement.attributes.get("font-weight"), "bold") ||
                    StringHelper.isEqualOrdinal(svgElement.attributes.get("font-weight"), "bolder") ||
                    StringHelper.isEqualOrdinal(svgElement.attributes.get("font-weight"), "500") ||
                    StringHelper.isEqualOrdinal(svgElement.attributes.get("font-weight"), "600") ||
                    StringHelper.isEqualOrdinal(svgElement.attributes.get("font-weight"), "700") ||
                    StringHelper.isEqualOrdinal(svgElement.attributes.get("font-weight"), "800") ||
                    StringHelper.isEqualOrdinal(svgElement.attributes.get("font-weight"), "900")) {
                    style.bold = true;
                }
            }

            if (svgElement.attributes.containsKey("letter-spacing")) {
                style.letterSpacing = lengthParser.parseLength(
                    svgElement.attributes.get("letter-spacing"), StringHelper.Empty, svgElement);
            }

            boolean hasFill = false;
            boolean hasStroke = false;

            // A stroke or fill of none is skipped rather than applied, so it does not clear an
            // inherited paint.
            if (svgElement.attributes.containsKey("stroke") &&
                !"none".equals(svgElement.attributes.get("stroke"))) {
                hasStroke = true;
                svgCanvas.getPaintResolver().resolvePaint(svgElement.attributes.get("stroke"))
                    .applyTo(style.strokePaint);
            }

            if (svgElement.attributes.containsKey("fill") &&
                !"none".equals(svgElement.attributes.get("fill"))) {
                hasFill = true;
                svgCanvas.getPaintResolver().resolvePaint(svgElement.attributes.get("fill"))
                    .applyTo(style.fillPaint);
            }

            // paintMode becomes 0 when this element sets both fill and stroke, 1 for fill only and
            // 2 for stroke only; with neither set here the base style's value is kept.
            if (hasFill && hasStroke) {
                style.paintMode = 0;
            } else if (hasFill && !hasStroke) {
                style.paintMode = 1;
            } else if (!hasFill && hasStroke) {
                style.paintMode = 2;
            }

            // The value must equal one keyword exactly, so a list such as underline overline sets
            // no flag.
            if (svgElement.attributes.containsKey("text-decoration")) {
                if ("underline".equals(svgElement.attributes.get("text-decoration"))) {
                    style.underline = true;
                }
                if ("overline".equals(svgElement.attributes.get("text-decoration"))) {
                    style.overline = true;
                }
                if ("line-through".equals(svgElement.attributes.get("text-decoration"))) {
                    style.lineThrough = true;
                }
            }

            if (svgElement.attributes.containsKey("word-spacing")) {
                style.wordSpacing = lengthParser.parseLength(
                    svgElement.attributes.get("word-spacing"), StringHelper.Empty, svgElement);
            }

            // Groups are read by position: 1 for italic, 3 for weight, 4 for size and 6 for the
            // family; unlike the font-weight attribute, bolder is not accepted here.
            if (svgElement.attributes.containsKey("font")) {
                FontShorthandResult result =
                    fontShorthandParser.match(svgElement.attributes.get("font"));
                if (result.isSuccess()) {
                    FontShorthandPart styleToken = result.getGroups().get(1);
                    if (styleToken.isSuccess() && "italic".equals(styleToken.getValue())) {
                        style.italic = true;
                    }

                    result.getGroups().get(2); // small-caps skipped

                    FontShorthandPart weightToken = result.getGroups().get(3);
                    if (weightToken.isSuccess() &&
                        (StringHelper.isEqualOrdinal(weightToken.getValue(), "bold") ||
                         StringHelper.isEqualOrdinal(weightToken.getValue(), "500") ||
                         StringHelper.isEqualOrdinal(weightToken.getValue(), "600") ||
                         StringHelper.isEqualOrdinal(weightToken.getValue(), "700") ||
                         StringHelper.isEqualOrdinal(weightToken.getValue(), "800") ||
                         StringHelper.isEqualOrdinal(weightToken.getValue(), "900"))) {
                        style.bold = true;
                    }

                    FontShorthandPart sizeAndLineHeightToken = result.getGroups().get(4);
                    if (sizeAndLineHeightToken.isSuccess()) {
                        style.fontSize = lengthParser.parseLength(
                            sizeAndLineHeightToken.getValue(), "", svgElement);
                    }

                    result.getGroups().get(5); // line-height skipped

                    FontShorthandPart familyToken = result.getGroups().get(6);
                    if (familyToken.isSuccess()) {
                        // Trailing commas and semicolons are cut, and the family is used as
                        // written, without going through resolveFontFamily.
                        style.fontFamily = StringHelper.trimEnd(
                            familyToken.getValue(), ',', ';');
                    }
                }
            }
            return style;
        } catch (RuntimeException ex) {
            return new TextStyle();
        }
    }

    /**
     * Removes spaces, carriage returns, line feeds and tabs; the two-argument overload can keep
     * spaces.
     */
    static String stripWhitespace(String input) {
        return stripWhitespace(input, true);
    }

    static String stripWhitespace(String input, boolean removeSpaces) {
        String text = input;
        if (removeSpaces) {
            text = StringHelper.replace(text, " ", StringHelper.Empty);
        }
        text = StringHelper.replace(text, "\r", StringHelper.Empty);
        text = StringHelper.replace(text, "\n", StringHelper.Empty);
        text = StringHelper.replace(text, "\t", StringHelper.Empty);
        return text;
    }

    String resolveFontFamily(String requestedFamily) {
        try {
            // Splits on commas with an optional space beside them; each name is tried in order
            // against the installed families, so the earliest listed name that matches one wins.
            String[] families = StringHelper.split(
                requestedFamily, new String[]{" ,", ", ", ","}, 1);
            for (String family : families) {
                FontFamily[] installedFamilies = FontFamily.getAvailableFamilies();
                for (FontFamily installedFamily : installedFamilies) {
                    if (AlignmentHelper.matches(
                            installedFamily.getFamilyName(), family, true)) {
                        return installedFamily.getFamilyName();
                    }
                }
            }

            // With no installed match, a Font2 is built from the whole requested string, and its
            // name is returned when StringHelper.indexOf finds the requested string in it.
            Font2 systemFont = new Font2(requestedFamily, defaultFontSize);
            if (StringHelper.indexOf(systemFont.getName(),
                    requestedFamily, (short) 1) > -1) {
                return systemFont.getName();
            }

            // Bytes already cached under this exact string mean an earlier call loaded it from
            // @font-face.
            if (embeddedFontData.containsKey(requestedFamily)) {
                return requestedFamily;
            }

            if (fontFaceSource.getFontFaces() != null) {
            }
            // Walks @font-face rules of type 4 whose single-valued font-family is one of the
            // requested names, then each src declaration in them.
            for (FontFaceRule fontFaceRule :
                    fontFaceSource.getFontFaces().getFontFaces()) {
                if (fontFaceRule.getRuleType() != 4) {
                    continue;
                }
                String fontFaceFamily = StringHelper.Empty;
                for (CssDeclaration declaration : fontFaceRule.getDeclarations()) {
                    if (declaration.getName().equals("font-family") &&
                        declaration.getValue() != null &&
                        declaration.getValue().getItems().size() == 1) {
                        fontFaceFamily = declaration.getValue()
                            .getItems().get(0).getText();
                        break;
                    }
                }
                if (!Arrays.asList(families).contains(fontFaceFamily)) {
                    continue;
                }

                for (CssDeclaration declaration : fontFaceRule.getDeclarations()) {
                    if (!declaration.getName().equals("src") ||
                        declaration.getValue() == null) {
                        continue;
                    }

                    // The format() hint is collected across all items first, so the last format()
                    // in the declaration applies to every source in it.
                    String format = null;
                    for (CssValue item : declaration.getValue().getItems()) {
                        if (item.getFunction() != null &&
                            item.getFunction().getName().equals("format")) {
                            format = item.getFunction().getArguments()
                                .getItems().get(0).getText();
                        }
                    }

                    // local() sources are probed by name and returned on a match; otherwise the
                    // loop moves to the next item.
                    for (CssValue item : declaration.getValue().getItems()) {
                        if (item.getFunction() != null &&
                            item.getFunction().getName().equals("local") &&
                            item.getFunction().getArguments() != null &&
                            item.getFunction().getArguments().getItems().size() == 1) {

                            Font2 localFont = new Font2(
                                item.getFunction().getArguments().getItems().get(0).getText(),
                                defaultFontSize);
                            if (localFont.getName().indexOf(requestedFamily, 1) > -1) {
                                return localFont.getName();
                            }
                            continue;
                        }

                        // The first non-local item is fetched relative to baseUri, cached and
                        // returned, so later src items are never tried; a failed fetch ends in the
                        // catch and yields the fallback family.
                        LoadedResource resource = resourceLoader.getResource(
                            baseUri, item.getText(), new ResourceOptions());
                        byte[] fontData;

                        // WOFF sources, recognised by a woff format() hint, a .woff extension or
                        // x-font-woff in the source text, are decoded to plain font data before
                        // caching; anything else is cached as fetched.
                        if (!StringHelper.isNullOrEmpty(format) &&
                                StringHelper.isEqualWithComparison(format, "woff", (short) 5) ||
                            !StringHelper.isNullOrEmpty(item.getText()) &&
                                StringHelper.isEqualWithComparison(
                                    PathHelper.getExtension(item.getText()), ".woff", (short) 5) ||
                            !StringHelper.isNullOrEmpty(item.getText()) &&
                                item.getText().contains("x-font-woff")) {

                            WoffDecoder decoder = new WoffDecoder();
                            MemoryStream2 output = new MemoryStream2();
                            decoder.decode(new MemoryStream2(resource.getData()), output);
                            fontData = output.toArray();
                        } else {
                            fontData = resource.getData();
                        }

                        // Keyed by the full requested string, which is also the name returned, so
                        // createTextRun finds the bytes through style.fontFamily.
                        embeddedFontData.put(requestedFamily, fontData);
                        return requestedFamily;
                    }
                }
            }
            return fallbackFontFamily;
        } catch (RuntimeException ignored) {
            return fallbackFontFamily;
        }
    }

    /**
     * Builds one SVG font from the children of parentElement: font-face children give its family
     * and units-per-em, glyph children add outlines keyed by their unicode text, and missing-glyph
     * is stored under that literal key. The first outline per key wins, glyphs without unicode are
     * skipped, and the font is cached only when it has a family name, replacing any earlier font
     * of that name.
     */
    void loadFontFaces(SvgElement parentElement) {
        FontGlyphs font = new FontGlyphs();
        for (SvgElement child : parentElement.getChildren()) {
            if ("font-face".equals(child.tagName)) {
                if (child.attributes.containsKey("font-family")) {
                    font.familyName = child.attributes.get("font-family");
                }
                if (child.attributes.containsKey("units-per-em")) {
                    font.unitsPerEm = child.attributes.get("units-per-em");
                }
            }
            if (!("glyph".equals(child.tagName) || "missing-glyph".equals(child.tagName))) {
                continue;
            }
            String unicode = StringHelper.Empty;
            String glyphName = StringHelper.Empty;
            String path = StringHelper.Empty;

            if (child.attributes.containsKey("unicode")) {
                unicode = child.attributes.get("unicode");
            }
            if (child.attributes.containsKey("d")) {
                path = child.attributes.get("d");
            }
            if (child.attributes.containsKey("id")) {
                glyphName = child.attributes.get("id");
            }
            if ("missing-glyph".equals(child.tagName)) {
                unicode = "missing-glyph";
            }
            if (!StringHelper.isNullOrEmpty(unicode) && !font.glyphs.containsKey(unicode)) {
                font.glyphs.put(unicode, path);
            }
        }
        if (!StringHelper.isNullOrEmpty(font.familyName)) {
            loadedFonts.put(font.familyName, font);
        }
    }
}
