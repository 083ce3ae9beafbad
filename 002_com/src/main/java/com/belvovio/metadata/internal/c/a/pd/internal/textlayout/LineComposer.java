/*
 * Lays out a list of positioned text operators as one string, adding CR-LF where an operator's
 * vertical band leaves the previous one's and a space where a horizontal gap is wider than a
 * space. It also records the text offset at which each operator's text begins. The constructor
 * builds this text once. Later searches through splitIntoLinesWithCache map character offsets back
 * to operators through locateLine and sliceLines, by plain substring search or, when
 * numberingRight is set, by a Regex whose matches become OperatorGroup runs. A non-empty crop box
 * filters operators during layout (only when prefs is true) and filters search hits by their
 * measured bounds, with tolerance widening each edge.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.textlayout;

import com.belvovio.metadata.internal.pdf.Rectangle2;
import com.belvovio.metadata.internal.pdf.ShapeStyle;
import com.belvovio.metadata.internal.fonts.CidFontProgram;
import com.belvovio.metadata.internal.fonts.CompositeFont;
import com.belvovio.metadata.internal.c.a.pd.internal.textlayout.TextAnnotation;
import com.belvovio.metadata.internal.c.a.pd.internal.glyphs.LigatureDetector;
import com.belvovio.metadata.internal.pdf.signature.LogFactory;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.CharUtils;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Collections.Generic.List;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.MathUtils;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Strings;
import com.belvovio.metadata.internal.c.a.pd.internal.regex.Match;
import com.belvovio.metadata.internal.c.a.pd.internal.regex.MatchCollection;
import com.belvovio.metadata.internal.c.a.pd.internal.regex.Regex;
import com.belvovio.metadata.internal.c.a.pd.internal.text.StringChecks;
import com.belvovio.metadata.internal.c.a.pd.internal.util.CastHelper;

import java.util.ArrayList;
import java.util.logging.Level;
import java.util.logging.Logger;

/// <summary>
/// Converts <see cref="FontOperator"/>s into lines of <see cref="FontOperator"/>s.
/// </summary>
public class LineComposer extends TextComposerBase {

    private static final Logger logger = LogFactory.getLogger(LineComposer.class.getName());

    /**
     * Scale for the size passed to getSpaceWidth: REFERENCE_SIZE * fontSize / 1000, so a 12-point
     * font gives 150 * 12 / 1000 = 1.8.
     */
    public static final double REFERENCE_SIZE = 150;

    /**
     * Padding added outside every crop box edge in the layout filter, filterFittingLines and the
     * bounds checks of search hits; 0.1 lets text lying exactly on an edge still count as inside.
     */
    private double tolerance = 0.1;

    /**
     * Holds the laid-out text; every search and match offset in this class is taken against its
     * value.
     */
    private TextContent textState = new TextContent();

    /**
     * Text offset at which each recorded operator's content starts, in ascending order; locateLine
     * uses a position in this array directly as an index into getLines().
     */
    private Integer[] lineStarts;

    /// <summary>
    /// Initializes a new instance of the <see cref="LineComposer"/> class.
    /// </summary>
    /// <param name="operators">The operators.</param>
    /// <param name="cropBox">The crop box.</param>
    /// <param name="prefs">if set to <c>true</c> [use preferences].</param>
    public LineComposer(List<FontOperator> operators, Rectangle2 cropBox, boolean prefs) {
        super(operators, cropBox);
        // Runs after the base constructor, so the layout can read the crop box and the operators
        // it has already stored.
        String originalText = layoutText(operators, cropBox, prefs);
        textState.setValue(originalText);
    }

    /**
     * Walks the operators in list order and decides, from each one's first character position
     * against the previous kept operator, whether to insert a line break, a space or nothing
     * before appending its text. As side effects it marks line ends on operators, fills
     * this.lineStarts and applies collected font encodings. An operator that adds no text leaves
     * the previous-operator state unchanged.
     */
    private String layoutText(List<FontOperator> textOperators,
                              Rectangle2 cropBox,
                              boolean prefs) {
        // Receives an entry only when the operator's whole content is appended; in the
        // crop-filtered branch nothing is recorded.
        List<Integer> lineStarts = new List<>();

        StringBuilder textBuilder = new StringBuilder();
        List<TextAnnotation> annotations = new List<>();

        // -Double.MAX_VALUE marks "no previous operator yet", so the first kept operator never
        // gets a separator before it.
        double prevX = -Double.MAX_VALUE;
        double prevY = -Double.MAX_VALUE;
        double prevHeight = -Double.MAX_VALUE;
        double prevRangle = 0;
        double maxHeight;
        FontOperator prevTextOperator = null;
        int textIndex;
        for (int operatorIndex = 0; operatorIndex < textOperators.size(); operatorIndex++) {
            FontOperator textOperator = textOperators.get_Item(operatorIndex);
            // Starts at the current text length and grows by any separator appended below, so it
            // ends as the offset where this operator's own text begins.
            textIndex = textBuilder.length();
            double x = textOperator.getCharX(0);
            double y = textOperator.getCharY(0);
            double height = textOperator.getHeight();
            double rangle = textOperator.isRotated() ? textOperator.getRotationAngle() : 0;
            // A fifth of the height is allowed as overlap between vertical bands; for height 10
            // only 8 units of the band count when testing for a new line.
            double baselineDrift = height * 0.2;

            // Operators are kept when prefs is off, when the crop box is empty, or when the
            // operator's band from y to y + height lies within the crop box's bottom and top, each
            // widened by tolerance.
            if (!prefs || cropBox.isEmpty()
                    || (y >= cropBox.getBottom() - tolerance && y + height <= cropBox.getTop() + tolerance)) {

                int prevLen = textBuilder.length();

                maxHeight = REFERENCE_SIZE * textOperator.getFontState().getFontSize() / 1000;
                double spaceWidth = textOperator.getSpaceWidth(maxHeight);

                // vertical text (90 or 270 degrees) continuing with the previous rotation is handled separately
                if ((!StringChecks.approxEquals(rangle, 1.5707963267948966, 0.001)
                        && !StringChecks.approxEquals(rangle, 4.71238898038469, 0.001))
                        || !StringChecks.approxEquals(rangle, prevRangle, 0.001)) {
                    // New line when the bands do not overlap. Example: prevY 100, prevHeight 10,
                    // height 10. With y = 85, 85 + 8 < 100, so a break is added; with y = 95,
                    // neither 103 < 100 nor 108 < 95 holds, so the text stays on the same line.
                    if (prevX != -Double.MAX_VALUE && ((y + (height - baselineDrift) < prevY) || (prevY + (prevHeight - baselineDrift) < y))) {
                        textBuilder.append("\r\n");
                        textIndex += 2;
                        // Marks the operator just before this one in the list, which is not always
                        // the previous kept operator when some were skipped.
                        textOperators.get_Item(operatorIndex - 1).getContent().markLineEnd();
                    } else {
                        // check space
                        if (prevTextOperator != null && prevTextOperator.getContent().getValue().length() > 0
                                && prevTextOperator.getContent().getValue().charAt(prevTextOperator.getContent().getValue().length() - 1) != ' '
                                && textOperator.getContent().getValue().length() > 0
                                && textOperator.getContent().getValue().charAt(0) != ' ') {
                            // The larger of the two operators' space widths is used, so a gap must
                            // exceed the wider space. Absolute values are taken because
                            // getSpaceWidth can return a negative value.
                            spaceWidth = MathUtils.max(
                                    MathUtils.abs(prevTextOperator.getSpaceWidth(
                                            REFERENCE_SIZE * prevTextOperator.getFontState().getFontSize() / 1000)),
                                    MathUtils.abs(spaceWidth));
                            // prevX is the end of the previous operator, so this is the gap
                            // between the two; it is negative when the current text starts left of
                            // that end.
                            double deviation = x - prevX;
                            if (MathUtils.abs(deviation) > spaceWidth) {
                                // The space is considered only when canSplitBetween returns false.
                                if (!canSplitBetween(prevTextOperator, textOperator)) {
                                    boolean ignore = false;
                                    // Checks every other operator whose baseline is within half
                                    // the current height; if one sits in the gap, the space is
                                    // suppressed. For a leftward gap its end must lie within a
                                    // space of x; for a rightward gap its start must lie within a
                                    // space of prevX.
                                    for (FontOperator checkOperator : textOperators) {
                                        if (!ignore && checkOperator != textOperator && checkOperator != prevTextOperator
                                                && StringChecks.approxEquals(textOperator.getBaselineY(0, 0), checkOperator.getBaselineY(0, 0), textOperator.getHeight() / 2)) {
                                            double checkX = checkOperator.getCharX(0);
                                            double checkEndX = checkX + checkOperator.getWidth(true);
                                            if ((deviation < 0 && MathUtils.abs(x - checkEndX) < spaceWidth) ||
                                                    (deviation > 0 && MathUtils.abs(checkX - prevX) < spaceWidth)) {
                                                ignore = true;
                                            }
                                        }
                                    }

                                    // Example: prevX 100, x 108, spaceWidth 3. The deviation of 8
                                    // exceeds 3, so one space is appended unless a filling
                                    // operator was found.
                                    if (!ignore) {
                                        textBuilder.append(' ');
                                        textIndex++;
                                    }
                                }
                            }
                        }
                    }
                } else {
                    // This branch is reached only when the text is rotated by pi/2 or 3pi/2 and
                    // keeps the previous rotation; +1 for pi/2 and -1 for 3pi/2 gives the
                    // direction in y along which the text advances.
                    int rotationVector = StringChecks.approxEquals(rangle, 1.5707963267948966, 0.001) ? 1 : -1;
                    double distanceErrorY = y - prevY;
                    // Same line when x is within 1 unit of prevX and y did not jump backward
                    // against the text direction by more than one font size.
                    if (StringChecks.approxEquals(x, prevX, 1) // starting x within 1 point error
                            && (MathUtils.sign(distanceErrorY) != -1 * rotationVector
                            || !(MathUtils.abs(distanceErrorY) > textOperator.getFontState().getFontSize()))) { // normal cases
                        // Example: rotation pi/2, font size 10, prevY 100, y 125. The distance of
                        // 25 has sign +1 and exceeds 2 * 10, so a space separates the runs.
                        if (MathUtils.sign(distanceErrorY) == rotationVector
                                && MathUtils.abs(distanceErrorY) > textOperator.getFontState().getFontSize() * 2.0F) {
                            textBuilder.append(' ');
                            textIndex++;
                        }
                    } else {
                        // another line
                        textBuilder.append("\r\n");
                        textIndex += 2;
                        textOperators.get_Item(operatorIndex - 1).getContent().markLineEnd();
                    }
                }
                // tryCast gives null for a font that is not a CompositeFont, which turns off the
                // font encoding step for this operator.
                CompositeFont fontEncoder = CastHelper.tryCast(textOperator.getFontState().getFont(), CompositeFont.class);
                // Set only for composite fonts whose descendant CID font dictionary has no "W"
                // entry.
                boolean shouldApplyAnnotation = fontEncoder != null
                        && !CastHelper.tryCast(fontEncoder.getDescendantFont(), CidFontProgram.class)
                        .getDictionary()
                        .containsKey("W");

                // With cropping, each character is kept only when its x extent, measured by
                // measureRange, lies inside the crop box's left and right plus tolerance;
                // lineStarts is not updated in this branch.
                if (prefs && !cropBox.isEmpty()) {
                    for (int ch = 0; ch < textOperator.getContent().getValue().length(); ch++) {
                        if (textOperator.getCharX(ch) >= cropBox.getLeft() - tolerance
                                && textOperator.getCharX(ch) + textOperator.measureRange(ch, ch, false) <= cropBox.getRight() + tolerance) {
                            textBuilder.append(textOperator.getContent().getValue().charAt(ch));
                        }
                    }
                } else {
                    lineStarts.addItem(textIndex);
                    textBuilder.append(textOperator.getContent().getValue());
                }

                // The previous-operator state moves only when this operator appended text or a
                // separator, so operators that added nothing do not become the reference for the
                // next gap or line test.
                if (prevLen != textBuilder.length()) {
                    prevTextOperator = textOperator;
                    // Stores the end of this operator, not its start, so the next gap is measured
                    // from where this text finishes.
                    prevX = x + textOperator.getWidth(true);
                    prevY = y;
                    prevHeight = height;
                    prevRangle = rangle;

                    // Each qualifying font is collected once; containsItem drops duplicates.
                    if (shouldApplyAnnotation
                            && !((CidFontProgram) ((CompositeFont) textOperator.getFontState().getFont()).getDescendantFont()).getDictionary().containsKey("W")
                            && !annotations.containsItem(textOperator.getFontState().getFont())) {
                        annotations.addItem(textOperator.getFontState().getFont());
                    }
                }
            }
        }

        // Encodings are applied only after the whole text is built, so the layout above uses the
        // operators as they were.
        if (annotations.size() > 0) {
            applyAnnotations(textOperators, annotations);
        }

        // The array is stored on the field because locateLine and sliceLines read it during every
        // later search.
        this.lineStarts = lineStarts.toArray(new Integer[0]);

        return textBuilder.toString();
    }

    @Override
    public String getText() {
        return textState.getText();
    }

    double getTolerance() {
        return tolerance;
    }

    void setTolerance(double value) {
        tolerance = value;
    }

    @Override
    public FontOperator[] splitIntoLines(
            int[] startIndex, // in: start index
            String originalText,
            boolean flag,
            TextContent[] offsetLine, // out: line
            int[] offset, // out: offset index
            OperatorGroup[][] matches) { // out: matches
        // Plain entry point: no Regex is reused across calls.
        return splitIntoLinesWithCache(startIndex, originalText, flag, null, offsetLine, offset, matches);
    }

    /**
     * Searches for originalText starting at startIndex[0] and returns the operators spanning the
     * first hit inside the crop box. The single-element arrays carry the results back: the matched
     * line text, the offset of the hit within its first operator, and, in regex mode, the
     * OperatorGroup runs. startIndex[0] is advanced past each hit, so repeated calls walk
     * successive occurrences.
     */
    final FontOperator[] splitIntoLinesWithCache(
            int[] startIndex,
            String originalText,
            boolean numberingRight,
            Regex cache,
            TextContent[] offsetLine,
            int[] offset,
            OperatorGroup[][] matches) {
        // An empty search text means "every line": the first call returns them all and moves
        // startIndex to the end, so a second call falls through to the empty result below.
        if (originalText == null || Strings.areEqual(originalText, Strings.EMPTY)) {
            if (startIndex[0] < getLines().size()) {
                // Compares by reference with Rectangle2.getEmpty(), not by isEmpty(), to decide
                // whether the crop box filters lines.
                if (getCropBox() == Rectangle2.getEmpty()) {
                    startIndex[0] = getLines().size();
                    offsetLine[0] = new TextContent();
                    offsetLine[0].setText(getText());
                    offset[0] = 0;
                    matches[0] = null;
                    return getLines().toArray(new FontOperator[0]);
                }

                // With a crop box, only lines whose raised and padded bounds mostly lie inside it
                // are returned.
                List<FontOperator> ranges = filterFittingLines();
                startIndex[0] = getLines().size();
                offsetLine[0] = new TextContent();
                offsetLine[0].setText(getText());
                offset[0] = 0;
                matches[0] = null;
                return ranges.toArray(new FontOperator[0]);
            }

            // Reached when startIndex is already at or past the last line.
            offsetLine[0] = new TextContent();
            offsetLine[0].setText(Strings.EMPTY);
            offset[0] = 0;
            matches[0] = null;
            return new FontOperator[0];
        }

        int startAt = 0;
        int lineLen = 0;
        String line = null;
        int bestStartIndex = -1;

        TextContent lineTextState = new TextContent();
        lineTextState.setText(originalText);
        Regex guess;

        // Regex mode: all matches over the laid-out text become OperatorGroup runs, returned
        // through matches while the method returns null.
        if (numberingRight) {
            offsetLine[0] = null;
            offset[0] = 0;
            if (cache != null) {
                guess = cache;
            } else {
                guess = new Regex(originalText, (ShapeStyle.isDebugMode() ? 40 : 8));
            }
            try {
                // The match count sizes the array passed to buildRuns.
                int p = guess.matches(textState.getValue()).getCount();
                // Ligature rewriting is retried only for a freshly built pattern that found
                // nothing; a supplied cache is used as given.
                if (cache == null && p == 0) {
                    if (LigatureDetector.hasLigatures(textState.getValue())) {
                        guess = new Regex(expandLigatures(originalText, textState.getValue()), 8);
                        p = guess.matches(textState.getValue()).getCount();
                    }
                }
                matches[0] = buildRuns(guess, new OperatorGroup[p]);
            } catch (Exception ex) {
                // On any failure the pattern is rebuilt from originalText alone, without the
                // ligature rewrite, and the runs are rebuilt.
                LogFactory.report(ex);
                logger.log(Level.INFO, "Exception occur", ex);
                guess = new Regex(originalText, (ShapeStyle.isDebugMode() ? 40 : 8));
                matches[0] = buildRuns(guess, new OperatorGroup[guess.matches(textState.getValue()).getCount()]);
            }

            // buildRuns returns null when there are no matches or none lie in the crop box; in
            // that case the plain search below runs instead.
            if (matches[0] != null) {
                return null;
            }
        }

        // Each pass finds the next occurrence at or after startIndex[0]. It returns the first one
        // that maps to operators and lies inside the crop box. It stops when the text is not found
        // or its offset maps to no recorded line.
        do {
            int[] startAtOut = new int[] { startAt };
            int[] lineLenOut = new int[] { lineLen };
            String[] lineOut = new String[] { line };
            // Searches for the text held in lineTextState, so each pass starts again from the
            // original search text.
            findNextBreak(lineTextState.getValue(), startIndex[0], startAtOut, lineLenOut, lineOut);
            startAt = startAtOut[0];
            lineLen = lineLenOut[0];
            line = lineOut[0];

            offsetLine[0] = new TextContent();
            offsetLine[0].setValue(line);

            int[] bsi = new int[] { bestStartIndex };
            // A not-found offset of -1 lies before every line start, so bestStartIndex becomes -1
            // and ends the loop.
            locateLine(startAt, bsi, offset);
            bestStartIndex = bsi[0];
            if (bestStartIndex != -1) {
                // Moved past this hit before the bounds test, so a hit rejected for lying outside
                // the crop box is not found again on the next pass.
                startIndex[0] = startAt + lineLen;

                int[] endIndex = new int[] { 0 };
                int[] endOffset = new int[] { 0 };

                // Locates the line holding the hit's last character, giving the end line and the
                // offset within it.
                locateLine(startIndex[0] - 1, endIndex, endOffset);

                if (endIndex[0] != -1) {
                    // Takes the operators from the start line through the end line, inclusive.
                    FontOperator[] lineOperations = sliceLines(endIndex[0], bestStartIndex);

                    boolean inBounds = true;

                    if (getCropBox() != Rectangle2.getEmpty()) {
                        // The bounds cover from the start offset in the first operator to the end
                        // offset in the last; elements 0 to 3 are checked against left, bottom,
                        // right and top.
                        double[] ranges = FontOperator.getRangeBounds(lineOperations, offset[0], endOffset[0], false);
                        inBounds = ranges[0] > getCropBox().getLeft() - tolerance
                                && ranges[1] > getCropBox().getBottom() - tolerance
                                && ranges[2] < getCropBox().getRight() + tolerance
                                && ranges[3] < getCropBox().getTop() + tolerance;
                    }

                    if (inBounds) {
                        matches[0] = null;
                        return lineOperations;
                    }
                }
            }
        } while (bestStartIndex != -1);

        // No occurrence fitted, so an empty result with empty line text and zero offset is
        // returned.
        offsetLine[0] = new TextContent();
        offsetLine[0].setText(Strings.EMPTY);
        offset[0] = 0;
        matches[0] = null;
        return new FontOperator[0];
    }

    /**
     * Keeps the lines whose text box overlaps the crop box by at least 1 / 1.8 (about 55.6%) of
     * its height; for example, a box 9 units tall needs an overlap of at least 5.
     */
    private List<FontOperator> filterFittingLines() {
        List<FontOperator> result = new List<>();
        for (FontOperator range : getLines()) {
            String trimmedText = Strings.trim(range.getContent().getValue(), new char[0]);

            // Bounds run from the first character to the last of the trimmed length; empty text is
            // measured at index 0 only.
            double[] rect = range.getBounds(0, trimmedText.length() > 0 ? trimmedText.length() - 1 : 0, false);
            double expectedHeight = rect[3] - rect[1];
            // The font's descent for the box height lifts the bottom edge; without a font, 30% of
            // the height is used. The value is made absolute because a descent can be negative.
            double actualHeight = range.getFontState().getFont() != null ? range.getFontState().getFont().getDescent(expectedHeight) : expectedHeight * 0.3;
            actualHeight = MathUtils.abs(actualHeight);
            Rectangle2 textRect = new Rectangle2(
                    rect[0] - tolerance, rect[1] - tolerance + actualHeight, rect[2] + tolerance, rect[3] + tolerance);

            Rectangle2 intersection = getCropBox().intersect(textRect);
            if (intersection == null) {
                continue;
            }
            // intersect returns null when the boxes do not meet; such lines are skipped above.
            if (intersection.getHeight() >= textRect.getHeight() / 1.8) {
                result.addItem(range);
            }
        }
        return result;
    }

    private FontOperator[] sliceLines(int exclusiveStartIndex, int startIndex) {
        FontOperator[] result = new FontOperator[exclusiveStartIndex - startIndex + 1];
        for (int rangeIndex = startIndex; rangeIndex <= exclusiveStartIndex; rangeIndex++) {
            result[rangeIndex - startIndex] = getLines().get_Item(rangeIndex);
        }
        return result;
    }

    private void findNextBreak(String textNextIteration, int startAt, int[] startIndex, int[] lineLen, String[] line) {
        // Finds the search text in the laid-out text at or after startAt; -1 when absent.
        startIndex[0] = Strings.indexOf(textState.getValue(), textNextIteration, startAt, (short) 4);
        // Retried with ligature characters only when the plain search failed and the laid-out text
        // holds any ligature.
        if (startIndex[0] == -1 && LigatureDetector.hasLigatures(textState.getValue())) {
            textNextIteration = expandLigatures(textNextIteration, textState.getValue());
            startIndex[0] = Strings.indexOf(textState.getValue(), textNextIteration, startAt, (short) 4);
        }
        // The length of the possibly rewritten text is returned, so the caller's end offset
        // matches the characters actually present.
        lineLen[0] = textNextIteration.length();
        line[0] = textNextIteration;
    }

    /**
     * Fills result with one group per match index, mapping each match's first and last character
     * to its operator range and offset. Indices whose match fails or is empty keep an empty
     * OperatorGroup. With a crop box, it shrinks the array to the groups inside the box at the
     * last index, or returns null when none are inside.
     */
    private OperatorGroup[] buildRuns(Regex lookup, OperatorGroup[] result) {
        // Returns null for zero matches so the caller falls back to the plain search.
        if (result.length == 0) {
            return null;
        }
        String evaluatedText = textState.getValue();
        // Both Unicode space characters are mapped to a plain space, so patterns written with
        // ordinary spaces still match.
        evaluatedText = evaluatedText.replace('\u2006', ' ')
                .replace('\u2008', ' ');
        try {
            // The array length came from a count on the unmapped text; if that count exceeds the
            // matches here, get throws and the fallback below runs.
            MatchCollection evaluatedNumbering = lookup.matches(evaluatedText);
            ArrayList<OperatorGroup> tempResult = new ArrayList<>(evaluatedNumbering.getCount());

            for (int matchIndex = 0; matchIndex < result.length; matchIndex++) {
                result[matchIndex] = new OperatorGroup();
                Match m = evaluatedNumbering.get(matchIndex);

                if (m.isSuccess() && m.getLength() > 0) {
                    TextContent matchText = new TextContent();
                    matchText.setValue(m.getValue());
                    int[] matchBestIndex = new int[] { 0 };
                    int[] matchOffSet = new int[] { 0 };
                    locateLine(m.getIndex(), matchBestIndex, matchOffSet);
                    int[] matchEndIndex = new int[] { 0 };
                    int[] matchEndOffset = new int[] { 0 };
                    // The last character's offset is located separately, because a match can span
                    // several operators.
                    locateLine(m.getIndex() + m.getValue().length() - 1, matchEndIndex, matchEndOffset);

                    result[matchIndex] = new OperatorGroup();
                    result[matchIndex].setContent(matchText);
                    result[matchIndex].setOffset(matchOffSet[0]);

                    // The operator range runs from the start line through the end line.
                    result[matchIndex].setOperators(sliceLines(matchEndIndex[0], matchBestIndex[0]));

                    if (getCropBox() != Rectangle2.getEmpty()) {
                        double[] offsets = FontOperator.getRangeBounds(result[matchIndex].getOperators(), matchOffSet[0], matchEndOffset[0], false);
                        boolean insideBounds = offsets[0] > getCropBox().getLeft() - tolerance
                                && offsets[1] > getCropBox().getBottom() - tolerance
                                && offsets[2] < getCropBox().getRight() + tolerance
                                && offsets[3] < getCropBox().getTop() + tolerance;
                        if (insideBounds) {
                            tempResult.add(result[matchIndex]);
                        }
                        // delete only if all results were cleared
                        if (tempResult.size() == 0 && matchIndex == result.length - 1) {
                            return null;
                        }
                        // The shrink happens only at the last index, after every group has been
                        // tested against the crop box.
                        if (matchIndex == result.length - 1) {
                            result = tempResult.toArray(new OperatorGroup[0]);
                        }
                    }
                }
            }
            return result;
        } catch (Exception ignored) {
            // fall back to walking the matches one by one
            Match evaluatedNumbering = lookup.match(evaluatedText);
            // Walks the matches one at a time with nextMatch; if even the first one fails, result
            // is returned as far as it was filled.
            if (evaluatedNumbering.isSuccess() && evaluatedNumbering.getLength() > 0) {
                ArrayList<OperatorGroup> temp = new ArrayList<>();
                int len = 0;
                // Stops when nextMatch fails or throws; a throw is printed and ends the loop.
                while (evaluatedNumbering != null && evaluatedNumbering.isSuccess()) {
                    OperatorGroup currentResult = new OperatorGroup();
                    temp.add(currentResult);
                    // Empty matches still add an empty group, so the number of groups equals the
                    // number of matches walked.
                    if (evaluatedNumbering.getLength() > 0) {
                        TextContent matchText = new TextContent();
                        matchText.setValue(evaluatedNumbering.getValue());

                        int[] matchBestIndex = new int[] { 0 };
                        int[] matchOffSet = new int[] { 0 };
                        locateLine(evaluatedNumbering.getIndex(), matchBestIndex, matchOffSet);

                        int[] matchEndIndex = new int[] { 0 };
                        int[] matchEndOffset = new int[] { 0 };
                        locateLine(evaluatedNumbering.getIndex() + evaluatedNumbering.getValue().length() - 1, matchEndIndex,
                                matchEndOffset);

                        currentResult.setContent(matchText);
                        currentResult.setOffset(matchOffSet[0]);
                        currentResult.setOperators(sliceLines(matchEndIndex[0], matchBestIndex[0]));
                    }
                    len++;
                    try {
                        evaluatedNumbering = evaluatedNumbering.nextMatch();
                    } catch (Exception exception) {
                        exception.printStackTrace();
                        evaluatedNumbering = null;
                    }
                }
                // The list is copied into an array of exactly the walked count, without crop box
                // filtering.
                result = new OperatorGroup[len];
                int i = 0;
                for (OperatorGroup r : temp) {
                    result[i++] = r;
                }
            }

            return result;
        }
    }

    private void locateLine(int offset, int[] startIndex, int[] offsetInLine) {
        for (int i = 0; i < this.lineStarts.length; i++) {
            if (offset >= this.lineStarts[i] && (i == this.lineStarts.length - 1 || (offset < this.lineStarts[i + 1]))) {
                startIndex[0] = i;
                offsetInLine[0] = offset - this.lineStarts[i];
                return;
            }
        }
        // Offsets before the first start, or an empty array, set both outputs to -1.
        offsetInLine[0] = startIndex[0] = -1;
    }

    private void applyAnnotations(List<FontOperator> textOperators, List<TextAnnotation> annotations) {
        // hand the collected fonts to every operator
        for (FontOperator changeableOperator : textOperators) {
            // Every operator receives the full list of collected fonts, including operators whose
            // own font was not collected.
            changeableOperator.applyFontEncodings(annotations);
        }

        // Only the parent of the first operator is invalidated.
        if (textOperators.size() > 0) {
            textOperators.get_Item(0).getParent().invalidate();
        }
    }

    /**
     * True only when the first operator's text is a word boundary and the second's text is a word
     * boundary, is empty, or starts with punctuation.
     */
    private boolean canSplitBetween(FontOperator operator1, FontOperator operator2) {
        if (!operator1.isWordBoundary(operator1.getContent().getValue())) {
            return false;
        }

        String text = operator2.getContent().getValue();
        if (operator2.isWordBoundary(text)) {
            return true;
        }
        if (Strings.isNullOrEmpty(text)) {
            return true;
        }
        // The first character is tested, so text such as ", next" counts as a split point.
        if (CharUtils.isPunctuation(text.charAt(0))) {
            return true;
        }
        return false;
    }

    /**
     * Rewrites the letter sequences in startValue into the ligature characters that occur in
     * originalText, so a plain search text can match text laid out with ligatures.
     */
    private String expandLigatures(String startValue, String originalText) {
        // Replacements run in this order, so an earlier one changes what later ones see; when both
        // the ff and ffi ligatures occur, "ffi" is first rewritten by the ff step.
        if (Strings.contains(originalText, StringChecks.LIGATURE_FF)) {
            startValue = Strings.replace(startValue, "ff", StringChecks.LIGATURE_FF);
        }
        if (Strings.contains(originalText, StringChecks.LIGATURE_UE)) {
            startValue = Strings.replace(startValue, "ue", StringChecks.LIGATURE_UE);
        }
        if (Strings.contains(originalText, StringChecks.LIGATURE_FI)) {
            startValue = Strings.replace(startValue, "fi", StringChecks.LIGATURE_FI);
        }
        if (Strings.contains(originalText, StringChecks.LIGATURE_FL)) {
            startValue = Strings.replace(startValue, "fl", StringChecks.LIGATURE_FL);
        }
        if (Strings.contains(originalText, StringChecks.LIGATURE_FFI)) {
            startValue = Strings.replace(startValue, "ffi", StringChecks.LIGATURE_FFI);
        }
        if (Strings.contains(originalText, StringChecks.LIGATURE_FFL)) {
            startValue = Strings.replace(startValue, "ffl", StringChecks.LIGATURE_FFL);
        }
        if (Strings.contains(originalText, StringChecks.LIGATURE_FT)) {
            startValue = Strings.replace(startValue, "ft", StringChecks.LIGATURE_FT);
        }
        if (Strings.contains(originalText, StringChecks.LIGATURE_ST)) {
            startValue = Strings.replace(startValue, "st", StringChecks.LIGATURE_ST);
        }
        return startValue;
    }
}
