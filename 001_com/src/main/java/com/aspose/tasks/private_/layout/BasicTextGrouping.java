/*
 * Groups a duplicate-free list of cells into one text block. Its bounds, center, average width and
 * height, level and origin are cached and rebuilt lazily. addElement and invalidate mark the cache
 * dirty and notify the parent chain. The next geometry getter then runs recalculate, which sorts
 * the list and reuses CompositeTextGrouping's static aggregators. Iteration runs through this
 * object itself: start or openIterator opens a sorted cursor read by hasNext and nextElement,
 * while rewind opens a separate cursor read by current, isReady and isDone.
 */
package com.aspose.tasks.private_.layout;

import com.aspose.tasks.exceptions.ArgumentNullException;
import com.aspose.tasks.exceptions.NotSupportedException;
import com.aspose.tasks.private_.collections.ElementIterable;
import com.aspose.tasks.private_.collections.ElementIterator;
import com.aspose.tasks.private_.font2.Bounds;
import com.aspose.tasks.private_.font2.PointF2;
import com.aspose.tasks.private_.ms.System.Text.TextBuilder;

import java.util.Iterator;

public class BasicTextGrouping extends TextGroupingBase implements GroupingView, ElementIterable<Cell> {
	private boolean calculated = false;
	private boolean dirty = false;
	/**
	 * Cells in insertion order until setSort reorders them; addElement keeps out duplicates.
	 */
	private SortedNodeList elements;
	private Bounds bounds = new Bounds();
	private PointF2 origin = new PointF2();
	private float width;
	private int level;
	private PointF2 center = new PointF2();
	private float height;
    /**
     * Cursor for start, hasNext and nextElement; it stays null until start runs, so nextElement
     * before start throws NullPointerException.
     */
    private ElementIterator<Cell> elementIterator;
    /**
     * Cursor read by current, isReady and isDone; only rewind assigns it.
     */
    private GroupingView groupIterator;

	/**
	 * Built empty, dirty stays false, so the getters return the field defaults until an element is
	 * added.
	 */
	public BasicTextGrouping() {
		super();
		elements = new SortedNodeList();
	}

	public BasicTextGrouping(Cell cell) {
		this();
		addElement(cell);
	}

	/**
	 * A cell already present is ignored and leaves the cache untouched, so repeated adds do not
	 * force recalculation.
	 */
	public void addElement(Cell element) {
		if (!elements.containsItem(element)) {
			elements.appendItem(element);
			invalidate();
		}
	}

	@Override
	public void invalidate() {
		this.dirty = true;
		super.invalidate();
	}

	@Override
	public void start() {
        elementIterator = elements.openSortedIterator();
	}

	@Override
	public boolean hasNext() {
		return elementIterator.hasNext();
	}

	@Override
	public ElementIterator<Cell> openIterator() {
        ElementIterator<Cell> iterator = this;
		iterator.start();
		return iterator;
	}

    @Override
    public void rewind() {
        groupIterator = elements.restart();
        groupIterator.rewind();
    }

    @Override
    public Cell current() {
        return groupIterator.current();
    }

    @Override
    public boolean isReady() {
        return groupIterator.isReady();
    }

    @Override
    public boolean isDone() {
        return groupIterator.isDone();
    }

	/**
	 * Dirty is cleared first, so the getBounds call below returns the bounds just computed instead
	 * of re-entering recalculate.
	 */
	private void recalculate() {
		this.dirty = false;
		elements.setSort(0, false);
		// The bounds field is replaced with freshly computed bounds of the current elements.
		bounds = computeBounds();
		height = CompositeTextGrouping.computeAverageHeight(this, getBounds().getWidth(), getBounds().getHeight());
		width = CompositeTextGrouping.computeAverageWidth(this);
		CompositeTextGrouping.computeCenter(this).assign(this.center);
		this.level = CompositeTextGrouping.computeMaxLevel(this);
		// Stays at the zero point when there are no elements, because the loop below then never
		// runs.
		origin = new PointF2();
		// the origin is taken from the first element
        for (Iterator iterator = this.iterator(); iterator.hasNext(); ) {
            Cell cell = (Cell) iterator.next();
            cell.getNode().getOrigin().assign(origin);
            break;
        }
	}

	private Bounds computeBounds() {
		Bounds result = new Bounds();
		// The first cell's bounds seed the empty result; each later cell is unioned with the
		// normalized running total.
		for (Cell cell : elements) {
			if (result.isEmpty())
				cell.getNode().getBounds().unionInto(result);
			else
				Bounds.union(result.normalized(), cell.getNode().getBounds().normalized()).unionInto(result);
		}
		return result;
	}

	private String buildText() {
		TextBuilder builder = new TextBuilder();
        // Order follows the column 0 sort applied here, and the string is rebuilt on every getText
        // call with no separators between cells.
        elements.setSort(0, false);
        for (Iterator iterator = elements.iterator(); iterator.hasNext(); ) {
            Cell element = (Cell) iterator.next();
            builder.append(element.getNode().getText());
        }
		return builder.toString();
	}

	@Override
	public PointF2 getOrigin() {
		if (this.dirty)
			recalculate();
		return origin;
	}

	@Override
	public void setOrigin(PointF2 point) {
		// The origin is always taken from the first element, so setting it is rejected with an
		// exception.
		throw new ArgumentNullException
				("Please report exception. Can not set origin point for BasicTextGrouping.");
	}

	@Override
	public Bounds getBounds() {
		if (this.dirty)
			recalculate();
		return bounds;
	}

	@Override
	public String getText() {
		return buildText();
	}

	@Override
	public PointF2 getCenterPoint() {
		if (this.dirty)
			recalculate();
		return center;
	}

	@Override
	public float getWidth() {
		if (this.dirty)
			recalculate();
		return width;
	}

	@Override
	public int getLevel() {
		if (this.dirty)
			recalculate();
		return level;
	}

	@Override
	public float getHeight() {
		if (this.dirty)
			recalculate();
		return height;
	}

	@Override
	public float getMetric() {
		// Mean of the element metrics, e.g. 0.4 and 0.6 give 0.5; an empty grouping returns 0
		// instead of dividing by zero.
		float total = 0;
        for (Iterator iterator = this.iterator(); iterator.hasNext(); ) {
            Cell element = (Cell) iterator.next();
            total += element.getNode().getMetric();
        }
		return getElementCount() == 0 ? 0 : total / getElementCount();
	}

    @Override
	public Cell nextElement() {
		return elementIterator.next();
	}

	public int getElementCount() {
		return elements.size();
	}

	/**
	 * The index follows the list order left by the most recent setSort.
	 */
	public Cell getElementAt(int index) {
		return elements.getItem(index);
	}

	@Override
	public String getFontName() {
		throw new NotSupportedException();
	}

	@Override
	public boolean isDisplayable() {
		throw new ArgumentNullException("Please report exception.");
	}

	@Override
	public void remove() {
			throw new UnsupportedOperationException();
	}

	@Override
	public Object next() {
		return nextElement();
	}

	@Override
	public Iterator iterator() {
		return openIterator();
	}
}
