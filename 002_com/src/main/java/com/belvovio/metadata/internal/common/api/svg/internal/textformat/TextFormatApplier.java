/*
 * Reads numeric border values for three rule groups (keys 6, 7 and 8) and four edges (keys 163 to
 * 166) from a decoded table's rules and writes them into the border objects of a target table.
 * applyFormatting first records every numeric value in a ChangeTracker, then takes one of two
 * paths. When groups 7 and 8 agree on all edges, group 7 goes to the base border, and group 6 goes
 * to the primary border only if it differs. Otherwise each group with values goes to its own
 * primary, secondary or tertiary border, created on demand, and primary edges that are not
 * positive may then be filled from the tertiary.
 */
package com.belvovio.metadata.internal.common.api.svg.internal.textformat;

import com.belvovio.metadata.internal.common.api.svg.Collections.Generic.KeyValuePair2;
import com.belvovio.metadata.internal.common.api.svg.Collections.Generic.ItemList;
import com.belvovio.metadata.internal.common.api.svg.internal.decoding.DecodeResult;
import com.belvovio.metadata.internal.common.api.svg.internal.validity.CssValidityCheck;
import com.belvovio.metadata.internal.common.api.svg.internal.layout.AngleRange;
import com.belvovio.metadata.internal.common.api.svg.internal.layout.TableReader;
import com.belvovio.metadata.internal.common.api.svg.internal.layout.ModuleContext;
import com.belvovio.metadata.internal.common.api.svg.internal.layout.Watch;
import com.belvovio.metadata.internal.common.api.svg.internal.layout.Arrays2;
import com.belvovio.metadata.internal.common.api.svg.internal.layout.compositingMode;
import com.belvovio.metadata.internal.convert.TypeConverter;
import com.belvovio.metadata.internal.common.api.svg.internal.values.CssNumericValue;
import com.belvovio.metadata.internal.common.api.svg.internal.values.CssValue;
import com.belvovio.metadata.internal.common.api.svg.ms.System.Disposable;
import com.belvovio.metadata.internal.common.api.svg.ms.System.FloatChecks;

import java.util.Iterator;

public class TextFormatApplier {
    /**
     * Collects converted edge values per group and compares groups edge by edge; each
     * applyFormatting call uses a fresh instance.
     */
    private static class ChangeTracker {
      
        /**
         * The outer key is the group (6, 7 or 8) and the inner key is the edge (163 to 166); every
         * slot starts null and stays null until a numeric value is recorded.
         */
        private final com.belvovio.metadata.internal.common.api.svg.Collections.Generic.Dictionary2<Integer, com.belvovio.metadata.internal.common.api.svg.Collections.Generic.Dictionary2<Integer, Watch>> groups = new com.belvovio.metadata.internal.common.api.svg.Collections.Generic.Dictionary2<Integer, com.belvovio.metadata.internal.common.api.svg.Collections.Generic.Dictionary2<Integer, Watch>>();
        private final ModuleContext converter;
        /**
         * Counts successful record calls, not distinct slots, so a value in any group makes
         * hasChanges true.
         */
        private int count;

        public final boolean hasChanges() {
            return count > 0;
        }

        /**
         * True when all three groups agree, or when groups 7 and 8 hold the same value (or both
         * hold null) on every edge; group 6 is then ignored.
         */
        public final boolean matchesFirst() {
            if (matchesBoth()) {
                return true;
            }

            // Null slots are iterated too, so an edge set in group 8 but not in group 7 fails the
            // check.
            Iterator iterator = groups.get_Item(7).entrySet();
            try {
                while (iterator.hasNext()) {
                    KeyValuePair2 pair = (KeyValuePair2)iterator.next();

                    if (!sameValue((Watch)pair.getValue(),
                            (Watch)groups.get_Item(8).get_Item(pair.getKey()))) {
                        return false;
                    }
                }
            } finally {
                // The iterator is disposed when it implements Disposable, whether the loop ends
                // normally or by return.
                if (TypeConverter.isIterator(iterator, Disposable.class)) {
                    ((Disposable)iterator).dispose();
                }
            }
            return true;
        }

        public final boolean matchesBoth() {
            // With nothing recorded, all groups count as equal.
            if (!hasChanges()) {
                return true;
            }

            Iterator iterator = groups.get_Item(6).entrySet();
            try {
                while (iterator.hasNext()) {
                    KeyValuePair2 pair = (KeyValuePair2)iterator.next();

                    // For each edge, group 6 is compared with group 7 and with group 8; for
                    // example, top 3 in group 6 and 2 in groups 7 and 8 returns false.
                    if (!sameValue((Watch)pair.getValue(),
                            (Watch)groups.get_Item(7).get_Item(pair.getKey())) ||
                            !sameValue((Watch)pair.getValue(),
                                    (Watch)groups.get_Item(8).get_Item(pair.getKey()))) {
                        return false;
                    }
                }
            } finally {
                if (TypeConverter.isIterator(iterator, Disposable.class)) {
                    ((Disposable)iterator).dispose();
                }
            }
            return true;
        }

        public ChangeTracker() {
            groups.addItem(Integer.valueOf(6), createEdgeMap());
            groups.addItem(Integer.valueOf(7), createEdgeMap());
            groups.addItem(Integer.valueOf(8), createEdgeMap());
            this.converter = new ModuleContext();
        }

        public final void record(int groupKey, int edgeKey, CssValue value, compositingMode border) {
            Watch changed = computeValue(edgeKey, value, border);
            if (changed == null) {
                return;
            }

            // The first value for a slot is stored as is; a later value for the same slot is added
            // to the stored one, which keeps its unit.
            if (groups.get_Item(groupKey).get_Item(edgeKey) == null) {
                groups.get_Item(groupKey).set_Item(edgeKey, changed);
            } else {
                groups.get_Item(groupKey).get_Item(edgeKey).setValue(groups.get_Item(groupKey).get_Item(edgeKey).getValue() + changed.getValue());
            }
            count++;
        }

        public final com.belvovio.metadata.internal.common.api.svg.Collections.Generic.Dictionary2<Integer, Watch> getGroup(int key) {
            return groups.get_Item(key);
        }

        public final boolean hasAnyEdge(int borderKey) {
            // True when the group has a value on at least one of the four edges.
            return groups.get_Item(borderKey).get_Item(163) != null ||
                    groups.get_Item(borderKey).get_Item(164) != null ||
                    groups.get_Item(borderKey).get_Item(165) != null ||
                    groups.get_Item(borderKey).get_Item(166) != null;
        }


        private static com.belvovio.metadata.internal.common.api.svg.Collections.Generic.Dictionary2<Integer, Watch> createEdgeMap() {
            com.belvovio.metadata.internal.common.api.svg.Collections.Generic.Dictionary2<Integer, Watch> map = new com.belvovio.metadata.internal.common.api.svg.Collections.Generic.Dictionary2<Integer, Watch>();
            map.addItem(Integer.valueOf(163), null);
            map.addItem(Integer.valueOf(164), null);
            map.addItem(Integer.valueOf(165), null);
            map.addItem(Integer.valueOf(166), null);
            return map;
        }

        /**
         * Returns null for non-numeric values, so record ignores them.
         */
        private Watch computeValue(int edgeKey, CssValue value, compositingMode target) {
            CssNumericValue numeric = TypeConverter.castTo(value, CssNumericValue.class);
            if (numeric == null) {
                return null;
            }

            Watch result;
            // Unit type 2 is a percentage of the base spacing.
            if (numeric.getUnitType() == 2) {
                float percent = numeric.getNumber(numeric.getUnitType());
                // Edges 164 and 165 scale the vertical spacing and the other edges scale the
                // horizontal one; for example, 50 on edge 164 with a vertical spacing of 10 gives
                // 5.
                float size = (edgeKey != 164 && edgeKey != 165)
                        ? (target.getSpacing().getHorizontal().getValue() * percent / 100f)
                        : (target.getSpacing().getVertical().getValue() * percent / 100f);
                result = new Watch(size, target.getSpacing().getVertical().getUnit());
            } else {
                // Other numbers keep their value, with the unit mapped by mapUnit.
                int unit = mapUnit(numeric.getUnitType());
                result = new Watch(numeric.getNumber(numeric.getUnitType()), unit);
            }

            // The result passes through ModuleContext.convert, the same conversion that
            // normalizeEdges and normalizeSpacing apply to the target borders.
            return converter.convert(result);
        }

        /**
         * Two nulls count as equal and exactly one null as different; otherwise the units must
         * match and the values must pass FloatChecks.areEqual.
         */
        private boolean sameValue(Watch first, Watch second) {
            if (first == null && second == null) {
                return true;
            }
            if (first != null && second == null || first == null) {
                return false;
            }
            return first.getUnit() == second.getUnit() && FloatChecks.areEqual(first.getValue(), second.getValue());
        }

        private int mapUnit(short unitType) {
            // Unit types 5 to 9 map in order to 0 to 4; any other type maps to 0, the same as type
            // 5.
            switch ((int)unitType) {
                case 5: return 0;
                case 6: return 1;
                case 7: return 2;
                case 8: return 3;
                case 9: return 4;
                default: return 0;
            }
        }
    }

    public static void applyFormatting(DecodeResult decodeResult, Arrays2 table) {
        // Maps group keys to CssValidityCheck objects that hand out one rule per mapped edge
        // index.
        com.belvovio.metadata.internal.common.api.svg.Collections.Generic.Dictionary2 rules = decodeResult.getTable().getRules();

        ItemList primaryGroups = primaryKeys();
        ItemList edgeKeys = borderKeys();

        ChangeTracker changes = new ChangeTracker();

        Iterator iterator = primaryGroups.iterator();
        try {
            while (iterator.hasNext()) {
                int groupKey = TypeConverter.checkNotNull(iterator.next(), int.class).intValue();

                Iterator edgeIterator = edgeKeys.iterator();
                try {
                    while (edgeIterator.hasNext()) {
                        int edgeKey = TypeConverter.checkNotNull(edgeIterator.next(), int.class).intValue();

                        // A group absent from the rules contributes no value for any edge.
                        if (!rules.containsKey(groupKey)) {
                            continue;
                        }

                        // The decoded table translates the edge key before the rule lookup.
                        int mapped = decodeResult.getTable().mapIndex(edgeKey);
                        CssValue rule = ((CssValidityCheck)rules.get_Item(groupKey)).getRule(mapped);
                        if (rule == null) {
                            continue;
                        }

                        // The target's base border supplies the spacing used to resolve
                        // percentages.
                        changes.record(groupKey, edgeKey, rule, table.getBorders().getBase());
                    }
                } finally {
                    if (TypeConverter.isIterator(edgeIterator, Disposable.class)) {
                        ((Disposable)edgeIterator).dispose();
                    }
                }
            }
        } finally {
            if (TypeConverter.isIterator(iterator, Disposable.class)) {
                ((Disposable)iterator).dispose();
            }
        }

        // Without any numeric value, the target table is left untouched.
        if (!changes.hasChanges()) {
            return;
        }

        // Groups 7 and 8 agree here. For example, top 2 in both groups and 3 in group 6 puts 2 on
        // the base border and 3 on a primary border; if all three groups agree, only the base
        // border changes.
        if (changes.matchesFirst()) {
            com.belvovio.metadata.internal.common.api.svg.Collections.Generic.Dictionary2<Integer, Watch> segment = changes.getGroup(7);
            applyBorderValues(table.getBorders().getBase(), segment);
            if (!changes.matchesBoth()) {
                initPrimaryBorder(table);
                com.belvovio.metadata.internal.common.api.svg.Collections.Generic.Dictionary2<Integer, Watch> middleSegment = changes.getGroup(6);
                applyBorderValues(table.getBorders().getPrimary(), middleSegment);
            }
            return;
        }

        // Ensures the secondary and tertiary borders are created only once, even when groups 7 and
        // 8 both have values.
        boolean changed = false;
        iterator = primaryGroups.iterator();
        try {
            while (iterator.hasNext()) {
                int key = TypeConverter.checkNotNull(iterator.next(), int.class).intValue();
                // A group without any edge value leaves its border untouched and does not create
                // it.
                if (!changes.hasAnyEdge(key)) {
                    continue;
                }

                com.belvovio.metadata.internal.common.api.svg.Collections.Generic.Dictionary2<Integer, Watch> sideChanges = changes.getGroup(key);
                switch (key) {
                    case 6:
                        initPrimaryBorder(table);
                        applyBorderValues(table.getBorders().getPrimary(), sideChanges);
                        break;
                    case 7:
                    case 8:
                        if (!changed) {
                            // Both secondary and tertiary borders are created together, so a value
                            // in only one of groups 7 and 8 still gives the other border an
                            // object.
                            initSecondaryBorders(table);
                            changed = true;
                        }

                        applyBorderValues(key == 7
                                ? table.getBorders().getSecondary()
                                : table.getBorders().getTertiary(), sideChanges);
                        break;
                }
            }
        } finally {
            if (TypeConverter.isIterator(iterator, Disposable.class)) {
                ((Disposable)iterator).dispose();
            }
        }

        // Primary and tertiary borders exist only if they were set before or created above; unless
        // both exist, nothing is merged.
        if (table.getBorders().getPrimary() == null || table.getBorders().getTertiary() == null) {
            return;
        }

        // Without property 6 on the decoded table, the primary slot is made to reference the
        // tertiary border object itself.
        if (!decodeResult.getTable().hasProperty(6)) {
            table.getBorders().setPrimary(table.getBorders().getTertiary());
            return;
        }

        // Each primary edge that is zero or negative takes the tertiary border's value for that
        // edge.
        copyValue(table.getBorders().getPrimary().getBorder().getTop(), table.getBorders().getTertiary().getBorder().getTop());
        copyValue(table.getBorders().getPrimary().getBorder().getLeft(), table.getBorders().getTertiary().getBorder().getLeft());
        copyValue(table.getBorders().getPrimary().getBorder().getBottom(), table.getBorders().getTertiary().getBorder().getBottom());
        copyValue(table.getBorders().getPrimary().getBorder().getRight(), table.getBorders().getTertiary().getBorder().getRight());
    }

    /**
     * Leaves a positive target alone; only the value is copied, and the target keeps its unit.
     */
    private static void copyValue(Watch target, Watch source) {
        if (target.getValue() > 0) {
            return;
        }
        target.setValue(source.getValue());
    }

    private static void applyBorderValues(compositingMode border, com.belvovio.metadata.internal.common.api.svg.Collections.Generic.Dictionary2<Integer, Watch> changes) {
        // Edges and spacing are converted before the new values are written over them.
        normalizeEdges(border.getBorder());
        normalizeSpacing(border.getSpacing());

        Iterator iterator = changes.entrySet();
        try {
            while (iterator.hasNext()) {
                KeyValuePair2 edge = (KeyValuePair2)iterator.next();
                // Null slots are skipped, so edges without a recorded value keep their current
                // value.
                if (edge.getValue() == null) {
                    continue;
                }

                // Edge keys map to sides as 163 top, 164 bottom, 165 right and 166 left; only the
                // numeric value is written, and each side keeps its own unit.
                switch ((int)(Integer)edge.getKey()) {
                    case 163:
                        border.getBorder().getTop().setValue(((Watch)edge.getValue()).getValue());
                        break;
                    case 164:
                        border.getBorder().getBottom().setValue(((Watch)edge.getValue()).getValue());
                        break;
                    case 165:
                        border.getBorder().getRight().setValue(((Watch)edge.getValue()).getValue());
                        break;
                    case 166:
                        border.getBorder().getLeft().setValue(((Watch)edge.getValue()).getValue());
                        break;
                }
            }
        } finally {
            if (TypeConverter.isIterator(iterator, Disposable.class)) {
                ((Disposable)iterator).dispose();
            }
        }
    }

    /**
     * Keeps an existing primary border; otherwise creates one from the base border's spacing.
     */
    private static void initPrimaryBorder(Arrays2 table) {
        compositingMode value = table.getBorders().getPrimary();
        if (value == null) {
            value = new compositingMode(table.getBorders().getBase().getSpacing());
        }
        table.getBorders().setPrimary(value);
    }

    /**
     * Applies the same rule to the tertiary and secondary borders; setSecondaries receives the
     * tertiary first and the secondary second.
     */
    private static void initSecondaryBorders(Arrays2 table) {
        compositingMode tertiary = table.getBorders().getTertiary();
        if (tertiary == null) {
            tertiary = new compositingMode(table.getBorders().getBase().getSpacing());
        }

        compositingMode secondary = table.getBorders().getSecondary();
        if (secondary == null) {
            secondary = new compositingMode(table.getBorders().getBase().getSpacing());
        }

        table.getBorders().setSecondaries(tertiary, secondary);
    }

    // Keys of the border groups that are read from the rules.
    private static ItemList<Integer> primaryKeys() {
        // The order 6, 7, 8 sets the order in which groups are recorded and then applied.
        ItemList<Integer> keys = new ItemList<Integer>();
        keys.addItem(6);
        keys.addItem(7);
        keys.addItem(8);
        return keys;
    }

    // Keys of the four border edges.
    private static ItemList<Integer> borderKeys() {
        ItemList<Integer> keys = new ItemList<Integer>();
        keys.addItem(163);
        keys.addItem(164);
        keys.addItem(165);
        keys.addItem(166);
        return keys;
    }

    /**
     * Replaces each of the four edges with its converted form from a new ModuleContext.
     */
    private static void normalizeEdges(AngleRange border) {
        ModuleContext converter = new ModuleContext();
        border.setTop(converter.convert(border.getTop()));
        border.setBottom(converter.convert(border.getBottom()));
        border.setLeft(converter.convert(border.getLeft()));
        border.setRight(converter.convert(border.getRight()));
    }

    /**
     * Converts the horizontal and vertical spacing in the same way as the edges.
     */
    private static void normalizeSpacing(TableReader spacing) {
        ModuleContext converter = new ModuleContext();
        spacing.setHorizontal(converter.convert(spacing.getHorizontal()));
        spacing.setVertical(converter.convert(spacing.getVertical()));
    }
}
