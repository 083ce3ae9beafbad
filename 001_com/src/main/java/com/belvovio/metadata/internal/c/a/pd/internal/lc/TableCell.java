/*
 * Models a table cell built up from positioned text fragments, and tracks the cell's extent,
 * margin limits, paddings, borders and links to neighbouring cells. Fragments enter through
 * addTextFragment, which widens the inherited l3k/l3n/l3f/l4if coordinates and rebuilds the cached
 * text. addIntersectedYFragment folds another cell into this one, adopting its edges, borders and
 * neighbour links. The margin fields are shared by the setters, checkMinMargins and the
 * calculated-edge getters; -1.0 marks an unlimited maxRightMargin and a maxWidth that has not been
 * computed yet. Four string-keyed lI overloads and lj expose fields and methods by name, and
 * getValue recomputes cellValue through update only after isUpdated was set.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.lc;

import com.belvovio.metadata.internal.c.a.pd.internal.l98h.lc;
import com.belvovio.metadata.internal.c.a.pd.internal.l98h.lv;
import com.belvovio.metadata.internal.c.a.pd.internal.l98n.lI;
import com.belvovio.metadata.internal.c.a.pd.internal.l98n.lu;
import com.belvovio.metadata.internal.alignment.statistics.l0h;
import com.belvovio.metadata.internal.alignment.statistics.l0if;
import com.belvovio.metadata.internal.alignment.statistics.l0l;
import com.belvovio.metadata.internal.alignment.statistics.l0p;
import com.belvovio.metadata.internal.alignment.statistics.l0v;

/**
 * Works on fields inherited from l0p. Margins are subtracted from l3k and added to l3n, and
 * getPaddingTop and getPaddingBottom measure against l3f and l4if. addTextFragment hands each
 * fragment to lI_4, and the loops read fragments back from it. calcBorderStyle reads the border
 * objects l4u, l4v, l4t and l4p when l3if, l2k, l2n and l2f hold, in that order.
 */
public class TableCell extends l0p {
    /**
     * getText prefers these lines over lI_4 whenever the list is non-null, and
     * calcIsStylesNotEqual walks them. addIntersectedYFragment appends the other cell's lines only
     * when both cells have a list. initialize here does not assign it, so it is set from outside,
     * for example through the "TextLines" key of the object setter.
     */
    public lI<l0h> textLines;
    /**
     * True only when lI_4.lj is exactly 1 and that single element has l2j set. A cell with zero or
     * several fragments is never reported as an emulation, whatever their flags.
     */
    public boolean isEmulation() {
        if (this.lI_4.lj == 1) {
            if (this.lI_4.lj(0).l2j) {
                return true;
            }

        }
        return false;
    }

    /**
     * Cached flag, written only by setIsFragmentsFormattingNotEqual or the string-keyed setters.
     * calcIsStylesNotEqual computes the same kind of answer but does not store it here, so a
     * caller has to copy its result across.
     */
    public boolean isFragmentsFormattingNotEqual;
    /**
     * Walks every fragment of every entry in textLines in order and returns true at the first
     * neighbouring pair where previous.lI(next.l1l()) fails. An isEmpty cell returns false before
     * textLines is read; otherwise textLines must be set, because it is read without a null check.
     * With zero or one fragment in total the result is false, since the first fragment has no
     * predecessor. Example: fragments A and B on line one and C on line two give the comparisons
     * A-B and B-C, and the call returns true if either fails.
     */
    public boolean calcIsStylesNotEqual() {
        if (this.isEmpty) {
            return false;
        }

        // Not reset per line, so the last fragment of one line is also compared with the first
        // fragment of the next.
        com.belvovio.metadata.internal.c.a.pd.internal.le.lb previousFragment = null;

        for (int i = 0; i < this.textLines.lj; i++) {
            l0h oLine = (l0h) this.textLines.lj(i);
            for (int j = 0; j < oLine.lI_4.lj; j++) {
                com.belvovio.metadata.internal.c.a.pd.internal.le.lb fragment =
                        (com.belvovio.metadata.internal.c.a.pd.internal.le.lb) oLine.lI_4.lj(j);
                if (previousFragment != null) {
                    if (!previousFragment.lI(fragment.l1l())) {
                        return true;
                    }

                }

                previousFragment = fragment;
            }

        }

        return false;
    }

    /**
     * When set, checkMinMargins returns at once for this cell as a candidate. initialize starts it
     * false and l0l clears it again.
     */
    public boolean hasIntersectedWithSameY;
    public double maxLineSpacing;
    public double getMaxLineSpacing() {
        return this.maxLineSpacing;
    }

    /**
     * Apart from the name-keyed setters, these grow only through addTextFragment. It keeps the
     * largest l1j() among the added fragments and the largest le(...) distance between an incoming
     * fragment and the cell. addIntersectedYFragment also keeps the larger maxMediumSymbolWidth of
     * the two merged cells, and copyCell carries maxMediumSymbolWidth over.
     */
    public double maxMediumSymbolWidth;
    public double maxDistanceBetweenFragments;

    public double getMaxDistanceBetweenFragments() {
        return this.maxDistanceBetweenFragments;
    }

    public double getMaxMediumSymbolWidth() {
        return this.maxMediumSymbolWidth;
    }

    /**
     * -1.0 means not computed yet. getMaxWidth fills it lazily from calcMaxWidth, while
     * addIntersectedYFragment recomputes it eagerly after a merge.
     */
    public double maxWidth;
    /**
     * Margin limits measured outward from l3k and l3n. maxRightMargin uses -1.0 for unlimited (see
     * isMaxRightMarginUnlimited). checkMinMargins overwrites the min margins from neighbouring
     * cells, and the min margins are read through getters that may return the padding instead.
     */
    public double maxLeftMargin;
    public double maxRightMargin;
    public double minLeftMargin;
    public double minRightMargin;
    /**
     * setRightBorder writes this as l4v.lb - l3n, and addIntersectedYFragment copies it from the
     * merged cell. Zero means no padding, and getMinRightMargin then falls back to minRightMargin.
     */
    public double paddingRight;
    /**
     * Set through setParentRow or either of the "ParentRow" and "parentRow" keys. detectMinMargins
     * calls l0j() on each neighbour's parentRow without a null check, while isPartOfParagraph
     * tolerates null.
     */
    public ld parentRow;
    /**
     * Dirty flag for cellValue: addTextFragment sets it and update clears it, so getValue
     * recomputes only after new fragments have arrived.
     */
    public boolean isUpdated;
    /**
     * Last value produced by update or stored by setValue. initialize starts it as an empty
     * string.
     */
    public String cellValue;
    public double getMaxRightMargin() {
        return this.maxRightMargin;
    }

    /**
     * -1.0 is the unlimited sentinel that initialize assigns. Any other value, including 0.0,
     * counts as a limit.
     */
    public boolean isMaxRightMarginUnlimited() {
        return this.getMaxRightMargin() == -1.0;
    }

    /**
     * Stores value as the new limit, but returns a different number. It returns the distance from
     * l3n to the furthest box edge l3n, among the boxes of every fragment in lI_4
     * (oFragment.lh()), that lies inside (l3n, l3n + value]. If no box falls in that range the
     * result is 0. Example: l3n 100 and value 20 give a limit of 120, and boxes ending at 105, 118
     * and 125 leave 118 as the best, so the call returns 18 while maxRightMargin stays 20. With
     * the -1.0 sentinel the range is (100, 99], which is empty, so 0 is returned.
     */
    public double setMaxRightMargin(double value) {
        this.maxRightMargin = value;
        // A zero limit skips the scan and returns 0 directly.
        if (value == 0.0) {
            return value;
        }

        double rightBorder = this.l3n + this.maxRightMargin;

        double rightRightBorder = this.l3n;

        for (int i = 0; i < this.lI_4.lj; i++) {
            com.belvovio.metadata.internal.c.a.pd.internal.le.lb oFragment =
                    (com.belvovio.metadata.internal.c.a.pd.internal.le.lb) this.lI_4.lj(i);
            lI boxes = oFragment.lh();
            for (int j = 0; j < boxes.lj; j++) {
                com.belvovio.metadata.internal.c.a.pd.internal.le.lI box =
                        (com.belvovio.metadata.internal.c.a.pd.internal.le.lI) boxes.lj(j);
                // A box must end strictly beyond the running best and no further than the limit. A
                // box ending exactly at l3n or past the limit never counts.
                if (box.l3n <= rightBorder && box.l3n > rightRightBorder) {
                    rightRightBorder = box.l3n;
                }

            }

        }

        return rightRightBorder - this.l3n;
    }

    public double getMaxLeftMargin() {
        return this.maxLeftMargin;
    }

    public double setMaxLeftMargin(double value) {
        this.maxLeftMargin = value;
        return value;
    }

    public boolean notPartOfTable;
    public boolean getNotPartOfTable() {
        return this.notPartOfTable;
    }

    public boolean setNotPartOfTable(boolean value) {
        this.notPartOfTable = value;
        return value;
    }

    public ld getParentRow() {
        return this.parentRow;
    }

    public ld setParentRow(ld value) {
        this.parentRow = value;
        return value;
    }

    /**
     * Does not call initialize, so the fields declared in this class keep Java defaults. For
     * example, maxRightMargin and maxWidth are 0.0 rather than the -1.0 sentinels, the spans are 0
     * and the strings and paragraphs are null.
     */
    public TableCell(com.belvovio.metadata.internal.c.a.pd.internal.l98h.lj context) {
        super(com.belvovio.metadata.internal.c.a.pd.internal.l98h.lj.EMPTY);
    }

    /**
     * Builds the base with the same EMPTY context, then runs initialize to set the sentinels and
     * defaults.
     */
    public TableCell() {
        super(com.belvovio.metadata.internal.c.a.pd.internal.l98h.lj.EMPTY);
        initialize(this);
    }

    /**
     * Applies defaults in two groups around l0p.lI(instance). The second group runs after that
     * call, so the neighbour links, the indexes, the script flags, the new paragraphs list and the
     * None alignment hold whatever that call assigns. Sentinels to keep in mind: ruleId, step and
     * clonedFromId start at -1, maxWidth at -1.0 (not computed) and maxRightMargin at -1.0
     * (unlimited). Both spans start at 1 and type starts as "String".
     */
    protected static void initialize(TableCell instance) {
        instance.cellValue = "";
        instance.testValue = 0;
        instance.verticalSpan = 1;
        instance.notPartOfTable = false;
        instance.ruleId = -1;
        instance.step = -1;
        instance.hasIntersectedWithSameY = false;
        instance.isFragmentsFormattingNotEqual = false;
        instance.text = "";
        instance.minLeftMargin = 0.0;
        instance.maxDistanceBetweenFragments = 0.0;
        instance.maxMediumSymbolWidth = 0.0;
        instance.maxLineSpacing = 0.0;
        instance.maxWidth = -1.0;
        instance.paddingRight = 0.0;
        instance.maxLeftMargin = 0.0;
        instance.minRightMargin = 0.0;
        instance.maxRightMargin = -1.0;
        instance.isUpdated = false;
        instance.styleIndex = 0;
        instance.horizontalSpan = 1;

        l0p.lI(instance);

        instance.cellOnLeft = null;
        instance.cellOnRight = null;
        instance.cellOnTop = null;
        instance.cellOnBottom = null;
        instance.columnIndex = 0;
        instance.cellStyleIndex = 0;
        instance.clonedFromId = -1;
        instance.cellValue = "";
        instance.isFakeCell = false;
        instance.type = "String";
        instance.isEmpty = false;
        instance.hasRtl = false;
        instance.hasChinese = false;
        instance.hasArabic = false;
        instance.paragraphs = new lI<>();
        instance.format = null;
        instance.horizontalAlignment = com.belvovio.metadata.internal.c.a.pd.internal.lv.lI.None;
    }

    /**
     * Letter source that toColumnLetters reads one position at a time.
     */
    public static String columnLetters = "ABCDEFGHIJKLMNOPQRSTUVWXYZ";

    // Turns a zero-based column index into spreadsheet column letters (A, B, ..., AA, AB, ...).
    public static String toColumnLetters(int i) {
        // Values up to 25, where i / 25.0 is no more than 1.0, take a single lc.lI(columnLetters,
        // i, 1) call. Larger values split into a leading position floor(i / 26.0 - 1.0) plus a
        // recursive call on i % 26. Example: i = 27 gives 27 / 25.0 = 1.08, so the leading
        // position is floor(1.038 - 1.0) = 0 and the tail is toColumnLetters(1). i = 25 gives
        // exactly 1.0 and stays on the single-call path.
        return i / 25.0 <= 1.0 ? lc.lI(columnLetters, i, 1) : lc.lI(columnLetters, (int) Math.floor(i / 26.0 - 1.0), 1) + toColumnLetters(i % 26);
    }

    /**
     * Reads lI_4 at index 0, and getLastFragment reads it at lI_4.lj - 1. Neither checks for an
     * empty cell first, so callers are expected to have added a fragment before using them.
     */
    public com.belvovio.metadata.internal.c.a.pd.internal.le.lb getFirstFragment() {
        return this.lI_4.lj(0);
    }

    public com.belvovio.metadata.internal.c.a.pd.internal.le.lb getLastFragment() {
        return this.lI_4.lj(this.lI_4.lj - 1);
    }

    /**
     * Lazy getter: -1.0 triggers one calcMaxWidth call whose result is cached. Later margin
     * changes are not seen until maxWidth is reset, for example through the "maxWidth" key or by a
     * merge in addIntersectedYFragment.
     */
    public double getMaxWidth() {
        if (this.maxWidth == -1.0) {
            this.maxWidth = this.calcMaxWidth();
        }

        return this.maxWidth;
    }

    /**
     * Computes (l3n + maxRightMargin) - (l3k - maxLeftMargin). Example: l3k 50, l3n 100,
     * maxLeftMargin 10 and maxRightMargin 20 give 120 - 40 = 80. The -1.0 unlimited right margin
     * is not treated specially and enters the sum as -1.0.
     */
    public double calcMaxWidth() {
        double mw = this.l3k - this.maxLeftMargin;

        return this.l3n + this.maxRightMargin - mw;
    }

    public boolean isFragmentsFormattingNotEqual() {
        return this.isFragmentsFormattingNotEqual;
    }

    public boolean setIsFragmentsFormattingNotEqual(boolean value) {
        this.isFragmentsFormattingNotEqual = value;
        return value;
    }

    public boolean hasRtl;
    public boolean hasChinese;
    public boolean hasArabic;
    public lI<l0if> paragraphs;

    /**
     * Starts at 1. l0l resets it to 1, and addIntersectedYFragment may combine it with the merged
     * cell's span.
     */
    public int horizontalSpan;
    /**
     * Returns the entry at index 0 when textLines.lj is above zero, else null. textLines itself
     * must be set here, whereas getLastTextLine also accepts a null list.
     */
    public l0h getFirstTextLine() {
        if (this.textLines.lj > 0) {
            return this.textLines.lj(0);
        }

        return null;
    }

    public l0h getLastTextLine() {
        if (this.textLines != null && this.textLines.lj > 0) {
            return this.textLines.lj(this.textLines.lj - 1);
        }

        return null;
    }

    /**
     * Returns null when paragraphs.lj is zero, for example right after clearParagraphs.
     */
    public l0if getLastParagraph() {
        if (this.paragraphs.lj > 0) {
            return this.paragraphs.lj(this.paragraphs.lj - 1);
        }

        return null;
    }

    public int getHorizontalSpan() {
        return this.horizontalSpan;
    }

    public int setHorizontalSpan(int value) {
        this.horizontalSpan = value;
        return value;
    }

    public lb format;
    public double getPaddingRight() {
        return this.paddingRight;
    }

    public double setPaddingRight(double value) {
        this.paddingRight = value;
        return value;
    }

    /**
     * Returns paddingRight in place of minRightMargin when the padding is non-zero and below twice
     * the margin. Example: minRightMargin 5 with paddingRight 8 returns 8 because 8 < 10;
     * paddingRight 12 returns 5, and paddingRight 0 returns 5. A negative padding also passes the
     * test and is returned.
     */
    public double getMinRightMargin() {
        if (this.paddingRight != 0.0 && this.paddingRight < this.minRightMargin * 2.0) {
            return this.paddingRight;
        }

        return this.minRightMargin;
    }

    public double setMinRightMargin(double value) {
        this.minRightMargin = value;
        return value;
    }

    /**
     * Same rule as getMinRightMargin, with getPaddingLeft as the padding, so a non-zero padding
     * below twice minLeftMargin wins. Example: minLeftMargin 4 and a left padding of 6 return 6,
     * while a padding of 9 returns 4.
     */
    public double getMinLeftMargin() {
        if (this.getPaddingLeft() != 0.0 && this.getPaddingLeft() < this.minLeftMargin * 2.0) {
            return this.getPaddingLeft();
        }

        return this.minLeftMargin;
    }

    public double setMinLeftMargin(double value) {
        this.minLeftMargin = value;
        return value;
    }

    /**
     * Same single-element pattern as isEmulation, reading the element's l2p flag. isPartOfImage
     * reads l2u in the same way.
     */
    public boolean isImage() {
        if (this.lI_4.lj == 1) {
            return this.lI_4.lj(0).l2p;
        }

        return false;
    }

    public boolean isPartOfImage() {
        if (this.lI_4.lj == 1) {
            return this.lI_4.lj(0).l2u;
        }

        return false;
    }

    /**
     * Returns the lone element's l2h only when isImage holds, so the flag and the returned value
     * come from the same element.
     */
    public com.belvovio.metadata.internal.c.a.pd.internal.lh.lI getImage() {
        if (this.isImage()) {
            return this.lI_4.lj(0).l2h;
        }

        return null;
    }

    /**
     * Gap from l4u.lb to l3k, taken only when l3if() is true; otherwise 0.0, which
     * getMinLeftMargin treats as no padding. Example: l3k 120 with l4u.lb 112 gives 8.
     */
    public double getPaddingLeft() {
        if (this.l3if()) {
            return this.l3k - this.l4u.lb;
        }

        return 0.0;
    }

    /**
     * Set through the "IsEmpty" key, and cleared by addIntersectedYFragment when a non-empty cell
     * is merged in. calcIsStylesNotEqual returns false for an empty cell without reading
     * textLines.
     */
    public boolean isEmpty;
    public int cellIndex;
    /**
     * cellStyleIndex and styleIndex are separate fields. The "CellStyleIndex" key maps to
     * cellStyleIndex, while the lower-case "cellStyleIndex" key maps to styleIndex, which toString
     * prints.
     */
    public int cellStyleIndex;
    /**
     * Same split as the style indexes: "CellType" reads and writes cellType, and "cellType" reads
     * and writes cellKind.
     */
    public lf cellType;
    public com.belvovio.metadata.internal.c.a.pd.internal.lv.lI horizontalAlignment;
    public boolean isFakeCell;

    public int columnIndex;
    public int clonedFromId;
    public int testValue;
    public int styleIndex;
    public int cellIndexInRow;
    public int verticalSpan;
    public int ruleId;
    public int step;
    public String text;
    public String type;
    public lf cellKind;
    /**
     * addIntersectedYFragment keeps these links two-way when it takes over a merged cell's right,
     * left or bottom neighbour. checkMinMargins consults cellOnLeft, and l0l clears only the top
     * and bottom links.
     */
    public TableCell cellOnBottom;
    public TableCell cellOnTop;
    public TableCell cellOnLeft;
    public TableCell cellOnRight;
    public int id;
    /**
     * Computes l4if - l4p.ld when l2f() holds, else 0.0.
     */
    public double getPaddingBottom() {
        if (this.l2f()) {
            return this.l4if - this.l4p.ld;
        }

        return 0.0;
    }

    /**
     * Computes l4t.ld - l3f when l2n() holds, else 0.0. The operands are in the opposite order to
     * getPaddingBottom.
     */
    public double getPaddingTop() {
        if (this.l2n()) {
            return this.l4t.ld - this.l3f;
        }

        return 0.0;
    }

    /**
     * Example: with neither side border present, l3k 50, l3n 100, minLeftMargin 3 and
     * minRightMargin 5, and no paddings, the width is 105 - 47 = 58.
     */
    public double getCaculatedWidth() {
        return this.getCalculatedRight() - this.getCalculatedLeft();
    }

    /**
     * Computes l3k minus the effective min margin; getMaxLeftBorder does the same with
     * maxLeftMargin. checkMinMargins uses the two values as the range a neighbour's l3k must fall
     * into.
     */
    public double getMinLeftBorder() {
        return this.l3k - this.getMinLeftMargin();
    }

    public double getMaxLeftBorder() {
        return this.l3k - this.getMaxLeftMargin();
    }

    /**
     * A right border (l2k() true) overrides the margin, and its l4v.lb is returned as-is.
     * Otherwise the edge is l3n plus getMinRightMargin(), which may be the padding.
     */
    public double getCalculatedRight() {
        if (this.l2k()) {
            return this.l4v.lb;
        }

        return this.l3n + this.getMinRightMargin();
    }

    /**
     * Mirrors getCalculatedRight: l4u.lb when l3if() holds, else l3k minus the effective min left
     * margin.
     */
    public double getCalculatedLeft() {
        if (this.l3if()) {
            return this.l4u.lb;
        }

        return this.l3k - this.getMinLeftMargin();
    }

    /**
     * True when any one of the four side checks holds; calcBorderStyle uses the same checks for
     * each side.
     */
    public boolean hasBorders() {
        return this.l2f() || this.l3if() || this.l2k() || this.l2n();
    }

    /**
     * Builds a new box from the current values. l3f and l4if are copied unchanged, and only l3k
     * and l3n come from the calculated edges, so later changes to this cell do not reach the
     * returned box.
     */
    public com.belvovio.metadata.internal.c.a.pd.internal.le.lI getCalculatedBox() {
        com.belvovio.metadata.internal.c.a.pd.internal.le.lI result = new com.belvovio.metadata.internal.c.a.pd.internal.le.lI();
        result.l3f = this.l3f;
        result.l4if = this.l4if;
        result.l3k = this.getCalculatedLeft();
        result.l3n = this.getCalculatedRight();
        return result;
    }

    /**
     * Asks lineSet for lines for the two given boxes. A non-empty result replaces l4u with a new
     * border, using the line picked by lh.lf.lf(lines): lb takes that line's "Left" value and lf
     * takes its "color" value. An empty result sets l4u to null. The full list is returned in both
     * cases.
     */
    public lI<Object> detectLeftBorder(com.belvovio.metadata.internal.c.a.pd.internal.le.lI topCell,
            com.belvovio.metadata.internal.c.a.pd.internal.le.lI bottomCell,
            com.belvovio.metadata.internal.c.a.pd.internal.lh.lf lineSet) {
        // bottomCell is passed before topCell here, the reverse of this method's own parameter
        // order.
        lI lines = lineSet.lI(bottomCell, topCell, false);

        if (lines.lj > 0) {
            this.l4u = new com.belvovio.metadata.internal.c.a.pd.internal.lv.lf();
            Object line = com.belvovio.metadata.internal.c.a.pd.internal.lh.lf.lf(lines);
            this.l4u.lb = lv.lj(line, "Left", true);
            this.l4u.lf = lv.ld(lv.lf(line, "color", true));
        } else {
            this.l4u = null;
        }

        return lines;
    }

    /**
     * Starts from a new, initialized cell and copies only l3k, l3n, the two min margins,
     * maxMediumSymbolWidth and notPartOfTable. Fragments, l3f, l4if, text, spans, borders,
     * neighbour links and max margins are not copied, so the copy keeps initialize's
     * maxRightMargin of -1.0 and a new paragraphs list.
     */
    public TableCell copyCell() {
        TableCell cell = new TableCell();
        cell.l3k = this.l3k;
        cell.l3n = this.l3n;
        cell.minRightMargin = this.minRightMargin;
        cell.minLeftMargin = this.minLeftMargin;
        cell.maxMediumSymbolWidth = this.maxMediumSymbolWidth;
        cell.setNotPartOfTable(this.getNotPartOfTable());
        return cell;
    }

    /**
     * Adds one fragment and updates everything derived from it: the script flags, the coordinates,
     * the width statistics, notPartOfTable and the cached text. The fragment is appended to lI_4
     * after the bounds are adjusted and before the text is rebuilt.
     */
    public void addTextFragment(com.belvovio.metadata.internal.c.a.pd.internal.le.lb fragment) {
        // Points the fragment back at this cell. hasCommonIntersectedCells later reads l0p_2 from
        // boxes to reach the cell that owns them.
        fragment.l0p_2 = this;
        this.isUpdated = true;

        // The script flags only ever go from false to true here; this method never clears them.
        if (fragment.l2if) {
            this.hasRtl = true;
        }

        if (fragment.l2t) {
            this.hasChinese = true;
        }

        if (fragment.l2l) {
            this.hasArabic = true;
        }

        // For the first fragment, the cell takes the fragment's four coordinates and symbol width
        // as they are, and the fragment gets lj(true).
        if (this.lI_4.lj == 0) {
            this.l3k = fragment.l3k;
            this.l4if = fragment.l4if;
            this.l3f = fragment.l3f;
            this.l3n = fragment.l3n;
            this.maxMediumSymbolWidth = fragment.l1j();
            fragment.lj(true);
        } else {
            // The distance is measured with this.le(fragment) before the bounds below are widened,
            // so the newcomer is compared with the cell as it stood.
            this.maxDistanceBetweenFragments = Math.max(this.maxDistanceBetweenFragments, this.le(fragment));

            // Widens the cell to enclose the fragment: l3f and l3n keep the larger value, l4if and
            // l3k the smaller.
            if (this.l3f < fragment.l3f) {
                this.l3f = fragment.l3f;
            }

            if (this.l4if > fragment.l4if) {
                this.l4if = fragment.l4if;
            }

            if (this.l3k > fragment.l3k) {
                this.l3k = fragment.l3k;
            }

            if (this.l3n < fragment.l3n) {
                this.l3n = fragment.l3n;
            }

            if (this.maxMediumSymbolWidth < fragment.l1j()) {
                this.maxMediumSymbolWidth = fragment.l1j();
            }

        }

        // A single fragment for which l0t() holds marks the whole cell as not part of the table.
        if (fragment.l0t()) {
            this.setNotPartOfTable(true);
        }

        this.lI_4.lI(fragment);

        // text is rebuilt from all of lI_4 after each addition, so it always follows fragment
        // order; with n fragments every call concatenates n strings.
        this.lc();
        this.text = "";

        for (int i = 0; i < this.lI_4.lj; i++) {
            com.belvovio.metadata.internal.c.a.pd.internal.le.lb frag =
                    (com.belvovio.metadata.internal.c.a.pd.internal.le.lb) this.lI_4.lj(i);
            this.text += frag.lj();
        }
    }

    /**
     * Looks for an entry that appears in both cells' lh() lists and whose l0p_2 cell spans the
     * whole interval from left to right. Returns false at once if either list is null, and false
     * when no shared entry qualifies.
     */
    public boolean hasCommonIntersectedCells(TableCell secondCell, double left, double right) {
        if (this.lh() == null || secondCell.lh() == null) {
            return false;
        }

        TableCell prevCell = null;

        lI checkedBoxes = this.lh();
        for (int i = 0; i < checkedBoxes.lj; i++) {
            com.belvovio.metadata.internal.c.a.pd.internal.le.lI checkedBox =
                    (com.belvovio.metadata.internal.c.a.pd.internal.le.lI) checkedBoxes.lj(i);
            lI secondCellBoxes = secondCell.lh();
            for (int j = 0; j < secondCellBoxes.lj; j++) {
                com.belvovio.metadata.internal.c.a.pd.internal.le.lI secondCellIntersectedByX =
                        (com.belvovio.metadata.internal.c.a.pd.internal.le.lI) secondCellBoxes.lj(j);
                // Entries are matched by identity. prevCell skips the range test while consecutive
                // matches share the same l0p_2 cell.
                if (checkedBox == secondCellIntersectedByX && prevCell != checkedBox.l0p_2) {
                    prevCell = checkedBox.l0p_2;

                    // The cell must cover [left, right]. Example: left 50 and right 80 pass for a
                    // cell spanning 40 to 90, but not for one spanning 55 to 90.
                    if (prevCell != null && prevCell.l3k <= left && prevCell.l3n >= right) {
                        return true;
                    }

                }

            }

        }

        return false;
    }

    public int getVerticalSpan() {
        return this.verticalSpan;
    }

    public int setVerticalSpan(int value) {
        this.verticalSpan = value;
        return value;
    }

    /**
     * Replaces l4v with a new border read from the line's "Left" and "color" values, then sets
     * paddingRight to l4v.lb - l3n. Example: l3n 100 and a line at 130 give paddingRight 30, which
     * getMinRightMargin returns while minRightMargin is above 15. The padding is computed once
     * from l3n at call time.
     */
    public void setRightBorder(Object line) {
        this.l4v = new com.belvovio.metadata.internal.c.a.pd.internal.lv.lf();
        this.l4v.lb = lv.lj(line, "Left", true);
        this.l4v.lf = lv.ld(lv.lf(line, "color", true));
        this.setPaddingRight(this.l4v.lb - this.l3n);
    }

    /**
     * Calls paragraphs.lI() until paragraphs.lj is no longer above zero. The list object itself is
     * kept, so anyone holding it, for example from the "Paragraphs" getter, sees the same list
     * rather than a replacement.
     */
    public void clearParagraphs() {
        while (this.paragraphs.lj > 0) {
            this.paragraphs.lI();
        }
    }

    /**
     * Runs checkMinMargins against each entry of lh() whose parentRow reports l0j() equal to
     * myColumn, passing isMarginsAreEqual through unchanged.
     */
    public void detectMinMargins(int myColumn, boolean isMarginsAreEqual) {
        lI boxes = this.lh();
        for (int i = 0; i < boxes.lj; i++) {
            com.belvovio.metadata.internal.c.a.pd.internal.le.lI box =
                    (com.belvovio.metadata.internal.c.a.pd.internal.le.lI) boxes.lj(i);
            // Every entry must be a TableCell with a parentRow set; the cast and the l0j() call
            // are made without checks.
            TableCell cell = (TableCell) box;

            if (cell.getParentRow().l0j() != myColumn) {
                continue;
            }

            this.checkMinMargins(cell, isMarginsAreEqual);
        }

    }

    /**
     * Adjusts this cell's min margins from one neighbour. The right margin grows when the
     * neighbour's l3n lies between the min and max right limits, and the left margin when its l3k
     * lies between the two left borders. A neighbour flagged hasIntersectedWithSameY is ignored
     * entirely.
     */
    public void checkMinMargins(TableCell cell, boolean isMarginsAreEqual) {
        if (cell.hasIntersectedWithSameY) {
            return;
        }

        // The neighbour's l3n must lie strictly between l3n + getMinRightMargin() and l3n +
        // getMaxRightMargin(). Example: l3n 100, min 5, max 30 and cell.l3n 112 set minRightMargin
        // to 12. With the -1.0 unlimited max the upper bound is l3n - 1, so no neighbour
        // qualifies.
        if (cell.l3n > this.l3n + this.getMinRightMargin() && cell.l3n < this.l3n + this.getMaxRightMargin()) {
            boolean isOutsideLeftCell = false;

            // The right margin is taken only when there is no cellOnLeft, or when
            // cellOnLeft.lu(cell) is false.
            if (this.cellOnLeft != null && !this.cellOnLeft.lu(cell)) {
                isOutsideLeftCell = true;
            }

            if (this.cellOnLeft == null || isOutsideLeftCell) {
                double currentRight = cell.l3n - this.l3n;
                this.setMinRightMargin(currentRight);
            }

        }

        // && binds tighter than ||, so the second part passes either when cell.l3k >
        // getMaxLeftBorder(), or when maxLeftMargin is exactly 0.0, the columnIndex values match
        // and isMarginsAreEqual is true. Example: l3k 200, minLeftMargin 3, maxLeftMargin 20 and
        // cell.l3k 190 give 190 < 197 and 190 > 180, so minLeftMargin becomes 10.
        if (cell.l3k < this.getMinLeftBorder() && (cell.l3k > this.getMaxLeftBorder() || this.getMaxLeftMargin() == 0.0 && cell.columnIndex == this.columnIndex && isMarginsAreEqual)) {
            this.setMinLeftMargin(this.l3k - cell.l3k);
        }

    }

    /**
     * Appends without checks, so textLines must already exist.
     */
    public void addTextLine(l0h line) {
        this.textLines.lI(line);
    }

    /**
     * Folds cell into this one, available by name as "mergeWith". The coordinates become the union
     * of both cells, and each edge's margins, border, statistic and neighbour link come from
     * whichever cell reaches further. lI_4 and lh() entries are combined, and maxWidth and
     * horizontalSpan are refreshed at the end. The other cell's neighbours are re-pointed at this
     * cell, so it should not be used afterwards as if its links were unchanged.
     */
    public void addIntersectedYFragment(TableCell cell) {
        if (this.isEmpty && !cell.isEmpty) {
            this.isEmpty = false;
        }

        // Each l0if() statistic update is decided before the matching Math.max or Math.min,
        // because the comparison needs this cell's old coordinate.
        if (this.l3f < cell.l3f) {
            this.l0if().lI(cell.l0if().ld());
        }

        this.l3f = Math.max(this.l3f, cell.l3f);

        if (this.l4if > cell.l4if) {
            this.l0if().lf(cell.l0if().lu());
        }

        this.l4if = Math.min(this.l4if, cell.l4if);
        // The result of lI_4.lf(cell.lI_4) replaces lI_4 outright.
        this.lI_4 = this.lI_4.lf(cell.lI_4);

        // When the other cell reaches further on the l3n side, its right margins, padding, l4v
        // border and statistic are adopted together, so they match the new l3n.
        if (this.l3n < cell.l3n) {
            this.minRightMargin = cell.minRightMargin;
            this.maxRightMargin = cell.maxRightMargin;
            this.paddingRight = cell.paddingRight;
            this.l4v = cell.l4v;
            this.l0if().lt(cell.l0if().lh());

            // Re-points the neighbour on that side back at this cell. With no neighbour there,
            // this cell's own right link is dropped.
            if (cell.cellOnRight != null) {
                cell.cellOnRight.cellOnLeft = this;
                this.cellOnRight = cell.cellOnRight;
            } else {
                this.cellOnRight = null;
            }

        }

        this.l3n = Math.max(this.l3n, cell.l3n);

        if (this.l3k > cell.l3k) {
            this.minLeftMargin = cell.minLeftMargin;
            this.maxLeftMargin = cell.maxLeftMargin;
            this.l4u = cell.l4u;
            this.l0if().lj(cell.l0if().le());

            // A left neighbour that is this cell itself is not adopted, so the merge cannot create
            // a self-link. That case and a null neighbour both clear cellOnLeft.
            if (cell.cellOnLeft != null && cell.cellOnLeft != this) {
                cell.cellOnLeft.cellOnRight = this;
                this.cellOnLeft = cell.cellOnLeft;
            } else {
                this.cellOnLeft = null;
            }

        }

        this.l3k = Math.min(this.l3k, cell.l3k);

        if (this.maxMediumSymbolWidth < cell.maxMediumSymbolWidth) {
            this.maxMediumSymbolWidth = cell.maxMediumSymbolWidth;
        }

        // добавляем список соседей
        lI cellBoxes = cell.lh();
        for (int i = 0; i < cellBoxes.lj; i++) {
            com.belvovio.metadata.internal.c.a.pd.internal.le.lI intersectedList =
                    (com.belvovio.metadata.internal.c.a.pd.internal.le.lI) cellBoxes.lj(i);
            boolean exists = false;

            lI myBoxes = this.lh();
            for (int j = 0; j < myBoxes.lj; j++) {
                com.belvovio.metadata.internal.c.a.pd.internal.le.lI myIntersectedList =
                        (com.belvovio.metadata.internal.c.a.pd.internal.le.lI) myBoxes.lj(j);
                // Matched by identity. An entry already in the list is skipped, so the count below
                // rises once per newly added entry.
                if (intersectedList == myIntersectedList) {
                    exists = true;
                    break;
                }

            }

            if (!exists) {
                this.lh().lI(intersectedList);
                l0v statInfo = this.l0if();
                // Raises the l0if() counter by one for every entry actually added.
                statInfo.lu(statInfo.lc() + 1);
            }

        }

        // Lines are appended only when both cells have a textLines list; otherwise the other
        // cell's lines are not carried over.
        if (this.textLines != null && cell.textLines != null) {
            for (int i = 0; i < cell.textLines.lj; i++) {
                l0h line = (l0h) cell.textLines.lj(i);
                this.addTextLine(line);
            }

        }

        // The bottom link is taken unconditionally, even when it is null, and the new bottom
        // neighbour is pointed back at this cell. cellOnTop is left unchanged.
        this.cellOnBottom = cell.cellOnBottom;

        if (this.cellOnBottom != null) {
            this.cellOnBottom.cellOnTop = this;
        }

        // Recomputed eagerly rather than reset to -1.0, using the margins adopted above.
        this.maxWidth = this.calcMaxWidth();

        // Spans are combined through ld.lj.lI only when this.lf(cell) is not above 40.0; otherwise
        // the current horizontalSpan is kept.
        if (!(this.lf((l0l) cell) > 40.0)) {
            this.setHorizontalSpan(com.belvovio.metadata.internal.c.a.pd.internal.ld.lj.lI(this.getHorizontalSpan(), cell.getHorizontalSpan()));
        }

    }

    /**
     * After the base reset, clears the bottom and top links, sets horizontalSpan back to 1 and
     * clears hasIntersectedWithSameY. cellOnLeft, cellOnRight and verticalSpan are left as they
     * are.
     */
    @Override
    public void l0l() {
        super.l0l();
        l0h.lI();
        this.cellOnBottom = null;
        this.cellOnTop = null;
        this.setHorizontalSpan(1);
        this.hasIntersectedWithSameY = false;
    }

    /**
     * Numeric write by name. Integer fields take (int) value, which truncates toward zero, so 2.9
     * becomes 2 and -1.5 becomes -1. Matched names return the incoming value, not the setter's
     * result.
     */
    @Override
    public double lI(String name, double value, boolean throwException) {
        if (name != null) {
            switch (name) {
                case "CellIndex": {
                    this.cellIndex = (int) value;
                    return value;
                }

                case "CellStyleIndex": {
                    this.cellStyleIndex = (int) value;
                    return value;
                }

                // The lower-case key writes styleIndex, unlike "CellStyleIndex" above, which
                // writes cellStyleIndex.
                case "cellStyleIndex": {
                    this.styleIndex = (int) value;
                    return value;
                }

                case "ColumnIndex": {
                    this.columnIndex = (int) value;
                    return value;
                }

                // Lower-case margin keys write the field directly, while the capitalised keys go
                // through the setters. For "MaxRightMargin" that means setMaxRightMargin's box
                // scan runs, but its result is discarded.
                case "minLeftMargin": {
                    this.minLeftMargin = value;
                    return value;
                }

                case "MinLeftMargin": {
                    this.setMinLeftMargin(value);
                    return value;
                }

                case "maxLeftMargin": {
                    this.maxLeftMargin = value;
                    return value;
                }

                case "MaxLeftMargin": {
                    this.setMaxLeftMargin(value);
                    return value;
                }

                case "minRightMargin": {
                    this.minRightMargin = value;
                    return value;
                }

                case "MinRightMargin": {
                    this.setMinRightMargin(value);
                    return value;
                }

                case "maxRightMargin": {
                    this.maxRightMargin = value;
                    return value;
                }

                case "MaxRightMargin": {
                    this.setMaxRightMargin(value);
                    return value;
                }

                case "maxDistanceBetweenFragments": {
                    this.maxDistanceBetweenFragments = value;
                    return value;
                }

                case "maxMediumSymbolWidth": {
                    this.maxMediumSymbolWidth = value;
                    return value;
                }

                case "maxWidth": {
                    this.maxWidth = value;
                    return value;
                }

                case "paddingRight": {
                    this.paddingRight = value;
                    return value;
                }

                case "PaddingRight": {
                    this.setPaddingRight(value);
                    return value;
                }

                case "testI": {
                    this.testValue = (int) value;
                    return value;
                }

                case "ruleId": {
                    this.ruleId = (int) value;
                    return value;
                }

                case "step": {
                    this.step = (int) value;
                    return value;
                }

                case "cellIndexInRow": {
                    this.cellIndexInRow = (int) value;
                    return value;
                }

                case "VerticalSpan": {
                    this.setVerticalSpan((int) value);
                    return value;
                }

                case "verticalSpan": {
                    this.verticalSpan = (int) value;
                    return value;
                }

                case "Id": {
                    this.id = (int) value;
                    return value;
                }

                case "ClonedFromId": {
                    this.clonedFromId = (int) value;
                    return value;
                }

                case "HorizontalSpan": {
                    this.setHorizontalSpan((int) value);
                    return value;
                }

                case "horizontalSpan": {
                    this.horizontalSpan = (int) value;
                    return value;
                }

                case "maxLineSpacing": {
                    this.maxLineSpacing = value;
                    return value;
                }

                default:
                    break;
            }
        }

        // Unknown or null names fall through to l0p's version.
        return super.lI(name, value, throwException);
    }

    /**
     * Writes any property by name, converting value through lv helpers or plain casts; unmatched
     * or null names go to l0p. Capitalised keys mostly go through a setter and lower-case keys
     * write the field, but "ParentRow" and "parentRow" both end up in parentRow.
     */
    @Override
    @SuppressWarnings("unchecked")
    public Object lI(String name, Object value, boolean throwException) {
        if (name != null) {
            switch (name) {

                // Writes cellValue without touching isUpdated, so a pending refresh in getValue
                // can still overwrite it.
                case "Value": {
                    this.setValue(lv.ld(value));
                    return value;
                }

                case "IsEmpty": {
                    // Boolean keys cast value to Boolean first, so a value of any other type fails
                    // with ClassCastException before conversion.
                    this.isEmpty = lv.lI((Boolean) value);
                    return value;
                }

                case "IsFragmentsFormattingNotEqual": {
                    this.setIsFragmentsFormattingNotEqual(lv.lI((Boolean) value));
                    return value;
                }

                case "NotPartOfTable": {
                    this.setNotPartOfTable(lv.lI((Boolean) value));
                    return value;
                }

                case "ParentRow": {
                    this.setParentRow((ld) value);
                    return value;
                }

                case "Type": {
                    this.setType(lv.ld(value));
                    return value;
                }

                case "ColumnIndex": {
                    this.columnIndex = lv.lf(value);
                    return value;
                }

                case "CellIndex": {
                    this.cellIndex = lv.lf(value);
                    return value;
                }

                case "CellStyleIndex": {
                    this.cellStyleIndex = lv.lf(value);
                    return value;
                }

                case "cellStyleIndex": {
                    this.styleIndex = lv.lf(value);
                    return value;
                }

                case "minLeftMargin": {
                    this.minLeftMargin = lv.lI(value);
                    return value;
                }

                case "MinLeftMargin": {
                    this.setMinLeftMargin(lv.lI(value));
                    return value;
                }

                case "maxLeftMargin": {
                    this.maxLeftMargin = lv.lI(value);
                    return value;
                }

                case "MaxLeftMargin": {
                    this.setMaxLeftMargin(lv.lI(value));
                    return value;
                }

                case "minRightMargin": {
                    this.minRightMargin = lv.lI(value);
                    return value;
                }

                case "MinRightMargin": {
                    this.setMinRightMargin(lv.lI(value));
                    return value;
                }

                case "maxRightMargin": {
                    this.maxRightMargin = lv.lI(value);
                    return value;
                }

                case "MaxRightMargin": {
                    this.setMaxRightMargin(lv.lI(value));
                    return value;
                }

                case "maxDistanceBetweenFragments": {
                    this.maxDistanceBetweenFragments = lv.lI(value);
                    return value;
                }

                case "paddingRight": {
                    this.paddingRight = lv.lI(value);
                    return value;
                }

                case "PaddingRight": {
                    this.setPaddingRight(lv.lI(value));
                    return value;
                }

                case "maxMediumSymbolWidth": {
                    this.maxMediumSymbolWidth = lv.lI(value);
                    return value;
                }

                case "maxWidth": {
                    this.maxWidth = lv.lI(value);
                    return value;
                }

                case "maxLineSpacing": {
                    this.maxLineSpacing = lv.lI(value);
                    return value;
                }

                case "type": {
                    this.type = lv.ld(value);
                    return value;
                }

                case "cellType": {
                    this.cellKind = (lf) value;
                    return value;
                }

                case "CellType": {
                    this.cellType = (lf) value;
                    return value;
                }

                case "testI": {
                    this.testValue = lv.lf(value);
                    return value;
                }

                case "text": {
                    this.text = lv.ld(value);
                    return value;
                }

                case "ruleId": {
                    this.ruleId = lv.lf(value);
                    return value;
                }

                case "step": {
                    this.step = lv.lf(value);
                    return value;
                }

                case "cellIndexInRow": {
                    this.cellIndexInRow = lv.lf(value);
                    return value;
                }

                case "hasIntersectedWithSameY": {
                    this.hasIntersectedWithSameY = lv.lI((Boolean) value);
                    return value;
                }

                case "isFragmentsFormattingNotEqual": {
                    this.isFragmentsFormattingNotEqual = lv.lI((Boolean) value);
                    return value;
                }

                case "notPartOfTable": {
                    this.notPartOfTable = lv.lI((Boolean) value);
                    return value;
                }

                case "HorizontalSpan": {
                    this.setHorizontalSpan(lv.lf(value));
                    return value;
                }

                case "horizontalSpan": {
                    this.horizontalSpan = lv.lf(value);
                    return value;
                }

                case "HasRTL": {
                    this.hasRtl = lv.lI((Boolean) value);
                    return value;
                }

                case "HasChinese": {
                    this.hasChinese = lv.lI((Boolean) value);
                    return value;
                }

                case "HasArabic": {
                    this.hasArabic = lv.lI((Boolean) value);
                    return value;
                }

                // These two keys replace the list objects themselves through an unchecked cast;
                // the element types are not verified here.
                case "TextLines": {
                    this.textLines = (lI<l0h>) value;
                    return value;
                }

                case "Paragraphs": {
                    this.paragraphs = (lI<l0if>) value;
                    return value;
                }

                case "Format": {
                    this.format = (lb) value;
                    return value;
                }

                case "VerticalSpan": {
                    this.setVerticalSpan(lv.lf(value));
                    return value;
                }

                case "verticalSpan": {
                    this.verticalSpan = lv.lf(value);
                    return value;
                }

                case "Id": {
                    this.id = lv.lf(value);
                    return value;
                }

                case "CellOnLeft": {
                    this.cellOnLeft = (TableCell) value;
                    return value;
                }

                case "CellOnRight": {
                    this.cellOnRight = (TableCell) value;
                    return value;
                }

                case "CellOnTop": {
                    this.cellOnTop = (TableCell) value;
                    return value;
                }

                case "CellOnBottom": {
                    this.cellOnBottom = (TableCell) value;
                    return value;
                }

                case "isUpdated": {
                    this.isUpdated = lv.lI((Boolean) value);
                    return value;
                }

                case "cellValue": {
                    this.cellValue = lv.ld(value);
                    return value;
                }

                case "IsFakeCell": {
                    this.isFakeCell = lv.lI((Boolean) value);
                    return value;
                }

                case "parentRow": {
                    this.parentRow = (ld) value;
                    return value;
                }

                case "HorizontalAlignment": {
                    this.horizontalAlignment = (com.belvovio.metadata.internal.c.a.pd.internal.lv.lI) value;
                    return value;
                }

                case "ClonedFromId": {
                    this.clonedFromId = lv.lf(value);
                    return value;
                }

                default:
                    break;
            }
        }

        return super.lI(name, value, throwException);
    }

    /**
     * Reads a property or method by name. Property names return the field or getter result boxed,
     * listed method names return a new bound reference, and anything else goes to l0p. Keys are
     * case-sensitive, and a capitalised and a lower-case form can give different answers. For
     * example, "MinLeftMargin" may return the left padding, while "minLeftMargin" always returns
     * the raw field.
     */
    @Override
    public Object lI(String name, boolean throwException, boolean useCache, boolean ignoreCase) {
        if (name != null) {
            switch (name) {
                // "Text" and "text" both return the cached text field built by addTextFragment,
                // not the textLines-based getText. "Value" may trigger update through getValue.
                case "Text": {
                    return this.getTextValue();
                }

                case "Value": {
                    return this.getValue();
                }

                case "IsEmpty": {
                    return this.isEmpty;
                }

                case "IsFragmentsFormattingNotEqual": {
                    return this.isFragmentsFormattingNotEqual();
                }

                case "MaxLineSpacing": {
                    return this.getMaxLineSpacing();
                }

                case "MinLeftMargin": {
                    return this.getMinLeftMargin();
                }

                case "MaxLeftMargin": {
                    return this.getMaxLeftMargin();
                }

                case "MinRightMargin": {
                    return this.getMinRightMargin();
                }

                case "MaxRightMargin": {
                    return this.getMaxRightMargin();
                }

                case "MaxWidth": {
                    return this.getMaxWidth();
                }

                case "MaxDistanceBetweenFragments": {
                    return this.getMaxDistanceBetweenFragments();
                }

                case "MaxMediumSymbolWidth": {
                    return this.getMaxMediumSymbolWidth();
                }

                case "MinLeftBorder": {
                    return this.getMinLeftBorder();
                }

                case "MaxLeftBorder": {
                    return this.getMaxLeftBorder();
                }

                case "LastFragment": {
                    return this.getLastFragment();
                }

                case "FirstFragment": {
                    return this.getFirstFragment();
                }

                case "Paragraphs": {
                    return this.paragraphs;
                }

                case "IsPartOfParagraph": {
                    return this.isPartOfParagraph();
                }

                case "LastParagraph": {
                    return this.getLastParagraph();
                }

                case "HorizontalSpan": {
                    return this.getHorizontalSpan();
                }

                case "horizontalSpan": {
                    return this.horizontalSpan;
                }

                case "HasRTL": {
                    return this.hasRtl;
                }

                case "HasChinese": {
                    return this.hasChinese;
                }

                case "HasArabic": {
                    return this.hasArabic;
                }

                case "PaddingLeft": {
                    return this.getPaddingLeft();
                }

                case "testI": {
                    return this.testValue;
                }

                case "PaddingRight": {
                    return this.getPaddingRight();
                }

                case "PaddingTop": {
                    return this.getPaddingTop();
                }

                case "PaddingBottom": {
                    return this.getPaddingBottom();
                }

                case "LastTextLine": {
                    return this.getLastTextLine();
                }

                case "FirstTextLine": {
                    return this.getFirstTextLine();
                }

                case "IsEmulation": {
                    return this.isEmulation();
                }

                case "IsPartOfImage": {
                    return this.isPartOfImage();
                }

                case "Format": {
                    return this.format;
                }

                case "IsImage": {
                    return this.isImage();
                }

                case "Type": {
                    return this.getType();
                }

                case "HorizontalAlignment": {
                    return this.horizontalAlignment;
                }

                case "VerticalSpan": {
                    return this.getVerticalSpan();
                }

                case "verticalSpan": {
                    return this.verticalSpan;
                }

                case "Id": {
                    return this.id;
                }

                case "CellOnLeft": {
                    return this.cellOnLeft;
                }

                case "CellOnRight": {
                    return this.cellOnRight;
                }

                case "CellOnTop": {
                    return this.cellOnTop;
                }

                case "CellOnBottom": {
                    return this.cellOnBottom;
                }

                case "ClonedFromId": {
                    return this.clonedFromId;
                }

                case "CellType": {
                    return this.cellType;
                }

                case "cellType": {
                    return this.cellKind;
                }

                case "minLeftMargin": {
                    return this.minLeftMargin;
                }

                case "step": {
                    return this.step;
                }

                case "text": {
                    return this.text;
                }

                case "minRightMargin": {
                    return this.minRightMargin;
                }

                case "maxLeftMargin": {
                    return this.maxLeftMargin;
                }

                case "maxRightMargin": {
                    return this.maxRightMargin;
                }

                case "maxDistanceBetweenFragments": {
                    return this.maxDistanceBetweenFragments;
                }

                case "maxMediumSymbolWidth": {
                    return this.maxMediumSymbolWidth;
                }

                case "paddingRight": {
                    return this.paddingRight;
                }

                case "maxWidth": {
                    return this.maxWidth;
                }

                case "isFragmentsFormattingNotEqual": {
                    return this.isFragmentsFormattingNotEqual;
                }

                case "type": {
                    return this.type;
                }

                case "ruleId": {
                    return this.ruleId;
                }

                case "hasIntersectedWithSameY": {
                    return this.hasIntersectedWithSameY;
                }

                case "TextLines": {
                    return this.textLines;
                }

                case "parentRow": {
                    return this.parentRow;
                }

                case "notPartOfTable": {
                    return this.notPartOfTable;
                }

                case "ParentRow": {
                    return this.getParentRow();
                }

                case "NotPartOfTable": {
                    return this.getNotPartOfTable();
                }

                case "maxLineSpacing": {
                    return this.maxLineSpacing;
                }

                case "cellStyleIndex": {
                    return this.styleIndex;
                }

                case "CellStyleIndex": {
                    return this.cellStyleIndex;
                }

                case "isUpdated": {
                    return this.isUpdated;
                }

                case "cellValue": {
                    return this.cellValue;
                }

                case "cellIndexInRow": {
                    return this.cellIndexInRow;
                }

                case "ColumnIndex": {
                    return this.columnIndex;
                }

                case "CellIndex": {
                    return this.cellIndex;
                }

                case "IsFakeCell": {
                    return this.isFakeCell;
                }

                case "HasBorders": {
                    return this.hasBorders();
                }

                case "get_IsEmulation":
                case "addTextLine":
                case "getCaculatedWidth":
                case "set_MinLeftMargin":
                case "toString":
                case "getCalculatedBox":
                case "set_NotPartOfTable":
                case "get_MaxMediumSymbolWidth":
                case "get_MaxRightMargin":
                case "get_IsPartOfImage":
                case "get_MaxWidth":
                case "set_VerticalSpan":
                case "get_HasBorders":
                case "get_MinLeftBorder":
                case "getCalculatedLeft":
                case "getCalculatedRight":
                case "get_MinLeftMargin":
                case "get_MinRightMargin":
                case "update":
                case "set_PaddingRight":
                case "set_MaxRightMargin":
                case "get_IsImage":
                case "get_HorizontalSpan":
                case "clearParagraphs":
                case "skipStatistics":
                case "calcMaxWidth":
                case "detectMinMargins":
                case "getText":
                case "set_IsFragmentsFormattingNotEqual":
                case "set_MinRightMargin":
                case "clone":
                case "addTextFragment":
                case "get_ParentRow":
                case "get_IsFragmentsFormattingNotEqual":
                case "get_VerticalSpan":
                case "set_HorizontalSpan":
                case "set_MaxLeftMargin":
                case "isMaxRightMarginIsUnlimitted":
                case "get_PaddingTop":
                case "get_LastParagraph":
                case "set_Value":
                case "get_FirstFragment":
                case "get_PaddingBottom":
                case "setRightBorder":
                case "get_PaddingLeft":
                case "set_ParentRow":
                case "get_Value":
                case "get_PaddingRight":
                case "get_MaxLeftBorder":
                case "get_MaxDistanceBetweenFragments":
                case "detectLeftBorder":
                case "hasCommonIntersectedCells":
                case "get_LastFragment":
                case "checkMinMargins":
                case "set_Type":
                case "get_MaxLeftMargin":
                case "get_FirstTextLine":
                case "mergeWith":
                case "intersectByXWithPaddings":
                case "get_MaxLineSpacing":
                case "get_NotPartOfTable":
                case "calcIsStylesNotEqual":
                case "getImage":
                case "get_Text":
                case "get_Type":
                case "get_LastTextLine":
                case "get_IsPartOfParagraph":
                case "calcBorderStyle": {
                    // Method names resolve to a bound method reference on this cell.
                    return new com.belvovio.metadata.internal.c.a.pd.internal.l98h.lI(this, name);
                }

                default:
                    break;
            }
        }

        return super.lI(name, throwException, useCache, ignoreCase);
    }

    /**
     * Numeric-only read by name; int fields widen to double. Names without a numeric value, such
     * as the boolean keys, are not handled here and go to l0p.
     */
    @Override
    public double lI(String name, boolean throwException, boolean useCache) {
        if (name != null) {
            switch (name) {
                case "MinLeftMargin": {
                    return this.getMinLeftMargin();
                }

                case "MaxLeftMargin": {
                    return this.getMaxLeftMargin();
                }

                case "MinRightMargin": {
                    return this.getMinRightMargin();
                }

                case "MaxRightMargin": {
                    return this.getMaxRightMargin();
                }

                case "maxLineSpacing": {
                    return this.maxLineSpacing;
                }

                case "MaxLineSpacing": {
                    return this.getMaxLineSpacing();
                }

                case "MaxWidth": {
                    return this.getMaxWidth();
                }

                case "MaxDistanceBetweenFragments": {
                    return this.getMaxDistanceBetweenFragments();
                }

                case "MaxMediumSymbolWidth": {
                    return this.getMaxMediumSymbolWidth();
                }

                case "MinLeftBorder": {
                    return this.getMinLeftBorder();
                }

                case "MaxLeftBorder": {
                    return this.getMaxLeftBorder();
                }

                case "maxDistanceBetweenFragments": {
                    return this.maxDistanceBetweenFragments;
                }

                case "maxMediumSymbolWidth": {
                    return this.maxMediumSymbolWidth;
                }

                case "paddingRight": {
                    return this.paddingRight;
                }

                case "minLeftMargin": {
                    return this.minLeftMargin;
                }

                case "PaddingLeft": {
                    return this.getPaddingLeft();
                }

                case "HorizontalSpan": {
                    return this.getHorizontalSpan();
                }

                case "horizontalSpan": {
                    return this.horizontalSpan;
                }

                case "PaddingRight": {
                    return this.getPaddingRight();
                }

                case "PaddingTop": {
                    return this.getPaddingTop();
                }

                case "PaddingBottom": {
                    return this.getPaddingBottom();
                }

                case "maxLeftMargin": {
                    return this.maxLeftMargin;
                }

                case "minRightMargin": {
                    return this.minRightMargin;
                }

                case "maxRightMargin": {
                    return this.maxRightMargin;
                }

                case "maxWidth": {
                    return this.maxWidth;
                }

                case "step": {
                    return this.step;
                }

                case "ruleId": {
                    return this.ruleId;
                }

                case "CellIndex": {
                    return this.cellIndex;
                }

                case "cellStyleIndex": {
                    return this.styleIndex;
                }

                case "CellStyleIndex": {
                    return this.cellStyleIndex;
                }

                case "ColumnIndex": {
                    return this.columnIndex;
                }

                case "VerticalSpan": {
                    return this.getVerticalSpan();
                }

                case "verticalSpan": {
                    return this.verticalSpan;
                }

                case "Id": {
                    return this.id;
                }

                case "cellIndexInRow": {
                    return this.cellIndexInRow;
                }

                case "ClonedFromId": {
                    return this.clonedFromId;
                }

                case "testI": {
                    return this.testValue;
                }

                default:
                    break;
            }
        }

        return super.lI(name, throwException, useCache);
    }

    /**
     * Calls a method by name with positional arguments, casting each parameters entry to the type
     * the target expects. Getters return their value boxed and void methods return null, while
     * unknown names go to l0p's version. The Object getter separately lists the names it turns
     * into bound method references.
     */
    @Override
    public Object lI(String name, Object[] parameters) {
        if (name != null) {
            switch (name) {
                case "update": {
                    this.update(lv.lI((Boolean) parameters[0]));
                    return null;
                }

                case "clone": {
                    return this.copyCell();
                }

                // "mergeWith" is the public name for addIntersectedYFragment, and the cast
                // requires a TableCell argument.
                case "mergeWith": {
                    this.addIntersectedYFragment((TableCell) parameters[0]);
                    return null;
                }

                case "setRightBorder": {
                    this.setRightBorder(parameters[0]);
                    return null;
                }

                // Handled by lv.lI with this cell, the name and the raw parameters, rather than by
                // a method of this class.
                case "skipStatistics": {
                    return lv.lI((Object) this, name, parameters);
                }

                case "detectMinMargins": {
                    this.detectMinMargins(lv.lf(parameters[0]), lv.lI((Boolean) parameters[1]));
                    return null;
                }

                case "getText": {
                    return this.getText();
                }

                case "clearParagraphs": {
                    this.clearParagraphs();
                    return null;
                }

                case "get_HorizontalSpan": {
                    return this.getHorizontalSpan();
                }

                case "set_HorizontalSpan": {
                    return this.setHorizontalSpan(lv.lf(parameters[0]));
                }

                case "set_VerticalSpan": {
                    return this.setVerticalSpan(lv.lf(parameters[0]));
                }

                case "get_VerticalSpan": {
                    return this.getVerticalSpan();
                }

                case "set_Value": {
                    return this.setValue(lv.ld(parameters[0]));
                }

                case "get_Value": {
                    return this.getValue();
                }

                case "set_IsFragmentsFormattingNotEqual": {
                    return this.setIsFragmentsFormattingNotEqual(lv.lI((Boolean) parameters[0]));
                }

                case "get_IsFragmentsFormattingNotEqual": {
                    return this.isFragmentsFormattingNotEqual();
                }

                case "get_IsPartOfImage": {
                    return this.isPartOfImage();
                }

                case "getImage": {
                    return this.getImage();
                }

                case "get_IsImage": {
                    return this.isImage();
                }

                case "set_NotPartOfTable": {
                    return this.setNotPartOfTable(lv.lI((Boolean) parameters[0]));
                }

                case "get_NotPartOfTable": {
                    return this.getNotPartOfTable();
                }

                case "set_ParentRow": {
                    return this.setParentRow((ld) parameters[0]);
                }

                case "get_ParentRow": {
                    return this.getParentRow();
                }

                case "addTextFragment": {
                    this.addTextFragment((com.belvovio.metadata.internal.c.a.pd.internal.le.lb) parameters[0]);
                    return null;
                }

                case "get_FirstFragment": {
                    return this.getFirstFragment();
                }

                case "get_LastFragment": {
                    return this.getLastFragment();
                }

                case "get_IsEmulation": {
                    return this.isEmulation();
                }

                case "calcIsStylesNotEqual": {
                    return this.calcIsStylesNotEqual();
                }

                case "get_LastParagraph": {
                    return this.getLastParagraph();
                }

                case "hasCommonIntersectedCells": {
                    return this.hasCommonIntersectedCells((TableCell) parameters[0], lv.lI(parameters[1]), lv.lI(parameters[2]));
                }

                case "detectLeftBorder": {
                    return this.detectLeftBorder((com.belvovio.metadata.internal.c.a.pd.internal.le.lI) parameters[0],
                            (com.belvovio.metadata.internal.c.a.pd.internal.le.lI) parameters[1],
                            (com.belvovio.metadata.internal.c.a.pd.internal.lh.lf) parameters[2]);
                }

                case "get_IsPartOfParagraph": {
                    return this.isPartOfParagraph();
                }

                case "isMaxRightMarginIsUnlimitted": {
                    return this.isMaxRightMarginUnlimited();
                }

                case "set_MinLeftMargin": {
                    return this.setMinLeftMargin(lv.lI(parameters[0]));
                }

                case "set_MinRightMargin": {
                    return this.setMinRightMargin(lv.lI(parameters[0]));
                }

                case "set_MaxRightMargin": {
                    return this.setMaxRightMargin(lv.lI(parameters[0]));
                }

                case "get_MaxMediumSymbolWidth": {
                    return this.getMaxMediumSymbolWidth();
                }

                case "get_MaxDistanceBetweenFragments": {
                    return this.getMaxDistanceBetweenFragments();
                }

                case "set_MaxLeftMargin": {
                    return this.setMaxLeftMargin(lv.lI(parameters[0]));
                }

                case "get_MinLeftMargin": {
                    return this.getMinLeftMargin();
                }

                case "get_MaxLeftMargin": {
                    return this.getMaxLeftMargin();
                }

                case "get_MinRightMargin": {
                    return this.getMinRightMargin();
                }

                case "get_MaxRightMargin": {
                    return this.getMaxRightMargin();
                }

                case "get_MaxLineSpacing": {
                    return this.getMaxLineSpacing();
                }

                case "get_MaxWidth": {
                    return this.getMaxWidth();
                }

                case "calcMaxWidth": {
                    return this.calcMaxWidth();
                }

                case "set_PaddingRight": {
                    return this.setPaddingRight(lv.lI(parameters[0]));
                }

                case "get_PaddingRight": {
                    return this.getPaddingRight();
                }

                case "get_PaddingTop": {
                    return this.getPaddingTop();
                }

                case "get_PaddingBottom": {
                    return this.getPaddingBottom();
                }

                case "get_PaddingLeft": {
                    return this.getPaddingLeft();
                }

                case "get_MaxLeftBorder": {
                    return this.getMaxLeftBorder();
                }

                case "get_MinLeftBorder": {
                    return this.getMinLeftBorder();
                }

                case "getCaculatedWidth": {
                    return this.getCaculatedWidth();
                }

                case "getCalculatedRight": {
                    return this.getCalculatedRight();
                }

                case "getCalculatedLeft": {
                    return this.getCalculatedLeft();
                }

                case "get_HasBorders": {
                    return this.hasBorders();
                }

                case "calcBorderStyle": {
                    return this.calcBorderStyle();
                }

                case "getCalculatedBox": {
                    return this.getCalculatedBox();
                }

                case "addTextLine": {
                    this.addTextLine((l0h) parameters[0]);
                    return null;
                }

                case "get_FirstTextLine": {
                    return this.getFirstTextLine();
                }

                // "get_Text" returns the cached text field, while "getText" recomputes from
                // textLines or fragments, so the two can differ.
                case "get_Text": {
                    return this.getTextValue();
                }

                case "checkMinMargins": {
                    this.checkMinMargins((TableCell) parameters[0], lv.lI((Boolean) parameters[1]));
                    return null;
                }

                case "get_LastTextLine": {
                    return this.getLastTextLine();
                }

                case "set_Type": {
                    return this.setType(lv.ld(parameters[0]));
                }

                case "get_Type": {
                    return this.getType();
                }

                case "intersectByXWithPaddings": {
                    return this.intersectByXWithPaddings((TableCell) parameters[0]);
                }

                case "toString": {
                    return this.toString();
                }

                default:
                    break;
            }
        }

        return super.lI(name, parameters);
    }

    /**
     * Concatenates fragment text, taking fragments line by line from textLines when that list
     * exists and from lI_4 otherwise.
     */
    public String getText() {
        String text = "";

        // A non-null textLines wins even when it is empty; the fragments in lI_4 are then ignored
        // and an empty string is returned.
        if (this.textLines != null) {
            for (int i = 0; i < this.textLines.lj; i++) {
                l0h textLine = (l0h) this.textLines.lj(i);
                for (int j = 0; j < textLine.lI_4.lj; j++) {
                    com.belvovio.metadata.internal.c.a.pd.internal.le.lb frag =
                            (com.belvovio.metadata.internal.c.a.pd.internal.le.lb) textLine.lI_4.lj(j);
                    text += frag.lj();
                }

            }

        } else {
            for (int i = 0; i < this.lI_4.lj; i++) {
                com.belvovio.metadata.internal.c.a.pd.internal.le.lb frag =
                        (com.belvovio.metadata.internal.c.a.pd.internal.le.lb) this.lI_4.lj(i);
                text += frag.lj();
            }

        }

        return text;
    }

    /**
     * False without a parentRow; otherwise the parentRow's lf flag. getValue passes this result to
     * update.
     */
    public boolean isPartOfParagraph() {
        if (this.parentRow == null) {
            return false;
        }

        return this.parentRow.lf;
    }

    /**
     * Appends this class's property names first and then lets l0p add its own, so subclass names
     * come before inherited ones. Both letter cases of a name appear where the accessors accept
     * both.
     */
    @Override
    public void lj(lI<String> result) {
        String[] properties = new String[]{"cellValue", "testI", "cellType", "verticalSpan", "notPartOfTable", "ruleId", "step", "hasIntersectedWithSameY", "type", "isFragmentsFormattingNotEqual", "text", "minLeftMargin", "maxDistanceBetweenFragments", "maxMediumSymbolWidth", "maxLineSpacing", "maxWidth", "parentRow", "paddingRight", "maxLeftMargin", "minRightMargin", "maxRightMargin", "isUpdated", "cellStyleIndex", "horizontalSpan", "cellIndexInRow", "Value", "Type", "VerticalSpan", "ParentRow", "NotPartOfTable", "Text", "PaddingBottom", "PaddingTop", "PaddingLeft", "PaddingRight", "MaxLeftBorder", "MinLeftBorder", "MinRightMargin", "MinLeftMargin", "LastParagraph", "LastFragment", "FirstFragment", "MaxWidth", "MaxRightMargin", "MaxDistanceBetweenFragments", "MaxMediumSymbolWidth", "MaxLineSpacing", "MaxLeftMargin", "HorizontalAlignment", "HorizontalSpan", "CellType", "Format", "IsPartOfImage", "IsEmpty", "IsImage", "IsPartOfParagraph", "IsFragmentsFormattingNotEqual", "IsEmulation", "IsFakeCell", "Id", "Paragraphs", "HasBorders", "HasArabic", "HasChinese", "HasRTL", "TextLines", "LastTextLine", "FirstTextLine", "ColumnIndex", "ClonedFromId", "CellStyleIndex", "CellOnTop", "CellOnRight", "CellOnLeft", "CellOnBottom", "CellIndex"};

        for (String s : properties) {
            result.lI(s);
        }

        super.lj(result);
    }

    /**
     * Widens each cell by its own paddings before the test: this cell spans l3k - getPaddingLeft()
     * to l3n + getPaddingRight(), and cell2 likewise. Example: l3k 100 and l3n 200 with left
     * padding 5 and right padding 10 give 95 to 210.
     */
    public boolean intersectByXWithPaddings(TableCell cell2) {
        return com.belvovio.metadata.internal.c.a.pd.internal.le.lI.lf(this.l3k - this.getPaddingLeft(), this.l3n + this.getPaddingRight(),
                cell2.l3k - cell2.getPaddingLeft(), cell2.l3n + cell2.getPaddingRight());
    }

    /**
     * Java cloning is routed to copyCell, so a clone carries only the fields that copyCell copies.
     */
    @Override
    public Object clone() throws CloneNotSupportedException {
        return this.copyCell();
    }

    /**
     * Fills a new default property object side by side. For each side whose check holds (l3if
     * left, l2k right, l2n top, l2f bottom) it writes a style and possibly a colour. The lv.ld
     * wrappers' return values are discarded, and the property object is what is returned.
     */
    public Object calcBorderStyle() {
        Object borderProps = defaultBorderProps();

        if (this.l3if()) {
            // Style precedence per side: lj set gives "double", else lt set gives "medium", else
            // "thin".
            if (this.l4u.lj) {
                lv.ld(lv.lf(borderProps, "LeftStyle", "double"));
            } else {
                if (this.l4u.lt) {
                    lv.ld(lv.lf(borderProps, "LeftStyle", "medium"));
                } else {
                    lv.ld(lv.lf(borderProps, "LeftStyle", "thin"));
                }

            }

            // The colour is written only when lI() is false on the border; otherwise the colour
            // from defaultBorderProps stays.
            if (!this.l4u.lI()) {
                lv.ld(lv.lf(borderProps, "LeftColor", this.l4u.lf));
            }

        }

        if (this.l2k()) {
            if (this.l4v.lj) {
                lv.ld(lv.lf(borderProps, "RightStyle", "double"));
            } else {
                if (this.l4v.lt) {
                    lv.ld(lv.lf(borderProps, "RightStyle", "medium"));
                } else {
                    lv.ld(lv.lf(borderProps, "RightStyle", "thin"));
                }

            }

            if (!this.l4v.lI()) {
                lv.ld(lv.lf(borderProps, "RightColor", this.l4v.lf));
            }

        }

        if (this.l2n()) {
            if (this.l4t.lj) {
                lv.ld(lv.lf(borderProps, "TopStyle", "double"));
            } else {
                if (this.l4t.lt) {
                    lv.ld(lv.lf(borderProps, "TopStyle", "medium"));
                } else {
                    lv.ld(lv.lf(borderProps, "TopStyle", "thin"));
                }

            }

            if (!this.l4t.lI()) {
                lv.ld(lv.lf(borderProps, "TopColor", this.l4t.lf));
            }

        }

        if (this.l2f()) {
            if (this.l4p.lj) {
                lv.ld(lv.lf(borderProps, "BottomStyle", "double"));
            } else {
                if (this.l4p.lt) {
                    lv.ld(lv.lf(borderProps, "BottomStyle", "medium"));
                } else {
                    lv.ld(lv.lf(borderProps, "BottomStyle", "thin"));
                }

            }

            if (!this.l4p.lI()) {
                lv.ld(lv.lf(borderProps, "BottomColor", this.l4p.lf));
            }

        }

        return borderProps;
    }

    /**
     * Builds a new property object on every call, with colour and style keys for the bottom,
     * diagonal, left, right and top sides. Colours start at "64" and styles at null, and
     * calcBorderStyle overwrites both for each side present. The key arrays line up index by index
     * with the value arrays that follow them, and no numeric properties are given.
     */
    public static Object defaultBorderProps() {
        return new com.belvovio.metadata.internal.c.a.pd.internal.l98h.lf(new String[]{"BottomColor", "BottomStyle",
                "DiagonalColor", "DiagonalStyle", "LeftColor",
                "LeftStyle", "RightColor", "RightStyle",
                "TopColor", "TopStyle"}, new Object[]{"64", null, "64", null, "64", null, "64", null, "64", null}, new String[0], new double[0]);
    }

    /**
     * Assembles a format from a new default font, new default border properties and the colour
     * returned by lv.lj.lf(). Alignment is Left, IsWrap is false, and BackgroundIndex,
     * BorderIndex, FontIndex, FormatIndex and ReadingOrder all start at 0.0.
     */
    public static Object createDefaultFormat() {
        Object font = createDefaultFont();
        Object borderStyle = defaultBorderProps();
        com.belvovio.metadata.internal.c.a.pd.internal.lv.lj backgroundColor = com.belvovio.metadata.internal.c.a.pd.internal.lv.lj.lf();

        return new com.belvovio.metadata.internal.c.a.pd.internal.l98h.lf(new String[]{"BackgroundColor", "BorderStyle",
                "FontStyle", "HorizontalAlignment", "IsWrap"}, new Object[]{backgroundColor, borderStyle,
                font, com.belvovio.metadata.internal.c.a.pd.internal.lv.lI.Left, false}, new String[]{"BackgroundIndex", "BorderIndex",
                "FontIndex", "FormatIndex", "ReadingOrder"}, new double[]{0.0, 0.0, 0.0, 0.0, 0.0});
    }

    /**
     * New font object with the colour from lv.lj.lI(), the name "Calibri", size 11.0, style 0.0
     * and both script flags false; each call builds a separate object.
     */
    public static Object createDefaultFont() {
        com.belvovio.metadata.internal.c.a.pd.internal.lv.lj color = com.belvovio.metadata.internal.c.a.pd.internal.lv.lj.lI();
        return new com.belvovio.metadata.internal.c.a.pd.internal.l98h.lf(new String[]{"color", "fontName",
                "isSubScript", "isSuperScript"}, new Object[]{color, "Calibri", false, false}, new String[]{"size", "style"}, new double[]{11.0, 0.0});
    }

    public String getType() {
        return this.type;
    }

    public String setType(String value) {
        this.type = value;
        return value;
    }

    public String getTextValue() {
        return this.text;
    }

    /**
     * Recomputes cellValue through ly.lf.lI with the XLSX constant, this cell and enableUpdate,
     * then clears isUpdated. getValue therefore does not repeat the work until another fragment is
     * added.
     */
    public void update(boolean enableUpdate) {
        this.cellValue = com.belvovio.metadata.internal.c.a.pd.internal.ly.lf.lI(com.belvovio.metadata.internal.c.a.pd.internal.lt.lI.XLSX, this, enableUpdate);
        this.isUpdated = false;
    }

    /**
     * Refreshes lazily: only when isUpdated is set does it call update, passing
     * isPartOfParagraph(). Otherwise it returns the stored cellValue, which setValue may have
     * written directly.
     */
    public String getValue() {
        if (this.isUpdated) {
            this.update(this.isPartOfParagraph());
        }

        return this.cellValue;
    }

    /**
     * Stores the value without clearing isUpdated. If a fragment was added since the last update,
     * the next getValue replaces this value.
     */
    public String setValue(String value) {
        this.cellValue = value;
        return value;
    }

    /**
     * Builds a multi-line debug summary: the getText result, the l3k-l3n and l3f-l4if ranges,
     * paddings, step and rule, min and max margins, three static l0h values, span, style index and
     * paragraph flag. The left padding and min margins come from getters, while paddingRight and
     * the max margins are raw fields, so printed values can differ from what the getters return.
     */
    @Override
    public String toString() {
        String mes = "-----\n" + this.getText();
        mes += "\n x:" + lv.ld((Object) this.l3k) + " - " +
                lv.ld((Object) this.l3n) + ", ";
        mes += " y:" + lv.ld((Object) this.l3f) + " - " + lv.ld((Object) this.l4if);
        mes += "\n pd " + lv.ld((Object) this.getPaddingLeft()) + " - " +
                lv.ld((Object) this.paddingRight);
        mes += " | step: " + this.step + " | rule:" + this.ruleId + "\n";
        mes += " min m " + lv.ld((Object) this.getMinLeftMargin()) + " - " +
                lv.ld((Object) this.getMinRightMargin());
        mes += ", max m " + lv.ld((Object) this.maxLeftMargin) + " - " +
                lv.ld((Object) this.maxRightMargin);
        mes += " same L" + l0h.le() + " same R" + l0h.lh() +
                " same C" + l0h.lk();
        mes += " span " + this.getHorizontalSpan();
        mes += " style " + this.styleIndex;
        mes += " isPara " + lu.lI(Boolean.valueOf(this.isPartOfParagraph()));
        return mes;
    }
}
