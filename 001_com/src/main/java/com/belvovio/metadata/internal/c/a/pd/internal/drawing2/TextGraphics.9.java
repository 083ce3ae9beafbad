/*
 * Lays out and draws strings for a graphics context by breaking them into lines of positioned
 * segments, aligning those segments inside a layout rectangle and passing them one by one to
 * showText or showTextRightToLeft. renderText prepares the string first: it localizes digits,
 * swaps in a fallback font, collapses doubled combining marks and then calls layoutLines.
 * renderLines changes segment coordinates in place, so a second call on the same line list shifts
 * the segments again; in check-only mode it stores each segment's end point. Helpers measure text
 * through TextLineIterator, widen typographic boxes and test whether a font has one fixed width.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.drawing2;

import com.belvovio.metadata.internal.c.a.pd.internal.conversion.Ref;
import com.belvovio.metadata.internal.c.a.pd.internal.globalization.CultureInfo;
import com.belvovio.metadata.internal.c.a.pd.internal.text5.LineLayout;
import com.belvovio.metadata.internal.c.a.pd.internal.text5.TextLineIterator;
import com.belvovio.metadata.internal.c.a.pd.internal.util.UnitConverter;
import java.awt.FontMetrics;
import java.awt.Rectangle;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

class TextGraphics extends GraphicsContext {

    private Integer defaultTabStops = 3;
    private int alignmentMode = 4;
    private int baseline;
    /**
     * Index into UnitConverter.getUnitScales(); measureText divides both of its results by the
     * scale found at this index.
     */
    private int renderMode = 1;
    private GraphicsState clipState;
    Rectangle bounds;

    /**
     * Acts as an unbounded extent: measureText lays out against a box this large, and renderLines
     * passes it to the draw calls when a segment is not limited by the right edge.
     */
    static int MAX_LINE_WIDTH = 999999;

    /**
     * One run of text on a line, with its origin, advance and height. renderLines treats a tabbed
     * segment as the start of a new tab column.
     */
    class TextSegment {
        float x = 0;
        float y = 0;
        float advance = 0;
        float height = 0;
        String text = "";
        int position = 0;
        boolean tabbed = false;
        boolean positioned = false;

        /**
         * renderLines calls this with the end point from showText when checkOnly is set, so
         * afterwards x and y hold where drawing stopped, not where it began.
         */
        public void setPosition(float x, float y) {
            this.x = x;
            this.y = y;
            this.positioned = true;
        }

        @Override
        public String toString() {
            return "(" + x + ", " + y + ", " + advance + ", " + height + "), pos=" + position + ", text=[" + text + "], tabbed=" + tabbed;
        }
    }

    class LineInfo {
        List<TextSegment> segments = new ArrayList<TextSegment>();
        List<Float> tabWidths = new ArrayList<Float>();
        TextSegment lastSegment = null;
        /**
         * Line width used to work out the right-hand gap during alignment; renderLines subtracts
         * from it a space or tab that sits just before the wrap point.
         */
        float width = 0;

        @Override
        public String toString() {
            // Lists the width and then each tab width as index-width pairs, for example "0-12.5
            // 1-30.0".
            String result = "line: width=" + width + " tabs widthes: ";
            for (int i = 0; i < tabWidths.size(); i++) {
                result += i + "-" + tabWidths.get(i) + " ";
            }
            return result;
        }
    }

    /**
     * Returns the extent covered by segments whose right edge fits within width. Because the
     * rectangle starts at zero, X and Y change only for segments with negative coordinates. Width
     * is measured from each line's own first segment and height from the first segment of the
     * first line.
     */
    private RectangleF2 getTextBounds(List<LineInfo> lines, float width, float height) {
        float xOffset = 0;
        RectangleF2 bounds = new RectangleF2(0, 0, 0, 0);
        // With no lines, or an empty first line, the zero rectangle is returned.
        if (lines.isEmpty() || lines.get(0).segments.isEmpty())
            return bounds;
        float yOffset = lines.get(0).segments.get(0).y;
        for (LineInfo line : lines) {
            // Measuring from each line's first segment keeps a line's indentation out of its
            // width, e.g. a line starting at 10 with a segment ending at 70 gives 60.
            xOffset = line.segments.isEmpty() ? 0 : line.segments.get(0).x;
            for (TextSegment segment : line.segments) {
                if (bounds == null)
                    bounds = new RectangleF2(segment.x, segment.y, segment.advance, segment.height);
                // A segment that crosses width is left out entirely rather than clipped to it.
                if (segment.x + segment.advance <= width) {
                    if (bounds.getX() > segment.x)
                        bounds.setX(segment.x);
                    if (bounds.getY() > segment.y)
                        bounds.setY(segment.y);
                    if (bounds.getWidth() < segment.x + segment.advance - xOffset)
                        bounds.setWidth(segment.x + segment.advance - xOffset);
                    if (bounds.getHeight() < segment.y + segment.height - yOffset)
                        bounds.setHeight(segment.y + segment.height - yOffset);
                }
            }
        }
        return bounds;
    }

    /**
     * Moves each segment in place for horizontal and vertical alignment within layout and returns
     * an array with one slot per space mode of the format. The first line needs at least two
     * segments because the height of its second segment is read.
     */
    private ClipRegion[] alignLines(List<LineInfo> lines, RectangleF2 layout, Font2 font, StringFormat format) {
        if (lines.isEmpty() || lines.get(0).segments.size() < 2)
            return new ClipRegion[0];
        spaceMode[] spaceStrategies = format.getSpaceModes();
        ClipRegion[] clipRegions = new ClipRegion[spaceStrategies.length];
        // Gap between the layout top and the first segment.
        float topSpace = lines.get(0).segments.get(0).y - layout.getY();
        // Gap below the text, taking every line to be as tall as the first line's second segment.
        // Example: layout y 0 and height 100, first segment y 10, 3 lines of height 20 gives 100 -
        // (10 + 60) = 30.
        float bottomSpace = layout.getY() + layout.getHeight() - (lines.get(0).segments.get(0).y + lines.size() * lines.get(0).segments.get(1).height);
        for (LineInfo line : lines) {
            float xOffset = line.segments.isEmpty() ? 0 : line.segments.get(0).x;
            float leftSpace = xOffset - layout.getX();
            // Gap to the right edge; unless the format is typographic, a further 0.463 times the
            // font size is reserved.
            float rightSpace = layout.getX() + layout.getWidth() - (xOffset + line.width + (format.isTypographic() ? 0.0f : 0.463f * font.getSize()));
            int position = 0;
            for (TextSegment segment : line.segments) {
                position++;
                //x
                if (format.getAlignment() == 2) { // far
                    // A tabbed first segment under far alignment is placed so the line ends at the
                    // right edge with the same reserved margin, instead of being moved by the gap
                    // difference.
                    if (position == 1 && segment.tabbed) {
                        segment.x = layout.getX() + layout.getWidth() - (line.width - (segment.x - layout.getX()) + (format.isTypographic() ? 0.0f : 0.463f * font.getSize()));
                    } else {
                        // Far alignment moves by right gap minus left gap: left 5 and right 25
                        // gives +20, and center alignment below gives +10.
                        segment.x += rightSpace - leftSpace;
                    }
                } else if (format.getAlignment() == 1) { // center
                    segment.x += (rightSpace - leftSpace) / 2;
                }
                //y
                if (format.getLineAlignment() == 2) { // far
                    // With top gap 10 and bottom gap 30, far line alignment moves each segment
                    // down 20 and center alignment moves it down 10.
                    segment.y += bottomSpace - topSpace;
                } else if (format.getLineAlignment() == 1) { // center
                    segment.y += (bottomSpace - topSpace) / 2;
                }
                if (segment.x + segment.advance <= layout.getWidth() + layout.getX()) {
                    StringFormat clipFormat = (StringFormat) format.deepClone();
                    clipFormat.setAlignment(0);
                    clipFormat.setLineAlignment(0);
                    // the clip regions are left empty
                    for (int i = 0; i < spaceStrategies.length; i++) {
                    }
                }
            }
        }
        return clipRegions;
    }

    /**
     * Outlines a 2 by 2 square centred on (x, y) with a pen 2 units wide.
     */
    private void drawMarker(Color2 c, float x, float y) {
        drawRectangleF(new Pen(c, 2.0F), new RectangleF2(x - 1, y - 1, 2.0F, 2.0F));
    }

    /**
     * Aligns each segment and then draws it, or only measures it when checkOnly is set.
     * Right-to-left horizontal text is mirrored from the layout's right edge and takes the
     * alignment shifts with reversed sign. Vertical text swaps the axes. Segments past the right
     * edge are skipped unless ignoreWidth holds. As in alignLines, the first line must have two or
     * more segments.
     */
    private void renderLines(List<LineInfo> lines, RectangleF2 layout, Font2 font, AbstractPaint brush, StringFormat format, boolean checkOnly) {
        if (lines.isEmpty() || lines.get(0).segments.size() < 2)
            return;
        // space is subtracted from mirrored right-to-left positions; indent is reserved at the
        // line end when computing the right-hand gap.
        float space = TextLineIterator.computeSpacing(format, font.getSize(), 0.0);
        float indent = TextLineIterator.computeOffset(format, getGraphics2D().getFontRenderContext(), font, 0.0);
        // When no-clip and word wrap are both set, segments that extend past the right edge are
        // still drawn.
        boolean ignoreWidth = format.isNoClip() && format.isWordWrap();
        float topSpace = lines.get(0).segments.get(0).y - layout.getY();
        float bottomSpace = layout.getY() + layout.getHeight() - (lines.get(0).segments.get(0).y + lines.size() * lines.get(0).segments.get(1).height);
        for (LineInfo line : lines) {
            // find the wrap point and drop a space before it from the line width
            if ((!format.isTypographic() || !format.isNoClip()) && format.isWordWrap()) {
                float xOffset0 = line.segments.isEmpty() ? 0 : line.segments.get(0).x;
                for (int i = 1; i < line.segments.size(); i++) {
                    TextSegment segment = line.segments.get(i);
                    // The wrap point is the first segment whose right edge, measured from the line
                    // start, exceeds width minus indent. Example: width 100 and indent 4 put the
                    // wrap point at a segment ending at 98.
                    if (segment.x + segment.advance - xOffset0 > line.width - indent) {
                        TextSegment pseg = line.segments.get(i - 1);
                        // A single space or tab just before the wrap point is dropped from the
                        // width, so a trailing blank does not change the alignment.
                        if (pseg.text.equalsIgnoreCase(" ") || pseg.text.equalsIgnoreCase("\t")) {
                            line.width -= pseg.advance;
                        }
                        // Only the first wrap point on a line is handled.
                        break;
                    }
                }
            }

            float xOffset = line.segments.isEmpty() ? 0 : line.segments.get(0).x;
            float leftSpace = xOffset - layout.getX();
            float rightSpace = layout.getX() + layout.getWidth() - (xOffset + line.width + indent);
            int position = 0;
            int tabPosition = 0;
            // Mirrored right-to-left positions count back from the right edge by the accumulated
            // tab widths, starting with the first tab's width.
            float xShift = line.tabWidths.isEmpty() ? 0 : line.tabWidths.get(0);
            float lastTabOffset = line.segments.isEmpty() ? 0 : line.segments.get(0).x;
            for (TextSegment segment0 : line.segments) {
                position++;
                // This first check uses the unaligned position.
                if (!ignoreWidth && segment0.x + segment0.advance > layout.getWidth() + layout.getX())
                    continue;
                if (format.isRightToLeft() && !format.isVertical()) {
                    // Each tabbed segment starts a new tab column: positions are then measured
                    // from its x, and xShift grows by the next tab width when one exists.
                    if (segment0.tabbed) {
                        lastTabOffset = segment0.x;
                        tabPosition++;
                        if (line.tabWidths.size() > tabPosition)
                            xShift += line.tabWidths.get(tabPosition);
                    }
                    // Mirrors the offset within the current tab column from the right edge.
                    // Example: layout x 0 and width 200, xShift 50, segment x 30, lastTabOffset
                    // 10, space 2 gives 200 - 50 + 30 - 10 - 2 = 168.
                    segment0.x = layout.getX() + layout.getWidth() - xShift + segment0.x - lastTabOffset - space;
                    if (!ignoreWidth && segment0.x + segment0.advance > layout.getWidth() + layout.getX())
                        continue;
                    //x
                    if (format.getAlignment() == 2) { // far
                        // Under far alignment, a tabbed first segment moves to the layout's left
                        // edge; all other segments move left by the gap difference.
                        if (position == 1 && segment0.tabbed)
                            segment0.x = layout.getX();
                        else
                            segment0.x -= rightSpace - leftSpace;
                    } else if (format.getAlignment() == 1) { // center
                        segment0.x -= (rightSpace - leftSpace) / 2;
                    }
                    //y
                    if (format.getLineAlignment() == 2) { // far
                        segment0.y += bottomSpace - topSpace;
                    } else if (format.getLineAlignment() == 1) { // center
                        segment0.y += (bottomSpace - topSpace) / 2;
                    }
                    if (segment0.text.length() == 0)
                        continue;
                    // The first segment's aligned x becomes the origin for later segments in the
                    // same column.
                    if (position == 1) {
                        lastTabOffset = segment0.x;
                    }
                    if (!ignoreWidth && !(segment0.x + segment0.advance <= layout.getWidth() + layout.getX()))
                        continue;
                    // Segments are already aligned, so the cloned format has its alignments reset
                    // to 0 and the draw call does not move them again; bit 0 of the format flags
                    // is also cleared for this call.
                    StringFormat usedFormat = (StringFormat) format.deepClone();
                    usedFormat.setAlignment(0);
                    usedFormat.setLineAlignment(0);
                    usedFormat.setFormatFlags(usedFormat.getFormatFlags() & ~1);
                    // Passing MAX_LINE_WIDTH places no width limit on the right-to-left segment.
                    PointF2 endPoint = showTextRightToLeft(segment0.text, font, brush, segment0.x, segment0.y, MAX_LINE_WIDTH, segment0.height, usedFormat, checkOnly);
                    if (checkOnly)
                        segment0.setPosition(endPoint.getX(), endPoint.getY());
                    continue;
                }
                //x
                if (format.getAlignment() == 2) { // far
                    if (position == 1 && segment0.tabbed)
                        segment0.x = layout.getX() + layout.getWidth() - (line.width - (segment0.x - layout.getX()) + indent);
                    else
                        segment0.x += rightSpace - leftSpace;
                } else if (format.getAlignment() == 1) { // center
                    segment0.x += (rightSpace - leftSpace) / 2;
                }
                //y
                if (format.getLineAlignment() == 2) { // far
                    segment0.y += bottomSpace - topSpace;
                } else if (format.getLineAlignment() == 1) { // center
                    segment0.y += (bottomSpace - topSpace) / 2;
                }
                if (segment0.tabbed)
                    tabPosition++;
                // Empty segments, and segments starting at or past the right edge, are skipped
                // unless ignoreWidth holds.
                if (segment0.text.length() == 0 || !ignoreWidth && !(segment0.x < layout.getWidth() + layout.getX()))
                    continue;
                StringFormat usedFormat = (StringFormat) format.deepClone();
                usedFormat.setAlignment(0);
                usedFormat.setLineAlignment(0);
                if (format.isVertical()) { // Vertical
                    float segmentOffset = layout.getHeight() + layout.getX() - (segment0.y - layout.getY()) + segment0.height * (2 * lines.indexOf(line) - lines.size());
                    // The limit is unbounded for no-clip formats; otherwise it is the distance
                    // from the segment to the right edge.
                    PointF2 endPoint = showText(segment0.text, font, brush, segmentOffset, layout.getY() + segment0.x - layout.getX(), segment0.height, format.isNoClip() ? MAX_LINE_WIDTH : layout.getWidth() + layout.getX() - segment0.x, usedFormat, checkOnly);
                    if (checkOnly)
                        segment0.setPosition(endPoint.getX(), endPoint.getY());
                } else { // Not vertical
                    // Horizontal segments are limited to the remaining width only when wrapping
                    // without no-clip; otherwise the limit is MAX_LINE_WIDTH.
                    PointF2 endPoint = showText(segment0.text, font, brush, segment0.x, segment0.y, !format.isNoClip() && format.isWordWrap() ? layout.getWidth() + layout.getX() - segment0.x : MAX_LINE_WIDTH, segment0.height, usedFormat, checkOnly);
                    if (checkOnly)
                        segment0.setPosition(endPoint.getX(), endPoint.getY());
                }
            }
        }
    }

    /**
     * Lays text out with TextLineIterator in a box MAX_LINE_WIDTH on each side. The width is the
     * widest line advance and the height is the iterator's accumulated height. For vertical
     * formats the two are swapped. Unless the format is no-clip they are clamped to the box, and
     * then each is divided by the unit scale.
     */
    private SizeF2 measureText(String text, Font2 font, StringFormat format) {
        float maxAdvance = 0;
        float accumHeight;
        float width = MAX_LINE_WIDTH;
        float height = MAX_LINE_WIDTH;
        if (text == null || text.isEmpty()) {
            return SizeF2.EMPTY.copy();
        }
        TextLineIterator iter = new TextLineIterator(this, text, font, getGraphics2D().getFontRenderContext(), format, width, height);
        for (LineLayout line = iter.nextLine(); line != null; line = iter.nextLine()) {
            float lineAdvance = 0;

            float advance = line.getLayout().getAdvance();
            if (advance > maxAdvance)
                maxAdvance = advance;
        }
        // Read only after the loop has taken every line from the iterator.
        accumHeight = iter.getAccumHeight();

        if (format != null && format.isVertical()) {
            float swap = accumHeight;
            accumHeight = maxAdvance;
            maxAdvance = swap;
        }

        // A null format counts as clipping, so clamping applies to it too.
        if (format == null || !format.isNoClip()) {
            if (maxAdvance > width) {
                maxAdvance = width;
            }
            if (accumHeight > height)
                accumHeight = height;
        }

        return new SizeF2((float) (maxAdvance / UnitConverter.getUnitScales()[renderMode]), (float) (accumHeight / UnitConverter.getUnitScales()[renderMode]));
    }

    /**
     * True only when the format is non-null, the string holds a tab, and the tab stops are
     * something other than none or a single zero.
     */
    private static boolean hasTabStops(String str, StringFormat format) {
        if (format == null || !str.contains("\t"))
            return false;

        float[] tabStops = format.getTabStops(new float[]{0});
        if (tabStops.length == 0 || tabStops.length == 1 && tabStops[0] == 0)
            return false;

        return true;
    }

    /**
     * Adds each number in str, with its start index, to the two lists in the order found, so
     * positions rise. Example: "a -12,5 b 7" gives "-12,5" at 2 and "7" at 10.
     */
    private static void findNumbers(String str, Ref<List<String>> numbers, Ref<List<Integer>> positions) {
        // Matches an optional sign, digits, and an optional "," or "." followed by more digits; a
        // colon is also allowed after the sign, after the separator and at the end.
        Matcher matcher = Pattern.compile("((-|\\+:?)?[0-9]+((,|\\.:?)[0-9]+:?)?)",
                Pattern.CANON_EQ
                        | Pattern.CASE_INSENSITIVE
                        | Pattern.UNICODE_CASE
                        | Pattern.MULTILINE
                        | Pattern.DOTALL
                        | Pattern.UNIX_LINES).matcher(str);
        matcher.reset();
        while (matcher.find()) {
            numbers.value.add(matcher.group(1));
            positions.value.add(matcher.start(1));
        }
    }

    /**
     * Returns the text unchanged unless the language id is positive and the substitution method is
     * 2 or 3. Otherwise every ASCII digit in each number becomes the culture's native digit and
     * the first separator becomes its decimal separator. For "ar" cultures, runs of numbers are
     * also reordered.
     */
    private String localizeDigits(String text, StringFormat format, Ref<Font2> font) {
        int lcid = format.getDigitSubstitutionLanguage();
        if (lcid <= 0 || (format.getDigitSubstitutionMethod() != 2 && format.getDigitSubstitutionMethod() != 3))
            return text;
        CultureInfo cultureInfo = new CultureInfo(lcid);
        if (cultureInfo.getName().endsWith("IN")) {
            // it is India
            if (format.getDigitSubstitutionMethod() == 2) {
                // Method 2 maps to the "en-IN" culture; method 3 maps to "mr-IN".
                cultureInfo = new CultureInfo("en-IN");
            } else {
                cultureInfo = new CultureInfo("mr-IN");
            }
        }
        Ref<List<String>> numbers = new Ref<List<String>>(new ArrayList<String>());
        Ref<List<Integer>> positions = new Ref<List<Integer>>(new ArrayList<Integer>());
        findNumbers(text, numbers, positions);
        List<int[]> symbolGroups = new ArrayList<int[]>();
        if (cultureInfo.getName().startsWith("ar")) {
            int currentPosition = 0;
            int lastPosition = currentPosition;
            // Groups neighbouring numbers: a gap holding only whitespace keeps both numbers in one
            // group, and a gap with any other character ends the group at number i. Example: "1 2
            // x 3" gives groups [0,1] and [2,2].
            for (int i = 0; i < positions.value.size() - 1; i++) {
                int currentEndPosition = positions.value.get(i) + numbers.value.get(i).length();
                int nextStartPosition = positions.value.get(i + 1);
                String fragment = text.substring(currentEndPosition, nextStartPosition);
                String[] aChars = fragment.split("[\\s]+");
                if (aChars.length == 1 && aChars[0].length() > 0 || aChars.length > 1) {
                    symbolGroups.add(new int[] {currentPosition, i});
                    currentPosition = i + 1;
                }
                lastPosition = i + 1;
            }
            // The group still open after the loop is closed at the last number.
            if (!positions.value.isEmpty())
                symbolGroups.add(new int[] {currentPosition, lastPosition});
            cultureInfo.getNumberFormat().applyCulture(lcid);
            for (int[] group : symbolGroups) {
                // Rtl chain stands for Right-to-left-chain.
                String rtlChain = "";
                // Writes the group's numbers in reverse order, keeping the original separators
                // between them, so "1 2" becomes "2 1" in native digits.
                for (int symbolGroupIndex = 0; symbolGroupIndex <= group[1] - group[0]; symbolGroupIndex++) {
                    String number = numbers.value.get(group[1] - symbolGroupIndex);
                    number = number.replaceFirst("[\\.,]", cultureInfo.getNumberFormat().getNumberDecimalSeparator());
                    for (int digitIndex = 0; digitIndex < 10; digitIndex++) {
                        // Replaces the digits 0 to 9 one value at a time with the culture's native
                        // digit at the same index.
                        number = number.replaceAll(new Integer(digitIndex).toString(), cultureInfo.getNumberFormat().getNativeDigits()[digitIndex]);
                    }
                    if (group[1] > group[0] && (number.startsWith("+") || number.startsWith("-"))
                    ) {
                        // In a group of several numbers, a leading sign moves to the end of its
                        // number, e.g. "-5" becomes "5-".
                        number = number.substring(1) + number.charAt(0);
                    }
                    rtlChain += number;
                    if (symbolGroupIndex < group[1] - group[0]) {
                        // The separator is the original text between the previous number and this
                        // one.
                        String separator = text.substring(positions.value.get(group[1] - symbolGroupIndex -1) +
                                                          numbers.value.get(group[1] - symbolGroupIndex - 1).length(),
                                                        positions.value.get(group[1] - symbolGroupIndex));
                        rtlChain += separator;
                    }
                }

                // Replaces the whole span from the group's first number to its last with the
                // rebuilt chain.
                text = text.substring(0, positions.value.get(group[0])) + rtlChain + text.substring(positions.value.get(group[1]) + numbers.value.get(group[1]).length());
            }
        } else {
            for (int i = 0; i < numbers.value.size(); i++) {
                String number = numbers.value.get(i);
                number = number.replaceFirst("[\\.,]", cultureInfo.getNumberFormat().getNumberDecimalSeparator());
                for (int digitIndex = 0; digitIndex < 10; digitIndex++) {
                    number = number.replaceAll(new Integer(digitIndex).toString(), cultureInfo.getNumberFormat().getNativeDigits()[digitIndex]);
                }
                // Outside "ar" cultures, each number is replaced where it was found.
                text = text.substring(0, positions.value.get(i)) + number + text.substring(positions.value.get(i) + numbers.value.get(i).length());
            }
        }

        return text;
    }

    /**
     * Collapses each run of a doubled listed mark to a single mark. Each pass halves pairs, so it
     * repeats until the length stops changing: three marks become two, then one.
     */
    private static String removeCombiningMarks(String str){
        String[] dublicates = new String[] { "\u0483\u0483", // Cyrillic Titlo
                "\u0484\u0484", // Combining Cyrillic Palatalization
                "\u0485\u0485", // Combining Cyrillic Dasia Pneumata
                "\u0486\u0486" // Combining Cyrillic Psili Pneumata
        };

        String result = null;
        for (String mark : dublicates) {
            do {
                result = str;
                str = result.replaceAll(mark, mark.substring(1));
                // repeat until nothing changes
            } while (str.length() != result.length());
        }
        return str;
    }

    /**
     * Shifts the given value by a per-font coefficient when the text is written
     * only in a script listed for that font.
     */
    private float adjustWidthForFont(Font2 font, String originalFontFamily, String text, float width) {
		if (text == null || text.length() == 0)
			return width;

		// Three parallel tables: a font at index i has the scripts relatedScripts[i], and script j
		// uses coefficient correctiveCoefficients[i][j].
		String[] possiblyProblematicFonts = new String[] { "Courier New", "MingLiU", "SimSun", "Monospaced",
				"SansSerif", "Serif", "Arial", };
		FontFamily.FontScript[][] relatedScripts = new FontFamily.FontScript[][] { { FontFamily.FontScript.CJK },
				{ FontFamily.FontScript.CJK }, { FontFamily.FontScript.CJK },
				{ null }, { null }, { null },
				{ FontFamily.FontScript.HINDI, FontFamily.FontScript.TAMIL, FontFamily.FontScript.TELUGU },
		};
		float[][] correctiveCoefficients = new float[][] { { -0.11f }, { -0.11f }, { -0.11f }, { -0.12f }, { -0.055f },
				{ -0.075f }, { -0.18f, -0.05f, -0.05f },
		};

		for (int i = 0; i < possiblyProblematicFonts.length; i++) {
			// Fonts are matched by case-insensitive name against the family requested before
			// fallback substitution.
			if (possiblyProblematicFonts[i].equalsIgnoreCase(originalFontFamily)) {
				for (int j = 0; j < relatedScripts[i].length; j++) {
					if (FontFamily.isScriptOnly(text, relatedScripts[i][j])) {
						// The first matching script decides the shift, which is the coefficient
						// times the size in points; -0.11 at 12 points gives -1.32.
						width += correctiveCoefficients[i][j] * font.getSizeInPoints();
						return width;
					}
				}
			}
		}

		return width;
	}

    /**
     * With a font, digits are localized, a fallback font is chosen for the text, doubled marks are
     * collapsed, the text is adapted to the new font's name, and y is shifted by
     * adjustWidthForFont. Without a font, the text goes straight to layoutLines. Drawing is
     * requested with checkOnly false.
     */
    private void renderText(String text, Font2 font, AbstractPaint brush, float x, float y, float width, float height, StringFormat format)
    {
        if (font != null) {
            if (format != null)
            {
                Ref<Font2> correctedFont = new Ref<Font2>(font);
                text = localizeDigits(text, format, correctedFont);
                font = correctedFont.value;
            }

            // Saved before substitution so that adjustWidthForFont can match the family that was
            // asked for rather than the fallback.
            String originalFontFamily = font.getName();

            font = substituteFont(FontFamily.findFallbackFont(font, text));
            String cleanText = removeCombiningMarks(prepareText(text));
            text = adaptTextToFont(font.getName(), cleanText);

            y = adjustWidthForFont(font, originalFontFamily, text, y);
        }

        layoutLines(text, font, brush, x, y, width, height, format, false);
    }

    /**
     * For typographic formats with a finite width, adds to the width 0.1 times the font's largest
     * advance; vertical formats use the height as the width. Example: width 100 and max advance 20
     * give 102. Huge widths, a null format and non-typographic formats return the box unchanged.
     */
    private SizeF2 fitBox(Font2 font, SizeF2 box, StringFormat format) {
        float width = format != null && format.isVertical() ? box.getHeight() : box.getWidth();
        if (width >= 0x7fFFffFF || width >= Float.POSITIVE_INFINITY || width >= MAX_LINE_WIDTH || format == null || !format.isTypographic())
            return box;
        float height = format != null && format.isVertical() ? box.getWidth() : box.getHeight();
        float fittedWidth;
        float negBurst = -0.1f;
        // For no-clip word-wrapped text the width becomes infinite.
        if (format.isNoClip() && format.isWordWrap())
            fittedWidth = Float.POSITIVE_INFINITY;
        else {
            FontMetrics metrics = getGraphics2D().getFontMetrics(Font2.toAwtFont(font));
            if (metrics.getFont().isItalic()) {
                // Subtracting the negative negBurst adds to the width.
                fittedWidth = width - negBurst * metrics.getMaxAdvance();
            } else {
                fittedWidth = width - negBurst * metrics.getMaxAdvance();
            }
        }
        return format != null && format.isVertical() ? new SizeF2(height, fittedWidth) : new SizeF2(fittedWidth, height);
    }

    /**
     * True when every sampled width agrees; a font whose sampled widths are all zero also counts.
     */
    private static boolean isMonospaced(GraphicsContext g, Font2 font) {
        return measureMonospaceWidth(g, font) != -1;
    }

    /**
     * Compares the widths at a few glyph indices, then the widths of sample characters.
     * In case of variable character width, returns -1.
     */
    private static float measureMonospaceWidth(GraphicsContext g, Font2 font) {
        // The glyph-table samples are checked before the sample characters.
        FontMetrics gm = GraphicsContext.graphicsOf(g).getFontMetrics(Font2.toAwtFont(font));
        /// get width for characters
        int[] widths = gm.getWidths();
        // fast iteration, looking at granular positions
        int[] cntrIndices = widths.length > 8 ? new int[] { 0, 1, 2, 5, 8 } : new int[0];
        /// sample characters
        char[] chars = new char[] {
                // usual spaces
                ' ',
                // digits
                '3',
                // english characters
                'i', 'I', '|', '.', 'W', 'm', 'X', '@',
        };
        // The widths at indices 0, 1, 2, 5 and 8 are sampled only when the table has more than 8
        // entries.
        int width = 0;
        for (int index : cntrIndices) {
            // The first non-zero width becomes the reference; a later sample that differs from it,
            // zero included, gives -1.
            if (width == 0 && widths[index] != 0)
                width = widths[index];

            if (width != 0 && widths[index] != width)
                return -1;
        }
        if (width == 0) {
            // If no reference came from the table, the space character's width is used.
            width = gm.charWidth(chars[0]);
        }
        // Each sample character must match the reference; a space of 6 and an 'i' of 3 give -1.
        for (char ch : chars) {
            int chW = gm.charWidth(ch);
            if (width == 0 && chW != 0)
                width = chW;

            if (width != 0 && chW != width)
                return -1;
        }
        return width;
    }
}
