/*
 * Recognises a numbering label such as "2." or "a." in the cell to the left of a given cell. It
 * accepts the label only if a compatible label in a neighbouring line confirms the sequence.
 * findListLabel parses the left cell with parseLabel and then looks for a matching label through
 * searchLabelBefore and searchLabelAround. Both of these scan one section with searchLabelInLines
 * and then move to the upper or lower container until a match is found or the chain ends.
 * attachLabel then stores an accepted label on the left cell's first fragment and links the cells.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.textlayout;

import com.belvovio.metadata.internal.c.a.pd.internal.FontFactory.ListLabel;
import com.belvovio.metadata.internal.c.a.pd.internal.FontFactory.ListNumberingStyle;
import com.belvovio.metadata.internal.c.a.pd.internal.collections.NumberParser;
import com.belvovio.metadata.internal.c.a.pd.internal.collections.ObjectList;
import com.belvovio.metadata.internal.c.a.pd.internal.common.Context;
import com.belvovio.metadata.internal.c.a.pd.internal.common.LayoutBase;
import com.belvovio.metadata.internal.c.a.pd.internal.common.ObjectHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.common.StringCompare;
import com.belvovio.metadata.internal.alignment.statistics.Table;
import com.belvovio.metadata.internal.c.a.pd.internal.equationCounters.CharUtils;
import com.belvovio.metadata.internal.c.a.pd.internal.formatting3.ArgbColor;
import com.belvovio.metadata.internal.c.a.pd.internal.formatting3.TextAlignment;
import com.belvovio.metadata.internal.c.a.pd.internal.table.TableCell;
import com.belvovio.metadata.internal.c.a.pd.internal.table3.TableRow;
import com.belvovio.metadata.internal.c.a.pd.internal.table3.TableSection;

public class ListLabelDetector extends LayoutBase {
    public ListLabelDetector(Context context) {
    }

    protected static void initialize(ListLabelDetector instance) {
    }

    public ListLabelDetector() {
        initialize(this);
    }

    /**
     * Returns a label only when the left cell parses as one, sits closer than its minimum left
     * margin times LayoutThresholds.FormulaParser, and is confirmed by a neighbouring label. In
     * every other case it returns null.
     */
    public static ListLabel findListLabel(TableCell cell) {
        if (cell.cellOnLeft == null)
            return null;

        TableCell leftCell = cell.cellOnLeft;
        ListLabel label = parseLabel(leftCell);
        if (label != null && leftCell.distanceTo(cell) < leftCell.getMinLeftMargin() * LayoutThresholds.FormulaParser) {
            ListLabel labelAfter = null;
            ListLabel labelBefore = null;

            if (labelAfter == null)
                labelAfter = searchLabelAround(leftCell, label, cell.getParentRow().parentContainer);

            if (labelBefore == null)
                labelBefore = searchLabelBefore(leftCell, label, cell.getParentRow().parentContainer);

            boolean noLabelBefore = (labelBefore == null);
            boolean noLabelAfter = (labelAfter == null);

            // When a previous label exists, only it is consulted. If this label neither follows it
            // nor starts a new sequence with value "1", the result is null and the following label
            // is never tried.
            if (!noLabelBefore) {
                label.attachedToNext = false;

                if (label.follows(labelBefore)) {
                    // lineSource receives the horizontal gap between label and text. Example:
                    // leftCell.right 30 and cell.left 42 give 12.
                    label.lineSource = cell.left - leftCell.right;
                    return label;
                } else if (label.startsSequence(labelBefore) && ObjectHelper.equals(label.value, "1")) {
                    label.lineSource = cell.left - leftCell.right;
                    return label;
                }
            } else if (!noLabelAfter
                    && (label.numberingStyle == ListNumberingStyle.Decimal || label.numberingStyle == ListNumberingStyle.LowerLetter)
                    && labelAfter.follows(label)) {
                // With no previous label, a following label confirms this one only for decimal or
                // lower-letter styles, and the label is then flagged as attached to the next.
                label.lineSource = cell.left - leftCell.right;
                label.attachedToNext = true;
                return label;
            }
        }

        return null;
    }

    /**
     * Scans every cell of one section for a compatible label on the same line as source. With
     * isNext the first match is returned at once. Otherwise scanning continues, so the last match
     * in row order wins.
     */
    public static ListLabel searchLabelInLines(TableCell source, ListLabel label, TableSection section, boolean isNext) {
        if (section == null)
            return null;

        ListLabel result = null;

        ObjectList rows = section.rows;
        for (int rowIndex = 0; rowIndex < rows.count; ) {
            TableRow row = (TableRow) rows.get(rowIndex);
            rowIndex++;
            ObjectList cells = row.getCells();
            for (int cellIndex = 0; cellIndex < cells.count; ) {
                TableCell target = (TableCell) cells.get(cellIndex);
                cellIndex++;
                // isNext keeps only cells whose top is less than source.top, and the other mode
                // keeps only cells whose top is greater; equal tops are skipped in both modes.
                if (isNext && target.top >= source.top)
                    continue;

                if (!isNext && target.top <= source.top)
                    continue;

                if (!source.isSameLine(target))
                    continue;

                ListLabel l = parseLabel(target);
                if (l == null || !label.isCompatible(l))
                    continue;

                result = l;

                if (isNext)
                    break;
            }

            if (isNext && result != null)
                return result;
        }

        return result;
    }

    /**
     * Recurses through lowerContainer until a section yields a match or the chain ends in null.
     */
    public static ListLabel searchLabelAround(TableCell source, ListLabel label, TableSection section) {
        if (section == null)
            return null;

        ListLabel result = searchLabelInLines(source, label, section, true);

        if (result == null)
            return searchLabelAround(source, label, section.lowerContainer);
        else
            return result;
    }

    /**
     * Same walk as searchLabelAround, but in the other direction along upperContainer.
     */
    public static ListLabel searchLabelBefore(TableCell leftCell, ListLabel label, TableSection section) {
        if (section == null)
            return null;

        ListLabel result = searchLabelInLines(leftCell, label, section, false);

        if (result == null)
            return searchLabelBefore(leftCell, label, section.upperContainer);
        else
            return result;
    }

    public static void attachLabel(Table table, TableRow row, TableCell cell, ListLabel label) {
        TableCell leftCell = cell.cellOnLeft;
        // The label is stored on fragment 0 before trimming. This order matters because
        // trimLineTail keeps only that first fragment.
        leftCell.FormulaParser.get(0).listMark = label;

        trimLineTail(leftCell);
        leftCell.addIntersectedYFragment(cell);

        leftCell.horizontalAlignment = TextAlignment.Left;

        row.getCells().add(cell);

        LineLinker.link(leftCell, table);
    }

    public static void trimLineTail(TableCell cell) {
        // removeRange(1, count - 1) targets every fragment after the first.
        cell.FormulaParser.removeRange(1, cell.FormulaParser.count - 1);
    }

    /**
     * Accepts only digits, letters passed by isValidLabelPrefix, dots, and a ")" as the last
     * character; any other character gives null. Each time a digit follows a dot, the value built
     * so far is pushed into parts and a new group starts. A group may not start with "0".
     */
    public static ListLabel parseLabel(TableCell cell) {
        ListLabel label = new ListLabel();
        label.separator = "";
        label.color = new ArgbColor(ObjectHelper.wrap((Object) null), cell.FormulaParser.get(0).lineSource);
        label.originLeft = cell.FormulaParser.get(0).left;

        String text = cell.getTextValue();
        label.dotCount = 0;
        boolean hasDots = false;
        int dotCount = 0;

        for (int i = 0, l = text.length(); i < l; i++) {
            int charIndex = i;
            String ch = StringCompare.substring(cell.getTextValue(), charIndex, 1);
            if (CharUtils.isDigit(ch)) {
                if (charIndex == 0)
                    label.numberingStyle = ListNumberingStyle.Decimal;
                // Trace for "2.3": the '2' sets Decimal and extends value, and the '.' sets
                // separator and raises dotCount to 1. The '3' then sees a changed count, so parts
                // gets 2, value becomes "3", newGroup is set and separator is reset to "".
                if (label.dotCount != dotCount) {
                    if (ObjectHelper.equals(ch, "0"))
                        return null;

                    label.parts.add(NumberParser.parse(label.value));
                    label.dotCount = dotCount;
                    label.value = ch;
                    label.newGroup = true;
                    label.separator = "";
                } else {
                    label.value = label.value + ch;
                }
            } else if (isValidLabelPrefix(ch, cell.getTextValue(), text.length())) {
                label.numberingStyle = ListNumberingStyle.LowerLetter;
                label.value = ch;
                if (label.dotCount != dotCount) {
                    label.parts.add(CharUtils.letterToNumber(label.value));
                    label.dotCount = dotCount;
                    label.value = ch;
                    label.newGroup = true;
                    label.separator = "";
                }
            } else if (ObjectHelper.equals(ch, ".")) {
                if (!hasDots) {
                    hasDots = true;
                    label.separator = ".";
                }

                dotCount++;
            } else if (ObjectHelper.equals(ch, ")") && charIndex == text.length() - 1) ;
            else
                return null;
        }

        // A label needs at least one dot, unless the whole text is "1". So "10" and "1)" both
        // return null.
        if (hasDots || ObjectHelper.equals(text, "1")) {
            label.size = cell.FormulaParser.get(0).getHeight();
            return label;
        }

        return null;
    }

    /**
     * Letters qualify only in texts of at most two characters, and a two-character text must have
     * "." second. So "a" and "a." pass, while "a)" and "ab" fail.
     */
    public static boolean isValidLabelPrefix(String ch, String s, int length) {
        if (length > 2)
            return false;

        if (!CharUtils.isLetter(ch))
            return false;

        if (length == 2
                // string.Substring(1, 1) != "."
                && (!ObjectHelper.equals(StringCompare.substring(s, 1, 1), ".")
                // or string.Substring(1, 1) == ")"
                || ObjectHelper.equals(StringCompare.substring(s, 1, 1), ")")))
            return false;

        return true;
    }
}
