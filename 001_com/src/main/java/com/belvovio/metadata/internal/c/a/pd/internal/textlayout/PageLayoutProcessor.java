/*
 * Matches the images of a page against its text and turns the kept images into text fragments.
 * processImagesOnPage sorts the page's images with CellComparer and calls buildTextLines for each
 * one. buildTextLines scans the table's text fragments to set the image's background flag,
 * side-text flags, indents and bottom margin, and returns the fragments beside the image sorted
 * with PointComparer. Page-break images are removed, and vector or small images are removed too
 * when removeSmallBlockSize is set. Most kept images are numbered per page and per document, and
 * some get a fragment of their own, plus empty separator fragments around the text beside inline
 * images.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.textlayout;

import com.belvovio.metadata.internal.c.a.pd.internal.alignment.LayoutRectangle;
import com.belvovio.metadata.internal.alignment.statistics.Table;
import com.belvovio.metadata.internal.alignment.statistics.TextFragment;
import com.belvovio.metadata.internal.c.a.pd.internal.canvas2.GlyphsText;
import com.belvovio.metadata.internal.c.a.pd.internal.collections.ObjectList;
import com.belvovio.metadata.internal.c.a.pd.internal.drawing3.PageImageElement;
import com.belvovio.metadata.internal.c.a.pd.internal.equationCounters.DebugLog;
import com.belvovio.metadata.internal.c.a.pd.internal.equationCounters.DoubleComparer;
import com.belvovio.metadata.internal.c.a.pd.internal.equationCounters.Labels;
import com.belvovio.metadata.internal.c.a.pd.internal.runtime.Context;
import com.belvovio.metadata.internal.c.a.pd.internal.runtime.LayoutBase;
import com.belvovio.metadata.internal.c.a.pd.internal.runtime.ObjectHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.formatting3.ArgbColor;

public class PageLayoutProcessor
        extends LayoutBase {
    public PageLayoutProcessor(Context context) {
    }

    public PageLayoutProcessor() {
        initialize(this);
    }

    protected static void initialize(PageLayoutProcessor processor) {
    }

    /**
     * A fragment counts as overlapping the block on an axis when its intersect-in-percents value
     * for that axis exceeds 15.
     */
    public static ObjectList<TextFragment> buildTextLines(Table table, PageImageElement block) {
        int fragmentNum = 0;
        int lineNum = 0;
        ObjectList<TextFragment> textLines = new ObjectList();
        // The starting bottom margin is the block bottom minus the table's top margin; fragments
        // that overlap horizontally but not vertically can only lower it.
        block.marginBottom = block.bottom - table.topMargin;
        for (TextFragment fragment : table.textFragments) {
            boolean xInside = fragment.intersectByXInPercents((LayoutRectangle) block) > 15.0;
            boolean yInside = fragment.intersectByYInPercents((LayoutRectangle) block) > 15.0;
            // Ordinary text (neither an image nor part of one) overlapping a non-vector block on
            // both axes makes the block a background with text on both sides, and the scan stops
            // at once. Image fragments that overlap both ways are simply skipped.
            if (xInside && yInside) {
                if (!fragment.isImage && !fragment.isPartOfImage && !block.isVector) {
                    block.isBackground = true;
                    block.hasTextLefter = true;
                    block.hasTextRighter = true;
                    break;
                }
                continue;
            }
            // Fragments level with the block but not over it count as text beside it. They widen
            // its indent range through updateIndents and are returned as its text lines.
            if (yInside && !xInside) {
                if (fragment.isOnLeft(block)) {
                    block.hasTextLefter = true;
                    block.updateIndents(fragment.top, fragment.bottom);
                } else {
                    block.hasTextRighter = true;
                    block.updateIndents(fragment.top, fragment.bottom);
                }
                textLines.add(fragment);
                continue;
            }
            // Fragments that overlap horizontally and have a top less than the block bottom shrink
            // marginBottom to the smallest block.bottom minus fragment.top. For example, block
            // bottom 500 with fragment tops 480 and 470 gives 20, provided the starting margin was
            // larger.
            if (xInside && !yInside && fragment.top < block.bottom) {
                if (block.marginBottom == -1.0) {
                    block.marginBottom = block.bottom - fragment.top;
                    continue;
                }
                block.marginBottom = Math.min(block.marginBottom, block.bottom - fragment.top);
            }
        }
        // Sorting gives the caller the side fragments in PointComparer order, so it can walk them
        // line by line.
        sortByPoint(textLines);
        return textLines;
    }

    public static void sortByPoint(ObjectList<TextFragment> textLines) {
        // The comparer is created on first use and then reused through its static instance field.
        textLines.sort(PointComparer.instance != null ? PointComparer.instance : (PointComparer.instance = new PointComparer()
        ));
    }

    public static void sortByCell(ObjectList<PageImageElement> images) {
        images.sort(CellComparer.instance != null ? CellComparer.instance : (CellComparer.instance = new CellComparer()));
    }

    /**
     * A block at most 3 units high or wide counts as small; for example, 200 × 2.5 is small.
     */
    public static boolean isSmallBlock(PageImageElement block) {
        if (block.getHeight() <= 3.0 || block.getWidth() <= 3.0) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * A block counts as a page break only if buildTextLines marked it as a background and it is
     * also vector.
     */
    public static boolean isPageBreak(PageImageElement block) {
        if (block.isBackground) {
            return block.isVector;
        } else {
            return false;
        }
    }

    public static void processImagesOnPage(Table table, boolean removeSmallBlockSize) {
        DebugLog.log("---- Process Images on page " + table.getParentPage().getNumber());
        sortByCell(table.getParentPage().images);
        int imgCount = 1;
        Object prevBlock = null;
        // Indexed loop: images may be removed from the list while it is walked.
        ObjectList<PageImageElement> images = table.getParentPage().images;
        for (int imageIndex = 0; imageIndex < images.count; imageIndex++) {
            PageImageElement block = (PageImageElement) images.get_Item(imageIndex);
            table.calculateContentArea(block.left, block.right, block.top, block.bottom, false);
            ObjectList<TextFragment> textLines = buildTextLines(table, block);
            if (isPageBreak(block) || removeSmallBlockSize && block.isVector
                    || removeSmallBlockSize && isSmallBlock(block)) {
                table.getParentPage().images.remove(block);
                // Stepping the index back makes the next pass read the element that shifted into
                // this slot.
                imageIndex--;
            } else {
                // When removeSmallBlockSize is set, background images get no numbers.
                // pageImageNumber takes imgCount, which only advances further below, for images
                // that get their own text fragment.
                if (!removeSmallBlockSize || !block.isBackground) {
                    block.pageImageNumber = imgCount;
                    table.getParentPage().parentDocument.imageCount++;
                    block.globalImageNumber = table.getParentPage().parentDocument.imageCount;
                }
                if (!block.isBackground) {
                    // A non-background image gets a text fragment built from the block when it is
                    // not vector, or when it is vector and ListLayoutDetector.getCommonLabel
                    // returns true for it.
                    if (!block.isVector || ListLayoutDetector.getCommonLabel(block)) {
                        double topMargin = 0.0D;
                        double bottomMargin = 0.0D;
                        TextFragment textTop = null;
                        TextFragment textBottom = null;
                        TextFragment textImg = new TextFragment((GlyphsText) null, block);
                        table.getParentPage().addTextFragment(textImg);
                        if (block.hasIndents) {
                            topMargin = block.topIndent;
                            bottomMargin = block.bottomIndent;
                        }
                        // In the small-block-removal pass, inline images get empty separator
                        // fragments spanning the block's width wherever the text beside them moves
                        // to a new line.
                        if (removeSmallBlockSize && block.isInlineWithText()) {
                            TextFragment separator = null;
                            TextFragment prevLine = null;
                            for (TextFragment textLine : textLines) {
                                TextFragment line = textLine;
                                if (prevLine != null) {
                                    if (!LayoutConstants.isSameLine(prevLine, line, table)) {
                                        // The image fragment's bottom is cut to the previous
                                        // line's bottom only at the first line change.
                                        if (separator == null) {
                                            textImg.bottom = prevLine.bottom;
                                        }
                                        separator = new TextFragment(new GlyphsText(ObjectHelper.wrapValue(""), block.left, line.bottom, block.right, line.top, ObjectHelper.wrapValue(Labels.defaultLabel), ArgbColor.BLACK_ARGB, ObjectHelper.wrapValue((Object) null)), (PageImageElement) null);
                                        separator.isPartOfImage = true;
                                        table.getParentPage().addTextFragment(separator);
                                    }
                                } else {
                                    // When block.top exceeds the first line's top by more than 1,
                                    // a fragment 2 units tall is centred on that line and the
                                    // image fragment's bottom is set to the line's top.
                                    if (block.top - line.top > 1.0) {
                                        textTop = new TextFragment(new GlyphsText(ObjectHelper.wrapValue(""), line.left, line.getCenterY() - 1.0, line.right, line.getCenterY() + 1.0, ObjectHelper.wrapValue(Labels.defaultLabel), ArgbColor.BLACK_ARGB, ObjectHelper.wrapValue((Object) null)), (PageImageElement) null);
                                        textImg.bottom = line.top;
                                        textTop.bottom = textTop.top - textTop.getHeight() * DoubleComparer.bottomScale;
                                        table.getParentPage().addTextFragment(textTop);
                                    }
                                }
                                prevLine = line;
                            }

                            // When the last line's bottom passes block.bottom by more than half
                            // the line's height, another part-of-image fragment fills the space
                            // between them. For example, a line height of 12 needs a gap above 6.
                            if (prevLine != null && prevLine.bottom - block.bottom > prevLine.getHeight() / 2.0D) {
                                textBottom = new TextFragment(new GlyphsText(ObjectHelper.wrapValue(""), block.left, block.bottom, block.right, prevLine.bottom, ObjectHelper.wrapValue(Labels.defaultLabel), ArgbColor.BLACK_ARGB, ObjectHelper.wrapValue((Object) null)), (PageImageElement) null);
                                textBottom.isPartOfImage = true;
                                table.getParentPage().addTextFragment(textBottom);
                            }
                        }
                        // imgCount advances only here, so the page number goes up only for images
                        // that got a text fragment.
                        imgCount++;
                    }
                }
            }
        }
        DebugLog.endLog();
    }
}
