/*
 * Presents a read-only, lazily cached sequence of doubles read from a DataLabelPlacer source. The
 * count always comes from the source, and each value is read from the source the first time it is
 * asked for, then kept in a list that uses NaN for slots not yet loaded.
 */
package com.belvovio.metadata.internal.styles;

import com.belvovio.metadata.internal.arabic.internal.CollectionUtil;
import com.belvovio.metadata.internal.core.document.styles.internal.MathUtil;
import java.util.ArrayList;
import java.util.Iterator;

public class DoubleCollection implements Iterable<Double> {
    private DataLabelPlacer source = null;
    private ArrayList<Double> values;

    /**
     * Pads the cache with NaN until index is a valid slot, then reads the source only when that
     * slot is still NaN. For example, index 3 on an empty cache adds four NaN slots and fills slot
     * 3. A source value that is itself NaN is read again on every request.
     */
    private double loadValue(int index) {
        this.getCount();
        while (this.values.size() <= index) {
            CollectionUtil.addAndGetIndex(this.values, Double.NaN);
        }

        if (Double.isNaN(this.values.get(index))) {
            this.values.set(index, this.source.getDouble(index));
        } else {
            MathUtil.approxEquals(this.values.get(index), this.source.getDouble(index));
        }

        return this.values.get(index);
    }

    public int getCount() {
        return this.source.hasValues() ? this.source.getValueCount() : 0;
    }

    /**
     * The range is checked against the source's current count, so an empty or value-less source
     * rejects every index.
     */
    public double getValue(int index) {
        if ((index < 0) || (index >= this.getCount()))
            throw new IllegalArgumentException("Specified argument was out of the range of valid values.\r\nParameter name: index");

        return this.loadValue(index);
    }
    
    @Override
    public Iterator<Double> iterator() {
		return new ValueIterator(this);
	}

    /**
     * hasNext moves the cursor forward and next reads at that cursor, so each call to next must
     * follow exactly one call to hasNext.
     */
    static final class ValueIterator implements Iterator {
        private DoubleCollection owner;
        private int index = -1;

        ValueIterator(DoubleCollection owner) {
            this.owner = owner;
        }

        @Override
        public final boolean hasNext() {
            this.index++;
            return this.index < owner.getCount();
        }

        private Double currentValue() {
            return owner.getValue(index);
        }

        @Override
        public final void remove() {
            throw new UnsupportedOperationException();
        }

        @Override
        public final Object next() {
            return currentValue();
        }
    }
}
