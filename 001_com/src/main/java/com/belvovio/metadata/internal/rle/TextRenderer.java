package com.belvovio.metadata.internal.rle;

import com.belvovio.metadata.internal.c.a.cd.Color;
import com.belvovio.metadata.internal.c.a.cd.GraphicsUnit;
import com.belvovio.metadata.internal.c.a.cd.Rectangle;
import com.belvovio.metadata.internal.c.a.cd.RectangleF;
import com.belvovio.metadata.internal.c.a.cd.Size;
import com.belvovio.metadata.internal.c.a.cd.SizeF;
import com.belvovio.metadata.internal.c.a.cd.StringAlignment;
import com.belvovio.metadata.internal.arrays.CharHelper;
import com.belvovio.metadata.internal.shaded.vendor.imaging.internal.arrays.Disposable;
import com.belvovio.metadata.internal.arrays.MathUtils;
import com.belvovio.metadata.internal.arrays.NumericConverter;
import com.belvovio.metadata.internal.arrays.StringHelper;
import com.belvovio.metadata.internal.shaded.vendor.imaging.internal.blending.PixelBlend;
import com.belvovio.metadata.internal.shaded.vendor.imaging.internal.brushes.SolidBrush;
import com.belvovio.metadata.internal.c.a.cd.internal.codec2.ColorMap;
import com.belvovio.metadata.internal.c.a.cd.internal.codec2.ColorTarget;
import com.belvovio.metadata.internal.c.a.cd.internal.codec2.ColorType;
import com.belvovio.metadata.internal.c.a.cd.internal.codec2.CommandDispatcher;
import com.belvovio.metadata.internal.c.a.cd.internal.codec2.Font2;
import com.belvovio.metadata.internal.c.a.cd.internal.codec2.FontResolver;
import com.belvovio.metadata.internal.c.a.cd.internal.codec2.Graphics2;
import com.belvovio.metadata.internal.c.a.cd.internal.codec2.ImagePalette;
import com.belvovio.metadata.internal.shaded.vendor.imaging.internal.codec2.RenderPass;
import com.belvovio.metadata.internal.shaded.vendor.imaging.internal.colormaps.ExtendedColorMap;
import com.belvovio.metadata.internal.conversion2.TypeConverter;
import com.belvovio.metadata.internal.endian.ByteArrayConverter;
import com.belvovio.metadata.internal.shaded.vendor.imaging.internal.fontdata.FontStore;
import com.belvovio.metadata.internal.c.a.cd.internal.fonts.FontCache;
import com.belvovio.metadata.internal.c.a.cd.internal.fonts.FontNameInfo;
import com.belvovio.metadata.internal.shaded.vendor.imaging.internal.layers.ChannelData;
import com.belvovio.metadata.internal.c.a.cd.internal.layers.ColorConverter;
import com.belvovio.metadata.internal.shaded.vendor.imaging.internal.layers.PixelBuffer;
import com.belvovio.metadata.internal.c.a.cd.internal.layers.PsdTextLayer;
import com.belvovio.metadata.internal.c.a.cd.internal.layers.TextLayerDocument;
import com.belvovio.metadata.internal.c.a.cd.internal.layers.Transform2D;
import com.belvovio.metadata.internal.c.a.cd.internal.layout.PageLayout;
import com.belvovio.metadata.internal.shaded.vendor.imaging.internal.metrics.FontMetrics;
import com.belvovio.metadata.internal.c.a.cd.internal.paragraph.CharacterStyle;
import com.belvovio.metadata.internal.shaded.vendor.imaging.internal.paragraph.ParagraphRuns;
import com.belvovio.metadata.internal.c.a.cd.internal.paragraph.Style;
import com.belvovio.metadata.internal.c.a.cd.internal.paragraph.TextRun;
import com.belvovio.metadata.internal.c.a.cd.internal.raster.Bitmap;
import com.belvovio.metadata.internal.c.a.cd.internal.raster.PixelSampler;
import com.belvovio.metadata.internal.c.a.cd.internal.raster2.Pair;
import com.belvovio.metadata.internal.c.a.cd.internal.raster2.PixelBlender;
import com.belvovio.metadata.internal.shaded.vendor.imaging.internal.raster2.RasterImage2;
import com.belvovio.metadata.internal.shaded.vendor.imaging.system.collections.Generic.List;

import java.util.Iterator;

public class TextRenderer
{
    private final TextLayerDocument drawContext;
    private final PsdImage textSource;
    private final PageLayout lines;
    private final SizeF availableSize = new SizeF();
    private boolean wordWrap = true;
    private boolean shrinkToFit;
    private final boolean useFixedWidth;
    private final MatrixUtils indents = new MatrixUtils();
    private ImagePalette palette;
    public static final Color transparent = Color.getTransparent();

    public TextRenderer(TextLayerDocument drawContext)
    {
        this.shrinkToFit = false;
        this.drawContext = drawContext;
        drawContext.getBoundsF().getSize().CloneTo(this.availableSize);
        textSource = TypeConverter.cast(drawContext.getPsdImage(), PsdImage.class);

        ColorMap colorMap = textSource.getLayerAndMaskInfo().getColorMap();
        useFixedWidth = (colorMap != null) && (TypeConverter.isInstanceOf(colorMap, ExtendedColorMap.class)) && ((ExtendedColorMap) colorMap).isFixedWidth();

        int width = this.getBounds().getWidth();

        this.lines = new PageLayout(width);
    }

    public TextRenderer(TextLayerDocument drawContext, ImagePalette palette)
    {

        this(drawContext);
        this.palette = palette;
        drawContext.getBoundsF().getSize().CloneTo(this.availableSize);
    }

    public final PageLayout getLines()
    {
        return lines;
    }

    public final ColorTarget render(boolean shrinkToFit)
    {
        this.shrinkToFit = shrinkToFit;
        initLayout();
        return buildBitmap();
    }

    // Merges neighbouring runs with equal character styles, summing their lengths.
    public static void collapseRuns(ParagraphRuns resources, List<CharacterStyle>[] refStyles, List<Integer>[] refLengths)
    {
        refLengths[0] = resources.getRunLengths();
        int runCount = refLengths[0].size();
        CharacterStyle prevStyle = resources.getCharacterStyle(0);
        if (runCount == 1)
        {
            refStyles[0] = new List<CharacterStyle>();
            refStyles[0].addItem(prevStyle);
            return;
            
        }
        refStyles[0] = new List<CharacterStyle>();
        boolean expectMoreStyles = false;
        int runOffset = 0;
        int i = 1;
        CharacterStyle style;
        do
        {
            style = resources.getCharacterStyle(i);
            if (!expectMoreStyles)
            {
                refStyles[0].addItem(prevStyle);
            }
            if (CharacterStyle.isEqual(style, prevStyle))
            {
                refLengths[0].set_Item(i - 1 - runOffset, refLengths[0].get_Item(i - 1 - runOffset) + refLengths[0].get_Item(i - runOffset));
                refLengths[0].removeAt(i - runOffset);
                ++runOffset;
                expectMoreStyles = true;
            }
            else
            {
                expectMoreStyles = false;
                prevStyle = style;
            }
        }
        while (++i < runCount);
        if (!expectMoreStyles)
        {
            refStyles[0].addItem(style);
        }
    }

    private void initLayout()
    {
        PsdTextLayer layer = TypeConverter.cast(drawContext.getLayer(), PsdTextLayer.class);

        if (layer != null)
        {
            wordWrap = layer.getResources().getCharacterStyle(0).isVisible();
            float resolutionScale1 = MatrixUtils.scaleOf(drawContext.getResolution());
            SizeF layoutSize = layer.getResources().layout(resolutionScale1).getSize();
            layoutSize.CloneTo(availableSize);
        }
        if (layer == null)
        {
            return;
        }
        ParagraphRuns rn = layer.getResources();
        indents.setFirst((float) rn.getFirstIndent());
        indents.setLeft((float) rn.getLeftIndent());
        indents.setRight((float) rn.getRightIndent());
        indents.setHanging((float) rn.getHangingIndent());
        rn.getText();
        final boolean[] refUseDeleted = { false };
        if (isTextChanged(layer, refUseDeleted))
        {
            shrinkToFit = true;
        }
        layoutRuns();
    }

    private boolean isTextChanged(PsdTextLayer psdTextLayer, boolean[] refUseDeleted)
    {
        ParagraphRuns resources = psdTextLayer.getResources();
        String text = resources.getText();
        char[] replChars = MatrixUtils.replacementChars();
        
        boolean isTextChanged = !StringHelper.equals(
                StringHelper.replace(StringHelper.replace(StringHelper.replaceChar(text, replChars[1], replChars[0]), "\r", StringHelper.EMPTY), "\u0000", StringHelper.EMPTY),
                StringHelper.replace(StringHelper.replace(StringHelper.replaceChar(drawContext.getRawText(), replChars[1], replChars[0]), "\r", StringHelper.EMPTY), "\u0000", StringHelper.EMPTY));
        int texLen = 0;
        List<CharacterStyle>[] refStyles = new List[] { null };
        List<Integer>[] refLengths = new List[] { null };
        collapseRuns(resources, refStyles, refLengths);
        Iterator iterator = refLengths[0].iterator();
        while (iterator.hasNext())
        {
            int len = (Integer) iterator.next();
            texLen += len;
        }
        if (!isTextChanged)
        {
            isTextChanged = text.length() != texLen;
        }
        refUseDeleted[0] = !isTextChanged || texLen >= drawContext.getRawText().length();
        return isTextChanged;

    }

    private Font2 applyFont(Font2 font, float resolutionScale)
    {

        FontResolver resolver = new FontResolver()

        {
            @Override
            public FontStore getFontCache()
            {
                return textSource.getFontCache();
            }
        };

        Font2 resolvedFont = TextLayerDocument.resolveFont(font, font.getSize(), resolutionScale, resolver);
        String fontName = getFallbackFontName();
        if (!TextLayerDocument.isResolved(resolvedFont, resolver) && !StringHelper.isEmpty(fontName))

        {
            resolvedFont = TextLayerDocument.resolveFont(resolvedFont, fontName);
        }
        return resolvedFont;

    }

    private void layoutRuns()
    {
        TextRun[] runs = drawContext.getTextData().getRuns();
        if (runs.length > 0)
        {

            PsdTextLayer layer = TypeConverter.cast(drawContext.getLayer(), PsdTextLayer.class);
            ParagraphRuns resources = layer.getResources();
            BreakInfo breakInfo = new BreakInfo(resources);
            char[] replChars = MatrixUtils.replacementChars();
            int runIndex = 0;
            TextRun[] allRuns = runs;
            int tmp = allRuns.length;
            // Skip leading runs that contain only separator characters.
            for (int i = 0; i < tmp; i++)
            {
                TextRun r = allRuns[i];
                String text = StringHelper.trimChars(StringHelper.replaceChar(r.getText(), replChars[1], replChars[0]), replChars);
                if (!StringHelper.isEmpty(text))
                    break;
                runIndex++;
            }
            int locationIndex = 0;
            TextRun prevRun = null;
            for (int i = runIndex; i < runs.length; i++)
            {
                TextRun run = runs[i];
                String text = StringHelper.replaceChar(run.getText(), replChars[1], replChars[0]);
                if ((prevRun != null) && (StringHelper.endsWith(StringHelper.replaceChar(prevRun.getText(), replChars[1], replChars[0]), CharHelper.charToString(replChars[0]))))

                {
                    locationIndex++;
                }
                if ((prevRun != null) && (StringHelper.isEmpty(StringHelper.trimChars(text, replChars))))

                {

                    addLine(prevRun, locationIndex);
                }
                else
                {
                    if (!StringHelper.isEmpty(StringHelper.stripChars(text, replChars)))
                    {
                        locationIndex += addWrappedRun(run, locationIndex, breakInfo) - 1;
                    }
                }
                prevRun = run;
            }
        }
    }

    private Font2 buildFont(TextRun run, float resolutionScale, double[] refShift)
    {
        double bshift = 0.0d;

        Style style = run.getStyle();
        FontNameInfo fontNameInfo = FontCache.getFontInfo(style.getFontName());
        if (fontNameInfo == null)
        {
            fontNameInfo = new FontNameInfo();
            fontNameInfo.setFamilyName(style.getFontName());
        }
        FontNameInfo nameInfo = fontNameInfo;
        int fontStyle = nameInfo.getStyle();
        fontStyle = (style.isBold() ? 1 : fontStyle) | (style.isItalic() ? 2 : fontStyle)
                | (style.isUnderline() ? 4 : fontStyle) | (style.isStrikethrough() ? 8 : fontStyle);

        String fontName = nameInfo.getFamilyName() != null ? nameInfo.getFamilyName() : nameInfo.getPostScriptName();
        Font2 font = new Font2(fontName, (float) style.getFontSize(), fontStyle, GraphicsUnit.Pixel);
        font = applyFont(font, resolutionScale);

        bshift = style.getBaselineShift() * resolutionScale;
        if (style.getShiftMode() == 1)
        {
            bshift += font.getSize() * this.indents.getRight();
            font = new Font2(font.getFamily(), font.getSize() * this.indents.getLeft(), font.getStyle(), font.getUnit());
        }
        else if (style.getShiftMode() == 2)
        {
            bshift -= font.getSize() * this.indents.getHanging();
            font = new Font2(font.getFamily(), font.getSize() * this.indents.getFirst(), font.getStyle(), font.getUnit());
        }
        PsdTextLayer layer = (PsdTextLayer) drawContext.getLayer();
        boolean[] refUseDeleted = { false };
        if ((isTextChanged(layer, refUseDeleted)) && (layer.isSizeChanged()))

        {
            font = new Font2(font.getFamily(), layer.getFont().getSize(), font.getStyle(), font.getUnit());
        }
        refShift[0] = bshift;
        return font;

    }

    private String getFallbackFontName()
    {

        if (textSource != null)
            return textSource.getDisplayName();
        return StringHelper.EMPTY;
    }

    private void addLine(TextRun run, int lineIndex)
    {
        float resolutionScale = MatrixUtils.scaleOf(drawContext.getResolution());
        double baselineShift = 0.0D;
        double[] refBaselineShift = { baselineShift };
        Font2 font = buildFont(run, resolutionScale, refBaselineShift);
        baselineShift = refBaselineShift[0];
        Style style = run.getStyle();

        int advanceTracking = NumericConverter.round(Double.valueOf(font.getSize() * style.getAdvanceTracking() / 1000.0D));
        double lineTracking = NumericConverter.round(Double.valueOf(font.getSize() * style.getLineTracking() / 1000.0D));

        int spacing = TypeConverter.toInt32(style.getSpacing() * resolutionScale);
        float paragraphSpacing = (float) run.getFormat().getSpacing();
        StringAlignment alignment = MatrixUtils.toAlignment(run.getFormat().getAlignment());
        TextSegment segment = new TextSegment("\r", lineIndex, font, style.getColor(), advanceTracking, lineTracking, style.isRightToLeft() ? 0 : 1, spacing, paragraphSpacing, baselineShift,
                alignment);
        segment.setAscent(NumericConverter.round(Float.valueOf(FontMetrics.getAscent(font))));
        Size lineSize = new Size(1, NumericConverter.round(Float.valueOf(FontMetrics.getLineHeight(font))));
        int[] pixels = new int[lineSize.getWidth() * lineSize.getHeight()];
        segment.setPixels(pixels);
        segment.setWidth(lineSize.getWidth());
        segment.setHeight(lineSize.getHeight());
        lines.addLine(segment, true);

    }

    private int addWrappedRun(TextRun run, final int lineIndex, BreakInfo rules)
    {

        char[] refTester = MatrixUtils.replacementChars();
        String text = StringHelper.stripChars(StringHelper.replaceChar(run.getText(), refTester[1], refTester[0]), refTester);
        
        float resolutionScale = (float) MatrixUtils.scaleOf(drawContext.getResolution());
 
        final int spacing = TypeConverter.toInt32(run.getStyle().getSpacing() * resolutionScale);
        float paragraphSpacing = (float) run.getFormat().getSpacing();
        double[] refBaselineShift = { 0.0D };
        Font2 font = buildFont(run, resolutionScale, refBaselineShift);
        final double baselineShift = refBaselineShift[0];
        Pair[] wordPieces = indents.splitWords(run.getStyle().getLanguageId(), font, text);
        int current = 1;
        for (Pair pieces : wordPieces)
        {
            Font2 f = (Font2) pieces.getFirst();

            final int advanceTracking = NumericConverter.round(Double.valueOf(f.getSize() * run.getStyle().getAdvanceTracking() / 1000.0D));
            double lineTracking = MathUtils.ceiling(f.getSize() * run.getStyle().getLineTracking() / 1000.0D);
            StringAlignment alignment = MatrixUtils.toAlignment(run.getFormat().getAlignment());
            final String chunk = (String) pieces.getSecond();
            current += addSegment(new TextSegment(chunk, lineIndex, f, run.getStyle().getColor(), advanceTracking, lineTracking, run.getStyle().isRightToLeft() ? 0 : 1, spacing, paragraphSpacing,
                    baselineShift, alignment), rules) - 1;

        }
        return current;

    }

    private int addSegment(TextSegment segment, BreakInfo rules)
    {

        Rectangle r = computeLineRect(segment);
        List<TextSegment> segments = wrapLine(segment, rules, r);

        int tmp = segments.size();
        for (int i = 0; i < tmp; i++)
        {
            TextSegment seg = segments.get_Item(i);
            lines.addLine(seg, false);
        }
        return segments.size();
    }

    private Rectangle getBounds()
    {

        int x = Integer.MAX_VALUE;
        PsdTextLayer layer = TypeConverter.cast(drawContext.getLayer(), PsdTextLayer.class);
        if (layer == null)
        {

            return new Rectangle(drawContext.getLeft(), drawContext.getTop(), drawContext.getWidth(), drawContext.getHeight());
        }
        ParagraphRuns textLayer = layer.getResources();
        int runCount = textLayer.getRunCount();
        for (int i = 0; i < runCount; i++)

        {
            StringAlignment alignment = MatrixUtils.toAlignment(textLayer.getParagraphFormat(i).getAlignment());
            if (alignment == StringAlignment.Near)
            {
                x = MathUtils.min(x, drawContext.getLeft());
            }
            else if (alignment == StringAlignment.Far)
            {
                double f = drawContext.getLeft() + (drawContext.getWidth() - this.availableSize.getWidth());
                x = MathUtils.min(x, TypeConverter.toInt32(MathUtils.ceiling(f)));
            }

            else if (alignment == StringAlignment.Center)
            {
                double f = drawContext.getLeft() + (drawContext.getWidth() - this.availableSize.getWidth()) / 2.0F;
                x = MathUtils.min(x, TypeConverter.toInt32(MathUtils.ceiling(f)));
            }

        }

        return new Rectangle(x, drawContext.getTop(), TypeConverter.toInt32(MathUtils.ceiling(this.availableSize.getWidth())), TypeConverter.toInt32(MathUtils.ceiling(this.availableSize.getHeight())));

    }

    private Rectangle computeLineRect(TextSegment segment)
    {

        int pageCount = this.lines.getPageCount();
        int width = getBounds().getWidth();
        Rectangle lineRect;
        if (pageCount > 0)
        {
            TextLine prevLine = this.lines.getPage(pageCount - 1);
            List<TextSegment> prevSegs = prevLine.getSegments();
            TextSegment prevSeg = prevSegs.get_Item(prevSegs.size() - 1);
            if (pageCount - 1 >= segment.getStart())
            {
                lineRect = new Rectangle(TypeConverter.toInt32(prevLine.getLength() + prevSeg.getSpacing()), 0, prevLine.getLineWidth(), 1);
            }
            else
            {
                lineRect = new Rectangle(0, 0, width, 1);
            }
        }
        else
        {
            lineRect = new Rectangle(0, 0, width, 1);
        }
        return lineRect;

    }

    private List<TextSegment> wrapLine(TextSegment segment, BreakInfo rules, Rectangle lineRect)
    {


        float scale = MatrixUtils.scaleOf(segment);
        int indentShift = this.lines.computeIndentShift(segment);
        final Pair<List<TextItem>, Rectangle> pairItems = layoutCharacters(segment, scale, indentShift, new GlyphRenderer()

        {
            @Override
            public Pair<int[], Rectangle> render(String text, Font2 font, Color color, SizeF size)
            {
                return createEmptyGlyph(size);
            }
        });

        LineLayout layout = null;

        List<List<TextItem>> wordPieces;
        if (!StringHelper.isEmpty(StringHelper.trim(segment.getText())))

        {
            layout = new LineLayout(((List<TextItem>) pairItems.getFirst()), rules);

            wordPieces = layout.splitLinesFrom(getBounds().getSize(), lineRect.getLeft());
        }
        else
        {
            wordPieces = new List<List<TextItem>>();
            wordPieces.addItem((List<TextItem>) pairItems.getFirst());
        }

        int index = 0;
        int ascent = NumericConverter.round(Float.valueOf(FontMetrics.getAscent(segment.getFont())));
        int extraSpaceLength = 0;
        List<TextSegment> result = new List<TextSegment>();
        for (int i = 0; i < wordPieces.size(); i++)

        {
            String wordPiece = StringHelper.substring(segment.getText(), index, ((List) wordPieces.get_Item(i)).size());
            if ((i > 0) && (!StringHelper.equals(wordPiece, StringHelper.trailingSpaces(wordPiece))) && (lineRect.getLeft() == 0)
                    && (StringHelper.trailingSpaces(wordPiece).length() > 0))

            {
                extraSpaceLength = wordPiece.length() - StringHelper.trailingSpaces(wordPiece).length();

                wordPiece = StringHelper.substring(segment.getText(), index + extraSpaceLength, ((List) wordPieces.get_Item(i)).size() - extraSpaceLength);
            }

            TextSegment ts = new TextSegment(segment, segment.getStart() + i, wordPiece);

            index += ((List) wordPieces.get_Item(i)).size() + extraSpaceLength;
            extraSpaceLength = 0;

            result.addItem(ts);
            if (!StringHelper.isEmpty(wordPiece))
            {
                Pair<List<TextItem>, Rectangle> items = layoutCharacters(ts, scale, indentShift, new GlyphRenderer()

                {
                    @Override
                    public Pair<int[], Rectangle> render(String text, Font2 font, Color color, SizeF size)
                    {
                        return renderGlyph(text, font, color, size);
                    }
                });
                ts.setItems((List) items.getFirst());
                Rectangle glyphBounds = (Rectangle) items.getSecond();

                Rectangle targetRect = new Rectangle(0, 0, glyphBounds.getWidth() + 1, glyphBounds.getHeight());
                int[] pixels = new int[targetRect.getHeight() * targetRect.getWidth()];
                double advance = glyphBounds.getLeft();
                double maxWidth = 0.0D;
                for (int j = 0; j < ((List) items.getFirst()).size(); j++)

                {
                    TextItem glyph = (TextItem) ((List) items.getFirst()).get_Item(j);
                    if (glyph.getExtra() > 0.0D)
                    {
                        advance += glyph.getExtra();
                    }
                    Rectangle glyphRect = glyph.getBounds();
                    if (j > 0)
                    {
                        advance += glyph.getOffset() + glyphRect.getX();
                    }
                    Rectangle clipped = new Rectangle(TypeConverter.toInt32(advance), glyphRect.getTop(), glyphRect.getWidth(), MathUtils.min(targetRect.getHeight(), glyphRect.getHeight()));

                    PixelBlender.blend(pixels, targetRect, glyph.getPixels(), clipped, 1852797549L, (byte) -1);
                    float width = glyph.getSize().getWidth();
                    maxWidth = MathUtils.max(advance + MathUtils.max(TypeConverter.toInt32(width), glyphRect.getWidth()), maxWidth);
                    advance = advance + width - glyphRect.getX();

                }
                ts.setAscent(ascent);
                ts.setPixels(pixels);
                ts.setWidth(targetRect.getWidth());
                ts.setHeight(targetRect.getHeight());
                ts.setMaxWidth(maxWidth);
            }

        }
        return result;
    }

    private static Pair<List<TextItem>, Rectangle> layoutCharacters(TextSegment segment, float scale, int indentShift, GlyphRenderer renderer)

    {

        String text = segment.getText();
        List<TextItem> items = new List<TextItem>();
        TextItem prev = null;
        int maxTop = 0;
        int maxHeight = 0;
        int len = text.length();
        double totalAdvance = 0.0D;
        double si = 0.0D;
        double ei = 0.0D;
        for (int i = 0; i < len; i++)

        {
            TextItem glyph = measureCharacter(i, segment, renderer);
            Rectangle glyphRect = glyph.getBounds();
            if (glyphRect.getTop() != -1)
            {
                maxTop = MathUtils.max(maxTop, glyphRect.getTop());
            }
            if (maxHeight < glyphRect.getHeight())
            {
                maxHeight = glyphRect.getHeight();
            }
            if ((prev != null) && (scale > 1.0F))
            {
                glyph.setOffset(glyph.getOffset() - (int) (prev.getBounds().getWidth() * (scale - 1.0F)));
            }

            else if ((prev == null) && (indentShift != 0))
            {
                if (scale > 1.0F)
                {
                    int shift = -TypeConverter.toInt32(glyphRect.getWidth() * (scale - 1.0F));
                    if (shift < indentShift)
                    {
                        indentShift = shift;
                    }
                }
                glyph.setOffset(glyph.getOffset() + indentShift);
            }
            if (i == 0)
            {
                segment.setStart(glyph.getOffset());
                totalAdvance = MathUtils.max(glyph.getLeftEdge(), glyph.getRightEdge());
                si = MathUtils.max(glyph.getLeftEdge(), glyph.getRightEdge());
                ei = 0.0D;
            }
            else
            {
                totalAdvance += MathUtils.max(glyph.getLeftEdge(), glyph.getRightEdge());

                if (si < totalAdvance)
                {
                    si = totalAdvance;
                }
                double offset = totalAdvance - MathUtils.max(glyph.getLeftEdge(), glyph.getRightEdge());
                if (offset < ei)
                {
                    ei = offset;
                }
            }
            items.addItem(glyph);
            prev = glyph;
        }
        int width = TypeConverter.toInt32(MathUtils.ceiling(si - ei));
        segment.setTotalHeight(totalAdvance);
        return new Pair(items, new Rectangle(TypeConverter.toInt32(ei), maxTop, width, maxHeight));

    }

    private static TextItem measureCharacter(int index, TextSegment segment, GlyphRenderer renderer)
    {

        String text = CharHelper.charToString(segment.getText().charAt(index));
        Font2 font = segment.getFont();
        Color color = segment.getColor();
        
        
        SizeF size = new SizeF();
        if ("\t".equals(text))
        {
            Graphics2.measureString(font, "    ").CloneTo(size);
        }
        else
        {
            Graphics2.measureString(font, text).CloneTo(size);
        }

        Pair<int[], Rectangle> glyph = renderer.render(text, font, color, size);
        double advance = segment.getSpacing();
        
        double offset = segment.getCharacterOffset() + (index > 0 ? advance : 0.0D);
        
        float padding = size.getWidth() - (float) TypeConverter.toInt32(size.getWidth());
        
        return new TextItem(text, (int[])glyph.getFirst(), (Rectangle)glyph.getSecond(), offset, offset < 0.0D ? offset : 0.0D, segment.getShift(), size, padding);

    }

    private Pair<int[], Rectangle> renderGlyph(String text, Font2 font, Color color, SizeF size)
    {

        if (TypeConverter.toInt32(size.getWidth()) <= 0 || TypeConverter.toInt32(size.getHeight()) <= 0)
        {
            return new Pair(new int[0], new Rectangle(0, 0, TypeConverter.toInt32(size.getWidth()), TypeConverter.toInt32(size.getHeight())));
        }
        RectangleF bounds = Graphics2.getStringBounds(font, text, new FontResolver()
        {
            @Override
            public FontStore getFontCache()
            {
                return textSource.getFontCache();
            }
        });
        int x = toPixel(bounds.getX());
        PixelSampler bmp = new PixelSampler(textSource, toPixel(bounds.getWidth()) + 2, TypeConverter.toInt32(bounds.getBottom()) + 1);

        try
        {

            Graphics2 canvas = new Graphics2(bmp);
            
            canvas.beginRecording();
            canvas.clear(transparent);
            SolidBrush brush = new SolidBrush(color);
            canvas.drawStringAligned(text, font, brush, -x + 1.0F, 0.0F);
            Rectangle sourceRect;
            if (" ".equals(text))
            {
                sourceRect = new Rectangle(x, 0, TypeConverter.toInt32(size.getWidth()), TypeConverter.toInt32(size.getHeight()));
            }
            else
            {
                int origin = Math.max(x, 0);
                sourceRect = new Rectangle(-origin + 1, 0, bmp.getWidth() + origin - 1, bmp.getBounds().getBottom());
            }
            canvas.endRecording();
            int[] pixels = bmp.readPixels(sourceRect);
            Rectangle clippedRect = new Rectangle(x, 0, sourceRect.getWidth(), sourceRect.getBottom());
            return new Pair(pixels, clippedRect);
        }
        finally
        {
            bmp.close();
        }

    }

    private static Pair<int[], Rectangle> createEmptyGlyph(SizeF size)
    {
        return new Pair(new int[TypeConverter.toInt32(size.getWidth() * size.getHeight())], new Rectangle(0, 0, TypeConverter.toInt32(size.getWidth()), TypeConverter.toInt32(size.getHeight())));
    }

    private void measureLines(Size[] refLineSize, double[] refStartOffset, double[] refFullOffset)
    {
        double startOffset = 0.0D;
        double fullOffset = 0.0D;
        double offset = startOffset;
        refStartOffset[0] = startOffset;
        refFullOffset[0] = offset;
        removeTrailingEmptyLines();
        justifyLines(0);
        int width = 0;
        int pageCount = this.lines.getPageCount();

        for (int pageIndex = 0; pageIndex < pageCount; pageIndex++)

        {

            TextLine line = this.lines.getPage(pageIndex);
            List<TextSegment> segments = line.getSegments();
            if (width < line.getLength())
            {
                width = line.getLength();
            }
            for (int segmentIndex = 0; segmentIndex < segments.size(); segmentIndex++)

            {
                TextSegment s = segments.get_Item(segmentIndex);
                int segmentHeight = s.getDescent() - s.getAscent();
                int delta = segmentHeight - (line.getBoxHeight() - line.getBaseline());
                if (delta > 0)
                {
                    line.setBoxHeight(line.getBoxHeight() + delta);
                }

                if (s.getShift() > 0.0D)
                {
                    int newAscent = TypeConverter.toInt32(MathUtils.ceiling(-(line.getBaseline() - s.getShift() + segmentHeight - s.getDescent())));
                    if ((newAscent > 0) && (line.getAscent() < newAscent))
                    {
                        line.setAscent(newAscent);
                    }
                }
                else if (s.getShift() < 0.0D)
                {
                    int newDescent = TypeConverter.toInt32(MathUtils.ceiling(line.getBaseline() + segmentHeight - s.getShift() - line.getBoxHeight() + 1.0D));
                    if ((newDescent > 0) && (line.getDescent() < newDescent))
                    {
                        line.setDescent(newDescent);
                    }
                }
            }
            int processedTrailing = 0;
            TextSegment back = segments.get_Item(segments.size() - 1);
            if (back.getText().length() == 0)
            {
                segments.removeAt(segments.size() - 1);
            }
            int trailingLength = segments.get_Item(segments.size() - 1).getText().length()
                    - StringHelper.stripChars(segments.get_Item(segments.size() - 1).getText(), new char[0]).length();
            if (trailingLength > 0)
            {
                TextSegment seg = segments.get_Item(segments.size() - 1);
                List<TextItem> trailing = seg.getItems();
                if (trailing != null)
                {
                    for (int i = 0; i < trailingLength; i++)

                    {
                        int k = trailing.size() - 1;
                        processedTrailing = TypeConverter.toInt32(((TextItem) trailing.get_Item(k)).getRightEdge());
                        line.setTrailing(line.getLength() - processedTrailing);
                        seg.setMaxWidth(seg.getAdvance() - processedTrailing);
                        trailing.removeAt(k);

                        if (width < line.getLength())
                        {
                            width = line.getLength();
                        }
                    }
                    if (trailing.size() == 0)
                    {

                        width -= NumericConverter.round(Double.valueOf(seg.getOffset()));
                    }
                }
            }
            line.setLineHeight(line.getBoxHeight() + line.getAscent() + line.getDescent());
            line.setBaseline(line.getBaseline() + line.getAscent());
            if (pageIndex > 0)
            {
                TextLine prevLine = this.lines.getPage(pageIndex - 1);
                int gap = line.getTop() - (prevLine.getTotalHeight() - prevLine.getBaseline()) - line.getBaseline();
                line.setGap(gap);
                if (offset + line.getGap() < 0.0D)
                {
                    startOffset -= prevLine.getTotalHeight() + line.getGap();
                }
                offset += line.getTotalHeight() + line.getGap();
                if (fullOffset < offset)
                {
                    fullOffset = offset;
                }
            }
            else
            {
                startOffset = line.getAscent();
                fullOffset = line.getTotalHeight();
                offset = fullOffset;
            }
        }

        refLineSize[0] = new Size(width, TypeConverter.toInt32(MathUtils.ceiling(fullOffset)));
        refStartOffset[0] = startOffset;
    }

    private void removeTrailingEmptyLines()
    {
        boolean found = true;
        int pageIndex;
        for (int pageCount = this.lines.getPageCount(); pageCount > 0; pageCount--)
        {
            pageIndex = pageCount - 1;
            List<TextSegment> segments = this.lines.getPage(pageIndex).getSegments();
            for (int segmentIndex = segments.size() - 1; segmentIndex >= 0; segmentIndex--)
            {
                if (!StringHelper.isEmpty(StringHelper.trim(segments.get_Item(segmentIndex).getText())))
                {
                    found = false;
                    break;
                }
            }
            if (!found)
            {
                break;
            }
            this.lines.removePage(pageIndex);
            found = true;
        }
    }

    // Moves trailing segments of over-wide lines to the following line when text is shrunk to fit.
    private void justifyLines(int start)
    {
        int maxWidth;
        int pageIndex;
        int localStart;
        int i;
        TextLine line;
        List<TextSegment> segments;
        TextSegment segment;
        double nextEi;
        boolean precalculateLength = shrinkToFit && !availableSize.isEmpty() && !wordWrap;
        maxWidth = TypeConverter.toInt32(MathUtils.ceiling(availableSize.getWidth()));
        int pageCount = lines.getPageCount();
        if (precalculateLength)
        {

            for (pageIndex = start; pageIndex < pageCount; pageIndex++)
            {
                line = lines.getPage(pageIndex);
                int oldLineWidth = line.getLength();
                segments = line.getSegments();
                if (oldLineWidth > maxWidth)
                {
                    nextEi = 0.0D;
                    localStart = segments.size();
                    for (int k = localStart - 1; k >= 0; k--)
                    {

                        segment = segments.get_Item(k);
                        nextEi += segment.getWidth();

                        if (segment.getOffset() < 0.0D)
                        {
                            nextEi -= segment.getOffset();
                        }

                        if (oldLineWidth - nextEi < maxWidth)
                        {
                            if (k > 0)
                            {
                                if (pageIndex < pageCount - 1)
                                {
                                    TextLine nextLine = lines.getPage(pageIndex + 1);
                                    for (i = k; i < localStart; i++)
                                    {
                                        segment = segments.get_Item(segments.size() - 1);
                                        segment.setStart(segment.getStart() + 1);
                                        nextLine.getSegments().insertItem(0, segment);
                                        segments.removeItem(segment);
                                    }
                                    lines.getPage(pageIndex).resetSegments();
                                    Iterator iterator = segments.iterator();
                                    try
                                    {
                                        while (iterator.hasNext())
                                        {
                                            segment = (TextSegment) iterator.next();
                                            lines.addLine(segment, false);
                                        }
                                    }
                                    finally
                                    {
                                        if (TypeConverter.isIteratorOf(iterator, Disposable.class))
                                            ((Disposable) iterator).dispose();
                                    }
                                    nextLine = lines.getPage(pageIndex + 1);
                                    segments = nextLine.getSegments();
                                    nextLine.resetSegments();
                                    iterator = segments.iterator();
                                    try
                                    {
                                        while (iterator.hasNext())
                                        {
                                            segment = (TextSegment) iterator.next();
                                            lines.addLine(segment, false);
                                        }
                                    }
                                    finally
                                    {
                                        if (TypeConverter.isIteratorOf(iterator, Disposable.class))
                                            ((Disposable) iterator).dispose();
                                    }

                                }
                                else
                                {
                                    i = k;
                                    for (; k < localStart; k++)
                                    {
                                        segment = segments.get_Item(i);
                                        segment.setStart(segment.getStart() + 1);
                                        segments.removeItem(segment);
                                        lines.addLine(segment, false);
                                    }
                                    line.resetSegments();
                                    Iterator iterator = segments.iterator();
                                    try
                                    {
                                        while (iterator.hasNext())
                                        {
                                            segment = (TextSegment) iterator.next();
                                            lines.addLine(segment, false);
                                        }
                                    }
                                    finally
                                    {
                                        if (TypeConverter.isIteratorOf(iterator, Disposable.class))
                                            ((Disposable) iterator).dispose();
                                    }
                                }
                                
                                justifyLines(pageIndex);
                            }
                            break;

                        }

                    }
                }
            }

        }
    }

    private ColorTarget buildBitmap()
    {

        Size lineSize = new Size();
        double nextEi = 0.0D;
        double startOffset = 0.0D;
        Size[] refLineSize = { lineSize };
        double[] refStartOffset = { startOffset };
        double[] refFullOffset = { nextEi };
        measureLines(refLineSize, refStartOffset, refFullOffset);
        refLineSize[0].CloneTo(lineSize);

        int width = MathUtils.max(lineSize.getWidth(), drawContext.getWidth());
        int height = lineSize.getHeight();
        double offset = 0.0D;
        int maxLineWidth = 0;
        boolean isEmptyRect = availableSize.isEmpty();

        if (!isEmptyRect && shrinkToFit && !useFixedWidth)

        {
            width = TypeConverter.toInt32(MathUtils.ceiling(availableSize.getWidth()));
        }

        if ((width == 0) || (height == 0))
        {
            return new PixelSampler(textSource, width, height);
        }

        int lineCount = lines.getPageCount();

        Rectangle targetRect = new Rectangle(0, 0, width, height);
        int[] pixels = new int[width * height];
        RectangleF bounds = drawContext.getBoundsF();
        boolean isEmptyLayerRect = bounds.isEmpty();
        float maxWidth = bounds.getWidth();
        for (int lineIndex = 0; lineIndex < lineCount; lineIndex++)
        {
            TextLine line = lines.getPage(lineIndex);
            int length = line.getLength();
            offset += line.getGap();
            if ((!isEmptyRect) && (wordWrap) && (length > availableSize.getWidth()))
            {
                break;

            }

            int x = 0;
            Pair<int[], Rectangle> lineData = renderLine(line);
            boolean skipRender = false;

            if (length > maxWidth)
            {
                if (isEmptyLayerRect)
                {
                    maxLineWidth = lineIndex;
                    maxWidth = length;
                }
                else
                {
                    skipRender = true;
                }
            }

            if (!skipRender)
            {
                StringAlignment alignment = line.getAlignment();
                if (alignment == StringAlignment.Center)
                {
                    x = (width - length) / 2;
                }
                else if (alignment == StringAlignment.Far)
                {
                    x = width - length;
                }
                int y = TypeConverter.toInt32(MathUtils.ceiling(offset));
                Rectangle sourceRect = new Rectangle(x, y, ((Rectangle) lineData.getSecond()).getWidth(), ((Rectangle) lineData.getSecond()).getHeight());

                Rectangle clippedRect = Rectangle.intersect(targetRect, sourceRect);

                int[][] refPixels = { pixels };
                blendGlyph(refPixels, targetRect, (int[]) lineData.getFirst(), sourceRect, clippedRect);
                pixels = refPixels[0];
                offset += line.getTotalHeight();

            }
        }
        ColorTarget destination = null;
        boolean needsTransform = false;

        Transform2D transform = new Transform2D();
        transform.setScale(this.drawContext.getResolution());

        needsTransform = transform.getTransformed();
        if (!needsTransform)
        {

            destination = new PixelSampler(textSource, width, height);
            ((PixelSampler) destination).setPixels(((PixelSampler) destination).getBounds(), pixels);
            finishLine(width, height, maxLineWidth, pixels);
        }
        else

        {
            RasterImage2 targetImage = new RasterImage2(new Rectangle(0, 0, width, height));
            targetImage.setPixels(targetImage.getBounds(), pixels);
            boolean dispose = true;
            RenderPass pass;
            try
            {
                PixelBuffer rb = new PixelBuffer(drawContext.getResolution(), width, height);
                pass = new RenderPass(targetImage, rb);
                CommandDispatcher.dispatch(targetImage.getBounds(), pass);
                Rectangle targetBounds = rb.getBounds();
                destination = new PixelSampler(textSource, targetBounds.getWidth(), targetBounds.getHeight());
                finishLine(targetBounds.getWidth(), targetBounds.getHeight(), maxLineWidth, rb.getPixels());
                ((PixelSampler) destination).setPixels(targetBounds, rb.getPixels());
                dispose = false;
            }
            finally
            {
                if ((dispose) && (destination != null))
                {
                    destination.close();
                }
            }
        }
        return destination;
    }

    private void applyPalette(int[] images)
    {
        int channelCount = drawContext.getChannelCount() & 0xFFFF;
        ChannelData[] channels = drawContext.getChannels();
        if (palette != null)

        {
            ColorType paletteType = palette.getColorType();
            byte[] bytes = new byte[images.length * 4];
            ByteArrayConverter.IntArrayCopier.writeInts(images, bytes);
            boolean isPaletted = false;

            if ((ColorType.matches(paletteType, ColorType.first())) || (ColorType.matches(paletteType, ColorType.second())))

            {

                isPaletted = true;
            }

            if (isPaletted)

            {
                boolean isCmyk = channelCount == 5;

                for (int ch = 0; ch < channelCount; ch++)

                {
                    channels[ch].setData(new byte[images.length]);
                }
                for (int i = 0; i < images.length; i++)

                {
                    byte[] comps;
                    if (isCmyk)
                    {
                        comps = ColorConverter.unpackCmyk(images[i]);
                    }
                    else
                    {
                        comps = ColorConverter.unpackRgb(images[i]);
                    }
                    for (int chIdx = 0; chIdx < channelCount; chIdx++)
                    {
                        channels[chIdx].getData()[i] = comps[chIdx];
                    }
                }
            }


        }
    }

    private void finishLine(int width, int height, int index, int[] images)
    {

        TextLine line = (TextLine) lines.getPage(index);
        StringAlignment alignment = line.getAlignment();
        switch (alignment)
        {
        case Near:
            break;
        case Center:
            drawContext.setLeft(drawContext.getLeft() + (drawContext.getWidth() - width) / 2);
            break;
        case Far:
            drawContext.setLeft(drawContext.getLeft() + (drawContext.getWidth() - width));
            break;
        default:
            break;
        }
        Rectangle oldRect = drawContext.getRect();
        drawContext.setRight(drawContext.getLeft() + width);
        drawContext.setBottom(drawContext.getTop() + height);

        if (Rectangle.op_Inequality(drawContext.getRect(), oldRect))
        {
            if ((!drawContext.hasPixels()) || (!drawContext.hasLayerMask()))
            {

                Rectangle rect = new Rectangle(0, 0, width, height);

                drawContext.setBitmap(new Bitmap(width, height, drawContext.getFlags(), drawContext.getMode()));
                drawContext.setPixels(rect, images);
            }
            applyPalette(images);

        }
    }

    private static Pair<int[], Rectangle> renderLine(TextLine line)
    {
        Rectangle targetRect = new Rectangle(0, 0, line.getLength(), line.getTotalHeight());
        int[] pixels = new int[line.getLength() * line.getTotalHeight()];
        List<TextSegment> segments = line.getSegments();
        double offset = 0.0D;
        int baseLine = line.getBaseline();

        Iterator iterator = segments.iterator();
        try
        {
            while (iterator.hasNext())

            {
                TextSegment seg = (TextSegment) iterator.next();
                Rectangle sourceRect = new Rectangle(NumericConverter.round(Double.valueOf(MathUtils.max(0.0D, offset + seg.getOffset()))), TypeConverter.toInt32(MathUtils.ceiling(baseLine - seg.getAscent() - seg.getShift())), seg.getWidth(), seg
                        .getDescent());

                Rectangle clipRect = new Rectangle(sourceRect.getX(), sourceRect.getY(), TypeConverter.toInt32(MathUtils.ceiling(MathUtils.min(seg.getAdvance(), seg.getWidth()))), sourceRect.getHeight());

                Rectangle clippedRect = Rectangle.intersect(clipRect, targetRect);
                if (sourceRect.hasArea())

                {
                    int[][] refPixels = { pixels };
                    blendGlyph(refPixels, targetRect, seg.getPixels(), sourceRect, clippedRect);
                    
                    pixels = refPixels[0];
                    offset = clippedRect.getRight();

                }
            }
        }
        finally
        {
            if (TypeConverter.isIteratorOf(iterator, Disposable.class))
                ((Disposable) iterator).dispose();
        }

        int top = findTopOffset(pixels, targetRect);
        int left = findLeftOffset(pixels, targetRect);
        Rectangle clipRect = new Rectangle(left, top, targetRect.getWidth() - left, targetRect.getHeight() - top);

        pixels = PixelBlender.crop(pixels, targetRect, clipRect);
        targetRect.setWidth(targetRect.getWidth() - left);
        targetRect.setHeight(targetRect.getHeight() - top);

        return new Pair(pixels, targetRect);
    }

    private static int findTopOffset(int[] pixels, Rectangle bounds)
    {

        int height = bounds.getHeight();
        int width = bounds.getWidth();

        for (int y = 0; y < height; y++)
        {

            for (int x = 0; x < width; x++)
            {
                if (pixels[(x + y * width)] != 0)
                {
                    return y;
                }
            }
        }
        return height;

    }

    private static int findLeftOffset(int[] pixels, Rectangle bounds)
    {

        int width = bounds.getWidth();
        int height = bounds.getHeight();

        for (int x = 0; x < width; x++)
        {

            for (int y = 0; y < height; y++)
            {
                if (pixels[(x + y * width)] != 0)
                {
                    return x;
                }
            }
        }
        return width;

    }

    private static void blendGlyph(int[][] refDestination, Rectangle boundsDestination, int[] source, Rectangle boundsSource, Rectangle boundsClip)
    {
        int right = boundsClip.getRight();
        int down = boundsClip.getBottom();
        int top1 = boundsClip.getTop();
        int[] destination = refDestination[0];
        int width0 = boundsDestination.getWidth();
        int yco0 = boundsSource.getY();
        int width1 = boundsSource.getWidth();

        for (int left0 = boundsClip.getLeft(); left0 < right; left0++)
        {

            for (int top0 = top1; top0 < down; top0++)
            {
                int iOffset = left0 + top0 * width0;
                int jOffset = left0 - boundsSource.getX() + (top0 - yco0) * width1;
                destination[iOffset] = PixelBlend.blendPixel(destination[iOffset], source[jOffset], 1.0F);
            }

        }

    }

    // Values close to zero snap to zero; others are rounded away from the origin.
    private static int toPixel(double value)
    {
        if ((value < 0.83D) && (value > -0.17D))
            return 0;
        return value >= 0.0D ? TypeConverter.toInt32(value + 0.5D) : TypeConverter.toInt32(value) - 1;
    }

    private static interface GlyphRenderer
    {
        public Pair<int[], Rectangle> render(String text, Font2 font, Color color, SizeF size);
    }
}
