/*
 * Finds list bullets and numbered labels in a table section's cells and records them as list marks
 * on text fragments. recognizeListItems walks each row's cells and removes lone dot cells. It
 * merges a cell into its left neighbour when that neighbour repeats one bullet character, attaches
 * labels found by ListLabelDetector, and marks single bullet characters that line up with an
 * existing list mark. The collected fragments then get levels, from indentation in computeLevels
 * or from nesting in linkLabels, plus a list style index from the document's list styles. The page
 * is then flagged as having lists.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.textlayout;

import com.belvovio.metadata.internal.c.a.pd.internal.formatting3.TextAlignment;
import com.belvovio.metadata.internal.c.a.pd.internal.collections.ObjectList;
import com.belvovio.metadata.internal.c.a.pd.internal.common.Context;
import com.belvovio.metadata.internal.c.a.pd.internal.common.LayoutBase;
import com.belvovio.metadata.internal.c.a.pd.internal.common.ObjectHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.drawing3.PageImageElement;
import com.belvovio.metadata.internal.alignment.statistics.CellContent;
import com.belvovio.metadata.internal.alignment.statistics.Page3;
import com.belvovio.metadata.internal.alignment.statistics.StyleSheet;
import com.belvovio.metadata.internal.alignment.statistics.Table;
import com.belvovio.metadata.internal.alignment.statistics.TextFragment;
import com.belvovio.metadata.internal.c.a.pd.internal.lists.ListLabel;
import com.belvovio.metadata.internal.c.a.pd.internal.table.TableCell;
import com.belvovio.metadata.internal.c.a.pd.internal.table3.TableRow;
import com.belvovio.metadata.internal.c.a.pd.internal.table3.TableSection;
import com.belvovio.metadata.internal.c.a.pd.internal.table3.TextKind;
import com.belvovio.metadata.internal.c.a.pd.internal.utils.CharUtils;
import com.belvovio.metadata.internal.c.a.pd.internal.utils.DoubleComparer;

public class ListLayoutDetector extends LayoutBase {
    /**
     * A left-neighbour label counts as repeated only if its distance to the cell is below its own
     * width times this factor, e.g. a width of 4 allows gaps under 20.
     */
    public static int MaxWidthFactor = 5;
    // Square character is recognized as a list item:
    // 1. if character image height/width is from Min to Max.
    // 2. image width == image height (small tolerance)
    public static double MinSizeRatio = 2.0;
    /**
     * Both bounds are used as absolute sizes, not ratios: isSquareBlock and isSquareImage require
     * width and height each strictly between MinSizeRatio and MaxSizeRatio.
     */
    public static double MaxSizeRatio = 4.0;

    /**
     * The context argument is not stored, and initialize has no body, so neither constructor gives
     * the detector any state.
     */
    public ListLayoutDetector(Context ignoredContext) {
    }

    public ListLayoutDetector() {
        initialize(this);
    }

    protected static void initialize(ListLayoutDetector detector) {
    }

    /**
     * Recognize list items and group by level
     */
    public static boolean recognizeListItems(TableSection section, boolean debugIsOn) {
        // result turns true only when a dot cell is removed, a repeated label is absorbed or a
        // detected label is attached; marking single bullet characters does not set it.
        boolean result = false;
        ObjectList<TextFragment> listItems = new ObjectList<>();
        ObjectList<TextFragment> listLabels = new ObjectList<>();

        Page3 page = section.parent.getParentPage();
        for (TableRow row : section.rows) {
            // Cells may be removed while iterating, so walk by index
            ObjectList<TableCell> cells = row.getCells();
            int cellIndex = 0;
            while (cellIndex < cells.size) {
                TableCell box = cells.get(cellIndex);
                cellIndex++;
                if (isDotBullet(row, box)) {
                    // isDotBullet removed the cell, so the next one now sits at the same index.
                    cellIndex--;
                    result = true;
                    continue;
                }

                // Label checks need a cell that belongs to the table and has a neighbour on its
                // left, where the label sits.
                if (!box.isNotPartOfTable() && box.cellOnLeft != null) {
                    if (hasRepeatedLabel(box)) {
                        absorbItem(section.parent, row, box, listItems);
                        // absorbItem removed the cell from its row; stepping back keeps the
                        // following cell from being skipped.
                        cellIndex--;
                        result = true;
                        continue;
                    }

                    // With debugIsOn set, the ListLabelDetector search is skipped entirely.
                    if (!debugIsOn) {
                        ListLabel label = ListLabelDetector.findListLabel(box);
                        if (label != null) {
                            // For the first label of the section only, a row with the same label
                            // text is looked up and its label is attached as well, marked as
                            // linked.
                            if (listLabels.size == 0) {
                                TableCell label2 = findMatchingLabel(label, box);
                                if (label2 != null) {
                                    TableCell labelCell = label2.cellOnLeft;
                                    ListLabel matchedLabel = ListLabelDetector.parseLabel(labelCell);
                                    if (matchedLabel != null) {
                                        // The gap runs from the label cell's right edge to the
                                        // matched text cell's left edge.
                                        matchedLabel.gap = label2.left - labelCell.right;
                                        matchedLabel.linked = true;
                                        matchedLabel.pageNumber = page.getNumber();
                                        ListLabelDetector.attachLabel(section.parent, label2.getParentRow(), label2, matchedLabel);
                                        listLabels.add(labelCell.fragments.get(0));
                                    }
                                }
                            }

                            TableCell labelCell = box.cellOnLeft;
                            label.pageNumber = page.getNumber();
                            ListLabelDetector.attachLabel(section.parent, row, box, label);
                            // The recorded fragment is the label cell's first fragment, not the
                            // text cell's.
                            listLabels.add(labelCell.fragments.get(0));
                            result = true;
                            continue;
                        }
                    }
                }

                // If single character and it's next number label has same x/y position - then mark it as list item
                if (box.cellType != TextKind.ListItem && box.getTextValue().length() == 1) {
                    if (markAsListItem(box)) {
                        listItems.add(box.fragments.get(0));
                        box.horizontalAlignment = TextAlignment.Left;
                    }
                }
            }
        }

        StyleSheet documentStyle = page.parentDocument;
        if (listItems.size > 0) {
            // computeLevels runs first so each mark already carries its level, font size, color
            // and layout when passed to getListStyleIndex.
            computeLevels(listItems, page, documentStyle);
            assignColumnIndex(listItems, documentStyle, page.getNumber());
            section.parent.getParentPage().hasLists = true;
        }

        if (listLabels.size > 0) {
            // Labels are linked in the order they were found while walking the rows.
            linkLabels(listLabels);
            assignColumnIndex(listLabels, documentStyle, page.getNumber());
            section.parent.getParentPage().hasLists = true;
        }

        return result;
    }

    /**
     * A cell holding only "." whose text metrics report both left and right alignment with zero
     * offset is deleted from its row as a side effect, so callers must allow for the shorter cell
     * list.
     */
    public static boolean isDotBullet(TableRow row, TableCell box) {
        if (box.fragments.size == 1 && ObjectHelper.equals(box.fragments.get(0).getValue(), ".")) {
            if (box.getTextMetrics().isLeftAligned() && box.getTextMetrics().isRightAligned() && box.getTextMetrics().getOffset() == 0) {
                row.getCells().remove(box);
                return true;
            }
        }

        return false;
    }

    /**
     * Merges box into the label cell on its left and left-aligns that cell, then records the label
     * cell's first fragment in the given list; recognizeListItems passes its list items here.
     * Last, it removes box from its row and relinks the label cell's lines in table.
     */
    public static void absorbItem(Table table, TableRow row, TableCell box, ObjectList<TextFragment> listLabels) {
        TableCell labelCell = box.cellOnLeft;
        labelCell.addIntersectedYFragment(box);
        labelCell.horizontalAlignment = TextAlignment.Left;
        listLabels.add(labelCell.fragments.get(0));
        box.getParentRow().getCells().remove(box);
        LineLinker.link(labelCell, table);
    }

    public static TableCell findMatchingLabel(ListLabel label, TableCell box) {
        TableCell labelCell = box.cellOnLeft;
        TableRow row = labelCell.getParentRow();
        TableSection table2 = row.parentContainer;
        // find a row whose first cell has the same text value
        String labelValue = label.getText();
        for (TableRow row2 : table2.rows) {
            // Rows are expected in top-down order; the scan stops at the first row that is not
            // above the label's row, so only rows before that point are searched.
            if (row2.top <= row.top) {
                break;
            }

            // A match needs the first cell's text to equal the label text, a second cell in the
            // row, and a right margin within 10.0 of the label cell's; the cell right of that
            // first cell is returned.
            if (ObjectHelper.equals(row2.getCells().get(0).getTextValue(), labelValue) && row2.getCells().size > 1) {
                if (DoubleComparer.isEqual(labelCell.getMaxRightMargin(), row2.getCells().get(0).getMaxRightMargin(), 10.0)) {
                    return row2.getCells().get(0).cellOnRight;
                }
            }
        }

        return null;
    }

    /**
     * Each label is compared only with the one just before it in list order.
     */
    public static void linkLabels(ObjectList<TextFragment> labels) {
        TextFragment prev = null;
        for (TextFragment label : labels) {
            if (prev != null) {
                // Nested under the previous mark: that mark becomes the parent and the level goes
                // one deeper, e.g. previous level 1 gives 2.
                if (label.listMark.isNestedIn(prev.listMark)) {
                    label.listMark.parent = prev.listMark;
                    label.listMark.level = prev.listMark.level + 1;
                }

                // This runs after the nesting check, so a label that is both nested and same-level
                // ends at the previous level.
                if (prev.listMark.isSameLevel(label.listMark)) {
                    label.listMark.level = prev.listMark.level;
                }
            }

            prev = label;
        }
    }

    /**
     * Stores in each mark the list style index resolved from the document's list styles for this
     * page.
     */
    public static void assignColumnIndex(ObjectList<TextFragment> labels, StyleSheet documentStyle, int pageNumber) {
        for (TextFragment label : labels) {
            label.listMark.styleIndex = documentStyle.documentListStyles.getListStyleIndex(label.listMark, pageNumber);
        }
    }

    /**
     * level -1 means no item seen yet; the first sorted item fixes the reference indent at its
     * left edge and uses level 0 for its style.
     */
    public static void computeLevels(ObjectList<TextFragment> listItems, Page3 page, StyleSheet documentStyle) {
        int level = -1;
        double indent = 0;
        // Items must be in position order before indentation is compared from one item to the
        // next.
        sortFragments(listItems);

        for (TextFragment chars : listItems) {
            if (level == -1) {
                level = 0;
                indent = chars.left;
                int columnIndex = chars.parentCell.columnIndex;
            } else {
                // If left aligned with previous character - use same level or change existing level based on indentation
                if (!DoubleComparer.isEqual(indent, chars.left, Double.valueOf(chars.getWidth() / 2.0))) {
                    TableCell box = chars.parentCell;
                    // If taking off the cell's nonzero padding or left margin still leaves the
                    // character right of the indent, the level resets to 0; e.g. left 90 with
                    // margin 10 gives 80 > 72 and level 0, while zero padding and margin give
                    // level + 1.
                    if (box.getPaddingLeft() != 0 && chars.left - box.getPaddingLeft() > indent ||
                            box.getMaxLeftMargin() != 0 && chars.left - box.getMaxLeftMargin() > indent) {
                        level = 0;
                    } else {
                        level++;
                    }

                    // The new left edge becomes the reference for the next item.
                    indent = chars.left;
                }

                chars.listMark.level = level;
            }

            // The font size is truncated to an int; color and layout come from the list style for
            // the current level.
            chars.listMark.fontSize = (int) ObjectHelper.getNumericProperty(chars.getFontStyle(), "size", true);
            chars.listMark.color = documentStyle.documentListStyles.getListStyle(level).color;
            chars.listMark.layout = documentStyle.documentListStyles.getListStyle(level).layout;
        }
    }

    public static void sortFragments(ObjectList<TextFragment> listItems) {
        // The shared PositionComparer2 is created on first use and reused afterwards.
        listItems.sort(PositionComparer2.instance != null ? PositionComparer2.instance : (PositionComparer2.instance = new PositionComparer2()));
    }

    /**
     * Returns the value shared by every text line of the cell. Each line must be one fragment that
     * is a bullet character, or the cell content must be a square image. A multi-fragment line, a
     * differing value or a failed bullet test gives null, as do null or empty textLines.
     */
    public static String getCommonLabel(TableCell box) {
        if (box.textLines == null) {
            return null;
        }

        String result = null;
        for (CellContent line : box.textLines) {
            if (line.fragments.size == 1) {
                if (result != null && !ObjectHelper.equals(result, line.fragments.get(0).getValue())) {
                    return null;
                }

                // Check if line contains a character that may mark a list item
                if (isBulletCharacter(line.fragments.get(0).getValue()) || isSquareBlock(box.getContent())) {
                    result = line.fragments.get(0).getValue();
                } else {
                    return null;
                }
            } else {
                return null;
            }
        }

        return result;
    }

    public static boolean hasRepeatedLabel(TableCell box) {
        if (box.isImage()) {
            return false;
        }

        // Holds the common label of the left neighbour cell, or null when it has none.
        String rightBoxTextValue = getCommonLabel(box.cellOnLeft);
        if (rightBoxTextValue != null && box.cellOnLeft.distanceTo(box) < box.cellOnLeft.getWidth() * MaxWidthFactor) {
            boolean topHasListItems = false;
            for (TableCell box2 : box.cellOnLeft.getIntersectedByX()) {
                // Confirmation comes from a cell returned by the left cell's getIntersectedByX
                // that shows the same text or already has a list mark.
                if (ObjectHelper.equals(box2.getTextValue(), rightBoxTextValue) || box2.getFirstTextLine().fragments.get(0).hasListMark()) {
                    for (CellContent line : box.cellOnLeft.textLines) {
                        for (CellContent line2 : box.textLines) {
                            // Each left-cell line that intersects a line of box gets a fresh
                            // ListLabel whose gap runs from the left cell's right edge to box's
                            // left edge, e.g. 40 − 30 = 10; the check thus changes the cells it
                            // inspects.
                            if (line2.intersects(line)) {
                                line.fragments.get(0).listMark = new ListLabel();
                                line.fragments.get(0).listMark.gap = box.left - box.cellOnLeft.right;
                                topHasListItems = true;
                            }
                        }
                    }

                    if (topHasListItems) {
                        return true;
                    }
                }
            }
        }

        return false;
    }

    public static boolean markAsListItem(TableCell box) {
        // Only single character, which is situated on same position as next character with list label
        String str = box.getTextValue();
        // Beyond being a bullet or square image, the character needs no right neighbour, or one
        // farther than ten times its width (width 5 needs more than 50). The digit and letter test
        // is repeated because a square image skips isBulletCharacter.
        if (isBulletCharacter(str) || isSquareBlock(box.getContent())) {
            // Check if it is a char and right is empty
            if (box.cellOnRight == null || box.cellOnRight.distanceTo(box) > box.getWidth() * 10) {
                // Don't make lists from digits
                if (!CharUtils.isDigit(str) && !isCasedLetter(str) || ObjectHelper.equals(str, "o")) {
                    // Image cells never match; a match needs a cell in getIntersectedByX with the
                    // same text whose first fragment already carries a list mark.
                    for (TableCell box2 : box.getIntersectedByX()) {
                        if (box.isImage() || !ObjectHelper.equals(box2.getTextValue(), str) || !box2.getFirstTextLine().fragments.get(0).hasListMark()) {
                            continue;
                        }

                        box.cellType = TextKind.ListItem;
                        // Set gap between label and text
                        double gap = 0;
                        if (box.cellOnRight != null) {
                            // Unlike hasRepeatedLabel, this gap is measured from the character's
                            // left edge to the next cell's left edge, e.g. 120 − 100 = 20.
                            gap = box.cellOnRight.left - box.left;
                        }

                        box.fragments.get(0).listMark = new ListLabel();
                        box.fragments.get(0).listMark.gap = gap;
                        return true;
                    }
                }
            }
        }

        return false;
    }

    /**
     * Applies isBulletCharacter to the value of the cell's content fragment.
     */
    public static boolean isBulletLine(TableCell cell) {
        return isBulletCharacter(cell.getContent().getValue());

    }

    /**
     * Accepts one character that is neither a digit nor a cased letter, or a lowercase "o", and
     * rejects U+2014 and ")"; longer or empty strings return false.
     */
    public static boolean isBulletCharacter(String str) {
        if (str.length() == 1) {
            // Don't make lists from digits and letters, except "o"
            if (!CharUtils.isDigit(str) && !isCasedLetter(str) || ObjectHelper.equals(str, "o")) {
                if (!ObjectHelper.equals(str, "\u2014") && !ObjectHelper.equals(str, ")")) {
                    return true;
                }

            }

        }

        return false;
    }

    // Check if fragment is a small square image
    public static boolean isSquareBlock(TextFragment fr) {
        // Only image fragments qualify; a text fragment returns false before imageObject is read.
        if (fr.isImage && fr.imageObject.getHeight() > MinSizeRatio && fr.imageObject.getHeight() < MaxSizeRatio
                && fr.imageObject.getWidth() > MinSizeRatio && fr.imageObject.getWidth() < MaxSizeRatio
                && DoubleComparer.isEqual(fr.imageObject.getWidth(), fr.imageObject.getHeight(), 5.0)) {
            return true;
        }

        return false;
    }

    public static boolean isSquareImage(PageImageElement imgElement) {
        if (imgElement.getHeight() > MinSizeRatio && imgElement.getHeight() < MaxSizeRatio
                && imgElement.getWidth() > MinSizeRatio && imgElement.getWidth() < MaxSizeRatio
                && DoubleComparer.isEqual(imgElement.getWidth(), imgElement.getHeight(), 5.0)) {
            // A vector element with an empty path source is rejected even when its size fits.
            if (imgElement.isVector && imgElement.pathFigureInfo.pathSource.isEmpty()) {
                return false;
            }

            return true;
        }

        return false;
    }

    public static boolean isCasedLetter(String str) {
        // A string counts as a letter when its upper- and lower-case forms differ, so digits,
        // punctuation and characters without case all return false.
        if (!ObjectHelper.equals(str.toUpperCase(), str.toLowerCase())) {
            return true;
        }

        return false;
    }
}
