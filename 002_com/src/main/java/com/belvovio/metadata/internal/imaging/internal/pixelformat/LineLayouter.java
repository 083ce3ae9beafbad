/*
 * Lays out a text frame's styled runs as lines of glyph bitmaps and composites them into one
 * image, writing the result and its new bounds back into the frame. layout stores the auto-size
 * flag, then prepareStyles reads script sizes and bounds from the frame's style reader and calls
 * emitRuns. emitRuns turns each run into wrapped segments through emitSplitRun, emitSegment and
 * wrapSegment, or into a line-break segment through emitRun, and adds them all to the shared lines
 * collection. buildBitmap then calls computeBounds to trim, reflow and measure those lines,
 * renders each one with renderLine, blends them by alignment, applies the frame matrix when it is
 * not identity, and hands the pixels to finishRegion. The boundsSize, autoSize and singleLine
 * fields are set during preparation and read by the later steps, so preparation must run before
 * the bitmap is built.
 */
package com.belvovio.metadata.internal.imaging.internal.pixelformat;

import com.belvovio.metadata.internal.streams2.AlphaImage;
import com.belvovio.metadata.internal.streams2.Brush2;
import com.belvovio.metadata.internal.streams2.Color2;
import com.belvovio.metadata.internal.streams2.ColorUtils;
import com.belvovio.metadata.internal.streams2.DataInfo;
import com.belvovio.metadata.internal.streams2.LoadOptions2;
import com.belvovio.metadata.internal.streams2.Rectangle2;
import com.belvovio.metadata.internal.streams2.RectangleF;
import com.belvovio.metadata.internal.streams2.Size;
import com.belvovio.metadata.internal.streams2.SizeF;
import com.belvovio.metadata.internal.streams2.TextDrawer;
import com.belvovio.metadata.internal.core.api.imaging.brushes.Brush;
import com.belvovio.metadata.internal.c.a.i.internal.arrays.CharUtils;
import com.belvovio.metadata.internal.c.a.i.internal.arrays.MathHelper;
import com.belvovio.metadata.internal.core.api.imaging.internal.arrays.NumberConverter;
import com.belvovio.metadata.internal.c.a.i.internal.arrays.StringHelper;
import com.belvovio.metadata.internal.core.api.imaging.internal.bitmaps.Pair;
import com.belvovio.metadata.internal.core.api.imaging.internal.bitmaps.PixelOps;
import com.belvovio.metadata.internal.core.api.imaging.internal.bitmaps.RasterBuffer;
import com.belvovio.metadata.internal.core.api.imaging.internal.buffers.EmptyInts;
import com.belvovio.metadata.internal.core.api.imaging.internal.fonts.FontCache;
import com.belvovio.metadata.internal.core.api.imaging.internal.fonts.FontEntry;
import com.belvovio.metadata.internal.core.api.imaging.internal.icc.IccOptions;
import com.belvovio.metadata.internal.core.graphics.imaging.internal.textlayer.AffineMatrix;
import com.belvovio.metadata.internal.core.api.imaging.internal.layers.ColorChannel;
import com.belvovio.metadata.internal.core.graphics.imaging.internal.textlayer.ColorConverter;
import com.belvovio.metadata.internal.core.graphics.imaging.internal.textlayer.Frame;
import com.belvovio.metadata.internal.core.graphics.imaging.internal.textlayer.FrameContent;
import com.belvovio.metadata.internal.core.graphics.imaging.internal.textlayer.RasterTarget;
import com.belvovio.metadata.internal.core.api.imaging.internal.lines.LineCollection;
import com.belvovio.metadata.internal.core.api.imaging.internal.lookup.ObjectConverter;
import com.belvovio.metadata.internal.core.api.imaging.internal.metrics.FontMetrics;
import com.belvovio.metadata.internal.core.api.imaging.internal.packing.PixelPacker;
import com.belvovio.metadata.internal.imaging.pixels.ImageRenderer;
import com.belvovio.metadata.internal.core.api.imaging.internal.pixels.RasterCompositor;
import com.belvovio.metadata.internal.core.api.imaging.internal.pixels.RenderContextProvider;
import com.belvovio.metadata.internal.core.api.imaging.internal.psd.PixelBlender;
import com.belvovio.metadata.internal.imaging.internal.raster.RenderContext;
import com.belvovio.metadata.internal.c.a.i.internal.textstyle.Run;
import com.belvovio.metadata.internal.c.a.i.internal.textstyle.RunStyle;
import com.belvovio.metadata.internal.c.a.i.internal.textstyle.StyleSheet;
import com.belvovio.metadata.internal.c.a.i.internal.textstyle.TextStyleReader;
import com.belvovio.metadata.internal.c.a.i.internal.tiles.IntTiledSource;
import com.belvovio.metadata.internal.core.api.imaging.internal.tiles.RasterSurface;
import com.belvovio.metadata.internal.core.api.imaging.system.Disposable;
import com.belvovio.metadata.internal.core.api.imaging.system.collections.Generic.ObjectList;

import java.util.Iterator;
import java.util.List;

/// <summary>
/// Produces laid-out lines of word/letter bitmaps from text frames.
/// </summary>
public class LineLayouter {
    /// <summary>
    /// The transparent color used to clear glyph surfaces.
    /// </summary>
    public static final Color2 transparentColor = Color2.getTransparent();

    /**
     * Source of the text, runs, style reader, bounds and matrix; finishRegion later moves and
     * resizes this same frame and replaces its pixel data and channels.
     */
    private final Frame frame;
    /**
     * Page context obtained from the frame; it supplies the document's load options, the render
     * context used for measuring and drawing, and the fallback font name.
     */
    private final PageContext context;
    /**
     * Created with the width of the available rectangle; emitRun, emitSegment and adjustLines add
     * segments to it, and computeBounds and buildBitmap read the finished lines.
     */
    private final LineCollection lines;
    /**
     * Starts as the frame bounds size and, when the frame has content, is replaced by the style
     * reader's bounding box at the frame scale; it sets the available width, the auto-size target
     * width and the single-line cutoff.
     */
    private final SizeF boundsSize = new SizeF();
    /**
     * Defaults to true and is read from the first style sheet; when true, adjustLines does not
     * reflow and buildBitmap stops at the first line wider than the bounds.
     */
    private boolean singleLine = true;
    /**
     * Set by layout and forced on by prepareStyles when the frame text and the style text differ;
     * it enables reflow in adjustLines and the bounds width in buildBitmap.
     */
    private boolean autoSize = false;
    /**
     * True only when the load options are non-null IccOptions with ICC turned on; when true,
     * buildBitmap keeps the measured width even with auto-size.
     */
    private final boolean iccEnabled;
    /**
     * Holds the superscript, subscript and small-cap settings read from the style reader, and
     * provides the scale, tab layout and width factor helpers used during layout.
     */
    private final AxisElement axis = new AxisElement();
    /**
     * Stays null with the single-argument constructor, in which case writeChannels writes nothing.
     */
    private DataInfo dataInfo;

    /// <summary>
    /// Initializes a new instance of the <see cref="LineLayouter"/> class.
    /// </summary>
    /// <param name="frame">The frame.</param>
    public LineLayouter(Frame frame) {
        this.frame = frame;
        // boundsSize must hold the frame bounds before getAvailableRect runs at the end of the
        // constructor, because that method derives the width from it.
        this.frame.getBounds().getSize().copyTo(this.boundsSize);
        // The context must be assigned here, since the next line reads the document's load options
        // through it.
        this.context = ObjectConverter.castTo(frame.getPageContext(), PageContext.class);
        LoadOptions2 loadOptions = this.context.getDocument().getLoadOptions();
        this.iccEnabled = null != loadOptions
            && ObjectConverter.isInstanceOf(loadOptions, IccOptions.class)
            && ((IccOptions)loadOptions).isIccEnabled();
        // The line collection's width comes from the bounds-derived rectangle, not directly from
        // the frame width.
        int width = this.getAvailableRect().getWidth();
        this.lines = new LineCollection(width);
    }

    /// <summary>
    /// Initializes a new instance of the <see cref="LineLayouter" /> class.
    /// </summary>
    /// <param name="frame">The frame.</param>
    /// <param name="dataInfo">The data information.</param>
    public LineLayouter(Frame frame, DataInfo dataInfo) {
        // Runs the full single-argument setup first, so context, ICC flag and line collection
        // already exist when the data info is stored.
        this(frame);
        this.dataInfo = dataInfo;
        // Re-reads the frame bounds into boundsSize after the delegated constructor.
        this.frame.getBounds().getSize().copyTo(this.boundsSize);
    }

    /// <summary>
    /// Parses the styles and returns the line bitmap.
    /// </summary>
    /// <param name="autoSize">If set to <c>true</c> then text size can change.</param>
    /// <returns>The bitmap.</returns>
    public final AlphaImage layout(boolean autoSize) {
        // Stored before preparation because prepareStyles can only switch it on, never off, and
        // buildBitmap and adjustLines read the final value.
        this.autoSize = autoSize;
        // Must run before buildBitmap: it fills the lines collection that the bitmap is drawn
        // from.
        this.prepareStyles();
        return this.buildBitmap();
    }

    /// <summary>
    /// Groups the runs.
    /// </summary>
    /// <param name="reader">The reader.</param>
    /// <param name="styles">The styles.</param>
    /// <param name="lengths">The length.</param>
    public static void groupRuns(TextStyleReader reader, ObjectList<StyleSheet>[] styles, ObjectList<Integer>[] lengths) {
        // The run length list is edited in place below, so on return it and styles[0] hold one
        // merged entry per group of adjacent equal styles, keeping the sum of lengths.
        lengths[0] = reader.getStyleRunLengths();
        int count = lengths[0].size();
        StyleSheet curr;

        // Sheet 0 is the first group's style; a single run returns it alone with the lengths
        // unchanged.
        StyleSheet prev = reader.getStyleSheet(0);
        if (1 == count) {
            ObjectList<StyleSheet> list = new ObjectList<StyleSheet>();
            list.addItem(prev);
            styles[0] = list;
            return;
        }

        styles[0] = new ObjectList<StyleSheet>();
        boolean same = false;
        int removed = 0;
        int index2 = 1;

        // Example: lengths [3,2,4] with sheets A,A,B. At index 1, A is added and matches, so
        // lengths become [5,4] and removed is 1. At index 2, B differs and becomes prev. After the
        // loop B is added, giving styles [A,B].
        do {
            curr = reader.getStyleSheet(index2);

            // A style is added only when the previous comparison did not merge, so a run of equal
            // sheets contributes one entry.
            if (!same) {
                styles[0].addItem(prev);
            }

            if (StyleSheet.isSame(curr, prev)) {
                // Because removed entries shift the list left, index2 - removed is the current
                // run's position and the one before it is the group being extended.
                lengths[0].set_Item(index2 - 1 - removed, lengths[0].get_Item(index2 - 1 - removed).intValue() + lengths[0].get_Item(index2 - removed).intValue());
                lengths[0].removeAt(index2 - removed);
                removed++;
                same = true;
            } else {
                same = false;
                prev = curr;
            }

            index2++;
        } while (index2 < count);

        // The final group is added after the loop; when the last comparison merged, that group was
        // already added when it started.
        if (!same) {
            styles[0].addItem(curr);
        }
    }

    /// <summary>
    /// Prepares the styles.
    /// </summary>
    private void prepareStyles() {
        // With no frame content, boundsSize keeps the frame bounds, no script settings are read
        // and no runs are emitted, so the lines collection stays empty.
        FrameContent content = ObjectConverter.castTo(this.frame.getContent(), FrameContent.class);

        if (content != null) {
            this.singleLine = content.getStyleReader().getStyleSheet(0).isSingleLine();
            // The scale comes from the frame matrix so that the bounding box is measured at the
            // same scale as the run fonts in resolveRunFont.
            float scale = AxisElement.getScale(this.frame.getMatrix());
            content.getStyleReader().getBoundingBox(scale).getSize().copyTo(this.boundsSize);
        }

        if (content == null) {
            return;
        }

        TextStyleReader reader = content.getStyleReader();

        // The script and small-cap sizes are copied into the axis helper before any run is
        // emitted, because resolveRunFont reads the superscript and subscript factors from it.
        this.axis.setSuperscriptSize((float)reader.getSuperscriptSize());
        this.axis.setSuperscriptPosition((float)reader.getSuperscriptPosition());
        this.axis.setSubscriptSize((float)reader.getSubscriptSize());
        this.axis.setSmallCapSize((float)reader.getSmallCapSize());

        reader.getText();
        // A mismatch between the frame text and the style text turns on auto-size, which enables
        // reflow to the bounds width and fitting the width to the bounds.
        if (this.isLengthChanged(content, new boolean[]{false})) {
            this.autoSize = true;
        }

        this.emitRuns();
    }

    /// <summary>
    /// Determines whether length changed.
    /// </summary>
    /// <param name="content">The content.</param>
    /// <param name="completed">if set to <c>true</c> then processing is completed.</param>
    /// <returns>Is length changed.</returns>
    private boolean isLengthChanged(FrameContent content, boolean[] completed) {
        // Both texts are normalised the same way: the second special character becomes the first,
        // and carriage returns and NUL characters are removed, so only real content differences
        // count.
        TextStyleReader reader = content.getStyleReader();
        String source = reader.getText();
        char[] chars = AxisElement.getSpecialChars();
        String text = StringHelper.replaceChar(source, chars[1], chars[0]);
        text = StringHelper.replaceValue(text, "\r", StringHelper.empty);
        text = StringHelper.replaceValue(text, "\0", StringHelper.empty);

        String str1 = StringHelper.replaceChar(this.frame.getText(), chars[1], chars[0]);
        str1 = StringHelper.replaceValue(str1, "\r", StringHelper.empty);
        str1 = StringHelper.replaceValue(str1, "\0", StringHelper.empty);

        // An ordinal compare; any difference in the normalised text reports a change.
        boolean lengthChanged = !StringHelper.equalsOrdinal(text, str1);
        int total = 0;
        ObjectList[] styles = new ObjectList[]{null};
        ObjectList[] lengths = new ObjectList[]{null};
        // Merging runs keeps the sum of lengths, so total below equals the full run length of the
        // style reader.
        groupRuns(reader, styles, lengths);

        Iterator iterator = lengths[0].iterator();
        while (iterator.hasNext()) {
            total += ((Integer) iterator.next()).intValue();
        }

        // Equal text still counts as changed when the raw source length, taken before
        // normalisation, differs from the run total; for example a source of length 12 with runs
        // totalling 10 reports a change.
        if (!lengthChanged) {
            lengthChanged = source.length() != total;
        }

        // Completed is true when nothing changed, or when the runs cover at least as many
        // characters as the frame text.
        completed[0] = !lengthChanged || total >= this.frame.getText().length();
        return lengthChanged;
    }

    /// <summary>
    /// Resolves the font with scaling.
    /// </summary>
    /// <param name="font">The font.</param>
    /// <param name="scale">The scale.</param>
    /// <returns>A rescaled font.</returns>
    private Brush2 resolveFont(Brush2 font, float scale) {
        // The provider asks the context for its render context on each call instead of capturing
        // one now.
        RenderContextProvider provider = new RenderContextProvider() {
            @Override
            public RenderContext getRenderContext() {
                return LineLayouter.this.context.getRenderContext();
            }
        };

        // The font is scaled first, so the availability check and any fallback apply to the scaled
        // font.
        font = Frame.scaleFont(font, font.getSize(), scale, provider);
        String fallback = this.getFallbackFont();

        // The fallback replaces the font only when it is not available and a non-empty fallback
        // name exists; otherwise the scaled font is kept even if it is unavailable.
        if (!Frame.isFontAvailable(font, provider) && !StringHelper.isNullOrEmpty(fallback)) {
            font = Frame.replaceFont(font, fallback);
        }

        return font;
    }

    /// <summary>
    /// Emits the text runs starting a new lines as needed.
    /// </summary>
    private void emitRuns() {
        // An empty run array leaves the lines collection unchanged.
        Run[] runs = this.frame.getRunReader().getRuns();

        if (runs.length > 0) {
            // Shared by every split run, so all segments are wrapped through the same bit stream.
            TextStyleReader reader = ObjectConverter.castTo(this.frame.getContent(), FrameContent.class).getStyleReader();
            BitStream bstream = new BitStream(reader);
            char[] special = AxisElement.getSpecialChars();
            int ignoreCount = 0;
            Run[] values = runs;
            int length = values.length;

            // leading runs that hold only special characters are skipped
            for (int i = 0; i < length; i++) {
                String text = StringHelper.replaceChar(values[i].getText(), special[1], special[0]);
                if (!StringHelper.isNullOrEmpty(StringHelper.trimChars(text, special))) {
                    break;
                }

                ignoreCount++;
            }

            // Holds the line index given to the next segment; it only grows, by one per line break
            // and by the number of extra lines each wrapped run produced.
            int index2 = 0;
            Run prev = null;

            for (int k = ignoreCount; k < runs.length; k++) {
                Run curr = runs[k];
                String text = curr.getText();
                text = StringHelper.replaceChar(text, special[1], special[0]);

                // A previous run that ends with a special character, after the second is mapped to
                // the first, starts a new line for the current run.
                if (null != prev) {
                    String prevText = prev.getText();
                    prevText = StringHelper.replaceChar(prevText, special[1], special[0]);
                    if (StringHelper.endsWith(prevText, CharUtils.toText(special[0]))) {
                        index2++;
                    }
                }

                // A run made only of special characters after an earlier run emits a line-break
                // segment built from the previous run's style, so the empty line takes that run's
                // height.
                if (null != prev && StringHelper.isNullOrEmpty(StringHelper.trimChars(text, special))) {
                    this.emitRun(prev, index2);
                } else if (!StringHelper.isNullOrEmpty(StringHelper.trimEnd(text, special))) {
                    int count = this.emitSplitRun(curr, index2, bstream);
                    // A run that wrapped into count lines leaves the next run on its last line,
                    // hence count - 1 rather than count.
                    index2 += count - 1;
                }

                prev = curr;
            }
        }
    }

    /// <summary>
    /// Resolves the run font.
    /// </summary>
    /// <param name="run">The run.</param>
    /// <param name="scale">The scale.</param>
    /// <param name="offset">The offset.</param>
    /// <returns>The best match font, style and size.</returns>
    private Brush2 resolveRunFont(Run run, float scale, double[] offset) {
        RunStyle style = run.getStyle();
        // When the cache has no entry for the name, a new entry with only that name is used, so
        // flags come solely from the run style.
        FontEntry entry = FontCache.find(style.getFontName());
        if (null == entry) {
            entry = new FontEntry();
            entry.setName(style.getFontName());
        }

        // The run's own flags are added to the entry's flags in a local value, so the shared
        // entry is left unchanged and the font is built with the run's style.
        int flags = entry.getFlags();
        flags = ((style.isBold() ? 1 : flags)
            | (style.isItalic() ? 2 : flags)
            | (style.isUnderline() ? 4 : flags)
            | (style.isStrikeout() ? 8 : flags));
        // The entry name is preferred; the family name is used only when the entry has no name.
        String name = null != entry.getName() ? entry.getName() : entry.getFamilyName();
        Brush2 font = this.resolveFont(new Brush2(name, (float)style.getSize(), flags, 2), scale);
        // The baseline shift is scaled by the same frame scale as the font, so offset and size
        // stay in the same units.
        offset[0] = style.getBaselineShift() * scale;

        // Script 1 raises the offset and script 2 lowers it, each by the scaled font size times
        // the axis factor, and both then shrink the font; the offset uses the size from before
        // shrinking.
        if (style.getScript() == 1) {
            offset[0] += (double) (font.getSize() * this.axis.getSuperscriptOffsetFactor());
            font = new Brush2(font.getName(), font.getSize() * this.axis.getSuperscriptScale(), font.getStyle(), font.getUnit());
        } else if (style.getScript() == 2) {
            offset[0] -= (double) (font.getSize() * this.axis.getSubscriptOffsetFactor());
            font = new Brush2(font.getName(), font.getSize() * this.axis.getSubscriptScale(), font.getStyle(), font.getUnit());
        }

        // This is a direct cast, unlike the checked cast in prepareStyles, so it relies on the
        // frame having FrameContent.
        FrameContent content = (FrameContent) this.frame.getContent();
        // Text-length comparison and run grouping are recomputed for every run here; the font is
        // resized only when the text changed and the content is auto-sized.
        boolean autoFit = this.isLengthChanged(content, new boolean[]{false}) && content.isAutoSized();
        if (autoFit) {
            // The font keeps its name, style and unit, and only its size is taken from the
            // content's text bounds.
            font = new Brush2(font.getName(), content.getTextBounds().getSize(), font.getStyle(), font.getUnit());
        }

        return font;
    }

    /// <summary>
    /// Returns the fallback font.
    /// </summary>
    /// <returns>The fallback font.</returns>
    private String getFallbackFont() {
        // Without a context the fallback is empty, which resolveFont treats as no fallback.
        if (null != this.context) {
            return this.context.getFallbackFont();
        } else {
            return StringHelper.empty;
        }
    }

    /// <summary>
    /// Emits a line break segment for the run.
    /// </summary>
    /// <param name="run">The run.</param>
    /// <param name="index">The index.</param>
    private void emitRun(Run run, int index) {
        // A line-break segment uses the same scale and font resolution as a text segment, so its
        // height matches the run it belongs to.
        float scale = AxisElement.getScale(this.frame.getMatrix());
        double[] offset = new double[]{0.0D};
        Brush2 font = this.resolveRunFont(run, scale, offset);
        double baselineShift = offset[0];
        RunStyle style = run.getStyle();
        // Ascent and descent are stored in thousandths of the font size; for example a 24-unit
        // font with ascent 750 gives 18.
        int ascent = NumberConverter.toInt32(Double.valueOf(font.getSize() * style.getAscent() / 1000.0D));
        double descent = NumberConverter.toInt32(Double.valueOf(font.getSize() * style.getDescent() / 1000.0D));
        // Leading is scaled by the frame scale, as the baseline shift is in resolveRunFont.
        int leading = ObjectConverter.toInt(style.getLeading() * scale);
        float indent = (float)run.getParagraph().getIndent();
        int alignment = AxisElement.toAlignment(run.getParagraph().getAlignment());
        // The carriage return marks this as a line break; the direction argument is 0 for
        // left-to-right and 1 otherwise.
        MemoryStream segment = new MemoryStream("\r", index, font, style.getColor(), ascent, descent, style.isLtr() ? 0 : 1, leading, indent, baselineShift, alignment);
        // The line width field holds the font ascent, as it does for wrapped pieces in
        // wrapSegment.
        segment.setLineWidth(NumberConverter.toInt32(Float.valueOf(FontMetrics.getAscent(font))));
        // The segment is one pixel wide and one line tall, with an all-zero pixel buffer, so it
        // adds height to its line but draws nothing.
        Size size = new Size(1, NumberConverter.toInt32(Float.valueOf(FontMetrics.getLineHeight(font))));
        segment.setPixels(new int[size.getWidth() * size.getHeight()]);
        segment.setPixelWidth(size.getWidth());
        segment.setPixelHeight(size.getHeight());
        // Unlike emitSegment, which passes false, this call passes true to addSegment.
        this.lines.addSegment(segment, true);
    }

    /// <summary>
    /// Emits the split run, breaking it into tab components.
    /// </summary>
    /// <param name="run">The text run.</param>
    /// <param name="index">The index of the run.</param>
    /// <param name="stream">The bit stream.</param>
    private int emitSplitRun(Run run, int index, BitStream stream) {
        char[] special = AxisElement.getSpecialChars();
        String text = run.getText();
        // The text is normalised and trimmed the same way emitRuns checked it, so a run that
        // passed that check is not empty here.
        text = StringHelper.replaceChar(text, special[1], special[0]);
        text = StringHelper.trimEnd(text, special);
        float scale = AxisElement.getScale(this.frame.getMatrix());
        int leading = ObjectConverter.toInt(run.getStyle().getLeading() * scale);
        float indent = (float)run.getParagraph().getIndent();
        double[] offset = new double[]{0.0D};
        Brush2 font = this.resolveRunFont(run, scale, offset);
        double baselineShift = offset[0];
        // The axis helper splits the text at the run's tab stops into pairs of font and text, each
        // becoming its own segment with the same line index.
        Pair[] tabSegments = this.axis.layoutTabs(run.getStyle().getTabStops(), font, text);
        // Starts at 1 for the run's first line; each piece adds the extra lines it wrapped into.
        // Example: a first piece that wraps into 3 lines and a second that fits gives 1 + 2 + 0 =
        // 3.
        int count = 1;

        for (Pair tab : tabSegments) {
            RunStyle style = run.getStyle();
            Brush2 tabFont = (Brush2) tab.getFirst();
            int ascent = NumberConverter.toInt32(Double.valueOf(tabFont.getSize() * style.getAscent() / 1000.0D));
            // Unlike emitRun, which converts the descent to an integer, this rounds it up, so a
            // descent of 4.2 becomes 5.
            double descent = MathHelper.ceiling(tabFont.getSize() * style.getDescent() / 1000.0D);
            int alignment = AxisElement.toAlignment(run.getParagraph().getAlignment());
            String value = (String) tab.getSecond();
            MemoryStream segment = new MemoryStream(value, index, tabFont, style.getColor(), ascent, descent, style.isLtr() ? 0 : 1, leading, indent, baselineShift, alignment);
            count += this.emitSegment(segment, stream) - 1;
        }

        return count;
    }

    /// <summary>
    /// Emits the segment.
    /// </summary>
    /// <param name="segment">The segment.</param>
    /// <param name="stream">The stream.</param>
    /// <returns>The number of lines the segment was wrapped into.</returns>
    private int emitSegment(MemoryStream segment, BitStream stream) {
        // The start rectangle tells the line breaker where on the current line the segment begins,
        // so the first piece only gets the space left on that line.
        Rectangle2 startRect = this.getLineStartRect(segment);
        ObjectList<MemoryStream> streams = this.wrapSegment(segment, stream, startRect);

        int size = streams.size();
        for (int i = 0; i < size; i++) {
            MemoryStream adjusted = streams.get_Item(i);
            // The wrapped pieces are added in order, and each already carries its own line index
            // from wrapSegment.
            this.lines.addSegment(adjusted, false);
        }

        return streams.size();
    }

    /// <summary>
    /// Determines the initial available rectangle.
    /// </summary>
    /// <returns>The available rectangle.</returns>
    private Rectangle2 getAvailableRect() {
        // Starts at the largest int so each paragraph's left edge can lower it; with no runs it
        // stays at that value.
        int left = Integer.MAX_VALUE;
        FrameContent content = ObjectConverter.castTo(this.frame.getContent(), FrameContent.class);

        if (content == null) {
            // Without frame content the frame's own rectangle is used unchanged.
            return new Rectangle2(this.frame.getX(), this.frame.getY(), this.frame.getWidth(), this.frame.getHeight());
        }

        TextStyleReader reader = content.getStyleReader();
        int count = reader.getRunLengthCount();

        for (int i = 0; i < count; i++) {
            // Alignment 0 keeps the frame x, 2 moves right by the free width and 1 by half of it.
            // Example: frame x 100, width 200, bounds width 150 gives 100, 150 and 125.
            int align = AxisElement.toAlignment(reader.getParagraphSheet(i).getAlignment());
            if (align == 0) {
                left = MathHelper.min(left, this.frame.getX());
            } else if (align == 2) {
                left = MathHelper.min(left, ObjectConverter.toInt(MathHelper.ceiling(this.frame.getX() + (this.frame.getWidth() - this.boundsSize.getWidth()))));
            } else if (align == 1) {
                left = MathHelper.min(left, ObjectConverter.toInt(MathHelper.ceiling(this.frame.getX() + (this.frame.getWidth() - this.boundsSize.getWidth()) / 2.0F)));
            }
        }

        // Only the left edge depends on alignment; width and height are the bounds size rounded
        // up.
        return new Rectangle2(left, this.frame.getY(), ObjectConverter.toInt(MathHelper.ceiling(this.boundsSize.getWidth())), ObjectConverter.toInt(MathHelper.ceiling(this.boundsSize.getHeight())));
    }

    /// <summary>
    /// Returns the rectangle of the line starting point based on the current lines and the segment.
    /// </summary>
    /// <param name="segment">The segment.</param>
    /// <returns>The rectangle.</returns>
    private Rectangle2 getLineStartRect(MemoryStream segment) {
        Rectangle2 startRect;
        int lineCount = this.lines.getLineCount();
        // The full available width is used whenever the segment starts a fresh line.
        int width = this.getAvailableRect().getWidth();
        if (lineCount > 0) {
            TextLine line = this.lines.getLine(lineCount - 1);
            ObjectList<MemoryStream> streams = line.getSegments();
            MemoryStream last = streams.get_Item(streams.size() - 1);

            // A segment whose index is not past the last line continues that line, starting after
            // its current width plus the last segment's advance, within the line's layout width.
            if (lineCount - 1 >= segment.getIndex()) {
                startRect = new Rectangle2(ObjectConverter.toInt(line.getWidth() + last.getAdvance()), 0, line.getLayoutWidth(), 1);
            } else {
                startRect = new Rectangle2(0, 0, width, 1);
            }
        } else {
            startRect = new Rectangle2(0, 0, width, 1);
        }

        return startRect;
    }

    /// <summary>
    /// Measures the segment and computes the coordinates of the letters.
    /// </summary>
    /// <param name="segment">The segment.</param>
    /// <param name="fontScale">The font scale.</param>
    /// <param name="indent">The indentation.</param>
    /// <param name="renderer">The glyph renderer.</param>
    /// <returns>The pair of letters and bounds.</returns>
    private static Pair<ObjectList<GlyphMetrics>, Rectangle2> measureSegment(
        MemoryStream segment,
        float fontScale,
        int indent,
        GlyphRenderer renderer) {
        // Glyphs are measured one character at a time; empty text yields no glyphs, a zero total
        // advance and an all-zero rectangle.
        String text = segment.getText();
        ObjectList<GlyphMetrics> glyphs = new ObjectList<GlyphMetrics>();
        GlyphMetrics prev = null;
        int top = 0;
        int maxHeight = 0;
        int length = text.length();
        double totalWidth = 0.0D;
        double maxAdvance = 0.0D;
        double minAdvance = 0.0D;

        for(int i = 0; i < length; ++i) {
            GlyphMetrics gm = measureGlyph(i, segment, renderer);
            Rectangle2 bounds = gm.getBounds();
            // A top of -1 is ignored, so the returned top is the largest valid glyph top, starting
            // from 0.
            if (bounds.getTop() != -1) {
                top = MathHelper.max(top, bounds.getTop());
            }

            if (maxHeight < bounds.getHeight()) {
                maxHeight = bounds.getHeight();
            }

            // With a width factor above 1, each later glyph moves left by the previous glyph's
            // width times the excess, so widened glyphs do not spread apart.
            if (null != prev && fontScale > 1.0F) {
                gm.setX(gm.getX() - (int)(prev.getBounds().getWidth() * (fontScale - 1.0F)));
            } else if (null == prev && 0 != indent) {
                if (fontScale > 1.0F) {
                    // With a factor above 1 the indent is capped at the negative extra width.
                    // Example: factor 1.5, width 10 gives -5, so an indent of 3 becomes -5, while
                    // -8 stays -8.
                    int width = -ObjectConverter.toInt(bounds.getWidth() * (fontScale - 1.0F));
                    if (width < indent) {
                        indent = width;
                    }
                }

                gm.setX(gm.getX() + indent);
            }

            // The segment start x is set from the first glyph, so later glyphs, whose x in
            // measureGlyph is start x plus the segment advance, follow it.
            if (i == 0) {
                segment.setStartX(gm.getX());
                // Each glyph steps by the larger of its advance and its fractional spacing.
                totalWidth = MathHelper.max(gm.getAdvance(), gm.getSpacing());
                maxAdvance = MathHelper.max(gm.getAdvance(), gm.getSpacing());
                minAdvance = 0.0D;
            } else {
                totalWidth += MathHelper.max(gm.getAdvance(), gm.getSpacing());
                // maxAdvance tracks the furthest right edge reached and minAdvance the furthest
                // left start, so the width covers glyphs that step backwards.
                if (maxAdvance < totalWidth) {
                    maxAdvance = totalWidth;
                }

                double start = totalWidth - MathHelper.max(gm.getAdvance(), gm.getSpacing());
                if (start < minAdvance) {
                    minAdvance = start;
                }
            }

            glyphs.addItem(gm);
            prev = gm;
        }

        // Example: steps of 5, 6 and 4 give a total of 15, a maximum of 15 and a minimum of 0, so
        // the width is 15.
        int width = ObjectConverter.toInt(MathHelper.ceiling(maxAdvance - minAdvance));
        segment.setTotalAdvance(totalWidth);
        return new Pair<ObjectList<GlyphMetrics>, Rectangle2>(glyphs, new Rectangle2(ObjectConverter.toInt(minAdvance), top, width, maxHeight));
    }

    /// <summary>
    /// Wraps the single-line segment across several lines if necessary.
    /// </summary>
    /// <param name="segment">The segment.</param>
    /// <param name="stream">The stream.</param>
    /// <param name="lineStartRect">The available rectangle adjusted to the line beginning.</param>
    /// <returns>
    /// The result collection of segments.
    /// </returns>
    private ObjectList<MemoryStream> wrapSegment(MemoryStream segment, BitStream stream, Rectangle2 lineStartRect) {
        // The factor is computed once and used for both measuring passes, so the break positions
        // and the drawn glyphs share the same spacing.
        final float widthFactor = AxisElement.getWidthFactor(segment);
        final int indent = this.lines.indexOf(segment);
        // This first pass uses blank glyphs of measured size, giving the line breaker metrics
        // without drawing any text.
        Pair<ObjectList<GlyphMetrics>, Rectangle2> pair = measureSegment(segment, widthFactor, indent, new GlyphRenderer() {
            @Override
            public Pair<int[], Rectangle2> renderGlyph(String text, Brush2 font, Color2 color, SizeF size) {
                return LineLayouter.emptyGlyph(size);
            }
        });

        ObjectList wrapped;
        // Only text with something other than whitespace is broken; blank text stays as one piece
        // holding all its glyphs.
        if (!StringHelper.isNullOrEmpty(StringHelper.trim(segment.getText()))) {
            LineBreaker lb = new LineBreaker((List) pair.getFirst(), stream);
            Size availableSize = this.getAvailableRect().getSize();
            // The breaker receives the full available size plus the start x, so the first piece
            // fits the rest of the current line.
            wrapped = lb.breakLines(availableSize, lineStartRect.getLeft());
        } else {
            wrapped = new ObjectList();
            wrapped.addItem(pair.getFirst());
        }

        int charOffset = 0;
        // Every non-empty piece gets the font ascent as its line width, as in emitRun.
        final int lineWidth = NumberConverter.toInt32(Float.valueOf(FontMetrics.getAscent(segment.getFont())));
        int trim = 0;
        ObjectList<MemoryStream> lines = new ObjectList<MemoryStream>();
        for (int i = 0; i < wrapped.size(); ++i) {
            // Each piece's glyph count sets its substring length, so the pieces cover the text in
            // order starting at charOffset.
            String text = StringHelper.substring(segment.getText(), charOffset, ((ObjectList)wrapped.get_Item(i)).size());
            // A continuation line that starts at the left edge loses its leading whitespace. The
            // piece size already covers the trimmed count, so later substrings stay aligned with
            // the source text.
            if (i > 0 && !StringHelper.equalsOrdinal(text, StringHelper.trimStart(text)) && lineStartRect.getLeft() == 0
                && StringHelper.trimStart(text).length() > 0) {
                trim = text.length() - StringHelper.trimStart(text).length();
                text = StringHelper.substring(segment.getText(), charOffset + trim, ((ObjectList)wrapped.get_Item(i)).size() - trim);
            }

            final String text2 = text;
            // Each piece is a new segment based on the original, with line index original + i, so
            // piece 0 stays on the starting line.
            MemoryStream line = new MemoryStream(segment, segment.getIndex() + i, text2);
            charOffset += ((ObjectList)wrapped.get_Item(i)).size();
            trim = 0;
            lines.addItem(line);
            // Empty pieces are kept in the result but get no glyphs or pixels.
            if (!StringHelper.isNullOrEmpty(text2)) {
                // The second pass renders real glyph pixels for just this piece's text.
                Pair<ObjectList<GlyphMetrics>, Rectangle2> measured = measureSegment(line, widthFactor, indent, new GlyphRenderer() {
                    @Override
                    public Pair<int[], Rectangle2> renderGlyph(String text, Brush2 font, Color2 color, SizeF size) {
                        return LineLayouter.this.renderGlyph(text, font, color, size);
                    }
                });
                line.setGlyphs(measured.getFirst());
                // The buffer is one pixel wider than the measured width, so even a zero-width
                // piece gets a buffer at least one column wide.
                Rectangle2 layoutRect = new Rectangle2(0, 0, measured.getSecond().getWidth() + 1, measured.getSecond().getHeight());
                int[] buffer = new int[layoutRect.getHeight() * layoutRect.getWidth()];
                // The cursor starts at the measured left and moves glyph by glyph: leading space
                // first, then for later glyphs their x plus bounds x, then after drawing by the
                // measured width minus bounds x.
                double cursor = measured.getSecond().getLeft();
                double measuredWidth = 0.0D;

                for(int j = 0; j < measured.getFirst().size(); ++j) {
                    GlyphMetrics glyph = measured.getFirst().get_Item(j);
                    if (glyph.getLeadingSpace() > 0.0D) {
                        cursor += glyph.getLeadingSpace();
                    }

                    Rectangle2 bounds = glyph.getBounds();
                    if (j > 0) {
                        cursor += glyph.getX() + bounds.getX();
                    }

                    Rectangle2 target = new Rectangle2(ObjectConverter.toInt(cursor), bounds.getTop(), bounds.getWidth(), MathHelper.min(layoutRect.getHeight(), bounds.getHeight()));
                    PixelOps.drawGlyph(buffer, layoutRect, glyph.getPixels(), target, 1852797549L, (byte)-1);
                    float glyphWidth = glyph.getMeasure().getWidth();
                    // The measured width is the furthest right edge drawn, using the larger of the
                    // integer glyph width and the bitmap width.
                    measuredWidth = MathHelper.max(cursor + MathHelper.max(ObjectConverter.toInt(glyphWidth), bounds.getWidth()), measuredWidth);
                    cursor = cursor + glyphWidth - bounds.getX();
                }

                line.setLineWidth(lineWidth);
                line.setPixels(buffer);
                line.setPixelWidth(layoutRect.getWidth());
                line.setPixelHeight(layoutRect.getHeight());
                line.setMeasuredWidth(measuredWidth);
            }
        }

        return lines;
    }

    /// <summary>
    /// Finds the top.
    /// </summary>
    /// <param name="buffer">The buffer.</param>
    /// <param name="rect">The rect.</param>
    /// <returns>The index of the first row with any non-empty cell.</returns>
    private static int findTop(int[] buffer, Rectangle2 rect) {
        int height = rect.getHeight();
        int width = rect.getWidth();

        // Rows are scanned top down and each row left to right, returning the first row with a
        // non-zero pixel; an all-zero buffer gives the height.
        for (int i = 0; i < height; i++) {
            for (int j = 0; j < width; j++) {
                if (buffer[j + i * width] != 0) {
                    return i;
                }
            }
        }

        return height;
    }

    /// <summary>
    /// Finds the left.
    /// </summary>
    /// <param name="buffer">The buffer.</param>
    /// <param name="rect">The rect.</param>
    /// <returns>The index of the first column with any non empty cell.</returns>
    private static int findLeft(int[] buffer, Rectangle2 rect) {
        int width = rect.getWidth();
        int height = rect.getHeight();

        // Columns are scanned left to right, returning the first with a non-zero pixel; an
        // all-zero buffer gives the width, so renderLine crops it to zero width.
        for (int j = 0; j < width; j++) {
            for (int i = 0; i < height; i++) {
                if (buffer[j + i * width] != 0) {
                    return j;
                }
            }
        }

        return width;
    }

    /// <summary>
    /// Renders the letter into a bitmap and computes it's bounds.
    /// </summary>
    /// <param name="index">The index of the letter.</param>
    /// <param name="segment">The segment containing the letter.</param>
    /// <param name="renderer">The glyph renderer.</param>
    /// <returns>GlyphMetrics.</returns>
    private static GlyphMetrics measureGlyph(int index, MemoryStream segment, GlyphRenderer renderer) {
        String letter = CharUtils.toText(segment.getText().charAt(index));
        Brush2 font = segment.getFont();
        Color2 color = segment.getColor();
        SizeF size = new SizeF();
        // A tab is measured as four spaces but still passed to the renderer as a tab.
        if ("\t".equals(letter)) {
            TextDrawer.create(font, "    ").measureInto(size);
        } else {
            TextDrawer.create(font, letter).measureInto(size);
        }

        // The renderer decides whether pixels are drawn: wrapSegment's first pass gets blank
        // buffers, its second real glyph bitmaps.
        Pair<int[], Rectangle2> glyph = renderer.renderGlyph(letter, font, color, size);
        double advance = segment.getAdvance();
        // Every glyph after the first is placed at start x plus the segment advance; the first
        // sits at start x.
        double x = segment.getStartX() + (index > 0 ? advance : 0.0D);
        // Spacing is the part of the measured width lost by the integer conversion.
        float spacing = size.getWidth() - ObjectConverter.toInt(size.getWidth());
        // The x is passed again as the fifth argument when it is negative, and as zero otherwise.
        return new GlyphMetrics(letter, glyph.getFirst(), glyph.getSecond(), x, x < 0.0D ? x : 0.0D,
            segment.getBaselineShift(), size, spacing);
    }

    /// <summary>
    /// Renders the glyph.
    /// </summary>
    /// <param name="text">The text to render.</param>
    /// <param name="font">The font.</param>
    /// <param name="color">The color.</param>
    /// <param name="size">The base size.</param>
    /// <returns>The glyph bitmap and it's declared bounds.</returns>
    private Pair<int[], Rectangle2> renderGlyph(
        final String text,
        Brush2 font,
        Color2 color,
        SizeF size) {
        // A size that converts to zero in either dimension skips drawing and returns an empty
        // pixel array with the measured size as bounds.
        if (ObjectConverter.toInt(size.getWidth()) > 0 && ObjectConverter.toInt(size.getHeight()) > 0) {
            RectangleF bounds = TextDrawer.measureText(font, text, new RenderContextProvider() {
                @Override
                public RenderContext getRenderContext() {
                    return LineLayouter.this.context.getRenderContext();
                }
            });
            // The ink offset is rounded with roundOffset, so offsets close to zero leave the glyph
            // unshifted.
            int dx = roundOffset(bounds.getX());
            // The surface is two pixels wider than the rounded ink width and tall enough to reach
            // the ink bottom, leaving room for the one-pixel shift below.
            RasterSurface surface = new RasterSurface(this.context, roundOffset(bounds.getWidth()) + 2, ObjectConverter.toInt(bounds.getBottom()) + 1);

            try {
                TextDrawer drawer = new TextDrawer(surface);
                drawer.beginUpdate();
                drawer.setColor(transparentColor);
                // Drawing at -dx + 1 moves the ink so it starts one pixel in from the left edge,
                // whatever the font's own offset.
                drawer.drawString(text, font, new Brush(color), -dx + 1.0F, 0.0F);
                Rectangle2 rect;
                // A space has no ink, so its region is just the measured size at the offset.
                if (" ".equals(text)) {
                    rect = new Rectangle2(dx, 0, ObjectConverter.toInt(size.getWidth()), ObjectConverter.toInt(size.getHeight()));
                } else {
                    // For other text the region starts one pixel left of the surface edge when dx
                    // is positive, and the width grows to match.
                    int wrapLeft = Math.max(dx, 0);
                    rect = new Rectangle2(-wrapLeft + 1, 0, surface.getWidth() + wrapLeft - 1, surface.getRectangle().getBottom());
                }

                // The update must end before readRegion so the drawn text is present in the pixels
                // read back.
                drawer.endUpdate();
                int[] pixels = surface.readRegion(rect);
                // The returned bounds start at the font's ink offset, which measureSegment and
                // wrapSegment use to place the glyph.
                Rectangle2 bounds2 = new Rectangle2(dx, 0, rect.getWidth(), rect.getBottom());
                return new Pair<int[], Rectangle2>(pixels, bounds2);
            } finally {
                // The surface is closed in every case, including when drawing or reading throws.
                surface.close();
            }
        }

        return new Pair<int[], Rectangle2>(EmptyInts.EMPTY, new Rectangle2(0, 0, ObjectConverter.toInt(size.getWidth()), ObjectConverter.toInt(size.getHeight())));
    }

    /// <summary>
    /// Creates glyph that has no pixels, only properties.
    /// </summary>
    /// <param name="size">The size.</param>
    /// <returns>Empty glyph.</returns>
    private static Pair<int[], Rectangle2> emptyGlyph(SizeF size) {
        // The buffer is all zeros with length width times height as one converted product, and the
        // bounds use the converted width and height.
        return new Pair<int[], Rectangle2>(new int[ObjectConverter.toInt(size.getWidth() * size.getHeight())],
            new Rectangle2(0, 0, ObjectConverter.toInt(size.getWidth()), ObjectConverter.toInt(size.getHeight())));
    }

    /// <summary>
    /// Computes the bounds.
    /// </summary>
    /// <param name="size">The size.</param>
    /// <param name="offsetY">The offset y.</param>
    /// <param name="advance">The advance.</param>
    private void computeBounds(Size[] size, double[] offsetY, double[] advance) {
        // Both outputs are reset before use; only offsetY is changed again below.
        offsetY[0] = 0.0D;
        advance[0] = 0.0D;
        // Trailing blank lines are removed before reflow, so they never add height.
        this.trimTrailingLines();
        // Reflow runs on the whole collection before any height is measured, so the measurements
        // use the final line contents.
        this.adjustLines(0);

        int maxLineWidth = 0;
        int lineCount = this.lines.getLineCount();
        double yAdvance = 0.0D;
        double heightAdvance = 0.0D;
        for (int i = 0; i < lineCount; i++) {
            TextLine line = this.lines.getLine(i);
            ObjectList<MemoryStream> segments = line.getSegments();
            if (maxLineWidth < line.getWidth()) {
                maxLineWidth = line.getWidth();
            }

            for (int j = 0; j < segments.size(); ++j) {
                MemoryStream segment = segments.get_Item(j);
                // A segment's visible height is its pixel height minus its top offset. Example: 20
                // pixels with offset 2 gives 18; with ascent 15 and baseline 0, extra is 3 and the
                // ascent grows to 18.
                int visibleHeight = segment.getPixelHeight() - segment.getTopOffset();
                int extra = visibleHeight - (line.getAscent() - line.getBaseline());
                if (extra > 0) {
                    line.setAscent(line.getAscent() + extra);
                }

                // A raised segment may set the line's leading so the raised pixels fit above it; a
                // lowered one may set the baseline so they fit below it.
                if (segment.getBaselineShift() > 0.0D) {
                    int offset = ObjectConverter.toInt(MathHelper.ceiling(-(line.getBaseline() - segment.getBaselineShift() + visibleHeight - segment.getPixelHeight())));
                    if (offset > 0 && line.getTop() < offset) {
                        line.setLeading(offset);
                    }
                } else if (segment.getBaselineShift() < 0.0D) {
                    int offset = ObjectConverter.toInt(MathHelper.ceiling(line.getBaseline() + visibleHeight - segment.getBaselineShift() - line.getAscent() + 1.0D));
                    if (offset > 0 && line.getBottom() < offset) {
                        line.setBaseline(offset);
                    }
                }
            }

            // remove last empty segment
            if (segments.get_Item(segments.size() - 1).getText().length() == 0) {
                segments.removeAt(segments.size() - 1);
            }

            // remove trailing spaces
            int trailingSpacesCount = segments.get_Item(segments.size() - 1).getText().length()
                - StringHelper.trimEnd(segments.get_Item(segments.size() - 1).getText()).length();
            if (trailingSpacesCount > 0) {
                MemoryStream lastSegment = segments.get_Item(segments.size() - 1);
                ObjectList<GlyphMetrics> glyphs = lastSegment.getGlyphs();
                if (glyphs != null) {
                    for (int i2 = 0; i2 < trailingSpacesCount; ++i2) {
                        int lastItemIndex = glyphs.size() - 1;
                        int intWidth = ObjectConverter.toInt(glyphs.get_Item(lastItemIndex).getSpacing());
                        line.setWidth(line.getWidth() - intWidth);
                        lastSegment.setMeasuredWidth(lastSegment.getMeasuredWidth() - intWidth);

                        glyphs.removeAt(lastItemIndex);
                        if (maxLineWidth < line.getWidth()) {
                            maxLineWidth = line.getWidth();
                        }
                    }

                    // if last segment was empty line
                    // extract left offset from calculated width
                    if (glyphs.size() == 0) {
                        // When trimming removed every glyph, the segment's left offset is also
                        // taken off the maximum width.
                        maxLineWidth -= NumberConverter.toInt32(Double.valueOf(lastSegment.getLeftOffset()));
                    }
                }
            }

            // Line geometry is finished here, after all its segments adjusted ascent, leading and
            // baseline.
            line.setBottom(line.getAscent() + line.getTop() + line.getBottom());
            line.setOffset(line.getBaseline() + line.getTop());
            // Later lines advance the running height by their height plus spacing; negative
            // spacing that would go above the top lowers offsetY by the previous line's height
            // plus the spacing.
            if (i > 0) {
                final TextLine prev = this.lines.getLine(i - 1);
                line.setLineGap(line.getDescent() - (prev.getHeight() - prev.getBaseline()) - line.getBaseline());
                if (yAdvance + line.getSpacing() < 0.0D) {
                    offsetY[0] -= (double)(prev.getHeight() + line.getSpacing());
                }

                yAdvance += (double)(line.getHeight() + line.getSpacing());
                if (heightAdvance < yAdvance) {
                    heightAdvance = yAdvance;
                }
            } else {
                // The first line sets offsetY to its top and starts the running height at its own
                // height.
                offsetY[0] = line.getTop();
                heightAdvance = line.getHeight();
                yAdvance = heightAdvance;
            }
        }

        // Width is the widest line seen and height the largest running advance, rounded up.
        size[0] = new Size(maxLineWidth, ObjectConverter.toInt(MathHelper.ceiling(heightAdvance)));
    }

    /// <summary>
    /// Removes the trailing empty lines.
    /// </summary>
    private void trimTrailingLines() {
        boolean stop = false;

        // Lines are checked from the end; a line is removed only when all its segments are blank,
        // and the first line with real text stops the scan.
        for(int i = this.lines.getLineCount() - 1; i >= 0; --i) {
            ObjectList<MemoryStream> streams = this.lines.getLine(i).getSegments();

            for(int j = streams.size() - 1; j >= 0; --j) {
                if (!StringHelper.isNullOrEmpty(StringHelper.trim(streams.get_Item(j).getText()))) {
                    stop = true;
                    break;
                }
            }

            if (stop) {
                return;
            }

            this.lines.removeLine(i);
        }
    }

    /// <summary>
    /// Adjusts the lines taking the right boundary into account.
    /// </summary>
    /// <param name="startLine">The start line.</param>
    private void adjustLines(int startLine) {
        // Reflow happens only with auto-size, non-empty bounds and multi-line text; otherwise
        // lines keep their widths.
        boolean check = this.autoSize && !this.boundsSize.isEmpty() && !this.singleLine;
        int width = ObjectConverter.toInt(MathHelper.ceiling(this.boundsSize.getWidth()));
        int lineCount = this.lines.getLineCount();
        if (check) {
            for (int i = startLine; i < lineCount; i++) {
                TextLine line = this.lines.getLine(i);
                int lineWidth = line.getWidth();
                ObjectList<MemoryStream> segments = line.getSegments();
                if (lineWidth > width) {
                    int size = segments.size();
                    double rightWidth = 0.0D;

                    // Segments are summed from the right, adding the magnitude of any negative
                    // left offset, until the rest of the line fits. Example: limit 100, segments
                    // 40, 50, 40 in a line of 130: after the last one 90 remains, so only it
                    // moves.
                    for (int j = size - 1; j >= 0; --j) {
                        MemoryStream segment = segments.get_Item(j);
                        rightWidth += (double)segment.getPixelWidth();
                        if (segment.getLeftOffset() < 0.0D) {
                            rightWidth -= segment.getLeftOffset();
                        }

                        if (lineWidth - rightWidth < width) {
                            // When the only fitting split is before the first segment, nothing
                            // moves and the too-wide line stays as it is.
                            if (j > 0) {
                                if (i < lineCount - 1) {
                                    TextLine nextLine = this.lines.getLine(i + 1);

                                    // move the overflowing segments to the start of the next line
                                    for (int tempIndex = j; tempIndex < size; ++tempIndex) {
                                        MemoryStream tempStream = segments.get_Item(segments.size() - 1);
                                        // Each moved segment's index rises by one so it belongs to
                                        // the next line.
                                        tempStream.setIndex(tempStream.getIndex() + 1);
                                        nextLine.getSegments().insertItem(0, tempStream);
                                        segments.removeItem(tempStream);
                                    }

                                    // Both lines are recalculated and their segments passed to
                                    // addSegment again, so the collection reflects the new widths.
                                    this.lines.getLine(i).recalculate();
                                    Iterator streamsIterator = segments.iterator();

                                    try {
                                        while (streamsIterator.hasNext()) {
                                            MemoryStream gstream = (MemoryStream)streamsIterator.next();
                                            this.lines.addSegment(gstream, false);
                                        }
                                    } finally {
                                        if (ObjectConverter.isIteratorOf(streamsIterator, Disposable.class)) {
                                            ((Disposable)streamsIterator).dispose();
                                        }
                                    }

                                    nextLine = this.lines.getLine(i + 1);
                                    ObjectList<MemoryStream> nextLineGStreams = nextLine.getSegments();
                                    nextLine.recalculate();
                                    Iterator nextLineStreamsIterator = nextLineGStreams.iterator();

                                    try {
                                        while (nextLineStreamsIterator.hasNext()) {
                                            MemoryStream gstream = (MemoryStream)nextLineStreamsIterator.next();
                                            this.lines.addSegment(gstream, false);
                                        }
                                    } finally {
                                        if (ObjectConverter.isIteratorOf(nextLineStreamsIterator, Disposable.class)) {
                                            ((Disposable)nextLineStreamsIterator).dispose();
                                        }
                                    }
                                } else {
                                    // Removing the item at j shifts the next one into j, so this
                                    // loop takes the segments from j to the end in order.
                                    int tempIndex = j;

                                    for (int h = j; h < size; ++h) {
                                        MemoryStream tempStream = segments.get_Item(tempIndex);
                                        tempStream.setIndex(tempStream.getIndex() + 1);
                                        segments.removeItem(tempStream);
                                        // With no next line, the moved segments are passed to
                                        // addSegment with their raised index.
                                        this.lines.addSegment(tempStream, false);
                                    }

                                    line.recalculate();
                                    Iterator gstreamsIterator = segments.iterator();

                                    try {
                                        while (gstreamsIterator.hasNext()) {
                                            MemoryStream gstream = (MemoryStream)gstreamsIterator.next();
                                            this.lines.addSegment(gstream, false);
                                        }
                                    } finally {
                                        if (ObjectConverter.isIteratorOf(gstreamsIterator, Disposable.class)) {
                                            ((Disposable)gstreamsIterator).dispose();
                                        }
                                    }
                                }

                                // Restarting at this line re-checks it and every later line, since
                                // moved segments may now make the next line too wide; the break
                                // then ends this line's scan.
                                this.adjustLines(i);
                            }
                            break;
                        }
                    }
                }
            }
        }
    }

    /// <summary>
    /// Builds the bitmap.
    /// </summary>
    /// <returns>The resulting alpha image.</returns>
    private AlphaImage buildBitmap() {
        Size size = new Size();
        final Size[] arrSize = new Size[]{size};
        // Bounds must be computed first because it trims and reflows the lines that are drawn
        // below.
        this.computeBounds(arrSize, new double[]{0.0D}, new double[]{0.0D});
        arrSize[0].copyTo(size);
        // The image is at least as wide as the frame, so alignment offsets below are measured
        // against that width.
        int width = MathHelper.max(size.getWidth(), this.frame.getWidth());
        int height = size.getHeight();
        double offsetY = 0.0D;
        boolean boundsEmpty = this.boundsSize.isEmpty();
        // With auto-size, non-empty bounds and ICC off, the width is fixed to the bounds width
        // rounded up, which may clip wider lines.
        if (!boundsEmpty && this.autoSize && !this.iccEnabled) {
            width = ObjectConverter.toInt(MathHelper.ceiling(this.boundsSize.getWidth()));
        }

        // A zero width or height skips drawing and returns a blank surface of that size, leaving
        // the frame unchanged.
        if (0 != width && 0 != height) {
            Rectangle2 drawRect = new Rectangle2(0, 0, width, height);
            int[] buffer = new int[width * height];

            int lineCount = this.lines.getLineCount();
            RectangleF rect = this.frame.getBounds();
            boolean empty = rect.isEmpty();
            float maxLineWidth = rect.getWidth();
            int biggestLine = 0;

            int[][] bufferRef = new int[][]{null};

            for(int i = 0; i < lineCount; ++i) {
                TextLine line = this.lines.getLine(i);
                int lineWidth = line.getWidth();
                // Each line's spacing is added before it is drawn, and its height after.
                offsetY += (double)line.getSpacing();
                // In single-line mode, drawing stops at the first line wider than the bounds.
                if (!boundsEmpty && this.singleLine && lineWidth > this.boundsSize.getWidth()) {
                    break;
                }

                int alignOffset = 0;
                Pair<int[], Rectangle2> bitmap = renderLine(line);
                // With non-empty frame bounds, a line wider than the running maximum is skipped;
                // its spacing has been added but not its height. With empty bounds it is drawn and
                // becomes the widest line.
                if (lineWidth > maxLineWidth) {
                    if (!empty) {
                        continue;
                    }

                    biggestLine = i;
                    maxLineWidth = lineWidth;
                }

                int alignment = line.getAlignment();
                if (alignment == 1) {
                    alignOffset = (width - lineWidth) / 2;
                } else if (alignment == 2) {
                    alignOffset = width - lineWidth;
                }

                int y = ObjectConverter.toInt(MathHelper.ceiling(offsetY));
                Rectangle2 targetRect = new Rectangle2(alignOffset, y, bitmap.getSecond().getWidth(), bitmap.getSecond().getHeight());
                // Clipping to the image keeps lines that extend past the edge from writing outside
                // the buffer.
                Rectangle2 intersectedRect = Rectangle2.intersect(drawRect, targetRect);
                bufferRef[0] = buffer;
                blendGlyph(bufferRef, drawRect, bitmap.getFirst(), targetRect, intersectedRect);
                buffer = bufferRef[0];
                offsetY += (double)line.getHeight();
            }

            AlphaImage result = null;
            AffineMatrix matrix1 = new AffineMatrix();
            matrix1.setMatrix(this.frame.getMatrix());
            // With an identity matrix the buffer is used directly and the frame is updated with
            // it.
            if (!matrix1.isNonIdentity()) {
                AlphaImage sourceSurface = new RasterSurface(this.context, width, height);
                sourceSurface.writeRegion(sourceSurface.getRectangle(), buffer);
                this.finishRegion(width, height, biggestLine, buffer);
                return sourceSurface;
            }

            // Otherwise the buffer is rendered through the frame matrix into a target whose bounds
            // give the final size.
            RasterBuffer sourceSurface1 = new RasterBuffer(new Rectangle2(0, 0, width, height));
            sourceSurface1.writeRegion(sourceSurface1.getRectangle(), buffer);
            // Cleared only after the result is fully written, so a failure closes a result that
            // was already created.
            boolean dispose = true;

            try {
                RasterTarget targetSurface = new RasterTarget(this.frame.getMatrix(), width, height);
                RasterCompositor compositor = new RasterCompositor(sourceSurface1, targetSurface);
                ImageRenderer.render(sourceSurface1.getRectangle(), compositor);
                Rectangle2 targetRect = targetSurface.getBounds();
                result = new RasterSurface(this.context, targetRect.getWidth(), targetRect.getHeight());
                // The frame receives the transformed pixels and transformed size, not the
                // untransformed buffer.
                this.finishRegion(targetRect.getWidth(), targetRect.getHeight(), biggestLine, targetSurface.getPixels());
                result.writeRegion(targetRect, targetSurface.getPixels());
                dispose = false;
            } finally {
                if (dispose && null != result) {
                    result.close();
                }
            }

            return result;
        }

        return new RasterSurface(this.context, width, height);
    }

    /// <summary>
    /// Writes the pixels into the frame channels when the data color space is RGB or CMYK.
    /// </summary>
    /// <param name="buffer">The buffer.</param>
    private void writeChannels(int[] buffer) {
        // Only the low 16 bits of the channel count are used.
        int count = this.frame.getChannelCount() & 0xffff;
        ColorChannel[] channels = this.frame.getChannels();
        if (null != this.dataInfo) {
            ColorUtils sourceSpace = this.dataInfo.getColorSpace();
            byte[] argbBuffer = new byte[buffer.length * 4];
            PixelPacker.INSTANCE.pack(buffer, argbBuffer);
            // Five channels select argbToCmyk for each pixel; any other count uses rgbToCmyk.
            boolean isCmyk = count == 5;
            // Channels are written only for RGB or CMYK source data; other color spaces leave them
            // unchanged.
            if (ColorUtils.matches(sourceSpace, ColorUtils.getRgbSpace()) || ColorUtils.matches(sourceSpace, ColorUtils.getCmykSpace())) {
                for (int i = 0; i < count; ++i) {
                    // Each channel gets a fresh array with one byte per pixel before the
                    // conversion loop.
                    channels[i].setData(new byte[buffer.length]);
                }

                for (int i = 0; i < buffer.length; ++i) {
                    byte[] values;
                    if (isCmyk) {
                        values = ColorConverter.argbToCmyk(buffer[i]);
                    } else {
                        values = ColorConverter.rgbToCmyk(buffer[i]);
                    }

                    for (int j = 0; j < count; ++j) {
                        // The first count bytes of each pixel's converted value go to channels in
                        // order.
                        channels[j].getData()[i] = values[j];
                    }
                }
            }
        }
    }

    /// <summary>
    /// Finishes the region based on the size of the data buffer. Automatically aligns the target bitmap.
    /// </summary>
    /// <param name="width">The width.</param>
    /// <param name="height">The height.</param>
    /// <param name="biggestLine">The biggest line.</param>
    /// <param name="buffer">The buffer.</param>
    private void finishRegion(int width, int height, int biggestLine, int[] buffer) {
        // The frame moves by the widest line's alignment so the image stays anchored. Example:
        // frame x 100, width 200, image 160: centred gives 120, right-aligned 140.
        switch (this.lines.getLine(biggestLine).getAlignment()) {
            case 1:
                this.frame.setX(this.frame.getX() + (this.frame.getWidth() - width) / 2);
                break;
            case 2:
                this.frame.setX(this.frame.getX() + (this.frame.getWidth() - width));
                break;
            default:
                break;
        }

        // The old rectangle is kept so the frame's data is rewritten only when its bounds actually
        // changed.
        Rectangle2 formerRect = this.frame.getRectangle();
        this.frame.setRight(this.frame.getX() + width);
        this.frame.setBottom(this.frame.getY() + height);
        if (Rectangle2.areNotEqual(this.frame.getRectangle(), formerRect)) {
            // Pixel data is replaced unless the frame uses raw data and raw data is available;
            // channels are written in either case.
            if (!this.frame.getUseRawData() || !this.frame.isRawDataAvailable()) {
                Rectangle2 dataRect = new Rectangle2(0, 0, width, height);
                // A new tiled source of the new size, format and palette replaces the old one
                // before the buffer is written into it.
                this.frame.setTiledSource(new IntTiledSource(width, height, this.frame.getFormat(), this.frame.getPalette()));
                this.frame.writeRegion(dataRect, buffer);
            }

            this.writeChannels(buffer);
        }
    }

    /// <summary>
    /// Draws the segments of the line and crops the empty top and left margins.
    /// </summary>
    /// <param name="line">The line.</param>
    /// <returns>The line bitmap and its bounds.</returns>
    private static Pair<int[], Rectangle2> renderLine(TextLine line) {
        // The line buffer covers the full line width and height; empty top and left margins are
        // cropped at the end.
        Rectangle2 borderRect = new Rectangle2(0, 0, line.getWidth(), line.getHeight());
        int[] pixels = new int[line.getWidth() * line.getHeight()];
        ObjectList<MemoryStream> segments = line.getSegments();
        double position = 0.0D;
        int baseline = line.getBaseline();

        Iterator streamsIterator = segments.iterator();
        int[][] pixelsRef = new int[][]{null};

        try {
            while (streamsIterator.hasNext()) {
                MemoryStream segment = (MemoryStream)streamsIterator.next();
                // Each segment sits at the running position plus its left offset, never left of
                // zero, and at baseline minus top offset minus baseline shift; for example 12 - 2
                // - 3 gives y 7.
                Rectangle2 glyphRect = new Rectangle2(
                    NumberConverter.toInt32(Double.valueOf(MathHelper.max(0.0D, position + segment.getLeftOffset()))),
                    ObjectConverter.toInt(MathHelper.ceiling(baseline - segment.getTopOffset() - segment.getBaselineShift())),
                    segment.getPixelWidth(),
                    segment.getPixelHeight()
                );

                // The visible width is the smaller of the measured and pixel widths, clipped to
                // the line.
                Rectangle2 intersectedRect = Rectangle2.intersect(
                    new Rectangle2(glyphRect.getX(),
                        glyphRect.getY(),
                        ObjectConverter.toInt(MathHelper.ceiling(MathHelper.min(segment.getMeasuredWidth(), segment.getPixelWidth()))),
                        glyphRect.getHeight()),
                    borderRect
                );

                // Invisible segments are skipped without moving the position, so the next segment
                // takes their place.
                if (!glyphRect.isVisible()) {
                    continue;
                }

                pixelsRef[0] = pixels;
                blendGlyph(pixelsRef, borderRect, segment.getPixels(), glyphRect, intersectedRect);
                pixels = pixelsRef[0];
                // The next segment starts at the right edge of this segment's clipped area.
                position = intersectedRect.getRight();
            }
        } finally {
            if (ObjectConverter.isIteratorOf(streamsIterator, Disposable.class)) {
                ((Disposable)streamsIterator).dispose();
            }
        }

        // Cropping removes empty rows above and columns left of the ink, and the returned
        // rectangle shrinks by the same amounts.
        int targetTop = findTop(pixels, borderRect);
        int targetLeft = findLeft(pixels, borderRect);
        int[] pixels2 = PixelOps.extract(pixels, borderRect, new Rectangle2(targetLeft, targetTop, borderRect.getWidth() - targetLeft, borderRect.getHeight() - targetTop));
        borderRect.setWidth(borderRect.getWidth() - targetLeft);
        borderRect.setHeight(borderRect.getHeight() - targetTop);
        return new Pair<int[], Rectangle2>(pixels2, borderRect);
    }

    /// <summary>
    /// Blends the source pixels into the destination buffer over the intersected area.
    /// </summary>
    private static void blendGlyph(int[][] dataRef, Rectangle2 clipRect, int[] pixels2, Rectangle2 targetRect, Rectangle2 intersectedRect) {
        int right = intersectedRect.getRight();
        int bottom = intersectedRect.getBottom();
        int top = intersectedRect.getTop();
        // The buffer is passed in a one-element array so the caller reads it back from the same
        // slot.
        int[] dataBuffer = dataRef[0];
        int clipRectWidth = clipRect.getWidth();
        int offsetTop = targetRect.getY();
        int targetWidth = targetRect.getWidth();

        // Every pixel of the clipped area is blended at full opacity; the clipped area must lie
        // within both the target and the clip rectangle, or the indexes go out of range.
        for(int h = intersectedRect.getLeft(); h < right; ++h) {
            for(int v = top; v < bottom; ++v) {
                // pos1 indexes the destination by the clip width. pos2 indexes the source relative
                // to the target origin by the target width.
                int pos1 = h + v * clipRectWidth;
                int pos2 = h - targetRect.getX() + (v - offsetTop) * targetWidth;
                dataBuffer[pos1] = PixelBlender.blend(dataBuffer[pos1], pixels2[pos2], 1.0F);
            }
        }
    }

    /// <summary>
    /// Rounds a glyph offset, treating values close to zero as zero.
    /// </summary>
    private static int roundOffset(double value) {
        // Values between -0.17 and 0.83, exclusive, count as no offset; for example 0.5 and -0.1
        // both give 0.
        if (value < 0.83D && value > -0.17D) {
            return 0;
        }

        // Non-negative values are converted after adding one half; negative ones become one less
        // than their integer conversion.
        return value >= 0.0D
            ? ObjectConverter.toInt(value + 0.5D)
            : ObjectConverter.toInt(value) - 1;
    }

    /**
     * Defines a glyph render interface.
     */
    private interface GlyphRenderer {
        /**
         * Renders the glyph.
         *
         * @param text The text.
         * @param font The font.
         * @param color The color.
         * @param size The size.
         * @return The result pair of int array (bitmap) and rectangle (bounds of the glyph).
         */
        Pair<int[], Rectangle2> renderGlyph(String text, Brush2 font, Color2 color, SizeF size);
    }
}
