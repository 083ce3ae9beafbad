/*
 * Static helpers convert between in-memory document values and the text forms used in OpenDocument
 * styles and fields. The conversions cover 16.16 fixed-point numbers, angles, percentages, twips
 * and points, colours and shading blends, border widths, tab positions, field-code switches,
 * underscore-escaped style names and package paths. Paired methods such as formatColor/parseColor,
 * formatPercent/parsePercent and prependSlash/getAfterSlash turn a value into text and back. The
 * class holds no per-call state; its only shared data are static lookup tables built once. The
 * entry positions in knownNames tie isKnownListStyle, getNumberFormatSwitch and getArrowEndMarker
 * together.
 */
package com.belvovio.metadata.internal.styles;

import com.belvovio.metadata.internal.arabic.internal.ByteStream;
import com.belvovio.metadata.internal.core.formats.styles.internal.ColorValue;
import com.belvovio.metadata.internal.core.formats.styles.internal.CompoundStorage;
import com.belvovio.metadata.internal.arabic.internal.CssPattern;
import com.belvovio.metadata.internal.core.formats.styles.internal.FillKinds;
import com.belvovio.metadata.internal.arabic.internal.FontMatch;
import com.belvovio.metadata.internal.core.formats.styles.internal.MatchList;
import com.belvovio.metadata.internal.arabic.internal.MathFunctions;
import com.belvovio.metadata.internal.arabic.internal.MathUtil;
import com.belvovio.metadata.internal.arabic.internal.NameTable;
import com.belvovio.metadata.internal.arabic.internal.ProductKind;
import com.belvovio.metadata.internal.arabic.internal.StringConverter;
import com.belvovio.metadata.internal.arabic.internal.StringUtils;
import com.belvovio.metadata.internal.arabic.internal.StringUtils2;
import com.belvovio.metadata.internal.arabic.internal.TypeCaster;
import com.belvovio.metadata.internal.arabic.internal.UnicodeUtils;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * Not instantiable from outside the package in practice, because every member is static. Callers
 * use it as a flat set of conversion functions, and no call order is required.
 */
final class OdtConversions {
    /**
     * Passed to indexOfAny in isValidPath as the set of characters a path must not contain.
     */
    private static char[] emptyChars = {};

    /**
     * Pattern applied only to the first character of a name in encodeUnderscoreEscapes; a match
     * there is replaced by an underscore-wrapped hex code.
     */
    private static CssPattern leadingCharTable = new CssPattern("", 0);

    /**
     * Pattern applied to the rest of a name (from index 1) in encodeUnderscoreEscapes. Each match
     * is escaped the same way as the leading character.
     */
    private static CssPattern innerCharTable = new CssPattern("", 0);

    /**
     * Pattern whose matches decodeUnderscoreEscapes turns back into single characters.
     */
    private static CssPattern tokenTable = new CssPattern("", 0);

    /**
     * Leading separators of both kinds are stripped from a relative path before it is combined
     * with the base URI in resolveHref. Without this, the combine step would see the path as
     * rooted.
     */
    private static char[] pathSeparators = {'\\', '/'};

    /**
     * Lookups depend on position. Indices 0-6 are the index kinds accepted by isKnownListStyle,
     * 7-10 are read by getNumberFormatSwitch, and 11-55 are five groups of nine arrow keys read by
     * getArrowEndMarker. Inserting or reordering an entry shifts every later case label.
     */
    private static final NameTable knownNames = new NameTable("table-of-content", "alphabetical-index", "illustration-index",
            "table-index", "object-index", "user-index", "bibliography", "", "", "", "", "ArrowShortNarrow",
            "ArrowMediumNarrow", "ArrowLongNarrow", "ArrowShortMedium", "ArrowMediumMedium", "ArrowLongMedium",
            "ArrowShortWide", "ArrowMediumWide", "ArrowLongWide", "DiamondShortMedium", "DiamondMediumMedium",
            "DiamondLongNarrow", "DiamondShortNarrow", "DiamondMediumNarrow", "DiamondMediumWide", "DiamondShortWide",
            "DiamondLongMedium", "DiamondLongWide", "OpenShortMedium", "OpenMediumMedium", "OpenLongNarrow",
            "OpenShortNarrow", "OpenMediumNarrow", "OpenMediumWide", "OpenShortWide", "OpenLongMedium", "OpenLongWide",
            "OvalShortMedium", "OvalMediumMedium", "OvalLongNarrow", "OvalShortNarrow", "OvalMediumNarrow",
            "OvalMediumWide", "OvalShortWide", "OvalLongMedium", "OvalLongWide", "BlockShortMedium",
            "BlockMediumMedium", "BlockLongNarrow", "BlockShortNarrow", "BlockMediumNarrow", "BlockMediumWide",
            "BlockShortWide", "BlockLongMedium", "BlockLongWide");

    /**
     * True when either check accepts the fill type: BreakCodes classifies it as kind 2, or
     * FillKinds reports it visible.
     */
    static boolean isVisibleFillType(int fillType) {
        int fType = fillType;
        return BreakCodes.getKind(fType) == 2 || FillKinds.isVisible(fType);
    }

    /**
     * Returns null when the stream is absent or shorter than 32 bytes. Only then does it hand the
     * whole storage to DefaultBrush.read. The length check keeps short or missing streams from
     * being parsed.
     */
    static DefaultBrush readSectionIfLarge(CompoundStorage reader) throws Exception {
        ByteStream section = reader.getStream("");
        if (section != null && section.getLength() >= 32) {
            return DefaultBrush.read(reader);
        }
        return null;
    }

    /**
     * Result is in points. Alignment 0 gives 0, 1 gives the middle of the available width plus the
     * indent offset, and 2 gives the page content width plus the offset. Any other alignment
     * throws IllegalStateException. The indent offset is computed before the switch, even for
     * alignment 0.
     */
    static double computeTabStop(Paragraph paragraph, AngleRange alignment) {
        Paragraph para = paragraph;
        AngleRange align = alignment;
        double offset = computeTabIndent(para, align);
        CellNode node = para.getParentSection();
        switch (align.getAlignment()) {
            case 0:
                return 0;
            case 1:
                return computeTabOffset(para, node, offset);
            case 2:
                return node.getPageSetup().getContentWidth() + offset;
            default:
                throw new IllegalStateException("Unexpected alignment value.");
        }
    }

    /**
     * In a table cell, the width is the cell width minus its left and right padding. Otherwise it
     * is one column's width: column spacing is converted from twips to points (÷20), and the gaps
     * are subtracted before dividing by the column count. Example: content 468, spacing 720 twips
     * (36 pt), 2 columns → (468 − 36) / 2 = 216. The result is offset + 108.
     */
    private static double computeTabOffset(Paragraph paragraph, CellNode cell, double offset) {
        Paragraph para = paragraph;
        CellNode section = cell;
        double off = offset;
        double width;
        if (para.isInCell() && para.getParentCell() != null) {
            FieldBuilder layoutInfo = para.getParentCell().getCellFormat();
            width = layoutInfo.getWidth() - layoutInfo.getLeftPadding() - layoutInfo.getRightPadding();
        } else {
            ParaProps sectionFormat = section.getColumns();
            double contentWidth = section.getPageSetup().getContentWidth();
            double columnWidth = sectionFormat.getSpacing() / 20.0;
            int columns = sectionFormat.getCount();
            width = (contentWidth - columnWidth * (columns - 1)) / columns;
        }
        return off + width / 2;
    }

    /**
     * Applies only when the tab is measured relative to the indent (getRelativeTo() == 0);
     * otherwise the offset stays 0. Indents are in twips and are divided by 20 to give points. A
     * first-line indent whose magnitude exceeds the left indent overrides the start-indent result
     * instead of adding to it. Example: left 0, start 360, first-line −720 → 18, then 36.
     */
    private static double computeTabIndent(Paragraph paragraph, AngleRange alignment) {
        Paragraph para = paragraph;
        AngleRange align = alignment;
        PropertySet indent = para.getIndents();
        double offset = 0;
        if (align.getRelativeTo() == 0) {
            int leftIndent = indent.getLeftIndent();
            if (indent.getStartIndent() > leftIndent) {
                offset = (indent.getStartIndent() - leftIndent) / 20.0;
            }
            if (Math.abs(indent.getFirstLineIndent()) > leftIndent) {
                offset = (Math.abs(indent.getFirstLineIndent()) - leftIndent) / 20.0;
            }
            // Right-aligned tabs (alignment 2) also shift by the right indent, matching the
            // content-width branch in computeTabStop.
            if (align.getAlignment() == 2) {
                offset += indent.getRightIndent() / 20.0;
            }
        }
        return offset;
    }

    /**
     * A fixed permutation of the five accepted leader codes: 0→1, 1→2, 2→5, 3→0, 4→3. Any other
     * input throws IllegalStateException, so a new leader kind needs a case here.
     */
    static int mapLeaderStyle(int leaderStyle) {
        switch (leaderStyle) {
            case 0:
                return 1;
            case 1:
                return 2;
            case 2:
                return 5;
            case 3:
                return 0;
            case 4:
                return 3;
            default:
                throw new IllegalStateException("Unexpected leader character value.");
        }
    }

    /**
     * Identity for 0, 1 and 2. It exists to reject every other value with IllegalStateException
     * rather than pass it through.
     */
    static int mapTabAlignment(int alignment) {
        switch (alignment) {
            case 0:
                return 0;
            case 1:
                return 1;
            case 2:
                return 2;
            default:
                throw new IllegalStateException("Unexpected alignment value.");
        }
    }

    /**
     * Inspects only the direct children returned by getChildNodes(0, false). Any child whose node
     * type is neither 17 nor 18 makes the result false. A paragraph with no children returns true.
     */
    static boolean isWhitespaceOnly(Paragraph paragraph) {
        Paragraph paragraph1 = paragraph;
        Iterator iterator = paragraph1.getChildNodes(0, false).iterator();
        while (iterator.hasNext()) {
            DocNode node = (DocNode) iterator.next();
            if (node.getNodeType() != 18 && node.getNodeType() != 17) {
                return false;
            }
        }
        return true;
    }

    /**
     * Linear scan that returns the value of the first attribute whose key matches. Later
     * duplicates are ignored, and null means no match.
     */
    static String findAttributeValue(ShapeReaderContext context, String key) {
        ShapeReaderContext context1 = context;
        String key1 = key;
        for (AttributeEntry attribute : context1.getAttributes()) {
            if (StringUtils2.equalsValue(attribute.getKey(), key1)) {
                return attribute.getValue();
            }
        }
        return null;
    }

    /**
     * Accepts exactly two field-type codes, 8 and 13. Everything else is rejected.
     */
    static boolean isSupportedFrameType(FieldEntry fieldType) {
        FieldEntry type = fieldType;
        return type.getFieldType() == 8 || type.getFieldType() == 13;
    }

    /**
     * True only for names at positions 0-6 of knownNames, that is the seven index kinds from
     * table-of-content to bibliography. Arrow names and unknown strings fall to the default.
     */
    static boolean isKnownListStyle(String code) {
        switch (knownNames.indexOf(code)) {
            case 0:
            case 1:
            case 2:
            case 3:
            case 4:
            case 5:
            case 6:
                return true;
            default:
                return false;
        }
    }

    /**
     * The (int) cast truncates toward zero. Example: 7 × 1.5 = 10.5 → 10, and −7 × 1.5 → −10.
     */
    static int scaleToInt(int value, double factor) {
        int length = value;
        double scaleFactor = factor;
        return (int) (length * scaleFactor);
    }

    /**
     * Divides 1,000,000 by the smaller of the two scales. Example: x = 250000, y = 400000 →
     * 1000000 / 250000 = 4.0. The factor is 1.0 when either scale is not positive or when both are
     * at least 500000.
     */
    static double getScaleFactor(int scaleX, int scaleY) {
        int x = scaleX;
        int y = scaleY;
        if (!isScaleApplicable(x, y)) {
            return 1.0;
        }
        int scale = x < y ? x : y;
        if (scale == 0) {
            return 1.0;
        }
        return 1000000.0 / scale;
    }

    private static boolean isScaleApplicable(int x, int y) {
        return (x > 0 && y > 0) && (x < 500000 || y < 500000);
    }

    // the value is a 16.16 fixed-point number
    static String formatAngle(int value) {
        int angle = value;
        return StringConverter.formatNumber((angle / 65536.0 + (angle < 0 ? 180 : 0)) % 360 * 10);
    }

    /**
     * Plain 16.16 to decimal. Example: 98304 / 65536 = 1.5.
     */
    static String formatFixedNumber(int value) {
        int number = value;
        return StringConverter.formatNumber(number / 65536.0);
    }

    /**
     * Parses a bare number and rounds it with TypeCaster.roundToInt. Unit suffixes are not
     * stripped here, unlike in parseGradAngle.
     */
    static int parseAngle(String value) {
        String val = value;
        return TypeCaster.roundToInt(StringConverter.parseDouble(val));
    }

    /**
     * The suffix decides the unit. A "grad" value is multiplied by 0.9, because 100 grad equals 90
     * degrees (for example "100grad" → 90). The second suffix check treats the number as radians
     * and converts it with 180/π. Any other value is read as degrees, and the result is rounded to
     * an int.
     */
    static int parseGradAngle(String value) {
        String val = value;
        String cleaned = val.replace("grad", "").replace("", "").replace("", "");
        double angle = StringConverter.parseDouble(cleaned);
        if (StringUtils2.endsWith(val, "grad", ProductKind.ORDINAL)) {
            angle *= 0.9;
        } else if (StringUtils2.endsWith(val, "", ProductKind.ORDINAL)) {
            angle = angle * 180.0 / Math.PI;
        } else {
            angle = StringConverter.parseDouble(cleaned);
        }
        return TypeCaster.roundToInt(angle);
    }

    /**
     * Returns the text between the end of the first occurrence of op and the next backslash (or
     * the end of the code), with spaces trimmed. Example: "SEQ Figure \* ARABIC" with op "SEQ" → "
     * Figure " → "Figure". Null, empty or op-less codes give an empty string.
     */
    static String extractFieldArgument(String fieldCode, String op) {
        String fieldCode1 = fieldCode;
        String opName = op;
        if (!StringUtils.hasValue(fieldCode1)) {
            return "";
        }
        int index = StringUtils2.indexOf(fieldCode1, opName, ProductKind.ORDINAL);
        if (index == -1) {
            return "";
        }
        int startIndex = index + opName.length();
        int endIndex = StringUtils2.indexOfFrom(fieldCode1, "\\", startIndex, ProductKind.ORDINAL);
        if (endIndex == -1) {
            endIndex = fieldCode1.length();
        }
        // startIndex + endIndex − startIndex reduces to endIndex, so this is substring(startIndex,
        // endIndex).
        String extracted = fieldCode1.substring(startIndex, startIndex + endIndex - startIndex);
        return StringUtils2.trim(extracted, ' ');
    }

    /**
     * Looks for the \@ switch, then takes the text between the next two double quotes. Example:
     * DATE \@ "dd.MM.yyyy" → dd.MM.yyyy. Returns null when there is no switch or no closing quote.
     */
    static String extractQuotedValue(String fieldCode) {
        String fieldCode1 = fieldCode;
        int searchIndex = StringUtils2.indexOf(fieldCode1, "\\@", ProductKind.ORDINAL);
        if (searchIndex == -1) {
            return null;
        }
        int startQuote = StringUtils2.indexOfFrom(fieldCode1, "\"", searchIndex, ProductKind.ORDINAL);
        int startAfterQuote = startQuote + 1;
        int endQuote = StringUtils2.indexOfFrom(fieldCode1, "\"", startAfterQuote, ProductKind.ORDINAL);
        if (endQuote != -1) {
            int length = endQuote - startAfterQuote;
            return fieldCode1.substring(startAfterQuote, startAfterQuote + length);
        }
        return null;
    }

    /**
     * Takes the first token after "SET ". The token ends at the first double quote, or else at the
     * first space, or else at the end, and surrounding spaces and quotes are then trimmed.
     * Example: SET total "5" → remaining total "5" → quote at 6 → "total". SET count 3 → space at
     * 5 → "count".
     */
    static String extractSetValue(String fieldCode) {
        String fieldCode1 = fieldCode;
        if (!StringUtils.hasValue(fieldCode1)) {
            return "";
        }
        int index = StringUtils2.indexOf(fieldCode1, "SET ", ProductKind.ORDINAL);
        if (index == -1) {
            return "";
        }
        int startIndex = index + 4;
        String remaining = StringUtils2.trim(fieldCode1.substring(startIndex), ' ');
        int endIndex = StringUtils2.indexOf(remaining, "\"", ProductKind.ORDINAL);
        if (endIndex == -1) {
            endIndex = StringUtils2.indexOf(remaining, " ", ProductKind.ORDINAL);
        }
        if (endIndex == -1) {
            endIndex = remaining.length();
        }
        String value = remaining.substring(0, 0 + endIndex);
        value = StringUtils2.trim(value, ' ');
        return StringUtils2.trim(value, '"');
    }

    /**
     * The delimiter is a double quote if one appears after op, otherwise a space. Reading starts
     * just past the first delimiter and stops at the next quote, else the next space, else the
     * end. Example: FILLIN "Name?" → Name?. ASK x y with op ASK → start at x → "x". Returns an
     * empty string when op or the delimiter is missing.
     */
    static String extractFieldValue(String fieldCode, String op) {
        String fieldCode1 = fieldCode;
        String opName = op;
        if (!StringUtils.hasValue(fieldCode1)) {
            return "";
        }
        int index = StringUtils2.indexOf(fieldCode1, opName, ProductKind.ORDINAL);
        if (index == -1) {
            return "";
        }
        int startIndex = index + opName.length();
        String quote = StringUtils2.indexOfFrom(fieldCode1, "\"", startIndex, ProductKind.ORDINAL) != -1 ? "\"" : " ";
        int quoteIndex = StringUtils2.indexOfFrom(fieldCode1, quote, startIndex, ProductKind.ORDINAL);
        if (quoteIndex == -1) {
            return "";
        }
        startIndex = quoteIndex + 1;
        int endIndex = StringUtils2.indexOfFrom(fieldCode1, "\"", startIndex, ProductKind.ORDINAL);
        if (endIndex == -1) {
            endIndex = StringUtils2.indexOfFrom(fieldCode1, " ", startIndex, ProductKind.ORDINAL);
        }
        if (endIndex == -1) {
            endIndex = fieldCode1.length();
        }
        return fieldCode1.substring(startIndex, startIndex + endIndex - startIndex);
    }

    /**
     * Returns null unless the code contains a \* switch and one of the four case-sensitive words
     * ROMAN, roman, ALPHABETIC or alphabetic. These are the same words that getNumberFormatSwitch
     * writes, and they are tested in that order.
     */
    static String extractNumberFormatSwitch(String fieldCode) {
        String fieldCode1 = fieldCode;
        if (StringUtils2.indexOf(fieldCode1, "\\*", ProductKind.ORDINAL) == -1) {
            return null;
        }
        if (StringUtils2.indexOf(fieldCode1, "ROMAN", ProductKind.ORDINAL) != -1) {
            return "";
        }
        if (StringUtils2.indexOf(fieldCode1, "roman", ProductKind.ORDINAL) != -1) {
            return "";
        }
        if (StringUtils2.indexOf(fieldCode1, "ALPHABETIC", ProductKind.ORDINAL) != -1) {
            return "";
        }
        if (StringUtils2.indexOf(fieldCode1, "alphabetic", ProductKind.ORDINAL) != -1) {
            return "";
        }
        return null;
    }

    /**
     * Reads knownNames positions 7-10 and returns the matching \* switch text with its leading
     * space. Any other name gives null, so callers must treat null as "no switch".
     */
    static String getNumberFormatSwitch(String style) {
        String style1 = style;
        switch (knownNames.indexOf(style1)) {
            case 7:
                return " \\* ROMAN";
            case 8:
                return " \\* roman";
            case 9:
                return " \\* ALPHABETIC";
            case 10:
                return " \\* alphabetic";
            default:
                return null;
        }
    }

    static String getFileNameSwitch(String fieldCode) {
        String fieldCode1 = fieldCode;
        if (StringUtils2.indexOf(fieldCode1, "", ProductKind.ORDINAL) != -1) {
            return "full";
        }
        return "name-and-extension";
    }

    /**
     * Only the switch values "path" and "full" add a formatted switch, through the {0}
     * placeholder. Every other value, including null, gives the bare FILENAME field.
     */
    static String buildFileNameField(String nameSwitch) {
        String nameSwitch1 = nameSwitch;
        String mstSwitch = ("path".equals(nameSwitch1) || "full".equals(nameSwitch1)) ? "" : null;
        if (mstSwitch == null) {
            return "FILENAME";
        }
        return StringUtils2.format("FILENAME \\* \\{0} \\*", mstSwitch);
    }

    /**
     * The 16.16 input is passed through CurveMath.applyCurve, then recentred from the 0..1 range
     * to −1..1 by (v − 0.5) × 2 before printing as a percentage. parseHalfPercent undoes these
     * steps in reverse order.
     */
    static String formatHalfPercent(int percent) {
        int percent1 = percent;
        double value = CurveMath.applyCurve(percent1 / 65536.0);
        return formatPercentString((value - 0.5) * 2);
    }

    /**
     * Mirror of formatHalfPercent: percent → fraction, halve, add 0.5, then CurveMath.revertCurve,
     * then round.
     */
    static int parseHalfPercent(String value) {
        String value1 = value;
        return TypeCaster.roundToInt(CurveMath.revertCurve(parsePercentValue(value1) / 2 + 0.5));
    }

    /**
     * Doubles the raw value by shifting left before the 16.16 division. Example: 16384 → 32768 /
     * 65536 = 0.5 → "50%". Inputs of 2^30 or more overflow the int shift and wrap negative.
     */
    static String formatDoublePercent(int percent) {
        int percent1 = percent;
        return formatPercentString((percent1 << 1) / 65536.0);
    }

    /**
     * Converts the text to a fraction and halves it before rounding, the counterpart of the
     * doubling in formatDoublePercent.
     */
    static int parseHalfPercentValue(String value) {
        String value1 = value;
        return TypeCaster.roundToInt(parsePercentValue(value1) / 2);
    }

    /**
     * 16.16 fraction to a whole percentage. Example: 65536 → "100%", 32768 → "50%".
     */
    static String formatPercent(int percent) {
        int percent1 = percent;
        return formatPercentString(percent1 / 65536.0);
    }

    static int parsePercent(String value) {
        String value1 = value;
        return TypeCaster.roundToInt(parsePercentValue(value1));
    }

    /**
     * Rounds the scaled value with MathFunctions.round before formatting, so fractional
     * percentages are dropped from the text.
     */
    private static String formatPercentString(double p) {
        double percent = p;
        return StringConverter.formatShort(MathFunctions.round(percent * 100)) + "%";
    }

    /**
     * Strips every % sign, not only a trailing one, then divides by 100. Example: "75%" → 0.75.
     */
    private static double parsePercentValue(String value) {
        String value1 = value;
        return StringConverter.parseDouble(value1.replace("%", "")) / 100;
    }

    /**
     * An empty value yields 1.0 × 12 = 12. A percentage is taken as a fraction of the same 12, so
     * "150%" → 1.5 × 12 = 18. Anything else goes to ColorConverter2.parseLength.
     */
    static int parseLengthOrPercent(String value) {
        String value1 = value;
        if (StringConverter.isEmpty(value1)) {
            double inchValue = 1.0;
            return TypeCaster.castToInt(inchValue * 12.0);
        }
        if (StringUtils2.endsWith(value1, "%", ProductKind.ORDINAL)) {
            double percentNumber = StringConverter.parseDouble(value1.replace("%", ""));
            double inchValue = percentNumber / 100.0;
            return TypeCaster.castToInt(inchValue * 12.0);
        }
        return ColorConverter2.parseLength(value1);
    }

    /**
     * The space width is divided by 8, then multiplied by a per-line-style factor. The factors
     * match the divisors in toTwips case for case, so both switches must change together. Example:
     * style 17 with 16 → 2.0 × 3.25 = 6.5. Unlisted styles return the unscaled space.
     */
    static double getLeaderWidthFactor(int leaderStyle, int spaceWidth) {
        double space = spaceWidth / 8.0;
        switch (leaderStyle) {
            case 3:
                return space * 3.0;
            case 10:
                return space * 5.0;
            case 11:
            case 12:
                return space * 2.5;
            case 13:
                return space * 1.5;
            case 14:
            case 15:
                return space * 2.0;
            case 16:
                return space * 3.0;
            case 17:
            case 18:
                return space * 3.25;
            case 19:
                return space * 3.0;
            case 20:
                return space * 3.0;
            case 21:
                return space * 5.0;
            case 24:
            case 25:
                return space * 1.5;
            default:
                return space;
        }
    }

    /**
     * Divides the thickness by the same per-style factors that getLeaderWidthFactor multiplies by,
     * then converts centimetres to points (72 / 2.54 ≈ 28.346). The points are then rounded to
     * eighths. Example: style 3, 0.3 cm → 0.1 → 2.835 pt → 23.
     */
    static int toTwips(BorderDescriptor border, double thickness) {
        BorderDescriptor spec = border;
        double value = thickness;
        double convertedValue = value;
        switch (spec.getLineStyle()) {
            case 3:
                convertedValue /= 3.0;
                break;
            case 10:
                convertedValue /= 5.0;
                break;
            case 11:
            case 12:
                convertedValue /= 2.5;
                break;
            case 13:
                convertedValue /= 1.5;
                break;
            case 14:
            case 15:
                convertedValue /= 2.0;
                break;
            case 16:
                convertedValue /= 3.0;
                break;
            case 17:
            case 18:
                convertedValue /= 3.25;
                break;
            case 19:
                convertedValue /= 3.0;
                break;
            case 20:
                convertedValue /= 3.0;
                break;
            case 21:
                convertedValue /= 5.0;
                break;
            case 24:
            case 25:
                convertedValue /= 1.5;
                break;
        }
        double cmValue = convertedValue;
        // centimetres to points
        return toTwipsRounded(cmValue * 28.34645669291339);
    }

    /**
     * Multiplies points by 8 and rounds. A positive width that rounds to 0 is raised to 1, so a
     * very thin line still appears. Zero and negative inputs are left as rounded.
     */
    private static int toTwipsRounded(double points) {
        double pt = points;
        int twips = MathUtil.toRoundedInt(pt * 8.0);
        if (twips == 0 && pt > 0.0) {
            twips = 1;
        }
        return twips;
    }

    /**
     * Creates a new StyleAttributes when none is given and returns whichever instance it set.
     * "transparent" becomes ColorValue.EMPTY here, not ColorValue.TRANSPARENT as parseColor would
     * return. Any other value goes through parseColor and its rules.
     */
    static StyleAttributes setBackgroundColor(String color, StyleAttributes attributes) {
        String color1 = color;
        StyleAttributes attrs = attributes;
        if (attrs == null) {
            attrs = new StyleAttributes();
        }
        ColorValue backColor;
        if ("transparent".equals(color1)) {
            backColor = ColorValue.EMPTY;
        } else {
            backColor = parseColor(color1);
        }
        attrs.setBackColor(backColor);
        return attrs;
    }

    /**
     * The size number comes from key 467 when end is true and from 469 otherwise, defaulting to 1,
     * and it must be stored as an Integer. The arrow name plus the size forms the lookup key.
     * Positions 11-55 of knownNames select one of 45 markers in five groups of nine. Any unmatched
     * key gets the fifth marker of the first group.
     */
    static MarkerStyle getArrowEndMarker(PropertyBag attributes, int style, boolean end) {
        int sizeNum = 1;
        int size = end ? 467 : 469;
        if (attributes.contains(size)) {
            sizeNum = (Integer) attributes.get(size);
        }
        String size1 = StringUtils2.format("{0}{1}", CharTable.getArrowName(style), sizeNum);
        switch (knownNames.indexOf(size1)) {
            case 11:
                return createMarker("msArrowEnd_20_1", "msArrowEnd 1", "", "");
            case 12:
                return createMarker("msArrowEnd_20_2", "msArrowEnd 2", "", "");
            case 13:
                return createMarker("msArrowEnd_20_3", "msArrowEnd 3", "", "");
            case 14:
                return createMarker("msArrowEnd_20_4", "msArrowEnd 4", "", "");
            case 15:
                return createMarker("msArrowEnd_20_5", "msArrowEnd 5", "", "");
            case 16:
                return createMarker("msArrowEnd_20_6", "msArrowEnd 6", "", "");
            case 17:
                return createMarker("msArrowEnd_20_7", "msArrowEnd 7", "", "");
            case 18:
                return createMarker("msArrowEnd_20_8", "msArrowEnd 8", "", "");
            case 19:
                return createMarker("msArrowEnd_20_9", "msArrowEnd 9", "", "");
            case 20:
                return createMarker("msArrowDiamondEnd_20_1", "msArrowDiamondEnd 1", "", "");
            case 21:
                return createMarker("msArrowDiamondEnd_20_2", "msArrowDiamondEnd 2", "", "");
            case 22:
                return createMarker("msArrowDiamondEnd_20_3", "msArrowDiamondEnd 3", "", "");
            case 23:
                return createMarker("msArrowDiamondEnd_20_4", "msArrowDiamondEnd 4", "", "");
            case 24:
                return createMarker("msArrowDiamondEnd_20_5", "msArrowDiamondEnd 5", "", "");
            case 25:
                return createMarker("msArrowDiamondEnd_20_6", "msArrowDiamondEnd 6", "", "");
            case 26:
                return createMarker("msArrowDiamondEnd_20_7", "msArrowDiamondEnd 7", "", "");
            case 27:
                return createMarker("msArrowDiamondEnd_20_8", "msArrowDiamondEnd 8", "", "");
            case 28:
                return createMarker("msArrowDiamondEnd_20_9", "msArrowDiamondEnd 9", "", "");
            case 29:
                return createMarker("msArrowOpenEnd_20_1", "msArrowOpenEnd 1", "", "");
            case 30:
                return createMarker("msArrowOpenEnd_20_2", "msArrowOpenEnd 2", "", "");
            case 31:
                return createMarker("msArrowOpenEnd_20_3", "msArrowOpenEnd 3", "", "");
            case 32:
                return createMarker("msArrowOpenEnd_20_4", "msArrowOpenEnd 4", "", "");
            case 33:
                return createMarker("msArrowOpenEnd_20_5", "msArrowOpenEnd 5", "", "");
            case 34:
                return createMarker("msArrowOpenEnd_20_6", "msArrowOpenEnd 6", "", "");
            case 35:
                return createMarker("msArrowOpenEnd_20_7", "msArrowOpenEnd 7", "", "");
            case 36:
                return createMarker("msArrowOpenEnd_20_8", "msArrowOpenEnd 8", "", "");
            case 37:
                return createMarker("msArrowOpenEnd_20_9", "msArrowOpenEnd 9", "", "");
            case 38:
                return createMarker("msArrowOvalEnd_20_1", "msArrowOvalEnd 1", "", "");
            case 39:
                return createMarker("msArrowOvalEnd_20_2", "msArrowOvalEnd 2", "", "");
            case 40:
                return createMarker("msArrowOvalEnd_20_3", "msArrowOvalEnd 3", "", "");
            case 41:
                return createMarker("msArrowOvalEnd_20_4", "msArrowOvalEnd 4", "", "");
            case 42:
                return createMarker("msArrowOvalEnd_20_5", "msArrowOvalEnd 5", "", "");
            case 43:
                return createMarker("msArrowOvalEnd_20_6", "msArrowOvalEnd 6", "", "");
            case 44:
                return createMarker("msArrowOvalEnd_20_7", "msArrowOvalEnd 7", "", "");
            case 45:
                return createMarker("msArrowOvalEnd_20_8", "msArrowOvalEnd 8", "", "");
            case 46:
                return createMarker("msArrowOvalEnd_20_9", "msArrowOvalEnd 9", "", "");
            case 47:
                return createMarker("msArrowStealthEnd_20_1", "msArrowStealthEnd 1", "", "");
            case 48:
                return createMarker("msArrowStealthEnd_20_2", "msArrowStealthEnd 2", "", "");
            case 49:
                return createMarker("msArrowStealthEnd_20_3", "msArrowStealthEnd 3", "", "");
            case 50:
                return createMarker("msArrowStealthEnd_20_4", "msArrowStealthEnd 4", "", "");
            case 51:
                return createMarker("msArrowStealthEnd_20_5", "msArrowStealthEnd 5", "", "");
            case 52:
                return createMarker("msArrowStealthEnd_20_6", "msArrowStealthEnd 6", "", "");
            case 53:
                return createMarker("msArrowStealthEnd_20_7", "msArrowStealthEnd 7", "", "");
            case 54:
                return createMarker("msArrowStealthEnd_20_8", "msArrowStealthEnd 8", "", "");
            case 55:
                return createMarker("msArrowStealthEnd_20_9", "msArrowStealthEnd 9", "", "");
            default:
                return createMarker("msArrowEnd_20_5", "msArrowEnd 5", "", "");
        }
    }

    /**
     * Sets name, display name, category and width on a new MarkerStyle, in argument order. The
     * parameter names do not describe what each argument is used for.
     */
    private static MarkerStyle createMarker(String name, String size, String category, String width) {
        String name1 = name;
        String size1 = size;
        String category1 = category;
        String width1 = width;
        MarkerStyle marker;
        (marker = new MarkerStyle()).setName(name1);
        marker.setDisplayName(size1);
        marker.setCategory(category1);
        marker.setWidth(width1);
        return marker;
    }

    /**
     * Halves an Integer before formatting, so odd values keep a .5. A non-Integer argument fails
     * at the cast.
     */
    static String formatHalfNumber(Object figure) {
        Object figure1 = figure;
        return StringUtils2.format("", StringConverter.formatShort(((Integer) figure1).intValue() / 2.0));
    }

    /**
     * Only the exact string "italic" turns the flag on. Any other value, including null, gives
     * OFF.
     */
    static FlagValue parseFontStyle(String style) {
        String style1 = style;
        return "italic".equals(style1) ? FlagValue.ON : FlagValue.OFF;
    }

    /**
     * Only "normal" gives OFF. "bold" gives ON silently, and every other value, numeric weights
     * and null included, also gives ON but first records warning 256 against fo:font-weight.
     */
    static FlagValue readFontWeight(ShapeReaderContext context, String style) {
        ShapeReaderContext context1 = context;
        String style1 = style;
        if ("normal".equals(style1)) {
            return FlagValue.OFF;
        }
        if (!"bold".equals(style1)) {
            context1.addWarning(256, "style:text-properties", "fo:font-weight", style1);
        }
        return FlagValue.ON;
    }

    /**
     * Both arguments must be Integers. The ratio is rounded to a whole percent and clamped to
     * ±100. Example: 150 of 600 → "25% 100%"; 900 of 600 → 150 → "100% 100%". A zero total gives
     * "0% 100%" instead of dividing by zero.
     */
    static String formatRelativeWidth(Object value, Object total) {
        Object value1 = value;
        Object total1 = total;
        int percent = ((Integer) total1).intValue() == 0 ? 0
                : MathUtil.toRoundedInt(((Integer) value1).intValue() * 100.0 / ((Integer) total1).intValue());
        if (Math.abs(percent) > 100) {
            percent = Integer.signum(percent) * 100;
        }
        return StringUtils2.format("{0}% 100%", StringConverter.formatShort(percent));
    }

    /**
     * Only a value without a super/sub prefix and with a % sign gives a width. The number before %
     * is rounded first, then applied to the total. Example: "50%" of 1000 → 500, and "33.6%" → 34
     * → 340 of 1000. Every other value returns 0.
     */
    static int parseFractionWidth(String value, int totalWidth) {
        String value1 = value;
        int totalWidth1 = totalWidth;
        int index = StringUtils2.indexOf(value1, "%", ProductKind.ORDINAL);
        if (!StringUtils.hasValue(getVerticalAlign(value1)) && index != -1) {
            int percent = MathUtil.toRoundedInt(StringConverter.parseDouble(value1.substring(0, 0 + index)));
            return MathUtil.toRoundedInt(percent * totalWidth1 / 100.0);
        }
        return 0;
    }

    /**
     * With allowTransparent, an empty colour is replaced by AUTO and still formatted. Without it,
     * transparent gives "transparent" and empty gives an empty string. The hex string puts an
     * alpha pair first only when alpha is neither 255 nor 0, followed by red, green and blue
     * pairs.
     */
    static String formatColor(ColorValue color, boolean allowTransparent) {
        ColorValue color1 = color;
        boolean includeAlpha = allowTransparent;
        if (includeAlpha && color1.isEmpty()) {
            color1 = ColorValue.AUTO;
        } else if (ColorValue.areEqual(color1, ColorValue.TRANSPARENT)) {
            return "transparent";
        } else if (color1.isEmpty()) {
            return "";
        }
        if (ColorValue.areEqual(color1, new ColorValue(239, 240, 2, 0))) {
            return "";
        }
        String alphaStr = color1.getAlpha() == 255 || color1.getAlpha() == 0 ? "" : StringConverter.byteToHex(color1.getAlpha());
        String r = StringConverter.byteToHex(color1.getRed());
        String g = StringConverter.byteToHex(color1.getGreen());
        String b = StringConverter.byteToHex(color1.getBlue());
        return StringUtils2.format("#{0}{1}{2}{3}", alphaStr, r, g, b);
    }

    /**
     * Shorthand for formatColor with transparency allowed, so an empty colour is written as AUTO.
     */
    static String formatOpaqueColor(ColorValue color) {
        return formatColor(color, true);
    }

    /**
     * Needs a non-null, non-empty string because the first character is read directly; an empty
     * string throws StringIndexOutOfBoundsException. Leading '#' characters are trimmed. Six hex
     * digits give red, green and blue. Eight digits read the last pair as alpha, which is the
     * opposite end from where formatColor writes it. Any other length, or a missing '#', gives
     * ColorValue.EMPTY.
     */
    static ColorValue parseColor(String color) {
        if ("transparent".equals(color)) {
            return ColorValue.TRANSPARENT;
        }
        if (color.charAt(0) != '#') {
            return ColorValue.EMPTY;
        }
        String value = StringUtils2.trimStart(color, '#');
        if (value.length() == 6) {
            int r = StringConverter.parseHex(value.substring(0, 2));
            int g = StringConverter.parseHex(value.substring(2, 4));
            int b = StringConverter.parseHex(value.substring(4, 6));
            return new ColorValue(r, g, b);
        } else if (value.length() == 8) {
            int r = StringConverter.parseHex(value.substring(0, 2));
            int g = StringConverter.parseHex(value.substring(2, 4));
            int b = StringConverter.parseHex(value.substring(4, 6));
            int alpha = StringConverter.parseHex(value.substring(6, 8));
            return new ColorValue(r, g, b, alpha);
        } else {
            return ColorValue.EMPTY;
        }
    }

    /**
     * A %-suffixed value is divided by 100; anything else is read as a fraction already. invert
     * replaces x with 1 − x before rounding. Example: "25%" inverted → 0.75.
     */
    private static int parsePercentOrFraction(String value, boolean invert) {
        String percent = value;
        boolean invertPercent = invert;
        double percentValue;
        if (StringUtils2.endsWith(percent, "%", ProductKind.ORDINAL)) {
            percentValue = StringConverter.parseDouble(percent.replace("%", "")) / 100.0;
        } else {
            percentValue = StringConverter.parseDouble(percent);
        }
        return TypeCaster.roundToInt(invertPercent ? 1.0 - percentValue : percentValue);
    }

    static int parseOpacity(String value) {
        String opacity = value;
        return parsePercentOrFraction(opacity, false);
    }

    static int parseInvertedOpacity(String value) {
        String opacity = value;
        return parsePercentOrFraction(opacity, true);
    }

    /**
     * Turns a 16.16 fraction into a rounded whole percent, optionally inverted. Example: 16384 →
     * 25 → "25%", or "75%" when inverted.
     */
    private static String formatPercentValue(int percent, boolean invertPercent) {
        int opacity = percent;
        boolean invertPercent1 = invertPercent;
        double value = MathFunctions.round(opacity / 65536.0 * 100);
        if (invertPercent1) {
            value = 100 - value;
        }
        return StringUtils2.format("{0}%", StringConverter.formatShort(value));
    }

    static String formatOpacity(int percent) {
        int opacity = percent;
        return formatPercentValue(opacity, false);
    }

    static String formatInvertedOpacity(int percent) {
        int opacity = percent;
        return formatPercentValue(opacity, true);
    }

    /**
     * A texture of 0 or 65535 means no pattern. In that case the background alone is written, or
     * null when it is empty or transparent. Any other texture blends foreground and background per
     * channel using the pattern's shading factor. Alpha is blended only when the foreground alpha
     * is neither 255 nor 0.
     */
    static String formatShading(StyleAttributes attributes) {
        StyleAttributes attrs = attributes;
        ColorValue foreColor = attrs.getForeColor();
        ColorValue backColor = attrs.getBackColor();
        int pattern = attrs.getTexture();
        if (pattern == 0 || pattern == 65535) {
            if (backColor.isEmpty() || ColorValue.areEqual(backColor, ColorValue.TRANSPARENT)) {
                return null;
            }
            return formatColor(backColor, true);
        } else {
            double factor = CharTable.getShadingFactor(pattern);
            boolean aComponent = foreColor.getAlpha() == 255 || foreColor.getAlpha() == 0;
            String aPart = aComponent ? "" : blendChannel(foreColor, backColor, foreColor.getAlpha(), backColor.getAlpha(), factor);
            String rPart = blendChannel(foreColor, backColor, foreColor.getRed(), backColor.getRed(), factor);
            String gPart = blendChannel(foreColor, backColor, foreColor.getGreen(), backColor.getGreen(), factor);
            String bPart = blendChannel(foreColor, backColor, foreColor.getBlue(), backColor.getBlue(), factor);
            return StringUtils2.format("#{0}{1}{2}{3}", aPart, rPart, gPart, bPart);
        }
    }

    /**
     * A factor of about 1 takes the foreground channel, or the background one when the foreground
     * colour is empty. Two zero channels fade from white by the factor: 0.25 → 255 − 63.75 → 191.
     * A foreground channel of 255 yields the background channel. Otherwise the result is the
     * larger channel minus the difference times the factor: 200 and 100 at 0.5 → 150. Masking with
     * 255 keeps the byte in 0..255.
     */
    private static String blendChannel(ColorValue term1, ColorValue term2, int sample2, int sample3, double sample5) {
        int c1 = sample2;
        int c2 = sample3;
        ColorValue color1 = term1;
        ColorValue color2 = term2;
        double saturate = sample5;
        if (MathUtil.areClose(saturate, 1.0)) {
            return StringConverter.byteToHex(color1.isEmpty() ? c2 : c1);
        } else if (c1 == 0 && c2 == 0) {
            if (color1.isEmpty() && !color2.isEmpty()) {
                return StringConverter.byteToHex((byte) (int) (c2 - (c2 * saturate)) & 255);
            }
            return StringConverter.byteToHex((byte) (int) (255.0 - (saturate * 255.0)) & 255);
        } else if (c1 == 255) {
            return StringConverter.byteToHex(c2);
        } else {
            return StringConverter.byteToHex(((byte) (int) (Math.max(c1, c2) - (Math.abs(c1 - c2) * saturate))) & 255);
        }
    }

    /**
     * Same as selectByFlagOrElse with a null false value, so both false and unresolved give null.
     */
    static String selectByFlag(FlagValue peerFlag, AttributeSource ro, int name, String value) {
        return selectByFlagOrElse(peerFlag, ro, name, value, null);
    }

    /**
     * Returns null when the flag resolves to nothing. Otherwise the resolved Boolean picks
     * trueValue or falseValue, and any other resolved type fails at the cast.
     */
    static String selectByFlagOrElse(FlagValue peerFlag, AttributeSource ro, int name, String trueValue, String falseValue) {
        Object result = peerFlag.resolve(ro, name);
        return result != null ? ((Boolean) result).booleanValue() ? trueValue : falseValue : null;
    }

    /**
     * Fast path: a name made only of letters, digits and underscores, with fewer than two
     * underscores, cannot hold an escape and is returned unchanged. Otherwise each non-empty
     * tokenTable match is trimmed of underscores, read as hex and replaced by that character. For
     * example, a match "_41_" becomes "A".
     */
    static String decodeUnderscoreEscapes(String value) {
        String value1 = value;
        if (!StringUtils.hasValue(value1)) {
            return value1;
        }
        boolean allAscii = true;
        int underscoreCount = 0;
        for (int c = 0; c < value1.length(); c++) {
            char ch = value1.charAt(c);
            if (StringUtils.isLetterOrDigit(ch) || ch == '_') {
                if (ch == '_') {
                    underscoreCount++;
                }
            } else {
                allAscii = false;
                break;
            }
        }
        if (allAscii && underscoreCount < 2) {
            return value1;
        }
        String value2 = value1;
        Iterator iterator = tokenTable.matches(value1).iterator();
        while (iterator.hasNext()) {
            FontMatch token = (FontMatch) iterator.next();
            String place = token.getValue();
            if (StringUtils.hasValue(place)) {
                char c = (char) StringConverter.parseHex(StringUtils2.trim(place, '_'));
                // replace changes every occurrence of the matched text, so a repeated escape is
                // decoded in one pass.
                value2 = value2.replace(place, Character.toString(c));
            }
        }
        return value2;
    }

    /**
     * The fast path returns the name unchanged when its first character is a letter and every
     * later one is a letter, digit or underscore. Otherwise a first character matched by
     * leadingCharTable becomes "_" + hex + "_", for example a leading '1' becomes _31_. Characters
     * after it matched by innerCharTable are escaped the same way.
     */
    static String encodeUnderscoreEscapes(String value) {
        String value1 = value;
        if (!StringUtils.hasValue(value1)) {
            return value1;
        }
        boolean asciiOnly = true;
        for (int c = 0; c < value1.length(); c++) {
            char ch = value1.charAt(c);
            if (!StringUtils.isLetter(ch) && (!StringUtils.isDigit(ch) || c == 0) && (ch != '_' || c == 0)) {
                asciiOnly = false;
                break;
            }
        }
        if (asciiOnly) {
            return value1;
        }
        String value2 = value1;
        String first = value1.substring(0, 1);
        MatchList firstMatches = leadingCharTable.matches(first);
        if (firstMatches.getCount() > 0) {
            String leadingChar = StringConverter.charToHex(firstMatches.get(0).getValue().charAt(0));
            String escaped = StringUtils2.format("_{0}_", leadingChar);
            value2 = StringUtils2.format("{0}{1}", escaped, value1.substring(1));
        }
        // Inner matches are searched in the original name minus its first character, but the
        // replacements are applied to value2, which may already carry the escaped prefix.
        String value3 = value1.substring(1);
        Iterator iterator = innerCharTable.matches(value3).iterator();
        while (iterator.hasNext()) {
            FontMatch token = (FontMatch) iterator.next();
            String innerHex = StringConverter.charToHex(token.getValue().charAt(0));
            String escaped = StringUtils2.format("_{0}_", innerHex);
            value2 = value2.replace(token.getValue(), escaped);
        }
        return value2;
    }

    /**
     * An absolute href is used as given; a relative one is reduced to its path by LinkTarget.parse
     * first. URLs are returned untouched and paths failing isValidPath give an empty string.
     * Relative paths are joined to baseUri and normalised, and rooted paths are expanded with
     * getFullPath. In both cases backslashes are turned into forward slashes.
     */
    static String resolveHref(String href, String baseUri, boolean isAbsolute) {
        String sourceUri;
        if (isAbsolute) {
            sourceUri = href;
        } else {
            sourceUri = LinkTarget.parse(href).getPath();
        }
        if (UnicodeUtils.isUrl(sourceUri)) {
            return sourceUri;
        } else if (!isValidPath(sourceUri)) {
            return "";
        } else {
            String filePath;
            if (!UnicodeUtils.isPathRooted(sourceUri)) {
                String combinedSource = UnicodeUtils.combine(baseUri, StringUtils2.trimStartAny(sourceUri, pathSeparators));
                filePath = UnicodeUtils.normalize(combinedSource);
            } else {
                filePath = UnicodeUtils.getFullPath(sourceUri);
            }
            filePath = filePath.replace("\\", "/");
            return filePath;
        }
    }

    /**
     * "none" is never visible. Otherwise the value is split on spaces and the second token is read
     * as the thickness, so the value needs at least two tokens. It is visible only when the parsed
     * length is above zero.
     */
    static boolean hasVisibleBorder(String value) {
        String border = value;
        if ("none".equals(border)) {
            return false;
        }
        String[] parts = StringUtils2.split(border, ' ');
        String thicknessPart = parts[1];
        return ColorConverter2.parseLength(thicknessPart) > 0;
    }

    static String getPathFileName(String path) {
        return UnicodeUtils.getFileName(path);
    }

    /**
     * Case-sensitive prefix test: "superscript" and "super 58%" give "super", and "sub" values
     * give "sub". Anything else gives an empty string, which parseFractionWidth treats as "no
     * vertical alignment".
     */
    static String getVerticalAlign(String baseAlign) {
        String align = baseAlign;
        if (StringUtils2.startsWith(align, "super", ProductKind.ORDINAL)) {
            return "super";
        }
        if (StringUtils2.startsWith(align, "sub", ProductKind.ORDINAL)) {
            return "sub";
        }
        return "";
    }

    /**
     * Removes leading slashes, turning a package path such as "/content.xml" into the entry name
     * "content.xml". prependSlash does the reverse.
     */
    static String getAfterSlash(String value) {
        return StringUtils2.trimStart(value, '/');
    }

    /**
     * Adds exactly one slash, even when the value already starts with one.
     */
    static String prependSlash(String value) {
        String path = value;
        return new StringBuilder("/").append(path).toString();
    }

    /**
     * Exact, case-sensitive match against four package part paths that each start with a slash.
     * Entry names without the slash must go through prependSlash first.
     */
    static boolean isManifestPart(String path) {
        String path1 = path;
        if ("/content.xml".equals(path1) || "/meta.xml".equals(path1) || "/settings.xml".equals(path1)
                || "/styles.xml".equals(path1)) {
            return true;
        }
        return false;
    }

    /**
     * The first item whose path equals the manifest entry's name decides the result through
     * isEnabled. Later duplicates are ignored. A null list or no match gives false.
     */
    static boolean hasMatchingEntry(PackageEntry manifest, ArrayList<AttributeEntry> archiveItems) {
        PackageEntry container = manifest;
        ArrayList<AttributeEntry> items = archiveItems;
        if (items != null) {
            for (AttributeEntry archiveItem : items) {
                if (StringUtils2.equalsValue(archiveItem.getPath(), container.getName())) {
                    return archiveItem.isEnabled();
                }
            }
        }
        return false;
    }

    /**
     * A path passes when it has a value and contains none of the characters in emptyChars.
     */
    private static boolean isValidPath(String url) {
        String path = url;
        return StringUtils.hasValue(path) && StringUtils2.indexOfAny(path, emptyChars) == -1;
    }

}
