/*
 * Builds a per-page index of laid-out text lines and of rectangles covering their chunks, then
 * answers hit tests against those rectangles. buildIndex runs a LineLayoutEngine over the
 * RenderContext2 and fills two maps keyed by page index: linesByPage with a LineEntry per line,
 * and rectsByPage with every rectangle created while indexing. Until buildIndex has run, getLines
 * and getRects return empty lists and both hit tests return false. Calling buildIndex again
 * appends to the existing maps rather than replacing them.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.extraction;

import com.belvovio.metadata.internal.c.a.pd.LayoutBase;
import com.belvovio.metadata.internal.c.a.pd.RenderContext2;
import com.belvovio.metadata.internal.c.a.pd.PdfPoint;
import com.belvovio.metadata.internal.c.a.pd.TextLine;
import com.belvovio.metadata.internal.c.a.pd.LineLayoutEngine;
import com.belvovio.metadata.internal.c.a.pd.PdfRect;
import com.belvovio.metadata.internal.c.a.pd.internal.geometry.GeometryUtils;
import com.belvovio.metadata.internal.c.a.pd.internal.conversion.ValueConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Collections.Generic.Dictionary2;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Collections.Generic.GenericList;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Collections.Generic.KeyValuePair2;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Disposable;

import java.util.Iterator;
import java.util.List;

public class TextLineIndex
{
    private final RenderContext2 source;
    private final LineLayoutEngine layoutEngine;
    /**
     * Filled only by buildIndex; each LineEntry carries its line plus its own rectangle and
     * chunk-range maps.
     */
    private final Dictionary2<Integer, GenericList<LineEntry>> linesByPage;
    /**
     * Holds the rectangles of every line, grouped by key. When a line is split into several
     * groups, later groups are filed under the page index plus one, plus two and so on.
     */
    private final Dictionary2<Integer, GenericList<PdfRect>> rectsByPage;
    
    public TextLineIndex(final RenderContext2 source) {
        this.source = source;
        this.linesByPage = new Dictionary2<Integer, GenericList<LineEntry>>();
        this.rectsByPage = new Dictionary2<Integer, GenericList<PdfRect>>();
        (this.layoutEngine = new LineLayoutEngine()).setDetailed(false);
    }
    
    public final GenericList<LineEntry> getLines(final int pageIndex) {
        GenericList<LineEntry> lines = null;
        final GenericList[] tempRef_lines = { lines };
        final boolean result = this.linesByPage.tryGetValue(pageIndex, tempRef_lines);
        lines = tempRef_lines[0];
        if (result) {
            return lines;
        }
        // A missing page yields a new list that is not stored, so adding to it does not change the
        // index; a present page yields the stored list itself.
        return new GenericList<LineEntry>();
    }
    
    public final GenericList<PdfRect> getRects(final int pageIndex) {
        GenericList<PdfRect> rects = null;
        final GenericList[] tempRef_rects = { rects };
        final boolean result = this.rectsByPage.tryGetValue(pageIndex, tempRef_rects);
        rects = tempRef_rects[0];
        if (result) {
            return rects;
        }
        return new GenericList<PdfRect>();
    }
    
    public final void buildIndex() {
        this.layoutEngine.process(this.source);
        final Iterator tempVar = this.layoutEngine.getLayoutLines().iterator();
        try {
            while (tempVar.hasNext()) {
                final TextLine line = (TextLine) tempVar.next();
                if (!this.linesByPage.containsKey(line.getPageIndex())) {
                    this.linesByPage.set_Item(line.getPageIndex(), new GenericList<LineEntry>());
                }
                final LineEntry lineEntry = new LineEntry();
                lineEntry.setLine(line);
                // indexLines runs before the entry is added, and lines with no chunks are still
                // added, just without rectangles or ranges.
                this.indexLines(lineEntry);
                this.linesByPage.get_Item(line.getPageIndex()).addItem(lineEntry);
            }
        }
        finally {
            if (ValueConverter.isInstanceOf(tempVar, Disposable.class)) {
                ((Disposable)tempVar).dispose();
            }
        }
    }
    
    /**
     * Fills a LineEntry's rectangles and chunk ranges and mirrors each rectangle into rectsByPage.
     * Without chunk splitting, the whole line's bounds become one rectangle covering chunks 0 to
     * size-1. With splitting, chunks are grouped vertically by the loop below.
     */
    private void indexLines(final LineEntry lineEntry) {
        final TextLine line = lineEntry.getLine();
        final List<LayoutBase> chunks = line.getChunks();
        if (chunks.size() == 0) {
            return;
        }
        if (!this.layoutEngine.isSplitByChunks()) {
            final PdfRect rect = (PdfRect)line.getBounds().deepClone();
            lineEntry.getRects().set_Item(line.getPageIndex(), rect);
            lineEntry.getRanges().set_Item(line.getPageIndex(), new IndexRange(0, chunks.size() - 1));
            this.addRectEntry(line.getPageIndex(), rect);
            return;
        }
        // A single chunk gets the deepClone of its bounds and range 0..0. There is no return here,
        // but the loop below does not run and the final check finds startIdx equal to finishIdx,
        // so nothing more is added.
        if (chunks.size() == 1) {
            final PdfRect rect = (PdfRect)chunks.get(0).getBounds().deepClone();
            lineEntry.getRects().set_Item(line.getPageIndex(), rect);
            lineEntry.getRanges().set_Item(line.getPageIndex(), new IndexRange(0, 0));
            this.addRectEntry(line.getPageIndex(), rect);
        }
        // toTop starts at the page index and grows by one for each closed group. lastY holds the
        // top (ury) of the group's first chunk, and firstY holds the bottom (lly) of its latest
        // chunk.
        int toTop = line.getPageIndex();
        double lastY = chunks.get(0).getBounds().getUry();
        double firstY = chunks.get(0).getBounds().getLly();
        int startIdx = 0;
        int finishIdx = 0;
        // A chunk lying more than one unit above the previous one starts a new rectangle
        for (int i = 1; i < chunks.size(); ++i) {
            LayoutBase chunk = chunks.get(i);
            // Example: for chunks with lly 100, 100.5 and 110, firstY starts at 100. The chunk at
            // 100.5 joins because it is not above 101. The chunk at 110 exceeds 101.5 and closes
            // the group of chunks 0 and 1.
            if (!(chunk.getBounds().getLly() > firstY + 1.0)) {
                finishIdx = i;
                firstY = chunk.getBounds().getLly();
            }
            else {
                // The rectangle takes the start chunk's llx and urx and runs between firstY and
                // lastY; it is stored both in the entry under toTop and in rectsByPage.
                lineEntry.getRects().set_Item(toTop, this.addRect(toTop, chunks.get(startIdx).getBounds().getLlx(), firstY, chunks.get(startIdx).getBounds().getUrx(), lastY));
                lineEntry.getRanges().set_Item(line.getPageIndex(), new IndexRange(startIdx, finishIdx));
                ++toTop;
                finishIdx = i;
                startIdx = finishIdx;
                lastY = chunk.getBounds().getUry();
                firstY = chunk.getBounds().getLly();
            }
        }
        // The last open group is written only when it spans more than one chunk index, so a
        // trailing group made of a single chunk gets no rectangle.
        if (finishIdx != startIdx) {
            lineEntry.getRects().set_Item(toTop, this.addRect(toTop, chunks.get(startIdx).getBounds().getLlx(), firstY, chunks.get(startIdx).getBounds().getUrx(), lastY));
            lineEntry.getRanges().set_Item(line.getPageIndex(), new IndexRange(startIdx, finishIdx));
        }
    }
    
    /**
     * Creates the list for toTop on first use and then appends, so duplicate rectangles are all
     * kept.
     */
    private PdfRect addRect(final int toTop, final double left, final double lastY, final double right, final double firstY) {
        final PdfRect rect = new PdfRect(left, lastY, right, firstY);
        if (!this.rectsByPage.containsKey(toTop)) {
            this.rectsByPage.set_Item(toTop, new GenericList<PdfRect>());
        }
        this.rectsByPage.get_Item(toTop).addItem(rect);
        return rect;
    }
    
    private void addRectEntry(final int pageIndex, final PdfRect entry) {
        if (!this.rectsByPage.containsKey(pageIndex)) {
            this.rectsByPage.set_Item(pageIndex, new GenericList<PdfRect>());
        }
        this.rectsByPage.get_Item(pageIndex).addItem(entry);
    }
    
    /**
     * Returns true at the first stored rectangle for the page that GeometryUtils.overlaps reports
     * as overlapping the polygon within tolerance; a page with no rectangles gives false.
     */
    public final boolean overlapsPolygon(final PdfPoint[] polygon, final int pageIndex, final double tolerance) {
        if (this.rectsByPage.size() == 0 || !this.rectsByPage.containsKey(pageIndex)) {
            return false;
        }
        final Iterator tempVar = this.rectsByPage.get_Item(pageIndex).iterator();
        try {
            while (tempVar.hasNext()) {
                final PdfRect rect = (PdfRect) tempVar.next();
                if (GeometryUtils.overlaps(polygon, rect, tolerance)) {
                    return true;
                }
            }
            return false;
        }
        finally {
            if (ValueConverter.isInstanceOf(tempVar, Disposable.class)) {
                ((Disposable)tempVar).dispose();
            }
        }
    }
    
    /**
     * Uses zero tolerance and returns true only when a single stored rectangle of the page
     * encloses rect. Coverage split across several rectangles gives false.
     */
    public final boolean containsRect(final PdfRect rect, final int pageIndex) {
        if (this.rectsByPage.size() == 0 || !this.rectsByPage.containsKey(pageIndex)) {
            return false;
        }
        final Iterator tempVar = this.rectsByPage.get_Item(pageIndex).iterator();
        try {
            while (tempVar.hasNext()) {
                if (((PdfRect) tempVar.next()).encloses(rect, 0.0)) {
                    return true;
                }
            }
            return false;
        }
        finally {
            if (ValueConverter.isInstanceOf(tempVar, Disposable.class)) {
                ((Disposable)tempVar).dispose();
            }
        }
    }
    
    /**
     * Per-line record holding the line, rectangles keyed like rectsByPage, and inclusive
     * chunk-index ranges keyed by page index. The constructor starts both maps empty so indexLines
     * can write into them at once.
     */
    public static class LineEntry
    {
        private TextLine line;
        private Dictionary2<Integer, PdfRect> rects;
        private Dictionary2<Integer, IndexRange> ranges;
        
        public final TextLine getLine() {
            return this.line;
        }
        
        public final void setLine(final TextLine value) {
            this.line = value;
        }
        
        public final Dictionary2<Integer, PdfRect> getRects() {
            return this.rects;
        }
        
        public final void setRects(final Dictionary2<Integer, PdfRect> value) {
            this.rects = value;
        }
        
        public final Dictionary2<Integer, IndexRange> getRanges() {
            return this.ranges;
        }
        
        public final void setRanges(final Dictionary2<Integer, IndexRange> value) {
            this.ranges = value;
        }
        
        public LineEntry() {
            this.setRects(new Dictionary2<Integer, PdfRect>());
            this.setRanges(new Dictionary2<Integer, IndexRange>());
        }
        
        /**
         * key must have at least one element. It is set to -1 first and, on a hit, to the key of
         * the first range in iteration order that contains index.
         */
        public final boolean findKeyForIndex(final int index, final int[] key) {
            key[0] = -1;
            final Iterator tempVar = this.getRanges().iterator();
            try {
                while (tempVar.hasNext()) {
                    final KeyValuePair2 current = (KeyValuePair2) tempVar.next();
                    if (((IndexRange) current.getValue()).contains(index)) {
                        key[0] = (Integer) current.getKey();
                        return true;
                    }
                }
                return false;
            }
            finally {
                if (ValueConverter.isInstanceOf(tempVar, Disposable.class)) {
                    ((Disposable)tempVar).dispose();
                }
            }
        }
    }
    
    /**
     * Inclusive on both ends: IndexRange(2, 4) contains 2, 3 and 4, and a range whose start is
     * greater than its end contains nothing.
     */
    public static class IndexRange
    {
        private int start;
        private int end;
        
        public final int getStart() {
            return this.start;
        }
        
        public final int getEnd() {
            return this.end;
        }
        
        public IndexRange(final int start, final int end) {
            this.start = start;
            this.end = end;
        }
        
        public final boolean contains(final int index) {
            return index >= this.getStart() && index <= this.getEnd();
        }
    }
}
