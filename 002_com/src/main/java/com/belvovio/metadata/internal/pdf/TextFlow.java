/*
 * Lays out styled text lines inside a rectangle with margins and passes the placed fragments to a
 * page renderer. Text comes in through the add methods, which split it at line breaks or into font
 * runs and append it to sourceLines; each line is paired with a message and an extra line height,
 * and every change calls relayout. layout rebuilds lines and overflowLines from sourceLines,
 * either one row per source line or by wrapping at the inner width with hyphens, and places each
 * row downward from the top of the inner area. It then fits contentRect to the alignments and
 * shifts the fragments into place. Once attachRenderer supplies a ContentParser, fonts are
 * resolved for new fragments and box layouts are pushed for the whole block or for each line.
 */
package com.belvovio.metadata.internal.pdf;

import com.belvovio.metadata.internal.core.engine.pdf.internal.layout.FontLayout;
import com.belvovio.metadata.internal.c.a.pd.internal.text.TextBuffer;
import com.belvovio.metadata.internal.c.a.pd.internal.textlayout.ContentParser;
import com.belvovio.metadata.internal.c.a.pd.internal.textlayout.FontOperator;
import com.belvovio.metadata.internal.c.a.pd.internal.textlayout.FormulaStringBuilder;
import com.belvovio.metadata.internal.c.a.pd.internal.helpers.CastHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Collections.Generic.GenericList;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Collections.Generic.FontNameMap;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.StringUtils;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.MathUtils;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.CharUtils;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.SystemFailureException;
import com.belvovio.metadata.internal.c.a.pd.internal.numerics.StringChecks;
import com.belvovio.metadata.internal.c.a.pd.internal.textcheck.ScriptDetector;

import java.util.ArrayList;
import java.util.List;

/**
 * The text content that can flow into bounds.
 */
public final class TextFlow {
    /**
     * Laid-out output: one TextLine per placed source line. All wrapped rows of that source line
     * are fragments of the same TextLine, each at its own lower y.
     */
    private FragmentCollection lines;
    /**
     * Receives rows that did not fit while overflowing is on; once one row spills, every later
     * source line lands here whole.
     */
    private FragmentCollection overflowLines;
    /**
     * Input lines in the order they were added; each layout pass rebuilds lines and overflowLines
     * from these.
     */
    private FragmentCollection sourceLines;
    /**
     * Supplies the wrap mode, the line spacing mode and the default indents; layout disables it at
     * the start of each call.
     */
    private RenderOptions renderOptions;
    /**
     * Read only by applyBorderOffset, which does nothing while this is null.
     */
    private Matrix border = null;
    private Point2 origin;
    private Rectangle2 bounds;
    /**
     * Area the text actually covers after alignment, clamped to innerRect; written by
     * computeBounds.
     */
    private Rectangle2 contentRect;
    /**
     * Bounds inset by the margins, cached; resetCaches drops it every layout call and getInnerRect
     * rebuilds it lazily.
     */
    private Rectangle2 innerRect;
    private Rectangle2 lastRect;
    private Point2 innerOrigin;
    /**
     * Box used by renderWrappedBoxes; taken before horizontal fitting when hasLineGap is set, and
     * after clamping otherwise.
     */
    private Rectangle2 clipRect;
    /**
     * contentRect stretched to the right edge of bounds and raised by 16% of the block height;
     * renderPlainBoxes returns early while it is null.
     */
    private Rectangle2 lastBounds;
    private ContentParser renderContext;
    /**
     * Extra leading per source line, keyed by the zero-based position the line had in sourceLines
     * when it was added; getLineOffset adds the previous line's value.
     */
    private FontNameMap<Integer, Float> lineHeights;
    /**
     * Guards writes to lineHeights in the add methods.
     */
    private final Object lock = new Object();

    FontNameMap<Integer, Float> getLineHeights() {
        return lineHeights;
    }

    private void setLineHeights(FontNameMap<Integer, Float> lineHeights) {
        this.lineHeights = lineHeights;
    }

    private Margins margins;
    /**
     * Bottom by default, so text sits at the bottom of the inner area until the alignment is
     * changed.
     */
    private VerticalAlignment verticalAlignment = VerticalAlignment.Bottom;
    private HorizontalAlignment horizontalAlignment = HorizontalAlignment.Left;
    /**
     * NONE or an unfilled type makes renderWrappedBoxes skip its output.
     */
    private Matrix3 fillType = Matrix3.NONE;
    private double rotation;
    /**
     * Set only by attachRenderer; until then no font lookup, no source binding and no box output
     * happen.
     */
    private boolean rendererAttached;

    /**
     * The hyphen character.
     */
    private String hyphen = "-";

    /**
     * Whether lines beyond the inner height are moved to the overflow lines.
     */
    private boolean overflowing = false;
    private boolean layoutSuspended = false;
    /**
     * Counts relayout requests made while layout is suspended; resumeLayout and ensureLayout only
     * run a pass when this is above zero.
     */
    private int pendingUpdates = 0;
    int passCount = 0;
    /**
     * A value within 0.001 of zero counts as unset, and layout then takes it from the render
     * options.
     */
    private float indent = 0f;
    private float firstLineIndent = 0f;
    /**
     * Only read here: it changes how layoutUnwrapped computes the row height and whether it
     * stretches a row.
     */
    private boolean lastLineJustify = false;
    /**
     * When set, every row gets 2 extra units below it and fragments shift 2 units right; layout
     * and the box methods allow for that padding.
     */
    private boolean hasLineGap = false;
    /**
     * 0 pushes one box for all fragments, 1 pushes one box per line.
     */
    private int renderMode = 0;
    /**
     * Status text keyed from 1: one "end of the line" per added line, with wrap and new-line
     * markers inserted or overwritten at the matching key.
     */
    private FontNameMap<Integer, String> messages = new FontNameMap<Integer, String>();
    /**
     * Scratch value: callers set it just before building a fragment, and createFragment,
     * createStyledFragment and the prepend/append methods stamp it as the fragment's segment text.
     */
    private String fontName;

    String getFontName() {
        return fontName;
    }

    private void setFontName(String value) {
        fontName = value;
    }

    /**
     * Scratch companion of fontName, stamped onto new fragments as their segment index.
     */
    private int fontStyle;

    int getFontStyle() {
        return fontStyle;
    }

    private void setFontStyle(int value) {
        fontStyle = value;
    }

    /**
     * Box layout target for renderMode 0.
     */
    private FormulaStringBuilder boxes = new FormulaStringBuilder();
    /**
     * One box layout per line for renderMode 1; it grows to the line count and its entries are
     * reused on later passes.
     */
    private GenericList<FormulaStringBuilder> boxLists = new GenericList<FormulaStringBuilder>();

    /**
     * Fits contentRect to a block of the given height and width according to both alignments and
     * writes into y how far the fragments, placed from the top of innerRect, must move. Traced
     * with innerRect bottom 0, top 100 and height 30: Top gives 70..100 with y 0; Center gives off
     * 35, y -35 and 35..65; Bottom or None give y -70 and 0..30. x is always left at 0, so only
     * vertical shifts result.
     */
    private void computeBounds(double height, double width, double[] x, double[] y) {
        x[0] = 0.00f;
        y[0] = 0.00f;
        contentRect = new Rectangle2(getInnerRect().getLeft(), getInnerRect().getBottom(),
                getInnerRect().getRight(), getInnerRect().getTop());
        switch (verticalAlignment) {
            case Top:
                contentRect = new Rectangle2(contentRect.getLeft(),
                        contentRect.getBottom() + (contentRect.getHeight() - height),
                        contentRect.getRight(), contentRect.getTop());
                break;
            case Center:
                double off = (contentRect.getTop() - contentRect.getBottom() - height) / 2.00f;
                y[0] = off - (contentRect.getHeight() - height);
                contentRect = new Rectangle2(contentRect.getLeft(), contentRect.getBottom() + off,
                        contentRect.getRight(), contentRect.getBottom() + off + height);
                break;
            case None:
            case Bottom:
                y[0] = -(contentRect.getTop() - contentRect.getBottom() - height);
                contentRect = new Rectangle2(contentRect.getLeft(), contentRect.getBottom(),
                        contentRect.getRight(), contentRect.getBottom() + height);
                break;
        }

        // With the line gap, the clip box is taken after the vertical fit alone, so it keeps the
        // full inner width.
        if (hasLineGap) {
            clipRect = new Rectangle2(contentRect.getLeft(), contentRect.getBottom(),
                    contentRect.getRight(), contentRect.getTop());
        }

        // Only contentRect narrows here; fragments are not moved sideways, because the align
        // methods already placed them. With inner width 200 and block width 80, Center starts 60
        // in and Right starts 120 in.
        switch (horizontalAlignment) {
            case Left:
            case None:
                contentRect = new Rectangle2(contentRect.getLeft(), contentRect.getBottom(),
                        contentRect.getLeft() + width, contentRect.getTop());
                break;
            case Center:
                double offset = (contentRect.getRight() - contentRect.getLeft() - width) / 2.00f;
                contentRect = new Rectangle2(contentRect.getLeft() + offset, contentRect.getBottom(),
                        contentRect.getLeft() + offset + width, contentRect.getTop());
                break;
            case Right:
                double difference = (contentRect.getRight() - contentRect.getLeft()) - width;
                contentRect = new Rectangle2(contentRect.getLeft() + difference, contentRect.getBottom(),
                        contentRect.getRight(), contentRect.getTop());
                break;
        }

        // Clamping keeps a block taller or wider than the inner area from reporting a rect outside
        // it.
        contentRect = new Rectangle2(
                Math.max(contentRect.getLeft(), getInnerRect().getLeft()),
                Math.max(contentRect.getBottom(), getInnerRect().getBottom()),
                Math.min(contentRect.getRight(), getInnerRect().getRight()),
                Math.min(contentRect.getTop(), getInnerRect().getTop())
        );
        if (!hasLineGap) {
            clipRect = new Rectangle2(contentRect.getLeft(), contentRect.getBottom(),
                    contentRect.getRight(), contentRect.getTop());
        }
    }

    private void onLayoutComplete() {
    }

    /**
     * Runs a pass only while suspended. layout(true) then returns at once unless relayout requests
     * have piled up, so the getters see current lines without resuming.
     */
    private void ensureLayout() {
        if (layoutSuspended) layout(true);
    }

    /**
     * Called by every setter and add method; while suspended it only counts the request.
     */
    private void relayout() {
        layout(false);
    }

    /**
     * Rebuilds lines and overflowLines from sourceLines, fits and shifts the block, then renders
     * boxes if a renderer is attached. suspending is true for a deferred flush from ensureLayout
     * and false for a fresh request.
     */
    private void layout(boolean suspending) {
        if (renderOptions != null) {
            renderOptions.setEnabled(false);
        }
        // Caches are dropped before the suspension checks, so even a deferred call makes the next
        // getter use pick up new bounds or margins.
        resetCaches();
        if (layoutSuspended && suspending) {
            // nothing is pending while the layout is suspended
            if (pendingUpdates == 0) return;
        }
        if (layoutSuspended && !suspending) {
            pendingUpdates++;
            return;
        }
        // Reaching here means a full pass, which covers every request that was counted.
        pendingUpdates = 0;
        boolean oflg = true;
        // beginUpdate is paired with the endUpdate in finally, so the page layout is released even
        // if the pass throws.
        if (rendererAttached) renderContext.getPageLayout().beginUpdate();
        try {
            clearLines();
            if (getRenderOptions() != null) {
                // Indents left at zero are filled in from the render options, so an explicit zero
                // indent cannot override a non-zero option value.
                if (StringChecks.areClose(indent, 0.00, 0.001)) {
                    indent = getRenderOptions().getIndentValue();
                }
                if (StringChecks.areClose(firstLineIndent, 0.00, 0.001)) {
                    firstLineIndent = getRenderOptions().getFirstLineIndentValue();
                }
            }
            // Wrap mode 0 keeps each source line on one row; any other mode wraps at the inner
            // width. Both return the total height used by placed rows.
            double h = getRenderOptions().getWrapMode() == 0 ? layoutUnwrapped() : layoutWrapped();
            double a = 0;
            double tophbox = 0;
            double w = 0;
            if (lines.size() > 0) {
                // Each row added a 2-unit gap after itself, so the trailing gap is removed: three
                // 12-high rows with the gap give h 42 and a block height of 40.
                if (hasLineGap) {
                    tophbox = h - 2f;
                } else {
                    tophbox = h;
                }

                // The collections are 1-based. The width starts from the first line and the loop
                // keeps the widest, while lineIndex tells when the loop has reached the last line.
                int lineIndex = 1;
                TextLine topvline = lines.get(lineIndex);
                w = topvline.getBounds().getWidth();

                for (TextLine line : lines.getItems()) {
                    a = line.getBounds().getWidth();

                    if (lineIndex == lines.size()) {
                        // Small-caps fragments on the last line add a quarter of their descent to
                        // the block height; a descent of 4 adds 1.
                        for (TextPortion textPortion : line.getSegments()) {
                            if (textPortion.getFormat().isSmallCaps()) {
                                tophbox = tophbox + (textPortion.getFormat().getDescentMetric() * 0.25f);
                            }
                        }

                    }

                    if (a > w) w = a;
                    lineIndex++;

                }

            }

            double[] ofsx = new double[]{0};
            double[] ofsy = new double[]{0};

            computeBounds(tophbox, w, ofsx, ofsy);
            lastBounds = new Rectangle2(contentRect.getLeft(), contentRect.getBottom(), getBounds().getRight(),
                    contentRect.getTop() + 0.16 * tophbox);
            // Fragments were placed from the top of innerRect, so a non-zero offset moves them to
            // the aligned spot; bottom alignment of a 30-high block in a 100-high area moves
            // everything down by 70.
            if (MathUtils.abs(ofsx[0]) > 1e-06 || MathUtils.abs(ofsy[0]) > 1e-06) {
                offsetFragments(ofsx[0], ofsy[0]);
            }
            if (rendererAttached) renderBoxes();
            onLayoutComplete();
        } finally {
            int i = 0;
            if (rendererAttached) renderContext.getPageLayout().endUpdate();
        }
    }

    /**
     * Moves every placed fragment by the same amount, keeping their relative layout.
     */
    private void offsetFragments(double dx, double dy) {
        for (TextLine line : lines.getItems()) {
            for (TextPortion fragment : line.getSegments().getItems()) {
                fragment.setLocation(
                        new Point2(fragment.getLocation().getX() + dx, fragment.getLocation().getY() + dy));
            }
        }
    }

    /**
     * Wraps each source line into rows no wider than the available width and places them from the
     * top down. ph sums the row heights; dly sums the heights of rows that overflowed, so the
     * result covers placed rows only. flg turns true once overflowing is on and ph passes the
     * inner height; from then on the current line's remaining text and every later source line go
     * to overflowLines.
     */
    private double layoutWrapped() {
        double ph = 0;
        double dly = 0;
        boolean flg = false;
        // Only the very first row of the flow uses firstLineIndent.
        boolean flgFirstLine = true;
        int idv = 1;
        while (idv <= sourceLines.size()) {
            TextLine orgLine = sourceLines.get(idv);
            if (flg) {
                moveToOverflow(orgLine);
            } else {
                boolean lineWrApped = false;
                // The laid-out line starts as a deepClone of the source line with its first
                // segment removed; the rebuilt fragments are appended by commitLine.
                TextLine line = CastHelper.castAs(orgLine.deepClone(), TextLine.class);
                if (line.getSegments().size() > 0) {
                    line.getSegments().removeAt(1);
                }
                if (rendererAttached && rendererAttached) {
                    line.setSource(renderContext);
                }
                // The line joins lines before its rows are built, so its position in lines matches
                // idv.
                lines.add(line);
                TextPortionCollection lineParts = new TextPortionCollection();
                TextPortionCollection overflows = new TextPortionCollection();
                if (overflows.size() > 0) {
                    overflows.removeAt(1);
                }
                double linew = getIndent(flgFirstLine);
                TextPortion part = null;
                // fr accumulates the formats of all parts seen so far on this source line and is
                // what characters are measured with; measureText may also replace its font.
                TextFormat fr = new TextFormat();
                int j = 1;
                while (j <= orgLine.getSegments().size()) {
                    TextBuffer sw = new TextBuffer();
                    double segWidth = 0;
                    part = orgLine.getSegments().getAt(j);
                    TextFormat formt = part.getFormat();
                    fr.mergeFrom(formt);
                    String text = part.getText();
                    int tl = text.length();
                    // A line rotated closer to vertical than horizontal wraps against the inner
                    // height: at 90 degrees sin is 1 and cos is 0, so the height is used.
                    double as = getInnerRect().getWidth();
                    if (MathUtils.abs(sourceLines.get(idv).getStyle().getRotation()) > 0.001) {
                        if (MathUtils.abs(
                                MathUtils.sin(sourceLines.get(idv).getStyle().getRotation() * 3.141592653589793 / 180.0)) >
                                MathUtils.abs(
                                        MathUtils.cos(sourceLines.get(idv).getStyle().getRotation() * 3.141592653589793 / 180.0))) {
                            as = getInnerRect().getHeight();
                        }
                    }
                    // After an earlier row of this line overflowed, later parts are copied whole
                    // as overflow fragments without being measured.
                    if (flg) {
                        setFontName(part.getSegmentText());
                        setFontStyle(part.getSegmentIndex());
                        TextPortion ntext = createStyledFragment(text, formt, !flg, part.getSubstitutionSettings());
                        ntext.setRenderer(part.getRenderer());
                        lineParts.add(ntext);
                        j++;
                        continue;
                    }
                    int i = 0;
                    while (i < tl) {
                        // An empty buffer means a new row has just started, so its measured width
                        // restarts from zero.
                        if (sw.length() == 0) {
                            segWidth = 0;
                        }
                        // A surrogate pair is measured as one unit and i skips its low half.
                        boolean supp = CharUtils.isSurrogatePair(text, i);
                        if (supp) {
                            String str2 = StringUtils.fromChars(new char[]{text.charAt(i), text.charAt(i + 1)});
                            sw.append(str2);
                            segWidth += measureText(str2, fr, i);
                            i++;
                        } else {
                            sw.appendChar(text.charAt(i));
                            segWidth += measureText(StringUtils.repeat(text.charAt(i), 1), fr, i);
                        }
                        // A row breaks when it reaches the available width and the buffer holds
                        // more than one character, so a single too-wide character still stays on
                        // its row. A buffer ending in one hyphen may grow further; one ending in
                        // two hyphens breaks.
                        if (linew + segWidth >= as && sw.length() > 1) {
                            if (sw.charAt(sw.length() - 1) != '-' || sw.length() >= 2 && sw.charAt(sw.length() - 2) == '-') {
                                String str = sw.toString();
                                boolean omt = true;
                                // Wrap mode 2 breaks at the last whitespace in the buffer and
                                // skips hyphenation when it finds one.
                                if (getRenderOptions().getWrapMode() == 2) {
                                    int lastSpaceIndex;
                                    lastSpaceIndex = str.length() - 1;
                                    while (lastSpaceIndex >= 0) {
                                        if (CharUtils.isWhiteSpace(str.charAt(lastSpaceIndex))) {
                                            break;
                                        }
                                        lastSpaceIndex--;
                                    }
                                    // Traced: buffer "hello wor" with i on 'r' has its last space
                                    // at 5; trimCount is 3, i moves back 3, str becomes "hello ",
                                    // and "wor" is measured again on the next row.
                                    if (lastSpaceIndex >= 0 && lastSpaceIndex < str.length() - 1) {
                                        if (lastSpaceIndex < str.length() - 1) {
                                            int trimCount = str.length() - lastSpaceIndex - 1;
                                            i = i - trimCount;
                                            str = StringUtils.substring(str, 0, lastSpaceIndex + 1);
                                        } else {
                                            str = StringUtils.substring(str, 0, lastSpaceIndex);
                                        }

                                        int[] iRef = new int[]{i};
                                        skipSpaces(iRef, tl, text);
                                        i = iRef[0];
                                        omt = false;
                                    }

                                    // With no space in the buffer but the row already ending in
                                    // whitespace, the whole buffer moves down: i backs up by its
                                    // length and this row gets an empty piece.
                                    if (lastSpaceIndex < 0 && endsWithBreakChar(lineParts)) {
                                        i = i - str.length();
                                        str = StringUtils.EMPTY;
                                        omt = false;
                                    }
                                }
                                // The untrimmed text and index are kept so an overflowing row can
                                // be sent on whole.
                                String prevText = str;
                                int prevIdx = i;
                                boolean discarded;
                                discarded = !omt;
                                // Hyphenation path: characters are trimmed one at a time, a hyphen
                                // is added where two letters meet, and the loop stops once the row
                                // fits or one character is left.
                                if (!discarded) {
                                    boolean shrt = true;
                                    while (true) {
                                        // From the second pass on, the hyphen added by the
                                        // previous pass is taken off before trimming further.
                                        if (!shrt &&
                                                StringUtils.indexOfFrom(str, getHyphen(), str.length() - getHyphen().length()) >
                                                        0) {
                                            str = StringUtils.remove(str, str.length() - getHyphen().length(),
                                                    getHyphen().length());
                                        }
                                        // With two trailing letters, the last is replaced by the
                                        // hyphen ("format" becomes "forma-") and i steps back so
                                        // that letter starts the next row.
                                        if (getHyphen().length() > 0 && str.length() > 2 &&
                                                CharUtils.isLetter(str.charAt(str.length() - 2)) &&
                                                CharUtils.isLetter(str.charAt(str.length() - 1))) {
                                            String helperStr = StringUtils.remove(str, str.length() - 1, 1);
                                            str = StringUtils.insert(helperStr, helperStr.length(), getHyphen());
                                            i--;
                                        } else if (supp) {
                                            str = StringUtils.remove(str, str.length() - 2, 2);
                                            i = i - 2;
                                        } else {
                                            str = StringUtils.remove(str, str.length() - 1, 1);
                                            i--;
                                        }
                                        shrt = false;
                                        // The check uses fr, the merged format, so a hyphen in a
                                        // different font from the text is measured with fr's font.
                                        if (linew + fr.measureWidth(str) >= as && str.length() > 1) {
                                            continue;
                                        } else {
                                            break;
                                        }
                                    }

                                    // Spaces right after the break are skipped so the next row
                                    // does not start with them.
                                    int[] iRef = new int[]{i};

                                    skipSpaces(iRef, tl, text);
                                    i = iRef[0];
                                }
                                setFontName(part.getSegmentText());
                                setFontStyle(part.getSegmentIndex());
                                TextPortion ntext = createStyledFragment(str, formt, !flg,
                                        part.getSubstitutionSettings());
                                ntext.setRenderer(part.getRenderer());
                                lineParts.add(ntext);
                                // The finished row's height adds to ph, and overflow starts as
                                // soon as the running height passes the inner height.
                                double hg = computeLineHeight(idv, lineParts);
                                ph += hg;
                                flg = isOverflowing() && ph > getInnerRect().getHeight();
                                // An overflowing row keeps its pre-trim text, its height is added
                                // to dly so the return value excludes it, and i goes just past the
                                // index where the break was found.
                                if (flg) {
                                    dly += hg;
                                    ntext.setText(prevText);
                                    i = prevIdx + 1;
                                }
                                // commitLine returns true only for placed rows, so lineWrApped
                                // records whether anything of this source line stayed in the flow.
                                lineWrApped |= commitLine(line, flg, overflows, lineParts, ph, getIndent(flgFirstLine), false);
                                flgFirstLine = false;
                                if (hasLineGap) {
                                    ph += 2f;
                                }
                                lineParts = new TextPortionCollection();
                                // Rows after the first use the regular indent.
                                linew = getIndent(flgFirstLine);
                                sw = new TextBuffer();
                                // Each wrap inserts a marker into messages for this source line.
                                recordWrapMessage(idv);
                                // After an overflow, the buffer is refilled with substring(text,
                                // i, tl - i) and i jumps to the last index, ending the character
                                // loop. The leftover becomes one trailing fragment that also goes
                                // to overflow.
                                if (flg) {
                                    sw = new TextBuffer(StringUtils.substring(text, i, tl - i));
                                    i = tl - 1;
                                }
                            }
                        }
                        i++;
                    }
                    // Text left in the buffer after the loop becomes a fragment on the current
                    // row.
                    String str3 = sw.toString();
                    setFontName(part.getSegmentText());
                    setFontStyle(part.getSegmentIndex());
                    TextPortion frag = createStyledFragment(str3, formt, !flg, part.getSubstitutionSettings());
                    frag.setRenderer(part.getRenderer());
                    // Only fragments on the first row keep their format's x and y offsets.
                    if (!flgFirstLine) {
                        frag.getFormat().setOffsetX(0f);
                        frag.getFormat().setOffsetY(0f);
                    }
                    if (!flg) {
                        // Overflowed fragments do not widen the row.
                        linew += frag.getFormat().measureWidth(str3);
                    }
                    lineParts.add(frag);
                    j++;
                }
                // The last row of a source line is committed with lln true, so Justify leaves it
                // unstretched.
                double hdf = computeLineHeight(idv, lineParts);
                ph += hdf;
                flg = isOverflowing() && ph > getInnerRect().getHeight();
                if (flg) {
                    dly += hdf;
                }
                lineWrApped |= commitLine(line, flg, overflows, lineParts, ph, getIndent(flgFirstLine), true);
                flgFirstLine = false;
                if (hasLineGap) {
                    ph += 2f;
                }
                line.getStyle().copyRunInfo(orgLine.getStyle(), true);
                // A source line with no placed rows is taken out of lines by its index; this holds
                // because lines gets one entry per source line until overflow starts.
                if (!lineWrApped) {
                    lines.removeAt(idv);
                }
                TextLine oline = null;
                new TextPortionCollection();
                // Overflowed fragments are gathered into a clone of the source line, which is
                // added to overflowLines.
                if (overflows.size() > 0) {
                    oline = CastHelper.castAs(orgLine.deepClone(), TextLine.class);
                    if (oline.getSegments().size() > 0) {
                        oline.getSegments().removeAt(1);
                    }
                    for (TextPortion overflowPart : overflows.getItems()) {
                        oline.getSegments().add(overflowPart);
                    }
                    overflowLines.add(oline);
                }
            }
            idv++;
        }
        // Height of the placed rows only, because the overflowed rows counted in dly are
        // subtracted.
        return ph - dly;
    }

    /**
     * Width of str in formt, plus the tab-stop advance mapped to character index i if there is
     * one. First it asks FontLayout to resolve a font that can draw str and stores the result in
     * formt, so later characters measured with the same format use that font. If resolution
     * throws, the current font is kept and the width is still measured.
     */
    private double measureText(String str, TextFormat formt, int i) {
        double segWidth;
        try {
            AcroForm[] font = new AcroForm[]{null};
            FontLayout.resolveFont(str, formt.getFontSpec(), font);
            formt.setFontSpec(font[0]);
        } catch (SystemFailureException ae) {
            // measured with the current font below
        } catch (StringIndexOutOfBoundsException ae2) {
            // measured with the current font below
        } finally {
            segWidth = formt.measureWidth(str);
            if (formt.getTabStopsView() != null) {
                if (formt.getTabStopsView().containsKey(i)) {
                    segWidth = segWidth + (Double) formt.getTabStopsView().get_Item(i);
                }
            }
        }
        return segWidth;
    }

    /**
     * Picks firstLineIndent for the flow's first row and indent for all others.
     */
    private float getIndent(boolean is1st) {
        return is1st ? firstLineIndent : indent;
    }

    /**
     * Inserts "line reached right margin" for source line index by adding a key at the end and
     * shifting later entries up one. With keys 1..3, three source lines and index 1: key 4 is
     * added, then 4←3, 3←2 and 2←1, and key 1 gets the marker.
     */
    private void recordWrapMessage(int index) {
        int idv = getMessages().size() + 1;
        int count = sourceLines.size() - index;
        getMessages().addItem(idv, StringUtils.EMPTY);
        // shift the following messages by one to make room for the wrap marker
        int i = 0;
        while (i < count + 1) {
            getMessages().set_Item(idv, getMessages().get_Item(idv - 1));
            idv--;
            i++;
        }
        getMessages().set_Item(idv, "line reached right margin");
    }

    /**
     * Places each source line on a single row at its full width, top down, and aligns it. Row
     * height is the largest font size (line spacing 0) or descent metric (otherwise) among the
     * non-empty fragments, plus the line's offset. Once overflowing is on and the height passes
     * the inner area, that row and every later one go to overflowLines.
     */
    private double layoutUnwrapped() {
        double ph = 0;
        boolean flg = false;
        boolean flgFirstLine = true;
        int idv = 1;
        while (idv <= sourceLines.size()) {
            TextLine orgLine = sourceLines.get(idv);
            if (flg) {
                moveToOverflow(orgLine);
            } else {
                TextLine line = CastHelper.castAs(orgLine.deepClone(), TextLine.class);
                if (line.getSegments().size() > 0) {
                    line.getSegments().removeAt(1);
                }
                if (rendererAttached) {
                    line.setSource(renderContext);
                }
                lines.add(line);
                double lineh = 0;
                double startx = 0;
                int j = 1;
                while (j <= orgLine.getSegments().size()) {
                    TextPortion part = orgLine.getSegments().getAt(j);
                    setFontName(part.getSegmentText());
                    setFontStyle(part.getSegmentIndex());
                    TextPortion newPart = createStyledFragment(part.getText(), part.getFormat(), !flg, part.getSubstitutionSettings());
                    newPart.setRenderer(part.getRenderer());
                    line.getSegments().add(newPart);
                    // Empty fragments do not raise the row height unless they are the only
                    // fragment on the line.
                    if (!StringUtils.isNullOrEmpty(newPart.getText()) || orgLine.getSegments().size() <= 1) {
                        if (renderOptions.getLineSpacing() == 0) {
                            if (lineh < newPart.getFormat().getFontSize()) {
                                lineh = newPart.getFormat().getFontSize();
                            }
                        } else {
                            if (lineh < newPart.getFormat().getDescentMetric()) {
                                lineh = newPart.getFormat().getDescentMetric();
                            }
                        }
                    }
                    j++;
                }
                line.getStyle().copyRunInfo(orgLine.getStyle(), true);
                ph += lineh + getLineOffset(line.getSegments(), idv - 1);
                // With lastLineJustify, ph is taken from the first source fragment's distance
                // below the top of bounds instead of the running sum.
                if (lastLineJustify && orgLine.getSegments().size() > 0) {
                    ph = getBounds().getTop() - orgLine.getSegments().getAt(1).getLocation().getY();
                }
                float lineIndent = getIndent(flgFirstLine);
                int k = 1;
                // Fragments are laid left to right from the indent; y is the inner top minus ph,
                // so each row sits lower than the last.
                while (k <= line.getSegments().size()) {
                    TextPortion part = line.getSegments().getAt(k);
                    if (hasLineGap) {
                        part.setLocation(new Point2(
                                lineIndent + getInnerOrigin().getX() + startx + 2f,
                                getInnerOrigin().getY() + getInnerRect().getHeight() - ph));
                    } else {
                        part.setLocation(new Point2(
                                lineIndent + getInnerOrigin().getX() + startx,
                                getInnerOrigin().getY() + getInnerRect().getHeight() - ph));
                    }
                    startx += part.getTextWidth();
                    k++;
                }
                if (hasLineGap) {
                    ph += 2f;
                }
                // The row that crosses the limit is itself moved: its fragments go into an
                // overflow clone, the row leaves lines, and flg diverts every later source line.
                if (isOverflowing() && ph > getInnerRect().getHeight()) {
                    TextLine oline = CastHelper.castAs(orgLine.deepClone(), TextLine.class);
                    if (oline.getSegments().size() > 0) {
                        oline.getSegments().removeAt(1);
                    }
                    int index = line.getSegments().size();
                    while (index >= 1) {
                        oline.getSegments().add(line.getSegments().getAt(1));
                        line.getSegments().removeAt(1);
                        index--;
                    }
                    lines.removeAt(idv);
                    if (oline.getSegments().size() > 0) {
                        overflowLines.add(oline);
                    }
                    flg = true;
                }
                // Alignment runs only without the line gap; with it, rows keep the left placement
                // and the 2-unit shift set above.
                if (!hasLineGap) {
                    // Justify stretches every source line but the last; FullJustify stretches all
                    // of them.
                    if ((idv < sourceLines.size() && horizontalAlignment == HorizontalAlignment.Justify) ||
                            (horizontalAlignment == HorizontalAlignment.FullJustify)) {
                        setFontName(orgLine.getFontFamily());
                        setFontStyle(orgLine.getFontColor());
                        // With lastLineJustify, a row is stretched only if the next line's first
                        // word plus two spaces would not fit in the width left beside this line;
                        // otherwise it stays left-aligned.
                        if (isLastLineJustify() && idv < sourceLines.size()) {
                            TextLine nextLine = sourceLines.get(idv + 1);
                            int nxi = StringUtils.indexOf(nextLine.getText(), " ");
                            double wth = nextLine.getStyle().measureWidth(StringUtils.substring(nextLine.getText(), 0, nxi + 1)) +
                                    nextLine.getStyle().measureWidth("  ");
                            if (wth > getInnerRect().getWidth() - orgLine.getBounds().getWidth()) {
                                justifyLine(line.getSegments(), ph, 0f);
                            } else {
                                alignLeft(line.getSegments(), ph, lineIndent);
                            }
                        } else {
                            justifyLine(line.getSegments(), ph, 0f);
                        }
                    } else {
                        switch (getHorizontalAlignment()) {
                            case Left:
                            default:
                                alignLeft(line.getSegments(), ph, lineIndent);
                                break;
                            case Right:
                                alignRight(line.getSegments(), ph, 0f);
                                break;
                            case Center:
                                alignCenter(line.getSegments(), ph, 0f);
                                break;
                        }
                    }
                }
                flgFirstLine = false;
            }
            idv++;
        }
        return ph;
    }

    /**
     * Copies a source line's fragments, in their order, into a clone with its first segment
     * removed and adds the clone to overflowLines unless it ends up with no fragments.
     */
    private void moveToOverflow(TextLine orgLine) {
        TextLine oline = CastHelper.castAs(orgLine.deepClone(), TextLine.class);
        if (oline.getSegments().size() > 0) {
            oline.getSegments().removeAt(1);
        }
        int k = orgLine.getSegments().size();
        while (k >= 1) {
            oline.getSegments().add(orgLine.getSegments().getAt(orgLine.getSegments().size() - k + 1));
            k--;
        }
        if (oline.getSegments().size() > 0) {
            overflowLines.add(oline);
        }
    }

    /**
     * Leaves i on the last space of the run, so the caller's next step lands on the next
     * non-space; for "ab   cd" with i at 1 it ends at 4.
     */
    private static void skipSpaces(int[] i, int tl, String text) {
        while (i[0] + 1 < tl && text.toCharArray()[i[0] + 1] == ' ') {
            i[0]++;
        }
    }

    /**
     * Places one finished row and returns true, or, when flg is set, applies substitution to its
     * fragments, moves them to oflines and returns false. Justify stretches the row only when the
     * flow is justified and this is not the source line's last row (lln). FullJustify stretches it
     * unless the line is a NonJustifiedLine. linew is the indent for the row.
     */
    private boolean commitLine(TextLine line, boolean flg,
                               TextPortionCollection oflines,
                               TextPortionCollection lineParts,
                               double ph, float linew, boolean lln) {
        setFontName(line.getFontFamily());
        setFontStyle(line.getFontColor());
        boolean is = true;
        if (flg) {
            for (TextPortion frag : lineParts) {
                frag.applySubstitution();
                oflines.add(frag);
            }
            is = false;
        } else {
            switch (getHorizontalAlignment()) {
                case Left:
                default:
                    alignLeft(lineParts, ph, linew);
                    break;
                case Right:
                    alignRight(lineParts, ph, linew);
                    break;
                case Center:
                    alignCenter(lineParts, ph, linew);
                    break;
                case Justify:
                    if (isJustified() && !lln) {
                        justifyLine(lineParts, ph, linew);
                        break;
                    }
                    alignLeft(lineParts, ph, linew);
                    break;
                case FullJustify:
                    if (CastHelper.isInstance(line, NonJustifiedLine.class)) {
                        alignLeft(lineParts, ph, linew);
                    } else {
                        justifyLine(lineParts, ph, linew);
                    }
                    break;
            }
            for (TextPortion frag : lineParts.getItems()) {
                line.getSegments().add(frag);
            }
        }
        return is;
    }

    /**
     * Places fragments side by side from the indent. y is the inner origin plus the inner height
     * minus ph: with an inner origin y of 10, a height of 100 and ph 12, the row sits at 98.
     */
    private void alignLeft(TextPortionCollection lfp, double ph, float linew) {
        double startx = 0;
        int j = 1;
        while (j <= lfp.size()) {
            TextPortion part = lfp.getAt(j);
            if (hasLineGap) {
                part.setLocation(new Point2(
                        linew + getInnerOrigin().getX() + startx + 2f,
                        getInnerOrigin().getY() + getInnerRect().getHeight() - ph));
            } else {
                part.setLocation(new Point2(
                        linew + getInnerOrigin().getX() + startx,
                        getInnerOrigin().getY() + getInnerRect().getHeight() - ph));
            }
            startx += part.getTextWidth();
            j++;
        }
    }

    /**
     * Centers the row within innerRect using its summed text width: an inner width of 200 with a
     * row of 80 gives an offset of 60 from innerRect's left edge, plus linew.
     */
    private void alignCenter(TextPortionCollection lfp, double ph, float linew) {
        double sumWidth = 0;
        int j = 1;
        while (j <= lfp.size()) {
            TextPortion part = lfp.getAt(j);
            sumWidth = sumWidth + part.getTextWidth();
            j++;
        }
        double offset = getInnerRect().getWidth() / 2f - sumWidth / 2f;
        double leftPos = getInnerRect().getLeft() + offset;
        double startx = 0;
        int i = 1;
        while (i <= lfp.size()) {
            TextPortion part = lfp.getAt(i);
            double partWidth = part.getTextWidth();
            part.setLocation(
                    new Point2(linew + leftPos + startx, getInnerOrigin().getY() + getInnerRect().getHeight() - ph));
            startx += partWidth;
            i++;
        }
    }

    /**
     * Places fragments from the right edge, working from the last one back. A trailing space on
     * the last fragment is measured, unless its font is named Helvetica, and allowed to hang past
     * the edge. With inner right 300, a 50-wide fragment and a 5-wide space, x is 255 and the next
     * fragment ends at 255.
     */
    private void alignRight(TextPortionCollection lfp, double ph, float linew) {
        double startx = 0;
        int i = lfp.size();
        while (i >= 1) {
            TextPortion part = lfp.getAt(i);
            double sw = 0;
            double width = part.getTextWidth();
            if (StringUtils.endsWith(part.getText(), " ") && i == lfp.size()) {
                if (!"Helvetica".equals(part.getFormat().getFontSpec().getFontName())) {
                    sw = part.getFormat().measureWidth(" ");
                }
            }
            width -= sw;
            part.setLocation(new Point2(
                    getInnerRect().getRight() - startx - part.getBounds().getWidth() + sw,
                    getInnerOrigin().getY() + getInnerRect().getHeight() - ph));
            startx += width;
            i--;
        }
    }

    /**
     * Rebuilds the row as one fragment per word and per whitespace character, then spreads the
     * spare width evenly over the spaces. Words never span fragments, because wb is reset for each
     * fragment. The original fragments have substitution applied and are removed from lfp, which
     * ends up holding the new ones.
     */
    private void justifyLine(TextPortionCollection lfp, double ph, float linew) {
        List<Object> wordBoxes = new ArrayList<Object>();
        WordRun wb = null;
        int spaceCount = 0;
        double w2 = 0;
        int i = 1;
        while (i <= lfp.size()) {
            TextPortion part = lfp.getAt(i);
            wb = null;
            int j = 0;
            while (j < part.getText().length()) {
                if (!CharUtils.isWhiteSpace(part.getText().charAt(j))) {
                    if (wb == null) {
                        wb = new WordRun();
                        wb.setFragment(part);
                        wb.setStart(j);
                        wb.setEnd(j);
                        wb.setSpaceWidth(part.getFormat().measureWidth(" "));
                        wordBoxes.add(wb);
                    }
                    double p = part.getFormat().measureWidth(StringUtils.repeat(part.getText().charAt(j), 1));
                    wb.setWidth(wb.getWidth() + p);
                    w2 += p;
                    wb.setText(wb.getText() + part.getText().charAt(j));
                } else {
                    wb = null;
                    SpaceRun sp = new SpaceRun();
                    sp.setFragment(part);
                    double pw = part.getFormat().measureWidth(" ");
                    sp.setWidth(pw);
                    w2 += pw;
                    spaceCount++;
                    wordBoxes.add(sp);
                }
                j++;
            }
            i++;
        }
        // Trailing spaces are dropped from both the width and the space count, so the last word
        // ends at the right edge; at least one box is always kept.
        while (wordBoxes.size() > 1 && wordBoxes.get(wordBoxes.size() - 1) instanceof SpaceRun) {
            w2 -= CastHelper.castAs(wordBoxes.get(wordBoxes.size() - 1), SpaceRun.class).getWidth();
            wordBoxes.remove(wordBoxes.size() - 1);
            spaceCount -= 1;
        }
        double maxw = 0;
        maxw = getInnerRect().getWidth();
        // Extra advance per space: with an inner width of 200, indent 0, a natural width of 150
        // and 3 spaces, each space grows by about 16.67.
        double s = (maxw - linew - w2) / spaceCount;
        int j = lfp.size();
        while (j >= 1) {
            lfp.getAt(j).applySubstitution();
            lfp.removeAt(j);
            j--;
        }
        double startx = 0;
        for (Object obj : wordBoxes) {
            WordRun wb1 = CastHelper.castAs(obj, WordRun.class);
            TextPortion nfrag;
            double addition;
            if (wb1 != null) {
                setFontName(wb1.getFragment().getSegmentText());
                setFontStyle(wb1.getFragment().getSegmentIndex());
                nfrag = createFragment(wb1.getText(), wb1.getFragment().getFormat(), true);
                addition = wb1.getWidth();
            } else {
                SpaceRun sp = CastHelper.castAs(obj, SpaceRun.class);
                setFontName(sp.getFragment().getSegmentText());
                setFontStyle(sp.getFragment().getSegmentIndex());
                nfrag = createFragment(" ", sp.getFragment().getFormat(), true);
                addition = sp.getWidth() + s;
            }
            if (hasLineGap) {
                nfrag.setLocation(new Point2(
                        linew + getInnerOrigin().getX() + startx + 2f,
                        getInnerOrigin().getY() + getInnerRect().getHeight() - ph));
            } else {
                nfrag.setLocation(new Point2(
                        linew + getInnerOrigin().getX() + startx,
                        getInnerOrigin().getY() + getInnerRect().getHeight() - ph));
            }
            lfp.add(nfrag);
            startx += addition;
        }
    }

    /**
     * Height of one wrapped row: the largest font size (line spacing 0) or descent metric
     * (otherwise) among its non-empty fragments, plus getLineOffset for source line idx.
     */
    private double computeLineHeight(int idx, TextPortionCollection fragments) {
        double lineHeight = 0;
        for (TextPortion fragment : fragments.getItems()) {
            if (!StringUtils.isNullOrEmpty(fragment.getText()) || fragments.size() <= 1) {
                if (renderOptions.getLineSpacing() == 0) {
                    if (lineHeight < fragment.getFormat().getFontSize()) {
                        lineHeight = fragment.getFormat().getFontSize();
                    }
                } else {
                    if (lineHeight < fragment.getFormat().getDescentMetric()) {
                        lineHeight = fragment.getFormat().getDescentMetric();
                    }
                }
            }
        }
        return lineHeight + getLineOffset(fragments, idx - 1);
    }

    /**
     * Largest format line spacing among the fragments, plus the stored lineHeights value at key
     * idx - 1 when that key is in range. Callers pass idv - 1, so the third source line reads key
     * 1, the value stored with the second line added; the first line adds none.
     */
    private float getLineOffset(TextPortionCollection fragments, int idx) {
        float base = 0f;

        int i = 1;
        while (i <= fragments.size()) {
            TextPortion part = fragments.getAt(i);
            if (part.getFormat().getLineSpacing() > base) {
                base = part.getFormat().getLineSpacing();
            }
            i++;
        }
        if (idx > 0 && idx <= getLineHeights().size()) {
            return getLineHeights().get_Item(idx - 1) + base;
        }
        return base;
    }

    /**
     * Largest descent metric among the segments, or 0 when there are none.
     */
    private double maxLineSpacing(TextPortionCollection segments) {
        double res = 0f;
        for (TextPortion seg : segments) {
            if (seg.getFormat().getDescentMetric() > res) {
                res = seg.getFormat().getDescentMetric();
            }
        }
        return res;
    }

    /**
     * Applies only when border has exactly a = 0, b = 1, c = -1 and d = 0; -0.0 also counts as
     * non-zero in the raw-bits tests. It then raises the box bottom by a scaled font metric of the
     * first fragment. That metric is the font size times the absolute text-matrix element 3, or
     * element 2 when element 3 is zero.
     */
    private void applyBorderOffset(TextLine vLine, Rectangle2 vRect) {
        if (border == null) {
            return;
        }

        if (Double.doubleToRawLongBits(border.getA()) != 0 ||
                Double.compare(border.getB(), 1f) != 0 ||
                Double.compare(border.getC(), -1f) != 0 ||
                Double.doubleToRawLongBits(border.getD()) != 0) {
            return;
        }

        double it = vLine.getSegments().getAt(1).getLine().getTextState().getFont().getScaledMetric(
                vLine.getSegments().getAt(1).getLine().getTextState().getFontSize() *
                        MathUtils.abs(Double.doubleToRawLongBits(vLine.getSegments().getAt(1).getLine().getTextState().getMatrix().getElements()[3]) != 0
                                ? vLine.getSegments().getAt(1).getLine().getTextState().getMatrix().getElements()[3]
                                : vLine.getSegments().getAt(1).getLine().getTextState().getMatrix().getElements()[2]));
        vRect.setBottom(vRect.getBottom() + it);
    }

    /**
     * Grows union[0], starting from an empty rect when null, by each line whose foreground matrix
     * differs from a default Matrix. The line's text width by 1.1 times its font size is
     * transformed by the matrix without translation, then offset to the line's bottom-left.
     */
    private void unionBounds(FragmentCollection frags, Rectangle2[] union) {
        if (union[0] == null) {
            union[0] = new Rectangle2(0, 0, 0, 0);
        }
        Matrix lastLmat = new Matrix();
        for (TextLine line : frags.getItems()) {
            Matrix lmat = line.getStyle().getForegroundCopy();
            if (lmat != null && !lastLmat.equals(lmat)) {
                Matrix mo = new Matrix(lmat.getA(), lmat.getB(), lmat.getC(), lmat.getD(), 0, 0);
                double h = line.getStyle().getFontSize() * 1.1;
                Rectangle2 lb = new Rectangle2(0, 0,
                        line.getStyle().measureWidth(line.getText()), h);
                Rectangle2 lcopy = mo.transformRect(lb);
                Rectangle2 bnd = new Rectangle2(lcopy.getLeft() + line.getBounds().getLeft(),
                        lcopy.getBottom() + line.getBounds().getBottom(),
                        lcopy.getRight() + line.getBounds().getLeft(),
                        lcopy.getTop() + line.getBounds().getBottom());
                union[0] = union[0].union(bnd);
            }
        }
    }

    /**
     * Builds a fragment with a copy of formt merged in and the current fontName/fontStyle stamped
     * on it. It looks up a page font only when a renderer is attached and doc is true.
     */
    private TextPortion createFragment(String text, TextFormat formt, boolean doc) {
        TextPortion fragment = new TextPortion();
        fragment.setSegmentText(getFontName());
        fragment.setSegmentIndex(getFontStyle());
        fragment.getFormat().mergeFrom(formt);
        fragment.setText(text);
        if (rendererAttached && doc) {
            fragment.setFont(renderContext.getPageLayout()
                    .findFont(fragment.getFormat().getFontSpec(), fragment.getFormat().hasTabStopsFlag()));
        }
        return fragment;
    }

    /**
     * Same as createFragment but also carries the source part's font substitution settings into
     * the fragment.
     */
    private TextPortion createStyledFragment(String text, TextFormat formt, boolean doc,
                                             FontSettings fontSettings) {
        TextPortion fragment = new TextPortion();
        fragment.setSubstitutionSettings(fontSettings);
        fragment.setSegmentText(getFontName());
        fragment.setSegmentIndex(getFontStyle());
        fragment.getFormat().mergeFrom(formt);
        fragment.setText(text);
        if (rendererAttached && doc) {
            fragment.setFont(renderContext.getPageLayout()
                    .findFont(fragment.getFormat().getFontSpec(), fragment.getFormat().hasTabStopsFlag()));
        }
        return fragment;
    }

    /**
     * Empties every line's segments and then the line lists, from the back so the 1-based indices
     * stay valid while removing.
     */
    private void clearLines() {
        int i = lines.size();
        while (i >= 1) {
            TextLine line = lines.get(i);
            int j = line.getSegments().size();
            while (j >= 1) {
                line.getSegments().removeAt(j);
                j--;
            }
            lines.removeAt(i);
            i--;
        }
        i = overflowLines.size();
        while (i >= 1) {
            TextLine line = overflowLines.get(i);
            int j = line.getSegments().size();
            while (j >= 1) {
                line.getSegments().removeAt(j);
                j--;
            }
            overflowLines.removeAt(i);
            i--;
        }
    }

    /**
     * Plain boxes go first, then the filled boxes.
     */
    private void renderBoxes() {
        renderPlainBoxes();
        renderWrappedBoxes();
    }

    /**
     * Pushes fill boxes for the laid-out text when a non-empty fill type is set. Mode 0 uses one
     * box for all fragments; mode 1 releases the old per-line ranges and then lays out one box per
     * line.
     */
    private void renderWrappedBoxes() {
        if (clipRect == null) {
            return;
        }
        Rectangle2 bnd;
        // One extra unit of width is added when the clip box stops short of the right edge of
        // bounds.
        int idx = clipRect.getRight() < bounds.getRight() ? 1 : 0;
        if (Matrix3.isSameFillType(getFillType(), Matrix3.NONE) ||
                getFillType().isUnfilled()) {
            return;
        }
        switch (renderMode) {
            case 0:
                FontOperator[] lp = collectBoxes();
                // With the line gap, the box is padded 2 units above and below and then grown to
                // cover each line's transformed bounds.
                if (hasLineGap) {
                    bnd = new Rectangle2(contentRect.getLeft(), contentRect.getBottom() - 2f,
                            contentRect.getLeft() + contentRect.getWidth() + idx,
                            contentRect.getBottom() + MathUtils.abs(contentRect.getHeight()) + 2f);
                    Rectangle2[] box = new Rectangle2[]{bnd};
                    unionBounds(lines, box);
                    bnd = box[0];
                    FontOperator.applyLayout(
                            boxes,
                            TextFormat.toVector3(getFillType()),
                            renderContext.getPageLayout(),
                            lp, bnd.getLeft(), bnd.getBottom(), bnd.getWidth(), bnd.getHeight());
                } else {
                    FontOperator.applyLayout(
                            boxes,
                            TextFormat.toVector3(getFillType()),
                            renderContext.getPageLayout(),
                            lp,
                            clipRect.getLeft(),
                            clipRect.getBottom(),
                            clipRect.getWidth() + idx,
                            MathUtils.abs(clipRect.getHeight()));
                }

                break;
            case 1:
                // Old per-line ranges are released from the last to the first before new ones are
                // laid out.
                if (boxLists.size() > 0) {
                    int i = boxLists.size() - 1;
                    while (i >= 0) {
                        FontOperator.releaseMainRanges(boxLists.get_Item(i), renderContext.getPageLayout());
                        i--;
                    }
                }
                int j = 0;
                for (TextLine line : getLines()) {
                    if (boxLists.size() < j + 1) {
                        boxLists.addItem(new FormulaStringBuilder());
                    }
                    lp = new FontOperator[line.getSegments().size()];

                    int i = 0;
                    while (i < line.getSegments().size()) {
                        lp[i] = line.getSegments().peekAt(i + 1).getLine();
                        i++;
                    }
                    // The row's top and bottom come from its fragments' y positions, with the
                    // largest descent added above the top.
                    double topl = -2147483648;
                    double bottoml = 2147483647;
                    for (TextPortion part : line.getSegments()) {
                        double here;
                        here = part.getLocation().getY();
                        if (topl < here) {
                            topl = here;
                        }
                        if (bottoml > here) {
                            bottoml = here;
                        }
                    }
                    double msp = maxLineSpacing(line.getSegments());
                    topl = topl + msp;
                    if (hasLineGap) {
                        bnd = new Rectangle2(
                                clipRect.getLeft(),
                                bottoml - 2f,
                                clipRect.getLeft() + clipRect.getWidth() + idx,
                                topl + 2f);
                        applyBorderOffset(line, bnd);
                        FontOperator.applyLayout(boxLists.get_Item(j),
                                TextFormat.toVector3(getFillType()),
                                renderContext.getPageLayout(),
                                lp,
                                bnd.getLeft(),
                                bnd.getBottom(),
                                bnd.getWidth(),
                                bnd.getHeight());
                    } else {
                        FontOperator.applyLayout(
                                boxLists.get_Item(j),
                                TextFormat.toVector3(getFillType()),
                                renderContext.getPageLayout(),
                                lp,
                                contentRect.getLeft(),
                                bottoml,
                                contentRect.getWidth() + idx,
                                MathUtils.abs(topl - bottoml));
                    }
                    j++;
                }
                break;
        }
    }

    /**
     * Lays out the plain line boxes for the text: mode 0 as one block over lastBounds, mode 1 as
     * one box per non-empty line, after releasing earlier clip ranges.
     */
    private void renderPlainBoxes() {
        int j;
        if (lastBounds == null) {
            return;
        }
        // One unit is taken off the width when the content reaches the inner right edge with the
        // line gap on.
        int idx = Double.compare(lastBounds.getRight(), getInnerRect().getRight()) == 0 && hasLineGap ? 1 : 0;
        FontOperator[] lfp;
        Rectangle2 bnd;
        switch (renderMode) {
            case 0:
                if (getLines().size() > 0) {
                    lfp = collectBoxes();
                    if (lfp.length <= 0) {
                        return;
                    }
                    double wh = 0f;
                    // 2 more units of width are added when the last fragment is skewed.
                    if (lfp[lfp.length - 1].getSkew() > 0f) {
                        wh = 2f;
                    }
                    bnd = new Rectangle2(lastBounds.getLeft(), lastBounds.getBottom(),
                            lastBounds.getRight() - idx + wh, lastBounds.getTop());
                    // With line spacing mode 1, the block height is capped at the sum of the line
                    // descents, counted once per visual row. A row is counted whenever a
                    // fragment's y differs from the previous one by more than 0.5, and the first
                    // fragment of each line always counts.
                    if (renderOptions.getLineSpacing() == 1) {
                        double flh = bnd.getTop() - bnd.getBottom();
                        double fdes = 0;
                        double linet = -1.7976931348623157E308;
                        for (TextLine line : lines) {
                            linet = -1.7976931348623157E308;
                            for (TextPortion part : line.getSegments()) {
                                if (!StringChecks.areClose(part.getLocation().getY(), linet, 0.5)) {
                                    fdes += line.getStyle().getDescentMetric();
                                }
                                linet = part.getLocation().getY();
                            }
                        }
                        bnd.setTop(bnd.getBottom() + MathUtils.min(fdes, flh));
                    }
                    Rectangle2[] box = new Rectangle2[]{bnd};
                    unionBounds(lines, box);
                    bnd = box[0];
                    FontOperator.arrangeLines(boxes,
                            renderContext.getPageLayout(),
                            lfp,
                            bnd.getLeft(),
                            bnd.getBottom(),
                            bnd.getWidth(),
                            bnd.getHeight());
                }
                break;
            case 1:
                if (boxLists.size() > 0) {
                    int k = boxLists.size() - 1;

                    while (k >= 0) {
                        FontOperator.releaseClipRanges(
                                boxLists.get_Item(k), renderContext.getPageLayout());
                        k--;
                    }
                }
                j = 0;
                for (TextLine line : lines) {
                    if (line.getSegments().size() > 0) {
                        if (boxLists.size() < j + 1) {
                            boxLists.addItem(new FormulaStringBuilder());
                        }
                        lfp = new FontOperator[line.getSegments().size()];
                        int i = 0;
                        while (i < line.getSegments().size()) {
                            lfp[i] = line.getSegments().peekAt(i + 1).getLine();
                            i++;
                        }

                        double topl = -2147483648;
                        double bottoml = 2147483647;
                        for (TextPortion part : line.getSegments()) {
                            double here = part.getLocation().getY();
                            if (topl < here) {
                                topl = here;
                            }
                            if (bottoml > here) {
                                bottoml = here;
                            }
                        }

                        double msp = maxLineSpacing(line.getSegments());
                        topl = topl + msp;
                        // Per-line boxes span the full lastBounds width whatever the line's own
                        // width.
                        bnd = new Rectangle2(
                                lastBounds.getLeft(),
                                bottoml,
                                lastBounds.getRight() - idx,
                                topl);
                        applyBorderOffset(line, bnd);
                        FontOperator.arrangeLines(
                                boxLists.get_Item(j),
                                renderContext.getPageLayout(),
                                lfp,
                                bnd.getLeft(),
                                bnd.getBottom(),
                                bnd.getWidth(),
                                bnd.getHeight());
                    }
                    j++;
                }
                break;
        }
    }

    /**
     * Binds every current line to the context and pushes the boxes at once; later layout passes
     * also bind and render, because rendererAttached stays set.
     */
    void attachRenderer(ContentParser current) {
        renderContext = current;
        rendererAttached = true;
        for (TextLine line : lines.getItems()) {
            line.setSource(current);
        }
        renderBoxes();
    }

    /**
     * Flat array of each fragment's line object, line by line in order.
     */
    private FontOperator[] collectBoxes() {
        GenericList<FontOperator> lngs = new GenericList<FontOperator>();
        for (TextLine line : lines.getItems()) {
            for (TextPortion part : line.getSegments().getItems()) {
                lngs.addItem(part.getLine());
            }
        }
        return (FontOperator[]) lngs.toArray(new FontOperator[0]);
    }

    Matrix3 getFillType() {
        return fillType;
    }

    /**
     * Sets the alignment of the text content when that content's size is smaller than its containing shape.
     */
    public void setVerticalAlignment(final VerticalAlignment value) {
        // Every setter here relayouts at once unless layout is suspended.
        verticalAlignment = value;
        relayout();
    }

    /**
     * Sets the indent of the lines after the first one.
     */
    public void setIndent(final float value) {
        // Only a change larger than 0.01 triggers a relayout.
        boolean differ = !StringChecks.areClose(indent, value, 0.01);
        indent = value;
        if (differ) relayout();
    }

    /**
     * Returns whether the horizontal alignment is Justify.
     */
    public boolean isJustified() {
        return horizontalAlignment == HorizontalAlignment.Justify;
    }

    /**
     * Gets the horizontal alignment for the text.
     */
    public HorizontalAlignment getHorizontalAlignment() {
        return horizontalAlignment;
    }

    /**
     * Sets the horizontal alignment for the text.
     */
    public void setHorizontalAlignment(final HorizontalAlignment value) {
        horizontalAlignment = value;
        relayout();
    }

    /**
     * Gets the overflowing flag.
     */
    boolean isOverflowing() {
        return overflowing;
    }

    /**
     * Sets the overflowing flag.
     */
    void setOverflowing(final boolean value) {
        overflowing = value;
    }

    /**
     * Returns the last line justify flag.
     */
    boolean isLastLineJustify() {
        return lastLineJustify;
    }

    /**
     * Gets the hyphen character.
     */
    public String getHyphen() {
        return hyphen;
    }

    /**
     * Sets the hyphen character.
     */
    public void setHyphen(final String value) {
        hyphen = value;
    }

    /**
     * Return lines list;
     */
    FragmentCollection getLines() {
        // May run a deferred pass first, so the returned collection reflects pending changes.
        ensureLayout();
        return lines;
    }

    /**
     * Return overflow lines list;
     */
    FragmentCollection getOverflowLines() {
        ensureLayout();
        return overflowLines;
    }

    /**
     * Return RenderOptions;
     */
    public RenderOptions getRenderOptions() {
        return renderOptions;
    }

    /**
     * Sets RenderOptions value;
     */
    public void setRenderOptions(final RenderOptions value) {
        renderOptions = value;
        relayout();
    }

    /**
     * Returns the origin of textflow.
     */
    public Point2 getOrigin() {
        return origin;
    }

    /**
     * Sets the origin of TextFlow and moves the bounds with it.
     */
    public void setOrigin(final Point2 value) {
        // Keeps the width and height and moves bounds: bounds 0,0..500,800 moved to origin 10,20
        // become 10,20..510,820.
        origin = value;
        double w = bounds.getWidth();
        double h = bounds.getHeight();
        bounds = new Rectangle2(origin.getX(), origin.getY(), origin.getX() + w, origin.getY() + h);
        relayout();
    }

    /**
     * Returns the rectangle that represents the actual rendered content.
     */
    public Rectangle2 getContentRect() {
        ensureLayout();
        return contentRect;
    }

    /**
     * Returns the bounds of TextFlow within the rotation plane.
     */
    public Rectangle2 getBounds() {
        return bounds;
    }

    /**
     * Sets the bounds of TextFlow within the rotation plane.
     */
    public void setBounds(final Rectangle2 value) {
        // The origin follows the bottom-left corner of the new bounds.
        bounds = value;
        origin = new Point2(bounds.getLeft(), bounds.getBottom());
        relayout();
    }

    /**
     * Return Margins;
     */
    public Margins getMargins() {
        return margins;
    }

    /**
     * Sets Margins value;
     */
    public void setMargins(final Margins value) {
        margins = value;
        relayout();
    }

    /**
     * Return Rotation value;
     */
    public double getRotation() {
        return rotation;
    }

    /**
     * Cleared each layout call so bounds, origin or margin changes are applied on the next access.
     */
    private void resetCaches() {
        lastRect = null;
        innerRect = null;
        innerOrigin = null;
    }

    /**
     * Bounds inset by the margins: bounds 0,0..500,800 with 10 on each side give 10,10..490,790.
     */
    private Rectangle2 getInnerRect() {
        if (innerRect == null) {
            innerRect = new Rectangle2(getBounds().getLeft() + getMargins().getLeft(),
                    getBounds().getBottom() + getMargins().getBottom(),
                    getBounds().getRight() - getMargins().getRight(),
                    getBounds().getTop() - getMargins().getTop());
        }
        return innerRect;
    }

    /**
     * Origin shifted by the left and bottom margins; rows are placed relative to this point.
     */
    private Point2 getInnerOrigin() {
        if (innerOrigin == null) {
            innerOrigin = new Point2(getOrigin().getX() + getMargins().getLeft(),
                    getOrigin().getY() + getMargins().getBottom());
        }
        return innerOrigin;
    }

    /**
     * Returns the last fragment of the last line.
     */
    final TextPortion getLastFragment() {
        // Expects at least one laid-out line with at least one fragment; indices are 1-based.
        TextPortionCollection segs = getLines().get(getLines().size()).getSegments();
        return segs.getAt(segs.size());
    }

    /**
     * Returns the calculated height of the last line.
     */
    double getLastLineHeight() {
        // Largest fragment height plus format line spacing on the last line.
        double result = 0f;
        TextLine line = getLines().get(getLines().size());
        int i = 1;
        while (i <= line.getSegments().size()) {
            double currentHeight =
                    line.getSegments().getAt(i).getBounds().getHeight() +
                            line.getSegments().getAt(i).getFormat().getLineSpacing();
            if (currentHeight > result) {
                result = currentHeight;
            }
            i++;
        }
        return result;
    }

    /**
     * Starts with wrap options built from 0, a 500 by 800 box at the origin and default margins.
     */
    public TextFlow() {
        rendererAttached = false;
        lines = new FragmentCollection();
        overflowLines = new FragmentCollection();
        sourceLines = new FragmentCollection();
        setLineHeights(new FontNameMap<Integer, Float>());
        renderOptions = new RenderOptions(0);
        origin = new Point2(0f, 0f);
        bounds = new Rectangle2(0f, 0f, 500f, 800f);
        margins = new Margins();
    }

    /**
     * Prevents the average text generation operations(alignment, postions, e.t.c.) until the resumeLayout() method is called.
     */
    public void suspendLayout() {
        // Only sets the flag; relayout calls are counted until resumeLayout or a getter flushes
        // them.
        layoutSuspended = true;
    }

    /**
     * Resumes layout after its suspension by the suspendLayout() method.
     */
    public void resumeLayout() {
        // A single pass covers all requests made while suspended.
        if (layoutSuspended) {
            layoutSuspended = false;
            if (pendingUpdates > 0) {
                relayout();
            }
        }
    }

    /**
     * Appends the text string starting with a new line with the current formatting options.
     */
    public void appendText(final String text) {
        addText(text, 0f);
    }

    /**
     * Appends the text string starting with a new line with the default font and font size.
     */
    public void addText(final String text, final float lineHeight) {
        // Formatting uses the default font and size, regardless of earlier lines.
        TextFormat formt = new TextFormat();

        formt.setFontSpec(TextDefaults.getDefaultFont());
        formt.setFontSize(TextDefaults.getDefaultFontSize());
        addStyledText(text, formt, lineHeight);
    }

    /**
     * Appends the text string starting with a new line with the specified formatting options.
     */
    public void addStyledText(final String text, final TextFormat style, final float lineHeight) {
        // Only a CRLF pair goes to addMultilineText here; a lone CR or LF stays in the line text.
        // Text the font cannot draw, and that ScriptDetector does not flag, is split into per-font
        // runs.
        if (StringUtils.contains(text, "\r\n")) {
            addMultilineText(text, style, lineHeight);
        } else if (!FontLayout.canRenderText(style.getFontSpec().getNativeFont(), text)
                && !ScriptDetector.isSpecialScript(text)) {
            addSegmentedText(text, style);
        } else {
            TextLine line = new TextLine(text);
            // A SourcedTextFormat with a source makes the line from that source, and the text is
            // set on top of it.
            SourcedTextFormat caw = CastHelper.castAs(style, SourcedTextFormat.class);
            if (caw != null && caw.getSource() != null) {
                line = new TextLine(caw.getSource());
                line.setText(text);
            }
            line.getStyle().mergeFrom(style);
            sourceLines.add(line);
            // Each added line gets an "end of the line" message at the next key and its line
            // height stored under its zero-based index.
            getMessages()
                    .addItem(getMessages().size() + 1, "end of the line");
            synchronized (lock) {
                getLineHeights().set_Item(sourceLines.size() - 1, lineHeight);
            }
            relayout();
        }
    }

    /**
     * Appends the specified line with its own style.
     */
    public void addLine(final TextLine source) {
        addLineWithStyle(source, source.getStyle(), 0f);
    }

    /**
     * Appends the specified TextLine object to the textflow
     */
    public void addLineWithStyle(final TextLine source, final TextFormat style, final float lineHeight) {
        // Any of CR, LF or CRLF sends the line through splitLines.
        if (StringUtils.contains(source.getText(), "\r\n") ||
                StringUtils.contains(source.getText(), "\r") ||
                StringUtils.contains(source.getText(), "\n")) {
            splitLines(source, style, lineHeight);
        } else {
            addSingleLine(source, style, lineHeight);
        }
    }

    /**
     * Merges style into the given line itself when it is not already that line's style, so the
     * caller's TextLine is changed and stored as is. A SourcedTextFormat with a source replaces it
     * with a new line built from that source.
     */
    private void addSingleLine(final TextLine source, final TextFormat style, final float lineHeight) {
        TextLine copy = source;
        if (copy.getStyle() != style) {
            copy.getStyle().mergeFrom(style);
        }
        SourcedTextFormat cr = CastHelper.castAs(style, SourcedTextFormat.class);
        if (cr != null && cr.getSource() != null) {
            copy = new TextLine(cr.getSource());
            copy.setText(source.getText());
            copy.getStyle().mergeFrom(style);
        }
        sourceLines.add(copy);
        getMessages()
                .addItem(getMessages().size() + 1, "end of the line");
        synchronized (lock) {
            getLineHeights().set_Item(sourceLines.size() - 1, lineHeight);
        }
        relayout();
    }

    /**
     * Adds each piece as its own line, then overwrites the message that piece just added with the
     * new-line marker, except for the last piece. Key i + j + 1 assumes each addStyledText call
     * adds exactly one message.
     */
    private void addMultilineText(final String text, final TextFormat style, final float lineHeight) {
        String[] lines = StringUtils.split(text, new String[]{"\r\n", "\r", "\n"}, 0);
        int i = getMessages().size();
        int j = 0;
        while (j < lines.length) {
            addStyledText(lines[j], style, lineHeight);
            int id = i + j + 1;
            String str = j == lines.length - 1 ? "end of the line" : "new line marker detected";
            if (!getMessages()
                    .containsKey(id)) {
                getMessages().addItem(id, str);
            } else {
                getMessages().set_Item(id, str);
            }

            j++;
        }
    }

    /**
     * Rebuilds the line fragment by fragment, starting a new line at every break inside a
     * fragment. Fragments without breaks are carried over unchanged; split pieces get fresh
     * fragments with a copy of the original format. id moves forward once per break, so the
     * markers and the final "end of the line" land on consecutive keys.
     */
    private void splitLines(final TextLine source, final TextFormat style, final float lineHeight) {
        int id = getMessages().size() + 1;
        TextLine segLine = new TextLine();
        segLine.getStyle().mergeFrom(source.getStyle());
        for (TextPortion frag : source.getSegments()) {
            String[] lines = StringUtils.split(frag.getText(), new String[]{"\r\n", "\r", "\n"}, 0);
            if (lines.length >= 2) {
                int j = 0;
                while (j < lines.length) {
                    String str = lines[j];
                    TextFormat styl = new TextFormat();
                    styl.mergeFrom(frag.getFormat());
                    TextPortion textFrag = new TextPortion(str);
                    textFrag.getFormat().mergeFrom(styl);
                    segLine.getSegments().add(textFrag);
                    // Every piece but the last closes the current line and opens a new one with
                    // the source line's style.
                    if (j != lines.length - 1) {
                        addLineText(segLine, style, lineHeight);
                        segLine = new TextLine();
                        segLine.getStyle().mergeFrom(source.getStyle());
                        String str2 = "new line marker detected";
                        if (!getMessages()
                                .containsKey(id)) {
                            getMessages().addItem(id, str2);
                        } else {
                            getMessages().set_Item(id, str2);
                        }
                        id++;
                    }
                    j++;
                }


            } else {
                segLine.getSegments().add(frag);
            }
        }
        addLineText(segLine, style, lineHeight);
        String str3 = "end of the line";
        if (!getMessages()
                .containsKey(id)) {
            getMessages().addItem(id, str3);
        } else {
            getMessages().set_Item(id, str3);
        }
    }

    /**
     * Routes one line produced by splitLines. An empty line becomes an empty default-formatted
     * line, and style and lineHeight are not used for it. If any fragment cannot be drawn by its
     * font and the line is not a flagged script, the whole line text is re-added as font runs in
     * the default font and size, dropping the fragment formats.
     */
    private void addLineText(final TextLine segLine, final TextFormat style, final float lineHeight) {
        if (StringUtils.isNullOrEmpty(segLine.getText())) {
            appendText(StringUtils.EMPTY);
        } else {
            boolean nSegmented = false;
            for (TextPortion frag : segLine.getSegments()) {
                if (!StringUtils.isNullOrEmpty(frag.getText()) &&
                        !FontLayout.canRenderText(frag.getFormat().getFontSpec().getNativeFont(), frag.getText())) {
                    if (!ScriptDetector.isSpecialScript(segLine.getText())) {
                        nSegmented = true;
                        TextFormat styl = new TextFormat();
                        styl.setFontSpec(TextDefaults.getDefaultFont());
                        styl.setFontSize(TextDefaults.getDefaultFontSize());
                        addSegmentedText(segLine.getText(), styl);
                        break;
                    }
                }
            }
            if (!nSegmented) {
                addSingleLine(segLine, style, lineHeight);
            }
        }
    }


    /**
     * Splits text into runs of glyphs one font can draw and adds them as one line, each fragment
     * with a copy of style and its run's font. End indices are inclusive, so a run from 2 to 4
     * takes three characters.
     */
    private void addSegmentedText(final String text, final TextFormat style) {
        List<FontLayout.FontRun> runs = FontLayout.splitTextByGlyphs(style.getFontSpec().getNativeFont(), text);
        TextLine segLine = new TextLine();
        for (FontLayout.FontRun r : runs) {
            TextFormat newStyle = new TextFormat();
            newStyle.mergeFrom(style);
            newStyle.setFontSpec(new AcroForm(r.getFont()));
            TextPortion textFrag = new TextPortion();
            textFrag.setText(StringUtils.substring(r.getText(), r.getStartIndex(), r.getEndIndex() - r.getStartIndex() + 1));
            textFrag.setFormat(newStyle);
            segLine.getSegments().add(textFrag);
        }
        addSingleLine(segLine, segLine.getStyle(), 0f);
    }

    /**
     * Returns the render messages keyed by line number.
     */
    FontNameMap<Integer, String> getMessages() {
        return messages;
    }

    /**
     * False for no fragments or an empty last fragment; otherwise tells whether the last character
     * is whitespace.
     */
    private boolean endsWithBreakChar(TextPortionCollection lineParts) {
        if (lineParts.size() == 0) return false;
        TextPortion part = lineParts.getAt(lineParts.size());
        if (StringUtils.isNullOrEmpty(part.getText())) {
            return false;
        }
        return CharUtils.isWhiteSpace(part.getText().charAt(part.getText().length() - 1));
    }

    /**
     * Inserts frag as the first fragment at the old first fragment's location and shifts every
     * existing fragment right by frag's width. The line must already have a fragment.
     */
    final void prependFragment(TextLine line, TextPortion frag) {
        frag.setSegmentText(getFontName());
        frag.setSegmentIndex(getFontStyle());
        if (rendererAttached) {
            frag.setFont(renderContext.getPageLayout()
                    .findFont(frag.getFormat().getFontSpec(), frag.getFormat().hasTabStopsFlag()));
        }
        double sw = frag.getBounds().getWidth();
        Point2 loc = line.getSegments().getAt(1).getLocation();
        for (TextPortion fragm : line.getSegments().getItems()) {
            fragm.setLocation(new Point2(fragm.getLocation().getX() + sw, fragm.getLocation().getY()));
        }
        frag.setLocation(loc);
        line.getSegments().insert(1, frag);
    }

    /**
     * Places frag right after the line's current last fragment, on its y, and appends it; the line
     * must not be empty.
     */
    final void appendFragment(TextLine line, TextPortion frag) {
        frag.setSegmentText(getFontName());
        frag.setSegmentIndex(getFontStyle());
        if (rendererAttached) {
            frag.setFont(renderContext.getPageLayout()
                    .findFont(frag.getFormat().getFontSpec(), frag.getFormat().hasTabStopsFlag()));
        }
        TextPortion prevFr = line.getSegments().getAt(line.getSegments().size());
        frag.setLocation(new Point2(prevFr.getBounds().getRight(), prevFr.getLocation().getY()));
        line.getSegments().add(frag);
    }

    /**
     * A single whitespace character in justifyLine, with its natural width and the fragment it
     * came from.
     */
    private static class SpaceRun {
        public SpaceRun() {
        }

        private TextPortion fragment;

        public TextPortion getFragment() {
            return fragment;
        }

        public void setFragment(TextPortion value) {
            fragment = value;
        }

        private double width;

        public double getWidth() {
            return width;
        }

        public void setWidth(double value) {
            width = value;
        }
    }

    /**
     * A run of non-whitespace characters inside one fragment, with its text and summed width,
     * built by justifyLine.
     */
    private class WordRun {

        private String text;
        private int start;
        private int end;
        private TextPortion fragment;
        private double width;
        private double spaceWidth;

        public WordRun() {
            setText(StringUtils.EMPTY);
            setWidth(0);
        }

        public String getText() {
            return text;
        }

        public void setText(String value) {
            text = value;
        }

        public void setStart(int value) {
            start = value;
        }

        public void setEnd(int value) {
            end = value;
        }

        public TextPortion getFragment() {
            return fragment;
        }

        public void setFragment(TextPortion value) {
            fragment = value;
        }

        public double getWidth() {
            return width;
        }

        public void setWidth(double value) {
            width = value;
        }

        public void setSpaceWidth(double value) {
            spaceWidth = value;
        }
    }
}
