/*
 * Builds the run table in encodeRuns. Gaps and unstyled elements take defaultValue, styled
 * elements take their font index, and a final run at totalCount closes the table. When only one
 * run and that closing run result, no data is written and the run's value is returned; otherwise
 * the table goes into data and -1 is returned.
 */
package com.belvovio.metadata.internal.shapes;

import com.belvovio.metadata.internal.office.sheets.shapes.support.lang.ByteConverter;

import java.util.ArrayList;
import java.util.Collections;

/**
 * Record holding the run table of styled elements: a run count followed by (start, value) pairs.
 */
class RangeEncoder extends BiffRecord {
    RangeEncoder() {
        setOpcode(4176);
    }

    /**
     * Example: totalCount 10, default 0 and one element at offset 2, length 3 with font 5 give
     * runs (0,0), (2,5), (5,0), (10,0), so four runs and 18 data bytes.
     */
    int encodeRuns(int totalCount, int defaultValue, ArrayList elements) {
        Run run;
        Collections.sort(elements, new RunComparator());
        ArrayList runs = new ArrayList();
        int position = 0;
        Collections.sort(elements, new RunComparator());
        for (StyledElement current : (ArrayList<StyledElement>) elements) {
            // An element starting before position is skipped if it is already covered; otherwise a
            // default run starts at position and the element's own font is not used.
            if (current.getOffset() < position) {
                if ((current.getOffset() + current.getLength()) <= position) {
                    continue;
                }
                run = new Run();
                run.start = position;
                run.value = defaultValue;
                com.belvovio.metadata.internal.office.sheets.shapes.support.lang.collections.ListUtil.add(runs, run);
            } else {
                if (current.getOffset() > position) {
                    run = new Run();
                    run.start = position;
                    run.value = defaultValue;
                    com.belvovio.metadata.internal.office.sheets.shapes.support.lang.collections.ListUtil.add(runs, run);
                }
                run = new Run();
                run.start = current.getOffset();
                if (current.peekFont() == null) {
                    run.value = defaultValue;
                } else {
                    run.value = current.getOrCreateFont().getIndex();
                }
                com.belvovio.metadata.internal.office.sheets.shapes.support.lang.collections.ListUtil.add(runs, run);
            }
            position = current.getOffset() + current.getLength();
        }
        if (position < totalCount) {
            run = new Run();
            run.start = position;
            run.value = defaultValue;
            com.belvovio.metadata.internal.office.sheets.shapes.support.lang.collections.ListUtil.add(runs, run);
        }
        run = new Run();
        run.start = totalCount;
        run.value = defaultValue;
        com.belvovio.metadata.internal.office.sheets.shapes.support.lang.collections.ListUtil.add(runs, run);
        int runCount = runs.size();
        // Two runs means one run plus the closing run, e.g. one element covering all of
        // totalCount, so its value is returned instead of a record.
        if (runCount == 2) {
            return ((Run)runs.get(0)).value;
        }
        // The size is two bytes for the count plus four per run. Count, start and value are each
        // cast to short, so values above 32767 wrap.
        setDataSize((short)((2 + (4 * runCount))));
        data = new byte[getDataSize()];
        System.arraycopy(ByteConverter.toBytes((short)runCount), 0, data, 0, 2);
        int writePos = 2;
        for (Object run1 : runs) {
            System.arraycopy(ByteConverter.toBytes((short)((Run)run1).start), 0, data, writePos,
                2);
            System.arraycopy(ByteConverter.toBytes((short)((Run)run1).value), 0, data, writePos
                + 2, 2);
            writePos += 4;
        }
        return -1;
    }
}
