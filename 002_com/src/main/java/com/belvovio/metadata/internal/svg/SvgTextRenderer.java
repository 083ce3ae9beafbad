/*
 * Turns SVG text content into drawing nodes, either as TextNode runs drawn with an installed or
 * embedded font, or as per-character path outlines taken from SVG font definitions or built-in
 * glyph tables. updateTextPosition starts a text element: it resets the whitespace state and sets
 * the pen (currentX, currentY) and glyphTransform that addText, addPositionedText and addGlyphs
 * then read and move forward run by run. Each run's style comes from readTextStyle, applied first
 * to the parent and then to the element, and family names pass through resolveFontFamily, which
 * can download @font-face data into fontData for createTextRun. Fonts collected by readFontFaces
 * take priority over system text when the element's font-family lists them, and every outline path
 * or decoration is handed to pathSink for rendering.
 */
package com.belvovio.metadata.internal.svg;

import com.belvovio.metadata.internal.core.graphics.imaging.internal.attributes.AttributeEntry;
import com.belvovio.metadata.internal.core.graphics.imaging.internal.attributes.AttributeMap;
import com.belvovio.metadata.internal.core.graphics.imaging.internal.collections.IndexedNameMap;
import com.belvovio.metadata.internal.core.graphics.imaging.internal.css.CssRule;
import com.belvovio.metadata.internal.core.graphics.imaging.internal.css.FontFaceRule;
import com.belvovio.metadata.internal.core.graphics.imaging.internal.css.ImportResult;
import com.belvovio.metadata.internal.core.graphics.imaging.internal.css.StringImportSource;
import com.belvovio.metadata.internal.c.a.i.internal.drawing.ArgbColor;
import com.belvovio.metadata.internal.core.graphics.imaging.internal.drawing.Brushes;
import com.belvovio.metadata.internal.c.a.i.internal.drawing.Canvas;
import com.belvovio.metadata.internal.c.a.i.internal.drawing.FontFamily;
import com.belvovio.metadata.internal.core.graphics.imaging.internal.drawing.FontStyleFlags;
import com.belvovio.metadata.internal.c.a.i.internal.drawing.PointF;
import com.belvovio.metadata.internal.c.a.i.internal.drawing.PointF2;
import com.belvovio.metadata.internal.c.a.i.internal.drawing.RasterImage;
import com.belvovio.metadata.internal.c.a.i.internal.drawing.RectangleF;
import com.belvovio.metadata.internal.c.a.i.internal.drawing.TextFont;
import com.belvovio.metadata.internal.core.graphics.imaging.internal.fontface.FontFace;
import com.belvovio.metadata.internal.core.graphics.imaging.internal.fontface.FontFaceParser;
import com.belvovio.metadata.internal.core.graphics.imaging.internal.fontface.FontFaceSrc;
import com.belvovio.metadata.internal.core.graphics.imaging.internal.fonts.FontCache;
import com.belvovio.metadata.internal.core.graphics.imaging.internal.fonts.FontSourceBuilder;
import com.belvovio.metadata.internal.core.graphics.imaging.internal.fonts.ResourceStream;
import com.belvovio.metadata.internal.core.graphics.imaging.internal.fonts.WoffDecoder;
import com.belvovio.metadata.internal.globalization3.CultureInfo2;
import com.belvovio.metadata.internal.core.graphics.imaging.internal.glyphs.FontDefinition;
import com.belvovio.metadata.internal.glyphs.FontGlyphTable;
import com.belvovio.metadata.internal.glyphs.Glyph;
import com.belvovio.metadata.internal.core.graphics.imaging.internal.io.TempPath;
import com.belvovio.metadata.internal.c.a.i.internal.arrays.CharUtils;
import com.belvovio.metadata.internal.core.graphics.imaging.internal.lang.ConvertHelper;
import com.belvovio.metadata.internal.c.a.i.internal.arrays.FloatHelper;
import com.belvovio.metadata.internal.c.a.i.internal.arrays.MathHelper;
import com.belvovio.metadata.internal.c.a.i.internal.arrays.StringHelper;
import com.belvovio.metadata.internal.core.graphics.imaging.internal.logging.Log;
import com.belvovio.metadata.internal.core.graphics.imaging.internal.nodes.SvgNodeRenderer;
import com.belvovio.metadata.internal.core.graphics.imaging.internal.paths.BlockReader;
import com.belvovio.metadata.internal.c.a.i.internal.paths.Drawing;
import com.belvovio.metadata.internal.c.a.i.internal.paths.TextNode;
import com.belvovio.metadata.internal.core.graphics.imaging.internal.raster.PaintFactory;
import com.belvovio.metadata.internal.core.graphics.imaging.internal.raster.TransformConverter;
import com.belvovio.metadata.internal.core.graphics.imaging.internal.regex.Group;
import com.belvovio.metadata.internal.core.graphics.imaging.internal.regex.Match;
import com.belvovio.metadata.internal.core.graphics.imaging.internal.regex.Regex;
import com.belvovio.metadata.internal.core.graphics.imaging.internal.rendering.Font2;
import com.belvovio.metadata.internal.core.graphics.imaging.internal.rendering.Matrix;
import com.belvovio.metadata.internal.core.graphics.imaging.internal.runtime.ObjectConverter;
import com.belvovio.metadata.internal.c.a.i.internal.svgnode.SvgElement;
import com.belvovio.metadata.internal.core.graphics.imaging.internal.text.ByteArrays;
import com.belvovio.metadata.internal.core.graphics.imaging.system.Disposable;
import com.belvovio.metadata.internal.core.graphics.imaging.system.collections.Generic.ItemMap;
import com.belvovio.metadata.internal.core.graphics.imaging.system.collections.Generic.ItemMapEntry;
import com.belvovio.metadata.internal.core.graphics.imaging.system.collections.Generic.ObjectList;
import com.belvovio.metadata.internal.core.graphics.imaging.system.io.ByteStream;

import java.util.Iterator;

class SvgTextRenderer {
    /**
     * Fixed en-US culture, used wherever numbers are written into attribute strings, so values
     * such as 12.5 always come out with a dot as the decimal separator.
     */
    private static final CultureInfo2 defaultLocale = new CultureInfo2("en-US");
    /**
     * Matches the CSS font shorthand in the order style, variant, weight, size, optional
     * /line-height, and then the rest as the family; every part but the family is optional.
     * readTextStyle reads only the style, weight, size and family groups.
     */
    private final Regex fontShorthandPattern = new Regex(
        "\\s*(?<style>normal|italic|oblique)?\\s*(?<variant>normal|small\\-caps)?\\s*(?<weight>normal|bold|100|200|300|400|500|600|700|800|900)?\\s*(?<size>\\d+(px|%|pt|em|mm|in|cm)?)?\\s*(?<height>/+\\d+(px|%|pt|em|mm|in|cm)?)?\\s*(?<family>.*\\s*)",
        74);
    private final ItemMap<String, byte[]> fontData = new ItemMap();
    /**
     * SVG font definitions keyed by family name, filled by readFontFaces and also built lazily in
     * addText for standard families on elements with a rotate attribute; addGlyphs and
     * addUsedGlyph look up their glyph paths here.
     */
    private final ItemMap<String, FontDefinition> fonts = new ItemMap();
    /**
     * Maps glyph references, without the leading '#', to keys of a font's glyphsById. Nothing in
     * this class adds entries; they arrive through the map returned by getGlyphIds and are read by
     * addUsedGlyph.
     */
    private final ItemMap<String, String> glyphIds = new ItemMap();
    /**
     * Families that addText draws with built-in outlines through addOutlinedText instead of
     * building a TextNode.
     */
    private final String[] fallbackFontNames = new String[] {"ArialCustom"};
    private final MathUtil2 fontProvider;
    /**
     * Horizontal pen used by addUsedGlyph, which adds 0.7 times the font size after each glyph;
     * callers can set it through setGlyphOffsetX.
     */
    private float glyphOffsetX = 0.0F;
    /**
     * Pen position shared by every run of one text element: updateTextPosition sets it,
     * applyTextAnchor shifts it, and each drawn run moves currentX right by its width.
     */
    private float currentX = 0.0F;
    private float currentY = 0.0F;
    /**
     * Transform of the enclosing text element, stored by updateTextPosition or cleared to null
     * there; when it is set it replaces the node's own transform in addText and addPositionedText.
     */
    private Matrix glyphTransform = null;
    private final LengthParser lengthParser;
    private final SvgTransformParser transformParser;
    private final ModuleContext pathSink;
    private final SvgDocument document;
    /**
     * Font cache used both to pick fonts for TextNodes and to measure run widths for pen advances
     * and anchoring.
     */
    private final FontCache textMeasurer;
    /**
     * Whitespace state for normalizeText: true when the previous run ended with an added separator
     * space, so the next run does not add another one.
     */
    private boolean lastCharWasSpace = false;
    /**
     * True until the first run of the current text element has been normalized; a leading
     * separator space is never added to the first run.
     */
    private boolean firstText = true;

    SvgTextRenderer(ModuleContext pathSink, LengthParser lengthParser, SvgTransformParser transformParser, MathUtil2 fontProvider, SvgDocument document, FontCache textMeasurer) {
        this.lengthParser = lengthParser;
        this.transformParser = transformParser;
        this.pathSink = pathSink;
        this.fontProvider = fontProvider;
        this.document = document;
        this.textMeasurer = textMeasurer;
    }

    /**
     * Asks the cache for the style's family and size with the given style bits. measureText
     * handles a null result by retrying with Arial.
     */
    private static Font2 findFont(TextStyle style, int fontStyle, FontCache cache) {
        return cache.getFont(style.fontFamily, style.fontSize, fontStyle);
    }

    /**
     * Measures at regular style (0), so bold or italic runs are measured with the regular face.
     * Any runtime failure, including a failed Arial fallback, returns 0, so the caller moves the
     * pen by nothing.
     */
    private static float measureText(String text, TextStyle style, FontCache cache) {
        float width = 0.0F;

        try {
            Font2 font = findFont(style, 0, cache);
            if (font == null) {
                font = cache.getFont("Arial", style.fontSize, 0);
            }

            width = font.measure(text).getWidth();
        } catch (RuntimeException e) {
        }

        return width;
    }

    /**
     * Removes every space, CR, LF and tab, so "a b\n" becomes "ab".
     */
    static String stripWhitespace(String text) {
        return text.replaceAll("[ \r\n\t]", StringHelper.empty);
    }

    public void setGlyphOffsetX(float glyphOffsetX) {
        this.glyphOffsetX = glyphOffsetX;
    }

    public ItemMap<String, String> getGlyphIds() {
        return this.glyphIds;
    }

    /**
     * Renders one run of character data, styled by its parent and then by its own attributes, and
     * takes one of three paths. A rotate attribute with a standard family draws built-in glyph
     * outlines through addGlyphs; a font-family that names a font in fonts also goes to addGlyphs;
     * anything else becomes a TextNode, or built-in outlines for the fallback families. Runtime
     * failures are logged and the run is skipped.
     */
    void addText(SvgElement element, Drawing drawing, PointF viewport, SvgNodeRenderer renderer) {
        try {
            // The parent style is read first so the element's own attributes override inherited
            // values.
            TextStyle style = this.readTextStyle(element.getParent(), (TextStyle)null, viewport);
            style = this.readTextStyle(element, style, viewport);
            // Shifts currentX for a middle or end text-anchor before the pen is read below, so the
            // run is placed already shifted.
            this.applyTextAnchor(element, style);
            AttributeMap attributes = element.getAttributes();
            // Only families in the standard set qualify, and among those only Arial, Times and
            // Courier have glyph tables; any other standard family returns without drawing
            // anything.
            if (attributes.containsKey("rotate") && FontGlyphTable.getStandardFamilies().contains(style.fontFamily)) {
                // The glyph definition is built once per family and cached in fonts, so later
                // rotated runs in that family reuse it.
                if (!this.fonts.containsKey(style.fontFamily)) {
                    FontDefinition font = new FontDefinition();
                    FontGlyphTable glyphTable = new FontGlyphTable();
                    AttributeMap glyphs;
                    if ("Arial".equals(style.fontFamily)) {
                        glyphs = glyphTable.createGlyphMap();
                    } else if ("Times".equals(style.fontFamily)) {
                        glyphs = glyphTable.buildGlyphTable();
                    } else {
                        if (!"Courier".equals(style.fontFamily)) {
                            return;
                        }

                        glyphs = glyphTable.buildGlyphs();
                    }

                    font.setFamily(style.fontFamily);
                    // Units per em is stored as a string, the same form readFontFaces reads from
                    // units-per-em, and addGlyphs parses it back to compute its scale.
                    font.setUnitsPerEm(FloatHelper.toString(glyphTable.getUnitsPerEm(), defaultLocale));
                    Iterator glyphIterator = glyphs.entries();

                    try {
                        while(glyphIterator.hasNext()) {
                            AttributeEntry entry = (AttributeEntry)glyphIterator.next();
                            // When two entries share a unicode key the first one wins; later
                            // duplicates are ignored.
                            if (!font.glyphsByUnicode.containsKey(entry.getKey().toString())) {
                                font.glyphsByUnicode.put(entry.getKey().toString(), ((Glyph)entry.getValue()).toPathData());
                            }
                        }
                    } finally {
                        // The iterator is disposed only when it implements Disposable.
                        if (ObjectConverter.isIteratorOf(glyphIterator, Disposable.class)) {
                            ((Disposable)glyphIterator).dispose();
                        }

                    }

                    this.fonts.addItem(style.fontFamily, font);
                }

                // addGlyphs moves currentX forward itself, so nothing is added to the pen here.
                this.addGlyphs(element, drawing, viewport, style.fontFamily, style, this.currentX, this.currentY, renderer);
            } else {
                // Looks for an SVG font whose cached family name equals one of the comma-separated
                // parts of the element's font-family; the first match in the iteration order of
                // fonts is used.
                Iterator fontIterator = this.fonts.entries();

                // Breaking out of this block means no cached SVG font matched, and control falls
                // through to the system-text path below; after addGlyphs the method returns.
                noEmbeddedFont: {
                    try {
                        String fontName;
                        do {
                            if (!fontIterator.hasNext()) {
                                break noEmbeddedFont;
                            }

                            fontName = (String)((ItemMapEntry)fontIterator.next()).getKey();
                        } while(!attributes.containsKey("font-family") || !(new ObjectList(StringHelper.splitByAny(attributes.get("font-family").toString(), new String[]{","}, 1))).containsItem(fontName));

                        this.addGlyphs(element, drawing, viewport, fontName, style, this.currentX, this.currentY, renderer);
                    } finally {
                        if (ObjectConverter.isIteratorOf(fontIterator, Disposable.class)) {
                            ((Disposable)fontIterator).dispose();
                        }

                    }

                    return;
                }

                // Normalized text, with separator spaces added where line breaks split the runs
                // and the parent's text-transform applied.
                String text = this.normalizeText(element);
                float x = this.currentX;
                float y = this.currentY;
                // Fill is applied again here, the parent's first and then the element's, so the
                // element's own fill wins over the parent's.
                AttributeMap parentAttributes = element.getParent().getAttributes();
                if (parentAttributes.containsKey("fill")) {
                    this.pathSink.getColorResolver().resolve(parentAttributes.get("fill").toString()).applyTo(style.fillColor);
                }

                if (attributes.containsKey("fill")) {
                    this.pathSink.getColorResolver().resolve(attributes.get("fill").toString()).applyTo(style.fillColor);
                }

                // small-caps is approximated by uppercasing the text and dividing the font size by
                // 1.3, so a 13 px run is drawn at 10 px.
                if (parentAttributes.containsKey("font-variant") && StringHelper.equalsOrdinal(parentAttributes.get("font-variant").toString(), "small-caps")) {
                    text = StringHelper.toUpper(text);
                    style.fontSize = MathHelper.toFloat(style.fontSize / 1.3F);
                }

                // Only the parent's textLength is read, and only stretching is honoured: a target
                // shorter than the measured width leaves the spacing unchanged.
                if (parentAttributes.containsKey("textLength")) {
                    float targetLength = this.lengthParser.parseLength(parentAttributes.get("textLength").toString(), "textLength", element);
                    float measuredLength = measureText(text, style, this.textMeasurer);
                    if (targetLength > measuredLength) {
                        // Stores the target length; createTextRun spreads the missing length over
                        // the gaps between characters. Text measuring 80 with textLength 100 and 5
                        // characters gives 20 / 4 = 5 per gap.
                        style.textLength = targetLength;
                    }
                }

                // A family in fallbackFontNames is drawn as outlines at the current pen, and the
                // method returns without building a TextNode.
                String[] customFonts = this.fallbackFontNames;
                int customFontCount = customFonts.length;

                for(int i = 0; i < customFontCount; ++i) {
                    String customFont = customFonts[i];
                    if (StringHelper.equalsOrdinal(style.fontFamily, customFont)) {
                        this.addOutlinedText(element, drawing, text, x, y, style, viewport, renderer);
                        return;
                    }
                }

                // x and y were captured after the anchor shift, so the node starts at the anchored
                // position.
                TextNode node = this.createTextRun(style, text, x, y);
                // Starts from identity; the element's transform attribute is applied next, and a
                // stored glyphTransform then replaces whatever was set.
                node.setTransform(new Matrix(1.0F, 0.0F, 0.0F, 1.0F, 0.0F, 0.0F));
                if (attributes.containsKey("transform")) {
                    this.transformParser.applyTransform(element, node, viewport);
                }

                if (this.glyphTransform != null) {
                    node.setTransform(this.glyphTransform);
                }

                drawing.add(node);
                // Moves the pen by the regular-style width so the next run starts where this one
                // ends.
                this.currentX += measureText(text, style, this.textMeasurer);
                return;
            }
        } catch (RuntimeException e) {
            Log.error("Error in addText : " + e.getMessage());
            Log.error(e);
        }

    }

    /**
     * Draws text one character at a time from the SVG font's path data. Each character advances by
     * its rasterized width from measureGlyphWidth, or by half the font size for a space.
     * Characters with no entry in glyphsByUnicode use the "missing-glyph" entry. Afterwards one
     * decoration rectangle is drawn if underline, overline or line-through is set.
     */
    void addGlyphs(SvgElement element, Drawing drawing, PointF viewport, String fontName, TextStyle style, float startX, float y, SvgNodeRenderer renderer) {
        String text = this.normalizeText(element);
        float x = startX;
        // Keeps the run's start so the decoration rectangle begins where the first glyph was
        // drawn.
        float decorationX = startX;
        // The font must already be in fonts; both callers pass a name taken from that map.
        FontDefinition font = (FontDefinition)this.fonts.get_Item(fontName);
        int length = text.length();
        CultureInfo2 invariant = CultureInfo2.invariant();

        for(int i = 0; i < length; ++i) {
            char ch = text.charAt(i);
            float advance;
            if (ch != ' ') {
                advance = measureGlyphWidth(ch, style);
            } else {
                advance = style.fontSize / 2.0F;
            }

            float scale = 1.0F;
            // Scale maps glyph units to pixels: font size 20 with 1000 units per em gives 0.02.
            // With no units per em the scale stays 1 and glyph units are used as pixels.
            if (!StringHelper.isNullOrEmpty(font.getUnitsPerEm())) {
                scale = style.fontSize / ConvertHelper.toSingle(font.getUnitsPerEm(), invariant);
            }

            if (font.glyphsByUnicode.containsKey(CharUtils.toString(ch))) {
                this.addGlyphPath(element, font.glyphsByUnicode.get(CharUtils.toString(ch)).toString(), scale, x, y, drawing, viewport, true, renderer);
            } else {
                this.addGlyphPath(element, font.glyphsByUnicode.get("missing-glyph").toString(), scale, x, y, drawing, viewport, true, renderer);
            }

            // Both the local x, which places the next glyph, and the shared pen move forward, so
            // later runs continue after this one.
            x += advance;
            this.currentX += advance;
        }

        // Only one decoration line is drawn, chosen in the order underline, overline,
        // line-through. For font size 20 and y 100 the line is placed at 102, 84 or about 93.3
        // respectively, with height 20/14, about 1.43.
        if (style.underline || style.overline || style.lineThrough) {
            SvgElement line = new SvgElement("rect", new AttributeMap(), (SvgElement)null);
            line.getAttributes().put("stroke", "none");
            // The line takes the element's fill, or none when the element has no fill, and is
            // never stroked.
            if (element.getAttributes().containsKey("fill")) {
                line.getAttributes().put("fill", element.getAttributes().get("fill").toString());
            } else {
                line.getAttributes().put("fill", "none");
            }

            line.getAttributes().put("x", FloatHelper.toString(decorationX, defaultLocale));
            if (style.underline) {
                line.getAttributes().put("y", FloatHelper.toString(y + style.fontSize / 10.0F, defaultLocale));
            } else if (style.overline) {
                line.getAttributes().put("y", FloatHelper.toString(y - style.fontSize * 0.8F, defaultLocale));
            } else if (style.lineThrough) {
                line.getAttributes().put("y", FloatHelper.toString(y - style.fontSize / 3.0F, defaultLocale));
            }

            // Width is the sum of this run's advances, because callers pass the current pen as
            // startX and the loop above has moved the pen forward since.
            line.getAttributes().put("width", FloatHelper.toString(this.currentX - startX, defaultLocale));
            line.getAttributes().put("height", FloatHelper.toString(style.fontSize / 14.0F, defaultLocale));
            if (element.getAttributes().containsKey("transform")) {
                line.getAttributes().put("transform", element.getAttributes().get("transform").toString());
            }

            // The rectangle is rendered through the same shape path as ordinary SVG rect elements.
            this.pathSink.renderShape(line, drawing, viewport, true, renderer);
        }

    }

    /**
     * Builds a TextNode for one run. It maps the style flags to font bits (bold 1, italic 2,
     * underline 4, line-through 8), picks the font, and sets per-glyph advances when textLength or
     * letter-spacing is in effect. textLength takes precedence over letter-spacing, and a run of
     * one character gets neither adjustment.
     */
    private TextNode createTextRun(TextStyle style, String text, float x, float y) {
        int fontStyle = 0;
        if (style.italic) {
            fontStyle |= 2;
        }

        if (style.bold) {
            fontStyle |= 1;
        }

        if (style.lineThrough) {
            fontStyle |= 8;
        }

        if (style.underline) {
            fontStyle |= 4;
        }

        Font2 font;
        // A family whose bytes came from an @font-face source is built from those bytes; the font
        // source is rebuilt from the stored array on every call.
        if (this.fontData.containsKey(style.fontFamily)) {
            ResourceStream fontStream = new ResourceStream((byte[])this.fontData.get_Item(style.fontFamily));
            FontSourceBuilder sourceBuilder = new FontSourceBuilder();
            font = new Font2(style.fontSize, fontStyle, sourceBuilder.build(fontStream, style.fontFamily));
        } else {
            font = findFont(style, fontStyle, this.textMeasurer);
        }

        PointF textSize = font.measure(text);
        // The paint order from readTextStyle is converted by toTextAnchorCode and passed as the
        // last argument.
        TextNode node = new TextNode(font, PaintFactory.fromColor(style.fillColor), PaintFactory.fromColor(style.strokeColor), style.strokeWidth, new PointF2(x, y), text, textSize, 0.0F, toTextAnchorCode(style.paintOrder));
        // Custom advances are set only when textLength is nonzero and the run has at least two
        // characters.
        if (!FloatHelper.isEqual(style.textLength, 0.0F) && text.length() > 1) {
            float measuredWidth = font.measure(text).getWidth();
            if (!FloatHelper.isEqual(style.textLength, measuredWidth)) {
                // A positive value narrows each advance; textLength here holds the target length.
                float spacingCorrection = (measuredWidth - style.textLength) / (float)(text.length() - 1);
                BlockReader.Builder offsets = new BlockReader.Builder();

                for(int i = 0; i < text.length(); ++i) {
                    char ch = text.charAt(i);
                    // Every character, the last one included, gets its natural advance minus the
                    // correction.
                    offsets.add((String)null, font.getGlyphMetrics().advance(ch, font.getSize()) - spacingCorrection, 0.0F, 0.0F);
                }

                node.setGlyphOffsets(offsets.build());
            }
        } else if (!FloatHelper.isEqual(style.letterSpacing, 0.0F) && text.length() > 1) {
            BlockReader.Builder offsets = new BlockReader.Builder();

            for(int i = 0; i < text.length(); ++i) {
                char ch = text.charAt(i);
                offsets.add((String)null, font.getGlyphMetrics().advance(ch, font.getSize()) + style.letterSpacing, 0.0F, 0.0F);
            }

            node.setGlyphOffsets(offsets.build());
        }

        return node;
    }

    /**
     * Renders a run that positions itself: x and y replace the pen, and dx and dy are added to it.
     * Compared with addText there is no rotate path, no fill override and no fallback outline
     * fonts, and the parent's transform is used rather than the element's own. Runtime failures
     * are swallowed silently.
     */
    void addPositionedText(SvgElement element, Drawing drawing, PointF viewport, SvgNodeRenderer renderer) {
        try {
            TextStyle style = this.readTextStyle(element.getParent(), (TextStyle)null, viewport);
            style = this.readTextStyle(element, style, viewport);
            String text = this.normalizeText(element);
            AttributeMap attributes = element.getAttributes();
            // Lengths here are parsed without the viewport argument that updateTextPosition
            // passes.
            if (attributes.containsKey("x")) {
                this.currentX = this.lengthParser.parseLength(attributes.get("x").toString(), "x", element);
            }

            if (attributes.containsKey("dx")) {
                this.currentX += this.lengthParser.parseLength(attributes.get("dx").toString(), "dx", element);
            }

            if (attributes.containsKey("y")) {
                this.currentY = this.lengthParser.parseLength(attributes.get("y").toString(), "y", element);
            }

            if (attributes.containsKey("dy")) {
                this.currentY += this.lengthParser.parseLength(attributes.get("dy").toString(), "dy", element);
            }

            // The anchor is applied after the explicit position, so middle or end shifts are
            // measured from the new x.
            this.applyTextAnchor(element, style);
            float x = this.currentX;
            float y = this.currentY;
            Iterator fontIterator = this.fonts.entries();

            noEmbeddedFont: {
                try {
                    String fontName;
                    do {
                        if (!fontIterator.hasNext()) {
                            break noEmbeddedFont;
                        }

                        fontName = (String)((ItemMapEntry)fontIterator.next()).getKey();
                    } while(!attributes.containsKey("font-family") || !(new ObjectList(StringHelper.splitByAny(attributes.get("font-family").toString(), new String[]{","}, 1))).containsItem(fontName));

                    this.addGlyphs(element, drawing, viewport, fontName, style, this.currentX, this.currentY, renderer);
                } finally {
                    if (ObjectConverter.isIteratorOf(fontIterator, Disposable.class)) {
                        ((Disposable)fontIterator).dispose();
                    }

                }

                return;
            }

            AttributeMap parentAttributes = element.getParent().getAttributes();
            if (parentAttributes.containsKey("font-variant") && StringHelper.equalsOrdinal(parentAttributes.get("font-variant").toString(), "small-caps")) {
                text = StringHelper.toUpper(text);
                style.fontSize = MathHelper.toFloat(style.fontSize / 1.3F);
            }

            // Unlike addText, the target is stored even when it is shorter than the measured text,
            // so createTextRun can narrow the advances as well.
            if (parentAttributes.containsKey("textLength")) {
                // As in addText, the raw target length is stored and createTextRun works out the
                // per-glyph correction itself.
                style.textLength = this.lengthParser.parseLength(parentAttributes.get("textLength").toString(), "textLength", element);
            }

            TextNode node = this.createTextRun(style, text, x, y);
            // The parent's transform string is parsed into a matrix and set on the node; a stored
            // glyphTransform replaces it below.
            if (parentAttributes.containsKey("transform")) {
                node.setTransform(TransformConverter.toMatrix(this.transformParser.parseTransform(parentAttributes.get("transform").toString(), viewport)));
            }

            if (this.glyphTransform != null) {
                node.setTransform(this.glyphTransform);
            }

            drawing.add(node);
            // Moves the pen by the regular-style width, as addText does.
            this.currentX += measureText(text, style, this.textMeasurer);
        } catch (RuntimeException e) {
        }

    }

    /**
     * Reads text-anchor from the parent only. A run measuring 40 at x 100 moves to 80 for middle
     * and 60 for end; start and any other value leave the pen alone. Measuring calls
     * normalizeText, which also updates firstText and lastCharWasSpace just as a rendering call
     * does.
     */
    private void applyTextAnchor(SvgElement element, TextStyle style) {
        AttributeMap parentAttributes = element.getParent().getAttributes();
        if (parentAttributes.containsKey("text-anchor")) {
            String anchor = parentAttributes.get("text-anchor").toString();
            float width;
            if ("middle".equals(anchor)) {
                width = measureText(this.normalizeText(element), style, this.textMeasurer);
                this.currentX -= width / 2.0F;
            } else if ("end".equals(anchor)) {
                width = measureText(this.normalizeText(element), style, this.textMeasurer);
                this.currentX -= width;
            }
        }

    }

    /**
     * True when the element is the last child at every level up to its nearest text ancestor. With
     * no parent at all the result is true, so a run with no text ancestor counts as last only if
     * it is the last child at every level up to the root.
     */
    private static boolean isLastTextNode(SvgElement element) {
        SvgElement parent = element.getParent();
        if (parent != null) {
            // Identity comparison against the final child of the parent's children.
            boolean isLastChild = element == parent.children.get(parent.children.size() - 1);
            if ("text".equals(parent.tagName)) {
                return isLastChild;
            } else {
                return !isLastChild ? false : isLastTextNode(parent);
            }
        } else {
            return true;
        }
    }

    // Collapses surrounding line breaks of the node text into single spaces between text runs.
    private String normalizeText(SvgElement element) {
        // The raw character data is held in prefix; this is its trimmed form.
        String text = StringHelper.trim(element.prefix);
        boolean isLast = isLastTextNode(element);
        if (text.length() > 0) {
            int textStart = StringHelper.indexOfString(element.getPrefix(), text);
            // A leading space is added only when this is not the first run, the previous run did
            // not end with an added space, and a newline comes before the text. For example, "\n
            // world" after a run "hello" becomes " world".
            boolean leadingSpace = !this.firstText && !this.lastCharWasSpace && StringHelper.indexOfCharRange(element.getPrefix(), '\n', 0, textStart) > -1;
            // A trailing space is added when more text follows this node and a newline comes after
            // the text; it sets lastCharWasSpace so the next run does not add another.
            boolean trailingSpace = !isLast && StringHelper.indexOfCharFrom(element.getPrefix(), '\n', textStart + text.length()) > -1;
            text = StringHelper.concatAll(new String[]{leadingSpace ? " " : StringHelper.empty, text, trailingSpace ? " " : StringHelper.empty});
            this.lastCharWasSpace = trailingSpace;
        } else if (element.getPrefix().length() > 0) {
            // Whitespace-only data collapses to one separator space under the same conditions,
            // otherwise to an empty string.
            boolean separator = !isLast && !this.firstText && !this.lastCharWasSpace && StringHelper.indexOfChar(element.getPrefix(), '\n') > -1;
            text = separator ? " " : StringHelper.empty;
            this.lastCharWasSpace = separator;
        }

        // Cleared after every call, including calls made by applyTextAnchor only to measure.
        this.firstText = false;
        AttributeMap parentAttributes = element.getParent().getAttributes();
        if (!parentAttributes.containsKey("text-transform")) {
            return text;
        } else {
            // The parent's text-transform value is compared case-insensitively; values other than
            // uppercase and lowercase leave the text unchanged.
            String textTransform = parentAttributes.get("text-transform").toString().toLowerCase();
            if ("uppercase".equals(textTransform)) {
                text = StringHelper.toUpper(text);
            } else if ("lowercase".equals(textTransform)) {
                text = StringHelper.toLower(text);
            }

            return text;
        }
    }

    /**
     * Starts a text element: it resets the whitespace state and sets the pen from x plus dx and y
     * plus dy, where a missing x or y means 0. It stores the element's transform in
     * glyphTransform, or clears it. For dominant-baseline mathematical it moves the pen down by
     * half the font size, for example 8 at 16 px.
     */
    void updateTextPosition(SvgElement element, PointF viewport) {
        this.lastCharWasSpace = false;
        this.firstText = true;
        // The style is read here only for its font size, which the dominant-baseline shift below
        // needs.
        TextStyle style = this.readTextStyle(element.getParent(), (TextStyle)null, viewport);
        style = this.readTextStyle(element, style, viewport);
        AttributeMap attributes = element.getAttributes();
        if (attributes.containsKey("x")) {
            this.currentX = this.lengthParser.parseLength(attributes.get("x").toString(), "x", element, viewport);
        } else {
            this.currentX = 0.0F;
        }

        if (attributes.containsKey("dx")) {
            this.currentX += this.lengthParser.parseLength(attributes.get("dx").toString(), "dx", element, viewport);
        }

        if (attributes.containsKey("y")) {
            this.currentY = this.lengthParser.parseLength(attributes.get("y").toString(), "y", element, viewport);
        } else {
            this.currentY = 0.0F;
        }

        if (attributes.containsKey("dy")) {
            this.currentY += this.lengthParser.parseLength(attributes.get("dy").toString(), "dy", element, viewport);
        }

        if (attributes.containsKey("transform")) {
            this.glyphTransform = TransformConverter.toMatrix(this.transformParser.parseTransform(attributes.get("transform").toString(), viewport));
        } else {
            this.glyphTransform = null;
        }

        if (attributes.containsKey("dominant-baseline") && attributes.get("dominant-baseline").toString().equals("mathematical")) {
            this.currentY += style.fontSize / 2.0F;
        }

    }

    // Renders the character on a white bitmap and returns the rightmost column that holds a non-white pixel.
    private static float measureGlyphWidth(char ch, TextStyle style) {
        try {
            if (ch == ' ') {
                return style.fontSize;
            } else {
                // The canvas is a square twice the font size and the character is drawn at 0.8
                // times the font size from the top-left corner. At font size 10 the canvas is 20
                // by 20, and ink reaching column 6 gives a width of 7.
                float size = style.fontSize * 2.0F;
                RectangleF bounds = new RectangleF(0.0F, 0.0F, size, size);
                RasterImage image = new RasterImage(ObjectConverter.floatToInt(MathHelper.ceiling(size)), ObjectConverter.floatToInt(MathHelper.ceiling(size)), 137224);

                blankImage: {
                    int column;
                    inkFound: {
                        try {
                            Canvas canvas = Canvas.create(image);

                            try {
                                canvas.fill(Brushes.white(), bounds);
                                canvas.drawString(CharUtils.toString(ch), new TextFont(style.fontFamily, style.fontSize * 0.8F), Brushes.black(), new PointF2(0.0F, 0.0F));
                            } finally {
                                canvas.dispose();
                            }

                            // Index of the last column and row; for a size of 20 this is 19, and
                            // for 12.5 it is ceil(11.5) = 12, inside the 13-pixel image.
                            int lastIndex = ObjectConverter.floatToInt(MathHelper.ceiling(size - 1.0F));

                            // Scans columns from the right and each column from the bottom, so the
                            // first pixel found with ink fixes the rightmost inked column.
                            for(column = lastIndex; column >= 0; --column) {
                                for(int row = lastIndex; row >= 0; --row) {
                                    ArgbColor pixel = image.getPixel(column, row);
                                    // A pixel counts as ink when any channel is below 255, so
                                    // light anti-aliased edges also extend the width.
                                    if ((pixel.getRed() & 255) < 255 || (pixel.getGreen() & 255) < 255 || (pixel.getBlue() & 255) < 255) {
                                        break inkFound;
                                    }
                                }
                            }
                            // Reached only when no ink was found, such as for a character the font
                            // cannot draw; the full canvas size is returned.
                            break blankImage;
                        } catch (Throwable e) {
                            // Disposes the image before rethrowing; the outer catch then turns
                            // runtime failures into a width of 0.
                            image.dispose();
                            throw e;
                        }
                    }

                    // Columns are zero-based, so the rightmost inked column plus one is the width
                    // in pixels.
                    float width = (float)(column + 1);
                    image.dispose();
                    return width;
                }

                image.dispose();
                return size;
            }
        } catch (RuntimeException e) {
            return 0.0F;
        }
    }

    /**
     * Renders one glyph as a synthetic path element. Its transform is the element's own transform,
     * then translate(x,y), an optional rotate from the element's rotate attribute, scale(s,-s) or
     * scale(s,s), and a negated glyph-orientation-horizontal rotation. In SVG the rightmost step
     * applies first, so the glyph is turned, scaled and flipped before it is moved to the pen
     * position.
     */
    private void addGlyphPath(SvgElement element, String pathData, float scale, float x, float y, Drawing drawing, PointF viewport, boolean flipY, SvgNodeRenderer renderer) {
        ItemMap pathAttributes = new ItemMap();
        pathAttributes.addItem("d", pathData);
        String transform = StringHelper.empty;
        if (element.getAttributes().containsKey("transform")) {
            transform = StringHelper.concatObject(transform, element.getAttributes().get("transform"));
        }

        // Numbers use the invariant culture, so x 10, y 50 and scale 0.02 produce "
        // translate(10,50) scale(0.02,-0.02)".
        transform = StringHelper.concat(transform, StringHelper.concatAll(new String[]{" translate(", ConvertHelper.toStr(x, CultureInfo2.invariant()), ",", ConvertHelper.toStr(y, CultureInfo2.invariant()), ")"}));
        if (element.getAttributes().containsKey("rotate")) {
            transform = StringHelper.concat(transform, StringHelper.concatAll(new String[]{" rotate(", element.getAttributes().get("rotate").toString(), ")"}));
        }

        transform = StringHelper.concat(transform, StringHelper.concatAll(new String[]{" scale(", ConvertHelper.toStr(scale, CultureInfo2.invariant()), ","}));
        // The minus sign flips y, turning the upward y axis of font glyph units into the downward
        // axis of SVG.
        if (flipY) {
            transform = StringHelper.concat(transform, "-");
        }

        transform = StringHelper.concat(transform, StringHelper.concatAll(new String[]{ConvertHelper.toStr(scale, CultureInfo2.invariant()), ")"}));
        SvgElement parent = element.getParent();
        if (parent.getAttributes().containsKey("glyph-orientation-horizontal")) {
            float angle = this.lengthParser.parseLength(parent.getAttributes().get("glyph-orientation-horizontal").toString(), StringHelper.empty, element);
            // The orientation angle is negated before it is appended.
            transform = StringHelper.concat(transform, StringHelper.concatAll(new String[]{" rotate(", FloatHelper.toString(angle * -1.0F, defaultLocale), ")"}));
        }

        pathAttributes.addItem("transform", transform);
        Iterator attributeIterator = element.getAttributes().entries();

        try {
            while(attributeIterator.hasNext()) {
                AttributeEntry entry = (AttributeEntry)attributeIterator.next();
                // d and transform are already set and rotate has been consumed above; every other
                // attribute of the element is copied, trimmed, so fill, stroke and similar
                // attributes carry over to the path.
                if (!pathAttributes.containsKey(entry.getKey().toString()) && !"rotate".equals(entry.getKey().toString())) {
                    pathAttributes.addItem(StringHelper.trim(entry.getKey().toString()), StringHelper.trim(entry.getValue().toString()));
                }
            }
        } finally {
            if (ObjectConverter.isIteratorOf(attributeIterator, Disposable.class)) {
                ((Disposable)attributeIterator).dispose();
            }

        }

        // The attributes are copied into an AttributeMap, the type the SvgElement constructor
        // takes.
        AttributeMap attributes = new AttributeMap();
        Iterator entryIterator = pathAttributes.entries();

        while(entryIterator.hasNext()) {
            ItemMapEntry entry = (ItemMapEntry)entryIterator.next();
            attributes.put(entry.getKey(), entry.getValue());
        }

        SvgElement path = new SvgElement("path", attributes, (SvgElement)null);
        // The path is created with no parent and rendered immediately.
        this.pathSink.renderPath(path, drawing, viewport, renderer);
    }

    /**
     * Draws a single referenced glyph when the element's font-family is a cached SVG font and its
     * xlink:href names an entry in glyphIds. Position and font size come from the parent, with
     * size defaulting to 10 and x, y to 0; x is shifted by glyphOffsetX. With 1000 units per em
     * the default size gives a scale of 0.01 and moves the offset by 7. Runtime failures, such as
     * a missing xlink:href, are swallowed.
     */
    void addUsedGlyph(SvgElement element, Drawing drawing, PointF viewport, SvgNodeRenderer renderer) {
        try {
            String fontFamily = StringHelper.empty;
            if (element.getAttributes().containsKey("font-family")) {
                fontFamily = element.getAttributes().get("font-family").toString();
            }

            // With no font-family attribute the lookup uses an empty name.
            if (this.fonts.containsKey(fontFamily)) {
                FontDefinition font = (FontDefinition)this.fonts.get_Item(fontFamily);
                String reference = element.getAttributes().get("xlink:href").toString();
                if (StringHelper.startsWith(reference, "#")) {
                    // Only one leading '#' is removed, so "#g1" becomes "g1".
                    reference = StringHelper.removeRange(reference, 0, 1);
                }

                if (this.glyphIds.containsKey(reference)) {
                    float fontSize = 10.0F;
                    float x = 0.0F;
                    float y = 0.0F;
                    if (element.getParent().getAttributes().containsKey("x")) {
                        x = this.lengthParser.parseLength(element.getParent().getAttributes().get("x").toString(), "x", element);
                    }

                    if (element.getParent().getAttributes().containsKey("y")) {
                        y = this.lengthParser.parseLength(element.getParent().getAttributes().get("y").toString(), "y", element);
                    }

                    if (element.getParent().getAttributes().containsKey("font-size")) {
                        fontSize = this.lengthParser.parseLength(element.getParent().getAttributes().get("font-size").toString(), "font-size", element);
                    }

                    float scale = fontSize / ConvertHelper.toSingle(font.getUnitsPerEm(), CultureInfo2.invariant());
                    this.addGlyphPath(element, font.glyphsById.get(this.glyphIds.get_Item(reference)).toString(), scale, x + this.glyphOffsetX, y, drawing, viewport, true, renderer);
                    this.glyphOffsetX += fontSize * 0.7F;
                }
            }
        } catch (RuntimeException e) {
        }

    }

    /**
     * Draws each character as a path from the built-in glyph table created by createGlyphMap,
     * ignoring the style's family for the outlines. Characters missing from the table get a path
     * with no d attribute. The horizontal offset grows by measureGlyphWidth, which uses the
     * style's family and size.
     */
    private void addOutlinedText(SvgElement element, Drawing drawing, String text, float x, float y, TextStyle style, PointF viewport, SvgNodeRenderer renderer) {
        FontGlyphTable glyphTable = new FontGlyphTable();
        glyphTable.createGlyphMap();
        float offset = 0.0F;
        int length = text.length();
        AttributeMap glyphs = glyphTable.getGlyphAttributes();

        for(int i = 0; i < length; ++i) {
            char ch = text.charAt(i);
            // Each path gets the run's element as its parent rather than none.
            SvgElement path = new SvgElement("path", new AttributeMap(), element);
            if (glyphs.containsKey(CharUtils.toString(ch))) {
                path.getAttributes().put("d", ((Glyph)glyphs.get(CharUtils.toString(ch))).toPathData());
            }

            // The fixed 0.01 scale, y flip and 180 degree rotation fit the built-in glyph
            // outlines.
            String transform = StringHelper.concat(StringHelper.concatObjects(new Object[]{"scale(", FloatHelper.toString(0.01F, defaultLocale), ", -1)"}), " rotate(180)");
            // The translate comes last in the string, so in SVG order it is applied to glyph
            // coordinates before the rotation and scaling.
            transform = StringHelper.concat(transform, StringHelper.concatAll(new String[]{" translate(", FloatHelper.toString(x + offset, defaultLocale), ",", FloatHelper.toString(y, defaultLocale), ")"}));
            path.getAttributes().put("transform", transform);
            this.pathSink.renderPath(path, drawing, viewport, renderer);
            offset += measureGlyphWidth(ch, style);
        }

    }

    /**
     * Merges one element's text attributes into a style, or into a fresh one when style is null.
     * Boolean flags such as bold, italic, subscript and the decorations are only ever switched on,
     * so inherited ones persist. Without any font-family the family defaults to Times-Roman. Any
     * runtime failure returns a fresh default style, dropping inherited values.
     */
    TextStyle readTextStyle(SvgElement element, TextStyle style, PointF viewport) {
        try {
            boolean inherited = style != null;
            // An inherited style with an empty family still receives the Times-Roman default
            // below.
            boolean hasFamily = inherited && !StringHelper.equalsOrdinal(style.fontFamily, StringHelper.empty);
            if (style == null) {
                style = new TextStyle();
            }

            AttributeMap attributes = element.getAttributes();
            if (attributes.containsKey("baseline-shift")) {
                if (StringHelper.equalsOrdinal(attributes.get("baseline-shift").toString(), "sub")) {
                    style.subscript = true;
                }

                if (StringHelper.equalsOrdinal(attributes.get("baseline-shift").toString(), "super")) {
                    style.superscript = true;
                }
            }

            if (attributes.containsKey("font-family")) {
                style.fontFamily = this.resolveFontFamily(attributes.get("font-family").toString());
            } else if (!hasFamily) {
                style.fontFamily = "Times-Roman";
            }

            if (attributes.containsKey("font-size")) {
                float fontSize = this.lengthParser.parseLength(element.getAttributes().get("font-size").toString(), "font-size", element);
                // A font-size that parses to 0 is kept only on a fresh style, so an inherited size
                // is not cleared to zero.
                if (fontSize != 0.0F || !inherited) {
                    style.fontSize = fontSize;
                }
            }

            if (attributes.containsKey("font-style") && StringHelper.equalsOrdinal(attributes.get("font-style").toString(), "italic")) {
                style.italic = true;
            }

            // bold, bolder and the weights 500 to 900 switch bold on; other values such as normal,
            // lighter or 400 leave it as it was.
            if (attributes.containsKey("font-weight") && (StringHelper.equalsOrdinal(attributes.get("font-weight").toString(), "bold") || StringHelper.equalsOrdinal(attributes.get("font-weight").toString(), "bolder") || StringHelper.equalsOrdinal(attributes.get("font-weight").toString(), "500") || StringHelper.equalsOrdinal(attributes.get("font-weight").toString(), "600") || StringHelper.equalsOrdinal(attributes.get("font-weight").toString(), "700") || StringHelper.equalsOrdinal(attributes.get("font-weight").toString(), "800") || StringHelper.equalsOrdinal(attributes.get("font-weight").toString(), "900"))) {
                style.bold = true;
            }

            if (attributes.containsKey("letter-spacing")) {
                // An empty direction string is passed for letter-spacing, unlike x, y and
                // font-size, which pass their own names.
                style.letterSpacing = this.lengthParser.parseLength(attributes.get("letter-spacing").toString(), StringHelper.empty, element);
            }

            boolean hasFill = false;
            boolean hasStroke = false;
            if (attributes.containsKey("stroke") && !"none".equals(attributes.get("stroke").toString())) {
                hasStroke = true;
                this.pathSink.getColorResolver().resolve(attributes.get("stroke").toString()).applyTo(style.strokeColor);
            }

            // fill="none" sets neither branch, so hasFill stays false. A missing fill counts as
            // filled, and the preset color is applied only to a fresh style, so an inherited fill
            // is kept.
            if (attributes.containsKey("fill") && !"none".equals(attributes.get("fill").toString())) {
                hasFill = true;
                this.pathSink.getColorResolver().resolve(attributes.get("fill").toString()).applyTo(style.fillColor);
            } else if (!element.getAttributes().containsKey("fill")) {
                hasFill = true;
                if (!inherited) {
                    ArgbColor.getPresetB().applyTo(style.fillColor);
                }
            }

            if (attributes.containsKey("stroke-width")) {
                style.strokeWidth = this.lengthParser.parseLength(StringHelper.trim(attributes.get("stroke-width").toString()), "xy", element);
            }

            // Paint order codes: 0 for fill and stroke, 1 for fill only, 2 for stroke only. With
            // neither, the previous value is kept.
            if (hasFill && hasStroke) {
                style.paintOrder = 0;
            } else if (hasFill && !hasStroke) {
                style.paintOrder = 1;
            } else if (!hasFill && hasStroke) {
                style.paintOrder = 2;
            }

            // Only exact single values match, so a list such as "underline overline" sets no flag.
            if (attributes.containsKey("text-decoration")) {
                if ("underline".equals(attributes.get("text-decoration").toString())) {
                    style.underline = true;
                }

                if ("overline".equals(attributes.get("text-decoration").toString())) {
                    style.overline = true;
                }

                if ("line-through".equals(attributes.get("text-decoration").toString())) {
                    style.lineThrough = true;
                }
            }

            if (attributes.containsKey("word-spacing")) {
                style.wordSpacing = this.lengthParser.parseLength(attributes.get("word-spacing").toString(), StringHelper.empty, element);
            }

            // The font shorthand is read last, so its values override the individual attributes
            // above. "bold 12px Arial, sans-serif" sets bold, a size of 12px and the family
            // "Arial". An oblique style and the variant are ignored, and bolder does not appear
            // among the weights the pattern accepts.
            if (attributes.containsKey("font")) {
                Match match = this.fontShorthandPattern.match((String)attributes.get("font"));
                if (match.isSuccess()) {
                    Group styleGroup = match.groups().getGroup("style");
                    if (styleGroup.isSuccess() && "italic".equals(styleGroup.getValue())) {
                        style.italic = true;
                    }

                    Group weightGroup = match.groups().getGroup("weight");
                    if (weightGroup.isSuccess() && !weightGroup.getValue().isEmpty()) {
                        String weight = weightGroup.getValue();
                        if (StringHelper.equalsOrdinal(weight, "bold") || StringHelper.equalsOrdinal(weight, "500") || StringHelper.equalsOrdinal(weight, "600") || StringHelper.equalsOrdinal(weight, "700") || StringHelper.equalsOrdinal(weight, "800") || StringHelper.equalsOrdinal(weight, "900")) {
                            style.bold = true;
                        }
                    }

                    Group sizeGroup = match.groups().getGroup("size");
                    if (sizeGroup.isSuccess() && !sizeGroup.getValue().isEmpty()) {
                        style.fontSize = this.lengthParser.parseLength(sizeGroup.getValue(), StringHelper.empty, element);
                    }

                    Group familyGroup = match.groups().getGroup("family");
                    if (familyGroup.isSuccess() && !familyGroup.getValue().isEmpty()) {
                        // Trailing commas and semicolons are trimmed, the list is split on either,
                        // and the first non-empty part is used as given, without passing through
                        // resolveFontFamily.
                        String[] families = StringHelper.trimEnd(familyGroup.getValue(), ',', ';').split("[,;]");
                        int familyCount = families.length;

                        for(int i = 0; i < familyCount; ++i) {
                            String family = families[i];
                            if (!family.isEmpty()) {
                                style.fontFamily = family;
                                break;
                            }
                        }
                    }
                }
            }

            return style;
        } catch (RuntimeException e) {
            return new TextStyle();
        }
    }

    final String resolveFontFamily(String fontFamily) {
        // Every double and single quote is removed and the result is trimmed before splitting, so
        // "'Open Sans', serif" becomes Open Sans, serif.
        fontFamily = StringHelper.trim(StringHelper.replaceValue(StringHelper.replaceValue(fontFamily, "\"", ""), "'", ""));
        String result = "Arial";

        try {
            String styledMatch = StringHelper.empty;
            String plainMatch = StringHelper.empty;
            String[] names = StringHelper.split(fontFamily, ',');
            trimQuotes(names);
            int nameCount = names.length;

            for(int i = 0; i < nameCount; ++i) {
                String name = names[i];
                FontFamily[] installedFamilies = FontFamily.getInstalledFamilies();
                int familyCount = installedFamilies.length;

                for(int j = 0; j < familyCount; ++j) {
                    FontFamily family = installedFamilies[j];
                    String familyName = family.getName3();
                    // Names are matched against installed families with compareCase, for every
                    // listed name and every installed family.
                    if (ByteArrays.compareCase(familyName, name, true)) {
                        // Matches are recorded only while plainMatch is empty: a family supporting
                        // some style fills plainMatch, which stops further recording, while a
                        // family supporting none overwrites styledMatch. styledMatch thus holds
                        // the last such family seen before the first plainMatch.
                        if (StringHelper.equalsOrdinal(plainMatch, StringHelper.empty)) {
                            if (isNotExcluded(family)) {
                                styledMatch = familyName;
                            } else {
                                plainMatch = familyName;
                            }
                        }

                        // An exact match after lowercasing and trimming, for a family that
                        // supports at least one style, is returned at once.
                        if (StringHelper.equalsOrdinal(StringHelper.toLower(StringHelper.trim(familyName)), StringHelper.toLower(name)) && !isNotExcluded(family)) {
                            return familyName;
                        }
                    }
                }
            }

            if (!StringHelper.equalsOrdinal(plainMatch, StringHelper.empty)) {
                return plainMatch;
            }

            if (!StringHelper.equalsOrdinal(styledMatch, StringHelper.empty)) {
                return styledMatch;
            }

            if (names.length > 0) {
                result = names[0];
            }

            TextFont textFont = new TextFont(fontFamily, 10.0F);
            // If the font TextFont resolves for the full stripped string has a name containing
            // that string, that name is used.
            if (StringHelper.indexOfWithComparison(textFont.getName(), fontFamily, (short)1) > -1) {
                return textFont.getName();
            }

            // A family downloaded on an earlier call is returned unchanged so createTextRun finds
            // its bytes under the same key.
            if (this.fontData.containsKey(fontFamily)) {
                return fontFamily;
            }

            if (this.document.getStyleSheet() == null) {
                return result;
            }

            Iterator ruleIterator = this.document.getStyleSheet().getRules().iterator();

            while(ruleIterator.hasNext()) {
                CssRule rule = (CssRule)ruleIterator.next();
                // Rules of type 5 are handled as font-face rules; a face is used only if its
                // family equals one of the listed names exactly.
                if (rule.getType() == 5) {
                    FontFace fontFace = FontFaceParser.parse(ObjectConverter.castTo(rule, FontFaceRule.class));
                    if (new ObjectList(names).containsItem(fontFace.getFamily())) {
                        Iterator sourceIterator = fontFace.getSources().iterator();

                        while(sourceIterator.hasNext()) {
                            FontFaceSrc source = (FontFaceSrc)sourceIterator.next();

                            try {
                                // A remote source is downloaded through fontProvider. It is
                                // treated as WOFF when its format is woff, its file name ends in
                                // .woff, or the source string contains x-font-woff, and is then
                                // decoded. The bytes are stored under the full family string,
                                // which is returned, so the first source that loads wins.
                                if (!source.isLocal()) {
                                    ImportResult imported = this.fontProvider.load(this, new StringImportSource(source.getSource()));
                                    byte[] buffer;
                                    if (!StringHelper.isNullOrEmpty(source.getFormat()) && StringHelper.equalsComparison(source.getFormat(), "woff", (short)5) || !StringHelper.isNullOrEmpty(source.getSource()) && StringHelper.toLower(TempPath.getFileName(source.getSource())).endsWith(".woff") || !StringHelper.isNullOrEmpty(source.getSource()) && source.getSource().contains("x-font-woff")) {
                                        ByteStream decoded = new ByteStream();
                                        WoffDecoder.decode(new ByteStream(imported.getBytes()), decoded);
                                        buffer = decoded.getBuffer();
                                    } else {
                                        buffer = imported.getBytes();
                                    }

                                    this.fontData.addItem(fontFamily, buffer);
                                    return fontFamily;
                                }

                                // A local source is used only if TextFont resolves it to a name
                                // containing the family string.
                                TextFont localFont = new TextFont(source.getSource(), 10.0F);
                                if (StringHelper.indexOfWithComparison(localFont.getName(), fontFamily, (short)1) > -1) {
                                    return localFont.getName();
                                }
                            } catch (RuntimeException e) {
                            }
                        }
                    }
                }
            }

            return result;
        } catch (RuntimeException e) {
            return result;
        }
    }

    // True when the family supports none of the font styles.
    private static boolean isNotExcluded(FontFamily family) {
        // Each value defined in FontStyleFlags is checked; one supported style is enough to return
        // false.
        Long[] styles = FontStyleFlags.getValues(FontStyleFlags.class);
        int styleCount = styles.length;

        for(int i = 0; i < styleCount; ++i) {
            Long fontStyle = styles[i];
            if (family.isStyleSupported(fontStyle.intValue())) {
                return false;
            }
        }

        return true;
    }

    /**
     * Trims each name and, when it starts with a quote, drops its first and last characters
     * without checking the last one, so "\"Open Sans\"" becomes Open Sans.
     */
    private static void trimQuotes(String[] names) {
        for(int i = 0; i < names.length; ++i) {
            String name = names[i].trim();
            if (name.startsWith("\"")) {
                name = name.substring(1, name.length() - 1);
            } else if (name.startsWith("'")) {
                name = name.substring(1, name.length() - 1);
            }

            names[i] = name;
        }

    }

    /**
     * Reads one SVG font element into a FontDefinition and caches it under its family. A font-face
     * child supplies the family and units per em, with later font-face children overwriting
     * earlier ones. glyph and missing-glyph children supply path data indexed by id and by
     * unicode, and the first entry wins for any repeated key. A font with no family is discarded.
     */
    void readFontFaces(SvgElement fontElement) {
        FontDefinition font = new FontDefinition();
        Iterator childIterator = fontElement.children.iterator();

        try {
            while(childIterator.hasNext()) {
                // Children are held as name-map entries whose value is the child element.
                SvgElement child = (SvgElement)((IndexedNameMap.Entry)childIterator.next()).getValue();
                if ("font-face".equals(child.tagName)) {
                    if (child.getAttributes().containsKey("font-family")) {
                        font.setFamily(child.getAttributes().get("font-family").toString());
                    }

                    if (child.getAttributes().containsKey("units-per-em")) {
                        font.setUnitsPerEm(child.getAttributes().get("units-per-em").toString());
                    }
                }

                // Only glyph and missing-glyph children carry path data; a font-face child is
                // skipped here once its attributes have been read.
                if (!"glyph".equals(child.tagName) && !"missing-glyph".equals(child.tagName)) {
                    continue;
                }

                String unicode = StringHelper.empty;
                String pathData = StringHelper.empty;
                if (child.getAttributes().containsKey("unicode")) {
                    unicode = child.getAttributes().get("unicode").toString();
                }

                if (child.getAttributes().containsKey("d")) {
                    pathData = child.getAttributes().get("d").toString();
                }

                if (child.getAttributes().containsKey("id")) {
                    String id = child.getAttributes().get("id").toString();
                    // Glyphs are indexed by id for addUsedGlyph, which reaches them through
                    // glyphIds.
                    if (!StringHelper.isNullOrEmpty(id) && !font.glyphsById.containsKey(id)) {
                        font.glyphsById.put(id, pathData);
                    }
                }

                // The missing glyph is stored under the fixed key "missing-glyph", which addGlyphs
                // falls back to for characters the font lacks.
                if ("missing-glyph".equals(child.tagName)) {
                    unicode = "missing-glyph";
                }

                // A glyph without a unicode attribute is reachable only by id.
                if (!StringHelper.isNullOrEmpty(unicode) && !font.glyphsByUnicode.containsKey(unicode)) {
                    font.glyphsByUnicode.put(unicode, pathData);
                }
            }
        } finally {
            if (ObjectConverter.isIteratorOf(childIterator, Disposable.class)) {
                ((Disposable)childIterator).dispose();
            }

        }

        if (!StringHelper.isNullOrEmpty(font.getFamily())) {
            this.fonts.addItem(font.getFamily(), font);
        }
    }

    /**
     * Converts the paint order from readTextStyle into the code TextNode takes: 0 (fill and
     * stroke) gives 3, 2 (stroke only) gives 2, and 1 or any other value gives 1.
     */
    static byte toTextAnchorCode(int paintOrder) {
        byte code = 1;
        switch(paintOrder) {
            case 0:
                code = 3;
                break;
            case 2:
                code = 2;
        }

        return code;
    }
}
