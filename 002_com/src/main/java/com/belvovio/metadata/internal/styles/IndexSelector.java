/*
 * Selects a subset of an ItemList's items by a pair of one-based bounds, where zero and negative
 * values pick items counted from the end or select the whole list. select routes the bounds to one
 * of the apply methods, which record zero-based positions in an IndexSet in the order they are
 * added. build then returns the source itself, an empty list, or a new list of those items with
 * the source's properties. The class also acts as a BinaryFunction giving the angle of the point
 * (x, y) in degrees.
 */
package com.belvovio.metadata.internal.styles;

import java.util.ArrayList;
import com.belvovio.metadata.internal.arabic.internal.CollectionUtil;
import com.belvovio.metadata.internal.core.charts.styles.internal.TypeCaster;

class IndexSelector implements BinaryFunction {
    // Integer.MIN_VALUE marks a bound that was not given.
    static ItemList select(ItemList source, int from, int to) {
        IndexSet indices = new IndexSet(source);
        if (from == Integer.MIN_VALUE && to == Integer.MIN_VALUE) {
            indices.selectAll();
        } else if (from == Integer.MIN_VALUE) {
            applyTo(indices, to);
        } else if (to == Integer.MIN_VALUE) {
            applyFrom(indices, from);
        } else {
            applyRange(indices, from, to);
        }

        return indices.build();
    }

    /**
     * Two positive bounds give an inclusive range in either order, so (5, 2) picks items 2 to 5,
     * and a zero from adds nothing. A zero to gives the last item then 1 to from for positive
     * from, item 1 for -1, and for other negatives the last item then all items, so it appears
     * twice. Positive from with negative to runs to the end; negative from with positive to gives
     * 1 to to for -1, else to through the end.
     */
    private static void applyRange(IndexSet indices, int from, int to) {
        if (from > 0 && to > 0) {
            if (from < to) {
                indices.addRange(from, to);
            } else {
                indices.addRange(to, from);
            }
        } else if (from != 0) {
            if (to == 0) {
                if (from > 0) {
                    indices.addLast();
                    indices.addRange(1, from);
                } else if (from == -1) {
                    indices.addIndex(1);
                } else {
                    indices.addLast();
                    indices.selectAll();
                }
            } else if (from > 0) {
                indices.addFrom(from);
            } else if (to > 0) {
                if (from == -1) {
                    indices.addRange(1, to);
                } else {
                    indices.addFrom(to);
                }
            } else {
                applyMixedRange(indices, from, to);
            }
        }
    }

    /**
     * Both bounds are negative and become positive distances. start 1 selects all; start under 16
     * with end 1 adds the last start + 1 items and then the whole list, so 10 items with (-3, -1)
     * give 7 to 10 then 1 to 10. A distance of exactly 16 with neither above 16 adds only the last
     * item.
     */
    private static void applyMixedRange(IndexSet indices, int from, int to) {
        int start = -from;
        int end = -to;
        if (start == 1) {
            indices.selectAll();
            return;
        }

        if (start < 16 && end == 1) {
            int count = start + 1;

            for (int i = 0; i < count; ++i) {
                int idx = indices.itemCount() - count + 1 + i;
                if (idx <= 0) {
                    idx = 1;
                }

                indices.addIndex(idx);
            }

            indices.selectAll();
        } else if (start < 16 && end < 16) {
            addSpan(indices, start, end);
        } else if (start <= 16 && end <= 16) {
            indices.addLast();
        } else if (start > 16 && end > 16) {
            addSpan(indices, start, end);
        } else if (start > 16) {
            addTail(indices, start);
        } else {
            addTail(indices, end);
        }

    }

    /**
     * Adds the items start and end places from the count, in ascending order whichever is larger:
     * 10 items with distances 3 and 5 add items 5, 6 and 7; positions below 1 are raised to 1, so
     * item 1 may repeat.
     */
    private static void addSpan(IndexSet indices, int start, int end) {
        int maxOffset;
        int minOffset;
        if (start < end) {
            maxOffset = indices.itemCount() - end;
            minOffset = indices.itemCount() - start;
        } else {
            maxOffset = indices.itemCount() - start;
            minOffset = indices.itemCount() - end;
        }

        int count = minOffset - maxOffset + 1;

        for (int i = 0; i < count; ++i) {
            int idx = maxOffset + i;
            if (idx <= 0) {
                idx = 1;
            }

            indices.addIndex(idx);
        }

    }

    /**
     * -1 selects all, lower values go to addTail with their distance, positive values select
     * through the end, and 0 adds nothing.
     */
    private static void applyFrom(IndexSet indices, int from) {
        if (from == -1) {
            indices.selectAll();
        } else {
            if (from < -1) {
                addTail(indices, -from);
                return;
            }

            if (from > 0) {
                indices.addFrom(from);
            }
        }
    }

    /**
     * A negative bound selects all, 0 gives the last item then the first, and a positive bound
     * gives items 1 to to.
     */
    private static void applyTo(IndexSet indices, int to) {
        if (to < 0) {
            indices.selectAll();
        } else if (to == 0) {
            indices.addLast();
            indices.addIndex(1);
        } else {
            indices.addRange(1, to);
        }

    }

    /**
     * Adds count − 16 items starting count places before the last, then the last item: 30 items
     * with count 20 add items 10 to 13 and then 30; a count of 16 or less adds only the last item.
     */
    private static void addTail(IndexSet indices, int count) {
        int extra = count - 16;

        for (int i = 0; i < extra; ++i) {
            int idx = indices.itemCount() - count + i;
            if (idx <= 0) {
                idx = 1;
            }

            indices.addIndex(idx);
        }

        indices.addLast();
    }

    @Override
    public double evaluate(double x, double y) {
        // Math.atan2 takes y first, so y is the vertical component of the point.
        return TypeCaster.toDegrees(Math.atan2(y, x));
    }

    /**
     * Holds zero-based positions into source in insertion order without removing repeats; addIndex
     * ignores anything outside 1 to the item count.
     */
    static final class IndexSet {
        private ArrayList<Integer> indices;
        private ItemList source;

        IndexSet(ItemList source) {
            int required = source.items().size();
            this.source = source;
            this.indices = new ArrayList(this.source.items().size());
        }

        final int itemCount() {
            return this.source.items().size();
        }

        final void selectAll() {
            this.addRange(1, this.source.items().size());
        }

        final void addRange(int minIndex, int maxIndex) {
            for (int i = minIndex; i <= maxIndex; ++i) {
                this.addIndex(i);
            }

        }

        final void addFrom(int from) {
            this.addRange(from, this.source.items().size());
        }

        // Takes a one-based index and stores its zero-based position when it is in range.
        final void addIndex(int index) {
            if (index > 0 && index <= this.source.items().size()) {
                CollectionUtil.addAndGetIndex(this.indices, index - 1);
            }

        }

        final void addLast() {
            this.addIndex(this.source.items().size());
        }

        /**
         * An empty selection returns a new ItemList without the source's properties; every item
         * once in order returns the source instance itself; otherwise a new list with the source's
         * properties receives the selected items, repeats included.
         */
        final ItemList build() {
            if (this.indices.size() == 0) {
                return new ItemList();
            } else if (this.isIdentity()) {
                return this.source;
            } else {
                ItemList result = new ItemList(this.source.properties());

                for (int index : this.indices) {
                    result.items().add(this.source.items().get(index));
                }

                return result;
            }
        }

        /**
         * True only for exactly the positions 0 to n − 1 in order, so a full selection with any
         * repeat or reordering builds a new list.
         */
        private boolean isIdentity() {
            if (this.indices.size() != this.source.items().size()) {
                return false;
            } else {
                for (int i = 0; i < this.indices.size(); ++i) {
                    if (this.indices.get(i) != i) {
                        return false;
                    }
                }

                return true;
            }
        }
    }
}
