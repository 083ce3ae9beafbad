/*
 * Builds a fixed set of lookup tables once, while the class is being initialized, and hands them
 * out through static getters. The static block creates four holder objects, and the private
 * LabelSize holder fills its three EntrySink tables inside its own constructor: it creates the
 * first sink, appends numbered entries to it through a chain of fill methods, and then runs its
 * mode and build steps. Each getter returns a field of a holder built at class initialization,
 * without copying it, so all callers share the same table objects.
 */
package com.belvovio.metadata.internal.core.api.base.internal.codetables;

import com.belvovio.metadata.internal.collections.dictionaries.PointList;

public class TableReader {
    /**
     * The four holders are static final and assigned only in the static block, so they exist
     * before any getter can run; if a holder constructor throws, class initialization fails and
     * every later use of TableReader fails with it.
     */
    private final static DualStateTable tableHolder;
    private final static AttributeHolder attributeHolder;
    private final static ListHolder listHolder;
    /**
     * Despite its type name, this holder owns the three EntrySink tables returned by
     * getFirstTable, getSecondTable and getThirdTable.
     */
    private final static LabelSize tableSet;

    /**
     * Primary maps to modeZeroTable and secondary to modeOneTable, both taken from the same
     * DualStateTable instance.
     */
    public static CodeTable getPrimaryTable() { return tableHolder.modeZeroTable; }

    public static CodeTable getSecondaryTable() { return tableHolder.modeOneTable; }

    /**
     * Returns the holder's list itself, so a caller that changes it changes what every other
     * caller sees.
     */
    public static PointList<TableRecord> getEntries() {
        return attributeHolder.entries;
    }

    public static PointList<Attribute> getAttributes() {
        return listHolder.entries;
    }

    /**
     * The first, second and third getters read registry, registry2 and entries of LabelSize, in
     * that order.
     */
    public static EntrySink getFirstTable() {
        return tableSet.registry;
    }

    public static EntrySink getSecondTable() {
        return tableSet.registry2;
    }

    /**
     * This entries field belongs to LabelSize and is a different object from the entries lists
     * returned by getEntries and getAttributes.
     */
    public static EntrySink getThirdTable() {
        return tableSet.entries;
    }

    static {
        // All table filling in LabelSize runs synchronously here, during class loading, so the
        // first access to any getter pays for building every table.
        tableHolder = new DualStateTable();
        attributeHolder = new AttributeHolder();
        listHolder = new ListHolder();
        tableSet = new LabelSize();
    }

    /**
     * Builds its three sinks entirely in the constructor; no method of this class is called again
     * after construction.
     */
    private static class LabelSize {
        public EntrySink registry;
        /**
         * initTables assigns only registry, so this field and the next hold whatever initModes or
         * buildTables store, or null if neither does.
         */
        public EntrySink registry2;
        public EntrySink entries;

        public LabelSize() {
            registry = null;
            registry2 = null;
            entries = null;
            // The three steps run in this fixed order; initTables creates registry, so a later
            // step that reads registry depends on running after it.
            initTables();
            initModes();
            buildTables();
        }

        private void initTables() {
            // registry must exist before the fill methods run because each of them appends to it;
            // moving this line below them would throw a NullPointerException on the first add.
            registry = new EntrySink();
            // Entries are appended in the order of these calls, so moving a call changes where
            // that method's entries sit in the sink.
            fillFirstTable();
            addFirstRange();
            addSecondRange();
            addFirstEntries();
            addSecondEntries();
            loadEntries500To599();
            loadEntries600To699();
            addRecords700To799();
            addRecords800To899();
            addRecords900To999();
        }

        // Entries 0 to 99 of the first table.
        private void fillFirstTable() {
            // Each row passes its own position as the first argument, rising by one from 0 to 99,
            // passes 0 as the second, and passes an array of eight ints. In every row of this
            // method the second and third ints are 1 and the eight values add up to 17, for
            // example 3+1+1+1+1+1+3+6 for entry 0. An edited row that breaks either pattern no
            // longer matches its neighbours.
            registry.add(new CodeEntry(0, 0, new int[] { 3, 1, 1, 1, 1, 1, 3, 6 }));
            registry.add(new CodeEntry(1, 0, new int[] { 4, 1, 1, 1, 1, 1, 4, 4 }));
            registry.add(new CodeEntry(2, 0, new int[] { 5, 1, 1, 1, 1, 1, 5, 2 }));
            registry.add(new CodeEntry(3, 0, new int[] { 3, 1, 1, 1, 1, 2, 3, 5 }));
            registry.add(new CodeEntry(4, 0, new int[] { 4, 1, 1, 1, 1, 2, 4, 3 }));
            registry.add(new CodeEntry(5, 0, new int[] { 5, 1, 1, 1, 1, 2, 5, 1 }));
            registry.add(new CodeEntry(6, 0, new int[] { 2, 1, 1, 1, 1, 3, 2, 6 }));
            registry.add(new CodeEntry(7, 0, new int[] { 3, 1, 1, 1, 1, 3, 3, 4 }));
            registry.add(new CodeEntry(8, 0, new int[] { 2, 1, 1, 1, 1, 4, 2, 5 }));
            registry.add(new CodeEntry(9, 0, new int[] { 1, 1, 1, 1, 1, 5, 1, 6 }));
            registry.add(new CodeEntry(10, 0, new int[] { 2, 1, 1, 1, 1, 5, 2, 4 }));
            registry.add(new CodeEntry(11, 0, new int[] { 1, 1, 1, 1, 1, 6, 1, 5 }));
            // From entry 12 the fifth value steps up to 2 while the first and seventh values each
            // drop by one, which keeps the total at 17: entry 12 is 2+1+1+1+2+1+3+6.
            registry.add(new CodeEntry(12, 0, new int[] { 2, 1, 1, 1, 2, 1, 3, 6 }));
            registry.add(new CodeEntry(13, 0, new int[] { 3, 1, 1, 1, 2, 1, 4, 4 }));
            registry.add(new CodeEntry(14, 0, new int[] { 4, 1, 1, 1, 2, 1, 5, 2 }));
            registry.add(new CodeEntry(15, 0, new int[] { 2, 1, 1, 1, 2, 2, 3, 5 }));
            registry.add(new CodeEntry(16, 0, new int[] { 3, 1, 1, 1, 2, 2, 4, 3 }));
            registry.add(new CodeEntry(17, 0, new int[] { 4, 1, 1, 1, 2, 2, 5, 1 }));
            registry.add(new CodeEntry(18, 0, new int[] { 1, 1, 1, 1, 2, 3, 2, 6 }));
            registry.add(new CodeEntry(19, 0, new int[] { 2, 1, 1, 1, 2, 3, 3, 4 }));
            registry.add(new CodeEntry(20, 0, new int[] { 1, 1, 1, 1, 2, 4, 2, 5 }));
            registry.add(new CodeEntry(21, 0, new int[] { 1, 1, 1, 1, 3, 1, 3, 6 }));
            registry.add(new CodeEntry(22, 0, new int[] { 2, 1, 1, 1, 3, 1, 4, 4 }));
            registry.add(new CodeEntry(23, 0, new int[] { 3, 1, 1, 1, 3, 1, 5, 2 }));
            registry.add(new CodeEntry(24, 0, new int[] { 1, 1, 1, 1, 3, 2, 3, 5 }));
            registry.add(new CodeEntry(25, 0, new int[] { 2, 1, 1, 1, 3, 2, 4, 3 }));
            registry.add(new CodeEntry(26, 0, new int[] { 3, 1, 1, 1, 3, 2, 5, 1 }));
            registry.add(new CodeEntry(27, 0, new int[] { 1, 1, 1, 1, 3, 3, 3, 4 }));
            registry.add(new CodeEntry(28, 0, new int[] { 2, 1, 1, 1, 3, 3, 4, 2 }));
            registry.add(new CodeEntry(29, 0, new int[] { 1, 1, 1, 1, 4, 1, 4, 4 }));
            registry.add(new CodeEntry(30, 0, new int[] { 2, 1, 1, 1, 4, 1, 5, 2 }));
            registry.add(new CodeEntry(31, 0, new int[] { 1, 1, 1, 1, 4, 2, 4, 3 }));
            registry.add(new CodeEntry(32, 0, new int[] { 2, 1, 1, 1, 4, 2, 5, 1 }));
            registry.add(new CodeEntry(33, 0, new int[] { 1, 1, 1, 1, 5, 1, 5, 2 }));
            // Entry 34 is the only row with a fifth value of 6; its other widths shrink to 1 apart
            // from the first, so 5+1+1+1+6+1+1+1 still gives 17.
            registry.add(new CodeEntry(34, 0, new int[] { 5, 1, 1, 1, 6, 1, 1, 1 }));
            // From entry 35 the fourth value becomes 2 and the rows start again from small fifth
            // and sixth values, so the fourth value never decreases down the method.
            registry.add(new CodeEntry(35, 0, new int[] { 3, 1, 1, 2, 1, 1, 3, 5 }));
            registry.add(new CodeEntry(36, 0, new int[] { 4, 1, 1, 2, 1, 1, 4, 3 }));
            registry.add(new CodeEntry(37, 0, new int[] { 5, 1, 1, 2, 1, 1, 5, 1 }));
            registry.add(new CodeEntry(38, 0, new int[] { 2, 1, 1, 2, 1, 2, 2, 6 }));
            registry.add(new CodeEntry(39, 0, new int[] { 3, 1, 1, 2, 1, 2, 3, 4 }));
            registry.add(new CodeEntry(40, 0, new int[] { 4, 1, 1, 2, 1, 2, 4, 2 }));
            registry.add(new CodeEntry(41, 0, new int[] { 2, 1, 1, 2, 1, 3, 2, 5 }));
            registry.add(new CodeEntry(42, 0, new int[] { 3, 1, 1, 2, 1, 3, 3, 3 }));
            registry.add(new CodeEntry(43, 0, new int[] { 1, 1, 1, 2, 1, 4, 1, 6 }));
            registry.add(new CodeEntry(44, 0, new int[] { 2, 1, 1, 2, 1, 4, 2, 4 }));
            registry.add(new CodeEntry(45, 0, new int[] { 3, 1, 1, 2, 1, 4, 3, 2 }));
            registry.add(new CodeEntry(46, 0, new int[] { 1, 1, 1, 2, 1, 5, 1, 5 }));
            registry.add(new CodeEntry(47, 0, new int[] { 2, 1, 1, 2, 1, 5, 2, 3 }));
            registry.add(new CodeEntry(48, 0, new int[] { 1, 1, 1, 2, 1, 6, 1, 4 }));
            registry.add(new CodeEntry(49, 0, new int[] { 2, 1, 1, 2, 2, 1, 3, 5 }));
            registry.add(new CodeEntry(50, 0, new int[] { 3, 1, 1, 2, 2, 1, 4, 3 }));
            registry.add(new CodeEntry(51, 0, new int[] { 4, 1, 1, 2, 2, 1, 5, 1 }));
            registry.add(new CodeEntry(52, 0, new int[] { 1, 1, 1, 2, 2, 2, 2, 6 }));
            registry.add(new CodeEntry(53, 0, new int[] { 2, 1, 1, 2, 2, 2, 3, 4 }));
            registry.add(new CodeEntry(54, 0, new int[] { 3, 1, 1, 2, 2, 2, 4, 2 }));
            registry.add(new CodeEntry(55, 0, new int[] { 1, 1, 1, 2, 2, 3, 2, 5 }));
            registry.add(new CodeEntry(56, 0, new int[] { 2, 1, 1, 2, 2, 3, 3, 3 }));
            registry.add(new CodeEntry(57, 0, new int[] { 3, 1, 1, 2, 2, 3, 4, 1 }));
            registry.add(new CodeEntry(58, 0, new int[] { 1, 1, 1, 2, 2, 4, 2, 4 }));
            registry.add(new CodeEntry(59, 0, new int[] { 2, 1, 1, 2, 2, 4, 3, 2 }));
            registry.add(new CodeEntry(60, 0, new int[] { 1, 1, 1, 2, 3, 1, 3, 5 }));
            registry.add(new CodeEntry(61, 0, new int[] { 2, 1, 1, 2, 3, 1, 4, 3 }));
            registry.add(new CodeEntry(62, 0, new int[] { 3, 1, 1, 2, 3, 1, 5, 1 }));
            registry.add(new CodeEntry(63, 0, new int[] { 1, 1, 1, 2, 3, 2, 3, 4 }));
            registry.add(new CodeEntry(64, 0, new int[] { 2, 1, 1, 2, 3, 2, 4, 2 }));
            registry.add(new CodeEntry(65, 0, new int[] { 1, 1, 1, 2, 3, 3, 3, 3 }));
            registry.add(new CodeEntry(66, 0, new int[] { 2, 1, 1, 2, 3, 3, 4, 1 }));
            registry.add(new CodeEntry(67, 0, new int[] { 1, 1, 1, 2, 4, 1, 4, 3 }));
            registry.add(new CodeEntry(68, 0, new int[] { 2, 1, 1, 2, 4, 1, 5, 1 }));
            registry.add(new CodeEntry(69, 0, new int[] { 1, 1, 1, 2, 4, 2, 4, 2 }));
            registry.add(new CodeEntry(70, 0, new int[] { 1, 1, 1, 2, 4, 3, 4, 1 }));
            // From entry 71 the fourth value becomes 3; entry 71 is 2+1+1+3+1+1+2+6, again 17.
            registry.add(new CodeEntry(71, 0, new int[] { 2, 1, 1, 3, 1, 1, 2, 6 }));
            registry.add(new CodeEntry(72, 0, new int[] { 3, 1, 1, 3, 1, 1, 3, 4 }));
            registry.add(new CodeEntry(73, 0, new int[] { 4, 1, 1, 3, 1, 1, 4, 2 }));
            registry.add(new CodeEntry(74, 0, new int[] { 2, 1, 1, 3, 1, 2, 2, 5 }));
            registry.add(new CodeEntry(75, 0, new int[] { 3, 1, 1, 3, 1, 2, 3, 3 }));
            registry.add(new CodeEntry(76, 0, new int[] { 4, 1, 1, 3, 1, 2, 4, 1 }));
            registry.add(new CodeEntry(77, 0, new int[] { 1, 1, 1, 3, 1, 3, 1, 6 }));
            registry.add(new CodeEntry(78, 0, new int[] { 2, 1, 1, 3, 1, 3, 2, 4 }));
            registry.add(new CodeEntry(79, 0, new int[] { 3, 1, 1, 3, 1, 3, 3, 2 }));
            registry.add(new CodeEntry(80, 0, new int[] { 1, 1, 1, 3, 1, 4, 1, 5 }));
            registry.add(new CodeEntry(81, 0, new int[] { 2, 1, 1, 3, 1, 4, 2, 3 }));
            registry.add(new CodeEntry(82, 0, new int[] { 1, 1, 1, 3, 1, 5, 1, 4 }));
            registry.add(new CodeEntry(83, 0, new int[] { 1, 1, 1, 3, 1, 6, 1, 3 }));
            registry.add(new CodeEntry(84, 0, new int[] { 1, 1, 1, 3, 2, 1, 2, 6 }));
            registry.add(new CodeEntry(85, 0, new int[] { 2, 1, 1, 3, 2, 1, 3, 4 }));
            registry.add(new CodeEntry(86, 0, new int[] { 3, 1, 1, 3, 2, 1, 4, 2 }));
            registry.add(new CodeEntry(87, 0, new int[] { 1, 1, 1, 3, 2, 2, 2, 5 }));
            registry.add(new CodeEntry(88, 0, new int[] { 2, 1, 1, 3, 2, 2, 3, 3 }));
            registry.add(new CodeEntry(89, 0, new int[] { 3, 1, 1, 3, 2, 2, 4, 1 }));
            registry.add(new CodeEntry(90, 0, new int[] { 1, 1, 1, 3, 2, 3, 2, 4 }));
            registry.add(new CodeEntry(91, 0, new int[] { 2, 1, 1, 3, 2, 3, 3, 2 }));
            registry.add(new CodeEntry(92, 0, new int[] { 1, 1, 1, 3, 2, 4, 2, 3 }));
            registry.add(new CodeEntry(93, 0, new int[] { 1, 1, 1, 3, 2, 5, 2, 2 }));
            registry.add(new CodeEntry(94, 0, new int[] { 1, 1, 1, 3, 3, 1, 3, 4 }));
            registry.add(new CodeEntry(95, 0, new int[] { 2, 1, 1, 3, 3, 1, 4, 2 }));
            registry.add(new CodeEntry(96, 0, new int[] { 1, 1, 1, 3, 3, 2, 3, 3 }));
            registry.add(new CodeEntry(97, 0, new int[] { 2, 1, 1, 3, 3, 2, 4, 1 }));
            registry.add(new CodeEntry(98, 0, new int[] { 1, 1, 1, 3, 3, 3, 3, 2 }));
            // The last row of this range, 1+1+1+3+4+1+4+2, also sums to 17; the next fill method
            // continues appending to the same sink after it.
            registry.add(new CodeEntry(99, 0, new int[] { 1, 1, 1, 3, 4, 1, 4, 2 }));
        }

    }

}
