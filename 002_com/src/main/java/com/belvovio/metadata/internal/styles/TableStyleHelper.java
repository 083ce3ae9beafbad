/*
 * Turns property values into runs and passes each to SprmWriter.writeRun as prefix, start, end,
 * flag and value. Block runs group consecutive row items that share one key's value. Single runs
 * list an attribute set's flagged values with start and end 0. All-cell runs group per cell for
 * every flag combination. Sorting by a comparator is optional and happens just before writing.
 */
package com.belvovio.metadata.internal.styles;

import com.belvovio.metadata.internal.arabic.internal.CollectionUtil;
import com.belvovio.metadata.internal.styles.internal.RunSet;
import com.belvovio.metadata.internal.styles.internal.TypeCaster;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

final class TableStyleHelper {
  /**
   * Comparator used by emitSingleRuns and emitAllRuns; emitBlockRuns passes none and writes in
   * collection order.
   */
  private static Comparator<ItemRun> defaultComparator = new DescribedItemWriter();

  static void emitBlockRuns(TableRow row, int setExpr, int attrType, SprmWriter writer) throws Exception {
    ArrayList valueRuns = collectColumns(row, setExpr);
    dispatchRuns(valueRuns, attrType, writer, null);
  }

  static void emitSingleRuns(ErrorInfo attrs, int prefix, SprmWriter writer) throws Exception {
    emitSortedRuns(attrs, 54836, writer, defaultComparator);
  }

  static void emitSortedRuns(ErrorInfo attrs, int prefix, SprmWriter writer, Comparator<ItemRun> comparer) throws Exception {
    RunSet<Object> flags = buildFlags(attrs, prefix, writer);
    ArrayList attrRuns = new ArrayList();
    RunSet.Cursor cursor = flags.cursor();
    while (cursor.hasNext())
    {
      // Start and end stay 0 because a single attribute set spans no cell range.
      CollectionUtil.addAndGetIndex(attrRuns, new ItemRun(0, 0, cursor.getFlag(), cursor.getValue()));
    }
    dispatchRuns(attrRuns, prefix, writer, comparer);
  }

  static void emitAllRuns(TableRow row, int prefix, SprmWriter writer) throws Exception {
    emitSortedAllRuns(row, 54834, writer, defaultComparator);
  }

  /**
   * Each cell's flagged values go into its own AttributeSink, and combinedMask ORs every flag
   * seen. Every integer from 0 up to that mask is then tried as a key, which covers keys formed by
   * combined flags; keys no cell holds produce no run. Flags 1 and 8 give mask 9, so keys 0 to 9
   * are scanned.
   */
  static void emitSortedAllRuns(TableRow row, int prefix, SprmWriter writer, Comparator<ItemRun> comparer) throws Exception {
    ArrayList attrsList = new ArrayList();
    int combinedMask = 0;
    for (int i = 0; i < row.getCellCount(); i++)
    {
      RunSet<Object> runSet = buildFlags(row.getCell(i), prefix, writer);
      PropertyLookup provider = new AttributeSink();
      for (RunSet.Cursor cursor = runSet.cursor(); cursor.hasNext(); )
      {
        provider.add(cursor.getFlag(), cursor.getValue());
        combinedMask |= cursor.getFlag();
      }
      CollectionUtil.addAndGetIndex(attrsList, provider);
    }
    ArrayList allRuns = new ArrayList();
    for (int flag = 0; flag <= combinedMask; flag++)
    {
      addValueRuns(allRuns, attrsList, flag);
    }
    dispatchRuns(allRuns, prefix, writer, comparer);
  }

  private static void dispatchRuns(ArrayList<ItemRun> items, int prefix, SprmWriter writer, Comparator<ItemRun> comparer) throws Exception {
    // With a null comparer, runs keep the order they were collected in.
    if (comparer != null)
    {
      Collections.sort(items, comparer);
    }
    for (ItemRun itemRun : items)
    {
      writer.writeRun(prefix, itemRun.getStart(), itemRun.getEnd(), itemRun.getFlag(), itemRun.getValue());
    }
  }

  private static ArrayList<ItemRun> collectColumns(TableRow row, int repeatIndex) {
    ArrayList runs = new ArrayList();
    addValueRuns(runs, row, repeatIndex);
    return runs;
  }

  /**
   * Needs at least one provider, since get(0) is read before the loop. Consecutive providers whose
   * values equalsAny matches extend one run, and a null value ends a run without starting one.
   * Values A, A, null, B give runs 0 to 2 for A and 3 to 4 for B.
   */
  private static <T extends PropertyLookup> void addValueRuns(ArrayList<ItemRun> sink, Iterable<T> providers, int key) {
    ArrayList items = CollectionUtil.toArrayList(providers);
    int lastPos = 0;
    Object lastVal = ((PropertyLookup) items.get(lastPos)).get(key);
    for (int i = 1; i < items.size(); i++)
    {
      Object val = ((PropertyLookup) items.get(i)).get(key);
      if (TypeCaster.equalsAny(lastVal, val))
      {
        continue;
      }
      if (lastVal != null)
      {
        sink.add(new ItemRun(lastPos, i, key, lastVal));
      }
      lastVal = val;
      lastPos = i;
    }
    if (lastVal != null)
    {
      sink.add(new ItemRun(lastPos, items.size(), key, lastVal));
    }
  }

  /**
   * Looks up six flags under the writer's key for prefix and flag, in the order 2, 8, 1, 4, 32,
   * 16.
   */
  private static RunSet<Object> buildFlags(ErrorInfo attrs, int prefix, SprmWriter writer) {
    RunSet flags = new RunSet();
    addFlaggedValue(flags, attrs, prefix, 2, writer);
    addFlaggedValue(flags, attrs, prefix, 8, writer);
    addFlaggedValue(flags, attrs, prefix, 1, writer);
    addFlaggedValue(flags, attrs, prefix, 4, writer);
    addFlaggedValue(flags, attrs, prefix, 32, writer);
    addFlaggedValue(flags, attrs, prefix, 16, writer);
    return flags;
  }

  /**
   * Absent values are skipped. For a value already stored, the flag is ORed into what indexOf
   * returns, so one value found under several flags is stored once with their combined bits. A new
   * value stores just its own flag.
   */
  private static void addFlaggedValue(RunSet<Object> runSet, ErrorInfo attrs, int prefix, int flag, SprmWriter writer) {
    Object val;
    if ((val = attrs.getValueAt(writer.toKey(prefix, flag))) == null)
    {
      return;
    }
    int index;
    if (RunSet.isMissing((index = runSet.indexOf(val))))
    {
      index = 0;
    }
    runSet.setValue(val, index | flag);
  }
}
