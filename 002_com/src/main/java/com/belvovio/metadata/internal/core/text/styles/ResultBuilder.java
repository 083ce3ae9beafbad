/*
 * Writes the text and tabs of paragraph runs as span elements through a span writer's element
 * builder, while measuring each piece with font metrics to track how far along the paragraph the
 * output has got. Callers start a paragraph with begin, then write text and tabs, and call flush
 * or end so a pending right or center tab gets resized. A tab goes to the next tab stop past the
 * tracked cursor. A left stop gets its width at once, while right and center stops get a
 * provisional span that adjustPendingTab resizes once the following text has been measured. When
 * no stop applies, a single-stop shortcut or a fixed run of non-breaking spaces stands in for the
 * tab.
 */
package com.belvovio.metadata.internal.core.text.styles;

import com.belvovio.metadata.internal.arabic.internal.FontFace;
import com.belvovio.metadata.internal.core.text.styles.internal.FontMetrics;
import com.belvovio.metadata.internal.arabic.internal.MathFunctions;
import com.belvovio.metadata.internal.arabic.internal.MathUtil;
import com.belvovio.metadata.internal.arabic.internal.ProductKind;
import com.belvovio.metadata.internal.arabic.internal.StringUtils;
import com.belvovio.metadata.internal.arabic.internal.StringUtils2;
import com.belvovio.metadata.internal.arabic.internal.TextUtil;
import com.belvovio.metadata.internal.arabic.internal.TypeCaster;

/// <summary>
/// Builds the result of rendered nodes as string.
/// </summary>
final class ResultBuilder
{
    /**
     * Source of the element builder and run renderer; elementBuilder() fetches the builder from it
     * on every call.
     */
    private SpanWriter spanWriter;
    private Paragraph paragraph;
    /**
     * When false, every write method returns without output or measuring; begin sets it only when
     * the paragraph changes.
     */
    private boolean enabled = true;
    private NodeSink nodeSink;
    private FontRequest fontRequest;
    /**
     * When set, supplies the run text direction used for span styles; null means no vertical
     * styling.
     */
    private FieldFormat fieldFormat;
    /**
     * Tab stops of the current paragraph, loaded lazily by findTabStop and cleared by begin.
     */
    private TabStop[] tabStops;

    /**
     * Measured width of text and tabs written since the last reset; added to tabBase it gives the
     * cursor for the tab stop lookup.
     */
    private double consumedWidth;
    /**
     * Like consumedWidth but without trailing whitespace of the most recent text; right and center
     * tabs are sized from this.
     */
    private double consumedWidthTrimmed;
    /**
     * Offset in the paragraph from which consumedWidth is counted; begin sets it from the indents
     * and end sets it to the left indent.
     */
    private double tabBase;
    /**
     * Passed to the tab stop lookup; true after begin, false after end.
     */
    private boolean tabsPending;
    /**
     * Right or center tab whose width waits for the text after it; resolved and cleared by
     * adjustPendingTab.
     */
    private PendingTab pendingTab;
    /**
     * Supplies the font provider for encoding and the context for cloned runs.
     */
    private ChartType chartType;

    /**
     * Initializes an instance of the {@link ResultBuilder} type.
     *
     * @param options    Export context.
     * @param spanWriter Low-level span writer.
     * @param nodeSink   Element lifecycle callback.
     * @param fontRequest  Active font request.
     */
     ResultBuilder(ChartType options, SpanWriter spanWriter, NodeSink nodeSink, FontRequest fontRequest)
    {
        this.chartType = options;
        this.spanWriter = spanWriter;
        this.nodeSink = nodeSink;
        this.fontRequest = fontRequest;
    }

    /// <summary>
    /// Writes the specified text into the output cached builder.
    /// </summary>
    /// <param name="parser">Run traits for the current run.</param>
    /// <param name="text">Text content.</param>
    /// <param name="spanOpeningFlags">Optional span attributes.</param>
     final void writeText(PlotAreaElements parser, String text, int spanOpeningFlags) throws Exception
    {
        if (!enabled)
        {
            return;
        }

        // Text is encoded through the run's font and split into word and whitespace spans.
        writeString(parser, text, spanOpeningFlags, false);
    }

    /// <summary>
    /// Writes the specified measured content.
    /// </summary>
    /// <param name="parser">Run traits for the current run.</param>
    /// <param name="content">Content to measure and export.</param>
     final void writeMeasured(PlotAreaElements parser, String content) throws Exception
    {
        if (!enabled)
        {
            return;
        }

        // Flags 3 are fixed here; unlike writeBreakable, the content is still encoded.
        writeString(parser, content, 3, false);
    }

    /// <summary>
    /// Writes the specified clamped text.
    /// </summary>
    /// <param name="parser">Run traits for the current run.</param>
    /// <param name="content">Text content.</param>
     final void writeBreakable(PlotAreaElements parser, String content) throws Exception
    {
        if (!enabled)
        {
            return;
        }

        // Content is written raw, neither escaped nor encoded, so it must already be valid markup;
        // only whitespace segments are rewritten.
        writeString(parser, content, 3, true);
    }

    /// <summary>
    /// Writes the tab placeholder.
    /// </summary>
    /// <param name="parser">Run traits for the current run.</param>
    /// <param name="extraFlags">Additional span flags.</param>
     final void writeTabPlaceholder(PlotAreaElements parser, int extraFlags) throws Exception
    {
        if (!enabled)
        {
            return;
        }

        // The entity is written raw as the span content, while the width is measured for one real
        // non-breaking space character.
        final String ALLOW_HTML = "&#xa0;";
        writeSpan(parser, 3, true, extraFlags, 1, ALLOW_HTML, 1);
        accumulate(parser, TileGrid.NON_BREAKING_SPACE);
    }

    /// <summary>
    /// Writes a tab.
    /// </summary>
    /// <param name="parser">Run traits for the current run.</param>
     final void writeTab(PlotAreaElements parser) throws Exception
    {
        if (!enabled)
        {
            return;
        }

        // Sizes a pending right or center tab first, so the cursor for the tab stop lookup below
        // includes its width.
        adjustPendingTab();
        // From here the whitespace before the tab counts as consumed, so the trimmed width no
        // longer excludes it.
        consumedWidthTrimmed = consumedWidth;
        if (tryTabStop(parser))
        {
            return;
        }

        // Shortcut when the paragraph has exactly one tab stop and the field text holds exactly
        // one tab: the leader goes to that stop with a nominal width of 36, rounded to whole
        // leader characters, and no pending tab is kept even for a right or center stop.
        if ((tabStops != null) && (tabStops.length == 1) && hasSingleTab(parser))
        {
            writeTabLeader(tabStops[0], 36, parser, true);
            pendingTab = null;
            return;
        }

        // For a symbol font the fallback spaces are written and measured in Arial instead, on a
        // cloned run.
        if (TextUtil.isSymbolFont(parser.getFontFamily()))
        {
            parser = withFont(parser, "Arial");
        }

        final String DEFAULT_TAB = "\u00a0\u00a0\u00a0\u00a0\u00a0\u00a0\u00a0\u00a0\u00a0\u00a0\u00a0\u00a0\u00a0 ";
        // Written raw and then measured, so the fallback advances the tracked width by the width
        // of these spaces.
        writeString(parser, DEFAULT_TAB, 3, true);
    }

    /**
     * True only when the run's node is a FieldFormat whose text holds exactly one tab character;
     * text with two tabs or none gives false.
     */
    private static boolean hasSingleTab(PlotAreaElements parser)
    {
        FieldFormat fieldFormat = TypeCaster.safeCast(parser.getNode(), FieldFormat.class);
        if (fieldFormat == null)
        {
            return false;
        }

        String text = fieldFormat.getText();
        int first = text.indexOf('\t');
        if (first < 0)
        {
            return false;
        }

        int second = text.indexOf('\t', first + 1);
        if (second < 0)
        {
            return true;
        }

        return false;
    }

    /// <summary>
    /// Starts tracking results for the specified paragraph.
    /// </summary>
    /// <param name="paragraph">Current paragraph.</param>
    /// <param name="isVisible">Whether the output is visible.</param>
     final void begin(Paragraph paragraph, boolean isVisible)
    {
        // Repeated calls for the same paragraph change nothing, including the visibility flag.
        if (this.paragraph != paragraph)
        {
            this.paragraph = paragraph;
            resetOffsets();
            // Example: a left indent of 36 and a first-line indent of -18 give a tab base of 18.
            tabBase = paragraph.getFormat().getLeftIndent() + paragraph.getFormat().getFirstLineIndent();
            tabsPending = true;
            tabStops = null;
            enabled = isVisible;
            pendingTab = null;
            if (paragraph.isListItem())
            {
                // A list item with a hanging indent and a blank label measures from the left
                // indent instead, 36 in the example above.
                if ((paragraph.getFormat().getFirstLineIndent() < 0) && TextChecker.isBlank(paragraph.getLabel(false)))
                {
                    tabBase = paragraph.getFormat().getLeftIndent();
                }
            }

            // In tab mode 1, when the paragraph's font family info is enabled, the base comes from
            // computed line metrics instead, overriding both cases above.
            if (fontRequest.getTabMode() == 1)
            {
                FontFamilyInfo run = FontFamilyInfo.fromParagraph(paragraph);
                if (run.isEnabled())
                {
                    LineMetrics box = LineMetrics.compute(paragraph, 1);
                    tabBase = box.getLeft() + box.getIndent();
                }
            }
        }
    }

    /// <summary>
    /// Sets the active field format.
    /// </summary>
    /// <param name="value">Field format.</param>
     final void setFieldFormat(FieldFormat value)
    {
        fieldFormat = value;
    }

    /// <summary>
    /// Flushes buffered spans.
    /// </summary>
     final void flush()
    {
        adjustPendingTab();
    }

    /// <summary>
    /// Ends the current paragraph tracking.
    /// </summary>
     final void end()
    {
        // Resolving the pending tab must come before resetOffsets, since it reads tabBase and the
        // trimmed width.
        adjustPendingTab();
        resetOffsets();
        pendingTab = null;
        // The paragraph is kept, so a later begin with the same paragraph does not reset; tabs
        // from here on are measured from the left indent alone, with tabsPending false.
        if (paragraph != null)
        {
            tabsPending = false;
            tabBase = paragraph.getFormat().getLeftIndent();
        }
    }

    /**
     * Builds escaped spaces in which every character but the last is non-breaking, so the run
     * keeps its width and can still wrap at its end: 3 becomes "&#xa0;&#xa0; ". A count of 1 gives
     * one non-breaking space, and 0 gives a single normal space.
     */
    private static String spaces(int count)
    {
        if (count == 1)
        {
            return "&#xa0;";
        }

        StringBuilder result = new StringBuilder(count * "&#xa0;".length());
        for (int i = 0; i < count - 1; i++)
        {
            TypeCaster.appendText(result, "&#xa0;");
        }

        result.append(' ');
        return result.toString();
    }

    private void writeString(PlotAreaElements parser, String text, int spanOpeningFlags, boolean clampedContent) throws Exception
    {
        StringUtils2.ensureNotNull(text);

        writeRuns(parser, spanOpeningFlags, clampedContent, text);

        // The raw entity is swapped for the real character only for measuring, after the markup
        // has been written, so one non-breaking space counts as one character of width rather than
        // six.
        String ALLOW_HTML = "&#xa0;";
        if (text.contains(ALLOW_HTML))
            text = text.replace(ALLOW_HTML, TileGrid.NON_BREAKING_SPACE);

        accumulate(parser, text);
    }

    private void resetOffsets()
    {
        tabBase = 0.0d;
        consumedWidth = 0.0d;
        consumedWidthTrimmed = 0.0d;
    }

    private void accumulate(PlotAreaElements parser, String text)
    {
        // With no paragraph there is nothing to measure against, so the widths stay unchanged.
        if (paragraph == null)
        {
            return;
        }

        double width = measure(text, parser);
        String trimmed = StringUtils2.trimEnd(text);

        // Trailing whitespace is dropped only from the newest text: with consumed 50, writing "ab
        // " of width 20 whose trimmed "ab" measures 14 gives consumedWidth 70 and
        // consumedWidthTrimmed 64.
        double widthTrimmed = StringUtils2.areEqual(trimmed, text) ? width : measure(trimmed, parser);
        consumedWidthTrimmed = consumedWidth;

        consumedWidth += width;
        consumedWidthTrimmed += widthTrimmed;
    }

    private void writeRuns(PlotAreaElements parser, int spanOpeningFlags, boolean clampedContent, String text) throws Exception
    {
        // Clamped content skips font encoding; other text is encoded first, so the word split sees
        // the encoded text.
        String allText = (clampedContent ? text : encode(parser, text, spanOpeningFlags));

        WordIterator words = new WordIterator(allText, hasOrdinalSuffix());
        while (words.moveNext())
        {
            boolean clamped = clampedContent;

            String currentText = words.getCurrent();
            int currentLength = currentText.length();
            int nodeFlags = 0;

            // Whitespace segments are always written raw as spaces(n) with node flag 2, which maps
            // to the keep import mode when round-trip info is exported; three spaces become two
            // non-breaking entities and one space, while the span length stays 3.
            if (words.isWhitespace())
            {
                clamped = true;
                nodeFlags = 2;

                currentText = spaces(currentLength);
            }

            writeSpan(parser, spanOpeningFlags, clamped, 0, nodeFlags, currentText, currentLength);
        }
    }

    private boolean tryTabStop(PlotAreaElements parser) throws Exception
    {
        if (paragraph == null)
        {
            return false;
        }

        // Example: tabBase 18 and consumedWidth 40 give cursor 58; a left stop at 100 gets a
        // leader span 42 wide and consumedWidth becomes 82.
        double cursor = tabBase + consumedWidth;
        TabStop tabStop = findTabStop(cursor);
        if (tabStop == null)
        {
            return false;
        }

        switch (tabStop.getAlignment())
        {
            case 0:
            {
                double width = tabStop.getPosition() - cursor;
                writeTabLeader(tabStop, width, parser, false);
                consumedWidth += width;
                consumedWidthTrimmed = consumedWidth;
                return true;
            }

            // Alignments 1 and 2 (1 is treated as centered) get a provisional width of 36 and
            // leave a pending tab, which adjustPendingTab resizes once the following text is
            // known.
            case 1:
            case 2:
            {
                writeTabLeader(tabStop, 36, parser, false);
                return true;
            }

            // These alignments are not positioned here, so writeTab falls back to its other paths.
            case 3:
            case 4:
            case 6:
            case 7:
            {
                return false;
            }

            default:
                return false;
        }
    }

    /**
     * Returns the first loaded stop for which isAfter holds, so the order of the stop list decides
     * which one is used; stops load once per paragraph.
     */
    private TabStop findTabStop(double offset)
    {
        if (tabStops == null)
        {
            tabStops = BorderSprmWriter.getTabStops(paragraph, tabsPending);
        }

        for (TabStop tabStop : tabStops)
        {
            if (tabStop.isAfter(offset))
            {
                return tabStop;
            }
        }

        return null;
    }

    private String encode(PlotAreaElements parser, String text, int flags)
    {
        // The typeface comes from the chart type's font provider, using the font name selected by
        // the flags and the run's style.
        FontFace typeface = chartType.getFontProvider().getFace(parser.getFontNameFor(flags), parser.getFontStyle());
        return typeface.encodeText(text);
    }

    /**
     * Adds the import mode, then orientation rules for a field format whose run text is vertical.
     * EPUB output gets epub properties only. Otherwise the span becomes inline-block rotated -90
     * degrees, with text-orientation added when outputType is 1 and unprefixed and webkit
     * transforms added when it is above 1.
     */
    private CssStyle createSpanStyle(int outputType, int elementImportBehavior)
    {
        CssStyle style = new CssStyle();
        applyImportMode(style, elementImportBehavior);

        if (fieldFormat == null)
        {
            return style;
        }

        TextDirection direction = fieldFormat.getRunProperties().getTextDirection();
        if ((direction != null) && direction.isVertical())
        {
            if (fontRequest.isEpub())
            {
                style.add("-epub-text-orientation", "upright");
                style.add("-epub-text-combine-horizontal", "all");
            }
            else
            {
                if (outputType == 1)
                {
                    style.add("text-orientation", "upright");
                    style.add("-webkit-text-orientation", "upright");
                }

                style.add("display", "inline-block");

                TransformList transform = new TransformList(new BorderCollapse[]{new RotateTransform(-90.0)});
                style.addFunction("-moz-transform", "rotate", transform);
                if (outputType > 1)
                {
                    style.addFunction("transform", "rotate", transform);
                    style.addFunction("-webkit-transform", "rotate", transform);
                }
            }
        }

        return style;
    }

    /**
     * Decides the second argument of WordIterator from the current element: false when there is
     * none, true when it has no children, when its last child has node type 6, or when that last
     * child has one text child ending in a space, and false otherwise.
     */
    private boolean hasOrdinalSuffix()
    {
        ElementNode current = elementBuilder().getCurrentElement();
        if (current == null)
        {
            return false;
        }

        if (current.getChildren().getCount() == 0)
        {
            return true;
        }

        ElementNode last = TypeCaster.safeCast(current.getChildren().get(current.getChildren().getCount() - 1), ElementNode.class);
        if ((last != null) && (last.getNodeType() == 6))
        {
            return true;
        }

        if ((last != null) && (last.getChildren().getCount() == 1))
        {
            final String OPEN_TAG = " ";
            String text;
            ContentNode child = last.getChildren().get(0);
            if (child instanceof UnitConverter)
                text = ((UnitConverter)child).getText();
            else if (child instanceof TextNode)
                text = ((TextNode)child).getText();
            else
                text = "";

            return StringUtils2.endsWith(text, OPEN_TAG, ProductKind.ORDINAL);
        }

        return false;
    }

    private void writeSpan(PlotAreaElements parser, int spanOpeningFlags, boolean clamped, int preserveBreaksFlags, int xHyperlink, String currentText, int length) throws Exception
    {
        CssStyle style = createSpanStyle(length, xHyperlink);
        ElementBuilder builder = elementBuilder();
        builder.startElement("span", 0);

        RunRenderer innerHtmlSpanWriter = spanWriter.getRunRenderer();
        // The run style is written after the span opens and before its content, combining the
        // instance flags with the extra flags.
        innerHtmlSpanWriter.writeRunStyle(parser, spanOpeningFlags, this.flags | preserveBreaksFlags, style, spanWriter.getOptions());

        nodeSink.onRunWritten(parser, spanOpeningFlags);

        if (clamped)
        {
            builder = elementBuilder();
            builder.writeRaw(currentText, false);
        }
        else
        {
            builder = elementBuilder();
            builder.writeText(currentText);
        }

        builder = elementBuilder();
        builder.endElement("span");
    }

    private void applyImportMode(CssStyle style, int elementImportBehavior)
    {
        // Import hints are added only when round-trip info is exported: 1 maps to merge, 2 to
        // keep, and any other nonzero value throws.
        if (!fontRequest.exportRoundTripInfo() || (elementImportBehavior == 0))
        {
            return;
        }

        ImportMode mode;
        switch (elementImportBehavior)
        {
            case 1:
                mode = BorderCollapse.MERGE;
                break;
            case 2:
                mode = BorderCollapse.KEEP;
                break;
            default:
                throw new IllegalStateException("Unknown element import behavior.");
        }

        style.addProperty(new StyleProperty("-aw-import", mode));
    }

    /**
     * A space becomes a non-breaking entity so repeated leader spaces keep their width; the null
     * character gives an empty string, meaning no leader.
     */
    private static String charToString(char char16)
    {
        String result = "";
        if (char16 == ' ')
        {
            result = "&#xa0;";
        }
        else if (char16 != '\0')
        {
            result = StringUtils2.repeat(char16, 1);
        }

        return result;
    }

    /**
     * Builds the tab span, repeating a leader character measured in Lucida Console to fill the
     * width. Normally the count is floored; with forceLineSpacing it is rounded and the width is
     * snapped to whole characters. Example: width 36 and a leader 7 wide give 5 characters either
     * way, and the forced case sets the width to 35.
     */
    private void writeTabLeader(TabStop tabStop, double width, PlotAreaElements parser, boolean forceLineSpacing) throws Exception
    {
        String leader = "";
        PlotAreaElements leaderFormat = parser;
        double leaderSize = 0;
        String lineSpacingNonBlank = "";
        char leaderChar = leaderChar(tabStop.getLeader(), parser);
        if (leaderChar != '\0')
        {
            lineSpacingNonBlank = charToString(leaderChar);
            leaderFormat = withFont(leaderFormat, "Lucida Console");
            leaderSize = measure(StringUtils2.repeat(leaderChar, 1), leaderFormat);
            // A leader with near-zero measured width writes no leader characters, which also
            // avoids dividing by zero.
            if (!MathUtil.isNearZero(leaderSize))
            {
                int leaderCount;
                if (forceLineSpacing)
                {
                    leaderCount = (int)MathFunctions.round(width / leaderSize);
                    width = leaderCount * leaderSize;
                }
                else
                {
                    leaderCount = (int)MathFunctions.floor(width / leaderSize);
                }

                leader = TypeCaster.appendRepeated(new StringBuilder(), 0, lineSpacingNonBlank, leaderCount).toString();
            }
        }

        ElementBuilder builder = elementBuilder();
        builder.startElement("span", 0);

        // The original font name is written only when the leader uses a substituted font.
        String parserFontName = !StringUtils2.areEqual(parser.getName(), leaderFormat.getName()) ? parser.getName() : "";
        RunRenderer innerHtmlSpanWriter = spanWriter.getRunRenderer();
        innerHtmlSpanWriter.writeTabStyle(tabStop, width, leaderFormat, parserFontName, flags);

        builder = elementBuilder();
        // An empty leader is replaced by one non-breaking entity so the span always has content.
        builder.writeRaw(!StringUtils2.areEqual(leader, "") ? leader : "&#xa0;", false);

        // The pending tab keeps the still-open span as the current element, the consumed width at
        // the tab, and the leader's size and text for refilling later.
        if ((tabStop.getAlignment() == 1) || (tabStop.getAlignment() == 2))
        {
            pendingTab = new PendingTab(elementBuilder().getCurrentElement(), tabStop.getPosition(), tabStop.getAlignment() == 1, consumedWidth, leaderSize, lineSpacingNonBlank);
        }
        else
        {
            pendingTab = null;
        }
        builder = elementBuilder();
        builder.endElement("span");
    }

    /**
     * Resizes the span of a pending right or center tab from the text written after it. Example
     * with tabBase 0: the tab started at 40, the trimmed width is now 100 and the stop is at 200;
     * a right tab gets width 200 - 60 - 40 = 100, a centered one 200 - 30 - 40 = 130. Negative
     * widths become 0.
     */
    private void adjustPendingTab()
    {
        if (null == pendingTab)
        {
            return;
        }

        double cursor = tabBase + consumedWidthTrimmed;
        double delta = cursor - pendingTab.getStartOffset();
        if (pendingTab.isCentered())
        {
            delta /= 2;
        }

        double width = pendingTab.getPosition() - delta - pendingTab.getStartOffset();
        if (width < 0)
        {
            width = 0;
        }

        ElementNode tabSpan = pendingTab.getElement();
        // The span's existing style is parsed, its width replaced, and the style attribute
        // rewritten whole.
        StyleDeclaration properties = new StyleDeclaration(tabSpan.getStyleText());
        properties.setProperty(new StyleProperty("width", new LengthResolver(width, 4)));

        tabSpan.getAttributes().remove("style");
        tabSpan.getAttributes().add(new StyleAttribute(properties.toCssText()));

        // The leader is refilled for the new width by flooring width over leader width; with no
        // leader the span keeps a single non-breaking entity.
        String content = "&#xa0;";
        if (!MathUtil.isNearZero(pendingTab.getLeaderWidth()))
        {
            int ljustCharCount = (int)MathFunctions.floor(width / pendingTab.getLeaderWidth());
            content = TypeCaster.appendRepeated(new StringBuilder(), 0, pendingTab.getLeaderText(), ljustCharCount).toString();
        }

        // The first child is the leader written by writeTabLeader; when the refill count is 0 the
        // span is left empty.
        tabSpan.getChildren().remove(tabSpan.getChildren().get(0));
        if (StringUtils.hasText(content))
        {
            tabSpan.getChildren().add(new TextNode(content, false));
        }

        // The tab's width now counts as consumed, in the trimmed width as well.
        consumedWidth += width;
        consumedWidthTrimmed = consumedWidth;
        pendingTab = null;
    }

    /**
     * Empty text measures 0 without a metrics lookup; otherwise the current paragraph's document
     * font provider is used, so a paragraph must be set.
     */
    private double measure(String span, PlotAreaElements parser)
    {
        if (!StringUtils.hasText(span))
        {
            return 0.0d;
        }

        FontMetrics typeFace = paragraph.getDocument().getFontProvider().getMetrics(parser.getName(), (float)parser.getSize(), parser.getFontStyle());
        return typeFace.measureText(span);
    }

    /**
     * Leader types 1 to 5 map to dot, hyphen, underscore (both 3 and 4) and middle dot; any other
     * type gives a space when the run is underlined or struck through, and the null character
     * otherwise.
     */
    private static char leaderChar(int type, PlotAreaElements parser)
    {
        char resolved = 0;

        switch (type)
        {
            case 1:
                resolved = '.';
                break;

            case 2:
                resolved = '-';
                break;

            case 3:
            case 4:
                resolved = '_';
                break;

            case 5:
                resolved = '·';
                break;
        }

        if ((resolved == 0) && ((parser.getUnderline() != 0) || parser.isStrikeThrough()))
        {
            resolved = ' ';
        }

        return resolved;
    }

    private PlotAreaElements withFont(PlotAreaElements parser, String fontName)
    {
        // Deep-clones the run properties of the run's node, which must be a FieldFormat, so
        // renaming the font leaves the original run unchanged.
        parser = PlotAreaElements.create((RunProperties) ((FieldFormat) parser.getNode()).getRunProperties().deepClone(), chartType);
        parser.setName(fontName);
        return parser;
    }

    /// <summary>
    /// Sets lower-level document flags.
    /// </summary>
     final void setFlags(int value)
    {
        // These flags are ORed into every run style and passed to every tab style.
        this.flags = value;
    }

    private int flags;

    /**
     * Fetched from the span writer each time rather than cached.
     */
    private ElementBuilder elementBuilder()
    {
        return spanWriter.getElementBuilder();
    }
}
