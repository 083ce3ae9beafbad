/*
 * Turns a PSD text layer into pixels: runs from the layer's layout are measured glyph by glyph,
 * wrapped into rows of a TextLineMap, drawn into per-row ARGB bitmaps, alpha-blended into one
 * raster and written back into the layer, whose bounds are resized to fit. render sets the wrap
 * flag, then calls layoutText before buildBitmap; the second step only reads what the first left
 * in lineBuffer. Layout goes from layoutSegments to renderSegment or layoutWords, then to
 * layoutLine, getFrameBounds and wrapLine, which uses splitWords, measureGlyph and measureText.
 * buildBitmap calls computeLayout (with trimEmptyLines and alignRuns), then renderRun for each
 * row, then resizeCanvas and applyPixelFormat. The shared state is lineBuffer, contentSize,
 * padding and the fitToWidth and allowOverflow flags, which layoutText may change before the
 * bitmap is built.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.psdraster;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.CharUtils;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.MathUtils;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.StringHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.TypeConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.byteorder.ByteArrayConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.casts.ValueConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.common.DrawingUtils;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.common.PixelPipeline;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.freetext.ChannelData;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.freetext.ColorConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.freetext.FreeTextAnnotation;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.freetext.ProjectiveTransform;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.freetext.TextLayer;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.freetext.TransformMatrix;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.objects.RenderState;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.objects.TextLayoutReader;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.objects.TextRun;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.objects.TextStyle;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.textlayout3.TextLineMap;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.blending.AlphaBlender;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.conversion.FontConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.licensing.LicenseState;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.pixelcache.CachedRasterImage;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.pixelcache.CachedRasterImage2;
import com.belvovio.metadata.internal.imaging.internal.raster.ArgbRasterImage;
import com.belvovio.metadata.internal.imaging.internal.raster.PixelResult;
import com.belvovio.metadata.internal.imaging.internal.raster.PixelUtils;
import com.belvovio.metadata.internal.c.a.pd.internal.colors.ImageGraphics;
import com.belvovio.metadata.internal.c.a.pd.internal.colors.PixelFormat2;
import com.belvovio.metadata.internal.c.a.pd.internal.colors.RectangleF2;
import com.belvovio.metadata.internal.c.a.pd.internal.colors.Rectangle2;
import com.belvovio.metadata.internal.c.a.pd.internal.colors.RawDataSettings2;
import com.belvovio.metadata.internal.c.a.pd.internal.colors.ImageSource;
import com.belvovio.metadata.internal.c.a.pd.internal.colors.Scale2;
import com.belvovio.metadata.internal.c.a.pd.internal.colors.Size2;
import com.belvovio.metadata.internal.c.a.pd.internal.colors.Color2;
import com.belvovio.metadata.internal.c.a.pd.internal.colors.ColorRecord;
import com.belvovio.metadata.internal.c.a.pd.internal.brushes.SolidBrush;
import com.belvovio.metadata.internal.c.a.pd.internal.collections.ObjectList;
import com.belvovio.metadata.internal.c.a.pd.internal.lifecycle.Disposable;

import java.util.Iterator;

/**
 * Editable text renderer.
 */
public class TextPainter {
    /**
     * Background color that measureText clears each temporary glyph canvas to before drawing the
     * text path.
     */
    public static final Color2 TRANSPARENT = Color2.getTransparent();
    /**
     * The layer being painted. Its annotation, runs, styles and geometry feed the layout, and
     * resizeCanvas rewrites its bounds and pixel cache.
     */
    private final TextLayer source;
    /**
     * Container of the layer, cast to PsdImage. The constructor reads its layer-and-mask info at
     * once. It also parents every temporary raster image and supplies the name that scaleFont
     * applies.
     */
    private final PsdImage frameSource;
    /**
     * Rows of laid-out TextLine portions. Layout fills it through addPortion, trimEmptyLines and
     * alignRuns edit it, and computeLayout, buildBitmap and resizeCanvas read it. Its wrap width
     * is the one getBounds gives at construction.
     */
    private final TextLineMap lineBuffer;
    private final ObjectList<TextLine> lines = new ObjectList<>();
    /**
     * Width and height available for the text. It starts as the frame rectangle's size, and
     * layoutText replaces it with the annotation's bounding box. getBounds, alignRuns and
     * buildBitmap all read it, and an empty size turns off the width constraints.
     */
    private final Scale2 contentSize = new Scale2();
    /**
     * Copied from the visible flag of the first style sheet. While it is true, alignRuns moves no
     * runs and buildBitmap stops drawing at the first row wider than contentSize.
     */
    private boolean allowOverflow = true;
    /**
     * Set from render's wordwrap argument, and forced on when the annotation text differs from the
     * layer text. alignRuns and buildBitmap only constrain to contentSize while it is true.
     */
    private boolean fitToWidth = false;
    /**
     * True when the container's license record is present and reports licensed. buildBitmap then
     * keeps the wider of the layout width and the layer width instead of narrowing to contentSize.
     */
    private final boolean inheritsSize;
    /**
     * Holds the superscript, subscript and small-cap factors that layoutText copies from the text
     * layout. buildFont reads them, and layoutWords uses its measureSegments.
     */
    private final TextMetrics padding = new TextMetrics();
    /**
     * Optional output settings, set only by the two-argument constructor. applyPixelFormat does
     * nothing while this is null.
     */
    private RawDataSettings2 rawImageData;

    /**
     * Creates a new text layer painter.
     *
     * @param frame Text layer.
     */
    public TextPainter(TextLayer frame) {
        source = frame;
        // contentSize must hold the frame size before getBounds runs below, because getBounds
        // sizes its rectangle from contentSize whenever the layer has a text annotation.
        frame.getFrameRect().getSize().CloneTo(contentSize);
        frameSource = ValueConverter.tryCast(frame.getContainer(), PsdImage.class);
        // Computed once and kept in a final field, so the license state seen at construction
        // governs buildBitmap's width choice.
        inheritsSize = frameSource.getLayerAndMaskInfo().getLicense() != null && ValueConverter.tryCast(frameSource.getLayerAndMaskInfo().getLicense(), LicenseState.class).isLicensed();
        int pixelWidth = getBounds().getWidth();
        // The line map gets the pixel width of the text area as its wrap width.
        lineBuffer = new TextLineMap(pixelWidth);
    }

    /**
     * Creates a new text layer painter.
     *
     * @param frame     Text layer.
     * @param frameData Frame data.
     */
    public TextPainter(TextLayer frame, RawDataSettings2 frameData) {
        this(frame);
        // Only applyPixelFormat reads these settings, after resizeCanvas has changed the layer
        // bounds.
        rawImageData = frameData;
        frame.getFrameRect().getSize().CloneTo(contentSize);
    }

    /**
     * Gets the text line buffer.
     *
     * @return Line buffer.
     */
    public final TextLineMap getBuffer() {
        return lineBuffer;
    }

    /**
     * Renders the text layer.
     *
     * @param wordwrap Wrap text.
     * @return Bitmap.
     */
    public final ImageSource render(boolean wordwrap) {
        // The flag is stored before layoutText because layoutText can still turn it on.
        // buildBitmap then renders whatever layoutText left in lineBuffer.
        fitToWidth = wordwrap;
        layoutText();
        return buildBitmap();
    }

    // <summary>
// Merges the style runs.
// </summary>
// <param name="textPart">Text layout to read the style runs from.</param>
// <param name="mergedStyles">Merged styles.</param>
// <param name="mergedRuns">Run lengths of the merged styles.</param>
    public static void mergeRuns(TextLayoutReader textPart, ObjectList<RenderState>[] mergedStyles, ObjectList<Integer>[] mergedRuns) {
        // Starts from the reader's run-length list and merges it in place. When a run's style
        // equals the current style, the two lengths are summed and the later entry is removed.
        // Example: lengths [3,4,5] with styles A,A,B become lengths [7,5] and styles [A,B].
        mergedRuns[0] = textPart.getStyleRunIndices();
        int count = mergedRuns[0].size();
        RenderState style = textPart.getStyleSheet(0);
        RenderState nextStyle;

        // A single run needs no merging: the style list holds just the first style, and the
        // lengths are left as read.
        if (count == 1) {
            ObjectList<RenderState> styleArray = new ObjectList<>();
            styleArray.addItem(style);
            mergedStyles[0] = styleArray;
            return;
        }

        mergedStyles[0] = new ObjectList<>();
        boolean merged = false;
        int index = 1;
        int removed = 0;
        // Each step compares the run at index with the current style. A style is appended only
        // when the previous step did not merge, so a chain of equal runs adds one entry.
        do {
            nextStyle = textPart.getStyleSheet(index);
            if (!merged) {
                mergedStyles[0].addItem(style);
            }
            if (RenderState.areEqual(nextStyle, style)) {
                // Subtracting removed maps the original run index onto the shortened list; after
                // one merge, original run 2 sits at position 1.
                mergedRuns[0].set_Item(index - 1 - removed, mergedRuns[0].get_Item(index - 1 - removed) + mergedRuns[0].get_Item(index - removed));
                mergedRuns[0].removeAt(index - removed);
                removed++;
                merged = true;
            } else {
                merged = false;
                style = nextStyle;
            }
        } while (++index < count);

        // The final style is appended only when the last comparison did not merge it into the
        // style already listed.
        if (!merged) {
            mergedStyles[0].addItem(nextStyle);
        }
    }

    /**
     * Rasterizes and lays out the text.
     */
    private void layoutText() {
        // The annotation is optional. Without a FreeTextAnnotation the painter keeps the frame
        // size and lays out nothing, so buildBitmap works on an empty lineBuffer.
        FreeTextAnnotation abstractAnnot = ValueConverter.tryCast(source.getAnnotation(), FreeTextAnnotation.class);
        if (abstractAnnot != null) {
            allowOverflow = abstractAnnot.getTextDocumentContent().getStyleSheet(0).getVisible();
            // The layer's resolution becomes the pixel factor that scales the bounding box, the
            // fonts and the tracking.
            float pixelDpi = TextMetrics.toPixels(source.getDpi());
            abstractAnnot.getTextDocumentContent().getBoundingBox(pixelDpi).getSize().CloneTo(contentSize);
        }

        if (abstractAnnot == null) {
            return;
        }

        TextLayoutReader textPart = abstractAnnot.getTextDocumentContent();

        // These factors must be in padding before layoutSegments runs, since buildFont reads them
        // for every run.
        padding.setSuperscriptSize((float) textPart.getSuperscriptSize());
        padding.setSuperscriptPosition((float) textPart.getSuperscriptPosition());
        padding.setSubscriptSize((float) textPart.getSubscriptSize());
        padding.setSmallCapSize((float) textPart.getSmallCapSize());
        String annotText = textPart.getText();
        // Edited text is always rewrapped, whatever wordwrap value render was given. The flag
        // array receives an extra result that is not read here.
        if (isTextChanged(abstractAnnot, new boolean[]{false})) {
            fitToWidth = true;
        }

        layoutSegments();
    }

    // <summary>
// Determines whether annotation is text changed
// </summary>
// <param name="abstractAnnot">Text annotation</param>
// <param name="maxRunBase">Set to true when the text is unchanged or the style runs cover the whole layer text</param>
// <returns>Returns if annotation is text changed</returns>
    private boolean isTextChanged(FreeTextAnnotation abstractAnnot, boolean[] maxRunBase) {
        TextLayoutReader textPart = abstractAnnot.getTextDocumentContent();
        boolean textChanged;
        String annotText = textPart.getText();

        // Both texts are normalized the same way before the comparison: the second separator
        // becomes the first, and every carriage return and NUL character is removed. Differences
        // in line-ending form alone therefore do not count as an edit.
        char[] nls = TextMetrics.separators();
        String annotCompare = StringHelper.replace(StringHelper.replace(StringHelper.replaceChar(annotText, nls[1], nls[0]), "\r", StringHelper.empty), "\0", StringHelper.empty);
        String sourceCompare = StringHelper.replace(StringHelper.replace(StringHelper.replaceChar(source.getText(), nls[1], nls[0]), "\r", StringHelper.empty), "\0", StringHelper.empty);
        textChanged = !StringHelper.equalsNullSafe(annotCompare, sourceCompare);

        int maxRun = 0;
        ObjectList<RenderState>[] mergedStyles = new ObjectList[]{null};
        ObjectList<Integer>[] mergedParts = new ObjectList[]{null};
        // The merged run lengths are summed to get how many characters the style runs cover.
        mergeRuns(textPart, mergedStyles, mergedParts);
        for (int value : mergedParts[0]) {
            maxRun += value;
        }

        // Matching text still counts as changed when the style runs do not cover exactly the
        // annotation text. For example, text of length 5 with runs [3,4] sums to 7 and is reported
        // as changed.
        if (!textChanged) {
            textChanged = (annotText.length() != maxRun);
        }

        // The flag is true when nothing changed, or when the runs cover at least as many
        // characters as the layer text.
        maxRunBase[0] = !textChanged || (maxRun >= source.getText().length());

        return textChanged;
    }

    /**
     * Scales the font based on a scaling factor.
     *
     * @param font   Font.
     * @param scaleY Scaling factor.
     * @return Scaled font.
     */
    private ColorRecord scaleFont(ColorRecord font, float scaleY) {
        // Resizes the font by the given factor (buildFont passes the pixel DPI factor). It then
        // swaps in the container's name, unless the resized font is unusable or that name is
        // empty.
        ColorRecord gdiFont = TextLayer.resizeFont(font, font.getSize(), scaleY);
        String frameFont = fontName();
        if (!(TextLayer.isUnusable(gdiFont) || StringHelper.isNullOrEmpty(frameFont))) {
            gdiFont = TextLayer.withName(gdiFont, frameFont);
        }

        return gdiFont;
    }

    // <summary>
// Interpret the text as a sequence of runs.
// </summary>
    private void layoutSegments() {
        // The runs come from the layer's own layout, while ItemIndex is built from the
        // annotation's text layout. The cast below expects a FreeTextAnnotation, which layoutText
        // has already checked for.
        TextRun[] items = source.getLayout().getRuns();
        if (items.length <= 0) {
            return;
        }

        TextLayoutReader textPart = ValueConverter.tryCast(source.getAnnotation(), FreeTextAnnotation.class).getTextDocumentContent();
        ItemIndex itemIndex = new ItemIndex(textPart);
        int skippedRuns = 0;
        // Leading runs that hold only separator characters are skipped, so a layer that starts
        // with empty paragraphs begins with its first real text.
        for (TextRun run : items) {
            String segment = StringHelper.replaceChar(run.getText(), TextMetrics.separators()[1], TextMetrics.separators()[0]);
            if (!StringHelper.isNullOrEmpty(StringHelper.trimChars(segment, TextMetrics.separators()))) {
                break;
            }

            skippedRuns++;
        }

        TextRun previousRun = null;
        int extraLines = 0;
        // The first run visited here is never blank, so previousRun is always set before a blank
        // run reaches renderSegment.
        for (int index2 = skippedRuns; index2 < items.length; index2++) {
            TextRun item = items[index2];
            String segment = StringHelper.replaceChar(item.getText(), TextMetrics.separators()[1], TextMetrics.separators()[0]);
            // Each run that follows a run ending in the paragraph separator moves later content
            // down one line. extraLines is the line index passed on.
            if (previousRun != null && StringHelper.endsWith(StringHelper.replaceChar(previousRun.getText(), TextMetrics.separators()[1], TextMetrics.separators()[0]),
                    CharUtils.charToString(TextMetrics.separators()[0]))) {
                extraLines++;
            }

            // A run of separators only becomes an empty line styled like the previous run. Other
            // runs are split into words and may wrap.
            if (StringHelper.isNullOrEmpty(StringHelper.trimChars(segment, TextMetrics.separators()))) {
                renderSegment(previousRun, extraLines);
            } else {
                if (!StringHelper.isNullOrEmpty(StringHelper.trimEndChars(segment, TextMetrics.separators()))) {
                    // layoutWords returns one plus the extra lines its wrapping used, so a run
                    // wrapped onto three lines adds two.
                    extraLines += layoutWords(item, extraLines, itemIndex) - 1;
                }
            }

            previousRun = item;
        }
    }

    // <summary>
// Builds the font to render with.
// </summary>
// <param name="run">Text format.</param>
// <param name="dpi">DPI.</param>
// <param name="baseline">Baseline offset.</param>
// <returns>Font.</returns>
    private ColorRecord buildFont(TextRun run, float dpi, double[] baseline) {
        // The style object is shared by every run with the same style index and is changed in
        // place, so flag bits set here stay on for later runs. Each OR adds the flag's bit when
        // the flag is set, and ORs the weight with itself otherwise. For example, weight 0 with
        // bold and underline becomes 1|4 = 5.
        TextStyle style = source.getTextStyles()[run.getFormat().getStyleIndex()];
        style.setWeight(
                style.getWeight() | (run.getFormat().isBold() ? 1 : style.getWeight()));
        style.setWeight(
                style.getWeight() | (run.getFormat().isItalic() ? 2 : style.getWeight()));
        style.setWeight(
                style.getWeight() | (run.getFormat().isUnderline() ? 4 : style.getWeight()));
        style.setWeight(
                style.getWeight() | (run.getFormat().isStrikethrough() ? 8 : style.getWeight()));
        // The font family is preferred over the font name when it exists.
        String name = style.getFontFamily() != null ? style.getFontFamily() : style.getFontName();

        ColorRecord font = new ColorRecord(name, (float) run.getFormat().getFontSize(), style.getWeight(), 2);
        // scaleFont resizes the run's font by the DPI factor.
        font = scaleFont(font, dpi);

        // The baseline shift is converted to pixels with the same factor.
        baseline[0] = run.getFormat().getBaselineOffset() * dpi;
        // Alignment 1 raises the baseline by the full-size font times the superscript position,
        // then shrinks the font by the superscript size. With size 20, position 0.3 and size
        // factor 0.6, the baseline gains 6 and the font becomes 12. Alignment 2 lowers and shrinks
        // it with the subscript factors.
        if (run.getFormat().getAlignment() == 1) {
            baseline[0] += font.getSize() * padding.getSuperscriptPosition();
            font = new ColorRecord(font.getName(), font.getSize() * padding.getSuperscriptSize(), font.getStyle(), font.getUnit());
        } else if (run.getFormat().getAlignment() == 2) {
            baseline[0] -= font.getSize() * padding.getSubscriptPosition();
            font = new ColorRecord(font.getName(), font.getSize() * padding.getSubscriptSize(), font.getStyle(), font.getUnit());
        }

        FreeTextAnnotation abstractAnnot = ((FreeTextAnnotation) source.getAnnotation());
        // For edited text whose font size was changed in the annotation, the annotation's selected
        // size replaces the computed size, including any superscript or subscript shrink.
        if (isTextChanged(abstractAnnot, new boolean[]{false}) && abstractAnnot.isFontSizeChanged()) {
            font = new ColorRecord(font.getName(), abstractAnnot.getFontSelection().getSize(), font.getStyle(), font.getUnit());
        }

        return font;
    }

    /**
     * Returns the font name for this text layer.
     *
     * @return Font name.
     */
    private String fontName() {
        // An empty name makes scaleFont keep the resized font's own name.
        if (frameSource != null) {
            return frameSource.getName();
        } else {
            return StringHelper.empty;
        }
    }

    /**
     * Renders an empty (newline) text segment.
     *
     * @param run    Formatting instructions.
     * @param height Line index.
     */
    private void renderSegment(TextRun run, int height) {
        // Builds a placeholder line for a blank run, so the empty row still has height and
        // spacing.
        float dpi = TextMetrics.toPixels(source.getDpi());
        double[] baseline = new double[]{0};
        ColorRecord font = buildFont(run, dpi, baseline);

        double baselineOffset = baseline[0];
        // Glyph height and ascent are stored in thousandths of the font size; size 20 with glyph
        // height 1200 gives 24 pixels.
        int blockHeight = TypeConverter.toInt32(font.getSize() * run.getFormat().getGlyphHeight() / 1000.0);
        double ascent = TypeConverter.toInt32(font.getSize() * run.getFormat().getGlyphAscent() / 1000.0);
        // Tracking is converted to pixels with the DPI factor.
        int blockWidth = ValueConverter.doubleToInt(run.getFormat().getTracking() * dpi);
        float scaleY = (float) run.getLayoutInfo().getSpacingFactor();
        int justify = TextMetrics.alignmentOf(run.getLayoutInfo().getAlignmentIndex());
        // The label is a carriage return. The direction is 0 for forward runs and 1 otherwise.
        TextLine segment = new TextLine("\r", height, font, run.getFormat().getFillColor().Clone(),
                blockHeight, ascent, run.getFormat().isForward() ? 0 : 1, blockWidth,
                scaleY, baselineOffset, justify);
        // The char-count slot carries the font's line spacing, which computeLayout and renderRun
        // subtract from the bitmap height and the ascent.
        segment.setCharCount(TypeConverter.toInt32(FontConverter.getLineSpacing(font)));
        // The blank bitmap is 1 pixel wide and as tall as the font size. Its width and height go
        // into the start and end index slots, the same slots wrapLine fills for real glyph
        // bitmaps.
        Size2 emptyText = new Size2(1, TypeConverter.toInt32(FontConverter.getSize(font)));
        segment.setGlyphIndices(new int[emptyText.getWidth() * emptyText.getHeight()]);
        segment.setStartIndex(emptyText.getWidth());
        segment.setEndIndex(emptyText.getHeight());

        lineBuffer.addPortion(segment, true);
    }

    /**
     * Lays out the words. Each text segment can consist of
     * multiple whitespace-separable words. The layout method should make
     * sure those words reach the available line buffer with the segment's formatting
     * properties.
     *
     * @param run       /// Formatting instructions.
     * @param height    /// First line of the first word.
     * @param itemIndex /// Set of items to render.
     * @return A line index at which the rendering should continue.
     */
    private int layoutWords(TextRun run, int height, ItemIndex itemIndex) {
        // Separators are unified, and trailing ones are cut off before measuring.
        String word = StringHelper.trimEndChars(StringHelper.replaceChar(run.getText(), TextMetrics.separators()[1], TextMetrics.separators()[0]), TextMetrics.separators());
        float dpi = TextMetrics.toPixels(source.getDpi());
        int spacing = ValueConverter.doubleToInt(run.getFormat().getTracking() * dpi);
        float scaleFactor = (float) run.getLayoutInfo().getSpacingFactor();
        double[] baseline = new double[]{0};
        ColorRecord font = buildFont(run, dpi, baseline);

        double baselineOffset = baseline[0];
        // The text is split into font and text pairs. Each pair becomes its own TextLine, which
        // starts at the same line index and takes its font from the pair.
        PixelResult<ColorRecord, String>[] values = padding.measureSegments(run.getFormat().getWrapMode(), font, word);
        // Starting at one makes the return value one plus the extra lines all pieces wrapped onto.
        int nextIndex = 1;
        for (PixelResult<ColorRecord, String> valuePair : values) {
            font = valuePair.getFirst();
            int blockHeight = TypeConverter.toInt32(font.getSize() * run.getFormat().getGlyphHeight() / 1000.0);
            double ascent = MathUtils.ceil(font.getSize() * run.getFormat().getGlyphAscent() / 1000.0);
            int justify = TextMetrics.alignmentOf(run.getLayoutInfo().getAlignmentIndex());
            word = valuePair.getSecond();
            TextLine segment = new TextLine(word, height, font, run.getFormat().getFillColor().Clone(),
                    blockHeight, ascent, run.getFormat().isForward() ? 0 : 1, spacing,
                    scaleFactor, baselineOffset, justify);
            nextIndex += layoutLine(segment, itemIndex) - 1;
        }

        return nextIndex;
    }

    /**
     * Adds a text segment to the line buffer.
     *
     * @param line      Text segment.
     * @param itemIndex Set of items to render.
     * @return Number of lines used.
     */
    private int layoutLine(TextLine line, ItemIndex itemIndex) {
        // The frame bounds decide whether this line continues an existing row and where it starts.
        // wrapLine splits the line into one TextLine per output line, and all of them are added in
        // order. The count returned is 1 when no wrap happened.
        Rectangle2 bounds = getFrameBounds(line);
        ObjectList<TextLine> wrappedLines = wrapLine(line, itemIndex, bounds);
        for (int index = 0; index < wrappedLines.size(); index++) {
            TextLine wordInst = wrappedLines.get_Item(index);
            lineBuffer.addPortion(wordInst, false);
        }

        return wrappedLines.size();
    }

    /**
     * Returns line bounds.
     *
     * @return Bounds.
     */
    private Rectangle2 getBounds() {
        // Without an annotation the layer rectangle is used as is. Otherwise the left edge is the
        // minimum over all paragraphs. Left-aligned paragraphs use the layer's left, right-aligned
        // ones shift by the layer width minus the content width, and centered ones by half of
        // that, rounded up. With left 100, layer width 300 and content width 200, right gives 200
        // and center gives 150. When no paragraph runs exist, left stays Integer.MAX_VALUE.
        int left = Integer.MAX_VALUE;
        FreeTextAnnotation abstractAnnot = ValueConverter.tryCast(source.getAnnotation(), FreeTextAnnotation.class);
        if (abstractAnnot == null) {
            return new Rectangle2(source.getLeft(), source.getTop(), source.getWidth(), source.getHeight());
        }

        TextLayoutReader textPart = abstractAnnot.getTextDocumentContent();
        for (int index = 0, maxIndex = textPart.getParagraphRunCount(); index < maxIndex; index++) {
            int alignment = TextMetrics.alignmentOf(textPart.getParagraphSheet(index).getAlignment());
            if (alignment == 0) {
                left = MathUtils.min(left, source.getLeft());
            } else if (alignment == 2) {
                left = MathUtils.min(left, ValueConverter.doubleToInt(MathUtils.ceil(source.getLeft() + (source.getWidth() - contentSize.getWidth()))));
            } else if (alignment == 1) {
                left = MathUtils.min(left, ValueConverter.doubleToInt(MathUtils.ceil(source.getLeft() + ((source.getWidth() - contentSize.getWidth()) / 2.0F))));
            }
        }

        // Top comes from the layer; width and height come from contentSize, rounded up.
        return new Rectangle2(left, source.getTop(), ValueConverter.doubleToInt(MathUtils.ceil(contentSize.getWidth())), ValueConverter.doubleToInt(MathUtils.ceil(contentSize.getHeight())));
    }

    /**
     * Returns the layout bounds for a line.
     *
     * @param line Text line.
     * @return Bounds.
     */
    private Rectangle2 getFrameBounds(TextLine line) {
        int endLine = lineBuffer.getLineCount();
        // The wrap width is the text-area width from getBounds.
        int startLine = getBounds().getWidth();
        Rectangle2 bounds;
        if (endLine > 0) {
            TextRow oldLine = lineBuffer.getLine(endLine - 1);
            ObjectList<TextLine> oldRow = oldLine.getItems();
            TextLine lastSegment = oldRow.get_Item(oldRow.size() - 1);
            // When the line's index is not past the last row, the line continues that row. Its
            // span then starts after the row's width plus the last segment's spacing, and uses the
            // row's width limit. Otherwise it starts a fresh row at 0 with the full wrap width.
            // The height is always 1, and wrapLine reads only the left edge.
            if (endLine - 1 >= line.getIndex()) {
                bounds = new Rectangle2(ValueConverter.doubleToInt(oldLine.getWidth() + lastSegment.getSpacing()), 0, oldLine.getWidthLimit(), 1);
            } else {
                bounds = new Rectangle2(0, 0, startLine, 1);
            }
        } else {
            bounds = new Rectangle2(0, 0, startLine, 1);
        }

        return bounds;
    }

    /**
     * Rasterizes words based on the supplied formatting instructions.
     *
     * @param line           Text segment.
     * @param scale          Character width scale.
     * @param leftEdge       /// Left outboard pixel count.
     * @param rasterizeWords Rasterization callback.
     * @return Word descriptions.
     */
    private static PixelResult<ObjectList<GlyphRun>, Rectangle2> splitWords(TextLine line, float scale,
                                                                            int leftEdge, GlyphMeasurer rasterizeWords) {
        // Measures every character of the label with the given measurer and returns the glyphs
        // plus the rectangle spanning them. The rectangle's left is the furthest any glyph starts
        // left of the origin, its top is the largest glyph top, and its height is the tallest
        // glyph other than a space.
        String fullText = line.getLabel();
        ObjectList<GlyphRun> glyphs = new ObjectList<>();
        GlyphRun prevGlyph = null;
        double accumulatedWidth = 0;
        double maxWidth = 0;
        double minWidth = 0;
        int topEdge = 0;
        int accumulatedHeight = 0;
        for (int index = 0, maxIndex = fullText.length(); index < maxIndex; index++) {
            GlyphRun glyph = measureGlyph(index, line, rasterizeWords);
            // A top of -1 is left out of the top edge.
            if (glyph.getBounds().getTop() != -1) {
                topEdge = MathUtils.max(topEdge, glyph.getBounds().getTop());
            }

            if (accumulatedHeight < glyph.getBounds().getHeight() && !" ".equals(glyph.getText())) {
                accumulatedHeight = glyph.getBounds().getHeight();
            }

            // For a horizontal scale above 1, every glyph after the first is pulled left by the
            // previous glyph's width times the excess; width 10 at scale 1.2 gives -2. The first
            // glyph is shifted by leftEdge, which for stretched text is lowered to at most minus
            // its own stretched excess.
            if (prevGlyph != null && scale > 1.0f) {
                glyph.setAdvance(glyph.getAdvance() - ((int) (prevGlyph.getBounds().getWidth() * (scale - 1.0f))));
            } else if (prevGlyph == null && leftEdge != 0) {
                if (scale > 1.0f) {
                    int adjustedLeftEdge = -ValueConverter.doubleToInt(glyph.getBounds().getWidth() * (scale - 1.0f));
                    leftEdge = adjustedLeftEdge < leftEdge ? adjustedLeftEdge : leftEdge;
                }

                glyph.setAdvance(glyph.getAdvance() + leftEdge);
            }

            // The first glyph's advance becomes the line's left x. Later glyphs add their width
            // plus advance to the running width. maxWidth tracks the furthest right end and
            // minWidth the furthest left start. A glyph of width 10 with advance 0, then one of
            // width 8 with advance -12, give running width 6, max 10 and min -2, so the rectangle
            // has x -2 and width 12.
            if (index == 0) {
                line.setLeftX(glyph.getAdvance());
                accumulatedWidth = glyph.getPixelWidth() + glyph.getAdvance();
                maxWidth = glyph.getPixelWidth();
                minWidth = 0;
            } else {
                accumulatedWidth += glyph.getPixelWidth() + glyph.getAdvance();
                maxWidth = maxWidth < accumulatedWidth ? accumulatedWidth : maxWidth;
                double accumulatedMinWidth = accumulatedWidth - glyph.getPixelWidth();
                minWidth = accumulatedMinWidth < minWidth ? accumulatedMinWidth : minWidth;
            }

            glyphs.addItem(glyph);
            prevGlyph = glyph;
        }

        int pixelWidth = ValueConverter.doubleToInt(maxWidth - minWidth);
        // The total running width is stored on the line; renderRun advances the next run's
        // position by it.
        line.setTopY(accumulatedWidth);
        return new PixelResult<>(glyphs, new Rectangle2(ValueConverter.doubleToInt(minWidth), topEdge, pixelWidth, accumulatedHeight));
    }

    /**
     * Measures rasterized white space.
     *
     * @param bitmap        Bitmap.
     * @param boundsAdvance Measuring rectangle.
     * @return Top pixel.
     */
    private static int findTopEdge(int[] bitmap, Rectangle2 boundsAdvance) {
        // Scans rows from top to bottom and returns the first row holding a nonzero pixel, or the
        // height when all pixels are zero. The bitmap must be row-major with width times height
        // entries.
        int boundsHeight = boundsAdvance.getHeight();
        int boundsWidth = boundsAdvance.getWidth();
        for (int index1 = 0; index1 < boundsHeight; index1++) {
            for (int index2 = 0; index2 < boundsWidth; index2++) {
                if (bitmap[index2 + (index1 * boundsWidth)] != 0) {
                    return index1;
                }
            }
        }

        return boundsHeight;
    }

    /**
     * Finds a left edge of the character.
     *
     * @param bitmap        Bitmap.
     * @param boundsAdvance Measuring rectangle.
     * @return A number of blank pixels on the left edge.
     */
    private static int findLeftEdge(int[] bitmap, Rectangle2 boundsAdvance) {
        // Scans columns from left to right over the same layout and returns the first column
        // holding a nonzero pixel, or the width when all pixels are zero.
        int boundsWidth = boundsAdvance.getWidth();
        int boundsHeight = boundsAdvance.getHeight();
        for (int index1 = 0; index1 < boundsWidth; index1++) {
            for (int index2 = 0; index2 < boundsHeight; index2++) {
                if (bitmap[index1 + (index2 * boundsWidth)] != 0) {
                    return index1;
                }
            }
        }

        return boundsWidth;
    }

    /**
     * Measures a single glyph.
     *
     * @param index    Index of the label character.
     * @param line     Text line.
     * @param measurer Rasterizer.
     * @return Glyph descriptor.
     */
    private static GlyphRun measureGlyph(int index, TextLine line, GlyphMeasurer measurer) {
        String text = CharUtils.charToString(line.getLabel().charAt(index));
        ColorRecord font = line.getFont();
        Color2 fontColor = line.getTransform();
        Scale2 boundsAdvance = new Scale2();
        // A tab is sized as four spaces, but it is still handed to the measurer as the tab
        // character.
        if ("\t".equals(text)) {
            ImageGraphics.measureStringBounds(font, "    ").CloneTo(boundsAdvance);
        } else {
            ImageGraphics.measureStringBounds(font, text).CloneTo(boundsAdvance);
        }

        PixelResult<int[], Rectangle2> textPixels = measurer.measure(text, font, fontColor, boundsAdvance);

        // The advance is the line's block width, plus its spacing for every glyph after the first.
        // A negative advance is also passed as a separate offset. extraWidth keeps the part of the
        // measured width that doubleToInt drops.
        double spacing = line.getSpacing();
        double advance = line.getBlockWidth() + (index > 0 ? spacing : 0);
        float extraWidth = boundsAdvance.getWidth() - ValueConverter.doubleToInt(boundsAdvance.getWidth());
        return new GlyphRun(text, textPixels.getFirst(), textPixels.getSecond(), advance, advance < 0 ? advance : 0, line.getBaseOffset(), boundsAdvance.getHeight(), extraWidth);
    }

    /**
     * Rasterizes a text segment.
     *
     * @param text        Label.
     * @param rFont       Font record.
     * @param fontColor   Font color.
     * @param renderSpace Rasterizer surface.
     * @return ARGB pixel data and boundary.
     */
    private PixelResult<int[], Rectangle2> measureText(String text, ColorRecord rFont, Color2 fontColor,
                                                       Scale2 renderSpace) {
        // A size that truncates to zero or below yields an empty pixel array with the requested
        // rectangle, and no canvas is created.
        if (ValueConverter.doubleToInt(renderSpace.getWidth()) <= 0 || ValueConverter.doubleToInt(renderSpace.getHeight()) <= 0) {
            return new PixelResult<>(new int[0], new Rectangle2(0, 0, ValueConverter.doubleToInt(renderSpace.getWidth()), ValueConverter.doubleToInt(renderSpace.getHeight())));
        }

        // The text is drawn as a path at the origin of a transparent temporary image.
        // TextMetrics.boundsOf then gives the inked size, and pixels of that size are read from
        // the top-left corner.
        CachedRasterImage2 measuredText = new CachedRasterImage2(frameSource, ValueConverter.doubleToInt(renderSpace.getWidth()), ValueConverter.doubleToInt(renderSpace.getHeight()));
        try {
            ImageGraphics canvas = new ImageGraphics(measuredText);
            canvas.beginUpdate();
            canvas.clear(TRANSPARENT);
            canvas.drawStringAsPath(text, rFont, new SolidBrush(fontColor), 0, 0);
            canvas.endUpdate();
            Rectangle2 measuredSize = TextMetrics.boundsOf(measuredText);
            Rectangle2 boundsHit = new Rectangle2(0, 0, measuredSize.getWidth(), measuredSize.getHeight());
            int[] pixels = measuredText.loadArgb32Pixels(boundsHit);
            return new PixelResult<>(pixels, boundsHit);
        } finally {
            // The temporary image is closed on every path, including when drawing throws.
            measuredText.close();
        }
    }

    /**
     * Returns an empty raster.
     *
     * @param bounds Bounding box.
     * @return Raster and bounds.
     */
    private static PixelResult<int[], Rectangle2> emptyBitmap(Scale2 bounds) {
        // Returns a zero-filled array of width times height, with a matching rectangle at the
        // origin. wrapLine's first pass uses it, so line breaking gets glyph metrics without any
        // drawing.
        return new PixelResult<>(
                new int[ValueConverter.doubleToInt(bounds.getWidth() * bounds.getHeight())],
                new Rectangle2(0, 0, ValueConverter.doubleToInt(bounds.getWidth()), ValueConverter.doubleToInt(bounds.getHeight())));
    }

    /**
     * Calculates the text line layout.
     *
     * @param dim         Screen dimensions.
     * @param yOffset     Vertical layout offset.
     * @param layoutInPix Accumulated extent of the queued lines.
     */
    private void computeLayout(Size2[] dim, double[] yOffset, double[] layoutInPix) {
        // buildBitmap uses only dim; the two other outputs are reset here and filled as side
        // results.
        yOffset[0] = 0.0;
        layoutInPix[0] = 0.0;

        int lineCount = lines.size();
        for (int index1 = 0; index1 < lineCount; index1++) {
            TextLine line = lines.get_Item(index1);
            if (index1 == 0) {
                layoutInPix[0] += line.getEndIndex();
            } else {
                TextLine prevLine = lines.get_Item(index1 - 1);
                double spacing = (prevLine.getDisplayWidth() - (prevLine.getEndIndex() - prevLine.getCharCount())) - line.getCharCount();
                layoutInPix[0] += spacing + line.getEndIndex();
            }
        }

        // Trailing blank rows are dropped and overlong rows reflowed before any row is measured,
        // so the sizes below describe the final rows.
        trimEmptyLines();
        alignRuns(0);

        int maxWidth = 0;
        int lineCount2 = lineBuffer.getLineCount();
        double computedHeight = 0, maxComputedHeight = 0;
        for (int index1 = 0; index1 < lineCount2; index1++) {
            TextRow pixLine = lineBuffer.getLine(index1);
            ObjectList<TextLine> pixels = pixLine.getItems();
            // maxWidth keeps the widest row seen.
            if (maxWidth < pixLine.getWidth()) {
                maxWidth = pixLine.getWidth();
            }

            for (int index2 = 0; index2 < pixels.size(); index2++) {
                TextLine item = pixels.get_Item(index2);
                // overlap is how far a run's bitmap is taller than its line spacing; bitmap height
                // 30 and spacing 24 give 6. If that exceeds the row's bottom minus its ascent, the
                // bottom grows by the difference.
                int overlap = item.getEndIndex() - item.getCharCount();
                int bottomCorrection = overlap - (pixLine.getBottom() - pixLine.getAscent());
                if (bottomCorrection > 0) {
                    pixLine.setBottom(pixLine.getBottom() + bottomCorrection);
                }

                // A raised run may reach below the row, so the descent grows to cover it; ascent
                // 10, offset 6 and spacing 24 give 20. A lowered run may reach above the row, so
                // the ascent grows instead.
                if (item.getBaseOffset() > 0) {
                    double pixDiff = pixLine.getAscent() - item.getBaseOffset();
                    pixDiff += overlap - item.getEndIndex();
                    int pxDiff = ValueConverter.doubleToInt(MathUtils.ceil(-pixDiff));
                    if (pxDiff > 0) {
                        if (pixLine.getDescent() < pxDiff) {
                            pixLine.setDescent(pxDiff);
                        }
                    }
                } else if (item.getBaseOffset() < 0) {
                    double pixDiff = pixLine.getAscent() + overlap - item.getBaseOffset() - pixLine.getBottom() + 1.0;
                    int pxDiff = ValueConverter.doubleToInt(MathUtils.ceil(pixDiff));
                    if (pxDiff > 0) {
                        if (pixLine.getAscent() < pxDiff) {
                            pixLine.setAscent(pxDiff);
                        }
                    }
                }
            }

            // Trailing blanks of the last run do not count toward the line width
            int blanks = ((TextLine) pixels.get_Item(pixels.size() - 1)).getLabel().length() - StringHelper.trimEndChars(((TextLine) pixels.get_Item(pixels.size() - 1)).getLabel(), new char[0]).length();
            // Blank glyphs at the end of the row's last run are removed one by one. Each removal
            // subtracts the glyph's width from the row width and from the run's stored drawn
            // width, and maxWidth is then set to this row's reduced width. If every glyph goes,
            // the run's left x is also taken off.
            if (blanks > 0) {
                TextLine splitWord = pixels.get_Item(pixels.size() - 1);
                ObjectList<GlyphRun> splitWordGlyphs = splitWord.getGlyphs();
                if (splitWordGlyphs != null) {
                    for (int i = 0; i < blanks; i++) {
                        int lastCharaterIndex = splitWordGlyphs.size() - 1;
                        pixLine.setWidth(pixLine.getWidth() - splitWordGlyphs.get_Item(lastCharaterIndex).getPixelWidth());
                        splitWord.setScaleFactor(splitWord.getScaleFactor() - splitWordGlyphs.get_Item(lastCharaterIndex).getPixelWidth());
                        maxWidth = pixLine.getWidth();
                        splitWordGlyphs.removeAt(lastCharaterIndex);
                    }

                    if (splitWordGlyphs.size() == 0) {
                        maxWidth -= TypeConverter.toInt32(splitWord.getLeftX());
                    }
                }
            }

            // The extent adds bottom, descent and top; the row height is ascent plus descent.
            pixLine.setExtent(pixLine.getBottom() + pixLine.getDescent() + pixLine.getTop());
            pixLine.setHeight(pixLine.getAscent() + pixLine.getDescent());
            // After the first row, computedHeight adds each row's height and spacing.
            // maxComputedHeight keeps the largest total, so negative spacing that pulls rows up
            // cannot shrink the final height. A total that drops below zero also moves yOffset.
            if (index1 > 0) {
                TextRow prevPixLine = lineBuffer.getLine(index1 - 1);
                pixLine.setWidth(pixLine.getLeft() - (prevPixLine.getHeight() - prevPixLine.getAscent()) - pixLine.getAscent());
                if (computedHeight + pixLine.getSpacing() < 0) {
                    yOffset[0] += -(prevPixLine.getHeight() + pixLine.getSpacing());
                }

                computedHeight += pixLine.getHeight() + pixLine.getSpacing();
                if (maxComputedHeight < computedHeight) {
                    maxComputedHeight = computedHeight;
                }
            } else {
                // The first row starts the totals and sets yOffset to its descent.
                yOffset[0] = pixLine.getDescent();
                computedHeight = maxComputedHeight = pixLine.getHeight();
            }
        }

        // The height is rounded up to whole pixels.
        dim[0] = new Size2(maxWidth, ValueConverter.doubleToInt(MathUtils.ceil(maxComputedHeight)));
    }

    /**
     * Removes blank rows from the end. The scan goes backwards from the last row and stops at the
     * first row with a run whose trimmed label is nonempty. Rows [text, blank, blank] lose both
     * blank rows, while blank rows before the last text row stay.
     */
    private void trimEmptyLines() {
        boolean isWhitespace = false;
        int lineCount3 = lineBuffer.getLineCount();
        for (int index1 = lineCount3 - 1; index1 >= 0; index1--) {
            TextRow line = lineBuffer.getLine(index1);
            ObjectList<TextLine> lineItems = line.getItems();
            for (int index2 = lineItems.size() - 1; index2 >= 0; index2--) {
                if (!StringHelper.isNullOrEmpty(StringHelper.trim(lineItems.get_Item(index2).getLabel()))) {
                    index1 = -1;
                    isWhitespace = true;
                    break;
                }
            }

            if (!isWhitespace) {
                lineBuffer.removeLine(index1);
                lineCount3--;
            }
        }
    }

    private void alignRuns(int startFrom) {
        // Runs only when fitToWidth is on, contentSize is not empty and overflow is not allowed.
        // The available width is the content width rounded up.
        boolean constrain = fitToWidth
                && !contentSize.isEmpty()
                && !allowOverflow;

        int availableWidth = ValueConverter.doubleToInt(MathUtils.ceil(contentSize.getWidth()));

        int lineCountTarget = lineBuffer.getLineCount();
        TextRow lineTarget;
        int lineWidth;
        ObjectList<TextLine> lineTargetItems;
        int lineTargetCount;
        if (constrain) {
            lineLoop:
            for (int index1 = startFrom; index1 < lineCountTarget; index1++) {
                lineTarget = lineBuffer.getLine(index1);
                lineWidth = lineTarget.getWidth();
                lineTargetItems = lineTarget.getItems();
                // For a row wider than that, the widths of trailing runs are summed from the end,
                // each widened by any negative left x, until the rest fits. With 100 available, a
                // row of 130 and runs [50,40,40], the last run alone leaves 90, so run 2 moves.
                // When the split point is the first run, nothing moves and the row stays too wide.
                if (lineWidth > availableWidth) {
                    lineTargetCount = lineTargetItems.size();
                    double runWidth = 0;
                    for (int runIndex = lineTargetCount - 1; runIndex >= 0; runIndex--) {
                        TextLine run = lineTargetItems.get_Item(runIndex);
                        runWidth += run.getStartIndex();
                        if (run.getLeftX() < 0) {
                            runWidth -= run.getLeftX();
                        }

                        if (lineWidth - runWidth < availableWidth) {
                            if (runIndex > 0) {
                                // When a following row exists, the runs from the split point on
                                // are taken from the end and inserted at the front of the next
                                // row, which keeps their order. Each one gets its line index
                                // raised by one. Both rows are then recalculated, and their
                                // remaining items are passed through addPortion again.
                                if (index1 < lineCountTarget - 1) {
                                    TextRow nextLineTarget = lineBuffer.getLine(index1 + 1);
                                    int currentRunIndex = runIndex;
                                    while (currentRunIndex < lineTargetCount) {
                                        TextLine offendingRun = lineTargetItems.get_Item(lineTargetItems.size() - 1);
                                        offendingRun.setIndex(offendingRun.getIndex() + 1);
                                        nextLineTarget.getItems().insertItem(0, offendingRun);
                                        lineTargetItems.removeItem(offendingRun);
                                        currentRunIndex++;
                                    }

                                    lineBuffer.getLine(index1).recalculate();
                                    Iterator<TextLine> iterator = lineTargetItems.iterator();
                                    try {
                                        while (iterator.hasNext()) {
                                            TextLine moved = iterator.next();
                                            lineBuffer.addPortion(moved, false);
                                        }
                                    } finally {
                                        if (ValueConverter.isInstance(iterator, Disposable.class)) {
                                            ((Disposable) iterator).dispose();
                                        }
                                    }

                                    TextRow targetLine = lineBuffer.getLine(index1 + 1);
                                    ObjectList<TextLine> targetItems = targetLine.getItems();
                                    targetLine.recalculate();

                                    Iterator<TextLine> targetIterator = targetItems.iterator();
                                    try {
                                        while (targetIterator.hasNext()) {
                                            TextLine moved = targetIterator.next();
                                            lineBuffer.addPortion(moved, false);
                                        }
                                    } finally {
                                        if (ValueConverter.isInstance(targetIterator, Disposable.class)) {
                                            ((Disposable) targetIterator).dispose();
                                        }
                                    }
                                } else {
                                    // On the last row, each run at the split point is removed and
                                    // added back through addPortion with its line index raised by
                                    // one, in order.
                                    int currentRunIndex = runIndex;
                                    while (currentRunIndex < lineTargetCount) {
                                        TextLine offendingRun = lineTargetItems.get_Item(runIndex);
                                        offendingRun.setIndex(offendingRun.getIndex() + 1);
                                        lineTargetItems.removeItem(offendingRun);
                                        lineBuffer.addPortion(offendingRun, false);
                                        currentRunIndex++;
                                    }

                                    lineTarget.recalculate();
                                    Iterator<TextLine> iterator = lineTargetItems.iterator();
                                    try {
                                        while (iterator.hasNext()) {
                                            TextLine moved = iterator.next();
                                            lineBuffer.addPortion(moved, false);
                                        }
                                    } finally {
                                        if (ValueConverter.isInstance(iterator, Disposable.class)) {
                                            ((Disposable) iterator).dispose();
                                        }
                                    }
                                }

                                // Rechecks from the same row. The recursive call reads the line
                                // count afresh and may move runs further down.
                                alignRuns(index1);
                            }

                            continue lineLoop;
                        }
                    }
                }
            }
        }
    }

    private ImageSource buildBitmap() {
        boolean useCustomWidth;
        Size2 finalBounds = new Size2();
        double height = 0, advance = 0;
        Size2[] finalBounds2 = new Size2[]{finalBounds};
        // Layout must be complete first. computeLayout also trims and reflows the rows drawn
        // below.
        computeLayout(finalBounds2, new double[]{0}, new double[]{0});
        finalBounds2[0].CloneTo(finalBounds);
        // The image is as wide as the layout or the layer, whichever is wider. The exception is
        // when a content size is set, wrapping is on and inheritsSize is false; then it is the
        // content width, rounded up.
        int width2 = MathUtils.max(finalBounds.getWidth(), source.getWidth());
        int height2 = finalBounds.getHeight();
        useCustomWidth = contentSize.isEmpty();
        int longest = 0;
        if ((!useCustomWidth) && fitToWidth && !inheritsSize) {
            width2 = ValueConverter.doubleToInt(MathUtils.ceil(contentSize.getWidth()));
        }

        // With a zero dimension, an empty image of that size is returned and the layer is left
        // unchanged.
        if (width2 == 0 || height2 == 0) {
            return new CachedRasterImage2(frameSource, width2, height2);
        }

        Rectangle2 bounds = new Rectangle2(0, 0, width2, height2);
        int[] rasterData = new int[width2 * height2];
        int numLines = lineBuffer.getLineCount();
        RectangleF2 frameBounds = source.getFrameRect();
        boolean noSize = frameBounds.isEmpty();
        float lineWidth = frameBounds.getWidth();

        // height collects each row's spacing before the row is drawn and its height afterwards,
        // which gives each row's top.
        for (int index2 = 0; index2 < numLines; index2++) {
            TextRow line = lineBuffer.getLine(index2);
            int lineWidth2 = line.getWidth();
            height += line.getSpacing();
            PixelResult<int[], Rectangle2> lineBitmap = renderRun(line);
            // With a content size and overflow allowed, drawing stops at the first row wider than
            // the content width, and later rows are dropped.
            if (!useCustomWidth && allowOverflow && lineWidth2 > contentSize.getWidth()) {
                break;
            }

            int left = 0;
            // lineWidth starts as the frame width. A wider row is skipped when the frame has a
            // size. In a sizeless frame it becomes the new limit, and its index is kept in longest
            // for resizeCanvas.
            if (lineWidth2 > lineWidth) {
                // Lines wider than a sized frame are skipped
                if (!noSize) {
                    continue;
                }

                longest = index2;
                lineWidth = lineWidth2;
            }

            // Alignment 1 centers the row and 2 right-aligns it; an image width of 200 and a row
            // of 120 give a left of 40 or 80.
            int justify = line.getAlignment();
            if (justify == 1) {
                left = (width2 - lineWidth2) / 2;
            } else if (justify == 2) {
                left = width2 - lineWidth2;
            }

            int top = ValueConverter.doubleToInt(MathUtils.ceil(height));
            Rectangle2 canvasInBounds = new Rectangle2(left, top, lineBitmap.getSecond().getWidth(), lineBitmap.getSecond().getHeight());
            // The row bitmap is clipped to the image before blending.
            Rectangle2 activeBounds = Rectangle2.intersect(bounds, canvasInBounds);
            alphaBlendGlyphPixels(new int[][]{rasterData}, bounds, lineBitmap.getFirst(), canvasInBounds, activeBounds);
            height += line.getHeight();
        }

        ImageSource result = null;
        TransformMatrix expandTransform = new TransformMatrix();
        expandTransform.setRotationAngle(source.getDpi());

        // An identity transform copies the raster straight into a new image. Otherwise the raster
        // goes through a projective transform, and the result takes the transformed size. In both
        // paths resizeCanvas receives the final pixels and the row index in longest.
        if (!expandTransform.isNonIdentity()) {
            result = new CachedRasterImage2(frameSource, width2, height2);
            result.saveArgb32Pixels(result.getBounds(), rasterData);
            resizeCanvas(width2, height2, longest, rasterData);
        } else {
            ArgbRasterImage canvas = new ArgbRasterImage(new Rectangle2(0, 0, width2, height2));
            canvas.saveArgb32Pixels(canvas.getBounds(), rasterData);
            boolean complete = false;
            try {
                ProjectiveTransform composition = new ProjectiveTransform(source.getDpi(), width2, height2);

                PixelPipeline pipeline = new PixelPipeline(canvas, composition);
                DrawingUtils.draw(canvas.getBounds(), pipeline);
                result = new CachedRasterImage2(frameSource, composition.getBounds().getWidth(), composition.getBounds().getHeight());

                resizeCanvas(composition.getBounds().getWidth(), composition.getBounds().getHeight(), longest, composition.getPixels());
                result.saveArgb32Pixels(composition.getBounds(), composition.getPixels());
                complete = true;
            } finally {
                // If the transformed path throws, the partly built result is disposed before the
                // exception leaves.
                if (!complete) {
                    if (result != null) {
                        result.dispose();
                    }
                }
            }
        }

        return result;
    }

    /**
     * Writes the rendered pixels into the layer channels when raw image data
     * settings with a CMYK pixel format are set.
     */
    private void applyPixelFormat(int[] renderedPixels) {
        // The channel count is read from the low 16 bits.
        int pixelWidth = source.getChannelCount() & 0xFFFF;

        ChannelData[] channels = source.getChannels();
        if (rawImageData != null) {
            PixelFormat2 pixelFormat = rawImageData.getPixelDataFormat();
            byte[] renderedBytes = new byte[renderedPixels.length * 4];
            ByteArrayConverter.littleEndian.encodeInts(renderedPixels, renderedBytes);

            // Five channels are treated as CMYK with alpha, which selects the ARGB converter.
            boolean alpha = pixelWidth == 5;

            // Only CMYK and CMYKA formats are written. Each channel gets one byte per rendered
            // pixel, and byte n of each converted pixel goes to channel n, so the converter must
            // return at least as many bytes as there are channels.
            if (PixelFormat2.op_Equality(pixelFormat, PixelFormat2.getCmyk())
                    || PixelFormat2.op_Equality(pixelFormat, PixelFormat2.getCmyka())) {
                for (int channelIndex = 0; channelIndex < pixelWidth; channelIndex++) {
                    channels[channelIndex].setData(new byte[renderedPixels.length]);
                }

                for (int index2 = 0; index2 < renderedPixels.length; index2++) {
                    byte[] cmyk;
                    if (alpha) {
                        cmyk = ColorConverter.argbToCmykBytes(renderedPixels[index2]);
                    } else {
                        cmyk = ColorConverter.intToCmykBytes(renderedPixels[index2]);
                    }

                    for (int channelIndex = 0; channelIndex < pixelWidth; channelIndex++) {
                        channels[channelIndex].getData()[index2] = cmyk[channelIndex];
                    }
                }
            }
        }
    }

    // <summary>
// Resizes canvas by new bounds.
// </summary>
// <param name="width">New width.</param>
// <param name="maxHeight">New height.</param>
// <param name="alignText">Index of the line whose alignment is applied.</param>
// <param name="pixels">Rendered pixels.</param>
    private void resizeCanvas(int width, int maxHeight, int alignText, int[] pixels) {
        // The layer is moved by the alignment of row alignText, which is 0 unless a wider row took
        // its place in a sizeless frame. Centered rows shift the layer by half the width change,
        // right-aligned rows by all of it. Left 100, width 200 and new width 160 give 120 or 140.
        switch (lineBuffer.getLine(alignText).getAlignment()) {
            case 1:
                source.setLeft(source.getLeft() + ((source.getWidth() - width) / 2));
                break;
            case 2:
                source.setLeft(source.getLeft() + (source.getWidth() - width));
                break;
            default:
                break;
        }

        // The old bounds are kept to detect whether the new right and bottom edges change
        // anything.
        Rectangle2 oldBounds = source.getBounds();

        source.setRight(source.getLeft() + width);
        source.setBottom(source.getTop() + maxHeight);

        // Pixels are rewritten only on a real size or position change. Unless raw data is used and
        // available, a new pixel cache of the new size is installed and filled, and CMYK channels
        // are written either way.
        if (Rectangle2.op_Inequality(source.getBounds(), oldBounds)) {
            if (!source.getUseRawData() || !source.isRawDataAvailable()) {
                Rectangle2 snapshotBounds = new Rectangle2(0, 0, width, maxHeight);
                source.setPixelCache(new CachedRasterImage(width, maxHeight, source.getDataLoader(), source.getCacheSource()));
                source.saveArgb32Pixels(snapshotBounds, pixels);
            }

            applyPixelFormat(pixels);
        }
    }

    private static PixelResult<int[], Rectangle2> renderRun(TextRow line) {
        // Draws a row's runs into one bitmap of the row's width and height, then crops blank rows
        // at the top and blank columns at the left.
        Rectangle2 runBounds = new Rectangle2(0, 0, line.getWidth(), line.getHeight());
        int[] rasterData = new int[line.getWidth() * line.getHeight()];
        ObjectList<TextLine> items = line.getItems();
        double runCharShift = 0;
        int baseline = line.getAscent();
        Iterator<TextLine> iterator = items.iterator();
        try {
            while (iterator.hasNext()) {
                TextLine run = iterator.next();
                // Each run sits at the shift so far plus its left x, never below 0. Vertically it
                // sits at the row ascent minus its line spacing and base offset, rounded up. Its
                // size is the bitmap width and height stored in the start and end index slots.
                // Ascent 20, spacing 24 and offset 0 give y -4, which the intersection clips.
                Rectangle2 runBitmapRect = new Rectangle2(
                        TypeConverter.toInt32(MathUtils.maxDouble(0, runCharShift + run.getLeftX())),
                        ValueConverter.doubleToInt(MathUtils.ceil(baseline - run.getCharCount() - run.getBaseOffset())),
                        run.getStartIndex(),
                        run.getEndIndex());
                Rectangle2 runActiveBitmapBounds = Rectangle2.intersect(runBitmapRect, runBounds);
                // Runs without area are skipped and do not advance the shift.
                if (!runBitmapRect.hasArea()) {
                    continue;
                }

                alphaBlendGlyphPixels(new int[][]{rasterData}, runBounds, run.getGlyphIndices(), runBitmapRect, runActiveBitmapBounds);
                runCharShift += run.getTopY();
            }
        } finally {
            if (ValueConverter.isInstance(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }

        // After cropping, the returned rectangle still starts at 0, with the reduced size.
        int top = findTopEdge(rasterData, runBounds);
        int left = findLeftEdge(rasterData, runBounds);
        int[] activeRasterData = PixelUtils.cutArea(rasterData, runBounds, new Rectangle2(left, top, runBounds.getWidth() - left, runBounds.getHeight() - top));
        runBounds.setWidth(runBounds.getWidth() - left);
        runBounds.setHeight(runBounds.getHeight() - top);

        return new PixelResult<>(activeRasterData, runBounds);
    }

    /**
     * Blends foreground and background.
     *
     * @param rasterData         Background.
     * @param data               Background bounds.
     * @param runBitmap          Foreground.
     * @param data2              Foreground bounds.
     * @param activeBitmapBounds Area to blend.
     */
    private static void alphaBlendGlyphPixels(int[][] rasterData, Rectangle2 data, int[] runBitmap,
                                              Rectangle2 data2, Rectangle2 activeBitmapBounds) {
        // Walks activeBitmapBounds column by column and blends each foreground pixel over the
        // background at full opacity, writing into the first array of rasterData.
        int right = activeBitmapBounds.getRight();
        int bottom = activeBitmapBounds.getBottom();
        int top = activeBitmapBounds.getTop();
        int[] rasterData2 = rasterData[0];
        int width = data.getWidth();
        int y = data2.getY();
        int width2 = data2.getWidth();
        // activeBitmapBounds must lie inside both rectangles. Raster indices are relative to the
        // background's origin, foreground indices to the foreground's origin.
        for (int x = activeBitmapBounds.getLeft(); x < right; x++) {
            for (int y2 = top; y2 < bottom; y2++) {
                int rasterIndex = x + (y2 * width);
                int runBitmapIndex = (x - data2.getX()) + ((y2 - y) * width2);
                rasterData2[rasterIndex] = AlphaBlender.blend(rasterData2[rasterIndex], runBitmap[runBitmapIndex], 1.0f);
            }
        }
    }

    /**
     * Callback that splitWords calls for each character. wrapLine passes one that returns blank
     * rasters for line breaking and one that draws the glyph.
     */
    private interface GlyphMeasurer {
        PixelResult<int[], Rectangle2> measure(String text, ColorRecord font, Color2 fontColor, Scale2 renderSpace);
    }

    private ObjectList<TextLine> wrapLine(TextLine line, ItemIndex itemIndex, Rectangle2 bounds) {
        // The same scale and italic shift are used for both passes, so the glyph positions the
        // line breaker sees match the ones drawn.
        float scale = TextMetrics.scaleOf(line);
        int leftEdge = lineBuffer.getItalicShift(line);
        // First pass: metrics only, with zero-filled bitmaps, for the line breaker.
        PixelResult<ObjectList<GlyphRun>, Rectangle2> words = splitWords(line, scale, leftEdge, new GlyphMeasurer() {
            @Override
            public PixelResult<int[], Rectangle2> measure(String text, ColorRecord rFont, Color2 fontColor,
                                                          Scale2 renderSpace) {
                return emptyBitmap(renderSpace);
            }
        });

        LineBreaker breaker = new LineBreaker(words.getFirst(), itemIndex);
        Rectangle2 bounds2 = getBounds();
        ObjectList<ObjectList<GlyphRun>> splitLines;
        // Only labels with non-blank text are broken, into the full text-area size, starting at
        // the left offset from getFrameBounds. A blank label stays one line holding all its
        // glyphs.
        if (!StringHelper.isNullOrEmpty(StringHelper.trim(line.getLabel()))) {
            splitLines = breaker.breakLines(bounds2.getSize(), bounds.getLeft());
        } else {
            splitLines = new ObjectList<>();
            splitLines.addItem(words.getFirst());
        }

        int index = 0;
        int nextIndex = 0;
        TextLine resultLine;
        int lineHeight = TypeConverter.toInt32(
                FontConverter.getLineSpacing(line.getFont()));

        ObjectList<TextLine> measuredLines = new ObjectList<>();
        for (int index2 = 0; index2 < splitLines.size(); index2++) {
            // Each output line takes as many label characters as its glyph list holds. A
            // continuation line that begins a row drops its leading spaces, so a piece "  world"
            // becomes "world".
            String labelWithoutSpaces = StringHelper.substring(line.getLabel(), nextIndex, splitLines.get_Item(index2).size());
            if (index2 > 0 && !StringHelper.equalsNullSafe(labelWithoutSpaces, StringHelper.trimStart(labelWithoutSpaces))
                    && bounds.getLeft() == 0 && StringHelper.trimStart(labelWithoutSpaces).length() > 0) {
                index = labelWithoutSpaces.length() - StringHelper.trimStart(labelWithoutSpaces).length();
                labelWithoutSpaces = StringHelper.substring(line.getLabel(), nextIndex + index, splitLines.get_Item(index2).size() - index);
            }

            String label = labelWithoutSpaces;
            // The new line copies the source formatting, with its line index raised by its
            // position in the split.
            resultLine = new TextLine(line, line.getIndex() + index2, label);
            nextIndex += splitLines.get_Item(index2).size() + index;
            index = 0;
            measuredLines.addItem(resultLine);
            // Empty labels stay in the result without a bitmap.
            if (StringHelper.isNullOrEmpty(label)) {
                continue;
            }

            // The second pass draws each glyph with measureText to get the pixels composed below.
            PixelResult<ObjectList<GlyphRun>, Rectangle2> labelWords = splitWords(resultLine, scale, leftEdge, new GlyphMeasurer() {
                @Override
                public PixelResult<int[], Rectangle2> measure(String text, ColorRecord rFont, Color2 fontColor,
                                                              Scale2 renderSpace) {
                    return measureText(text, rFont, fontColor, renderSpace);
                }
            });

            resultLine.setGlyphs(labelWords.getFirst());
            Rectangle2 glyphBounds = labelWords.getSecond();
            int[] bitmapData2 = new int[glyphBounds.getHeight() * glyphBounds.getWidth()];
            Rectangle2 bounds3 = new Rectangle2(0, 0, glyphBounds.getWidth(), glyphBounds.getHeight());

            // Glyphs are placed starting from the rectangle's left, which is zero or negative. The
            // position then moves by each glyph's dropped fractional width, by its advance after
            // the first glyph, and by its bitmap width.
            double runCharShift = glyphBounds.getLeft();
            int glyphHeight = 0;
            for (int index3 = 0; index3 < labelWords.getFirst().size(); index3++) {
                GlyphRun word = labelWords.getFirst().get_Item(index3);
                if (word.getExtraWidth() > 0) {
                    runCharShift += word.getExtraWidth();
                }

                if (index3 > 0) {
                    runCharShift += word.getAdvance();
                }

                glyphHeight = ValueConverter.doubleToInt(MathUtils.maxDouble(word.getEmSize() - lineHeight, glyphHeight));
                Rectangle2 glyphBitmapRect = new Rectangle2(ValueConverter.doubleToInt(runCharShift), word.getBounds().getTop(),
                        word.getBounds().getWidth(), word.getBounds().getHeight());
                Rectangle2 activeBitmapBounds = Rectangle2.intersect(bounds3, glyphBitmapRect);
                alphaBlendGlyphPixels(new int[][]{bitmapData2}, bounds3, word.getGlyphIds(), glyphBitmapRect, activeBitmapBounds);
                runCharShift += word.getBounds().getWidth();
            }

            // Stores the line spacing, the bitmap, its width and height, and the final drawn width
            // in the slots that computeLayout and renderRun read.
            resultLine.setCharCount(lineHeight);
            resultLine.setGlyphIndices(bitmapData2);
            resultLine.setStartIndex(glyphBounds.getWidth());
            resultLine.setEndIndex(glyphBounds.getHeight());
            resultLine.setScaleFactor(runCharShift);
        }

        return measuredLines;
    }
}
