/*
 * Resolves a cell reference in a formula, such as "A1", "R2C3", "A1:B3" or a leading bookmark name
 * followed by one of these, into a RangeReference. resolveReference matches the text against a
 * pattern and picks the bookmark's element or the context's table to parse the addresses against.
 * It reports failures as ErrorResult or NumberResult nodes and passes the range back through an
 * ObjectRef. RangeIterator walks the range row by row, left to right, yielding each cell.
 */
package com.belvovio.metadata.internal.styles;

import com.belvovio.metadata.internal.styles.internal.CssPattern;
import com.belvovio.metadata.internal.styles.internal.FontMatch;
import com.belvovio.metadata.internal.styles.internal.MatchGroup;
import com.belvovio.metadata.internal.styles.internal.StringUtils2;
import com.belvovio.metadata.internal.styles.ref.ObjectRef;
import java.util.Iterator;

final class RangeReference implements Reference {

    private CellAddress start;

    @Override
    public final CellAddress getStart() {
        return this.start;
    }

    private CellAddress end;

    @Override
    public final CellAddress getEnd() {
        return this.end;
    }

    private RangeReference(CellAddress from, CellAddress to) {
        this.start = from;
        this.end = to;
    }

    /**
     * Traversal happens in hasNext, which moves the cursor; next only returns the cell at the
     * cursor. Each next must therefore follow a successful hasNext, and next before any hasNext
     * returns null. For B2:C3 the cursor visits B2, C2, B3 and C3, and hasNext then returns false
     * once the row after 3 is reached.
     */
    final static class RangeIterator implements Iterator {
        private Reference source;

        RangeIterator(Reference range) {
            this.source = range;
        }

        private CellAddress cursor;
        private boolean started;

        @Override
        public final boolean hasNext() {
            try {
                boolean moved;

                if (this.started) {
                    moved = this.cursor.moveColumns(1);
                } else {
                    this.started = true;
                    // The cursor starts from getStart().copy(), and the first hasNext succeeds
                    // only if that address exists.
                    this.cursor = this.source.getStart().copy();
                    moved = this.cursor.exists();
                }

                if (moved && this.cursor.getColumn() <= this.source.getEnd().getColumn()) {
                    return true;
                }

                // Wrap to the start column of the next row
                this.cursor.setColumn(0);

                // After the wrap to column 0, each step down one row is checked against the end
                // row before moving right by the start column. If that move fails, the loop tries
                // the next row.
                while (this.cursor.moveRows(1)) {
                    if (this.cursor.getRow() > this.source.getEnd().getRow()) {
                        return false;
                    }

                    if (this.cursor.moveColumns(this.source.getStart().getColumn())) {
                        return true;
                    }
                }

                return false;
            } catch (Exception e) {
                // Checked exceptions from the cursor are rethrown as RuntimeException because
                // Iterator.hasNext cannot declare them.
                throw new RuntimeException(e);
            }
        }

        private Cell2 currentElement() {
            return this.started ? this.cursor.getCell() : null;
        }

        @Override
        public final void remove() {
            throw new UnsupportedOperationException();
        }

        @Override
        public final Object next() {
            return currentElement();
        }
    }

    @Override
    public final Iterator<Cell2> iterator() {
        return new RangeIterator(this);
    }

    @Override
    public final boolean isContiguous() {
        return true;
    }

    @Override
    public final boolean isWithinBounds() {
        // Returns CellAddress.sameAddress(start, end). resolveReference rejects a range for which
        // this is false unless allowPartial is set.
        return CellAddress.sameAddress(this.start, this.end);
    }

    @Override
    public final AbstractMarkdownNode evaluate() {
        // Evaluating the reference itself yields the number 0.
        return new NumberResult(0.0d);
    }

    @Override
    public final boolean isReference() {
        return true;
    }

    static AbstractMarkdownNode resolveReference(ReferenceContext context, String formula, boolean allowPartial, ObjectRef<Reference> result) throws Exception {
        // The out value is cleared first, so every early return leaves it null unless a range was
        // built.
        result.set(null);

        FontMatch match = cellReferencePattern.match(formula);

        if (!match.isSuccess())
            return null;

        ElementNode3 contextElem = null;
        ElementNode3 bookmarkElem = null;

        // Group 2 is the optional leading word before whitespace, taken as a bookmark name; for
        // example, "Sales B2" gives "Sales".
        MatchGroup g = match.getGroups().get(2);

        if (g.isMatched()) {
            ObjectRef<ElementNode3> refBookmarkElem = new ObjectRef<ElementNode3>(bookmarkElem);
            AbstractMarkdownNode errorNode = resolveBookmark(context, g.getValue(), refBookmarkElem);
            bookmarkElem = refBookmarkElem.get();

            if (errorNode != null)
                return errorNode;
        }

        // A resolved bookmark takes precedence over the context's table.
        if (bookmarkElem != null) {
            contextElem = bookmarkElem;
        } else if (context.getTable() != null) {
            contextElem = context.getTable();
        }

        g = match.getGroups().get(4);

        // Group 4 is a single cell, in A1 or R1C1 form, used as both ends. Otherwise group 7 is a
        // pair split at the colon into groups 8 and 9; for example, "A1:B3" gives "A1" and "B3".
        // Either side may also be letters or digits alone, as in "A:B".
        if (g.isMatched()) {
            result.set(createRange(contextElem, g.getValue(), g.getValue()));
        } else {
            g = match.getGroups().get(7);

            if (g.isMatched()) {
                result.set(createRange(contextElem, match.getGroups().get(8).getValue(), match.getGroups().get(9).getValue()));
            }
        }

        // Outcomes are checked in this order: a missing range is an error only if a bookmark was
        // found, and a range with no element is the not-in-table error. Otherwise null means
        // success, but only when allowPartial is set or isWithinBounds holds.
        if (result.get() == null) {
            return (bookmarkElem != null ? ErrorResult.createError() : null);
        } else if (contextElem == null) {
            return new ErrorResult("!The Formula Not In Table");
        } else if (allowPartial || result.get().isWithinBounds()) {
            return null;
        } else {
            return ErrorResult.createError();
        }
    }

    private static AbstractMarkdownNode resolveBookmark(ReferenceContext context, String label, ObjectRef<ElementNode3> contextElem) throws Exception {
        contextElem.set(null);

        // An unknown bookmark yields an error naming it in upper case.
        NamedRef namedRef = FieldCodeUtil.findBookmark(context.getDocument(), label);

        if (namedRef == null) {
            return new ErrorResult(StringUtils2.format("!Undefined Bookmark, {0}", label.toUpperCase()));
        }

        ElementNode3 startContext = (ElementNode3) namedRef.getBookmarkStart().getAncestor(5);
        ElementNode3 endContext = (ElementNode3) namedRef.getBookmarkEnd().getAncestor(5);

        boolean hasStart = startContext != null;

        // The end counts as placed when getAncestor(5) finds an element for it, or when its parent
        // element or grandparent element is the start's ancestor.
        boolean hasEnd = endContext != null || namedRef.getBookmarkEnd().getParentElement() == startContext ||
                namedRef.getBookmarkEnd().getParentNode().getParentElement() == startContext;

        if (!hasEnd) {
            return new ErrorResult(StringUtils2.format("!{0} Is Not In Table", label));
        }

        // A bookmark whose start has no such ancestor returns the number 0. resolveReference
        // returns that as is, ending resolution with no range.
        if (!hasStart)
            return new NumberResult(0.0d);

        contextElem.set(startContext);
        return null;
    }

    private static Reference createRange(ElementNode3 context, String fromCode, String toCode) {
        // The start is parsed with 0 and the end with Integer.MAX_VALUE as the third argument. If
        // either fails to parse, the whole range is null.
        CellAddress start = CellAddress.parse(context, fromCode, 0);
        CellAddress end = CellAddress.parse(context, toCode, Integer.MAX_VALUE);

        return start != null && end != null ? new RangeReference(start, end) : null;
    }

    /**
     * Groups used above are 2 for the bookmark name, 4 for a single cell, and 7 for a colon range
     * whose ends are in 8 and 9. The pattern is anchored at both ends, so any extra text makes the
     * match fail.
     */
    private static CssPattern cellReferencePattern = new CssPattern("^((\\w+)\\s+)?((([A-Z]+\\d+)|(R\\d+C\\d+))|(([A-Z]+|\\d+|[A-Z]+\\d+):([A-Z]+|\\d+|[A-Z]+\\d+)))$", 66);
}
