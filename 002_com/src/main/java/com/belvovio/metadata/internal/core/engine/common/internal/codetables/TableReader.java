/*
 * Holds fixed numeric tables in four private static nested classes, each exposing its table
 * through a public field that stays null until filled. ListHolder, AttributeHolder and
 * DualStateTable fill their tables from their constructors, while LabelSize has no constructor and
 * its populateTable relies on entries already holding an EntrySink. ListHolder and AttributeHolder
 * add the same 34 (group, size) pairs in the same order, so rows added at the same position in
 * each describe the same pair. DualStateTable first builds one base table of records paired by
 * mode and then splits it into two per-mode tables.
 */
package com.belvovio.metadata.internal.core.engine.common.internal.codetables;

import com.belvovio.metadata.internal.collections.dictionaries.PointList;

// Nested holders that fill entry tables with fixed code data.
public class TableReader {
    /**
     * Holds a single sink that populateTable fills with 29 fixed CodeEntry rows; unlike the other
     * holders it does not fill itself on construction.
     */
    private static class LabelSize {
        /**
         * Must be assigned by the caller before populateTable runs, because it starts null and
         * nothing in this class sets it.
         */
        public EntrySink entries = null;

        /**
         * Builds 29 CodeEntry values with first arguments 900 through 928, each with second
         * argument 6 and an eight-number array, then adds them in ascending order of that first
         * argument. Calling it while entries is still null throws NullPointerException at the
         * first add, and calling it twice adds every row a second time, since nothing clears the
         * sink.
         */
        private void populateTable() {
            // Every eight-number array in this method sums to 17; for this row 2+3+5+2+1+2+1+1 =
            // 17. A new row added here would be the only one to break that total if its numbers
            // summed differently.
            final CodeEntry F_900 = new CodeEntry(900, 6, new int[] { 2, 3, 5, 2, 1, 2, 1, 1 });
            final CodeEntry F_901 = new CodeEntry(901, 6, new int[] { 2, 2, 6, 1, 2, 2, 1, 1 });
            final CodeEntry F_902 = new CodeEntry(902, 6, new int[] { 1, 4, 4, 3, 1, 1, 1, 2 });
            final CodeEntry F_903 = new CodeEntry(903, 6, new int[] { 1, 3, 5, 2, 2, 1, 1, 2 });
            final CodeEntry F_904 = new CodeEntry(904, 6, new int[] { 1, 4, 4, 3, 1, 2, 1, 1 });
            final CodeEntry F_905 = new CodeEntry(905, 6, new int[] { 1, 2, 6, 1, 3, 1, 1, 2 });
            final CodeEntry F_906 = new CodeEntry(906, 6, new int[] { 1, 3, 5, 2, 2, 2, 1, 1 });
            final CodeEntry F_907 = new CodeEntry(907, 6, new int[] { 1, 2, 6, 1, 3, 2, 1, 1 });
            final CodeEntry F_908 = new CodeEntry(908, 6, new int[] { 3, 2, 6, 2, 1, 1, 1, 1 });
            final CodeEntry F_909 = new CodeEntry(909, 6, new int[] { 2, 3, 5, 3, 1, 1, 1, 1 });
            final CodeEntry F_910 = new CodeEntry(910, 6, new int[] { 2, 2, 6, 2, 2, 1, 1, 1 });
            final CodeEntry F_911 = new CodeEntry(911, 6, new int[] { 1, 4, 4, 4, 1, 1, 1, 1 });
            final CodeEntry F_912 = new CodeEntry(912, 6, new int[] { 1, 3, 5, 3, 2, 1, 1, 1 });
            final CodeEntry F_913 = new CodeEntry(913, 6, new int[] { 1, 2, 6, 2, 3, 1, 1, 1 });
            final CodeEntry F_914 = new CodeEntry(914, 6, new int[] { 1, 6, 3, 1, 1, 1, 2, 2 });
            final CodeEntry F_915 = new CodeEntry(915, 6, new int[] { 1, 6, 3, 1, 1, 2, 2, 1 });
            final CodeEntry F_916 = new CodeEntry(916, 6, new int[] { 1, 5, 4, 1, 1, 1, 1, 3 });
            final CodeEntry F_917 = new CodeEntry(917, 6, new int[] { 2, 5, 4, 1, 1, 1, 2, 1 });
            final CodeEntry F_918 = new CodeEntry(918, 6, new int[] { 1, 5, 4, 1, 1, 2, 1, 2 });
            final CodeEntry F_919 = new CodeEntry(919, 6, new int[] { 1, 5, 4, 1, 1, 3, 1, 1 });
            final CodeEntry F_920 = new CodeEntry(920, 6, new int[] { 1, 6, 3, 2, 1, 1, 2, 1 });
            final CodeEntry F_921 = new CodeEntry(921, 6, new int[] { 1, 5, 4, 1, 2, 1, 2, 1 });
            final CodeEntry F_922 = new CodeEntry(922, 6, new int[] { 2, 4, 5, 1, 1, 1, 1, 2 });
            final CodeEntry F_923 = new CodeEntry(923, 6, new int[] { 2, 4, 5, 1, 1, 2, 1, 1 });
            final CodeEntry F_924 = new CodeEntry(924, 6, new int[] { 1, 5, 4, 2, 1, 1, 1, 2 });
            final CodeEntry F_925 = new CodeEntry(925, 6, new int[] { 1, 4, 5, 1, 2, 1, 1, 2 });
            final CodeEntry F_926 = new CodeEntry(926, 6, new int[] { 1, 5, 4, 2, 1, 2, 1, 1 });
            final CodeEntry F_927 = new CodeEntry(927, 6, new int[] { 1, 4, 5, 1, 2, 2, 1, 1 });
            // The last code is 928, so the run 900 to 928 has no gaps and holds 29 entries.
            final CodeEntry F_928 = new CodeEntry(928, 6, new int[] { 3, 3, 6, 1, 1, 1, 1, 1 });

            // Each local is added exactly once and in the order declared; a new entry needs both a
            // declaration above and a matching add call here, or it is built and silently dropped.
            this.entries.add(F_900);
            this.entries.add(F_901);
            this.entries.add(F_902);
            this.entries.add(F_903);
            this.entries.add(F_904);
            this.entries.add(F_905);
            this.entries.add(F_906);
            this.entries.add(F_907);
            this.entries.add(F_908);
            this.entries.add(F_909);
            this.entries.add(F_910);
            this.entries.add(F_911);
            this.entries.add(F_912);
            this.entries.add(F_913);
            this.entries.add(F_914);
            this.entries.add(F_915);
            this.entries.add(F_916);
            this.entries.add(F_917);
            this.entries.add(F_918);
            this.entries.add(F_919);
            this.entries.add(F_920);
            this.entries.add(F_921);
            this.entries.add(F_922);
            this.entries.add(F_923);
            this.entries.add(F_924);
            this.entries.add(F_925);
            this.entries.add(F_926);
            this.entries.add(F_927);
            this.entries.add(F_928);
        }
    }

    /**
     * Keeps one list of RunRecord rows keyed by a group number (1 to 4) and a size, built once
     * when the holder is constructed.
     */
    private static class ListHolder {
        /**
         * Null only until the constructor's call to populateTable assigns a fresh list.
         */
        public PointList<RunRecord> entries = null;

        /**
         * Fills the table during construction, so entries is non-null as soon as the constructor
         * returns.
         */
        public ListHolder() {
            this.populateTable();
        }

        /**
         * Assigns a new PointList before adding, so a second call replaces the earlier list
         * instead of appending a duplicate set of rows.
         */
        private void populateTable() {
            entries = new PointList<>();
            // Groups 1 and 2 give a group, a size and two start/end pairs. Each pair spans exactly
            // the size when counted inclusively, here 1 to 11 and 9 to 19, both 11 positions.
            entries.addItem(new RunRecord(1, 11, 1, 11, 9, 19));
            entries.addItem(new RunRecord(1, 14, 8, 21, 8, 21));
            entries.addItem(new RunRecord(1, 17, 36, 52, 36, 52));
            entries.addItem(new RunRecord(1, 20, 19, 38, 19, 38));
            entries.addItem(new RunRecord(1, 24, 9, 32, 17, 40));
            // A pair may wrap: 33 to 8 covers 33 through 52 (20 positions) and then 1 through 8 (8
            // more), giving the size 28. The positions therefore run 1 to 52, the same range as
            // DualStateTable's first values.
            entries.addItem(new RunRecord(1, 28, 25, 52, 33, 8));

            // Group 2 starts at size 8, below group 1's smallest size of 11, and shares the sizes
            // 11, 14, 17 and 20 with group 1, with identical pairs for each.
            entries.addItem(new RunRecord(2, 8, 1, 8, 1, 8));
            entries.addItem(new RunRecord(2, 11, 1, 11, 9, 19));
            entries.addItem(new RunRecord(2, 14, 8, 21, 8, 21));
            entries.addItem(new RunRecord(2, 17, 36, 52, 36, 52));
            entries.addItem(new RunRecord(2, 20, 19, 38, 19, 38));
            entries.addItem(new RunRecord(2, 23, 9, 31, 17, 39));
            entries.addItem(new RunRecord(2, 26, 27, 52, 35, 8));

            // Groups 3 and 4 pass eight arguments, adding a third start/end pair; each pair again
            // spans the size, here 1 to 6 three times.
            entries.addItem(new RunRecord(3, 6, 1, 6, 1, 6, 1, 6));
            entries.addItem(new RunRecord(3, 8, 7, 14, 7, 14, 7, 14));
            entries.addItem(new RunRecord(3, 10, 15, 24, 15, 24, 15, 24));
            entries.addItem(new RunRecord(3, 12, 25, 36, 25, 36, 25, 36));
            entries.addItem(new RunRecord(3, 15, 37, 51, 37, 51, 37, 51));
            // From size 20 upward the three pairs stop being identical, but each still covers the
            // size: 1 to 20, 33 to 52 and 17 to 36 are 20 positions apiece.
            entries.addItem(new RunRecord(3, 20, 1, 20, 33, 52, 17, 36));
            entries.addItem(new RunRecord(3, 26, 1, 26, 17, 42, 9, 34));
            // Two pairs wrap past 52 here: 37 to 16 is 16 plus 16 and 29 to 8 is 24 plus 8, both
            // equal to the size 32.
            entries.addItem(new RunRecord(3, 32, 21, 52, 37, 16, 29, 8));
            entries.addItem(new RunRecord(3, 38, 15, 52, 47, 32, 31, 16));
            // 49 to 40 covers 4 plus 40 positions and 25 to 16 covers 28 plus 16, so both match
            // the size 44 alongside the unwrapped 1 to 44.
            entries.addItem(new RunRecord(3, 44, 1, 44, 49, 40, 25, 16));

            // Group 4 adds a size-4 row that group 3 lacks (47 to 50, 43 to 46, 19 to 22, four
            // positions each); its remaining rows repeat group 3 row for row.
            entries.addItem(new RunRecord(4, 4, 47, 50, 43, 46, 19, 22));
            entries.addItem(new RunRecord(4, 6, 1, 6, 1, 6, 1, 6));
            entries.addItem(new RunRecord(4, 8, 7, 14, 7, 14, 7, 14));
            entries.addItem(new RunRecord(4, 10, 15, 24, 15, 24, 15, 24));
            entries.addItem(new RunRecord(4, 12, 25, 36, 25, 36, 25, 36));
            entries.addItem(new RunRecord(4, 15, 37, 51, 37, 51, 37, 51));
            entries.addItem(new RunRecord(4, 20, 1, 20, 33, 52, 17, 36));
            entries.addItem(new RunRecord(4, 26, 1, 26, 17, 42, 9, 34));
            entries.addItem(new RunRecord(4, 32, 21, 52, 37, 16, 29, 8));
            entries.addItem(new RunRecord(4, 38, 15, 52, 47, 32, 31, 16));
            entries.addItem(new RunRecord(4, 44, 1, 44, 49, 40, 25, 16));
        }
    }

    /**
     * Keeps one list of TableRecord rows, each a group, a size and a third value, built once when
     * the holder is constructed.
     */
    private static class AttributeHolder {
        /**
         * Null only until the constructor's populateTable call assigns a fresh list.
         */
        public PointList<TableRecord> entries = null;

        /**
         * Fills the table during construction so entries is usable straight away.
         */
        public AttributeHolder() {
            populateTable();
        }

        /**
         * Assigns a new list before adding, so calling it again rebuilds the table rather than
         * doubling it.
         */
        private void populateTable() {
            entries = new PointList<>();
            // The (group, size) pairs here match ListHolder's rows one for one and in the same
            // order, six for group 1, seven for group 2, ten for group 3 and eleven for group 4;
            // adding a size to one table without the other breaks that match.
            entries.addItem(new TableRecord(1, 11, 7));
            entries.addItem(new TableRecord(1, 14, 7));
            entries.addItem(new TableRecord(1, 17, 7));
            entries.addItem(new TableRecord(1, 20, 8));
            entries.addItem(new TableRecord(1, 24, 8));
            entries.addItem(new TableRecord(1, 28, 8));
            // In group 2 the third value never falls as size grows, rising from 8 at size 8 to 15
            // at size 26.
            entries.addItem(new TableRecord(2, 8, 8));
            entries.addItem(new TableRecord(2, 11, 9));
            entries.addItem(new TableRecord(2, 14, 9));
            entries.addItem(new TableRecord(2, 17, 10));
            entries.addItem(new TableRecord(2, 20, 11));
            entries.addItem(new TableRecord(2, 23, 13));
            entries.addItem(new TableRecord(2, 26, 15));
            // In group 3 the third value is always the size plus 6, for example size 20 gives 26
            // and size 44 gives 50.
            entries.addItem(new TableRecord(3, 6, 12));
            entries.addItem(new TableRecord(3, 8, 14));
            entries.addItem(new TableRecord(3, 10, 16));
            entries.addItem(new TableRecord(3, 12, 18));
            entries.addItem(new TableRecord(3, 15, 21));
            entries.addItem(new TableRecord(3, 20, 26));
            entries.addItem(new TableRecord(3, 26, 32));
            entries.addItem(new TableRecord(3, 32, 38));
            entries.addItem(new TableRecord(3, 38, 44));
            entries.addItem(new TableRecord(3, 44, 50));
            // Group 4 follows group 3's size-plus-6 values from size 6 upward, but its extra
            // size-4 row holds 8, which is size plus 4.
            entries.addItem(new TableRecord(4, 4, 8));
            entries.addItem(new TableRecord(4, 6, 12));
            entries.addItem(new TableRecord(4, 8, 14));
            entries.addItem(new TableRecord(4, 10, 16));
            entries.addItem(new TableRecord(4, 12, 18));
            entries.addItem(new TableRecord(4, 15, 21));
            entries.addItem(new TableRecord(4, 20, 26));
            entries.addItem(new TableRecord(4, 26, 32));
            entries.addItem(new TableRecord(4, 32, 38));
            entries.addItem(new TableRecord(4, 38, 44));
            entries.addItem(new TableRecord(4, 44, 50));
        }
    }

    /**
     * Builds a base table of 104 PatternRecord rows and two tables that split those rows by mode.
     */
    private static class DualStateTable {
        /**
         * Holds every record, two per first value from 1 to 52; the iteration below reads it to
         * build the other two tables.
         */
        public EntryTable baseTable = null;
        /**
         * Receives the records whose getMode returns 0.
         */
        public EntryTable modeZeroTable = null;
        /**
         * Receives the records whose getMode returns 1.
         */
        public EntryTable modeOneTable = null;

        /**
         * Builds all three tables during construction, so none of the fields is null once the
         * constructor returns.
         */
        public DualStateTable() {
            populateTables();
        }

        /**
         * Fills the base table first and only then creates and fills the two mode tables, because
         * the split loop reads the finished base table. Calling this again replaces all three
         * tables with new ones.
         */
        private void populateTables() {
            baseTable = new EntryTable();
            // Each first value from 1 to 52 gets two rows, second argument 0 and then 1, each with
            // six numbers summing to 10 (here 2+2+1+3+1+1). In every row of this method the array
            // starts with at least 2 when the second argument is 0 and with 1 when it is 1.
            this.baseTable.add(new PatternRecord(1, 0, new int[] { 2, 2, 1, 3, 1, 1 }));
            this.baseTable.add(new PatternRecord(1, 1, new int[] { 1, 1, 2, 2, 3, 1 }));
            this.baseTable.add(new PatternRecord(2, 0, new int[] { 3, 1, 1, 3, 1, 1 }));
            this.baseTable.add(new PatternRecord(2, 1, new int[] { 1, 2, 1, 2, 3, 1 }));
            this.baseTable.add(new PatternRecord(3, 0, new int[] { 3, 1, 2, 2, 1, 1 }));
            this.baseTable.add(new PatternRecord(3, 1, new int[] { 1, 2, 2, 1, 3, 1 }));
            this.baseTable.add(new PatternRecord(4, 0, new int[] { 2, 2, 2, 2, 1, 1 }));
            this.baseTable.add(new PatternRecord(4, 1, new int[] { 1, 3, 1, 1, 3, 1 }));
            this.baseTable.add(new PatternRecord(5, 0, new int[] { 2, 1, 3, 2, 1, 1 }));
            this.baseTable.add(new PatternRecord(5, 1, new int[] { 1, 3, 1, 2, 2, 1 }));
            this.baseTable.add(new PatternRecord(6, 0, new int[] { 2, 1, 4, 1, 1, 1 }));
            this.baseTable.add(new PatternRecord(6, 1, new int[] { 1, 3, 2, 1, 2, 1 }));
            this.baseTable.add(new PatternRecord(7, 0, new int[] { 2, 2, 3, 1, 1, 1 }));
            this.baseTable.add(new PatternRecord(7, 1, new int[] { 1, 4, 1, 1, 2, 1 }));
            this.baseTable.add(new PatternRecord(8, 0, new int[] { 3, 1, 3, 1, 1, 1 }));
            this.baseTable.add(new PatternRecord(8, 1, new int[] { 1, 4, 1, 2, 1, 1 }));
            this.baseTable.add(new PatternRecord(9, 0, new int[] { 3, 2, 2, 1, 1, 1 }));
            this.baseTable.add(new PatternRecord(9, 1, new int[] { 1, 4, 2, 1, 1, 1 }));
            this.baseTable.add(new PatternRecord(10, 0, new int[] { 4, 1, 2, 1, 1, 1 }));
            this.baseTable.add(new PatternRecord(10, 1, new int[] { 1, 3, 3, 1, 1, 1 }));
            this.baseTable.add(new PatternRecord(11, 0, new int[] { 4, 2, 1, 1, 1, 1 }));
            this.baseTable.add(new PatternRecord(11, 1, new int[] { 1, 3, 2, 2, 1, 1 }));
            this.baseTable.add(new PatternRecord(12, 0, new int[] { 3, 3, 1, 1, 1, 1 }));
            this.baseTable.add(new PatternRecord(12, 1, new int[] { 1, 3, 1, 3, 1, 1 }));
            this.baseTable.add(new PatternRecord(13, 0, new int[] { 2, 4, 1, 1, 1, 1 }));
            this.baseTable.add(new PatternRecord(13, 1, new int[] { 1, 2, 2, 3, 1, 1 }));
            this.baseTable.add(new PatternRecord(14, 0, new int[] { 2, 3, 2, 1, 1, 1 }));
            this.baseTable.add(new PatternRecord(14, 1, new int[] { 1, 2, 3, 2, 1, 1 }));
            this.baseTable.add(new PatternRecord(15, 0, new int[] { 2, 3, 1, 2, 1, 1 }));
            this.baseTable.add(new PatternRecord(15, 1, new int[] { 1, 2, 4, 1, 1, 1 }));
            this.baseTable.add(new PatternRecord(16, 0, new int[] { 3, 2, 1, 2, 1, 1 }));
            this.baseTable.add(new PatternRecord(16, 1, new int[] { 1, 1, 5, 1, 1, 1 }));
            this.baseTable.add(new PatternRecord(17, 0, new int[] { 4, 1, 1, 2, 1, 1 }));
            this.baseTable.add(new PatternRecord(17, 1, new int[] { 1, 1, 4, 2, 1, 1 }));
            this.baseTable.add(new PatternRecord(18, 0, new int[] { 4, 1, 1, 1, 2, 1 }));
            this.baseTable.add(new PatternRecord(18, 1, new int[] { 1, 1, 4, 1, 2, 1 }));
            this.baseTable.add(new PatternRecord(19, 0, new int[] { 4, 1, 1, 1, 1, 2 }));
            this.baseTable.add(new PatternRecord(19, 1, new int[] { 1, 2, 3, 1, 2, 1 }));
            this.baseTable.add(new PatternRecord(20, 0, new int[] { 3, 2, 1, 1, 1, 2 }));
            this.baseTable.add(new PatternRecord(20, 1, new int[] { 1, 2, 3, 1, 1, 2 }));
            this.baseTable.add(new PatternRecord(21, 0, new int[] { 3, 1, 2, 1, 1, 2 }));
            this.baseTable.add(new PatternRecord(21, 1, new int[] { 1, 2, 2, 2, 1, 2 }));
            this.baseTable.add(new PatternRecord(22, 0, new int[] { 3, 1, 1, 2, 1, 2 }));
            this.baseTable.add(new PatternRecord(22, 1, new int[] { 1, 2, 2, 2, 2, 1 }));
            this.baseTable.add(new PatternRecord(23, 0, new int[] { 3, 1, 1, 2, 2, 1 }));
            this.baseTable.add(new PatternRecord(23, 1, new int[] { 1, 2, 1, 3, 2, 1 }));
            this.baseTable.add(new PatternRecord(24, 0, new int[] { 3, 1, 1, 1, 3, 1 }));
            this.baseTable.add(new PatternRecord(24, 1, new int[] { 1, 2, 1, 4, 1, 1 }));
            this.baseTable.add(new PatternRecord(25, 0, new int[] { 3, 1, 1, 1, 2, 2 }));
            this.baseTable.add(new PatternRecord(25, 1, new int[] { 1, 1, 2, 4, 1, 1 }));
            this.baseTable.add(new PatternRecord(26, 0, new int[] { 3, 1, 1, 1, 1, 3 }));
            this.baseTable.add(new PatternRecord(26, 1, new int[] { 1, 1, 3, 3, 1, 1 }));
            this.baseTable.add(new PatternRecord(27, 0, new int[] { 2, 2, 1, 1, 1, 3 }));
            this.baseTable.add(new PatternRecord(27, 1, new int[] { 1, 1, 3, 2, 2, 1 }));
            this.baseTable.add(new PatternRecord(28, 0, new int[] { 2, 2, 1, 1, 2, 2 }));
            this.baseTable.add(new PatternRecord(28, 1, new int[] { 1, 1, 3, 2, 1, 2 }));
            this.baseTable.add(new PatternRecord(29, 0, new int[] { 2, 2, 1, 1, 3, 1 }));
            this.baseTable.add(new PatternRecord(29, 1, new int[] { 1, 1, 3, 1, 2, 2 }));
            this.baseTable.add(new PatternRecord(30, 0, new int[] { 2, 2, 1, 2, 2, 1 }));
            this.baseTable.add(new PatternRecord(30, 1, new int[] { 1, 2, 2, 1, 2, 2 }));
            this.baseTable.add(new PatternRecord(31, 0, new int[] { 2, 2, 2, 1, 2, 1 }));
            this.baseTable.add(new PatternRecord(31, 1, new int[] { 1, 3, 1, 1, 2, 2 }));
            this.baseTable.add(new PatternRecord(32, 0, new int[] { 3, 1, 2, 1, 2, 1 }));
            this.baseTable.add(new PatternRecord(32, 1, new int[] { 1, 3, 1, 1, 1, 3 }));
            this.baseTable.add(new PatternRecord(33, 0, new int[] { 3, 2, 1, 1, 2, 1 }));
            this.baseTable.add(new PatternRecord(33, 1, new int[] { 1, 2, 2, 1, 1, 3 }));
            this.baseTable.add(new PatternRecord(34, 0, new int[] { 2, 3, 1, 1, 2, 1 }));
            this.baseTable.add(new PatternRecord(34, 1, new int[] { 1, 1, 3, 1, 1, 3 }));
            this.baseTable.add(new PatternRecord(35, 0, new int[] { 2, 3, 1, 1, 1, 2 }));
            this.baseTable.add(new PatternRecord(35, 1, new int[] { 1, 1, 2, 2, 1, 3 }));
            this.baseTable.add(new PatternRecord(36, 0, new int[] { 2, 2, 2, 1, 1, 2 }));
            this.baseTable.add(new PatternRecord(36, 1, new int[] { 1, 1, 2, 2, 2, 2 }));
            this.baseTable.add(new PatternRecord(37, 0, new int[] { 2, 1, 3, 1, 1, 2 }));
            this.baseTable.add(new PatternRecord(37, 1, new int[] { 1, 1, 2, 3, 1, 2 }));
            this.baseTable.add(new PatternRecord(38, 0, new int[] { 2, 1, 2, 2, 1, 2 }));
            this.baseTable.add(new PatternRecord(38, 1, new int[] { 1, 1, 2, 3, 2, 1 }));
            this.baseTable.add(new PatternRecord(39, 0, new int[] { 2, 1, 2, 2, 2, 1 }));
            this.baseTable.add(new PatternRecord(39, 1, new int[] { 1, 1, 1, 4, 2, 1 }));
            this.baseTable.add(new PatternRecord(40, 0, new int[] { 2, 1, 2, 1, 3, 1 }));
            this.baseTable.add(new PatternRecord(40, 1, new int[] { 1, 1, 1, 3, 3, 1 }));
            this.baseTable.add(new PatternRecord(41, 0, new int[] { 2, 1, 2, 1, 2, 2 }));
            this.baseTable.add(new PatternRecord(41, 1, new int[] { 1, 1, 1, 3, 2, 2 }));
            this.baseTable.add(new PatternRecord(42, 0, new int[] { 2, 1, 2, 1, 1, 3 }));
            this.baseTable.add(new PatternRecord(42, 1, new int[] { 1, 1, 1, 2, 3, 2 }));
            this.baseTable.add(new PatternRecord(43, 0, new int[] { 2, 1, 1, 2, 1, 3 }));
            this.baseTable.add(new PatternRecord(43, 1, new int[] { 1, 1, 1, 2, 2, 3 }));
            this.baseTable.add(new PatternRecord(44, 0, new int[] { 2, 1, 1, 1, 2, 3 }));
            this.baseTable.add(new PatternRecord(44, 1, new int[] { 1, 1, 1, 1, 3, 3 }));
            this.baseTable.add(new PatternRecord(45, 0, new int[] { 2, 1, 1, 1, 3, 2 }));
            this.baseTable.add(new PatternRecord(45, 1, new int[] { 1, 1, 1, 1, 2, 4 }));
            this.baseTable.add(new PatternRecord(46, 0, new int[] { 2, 1, 1, 1, 4, 1 }));
            this.baseTable.add(new PatternRecord(46, 1, new int[] { 1, 1, 1, 2, 1, 4 }));
            this.baseTable.add(new PatternRecord(47, 0, new int[] { 2, 1, 1, 2, 3, 1 }));
            this.baseTable.add(new PatternRecord(47, 1, new int[] { 1, 1, 2, 1, 1, 4 }));
            this.baseTable.add(new PatternRecord(48, 0, new int[] { 2, 1, 1, 2, 2, 2 }));
            this.baseTable.add(new PatternRecord(48, 1, new int[] { 1, 2, 1, 1, 1, 4 }));
            this.baseTable.add(new PatternRecord(49, 0, new int[] { 2, 1, 1, 3, 1, 2 }));
            this.baseTable.add(new PatternRecord(49, 1, new int[] { 1, 2, 1, 1, 2, 3 }));
            this.baseTable.add(new PatternRecord(50, 0, new int[] { 2, 1, 1, 3, 2, 1 }));
            this.baseTable.add(new PatternRecord(50, 1, new int[] { 1, 2, 1, 1, 3, 2 }));
            this.baseTable.add(new PatternRecord(51, 0, new int[] { 2, 1, 1, 4, 1, 1 }));
            this.baseTable.add(new PatternRecord(51, 1, new int[] { 1, 1, 2, 1, 3, 2 }));
            this.baseTable.add(new PatternRecord(52, 0, new int[] { 2, 1, 2, 3, 1, 1 }));
            // The run ends at 52, matching the highest position used in ListHolder's start/end
            // pairs.
            this.baseTable.add(new PatternRecord(52, 1, new int[] { 1, 1, 2, 1, 4, 1 }));

            // Created after the base table is complete, so the loop below can fill them in a
            // single pass.
            this.modeZeroTable = new EntryTable();
            this.modeOneTable = new EntryTable();

            // Split the base table by each record's mode (0 or 1).
            for (final PatternRecord f1 : this.baseTable) {
                // Each record object read from the base table is handed to add for at most one
                // mode table; a record whose getMode is neither 0 nor 1 stays only in the base
                // table.
                if (f1.getMode() == 0) {
                    this.modeZeroTable.add(f1);
                } else if (f1.getMode() == 1) {
                    this.modeOneTable.add(f1);
                }
            }
        }
    }
}
