/*
 * Abstract base for fixed segment layouts, each with an integer kind, a weight and an order. A
 * static registry holds one default instance per subclass; find asks each to match a kind and
 * build a new instance, convert asks each to copy a source of its own class, and both return the
 * first success or null.
 */
package com.belvovio.metadata.internal.c.a.cd.internal.segments;

import com.belvovio.metadata.internal.arrays.Disposable;
import com.belvovio.metadata.internal.c.a.cd.system.collections.Generic.List;
import com.belvovio.metadata.internal.conversion2.TypeConverter;

import java.util.Iterator;

public abstract class Pattern2 {

    private static List<Pattern2> registry = new List<Pattern2>();

    static {
        // Insertion order sets the search order; the 17 kinds run from -8 to 8 without repeats, so
        // at most one entry answers a given kind in find.
        registry.addItem(new EightStep());
        registry.addItem(new SixAlternating());
        registry.addItem(new SixStep());
        registry.addItem(new QuadFlat());
        registry.addItem(new QuadRising());
        registry.addItem(new SkewPair());
        registry.addItem(new EvenPair());

        registry.addItem(new BinaryOffset());
        registry.addItem(new BinaryZero());
        registry.addItem(new BinaryEdge());

        registry.addItem(new TripleBalanced());
        registry.addItem(new TripleMidDip());
        registry.addItem(new QuintFading());
        registry.addItem(new QuintCentred());
        registry.addItem(new SevenStep());
        registry.addItem(new SevenAlternating());
        registry.addItem(new NineStep());
    }

    /**
     * Set only through the constructors, so weight and order do not change after construction.
     */
    private double weight;

    private int order;

    /**
     * Used by the registry prototypes, whose weight 4.0 and order 0 never reach the results, since
     * tryMatch and tryConvert take those values from arguments or the source.
     */
    protected Pattern2() {
        this.setWeight(4.0);
        this.setOrder(0);
    }

    protected Pattern2(double weight, int order) {
        this.setWeight(weight);
        this.setOrder(order);
    }

    public abstract int[] segments();

    abstract int kind();

    public final double getWeight() {
        return weight;
    }

    private void setWeight(double value) {
        weight = value;
    }

    public final int getOrder() {
        return order;
    }

    private void setOrder(int value) {
        order = value;
    }

    /**
     * Returns null for a kind outside -8 to 8. Example: kind 3 fails at the first five entries and
     * succeeds at the sixth, returning a new SkewPair holding the given weight and order.
     */
    public static Pattern2 find(int kind, double weight, int order) {
        Iterator<Pattern2> iterator = registry.iterator();
        try {
            while (iterator.hasNext()) {
                Pattern2 pattern2 = iterator.next();
                Pattern2 output;

                Pattern2 [] wires = new Pattern2[1];
                wires[0] = null;
                boolean success = pattern2.tryMatch(kind, weight, order, wires);
                output = wires[0];

                if (success) {
                    return output;
                }
            }
            return null;
        } finally {
            // the collection's iterator may hold resources that must be released
            if (TypeConverter.is(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }
    }

    /**
     * Each prototype succeeds only for a source its own cast accepts; the result is a new object
     * with the source's weight and order, never the source itself.
     */
    public static Pattern2 convert(Pattern2 source) {
        Iterator<Pattern2> iterator = registry.iterator();
        try {
            while (iterator.hasNext()) {
                Pattern2 pattern2 = iterator.next();
                Pattern2 output;

                Pattern2 [] wires = new Pattern2[1];
                wires[0] = null;
                boolean success = pattern2.tryConvert(source, wires);
                output = wires[0];

                if (success) {
                    return output;
                }
            }
            return null;
        } finally {
            // the collection's iterator may hold resources that must be released
            if (TypeConverter.is(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }
    }

    /**
     * Always null, the same result find and convert give when nothing matches.
     */
    public static Pattern2 getDefault() {
        return null;
    }

    // wires is a single-element array used as an out parameter for the result
    protected abstract boolean tryConvert(Pattern2 source, Pattern2 [] wires);

    // wires is a single-element array used as an out parameter for the result
    protected abstract boolean tryMatch(int kind, double weight, int order, Pattern2 [] wires);
}
