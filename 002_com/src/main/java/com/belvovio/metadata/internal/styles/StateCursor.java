/*
 * Tracks multi-level list numbering. counts holds the raw number at each level and offsets is
 * subtracted when a count is read. source is the current level, and mask holds bits for the levels
 * numbered so far up to the current one. seen records list ids whose start override has already
 * been applied. advance moves to a level, bumping that level, filling any skipped shallower levels
 * and restarting deeper ones, while reset rewinds from a level downward. copy duplicates the
 * arrays and seen ids and rebuilds the tracker on the copied counts.
 */
package com.belvovio.metadata.internal.styles;

import com.belvovio.metadata.internal.styles.internal.ListCollection;
import com.belvovio.metadata.internal.styles.internal.TypeCaster;

final class StateCursor {
  private int source;

  private int markedIndex;

  private int state;

  private LayoutNode3 model;

  private int mask;

  private ListDefinition table;

  private ListCollection<Integer> seen;

  private int[] counts;

  private int[] offsets;

  private GridSpanTracker cache;

  StateCursor(ListDefinition table) {
    this.model = table.getModel();
    this.table = table;
    this.seen = new ListCollection<Integer>();
    init();
  }

  /**
   * The markedIndex argument becomes the current level, and the given array is used directly as
   * counts, so later advances write into the caller's array.
   */
  StateCursor(ListDefinition table, int markedIndex, int[] source) {
    this.table = table;
    this.source = markedIndex;
    this.counts = source;
    this.offsets = new int[this.table.getLevels().getCount()];
    this.seen = new ListCollection<Integer>();
    this.cache = new GridSpanTracker(this.counts, this.table);
  }

  private StateCursor(StateCursor source) {
    this.table = source.table;
    this.source = source.source;
    this.state = source.state;
    this.counts = new int[source.counts.length];
    System.arraycopy(source.counts, 0, this.counts, 0, source.counts.length);
    this.offsets = new int[source.offsets.length];
    System.arraycopy(source.offsets, 0, this.offsets, 0, source.offsets.length);
    this.mask = source.mask;
    this.seen = new ListCollection<Integer>();
    for (Integer id : source.seen)
      this.seen.add(id);
    this.cache = new GridSpanTracker(this.counts, this.table);
  }

  final StateCursor copy() {
    return new StateCursor(this);
  }

  /**
   * Each level starts one below its start value, so the first advance yields the start value. For
   * example, start 1 is stored as 0 and becomes 1.
   */
  private void init() {
    this.source = -1;
    this.counts = new int[this.table.getLevels().getCount()];
    this.offsets = new int[this.table.getLevels().getCount()];
    this.mask = 0;
    this.cache = new GridSpanTracker(this.counts, this.table);
    for (int i = 0; i < this.counts.length; i++)
      this.counts[i] = this.table.getStartValue(i) - 1;
  }

  final void reset(int markedIndex) {
    this.source = markedIndex - 1;
    // Mask bits at markedIndex and above are dropped. For example, markedIndex 2 keeps only bits 0
    // and 1.
    this.mask &= (1 << markedIndex) - 1;
    this.offsets = new int[this.table.getLevels().getCount()];
    if (this.counts == null) {
      this.counts = new int[this.table.getLevels().getCount()];
    } else {
      for (int i = markedIndex; i < this.counts.length; i++)
        this.counts[i] = 0;
    }
    // Levels from markedIndex on restart one below their start value, and offsets are zeroed.
    for (int i = markedIndex; i < this.counts.length; i++)
      this.counts[i] = this.table.getStartValue(i) - 1;
    this.cache = new GridSpanTracker(this.counts, this.table);
  }

  final void advance(ListDefinition table, int markedIndex, boolean mark) {
    table.getModel();
    this.table = table;
    int k = this.table.getLevels().toLevelIndex(markedIndex);
    // The first time a list is met, its level restarts from its start value.
    if (!this.seen.contains(table.getListId()) && table.hasStartOverride(k)) {
      this.seen.add(table.getListId());
      this.counts[k] = table.getStartValue(k) - 1;
    }
    this.counts[k] = this.counts[k] + 1;
    int i;
    // Shallower levels between the previous level and k are bumped by resolveCount. For example,
    // moving from level 0 to level 2 may also raise level 1.
    for (i = this.source + 1; i < k; i++) {
      int delta = resolveCount(levelAt(i), i);
      this.counts[i] = this.counts[i] + delta;
    }
    // The tracker is refreshed only when something is already numbered, the level changes, and the
    // table has overrides.
    if (this.mask != 0 && k != this.source && table.getOverrides().size() > 0)
      this.cache.updateFrom(table, this.source, k);
    // When moving up to a shallower level, each deeper level whose restart level is at least k
    // restarts one below the override's start number if a cell is found, and otherwise one below
    // its start value.
    if (k < this.source)
      for (i = k + 1; i < this.counts.length; i++) {
        if (levelAt(i) >= k) {
          ColumnRef columnRef2 = GridSpanTracker.findCell(i, table);
          this.counts[i] = (columnRef2 != null) ? columnRef2.getOverrideLevel().getStartNumber() : table.getStartValue(i);
          this.counts[i] = this.counts[i] - 1;
        }
      }
    this.source = k;
    if (mark)
      this.markedIndex = k;
    // The current level's bit is set before the deeper bits are masked off.
    this.mask = TypeCaster.setFlags(this.mask, 1 << k, true);
    // Keep only the bits of the levels up to the current one.
    this.mask &= (1 << k + 1) - 1;
  }

  /**
   * The method returns 1 when nothing has been numbered yet. It returns 0 for a negative restart
   * level, or when any level strictly between the restart level and referent is already marked.
   * For example, mask 0b10 with resume 0 and referent 3 gives 0.
   */
  private int resolveCount(int resume, int referent) {
    if (this.mask == 0)
      return 1;
    if (resume < 0)
      return 0;
    for (int i = resume + 1; i < referent; i++) {
      if (TypeCaster.hasFlag(this.mask, 1 << i))
        return 0;
    }
    return 1;
  }

  final int getCount2() {
    return countAt(this.source);
  }

  final void setCount(int value) {
    setCountAt(this.source, value);
  }

  final int countAt(int referent) {
    referent = this.table.getLevels().toLevelIndex(referent);
    // The reported count is the raw count minus that level's offset.
    return this.counts[referent] - this.offsets[referent];
  }

  private void setCountAt(int referent, int value) {
    // The raw count is written without applying the offset.
    this.counts[this.table.getLevels().toLevelIndex(referent)] = value;
  }

  final ListItemRef getEntry() {
    return entryAt(this.source);
  }

  final ListItemRef entryAt(int referent) {
    return this.table.getLevelEntry(referent);
  }

  private int levelAt(int referent) {
    return this.table.getLevels().getLevel(referent).getRestartLevel();
  }

  final int getIndex() {
    return this.source;
  }

  final int getMarkedIndex() {
    return this.markedIndex;
  }

  final int getState() {
    return this.state;
  }

  final void setState(int value) {
    this.state = value;
  }

  final LayoutNode3 getModel() {
    return this.model;
  }

  final int getMask() {
    return this.mask;
  }
}
