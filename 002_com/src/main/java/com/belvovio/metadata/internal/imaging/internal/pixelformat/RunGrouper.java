/*
 * Groups LayerInfo items into lines that fit a maximum width. splitRuns cuts the items into runs
 * (LineWrapper) after visible separators and at layer changes next to hidden entries. buildRuns
 * then packs those runs greedily into lines, starting at currentX and splitting any run that alone
 * exceeds the width. rowOffset shifts item indexes into rowSource indexes, and rowSource supplies
 * both visibility and layer indexes.
 */
package com.belvovio.metadata.internal.imaging.internal.pixelformat;

import com.belvovio.metadata.internal.core.lib.imaging.internal.conversion.ObjectConverter;
import com.belvovio.metadata.internal.core.lib.imaging.system.Disposable;
import com.belvovio.metadata.internal.core.lib.imaging.Size;
import com.belvovio.metadata.internal.core.lib.imaging.system.collections.Generic.ObjectList;

import java.util.Iterator;
import java.util.List;

public class RunGrouper
{
  private final ObjectList<LayerInfo> items;
  private final LayerIndexMap rowSource;
  private final int rowOffset;

  public RunGrouper(List<LayerInfo> items, LayerIndexMap rowSource)
  {
    this(ObjectList.wrap(items), rowSource, 0);
  }

  public RunGrouper(ObjectList<LayerInfo> items, LayerIndexMap rowSource, int rowOffset)
  {
    this.items = items;
    this.rowSource = rowSource;
    this.rowOffset = rowOffset;
  }

  public final ObjectList<ObjectList<LayerInfo>> group(Size max, int currentX)
  {
    ObjectList children;
    // A width of zero or less disables wrapping, so every item is returned as one line.
    if (max.getWidth() <= 0) {
      ObjectList<ObjectList<LayerInfo>> one = new ObjectList<>();
      children = new ObjectList<>();
      children.addAll(this.items);
      one.addItem(children);
      return one;
    }
    ObjectList<LineWrapper> runs = splitRuns(this.items);
    return buildRuns(runs, max.copy(), currentX);
  }

  private ObjectList<LineWrapper> splitRuns(ObjectList<LayerInfo> items)
  {
    ObjectList itemsCopy = new ObjectList();
    itemsCopy.addAll(items);

    ObjectList<LineWrapper> runs = new ObjectList();
    int start = 0;
    for (int i = 0; i < itemsCopy.size(); i++) {
      // Items already absorbed into a previous run, such as trailing separators, are skipped.
      if (i >= start)
      {
        int idx = this.rowOffset + i;
        if (ScalingAwareElement.isSeparator((LayerInfo)itemsCopy.get_Item(i)) && isVisible(idx)) {
          // Consecutive separators after this one join the same run. For items [a, sep, sep, b] at
          // i 1, one extra separator gives the run [a, sep, sep], and the next run starts at index
          // 3.
          int hidden = countNonSkipped(itemsCopy, i + 1);
          ObjectList itemsRun = itemsCopy.getRange(start, i - start + hidden + 1);
          runs.addItem(new LineWrapper(itemsRun, start, true));
          start = i + 1 + hidden;
        }
        else if ((!isVisible(idx) || !isVisible(idx + 1)) && hasBoundary(idx)) {
          ObjectList itemsRun = itemsCopy.getRange(start, i - start + 1);
          runs.addItem(new LineWrapper(itemsRun, start, false));
          start = i + 1;
        }
      }
    }
    int remainder = itemsCopy.size() - start;
    if (remainder > 0) {
      ObjectList line = itemsCopy.getRange(start, itemsCopy.size() - start);
      // Leftover items form the last run, flagged by the visibility of the final item.
      runs.addItem(new LineWrapper(line, start, isVisible(this.rowOffset + itemsCopy.size() - 1)));
    }

    return runs;
  }

  private ObjectList<ObjectList<LayerInfo>> buildRuns(ObjectList<LineWrapper> runs, Size max, int currentX)
  {
    ObjectList runsToConcat = new ObjectList();
    float currentLength = currentX;

    ObjectList currentRuns = new ObjectList();
    Iterator runIterator = runs.getEnumerator();
    try {
      while (runIterator.hasNext()) {
        LineWrapper run = (LineWrapper)runIterator.next();
        // Fit is tested with the run's trailing width, but the line grows by its total width. With
        // max 100 and currentX 30, a 50-wide run fits (80), and a following 40-wide one does not.
        if (currentLength + run.getTrailingWidth() <= max.getWidth()) {
          currentLength += run.getTotalWidth();
          currentRuns.addItem(run);
          continue;
        }
        // Pending runs are emitted as one line and the run starts a new line; if it still exceeds
        // the width on its own, it falls through to splitting.
        if (currentRuns.size() > 0) {
          runsToConcat.addItem(LineWrapper.concatItems(currentRuns));
          currentLength = 0.0F;
          currentRuns.clear();
          currentLength += run.getTotalWidth();
          currentRuns.addItem(run);
          if (currentLength <= max.getWidth()) {
            continue;
          }
        }
        // A run wider than the line is split, each part on its own line.
        Iterator partIterator = LineWrapper.splitToWidth(run, max).getEnumerator();
        try {
          while (partIterator.hasNext()) {
            run = (LineWrapper)partIterator.next();
            ObjectList splittedRun = new ObjectList();
            splittedRun.addItem(run);
            runsToConcat.addItem(LineWrapper.concatItems(splittedRun));
          }
        }
        finally {
          if (ObjectConverter.isIteratorOf(partIterator, Disposable.class)) ((Disposable)partIterator).dispose();
        }
        // The split run was also added to the pending runs above, so clearing them keeps it from
        // being emitted twice.
        currentRuns.clear();
        currentLength = 0.0F;
      }
    }
    finally
    {
      if (ObjectConverter.isIteratorOf(runIterator, Disposable.class)) ((Disposable)runIterator).dispose();
    }
    if (currentRuns.size() > 0) {
      runsToConcat.addItem(LineWrapper.concatItems(currentRuns));
      currentRuns.clear();
    }

    return runsToConcat;
  }

  /**
   * Counts the consecutive separator items starting at from, stopping at the first item that is
   * not a separator.
   */
  private static int countNonSkipped(ObjectList<LayerInfo> itemsCopy, int from)
  {
    for (int i = from; i < itemsCopy.size(); i++) {
      if (!ScalingAwareElement.isSeparator(itemsCopy.get_Item(i)))
        return i - from;
    }
    return itemsCopy.size() - from;
  }

  private boolean isVisible(int idx) {
    // An index with no layer in rowSource is treated as visible.
    if (this.rowSource.getLayer(idx) == null) {
      return true;
    }
    return !this.rowSource.getLayer(idx).isHidden();
  }

  private boolean hasBoundary(int idx)
  {
    return this.rowSource.getLayerIndex(idx) != this.rowSource.getLayerIndex(idx + 1);
  }
}
