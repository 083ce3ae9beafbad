/*
 * Turns the counter-reset and counter-increment declarations of a computed style into a list of
 * counter operations that can later be replayed on a render context. fromStyle parses each
 * declaration's value into name/value pairs, wraps them as reset or increment operations and
 * appends them in that order, so applyTo runs resets before increments. A style with neither
 * declaration, or with values that yield no pairs, gets the shared EMPTY instance, whose operation
 * list stays empty.
 */
package com.belvovio.metadata.internal.styles;

import com.belvovio.metadata.internal.core.document.styles.internal.CollectionHelper;
import com.belvovio.metadata.internal.arabic.internal.MathFunctions;
import com.belvovio.metadata.internal.arabic.internal.MathUtil;
import com.belvovio.metadata.internal.arabic.internal.TypeCaster;
import java.util.ArrayList;
import java.util.Iterator;

final class CounterProperties {
    /**
     * Shared result for styles without counter entries; fromStyle swaps in a fresh instance before
     * any entry is added, so this list is never filled.
     */
    private static CounterProperties EMPTY = new CounterProperties();
    private ArrayList<CounterOperation> operations = new ArrayList<>();

    /**
     * A name without a number gets 0 in counter-reset and 1 in counter-increment, e.g.
     * "counter-increment: item" yields an increment of item by 1.
     */
    static CounterProperties fromStyle(ComputedStyle computedStyle) {
        CounterProperties counterProperties = EMPTY;
        CssDeclaration cssDeclaration;
        if ((cssDeclaration = computedStyle.getDeclaration("counter-reset")) != null) {
            ArrayList<CounterEntry> entries = parseCounters(cssDeclaration.getValue(), 0);
            if (counterProperties == EMPTY && entries.size() > 0) {
                counterProperties = new CounterProperties();
            }
            // With an empty entry list this call adds nothing, so calling it on EMPTY leaves the
            // shared instance unchanged.
            counterProperties.applyResets(entries);
        }
        // Handled after counter-reset so that increment operations follow the reset operations in
        // the list.
        if ((cssDeclaration = computedStyle.getDeclaration("counter-increment")) != null) {
            ArrayList<CounterEntry> entries = parseCounters(cssDeclaration.getValue(), 1);
            if (counterProperties == EMPTY && entries.size() > 0) {
                counterProperties = new CounterProperties();
            }
            counterProperties.applyIncrements(entries);
        }
        return counterProperties;
    }

    /**
     * Replays the operations in insertion order; each one acts on the render context itself.
     */
    final void applyTo(RenderContext renderContext) {
        Iterator<CounterOperation> it = this.operations.iterator();
        while (it.hasNext()) {
            CounterOperation operation = it.next();
            operation.addOperation(renderContext);
        }
    }

    private void applyResets(Iterable<CounterEntry> iterable) {
        Iterator<CounterEntry> it = iterable.iterator();
        while (it.hasNext()) {
            CounterEntry counterEntry = it.next();
            addOperation(new ResetOperation(counterEntry.getName(), counterEntry.getValue()));
        }
    }

    private void applyIncrements(Iterable<CounterEntry> iterable) {
        Iterator<CounterEntry> it = iterable.iterator();
        while (it.hasNext()) {
            CounterEntry counterEntry = it.next();
            addOperation(new IncrementOperation(counterEntry.getName(), counterEntry.getValue()));
        }
    }

    private void addOperation(CounterOperation counterOperation) {
        CollectionHelper.add(this.operations, counterOperation);
    }

    // Parses "name [integer] name [integer] ..."; a name without a number gets the default value.
    private static ArrayList<CounterEntry> parseCounters(ValueList valueList, int defaultValue) {
        int counterValue;
        ArrayList<CounterEntry> entries = new ArrayList<>();
        String pendingName = null;
        for (int index = 0; index < valueList.getCount(); index++) {
            BorderCollapse value = valueList.getItem(index);
            String identifier = identifierOf(value);
            // Tokens that are not usable identifiers (including none, inherit and initial) must be
            // a number following a pending name; anything else discards the whole list, so
            // "counter-reset: none" or "a 1 2" both yield no entries.
            if (identifier == null) {
                if (pendingName != null) {
                    NumberValue numberValue = TypeCaster.asType(value, NumberValue.class);
                    if (numberValue == null) {
                        entries.clear();
                        return entries;
                    }
                    // Only whole numbers are accepted: 2.0 gives 2, while 2.5 fails the equality
                    // check and empties the result.
                    double rounded = MathFunctions.round(numberValue.getDoubleValue());
                    if (MathUtil.areEqual(rounded, numberValue.getDoubleValue())) {
                        // Values beyond the int range are clamped, e.g. 3e9 becomes
                        // Integer.MAX_VALUE and -3e9 becomes Integer.MIN_VALUE.
                        if (rounded > 2.147483647E9d) {
                            counterValue = Integer.MAX_VALUE;
                        } else {
                            counterValue = rounded < -2.147483648E9d ? Integer.MIN_VALUE : MathUtil.toInt32(rounded);
                        }
                        CollectionHelper.add(entries, new CounterEntry(pendingName, counterValue));
                        pendingName = null;
                    } else {
                        entries.clear();
                        return entries;
                    }
                } else {
                    entries.clear();
                    return entries;
                }
            } else if (pendingName != null) {
                CollectionHelper.add(entries, new CounterEntry(pendingName, defaultValue));
                pendingName = identifier;
            } else {
                pendingName = identifier;
            }
        }
        // A name at the end of the list still gets the default value.
        if (pendingName != null) {
            CollectionHelper.add(entries, new CounterEntry(pendingName, defaultValue));
        }
        return entries;
    }

    /**
     * Returns null for non-identifiers and for the none, inherit and initial keywords, which
     * parseCounters then treats as a number slot.
     */
    private static String identifierOf(BorderCollapse value) {
        IdentifierValue identifierValue = TypeCaster.asType(value, IdentifierValue.class);
        if (identifierValue == null || identifierValue.matches(BorderCollapse.NONE) || identifierValue.matches(BorderCollapse.INHERIT) || identifierValue.matches(BorderCollapse.INITIAL)) {
            return null;
        }
        return identifierValue.getIdentifier();
    }
}
