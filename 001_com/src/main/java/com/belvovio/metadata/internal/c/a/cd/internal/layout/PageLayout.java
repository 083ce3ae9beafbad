/*
 * Collects laid-out line segments into pages keyed by page index and grows each page's bounds as
 * segments arrive. addLine creates a page on the first segment for an index and may move the
 * segment below the previous one. It then widens the page's left edge, start and end, adds to its
 * height and appends the segment. computeIndentShift later reads the first segment stored for a
 * page to derive a negative horizontal shift from its format, so it gives a non-zero result only
 * after addLine has filled that page.
 */
package com.belvovio.metadata.internal.c.a.cd.internal.layout;

import com.belvovio.metadata.internal.arrays.MathUtils;
import com.belvovio.metadata.internal.arrays.StringHelper;
import com.belvovio.metadata.internal.c.a.cd.system.collections.Generic.List;
import com.belvovio.metadata.internal.c.a.cd.internal.dictionaries.IntDictionary;
import com.belvovio.metadata.internal.conversion2.TypeConverter;
import com.belvovio.metadata.internal.c.a.cd.internal.rle.LayoutPage;
import com.belvovio.metadata.internal.c.a.cd.internal.rle.LayoutSegment;

/**
 Hierarchical model of layout data.

 */
public class PageLayout {
    /**
     * Pages by page index; a page appears here only once addLine has seen a segment for that
     * index.
     */
    private final IntDictionary<LayoutPage> privatelines = new IntDictionary<LayoutPage>();
    /**
     * Passed unchanged to every LayoutPage that addLine creates.
     */
    private int privatesegmentSize;

    /**
     Number of pages.
     <p/>
     Gets the page count.

     @return The page count.
     */
    public final int getPageCount() {
        return this.privatelines.count();
    }

    /**
     Create new instance.

     @param segmentSize Segment size.
     */
    public PageLayout(int segmentSize) {
        this.privatesegmentSize = segmentSize;
    }

    /**
     Computes the indent shift.

     @param firstSegment The first segment.
     @return Shift value.
     */
    public final int computeIndentShift(LayoutSegment firstSegment) {
        int shift = 0;

        // Only the page index of the given segment is used; the measurements come from the first
        // segment already stored on that page, which must exist. A missing page gives 0.
        if (this.privatelines.containsKey(firstSegment.getPageIndex())) {
            float indentMultiplier = 1;
            LayoutSegment segment = this.privatelines.get(firstSegment.getPageIndex()).getSegments().get_Item(0);

            // Compression counts only for justified text. Example: justified and compressed gives
            // 1.3 × 1.05 = 1.365; with a text width of 200 over 10 characters the average is 20,
            // and 20 × 0.365 ≈ 7.3 yields a shift of -7.
            if (segment.getFormat().isJustified()) {
                indentMultiplier *= 1.3f;

                if (segment.getFormat().isCompressed())
                    indentMultiplier *= 1.05f;
            }

            if (indentMultiplier > 1)
                shift -= TypeConverter.toInt32(((float) (segment.getTextWidth()) / segment.getText().length()) * (indentMultiplier - 1));
        }

        return shift;
    }

    /**
     Gets the page.

     @param pageIndex Index of the page.
     @return The page.
     */
    public final LayoutPage getPage(int pageIndex) {
        return this.privatelines.get(pageIndex);
    }

    /**
     Removes the page.

     @param pageIndex Index of the page.
     */
    public final void removePage(int pageIndex) {
        this.privatelines.remove(pageIndex);
    }

    /**
     Adds the line.

     @param segment Segment of line.
     @param handlePreferredPosition Handle preferred position.
     */
    public final void addLine(LayoutSegment segment, boolean handlePreferredPosition) {
        int index = segment.getPageIndex();
        // A page counts as new when it is absent or holds no segments; the segment's own bounds
        // then replace the page's instead of being merged.
        boolean isNewList = !(this.privatelines.containsKey(index)) || this.privatelines.get(index).getSegments().size() <= 0;

        // Without handlePreferredPosition, a segment joining a page that already has segments is
        // moved by the previous segment's height on both axes: a last height of 12 turns x 5, y 40
        // into x 17, y 52.
        if (!(this.privatelines.containsKey(index)))
            this.privatelines.put(index, new LayoutPage(index, segment.getWidth(), this.privatesegmentSize));
        else if (!handlePreferredPosition && !isNewList) {
            List<LayoutSegment> list = this.privatelines.get(index).getSegments();
            LayoutSegment lastSegment = list.get_Item(list.size() - 1);
            segment.setX(segment.getX() + lastSegment.getHeight());
            segment.setY(segment.getY() + lastSegment.getHeight());
        }

        int localTop = segment.getMinY();
        int localBottom = segment.getMaxY();
        // An inverted vertical range is collapsed onto the bottom, and the segment's Y is moved to
        // match.
        if (localTop > localBottom) {
            localTop = localBottom;
            segment.setY(localBottom);
        }

        int localLeft = segment.getLeft();

        // The page keeps the largest left edge seen so far.
        if (isNewList || this.privatelines.get(index).getLeft() < localLeft) {
            this.privatelines.get(index).setLeft(localLeft);
        }

        // Whitespace-only text outside preferred positioning still adds height and is stored, but
        // leaves the page's start and end untouched.
        boolean isEndOfPage = StringHelper.isNullOrEmpty(StringHelper.trim(segment.getText())) && !handlePreferredPosition;

        // Start keeps the smallest top and end the largest bottom.
        if (!isEndOfPage && (isNewList || this.privatelines.get(index).getStart() > localTop)) {
            this.privatelines.get(index).setStart(localTop);
        }

        if (!isEndOfPage && (isNewList || this.privatelines.get(index).getEnd() < localBottom)) {
            this.privatelines.get(index).setEnd(localBottom);
        }

        // Height accumulates the rounded-up sum of the segment's advance and its X, after any
        // shift applied above.
        this.privatelines.get(index).setHeight(this.privatelines.get(index).getHeight() + (int) MathUtils.ceiling(segment.getAdvance() + segment.getX()));
        this.privatelines.get(index).getSegments().addItem(segment);
    }
}
