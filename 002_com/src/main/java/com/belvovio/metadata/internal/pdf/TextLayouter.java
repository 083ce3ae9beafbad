/*
 * Lays out styled text spans as positioned text fragments inside a formatter's box, wrapping lines
 * and optionally hyphenating them, then aligns the fragments and reports the size they occupy.
 * layoutText reads each TextSpec's numbered properties, builds a font, moves a running x/y cursor
 * and records each visible piece through addFragment. It then groups consecutive fragments by
 * paragraph and passes each group through alignFragments, which for justified text may rebuild
 * lines as one fragment per character via justifyWords. layoutItems is a second entry point that
 * turns label items with absolute coordinates into fragments and takes its size from measureItems.
 * Both entry points clear the shared fragment list first, while the resource cache lives for the
 * whole instance.
 */
package com.belvovio.metadata.internal.pdf;

import com.belvovio.metadata.internal.pdf.internal.comparison.FloatComparer;
import com.belvovio.metadata.internal.pdf.internal.foundation.drawing.DrColor;
import com.belvovio.metadata.internal.pdf.internal.foundation.drawing.FontInfo;
import com.belvovio.metadata.internal.pdf.internal.geometry.PageInfo;
import com.belvovio.metadata.internal.pdf.internal.geometry.PointF;
import com.belvovio.metadata.internal.pdf.internal.helpers.DictionaryHelper;
import com.belvovio.metadata.internal.pdf.internal.helpers.LogFactory;
import com.belvovio.metadata.internal.pdf.internal.runtime.CastHelper;
import com.belvovio.metadata.internal.pdf.internal.ms.System.Collections.Generic.GenericList;
import com.belvovio.metadata.internal.pdf.internal.ms.System.Collections.Generic.FontNameMap;
import com.belvovio.metadata.internal.pdf.internal.ms.System.StringUtils;
import com.belvovio.metadata.internal.pdf.internal.ms.System.MathUtils;
import com.belvovio.metadata.internal.pdf.internal.ms.System.CharUtils;
import com.belvovio.metadata.internal.pdf.internal.ms.System.Disposable;
import com.belvovio.metadata.internal.pdf.internal.ms.System.FloatUtils;

import java.util.Iterator;
import java.util.logging.Logger;

/**
 * Represents a text layouter.
 */
class TextLayouter {
    private static final Logger LOGGER = LogFactory.getLogger(TextLayouter.class.getName());
    /**
     * Set to true at the start of every layout pass by both entry points.
     */
    private boolean laidOut = false;
    /**
     * Output of the latest pass; layoutText replaces this list with the aligned list, and
     * sometimes with a per-character list, before returning.
     */
    private GenericList<TextFragment> fragments = new GenericList<TextFragment>();
    /**
     * Resolved resource handles keyed by the provider name after trimStart, so each handle is
     * looked up and initialised once per layouter; a key that does not resolve is not stored and
     * is looked up again for the next span that names it.
     */
    private FontNameMap<String, ResourceHandle> resourceCache = new FontNameMap<String, ResourceHandle>();

    /**
     * Shared sink for both layout paths: it strips line-break characters, drops text with nothing
     * left, and stores a fragment at the given position shifted by the font descent.
     */
    private void addFragment(String text, FontInfo font, PointF position, PageInfo size, int paragraph,
            Paragraph.TextAlign hAlign, Paragraph.VerticalAlign vAlign, DrColor color, int lineNumber,
            float lineSpacing) {
        String s2 = StringUtils.replace(StringUtils.replace(StringUtils.replace(text, "\r", StringUtils.EMPTY), "\n",
                StringUtils.EMPTY), "", StringUtils.EMPTY);
        // Text that is empty or trims to empty yields no fragment, so space-only pieces occupy no
        // fragment even though the caller may already have moved the cursor past them.
        if (s2.length() == 0 || StringUtils.trim(s2, new char[] {}).length() == 0) {
            return;
        }

        // The descent is added here, once for every fragment; layoutItems subtracts it beforehand,
        // so its labels keep their own y.
        PointF pos = new PointF(position.getX(), position.getY() + FontMetrics.getDescent(font));
        // The position and size are copied, so the caller's objects can be reused or changed
        // afterwards without moving the stored fragment.
        TextFragment f = new TextFragment(s2, font, pos.copy(), size.copy(), paragraph, hAlign, vAlign, color,
                lineSpacing);

        f.lineNumber = lineNumber;
        this.fragments.addItem(f);
    }

    /**
     * Walks the specs with a cursor (x, y), a line number and the current paragraph id, emitting
     * fragments and tracking in w the lowest line reached. It then aligns each paragraph and
     * returns the box size: with a nonzero fixed width the height comes from the box, otherwise
     * from w plus vertical padding.
     */
    PageInfo layoutText(GenericList<TextSpec> specs, BodyFormatter formatter) {
        this.fragments.clear();
        this.laidOut = true;

        // A zero box width falls back to the box's max height, and to 10000 when that is also
        // zero, so an unsized box almost never wraps.
        float width = formatter.getBox().getWidth();
        if (width == 0) {
            width = (formatter.getBox().getMaxHeight() == 0) ? 10000 : formatter.getBox().getMaxHeight();
        }

        // Horizontal padding shrinks the wrap width once, for every span.
        if (formatter.getPadding() != null) {
            width -= (formatter.getPadding().getLeftPadding() + formatter.getPadding().getRightPadding());
        }

        // x and y are the cursor; w is the largest fragment y seen (the content height) and
        // maxRight the furthest right edge reached.
        float x = 0;
        float y = 0;
        float w = 0;
        float maxRight = 0;
        int paragraph = 0;
        float prevSpcAfter = 0;
        boolean isHyphenated = false;
        // Hyphenation defaults: with no hyphenation settings isHyphenated stays false, so these
        // values only take effect when settings supply and enable them.
        int minWordLength = 7;
        int minLeft = 3;
        int minRight = 3;
        if (formatter.getHyphenation() != null) {
            isHyphenated = formatter.getHyphenation().isEnabled();
            minWordLength = formatter.getHyphenation().getMinLength();
            minLeft = formatter.getHyphenation().getMinLeft();
            minRight = formatter.getHyphenation().getMinRight();
        }

        // Line numbers restart at 1 for each paragraph and are stored on fragments, where right
        // and justify alignment use them to find lines.
        int lineNum = 1;
        // Line spacing carries over from span to span unless a span sets property 4;
        // prevLineSpacing keeps the spacing of the paragraph just left, for the first line move of
        // the next one.
        float lineSpacing = 0;
        float prevLineSpacing = 0;
        for (TextSpec span : specs) {
            float spaceLeft = 0;
            float spaceRight = 0;
            float styleSpcBefore = 0;
            String spanText = StringUtils.EMPTY;

            DrColor currentColor = formatter.getDefaultColor();

            // Step width for the cursor-snapping branch below; 36 unless the span sets property
            // 14.
            float[] lineFactor = {36};
            span.getFloat(14, lineFactor);
            float spaceFactor = lineFactor[0];

            boolean isNormalText = true;
            // A span with properties 21, 20 and 19 set, where 19 is "uri" and 20 is "raw", takes
            // its text from property 16 and may replace it with the text of the resource named by
            // property 21.
            if (span.hasProperty(21) && span.hasProperty(20) && span.hasProperty(19)) {
                String provider = StringUtils.EMPTY;
                String mode = StringUtils.EMPTY;
                String impl = StringUtils.EMPTY;
                String[] providerVar = {provider};
                span.getString(21, providerVar);
                provider = providerVar[0];
                String[] modeVar = {mode};
                span.getString(20, modeVar);
                mode = modeVar[0];
                String[] implVar = {impl};
                span.getString(19, implVar);
                impl = implVar[0];
                if ("uri".equals(impl) && "raw".equals(mode)) {
                    String[] textVar = {spanText};
                    span.getString(16, textVar);
                    spanText = textVar[0];
                    isNormalText = false;

                    // The embed anchor placeholder becomes one space, so it still yields a piece
                    // when the resource cannot be resolved.
                    if ("###EmbedAnchor".equals(spanText)) {
                        spanText = " ";
                    }

                    if (!StringUtils.isNullOrEmpty(provider)) {
                        if (formatter.getPage().getFontCatalog() != null) {
                            String resKey = StringUtils.trimStart(provider, new char[] {});
                            ResourceHandle h = null;
                            // The first lookup of a key reads the page layout's resources, casts
                            // the result to ResourceHandle and initialises it with the page before
                            // caching it; later spans reuse the cached handle.
                            if (!this.resourceCache.containsKey(resKey)) {
                                LayoutBox layout = formatter.getPage().getLayout();
                                PdfObject[] resourceVar = {null};
                                boolean found = layout.getResources().tryGetValue(resKey, resourceVar);
                                PdfObject resource = resourceVar[0];
                                if (found) {
                                    h = CastHelper.cast(resource, ResourceHandle.class);
                                    if (h != null) {
                                        h.init(formatter.getPage());
                                        this.resourceCache.set_Item(resKey, h);
                                    }
                                }
                            } else {
                                h = this.resourceCache.get_Item(resKey);
                            }

                            if (h != null) {
                                spanText = h.getText();
                                // A resolved handle with no text still produces a one-space piece
                                // instead of a null string.
                                if (spanText == null) {
                                    spanText = " ";
                                }
                            }
                        }
                    }
                }
            }

            // Ordinary spans read their text from property 16, starting from an empty string.
            if (isNormalText) {
                String[] textVar = {spanText};
                span.getString(16, textVar);
                spanText = textVar[0];
            }

            // Font family defaults to Arial and size to 10 when the span sets neither.
            String fontFamily = ValueConverter.asText(span.getOrDefault(0, ValueConverter.fromString("Arial")));
            float fontSize = ValueConverter.toFloat(span.getOrDefault(1, ValueConverter.fromFloat(10)));
            // A zero-size span is skipped before any paragraph or cursor handling, so it moves
            // nothing and starts no new paragraph.
            if (FloatUtils.isEqual(fontSize, 0)) {
                continue;
            }

            float textSpacing = SpacingParser.parse(ValueConverter.asText(span.getOrDefault(26, ValueConverter.fromString("0"))));
            Paragraph.FontStyle style = ValueConverter.toFontStyle(span.getOrDefault(2, ValueConverter.fromFontStyle(Paragraph.FontStyle.normal)));
            Paragraph.FontWeight fontWeight = ValueConverter.toFontWeight(span.getOrDefault(3, ValueConverter.fromFontWeight(Paragraph.FontWeight.normal)));
            int superScript = ValueConverter.toInt(span.getOrDefault(22, ValueConverter.fromInt(0)));
            int subScript = ValueConverter.toInt(span.getOrDefault(23, ValueConverter.fromInt(0)));
            // Style margins seed the left and right indents, and the top margin, tripled, becomes
            // extra space added to y at each paragraph change.
            if (formatter.getStyle() != null) {
                spaceLeft = formatter.getStyle().getLeftMargin();
                spaceRight = formatter.getStyle().getRightMargin();
                styleSpcBefore = formatter.getStyle().getTopMargin() * 3;
                float styleSpcAfter = formatter.getStyle().getBottomMargin() * 3;
            }

            int[] pid = {0};
            span.getInt(6, pid);
            int spanParagraph = pid[0];

            // Span properties 9, 10, 11 and 8 override the left and right indent and the space
            // before and after, in that order.
            float[] spaceLeftVar = {spaceLeft};
            span.getFloat(9, spaceLeftVar);
            spaceLeft = spaceLeftVar[0];
            float[] spaceRightVar = {spaceRight};
            span.getFloat(10, spaceRightVar);
            spaceRight = spaceRightVar[0];
            float[] spcBeforeVar = {0};
            span.getFloat(11, spcBeforeVar);
            float spcBefore = spcBeforeVar[0];
            float[] spcAfterVar = {0};
            span.getFloat(8, spcAfterVar);
            float spcAfter = spcAfterVar[0];

            Paragraph.TextAlign halign = Paragraph.TextAlign.unused;
            Paragraph.VerticalAlign valign = Paragraph.VerticalAlign.unused;
            Paragraph.VerticalAlign[] valignVar = {valign};
            span.getEnum(18, valignVar);
            valign = valignVar[0];

            Paragraph.TextAlign[] halignVar = {halign};
            span.getEnum(17, halignVar);
            halign = halignVar[0];

            if (span.hasProperty(27)) {
                currentColor = ValueConverter.toColor(span.getObject(27));
            }

            // Property 7 sets the indents and the space before and after to one value, overriding
            // the four separate properties read above.
            if (span.hasProperty(7)) {
                float margin = ValueConverter.toFloat(span.getObject(7));
                spcAfter = spcBefore = spaceRight = spaceLeft = margin;
            }

            // Per-span flag meaning the next text placed must first move down one line; it does
            // not survive into the next span.
            boolean isSpacesFromLeftMargins = false;
            // On a paragraph change y grows by style space before, the span's space before and the
            // previous paragraph's space after. The id, the saved space after and the line spacing
            // are taken over only when the new id is positive and the span is not the first in the
            // list; otherwise the change is seen again on the next span.
            if (spanParagraph != paragraph) {
                lineNum = 1;
                y += styleSpcBefore + spcBefore + prevSpcAfter;
                if (spanParagraph > 0 && specs.indexOf(span) != 0) {
                    x = spaceLeft;
                    isSpacesFromLeftMargins = true;
                    paragraph = spanParagraph;
                    prevSpcAfter = spcAfter;
                    prevLineSpacing = lineSpacing;
                    lineSpacing = 0;
                }
            }

            // Property 12 is an inner offset; wrapped lines restart at spaceLeft minus this value,
            // while the first line of a paragraph starts at spaceLeft itself.
            float[] innerSpcAfterVar = {0};
            span.getFloat(12, innerSpcAfterVar);
            float innerSpacing = innerSpcAfterVar[0];
            float[] lineSpacingVar = {lineSpacing};
            span.getFloat(4, lineSpacingVar);
            lineSpacing = lineSpacingVar[0];
            // A nonzero style spacing wins over both the carried-over spacing and property 4.
            if (formatter.getStyle() != null && formatter.getStyle().getSpacing() != 0) {
                lineSpacing = formatter.getStyle().getSpacing();
            }

            // Italic sets flag 2 and bold flag 1; super- and subscript mode 1 set flags 4 and 8,
            // while mode 2 sets decoration bits 32 and 16.
            int flags = 0;
            short decoration = 0;
            if (style.equals(Paragraph.FontStyle.italic)) {
                flags |= 2;
            }

            if (fontWeight.equals(Paragraph.FontWeight.bold)) {
                flags |= 1;
            }

            if (superScript == 1) {
                flags |= 4;
            }
            else if (superScript == 2) {
                decoration |= 32;
            }

            if (subScript == 1) {
                flags |= 8;
            }
            else if (subScript == 2) {
                decoration |= 16;
            }

            // The font is built per span from the shared font cache, and the span text is passed
            // in as well.
            FontInfo font = FontFactory.createFont(formatter.getPage().getLayout().getFontCache(), fontFamily,
                    fontSize, flags, spanText);

            if (decoration != (short) 0)
                font.setDecoration(decoration);
            // Null unless the page is a WidthConstraint; when present, a positive min width caps
            // the line spacing below.
            WidthConstraint b = CastHelper.cast(formatter.getPage(), WidthConstraint.class);

            // Ascent minus descent; this extent becomes the height of every fragment of the span
            // and drives the vertical adjustments below.
            float boxWidth = FontMetrics.getAscent(font) - FontMetrics.getDescent(font);
            // A non-positive extent is measured again with Arial at the same size and flags, while
            // the span keeps a font of its own family.
            if (DictionaryHelper.isLessOrEqual(boxWidth, 0)) {
                FontInfo t = FontFactory.createFont(formatter.getPage().getLayout().getFontCache(), "Arial",
                        fontSize, flags, spanText);
                boxWidth = FontMetrics.getAscent(t) - FontMetrics.getDescent(t);
                font = FontFactory.createFont(formatter.getPage().getLayout().getFontCache(), fontFamily, fontSize,
                        flags, spanText);
            }

            float boxHeight = 0;
            // The span's vertical alignment wins; unused falls back to the style's, or stays
            // unused without a style.
            Paragraph.VerticalAlign effectiveVAlign = (valign.equals(Paragraph.VerticalAlign.unused))
                    ? (formatter.getStyle() != null) ? formatter.getStyle().getVAlign() : Paragraph.VerticalAlign.unused
                    : valign;

            // Without a line spacing the font size is used. For alignment values 0 and 3 in a
            // fixed-width formatter whose larger of fixed width and available height, minus
            // vertical padding, exceeds the font extent, and whose extent exceeds the size, y
            // moves down by the difference. Example: size 10 and extent 12 move y down by 2.
            if (FloatUtils.isEqual(lineSpacing, 0)) {
                lineSpacing = fontSize;
                switch (effectiveVAlign.getValue()) {
                    case 0:
                    case 3: {
                        float padHeight = 0;
                        if (formatter.getPadding() != null) {
                            padHeight = formatter.getPadding().getTopPadding() + formatter.getPadding().getBottomPadding();
                        }

                        if (formatter.isFixedWidth()
                                && MathUtils.max(formatter.getBox().getFixedWidth(), formatter
                                .getBox().getAvailableHeight()) - padHeight > boxWidth
                                && boxWidth > fontSize) {
                            y += boxWidth - fontSize;
                        }

                        break;
                    }
                    default:
                        break;
                }

            }

            // When the font extent is taller than a nonzero fixed width, alignment values 0 and 3
            // get half the overflow as boxHeight, added to every fragment y of this span. Example:
            // extent 14 and fixed width 10 give 2.
            if (!FloatUtils.isEqual(formatter.getBox().getFixedWidth(), 0) && boxWidth > formatter.getBox().getFixedWidth()) {
                switch (effectiveVAlign.getValue()) {
                    case 0:
                    case 3: {
                        boxHeight = (boxWidth - formatter.getBox().getFixedWidth()) / 2;
                        break;
                    }
                    default:
                        break;
                }
            }
            else {
                if (boxWidth < lineSpacing) {
                    switch (effectiveVAlign.getValue()) {
                        case 0:
                        case 2:
                        case 3: {
                            float dif = lineSpacing;
                            if (formatter.getBox().getFixedWidth() != 0
                                    && formatter.getBox().getFixedWidth() < lineSpacing) {
                                dif = formatter.getBox().getFixedWidth();
                            }

                            break;
                        }
                        default:
                            break;
                    }
                }

            }

            // A positive min width from the WidthConstraint caps the line spacing.
            if (b != null && b.getMinWidth() > 0.0f && b.getMinWidth() < lineSpacing) {
                lineSpacing = b.getMinWidth();
            }

            // A span with property 15 is a hard break: it emits nothing, returns x to the
            // wrapped-line start, moves y down by the spacing plus boxHeight and counts a new
            // line.
            boolean breakLine = span.hasProperty(15);
            if (breakLine) {
                x = spaceLeft - innerSpacing;
                w += lineSpacing;
                y += lineSpacing + boxHeight;
                ++lineNum;
                continue;
            }

            // The first span starts at its left indent; indexOf finds the first equal span, so a
            // later duplicate of it does not reset x.
            if (specs.indexOf(span) == 0) {
                x = spaceLeft;
            }

            // A span with property 13 only moves x and emits nothing. With a list in property 28
            // whose first entry has kind 0, x grows by that entry's offset minus x modulo the
            // step. Otherwise x grows by the count times the step minus x modulo the step.
            // Example: step 36, x 50, count 1 gives 50 + 36 - 14 = 72.
            if (span.hasProperty(13)) {
                if (span.hasProperty(28)) {
                    GenericList<LineInfo> al = ValueConverter.toList(span.getObject(28));
                    if (al.get_Item(0).getKind() == 0) {
                        x += al.get_Item(0).getOffset() - x % spaceFactor;
                    }
                }
                else {
                    x += ValueConverter.toInt(span.getObject(13)) * spaceFactor - x % spaceFactor;
                }

                // The pending new-line move of a fresh paragraph is done here as one line spacing,
                // because the flag dies with this span.
                if (isSpacesFromLeftMargins) {
                    y += lineSpacing;
                }

                continue;
            }

            // A lone span shorter than 30 characters widens the wrap width by 5% of the font size
            // (0.5 at size 10), so a tiny overshoot does not wrap it.
            if (spanText.length() < 30 && specs.size() == 1) {
                width += (0.05f) * fontSize;
            }

            // CR LF and LF CR pairs collapse to one CR, and each tab becomes four spaces.
            spanText = StringUtils.replace(
                    StringUtils.replace(
                            StringUtils.replace(StringUtils.replace(spanText, "\r\n", "\r"), "\n\r", "\r"), "\t",
                            "    "),
                    "", "&");

            // Each piece between CR, LF or paragraph separator (U+2029) is a hard line handled by
            // the loop below.
            String[] stringArr = StringUtils.split(spanText, '\r', '\n', '\u2029');

            for (int st_index = 0; st_index < stringArr.length; st_index++) {
                String str = stringArr[st_index];

                if (StringUtils.contains(str, "")) {
                    font = FontFactory.createFont(formatter.getPage().getLayout().getFontCache(), "Arial",
                            fontSize, 1, spanText);
                }

                // A blank piece still pushes the content height w down to at least y plus the line
                // spacing.
                if (str.length() == 0) {
                    w = MathUtils.max(w, new PointF(x, lineSpacing + y).getY());
                }

                // set when the remaining text may be broken at the current position
                boolean existNoneSymbol = false;
                // Each pass either places the rest whole and exits, places a prefix that fits and
                // loops on the remainder on a new line, or, finding no break, resets to a new line
                // and tries again.
                while (str.length() > 0) {

                    // The pending line move goes down by the previous paragraph's spacing when
                    // that is at least the font size, else by the current spacing. Example: size
                    // 10 and previous 14 move 14, previous 8 moves lineSpacing.
                    if (isSpacesFromLeftMargins) {
                        y += (prevLineSpacing < fontSize) ? lineSpacing : prevLineSpacing;
                        ++lineNum;
                        isSpacesFromLeftMargins = false;
                    }

                    // In a span containing CR, a piece that is a tail of the text after the first
                    // CR keeps unused alignment and others are pinned to top. Example: "A\rB"
                    // gives top for "A" and unused for "B".
                    Paragraph.VerticalAlign runVAlign = (StringUtils.contains(spanText, "\r"))
                            ? ((StringUtils.endsWith(StringUtils.substringFrom(spanText,
                            StringUtils.indexOf(spanText, "\r") + 1), str))
                            ? Paragraph.VerticalAlign.unused
                            : Paragraph.VerticalAlign.top)
                            : Paragraph.VerticalAlign.unused;

                    // A measured width of zero, or exactly one space's width, is replaced by one
                    // space width per character, so a 4-character piece then counts as four
                    // spaces.
                    float strWidth = FontMetrics.measureText(font, str, textSpacing);
                    if (strWidth == FontMetrics.measureText(font, " ", 0) || strWidth == 0) {
                        strWidth = FontMetrics.measureText(font, " ", 0) * str.length();
                    }

                    // The whole remainder fits: one fragment at (x, y + spacing + boxHeight), and
                    // x advances. The loop exits with str still non-empty, which later tells the
                    // caller the line stays open.
                    if (x + strWidth <= width - (spaceRight)) {
                        PointF pos = new PointF(x, lineSpacing + y + boxHeight);
                        addFragment(str, font, pos.copy(), new PageInfo(strWidth, boxWidth), spanParagraph, halign,
                                runVAlign, currentColor, lineNum, textSpacing);

                        w = MathUtils.max(w, pos.getY());
                        x += strWidth;
                        maxRight = MathUtils.max(maxRight, x);
                        break;
                    }

                    int strLength = str.length();
                    // for each character: length of its word and its 1-based position in that word
                    short[] lastMidSyllables = null;
                    short[] lastToTheEndSyllables = null;
                    // Words are split on space or slash, and separators get 0 in both arrays.
                    // Example: "ab cd" gives word lengths {2,2,0,2,2} and positions {1,2,0,1,2}.
                    if (isHyphenated) {
                        lastMidSyllables = new short[strLength];
                        lastToTheEndSyllables = new short[strLength];
                        int wordStartIndex = 0;
                        short remainder = 0;

                        for (int i = 0; i < strLength; ++i) {
                            if (str.charAt(i) != ' ' && str.charAt(i) != '/') {
                                ++remainder;
                            }
                            else {
                                lastMidSyllables[i] = 0;
                                lastToTheEndSyllables[i] = 0;
                                short syllableIndex = 1;

                                for (int j = wordStartIndex; j < i; ++j) {
                                    lastMidSyllables[j] = remainder;
                                    lastToTheEndSyllables[j] = syllableIndex++;
                                }

                                wordStartIndex = i + 1;
                                remainder = 0;
                            }

                        }

                        // The last word has no separator after it, so it is filled in after the
                        // loop.
                        if (remainder != 0) {
                            short syllableIndex = 1;
                            for (int j = wordStartIndex; j < strLength; ++j) {
                                lastMidSyllables[j] = remainder;
                                lastToTheEndSyllables[j] = syllableIndex++;
                            }
                        }
                    }

                    // Scans from the end backward for the rightmost break point whose prefix fits;
                    // a space or slash at i allows a break before it.
                    for (int i = strLength - 1; i >= 0; --i) {
                        if (str.charAt(i) == ' ' || str.charAt(i) == '/') {
                            existNoneSymbol = true;
                        }

                        boolean wrapPos;
                        // Otherwise, with hyphenation on, a break between letters i-1 and i is
                        // allowed when the word has at least minWordLength letters, with at least
                        // minLeft before and minRight after the break. Example: an 8-letter word
                        // split after its 4th letter passes 8>=7, 4>=3, 4>=3.
                        if (isHyphenated && !existNoneSymbol && i > 0) {
                            int prev = i - 1;
                            existNoneSymbol = lastMidSyllables[prev] >= minWordLength
                                    && lastToTheEndSyllables[prev] >= minLeft
                                    && (lastMidSyllables[prev] - lastToTheEndSyllables[prev]) >= minRight;
                            wrapPos = true;
                        }
                        else {
                            wrapPos = false;
                        }

                        // The prefix before i, plus a hyphen for a hyphenation break, is measured
                        // and placed only when it fits; otherwise the candidate is dropped and the
                        // scan moves left.
                        if (existNoneSymbol && i != 0) {
                            String e = StringUtils.substring(str, 0, i);
                            if (wrapPos) {
                                e = StringUtils.append(e, "-");
                            }

                            float pw = FontMetrics.measureText(font, e, textSpacing);
                            if (x + pw <= width - spaceRight) {
                                PointF pos = new PointF(x, lineSpacing + y + boxHeight);
                                addFragment(e, font, pos.copy(), new PageInfo(pw, boxWidth), spanParagraph, halign,
                                        runVAlign, currentColor, lineNum, textSpacing);

                                w = MathUtils.max(w, pos.getY() + lineSpacing);
                                maxRight = MathUtils.max(maxRight, x + pw);
                                // A space at i is consumed with the break, while a slash or letter
                                // at i starts the next line; the cursor returns to the
                                // wrapped-line start, and the while loop continues with the
                                // remainder.
                                if (i < str.length() - 1) {
                                    int stepCount = (str.charAt(i) == ' ') ? i + 1 : i;
                                    str = StringUtils.substring(str, stepCount, str.length() - stepCount);
                                    isSpacesFromLeftMargins = true;
                                    x = spaceLeft - innerSpacing;
                                    break;
                                }

                                // A break at the last character ends the piece on this line, and x
                                // advances past the prefix.
                                x += pw;
                                str = StringUtils.EMPTY;
                                break;
                            }

                            existNoneSymbol = false;
                        }

                        // No break fit. An overlong piece is placed anyway only when x is exactly
                        // at the wrapped-line start; otherwise the retry on a fresh line would
                        // loop forever. Since a paragraph's first line starts at spaceLeft, with a
                        // nonzero inner offset such a piece first moves to the next line.
                        if (i == 0) {
                            float pw = FontMetrics.measureText(font, str, textSpacing);
                            if (x + pw > width - spaceRight) {
                                if (Float.compare(x, spaceLeft - innerSpacing) == 0) {
                                    PointF pos = new PointF(x, lineSpacing + y + boxHeight);
                                    addFragment(str, font, pos.copy(), new PageInfo(pw, boxWidth), spanParagraph,
                                            halign, runVAlign, currentColor, lineNum, textSpacing);

                                    w = MathUtils.max(w, pos.getY() + lineSpacing);
                                    // An overflowing fragment records the full wrap width as the
                                    // right extent instead of its real right edge.
                                    maxRight = MathUtils.max(maxRight, width);
                                    str = StringUtils.EMPTY;
                                }

                            }
                            else if (StringUtils.indexOf(str, " ") == -1) {
                                // A space-free piece that fits by this measure keeps the break
                                // flag set, and it carries into the next pass; a piece with spaces
                                // is cleared, ending the loop.
                                existNoneSymbol = true;
                            }
                            else {
                                str = StringUtils.EMPTY;
                            }

                            // Every no-break outcome starts a new line before the next pass.
                            x = spaceLeft - innerSpacing;
                            isSpacesFromLeftMargins = true;
                        }
                    }
                }

                // After a piece consumed by wrapping, or when another piece follows, x returns to
                // the line start with a move pending; a last piece that fit whole leaves x so the
                // next span continues on that line.
                if (str.length() == 0 || st_index + 1 <= stringArr.length - 1) {
                    x = spaceLeft - innerSpacing;
                    isSpacesFromLeftMargins = true;
                }
            }
        }

        // A right-aligned style clears the formatter's overflowing flag.
        if (formatter.getStyle() != null && formatter.getStyle().getHAlign().equals(Paragraph.TextAlign.right)) {
            formatter.setOverflowing(false);
        }

        // Result width is at least the box's left value, and otherwise the right extent of the not
        // yet aligned fragments for a flowing or zero-width box, else the box width.
        float boxWidth = MathUtils.max(formatter.getBox().getLeft(),
                (formatter.isFlowing()) ? this.contentHeight()
                        : (FloatUtils.isEqual(formatter.getBox().getWidth(), 0)) ? this.contentHeight()
                        : formatter.getBox().getWidth());

        // A visible border reduces the width only when the box has a nonzero width.
        Border b2 = CastHelper.cast(formatter.getBorder(), Border.class);
        if (b2 != null && !FloatUtils.isEqual(formatter.getBox().getWidth(), 0) && b2.isVisible()) {
            boxWidth -= formatter.getBorder().getWidth();
        }

        float space = 0;
        // Spacing of the style found under StyleDefinition.getKey() is taken from the available
        // height.
        StyleDefinition caption = CastHelper.cast(formatter.getPage().getStyles().getStyle(StyleDefinition.getKey()), StyleDefinition.class);
        if (caption != null) {
            space = caption.getSpacing();
        }

        float boxHeightFinal = MathUtils.max(formatter.getBox().getAvailableHeight() - space,
                MathUtils.max(lineSpacing, formatter.getBox().getFixedWidth()));

        // Vertical padding is removed only when the fixed width is nonzero and at least one of the
        // paddings is nonzero.
        if (!FloatUtils.isEqual(formatter.getBox().getFixedWidth(), 0) && formatter.getPadding() != null) {
            if (!FloatUtils.isEqual(formatter.getPadding().getBottomPadding(), 0) || !FloatUtils.isEqual(formatter.getPadding().getTopPadding(), 0)) {
                boxHeightFinal -= formatter.getPadding().getBottomPadding() + formatter.getPadding().getTopPadding();
            }
        }

        GenericList<TextFragment> line = new GenericList<TextFragment>();
        GenericList<TextFragment> aligned = new GenericList<TextFragment>();
        // Runs of consecutive fragments with the same paragraph id are aligned as one group, and
        // the content height w is passed in for vertical alignment; a paragraph id that reappears
        // later forms a separate group.
        for (int index = 0; index < this.fragments.size(); index++) {
            if (index > 0 && this.fragments.get_Item(index).paragraph != this.fragments.get_Item(index - 1).paragraph) {
                aligned.addRange(alignFragments(line, boxWidth, boxHeightFinal, w, formatter));
                line.clear();
            }

            line.addItem(this.fragments.get_Item(index));
        }

        if (line.size() > 0) {
            aligned.addRange(alignFragments(line, boxWidth, boxHeightFinal, w, formatter));
        }

        this.fragments = aligned;

        if (!FloatUtils.isEqual(formatter.getBox().getFixedWidth(), 0)) {
            // A fixed-width box with a positive max-lines value that holds a single fragment of
            // several characters spreads it out one fragment per character.
            if (formatter.getMaxLines() > 0 && formatter.getBox().getWidth() > 0
                    && this.fragments.size() == 1 && this.fragments.get_Item(0).text.length() > 1) {
                GenericList<TextFragment> alignedChars = new GenericList<TextFragment>();
                float w2 = boxWidth;
                if (formatter.getPadding() != null) {
                    w2 -= (formatter.getPadding().getLeftPadding() + formatter.getPadding().getRightPadding());
                }

                if (this.fragments.get_Item(0).size.getWidth() < w2) {
                    float delta = (w2 - this.fragments.get_Item(0).size.getWidth()) / formatter.getMaxLines();
                    TextFragment text = this.fragments.get_Item(0);
                    float pos = delta * 0.5f;
                    for (int itemIndex = 0; itemIndex < text.text.length(); itemIndex++) {
                        char ch = text.text.charAt(itemIndex);
                        float chWidth = FontMetrics.measureWidth(text.font, CharUtils.toStr(ch));
                        alignedChars.addItem(new TextFragment(CharUtils.toStr(ch), text.font,
                                new PointF(pos, text.position.getY()), new PageInfo(chWidth, text.size.getHeight()),
                                text.paragraph, text.horizontalAlign, text.verticalAlign, text.color, text.lineSpacing));
                        pos += chWidth + delta;
                    }

                    this.fragments = alignedChars;
                }
            }

            return new PageInfo(boxWidth, boxHeightFinal);
        }
        else {
            // Without a fixed width the height is the content height plus vertical padding, but at
            // least the available height minus the style spacing.
            if (formatter.getPadding() != null) {
                w += formatter.getPadding().getTopPadding() + formatter.getPadding().getBottomPadding();
            }

            return new PageInfo(boxWidth,
                    MathUtils.max(w, formatter.getBox().getAvailableHeight() - space));
        }
    }

    /**
     * Turns label items into fragments at their own coordinates, less the left and top padding,
     * and numbers lines by y changes; items of other types are skipped and no alignment pass runs.
     */
    final PageInfo layoutItems(GenericList<TextSpec> specs, BodyFormatter formatter, LayoutItem[] items) {
        this.fragments.clear();
        this.laidOut = true;
        boolean isFirst = false;
        int lineNum = 0;
        float prevY = 0;
        float hOffset = 0;
        float vOffset = 0;
        if (formatter != null && formatter.getPadding() != null) {
            hOffset = formatter.getPadding().getLeftPadding();
            vOffset = formatter.getPadding().getTopPadding();
        }

        for (int i = 0; i < items.length; i++) {
            LabelItem li = CastHelper.cast(items[i], LabelItem.class);

            if (li == null) {
                continue;
            }

            String text = li.getText();
            String family = li.getFontName();
            float fontSize = (float) li.getFontSize();
            int styleFlags = 0;

            if (li.isItalic()) {
                styleFlags |= 2;
            }

            if (li.isBold()) {
                styleFlags |= 1;
            }

            FontInfo font = FontFactory.createFont(formatter.getPage().getLayout().getFontCache(), family, fontSize,
                    styleFlags, text);
            float widthSum = FontMetrics.measureText(font, text, 0);
            float yPos = (float) li.getY();
            float desc = FontMetrics.getDescent(font);
            PointF pos = new PointF((float) li.getX() - hOffset, yPos - desc - vOffset);

            DrColor currentColor = li.getColor();

            if (isFirst && !FloatComparer.areClose(yPos, prevY, 1.0)) {
                ++lineNum;
            }

            // Paragraph 0, unused alignment and the font size as height; labels whose text trims
            // to empty leave no fragment but still update prevY.
            addFragment(text, font, pos.copy(), new PageInfo(widthSum, fontSize), 0,
                    Paragraph.TextAlign.unused, Paragraph.VerticalAlign.unused, currentColor, lineNum, 0);

            isFirst = true;
            prevY = yPos;
        }

        // The returned size comes from the items' bounds, not from the fragments placed.
        return measureItems(items).copy();
    }

    /**
     * Each ItemBounds item overwrites the size, so the result is the last such item's width and
     * height, not a union; with none, a new PageInfo is returned.
     */
    private PageInfo measureItems(LayoutItem[] items) {
        PageInfo size = new PageInfo();

        for (int i = 0; i < items.length; i++) {
            ItemBounds bounds = CastHelper.cast(items[i], ItemBounds.class);
            if (bounds == null) {
                continue;
            }

            size.setWidth((float) bounds.getWidth());
            size.setHeight((float) bounds.getHeight());
        }

        return size;
    }

    /**
     * Gets the right-most extent of the laid-out fragments.
     * @return Max of position X plus width over all fragments.
     */
    private float contentHeight() {
        // Starting at 0 makes an empty fragment list yield 0.
        float max = 0;
        for (TextFragment f : fragments) {
            max = MathUtils.max(max, f.position.getX() + f.size.getWidth());
        }

        return max;
    }

    /**
     * Aligns one paragraph group, which the caller never passes empty. Alignment comes from the
     * first fragment or, when unused, from the style. Center and right move positions in place,
     * while justify builds a new list, possibly with per-character fragments. Vertical values 1
     * and 2 and the style top margin then shift y.
     */
    private static GenericList<TextFragment> alignFragments(GenericList<TextFragment> segments, float width, float height, float contentHeight, BodyFormatter formatter) {
        TextFragment f = segments.get_Item(0);
        Paragraph.TextAlign horizontalAlign = (f.horizontalAlign.equals(Paragraph.TextAlign.unused))
                ? (formatter.getStyle() != null) ? formatter.getStyle().getHAlign() : Paragraph.TextAlign.unused
                : f.horizontalAlign;

        Paragraph.VerticalAlign verticalAlign = (f.verticalAlign.equals(Paragraph.VerticalAlign.unused))
                ? (formatter.getStyle() != null) ? formatter.getStyle().getVAlign() : Paragraph.VerticalAlign.unused
                : f.verticalAlign;

        // Padding narrows the alignment width only for fixed-width formatters.
        if (formatter.isFixedWidth()) {
            if (formatter.getPadding() != null) {
                width -= (formatter.getPadding().getLeftPadding() + formatter.getPadding().getRightPadding());
            }
        }

        float reserveWidth = 0;
        // A left-positioned caption style with a positive "reserve" value takes that width out of
        // the centering width.
        StyleDefinition captionStyle = CastHelper.cast(formatter.getPage().getStyles().getStyle("caption"), StyleDefinition.class);
        ReserveSpec reserve = null;
        if (captionStyle != null && captionStyle.getProperties().containsKey("reserve")) {
            reserve = CastHelper.cast(captionStyle.getProperties().get_Item("reserve"), ReserveSpec.class);
            float cx = 0;
            if (reserve != null) {
                cx = CastHelper.castTo(reserve.getValue(), float.class).floatValue();
            }

            if (captionStyle.getAlignment().equals(Paragraph.Position.left) && cx > 0) {
                reserveWidth = cx;
            }

        }

        float xCorr = 0;
        float yCorr = 0;

        switch (horizontalAlign.getValue()) {
            default:
                break;
            // Each fragment moves by half the spare width of its line. Example: width 200, line
            // width 120, no reserve gives +40.
            case 1: { // center
                for (TextFragment segm : segments) {
                    float lineWidth = lineWidthAt(segments, segm);
                    float offset = (width - reserveWidth - lineWidth) / 2f;
                    segm.position = new PointF(segm.position.getX() + offset, segm.position.getY());
                }

                break;
            }
            case 2:
            case 3: { // justify
                // Lines are split when the line number changes within a paragraph or y changes
                // across paragraphs, since && binds tighter than ||. Finished lines of one
                // paragraph are justified, and the last line only for JustifyAll.
                GenericList<TextFragment> line = new GenericList<TextFragment>();
                GenericList<TextFragment> aligned = new GenericList<TextFragment>();
                for (TextFragment f2 : segments) {
                    if (line.size() == 0) {
                        line.addItem(f2);
                        continue;
                    }

                    float yPos = line.get_Item(line.size() - 1).position.getY();
                    int prevLineNum = line.get_Item(line.size() - 1).lineNumber;
                    int prevParagraph = line.get_Item(line.size() - 1).paragraph;
                    if (prevParagraph == f2.paragraph && prevLineNum != f2.lineNumber || prevParagraph != f2.paragraph && yPos != f2.position.getY()) {
                        if (prevParagraph == f2.paragraph) {
                            justifyWords(width, line, aligned);
                        }
                        else {
                            for (TextFragment f3 : line) {
                                aligned.addItem(f3);
                            }
                        }

                        line.clear();
                    }

                    line.addItem(f2);
                }

                if (line.size() > 0) {
                    if (horizontalAlign.equals(Paragraph.TextAlign.JustifyAll)) {
                        justifyWords(width, line, aligned);
                    }
                    else {
                        for (TextFragment f2 : line) {
                            aligned.addItem(f2);
                        }
                    }
                }

                segments = aligned;
                break;
            }
            // Fragments are grouped by line number, with i equal to size acting as a sentinel that
            // flushes the last group. Each group moves by width minus its right edge plus its
            // first x. Example: width 200, line from x 10 to 150 gives a shift of 60.
            case 5: { // right
                int lineNum = 1;
                GenericList<TextFragment> lastEq = new GenericList<TextFragment>();
                for (int i = 0; i <= segments.size(); i++) {
                    if (i == 0) {
                        lastEq.addItem(segments.get_Item(i));
                        continue;
                    }

                    if (i == segments.size() || lineNum != segments.get_Item(i).lineNumber) {
                        if (lastEq.size() > 0) {
                            float beforeEnd = lastEq.get_Item(0).position.getX();
                            float diff = (width - (lastEq.get_Item(lastEq.size() - 1).position.getX() + lastEq.get_Item(lastEq.size() - 1).size.getWidth())) + beforeEnd;
                            if (formatter.isFixedWidth()) {
                                if (formatter.getPadding() != null) {
                                    diff -= formatter.getPadding().getRightPadding();
                                }
                            }

                            for (TextFragment sdis : lastEq) {
                                if (formatter.getStyle() != null) {
                                    diff -= formatter.getStyle().getRightMargin();
                                }

                                sdis.position = new PointF(sdis.position.getX() + diff, sdis.position.getY());
                            }

                            lastEq.clear();
                        }

                        if (i < segments.size()) {
                            lineNum = segments.get_Item(i).lineNumber;
                        }
                    }

                    if (i < segments.size()) {
                        lastEq.addItem(segments.get_Item(i));
                    }

                }
            }

            break;
        }

        // Value 1 shifts by the whole gap between height and content height, value 2 by half of it
        // minus half each fragment's descent. Example: height 100 and content 60 give 40 and 20. A
        // zero height or matching content leaves y alone.
        switch (verticalAlign.getValue()) {
            default:
                break;
            case 1: {
                if (height != 0
                        && !FloatUtils.isEqual(height, contentHeight)) {
                    yCorr = height - MathUtils.min(contentHeight, height);
                }

                break;
            }
            case 2: {
                if (height != 0
                        && !FloatUtils.isEqual(height, contentHeight)) {
                    float offset = (height - MathUtils.min(contentHeight, height)) / 2f;
                    for (TextFragment segm : segments) {
                        segm.position = new PointF(segm.position.getX(), segm.position.getY() + offset - FontMetrics.getDescent(segm.font) / 2f);
                    }
                }

                break;
            }
        }

        // The style top margin is added to every fragment together with the vertical correction.
        if (formatter.getStyle() != null) {
            yCorr += formatter.getStyle().getTopMargin();
        }

        if (xCorr != 0 || yCorr != 0) {
            for (TextFragment segm : segments) {
                segm.position = new PointF(segm.position.getX() + xCorr, segm.position.getY() + yCorr);
            }
        }

        return segments;
    }

    /**
     * Splits each fragment into space-separated words, remembering each word's width and source
     * fragment; the space width is averaged over the fragments. The extra gap is the free width
     * divided by the word count. When positive, or smaller in size than half a space, the line is
     * rebuilt as one fragment per character; otherwise the fragments are copied unchanged.
     */
    private static void justifyWords(float width, GenericList<TextFragment> line, GenericList<TextFragment> aligned) {
        float totalWidth = 0;
        GenericList<String> disp = new GenericList<String>();
        GenericList<Float> lines = new GenericList<Float>();
        GenericList<Integer> whichLine = new GenericList<Integer>();
        float spaceWidth = 0;
        for (int lineIndex = 0; lineIndex < line.size(); lineIndex++) {
            TextFragment seg = line.get_Item(lineIndex);
            spaceWidth += FontMetrics.measureWidth(seg.font, " ");
            String[] segm = StringUtils.splitOn(seg.text, ' ');
            for (String seg1 : segm) {
                disp.addItem(seg1);
                float w = FontMetrics.measureWidth(seg.font, seg1);
                lines.addItem(w);
                totalWidth += w;

                // map of words to their fragments
                whichLine.addItem(lineIndex);
            }
        }

        if (line.size() > 0 && disp.size() > 0) {
            float start = line.get_Item(0).position.getX();
            float sw = totalWidth + start;
            float space = spaceWidth / line.size();
            // Example: width 200, start 0, three words totalling 150, space 5 gives rest (200 -
            // 160) / 3 ≈ 13.3 and a word gap of about 18.3.
            float rest = (width - (sw + space * (disp.size() - 1))) / disp.size();
            if (!FloatUtils.isEqual(rest, 0) && rest > 0
                    || MathUtils.abs(rest) < space / 2) {
                float sl = space + rest;
                for (int lineIndex = 0; lineIndex < disp.size(); lineIndex++) {
                    String seg1 = disp.get_Item(lineIndex);
                    TextFragment seg = line.get_Item(whichLine.get_Item(lineIndex));
                    for (int i = 0; i < seg1.length(); i++) {
                        char ch = seg1.charAt(i);
                        float w = FontMetrics.measureWidth(seg.font, CharUtils.toStr(ch));
                        aligned.addItem(new TextFragment(CharUtils.toStr(ch), seg.font,
                                new PointF(start, seg.position.getY()), new PageInfo(w, seg.size.getHeight()),
                                seg.paragraph, seg.horizontalAlign, seg.verticalAlign, seg.color, seg.lineSpacing));
                        start += w;
                    }

                    start += sl;
                }

                return;
            }
        }

        for (TextFragment f : line) {
            aligned.addItem(f);
        }
    }

    /**
     * Sums the widths of fragments whose y lies within half the given fragment's height of its y,
     * the fragment itself included.
     */
    private static float lineWidthAt(GenericList<TextFragment> segments, TextFragment fragment) {
        if (segments.size() == 0) {
            return 0;
        }

        float totalWidth = 0;
        float yThreshold = fragment.position.getY();
        float fontHeight = fragment.size.getHeight();
        Iterator iterator = segments.iterator();
        try {
            while (iterator.hasNext()) {
                TextFragment seg = (TextFragment) iterator.next();
                if (MathUtils.abs(seg.position.getY() - yThreshold) > (0.5 * fontHeight)) {
                    continue;
                }

                totalWidth += seg.size.getWidth();
            }
        } finally {
            // The iterator is disposed only when it implements Disposable, even if summing fails.
            if (CastHelper.isInstanceOf(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }

        return totalWidth;
    }

}
