/*
 * Combines layout cursors into one composite element whose geometry comes from its pieces. add and
 * addAll append cursors without duplicates and mark the group dirty. Each geometry getter (origin,
 * bounds, center, line spacing, flags, stretch) recalculates on the first read after a change and
 * caches the results in fields. The group is its own enumerator: iterator() resets one shared
 * cursor over the pieces, while the ElementIterator methods delegate to a separate iterator
 * obtained by startGroup. Text and average spacing are computed fresh on every call.
 */
package com.belvovio.metadata.internal.c.a.n.internal.textmodel;

import com.belvovio.metadata.internal.c.a.n.internal.drawing.FloatRectangle;
import com.belvovio.metadata.internal.core.common.dotnet.internal.drawing.PointF2;
import com.belvovio.metadata.internal.drawing2.SizedNode;
import com.belvovio.metadata.internal.core.common.dotnet.internal.text.TextBuilder;
import com.belvovio.metadata.internal.c.a.n.system.collections.IEnumerable;
import com.belvovio.metadata.internal.c.a.n.system.collections.IEnumerator;
import com.belvovio.metadata.internal.core.common.dotnet.system.exceptions.InvalidOperationException;
import com.belvovio.metadata.internal.core.common.dotnet.system.exceptions.NotImplementedException;

public class BasicTextGrouping extends LayoutElement implements ElementIterator, IEnumerable<LayoutCursor>, IEnumerator {
    private boolean started = false;
    /**
     * Set by invalidate and cleared at the start of recalculate; while true, the cached fields
     * below are stale.
     */
    private boolean dirty = false;

    /**
     * Caches filled by recalculate: bounds from the union of piece bounds, height from
     * computeDensity, width from meanSize, size from centroidOf, lineCount from maxLayer, origin
     * from the first piece.
     */
    private FloatRectangle bounds = new FloatRectangle();
    private PointF2 origin = new PointF2();
    private PointF2 size = new PointF2();
    private float width;
    private float height;
    private int lineCount;

    @Override
    public void accept(SizedNode interpreter) {
    }

    public void addAll(BasicTextGrouping with) {
        // Enumerating with resets its single shared cursor, so nothing else may enumerate with
        // while this loop runs.
        for (LayoutCursor lc : with) {
            add(lc);
        }
    }

    public void add(LayoutCursor lc) {
        // A cursor already present is ignored, so adding it twice neither duplicates the piece nor
        // marks the group dirty.
        if (!pieces.contains(lc)) {
            pieces.addItem(lc);
            invalidate();
        }
    }

    ///
    /// <summary>
    /// Initializes a new instance of the <see cref="BasicTextGrouping" /> class.
    /// </summary>
    public BasicTextGrouping() {
        // Every constructor reaches this, so pieces is non-null before add or any getter uses it.
        pieces = new SortedItemList();
    }

    ///
    /// <summary>
    /// Initializes a new instance of the <see cref="BasicTextGrouping" /> class.
    /// </summary>
    ///
    public BasicTextGrouping(LayoutCursor lc) {
        // Chains to the no-argument constructor so pieces exists before add runs.
        this();
        add(lc);
    }

    ///
    /// <summary>
    /// Invalidates this instance.
    /// </summary>
    @Override
    public void invalidate() {
        // The flag is set first so the next geometry read recomputes; then the base class does its
        // own invalidation.
        dirty = true;
        super.invalidate();
    }

    @Override
    public String getFontName() {
        throw new NotImplementedException();
    }

    @Override
    public float getSpaceRatio() {
        throw new NotImplementedException();
    }

    @Override
    public boolean isGroup() {
        return true;
    }

    @Override
    public boolean isOpen() {
        throw new InvalidOperationException("Please report exception.");
    }

    /**
     * Owns the member cursors; recalculate and getTextOfPieces sort it in place before reading it.
     */
    private com.belvovio.metadata.internal.c.a.n.internal.textmodel.SortedItemList pieces;

    ///
    /// <summary>
    /// Recalculates this instance.
    /// </summary>
    private void recalculate() {
        // Cleared before any work, because the getBounds() call below would otherwise see dirty
        // and re-enter recalculate endlessly.
        dirty = false;

        pieces.sortBy(0, false);

        // Bounds must be refreshed here, before computeDensity reads them through getBounds().
        computeBounds().copyTo(bounds);

        height = CompositeElement.computeDensity(this,
                getBounds().getWidth(),
                getBounds().getHeight());

        width = CompositeElement.meanSize((IEnumerable) this);

        CompositeElement.centroidOf((IEnumerable) this).copyTo(size);

        lineCount = CompositeElement.maxLayer((IEnumerable) this);

        // A fresh point: an empty group reports a default origin, and a reference handed out
        // earlier keeps its old value.
        origin = new PointF2();

        // the origin is taken from the first piece
        for (LayoutCursor c : (this)) {
            c.getItem().getOrigin().copyTo(origin);
            break;
        }
    }

    private FloatRectangle computeBounds() {
        FloatRectangle result = new FloatRectangle();

        for (LayoutCursor piece : pieces) {
            // While the result is still empty, a piece's bounds replace it instead of being
            // unioned; later pieces widen it, e.g. (0,0,10,5) and (8,0,10,5) give (0,0,18,5). An
            // empty group returns an empty rectangle.
            if (result.isEmpty() == true) {
                piece.getItem().getBounds().copyTo(result);
            } else {
                FloatRectangle.union(result.copy(), piece.getItem().getBounds().copy()).copyTo(result);
            }
        }

        return result;
    }

    ///
    /// <summary>
    /// Gets the text of pieces.
    /// </summary>
    /// <returns>A string containing text of a set of text pieces</returns>
    private String getTextOfPieces() {
        TextBuilder builder = new TextBuilder();

        // Sorted the same way recalculate sorts, then joined with no separator, e.g. "ab" and "c"
        // give "abc".
        pieces.sortBy(0, false);

        for (LayoutCursor c : pieces) {
            builder.append(c.getItem().getText());
        }

        return builder.toString();
    }

    @Override
    public void dump() {
        {
            System.out.println("<bTextGR>");

            for (LayoutCursor c : pieces) {
                c.getItem().dump();
            }

            System.out.println("</bTextGR>");
        }
    }

    @Override
    public PointF2 getOrigin() {
        // Recomputes only when add or invalidate has run since the last recalculation.
        if (dirty == true) {
            recalculate();
        }

        return origin;
    }

    @Override
    public void setOrigin(PointF2 value) {
        throw new InvalidOperationException("Please report exception. Can not set origin point for BasicTextGrouping.");
    }

    @Override
    public FloatRectangle getBounds() {
        if (dirty == true) {
            recalculate();
        }

        return bounds;
    }

    @Override
    public String getText() {
        return getTextOfPieces();
    }

    @Override
    public PointF2 getCenter() {
        if (dirty == true) {
            recalculate();
        }

        // size holds the centroid computed by centroidOf, not a width and height.
        return size;
    }

    @Override
    public float getLineSpacing() {
        if (dirty) {
            recalculate();
        }

        return width;
    }

    @Override
    public int getFlags() {
        if (dirty) {
            recalculate();
        }

        return lineCount;
    }

    @Override
    public float getStretch() {
        if (dirty) {
            recalculate();
        }

        return height;
    }

    @Override
    public float getAverageSpacing() {
        float valueHierarhy = 0;

        for (LayoutCursor c : (this)) {
            valueHierarhy += c.getItem().getAverageSpacing();
        }

        // Mean of the members' own spacing: values 4 and 6 give 5; an empty group returns 0
        // instead of dividing by zero.
        return (getCount() == 0) ? 0.0f : valueHierarhy / getCount();
    }

    @Override
    public IEnumerator<LayoutCursor> iterator() {
        // Returns this object, not a new iterator, after resetting the one shared cursor, so two
        // enumerations of the same group cannot run at once.
        IEnumerator<LayoutCursor> result = this;
        result.reset();
        return result;
    }

    private IEnumerator<LayoutCursor> cursor;

    @Override
    public void reset() {
        // hasNext and nextElement need this to have run first; until then cursor is null.
        cursor = pieces.iterator();
    }

    @Override
    public boolean hasNext() {
        return cursor.hasNext();
    }


    @Override
    public LayoutCursor nextElement() {
        return cursor.next();
    }


    ///
    /// <summary>
    /// Gets the count.
    /// </summary>
    /// <value>
    /// The count.
    /// </value>
    public int getCount() {
        return pieces.count();
    }


    public LayoutCursor getElement(int i) {
        return pieces.itemAt(i);
    }


    @Override
    public LayoutCursor getCurrent() {
        return currentGroup.getCurrent();
    }

    private ElementIterator currentGroup;

    @Override
    public void startGroup() {
        // A fresh iterator, independent of the cursor used by hasNext and nextElement; getCurrent,
        // advance and atEnd need startGroup called first.
        currentGroup = pieces.restart();
        currentGroup.startGroup();
    }

    @Override
    public boolean advance() {
        return currentGroup.advance();
    }

    @Override
    public boolean atEnd() {
        return currentGroup.atEnd();
    }

    @Override
    public void remove() {
        throw new UnsupportedOperationException();
    }

    @Override
    public Object next() {
        return nextElement();
    }

}
