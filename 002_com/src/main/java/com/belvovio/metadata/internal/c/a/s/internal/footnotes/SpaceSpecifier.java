/*
 * Collects space entries and resolves them into a single FixedValue. addItem decides which entries
 * are kept. Once an explicit entry arrives, the list switches to overriding mode, where only
 * explicit entries are added and resolve sums them with combine. Outside that mode, resolve keeps
 * the highest-priority value and breaks ties on the maximum. When resolveAtEnd is set, discardable
 * entries are dropped while the list is still empty.
 */
package com.belvovio.metadata.internal.c.a.s.internal.footnotes;

import com.belvovio.metadata.internal.tablestyles.Collections.Generic.ItemList;
import com.belvovio.metadata.internal.c.a.s.internal.spacing.FixedValue;
import com.belvovio.metadata.internal.c.a.s.internal.spacing.SpaceEntry;
import com.belvovio.metadata.internal.c.a.s.ms.System.StringHelper;

public class SpaceSpecifier {
    private ItemList<SpaceEntry> entries;
    /**
     * When true, a discardable entry that would be the first one in the list is not added.
     */
    private boolean resolveAtEnd;
    /**
     * Set by the first explicit entry and never cleared, except in a copy made by clone.
     */
    private boolean overriding = false;

    public SpaceSpecifier(boolean resolveAtEnd) {
        this.entries = new ItemList();
        this.resolveAtEnd = resolveAtEnd;
    }

    @Override
    public final Object clone() {
        SpaceSpecifier copy = new SpaceSpecifier(this.resolveAtEnd);
        copy.overriding = this.overriding;
        copy.entries = new ItemList();
        copy.entries = new ItemList(this.entries);
        return copy;
    }

    public final boolean hasEntries() {
        return this.entries.size() != 0;
    }

    /**
     * The first explicit entry clears everything collected so far. After that, non-explicit
     * entries are ignored, and outside overriding mode an entry is added only if its value is set.
     */
    public final void addItem(SpaceEntry entry) {
        if (this.resolveAtEnd && entry.isDiscardable() && !hasEntries()) {
            return;
        }
        if (entry.isExplicit()) {
            if (!this.overriding) {
                this.entries.clear();
                this.overriding = true;
            }
            this.entries.addItem(entry);
        } else if (!this.overriding && entry.getValue().isSet()) {
            this.entries.addItem(entry);
        }
    }

    /**
     * Trailing discardable entries are skipped first when trimDiscardable is true, so an
     * all-discardable list resolves to FixedValue.EMPTY. For two equal-priority entries (5, 8, 2)
     * and (6, 8, 1) in optimum, maximum, minimum order, the maxima tie. The larger optimum is
     * taken, giving (6, 8, 2), and then the smaller minimum, giving (6, 8, 1).
     */
    public final FixedValue resolve(boolean trimDiscardable) {
        int size = this.entries.size();
        while (trimDiscardable && size > 0 && this.entries.get_Item(size - 1).isDiscardable()) {
            size--;
        }
        FixedValue result = FixedValue.EMPTY;
        int bestPriority = -1;
        for (int index = 0; index < size; index++) {
            SpaceEntry entry = this.entries.get_Item(index);
            FixedValue value = entry.getValue();
            if (this.overriding) {
                result = result.combine(value);
            } else {
                int priority = entry.getPriority();
                if (priority > bestPriority) {
                    result = value;
                    bestPriority = priority;
                } else if (priority == bestPriority) {
                    if (value.getMaximum() > result.getMaximum()) {
                        result = value;
                    } else if (value.getMaximum() == result.getMaximum()) {
                        if (result.getOptimum() < value.getOptimum()) {
                            result = FixedValue.create(value.getOptimum(), result.getMaximum(), result.getMinimum());
                        }
                        if (result.getMinimum() > value.getMinimum()) {
                            result = FixedValue.create(result.getOptimum(), result.getMaximum(), value.getMinimum());
                        }
                    }
                }
            }
        }
        return result;
    }

    @Override
    public String toString() {
        // Resolves twice, first keeping trailing discardable entries and then trimming them.
        return StringHelper.joinObjects("Space Specifier (resolved at begin/end of ref. area:):\n", resolve(false), "\n") + resolve(true);
    }
}
