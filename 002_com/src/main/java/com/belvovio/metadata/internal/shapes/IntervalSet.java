/*
 * Holds a list of cell rectangles in three parallel int arrays, one slot per rectangle, and
 * answers cell lookups, intersection queries and rectangle subtraction against them, plus the
 * shifts, stretches and trims needed when rows or columns are inserted or deleted. Most editing
 * methods walk the entries, classify how each one overlaps the target area, keep one remaining
 * piece in the entry's slot and add the other pieces as new entries. The hooks canContinue,
 * isAppending, canSplit and isMutable choose among these paths; here they return true, false,
 * false and true, so touched entries are trimmed in place and leftover pieces go to the end of the
 * list through appendRange. Other hook values make the editors park pieces and moved entries in a
 * spare region between count and a local length, which padTo takes back into the list when the
 * pass ends. Columns travel two to an int through pack, unpackHigh and unpackLow.
 */
package com.belvovio.metadata.internal.shapes;

import java.util.Iterator;

/**
 * List of cell rectangles, each stored as a row range plus a column range
 * packed into one int (start column in the high 16 bits, end column in the low 16 bits).
 */
class IntervalSet implements Iterable  {
  /**
   * Start row of each entry. Together with ends and values it forms one entry per index below
   * count, and all three arrays always have the same length of at least one slot, which append
   * relies on when it writes slot 0 of an empty list without a capacity check.
   */
  protected int[] starts;
  /**
   * Inclusive end row of each entry: an entry covers rows starts[i] through ends[i], as indexAt
   * tests the row against both bounds with <= and >=.
   */
  protected int[] ends;
  /**
   * Start and end column of each entry, packed by pack() with the start column in the high half;
   * both columns are inclusive, since indexAt accepts any col between the two halves.
   */
  protected int[] values;
  /**
   * Number of live entries. Slots from count up to the array length may hold stale copies left by
   * removeAt or entries parked by the editing methods, which padTo re-admits at the end of a pass.
   */
  protected int count;

  /**
   * Returns the index of an entry whose rows and columns both contain the cell, or -1. The scan
   * runs from the highest index down, so where entries overlap the one with the highest index
   * wins. Example: entry 0 = rows 0..4 cols 0..4 and entry 1 = rows 2..3 cols 1..1; indexAt(2, 1)
   * returns 1 and indexAt(2, 3) returns 0.
   */
  public int indexAt(int row, int col) {
    if (count < 1) {
      return -1;
    }

    for (int index = count - 1; index > -1; --index) {
      if (starts[index] <= row && ends[index] >= row) {
        int bounds = values[index];
        if (unpackHigh(bounds) <= col && unpackLow(bounds) >= col) {
          return index;
        }
      }
    }

    return -1;
  }

  /**
   * Looks for an entry with exactly these four bounds, again from the highest index down, so a
   * duplicate rectangle reports its later copy. A miss returns -count - 1, which is always
   * negative: with 3 entries and no match the result is -4, and an empty list gives -1 through the
   * early return.
   */
  public int indexOfExact(int fromRow, int fromColumn, int toRow, int toColumn) {
    if (count < 1) {
      return -1;
    }

    for (int index = count - 1; index > -1; --index) {
      if (starts[index] == fromRow && ends[index] == toRow) {
        int bounds = values[index];
        if (unpackHigh(bounds) == fromColumn && unpackLow(bounds) == toColumn) {
          return index;
        }
      }
    }

    return -count - 1;
  }

  /**
   * Hook read by subtractRange, isolateRange and removeSpan after each matched entry. Returning
   * true, as here, lets the scan go on to every later entry; when it returns false, those methods
   * cut the part just matched out of the query where what remains is still a rectangle, and stop
   * once an entry has covered all of it.
   */
  public boolean canContinue() {
    return true;
  }

  /**
   * Hook that, when true, makes the scans stop at the first entry starting after the query's last
   * row instead of skipping it, and makes the editors write new pieces into the spare region after
   * count rather than through appendRange. It returns false here, so none of those branches are
   * taken with these hook values.
   */
  public boolean isAppending() {
    return false;
  }

  /**
   * Hook that, when true, has the editors take each changed entry out of the live part with
   * removeAt and park it, together with its new pieces, in the spare region after count, from
   * where padTo re-admits them. It returns false here, so changed entries stay in their own slots.
   */
  protected boolean canSplit() {
    return false;
  }

  /**
   * Hook guarding the cases where an entry is only partly covered and would have to be cut into
   * pieces; when false, such entries are left unchanged, while entries lying wholly inside the
   * target are still handled. It returns true here.
   */
  protected boolean isMutable() {
    return true;
  }

    /**
     * Computes the smallest Band holding every entry: least start row, greatest end row, least
     * start column and greatest end column, passed to Band.create in the order start row, start
     * column, end row, end column. Example: rows 1..2 cols 5..6 and rows 4..7 cols 0..3 give rows
     * 1..7 and cols 0..6. An empty list returns Band.EMPTY.
     */
    Band bounds() {
    if (count < 1) {
      return Band.EMPTY;
    }
    int bounds = values[0];

    if (count == 1) {
      return Band.create(starts[0], unpackHigh(bounds), ends[0], unpackLow(bounds));
    }

    // Entry 0 seeds all four extremes, so the loop below only folds in entries count-1 down to 1.
    // Whatever their names say, valueMostLeft and valueMostRight hold rows and valueMostUp and
    // valueMostLow hold columns.
    int valueMostLeft = starts[0];
    int valueMostRight = ends[0];
    int valueMostUp = unpackHigh(bounds);
    int valueMostLow = unpackLow(bounds);

    for (int index = count - 1; index > 0; --index) {
      int rangeLeft = starts[index];
      if (rangeLeft < valueMostLeft) {
        valueMostLeft = rangeLeft;
      }

      int rangeRight = ends[index];
      if (rangeRight > valueMostRight) {
        valueMostRight = rangeRight;
      }

      bounds = values[index];

      int rangeUp = unpackHigh(bounds);
      if (rangeUp < valueMostUp) {
        valueMostUp = rangeUp;
      }

      int rangeLow = unpackLow(bounds);
      if (rangeLow > valueMostLow) {
        valueMostLow = rangeLow;
      }
    }

    return Band.create(valueMostLeft, valueMostUp, valueMostRight, valueMostLow);
  }

    boolean isFixed() {
    return false;
  }

  /**
   * Adds an entry at index count and returns that index, doubling the arrays first when every slot
   * is live. padTo also calls it with the very entry that already sits in slot count, in which
   * case the write lands on itself and only count moves.
   */
  protected int append(int startRow, int endRow, int packedRange) {

    // An empty list writes slot 0 without a capacity check; this holds because no constructor,
    // reset or growth step ever leaves the arrays shorter than one slot.
    if (count < 1) {
      starts[0] = startRow;
      ends[0] = endRow;
      values[0] = packedRange;

      count = 1;
      return 0;
    }

    if (count == starts.length) {
      grow();
    }

    starts[count] = startRow;
    ends[count] = endRow;
    values[count] = packedRange;

    return count++;
  }

  /**
   * Doubles the arrays. It is only called when count equals the array length, so count << 1 is
   * twice the length, for example 4 slots become 8, and count is at least 1 here so the result is
   * never 0. Only the first count entries are copied; the paths that park entries past count grow
   * through ensureSpare instead, which copies up to their local length.
   */
  protected void grow() {
    int len = count << 1;

    int[] newValues = new int[len];
    System.arraycopy(starts, 0, newValues, 0, count);
    starts = newValues;

    newValues = new int[len];
    System.arraycopy(ends, 0, newValues, 0, count);
    ends = newValues;

    newValues = new int[len];
    System.arraycopy(values, 0, newValues, 0, count);
    values = newValues;
  }

  /**
   * The parameter is the initial capacity, raised to at least 1 so that append's unchecked write
   * to slot 0 stays in bounds; the list itself starts with no entries.
   */
  IntervalSet(int count) {
    if (count < 1) {
      count = 1;
    }

    this.starts = new int[count];
    this.ends = new int[count];
    this.values = new int[count];

    this.count = 0;
  }

  /**
   * With reference true, both lists share the three arrays but keep their own count. Writes
   * through one show in the other until either grows onto new arrays. With false, exactly count
   * entries are copied, and capacity equals count, but at least 1.
   */
  IntervalSet(IntervalSet other, boolean reference) {
    this.count = other.count;

    if (reference) {
      this.starts = other.starts;
      this.ends = other.ends;
      this.values = other.values;
    } else {
      // Math.max keeps at least one slot even when other is empty, for the same reason as in the
      // capacity constructor.
      this.starts = new int[Math.max(this.count, 1)];
      this.ends = new int[Math.max(this.count, 1)];
      this.values = new int[Math.max(this.count, 1)];

      System.arraycopy(other.starts, 0, this.starts, 0, this.count);
      System.arraycopy(other.ends, 0, this.ends, 0, this.count);
      System.arraycopy(other.values, 0, this.values, 0, this.count);
    }
  }

  /**
   * Appends the rectangle's rows and its packed columns as a new entry and returns its index;
   * nothing is merged with or checked against existing entries, so overlapping and duplicate
   * rectangles are kept side by side.
   */
  public int addRect(Band rect) {
    return append(rect.startRow, rect.endRow, pack(rect.startColumn, rect.endColumn));
  }

  /**
   * Same as addRect with the four bounds given separately; the columns are packed once here and
   * stored as one int.
   */
  public int addRange(int startRow, int startColumn, int endRow, int endColumn) {
    return append(startRow, endRow, pack(startColumn, endColumn));
  }

  /**
   * Appends every entry of list in index order, copying the packed column value as is.
   */
  public void addAll(IntervalSet list) {
    // Reserving room for all incoming entries up front means append never has to grow the arrays
    // inside the loop.
    ensureCapacity(count + list.count);

    for (int i = 0; i < list.count; ++i) {
      append(list.starts[i], list.ends[i], list.values[i]);
    }
  }

  /**
   * Finds the entries overlapping rect and, for each, appends the overlap clipped to rect on all
   * four sides to output. Returns the index of the first overlapping entry, or -1. With a null
   * output it returns at the first hit, so the call doubles as an overlap test. Example: entry
   * rows 0..5 cols 2..8 against rect rows 3..9 cols 0..4 yields rows 3..5 cols 2..4.
   */
  public int collectIntersections(Band rect, IntervalSet output) {
    if (count < 1) {
      return -1;
    }

    // short way for point
    if (rect.isSingleCell()) {
      // A one-cell rect either lies inside a containing entry or misses it, so the cell itself is
      // the overlap and is appended once however many entries hold it. Because indexAt scans from
      // the end, the index returned here is the highest containing one, whereas the loop below
      // reports the lowest overlapping index.
      int index = indexAt(rect.startRow, rect.startColumn);
      if (index > -1 && output != null) {
        output.appendRectRaw(rect);
      }

      return index;
    }

    int result = -1;

    for (int i = 0; i < count; ++i) {
      int valueStartRow = starts[i];

      // The entry starts after the rect's last row. In appending mode the scan ends here, so later
      // entries are taken to start no earlier; otherwise the entry is simply skipped.
      if (valueStartRow > rect.endRow) {
        if (isAppending()) {
          return result;
        }

        continue;
      }

      // This and the next three tests reject entries that end above the rect, end left of it or
      // start right of it; an entry passing all four shares at least one cell with the rect.
      int valueEndRow = ends[i];
      if (valueEndRow < rect.startRow) {
        continue;
      }

      int bounds = values[i];

      int valueEndColumn = unpackLow(bounds);
      if (valueEndColumn < rect.startColumn) {
        continue;
      }

      int valueStartColumn = unpackHigh(bounds);
      if (valueStartColumn > rect.endColumn) {
        continue;
      }

      // result keeps the first overlapping index; with no output that first hit is all the caller
      // asked for, so the scan stops at once.
      if (result < 0) {
        if (output == null) {
          return i;
        }

        result = i;
      }

      // Larger starts and smaller ends give the shared rectangle, which is never empty here
      // because the tests above passed.
      output.appendRange(
          Math.max(valueStartRow, rect.startRow),
          Math.max(valueStartColumn, rect.startColumn),
          Math.min(valueEndRow, rect.endRow),
          Math.min(valueEndColumn, rect.endColumn)
      );
    }

    return result;
  }

  /**
   * Removes the cells of the rectangle startRow..endRow by startColumn..endColumn from every
   * entry, passing each removed part to output when it is not null. Returns the index at which the
   * first overlapping entry was found, or -1 when nothing overlapped and the list is unchanged. A
   * partly covered entry is cut into at most four pieces: the rows above the query at full width,
   * the strips left and right of it, and the rows below at full width; one piece stays in the
   * entry's slot and the others are added as new entries.
   */
  public int subtractRange(int startRow, int startColumn, int endRow, int endColumn, IntervalSet output) {
    if (count < 1) {
      return -1;
    }

    // short way for single cell
    if (startRow == endRow && startColumn == endColumn) {
      // A single cell goes through removeSpan, which cuts entries around one cell; on a hit the
      // cell itself is the removed part handed to output.
      int index = removeSpan(startRow, startColumn);
      if (index > -1 && output != null) {
        output.appendPoint(startRow, startColumn);
      }

      return index;
    }

    boolean shouldHandle = output != null;
    int result = -1;
    // len marks the end of the spare region: the split and appending paths write new pieces from
    // here and raise it, and padTo takes everything between count and len back at the end. With
    // the hooks returned here it stays equal to count, since only the full-removal case changes
    // it.
    int len = count;

    // count is read again on every pass. Pieces added by appendRange are visited too, but they lie
    // outside the query and fail one of the overlap tests below; entries that removeAt moves out
    // fall past count and are not seen again.
    for (int i = 0; i < count; ++i) {
      int rangeValueStart = starts[i];

      if (rangeValueStart > endRow) {
        if (isAppending()) {
          break;
        }

        continue;
      }

      int rangeValueEnd = ends[i];

      if (rangeValueEnd < startRow) {
        continue;
      }

      int packedRange = values[i];
      int splitRangeEnd = unpackLow(packedRange);

      if (splitRangeEnd < startColumn) {
        continue;
      }

      int splitRangeStart = unpackHigh(packedRange);

      if (splitRangeStart > endColumn) {
        continue;
      }

      // result records the index at which the first overlap was found; later moves of entries do
      // not update it.
      if (result < 0) {
        result = i;
      }

      // The case is chosen by where the entry sticks out of the query: above it (this branch),
      // left of it, below it, right of it, or nowhere. Here the entry keeps its rows above
      // startRow in its slot by ending at startRow - 1, and the inner tests decide which side
      // strips and which bottom band are added.
      if (rangeValueStart < startRow) {
        if (isMutable()) {
          if (splitRangeStart < startColumn) {
            if (rangeValueEnd > endRow) {
              // The query lies strictly inside the entry. Example: rows 0..9 cols 0..9 minus rows
              // 3..5 cols 2..4 keeps rows 0..2 cols 0..9 in the slot and adds rows 3..5 cols 0..1,
              // rows 3..5 cols 5..9 and rows 6..9 cols 0..9.
              if (splitRangeEnd > endColumn) {
                if (shouldHandle) {
                  output.appendRange(startRow, startColumn, endRow, endColumn);
                }

                // Split path: the three new pieces are parked from len on, then the trimmed entry
                // itself leaves the live part. When it is already the last live entry, lowering
                // count parks it where it stands, and since no live entry follows, the scan ends.
                if (canSplit()) {
                  ensureSpare(len, 3);
                  storeEntry(len++, startRow, splitRangeStart, endRow, startColumn - 1);
                  storeEntry(len++, startRow, endColumn + 1, endRow, splitRangeEnd);
                  storeEntry(len++, endRow + 1, splitRangeStart, rangeValueEnd, splitRangeEnd);
                  if (i + 1 == count) {
                    --count;
                    ends[i] = startRow - 1;
                    break;
                  }

                  // removeAt shifts the later live entries down one slot and frees slot count,
                  // where the trimmed entry is parked just before the pieces; --i makes the next
                  // pass look at the entry that slid into slot i.
                  removeAt(i);
                  storeEntry(count, rangeValueStart, splitRangeStart, startRow - 1, splitRangeEnd);
                  --i;
                } else {
                  if (isAppending()) {
                    ensureSpare(len, 3);
                    storeEntry(len++, startRow, splitRangeStart, endRow, startColumn - 1);
                    storeEntry(len++, startRow, endColumn + 1, endRow, splitRangeEnd);
                    storeEntry(len++, endRow + 1, splitRangeStart, rangeValueEnd, splitRangeEnd);
                  } else {
                    // Default path: the pieces go to the end of the live list through appendRange,
                    // which may grow the arrays, and the slot is then trimmed to the top band.
                    appendRange(startRow, splitRangeStart, endRow, startColumn - 1);
                    appendRange(startRow, endColumn + 1, endRow, splitRangeEnd);
                    appendRange(endRow + 1, splitRangeStart, rangeValueEnd, splitRangeEnd);
                  }

                  ends[i] = startRow - 1;
                }

                // With canContinue() false the whole query was inside this entry, so nothing
                // remains to look for.
                if (!canContinue()) {
                  break;
                }
              } else {
                // The entry's right edge falls inside the query, so beside the top band only a
                // left strip and a bottom band remain; output gets the covered part from
                // startColumn to the entry's last column.
                if (shouldHandle) {
                  output.appendRange(startRow, startColumn, endRow, splitRangeEnd);
                }

                if (canSplit()) {
                  ensureSpare(len, 2);
                  storeEntry(len++, startRow, splitRangeStart, endRow, startColumn - 1);
                  storeEntry(len++, endRow + 1, splitRangeStart, rangeValueEnd, splitRangeEnd);
                  if (i + 1 == count) {
                    --count;
                    ends[i] = startRow - 1;
                    break;
                  }

                  removeAt(i);
                  storeEntry(count, rangeValueStart, splitRangeStart, startRow - 1, splitRangeEnd);
                  --i;
                } else {
                  if (isAppending()) {
                    ensureSpare(len, 2);

                    storeEntry(len++, startRow, splitRangeStart, endRow, startColumn - 1);
                    storeEntry(len++, endRow + 1, splitRangeStart, rangeValueEnd, splitRangeEnd);
                  } else {
                    appendRange(startRow, splitRangeStart, endRow, startColumn - 1);
                    appendRange(endRow + 1, splitRangeStart, rangeValueEnd, splitRangeEnd);
                  }

                  ends[i] = startRow - 1;
                }

                // If the entry's right edge meets the query's, the query is used up; otherwise
                // only its columns right of the entry remain to be searched. Example: query cols
                // 2..8 and entry ending at col 5 set startColumn to 6.
                if (!canContinue()) {
                  if (splitRangeEnd == endColumn) {
                    break;
                  }

                  startColumn = splitRangeEnd + 1;
                }
              }
            } else if (splitRangeEnd > endColumn) {
              // The entry ends inside the query's rows but reaches past its right edge: the top
              // band stays, and a left and a right strip over rows startRow to the entry's end are
              // added.
              if (shouldHandle) {
                output.appendRange(startRow, startColumn, rangeValueEnd, endColumn);
              }

              if (canSplit()) {
                ensureSpare(len, 2);
                storeEntry(len++, startRow, splitRangeStart, rangeValueEnd, startColumn - 1);
                storeEntry(len++, startRow, endColumn + 1, rangeValueEnd, splitRangeEnd);
                if (i + 1 == count) {
                  --count;
                  ends[i] = startRow - 1;
                  break;
                }

                removeAt(i);
                storeEntry(count, rangeValueStart, splitRangeStart, startRow - 1, splitRangeEnd);
                --i;
              } else {
                ends[i] = startRow - 1;
                if (isAppending()) {
                  ensureSpare(len, 2);
                  storeEntry(len++, startRow, splitRangeStart, rangeValueEnd, startColumn - 1);
                  storeEntry(len++, startRow, endColumn + 1, rangeValueEnd, splitRangeEnd);
                } else {
                  appendRange(startRow, splitRangeStart, rangeValueEnd, startColumn - 1);
                  appendRange(startRow, endColumn + 1, rangeValueEnd, splitRangeEnd);
                }
              }

              // The matched part spans the query's full width, so the query shrinks to the rows
              // below the entry, or is used up when both end on the same row.
              if (!canContinue()) {
                if (rangeValueEnd == endRow) {
                  break;
                }

                startRow = rangeValueEnd + 1;
              }
            } else {
              // The entry covers the query's top-left corner and ends inside it on both axes: the
              // top band stays and only a left strip is added.
              if (shouldHandle) {
                output.appendRange(startRow, startColumn, rangeValueEnd, splitRangeEnd);
              }

              if (canSplit()) {
                ensureSpare(len, 1);
                storeEntry(len++, startRow, splitRangeStart, rangeValueEnd, startColumn - 1);
                if (i + 1 == count) {
                  --count;
                  ends[i] = startRow - 1;
                  break;
                }

                removeAt(i);
                storeEntry(count, rangeValueStart, splitRangeStart, startRow - 1, splitRangeEnd);
                --i;
              } else {
                ends[i] = startRow - 1;
                if (isAppending()) {
                  ensureSpare(len, 1);
                  storeEntry(len++, startRow, splitRangeStart, rangeValueEnd, startColumn - 1);
                } else {
                  appendRange(startRow, splitRangeStart, rangeValueEnd, startColumn - 1);
                }
              }

              // The query is shrunk only when what remains is still a rectangle: to the columns
              // right of the entry when both end on the same row, or to the rows below it when
              // both end on the same column; other shapes leave the query as it is.
              if (!canContinue()) {
                if (rangeValueEnd == endRow) {
                  if (splitRangeEnd == endColumn) {
                    break;
                  }

                  startColumn = splitRangeEnd + 1;
                } else if (splitRangeEnd == endColumn) {
                  startRow = rangeValueEnd + 1;
                }
              }
            }
          } else if (rangeValueEnd > endRow) {
            // The entry starts at or right of startColumn, so no left strip exists: beside the top
            // band only a right strip, when the entry reaches past endColumn, and the bottom band
            // are added.
            if (splitRangeEnd > endColumn) {
              if (shouldHandle) {
                output.appendRange(startRow, splitRangeStart, endRow, endColumn);
              }

              if (canSplit()) {
                ensureSpare(len, 2);
                storeEntry(len++, startRow, endColumn + 1, endRow, splitRangeEnd);
                storeEntry(len++, endRow + 1, splitRangeStart, rangeValueEnd, splitRangeEnd);
                if (i + 1 == count) {
                  --count;
                  ends[i] = startRow - 1;
                  break;
                }

                removeAt(i);
                storeEntry(count, rangeValueStart, splitRangeStart, startRow - 1, splitRangeEnd);
                --i;
              } else {
                ends[i] = startRow - 1;
                if (isAppending()) {
                  ensureSpare(len, 2);
                  storeEntry(len++, startRow, endColumn + 1, endRow, splitRangeEnd);
                  storeEntry(len++, endRow + 1, splitRangeStart, rangeValueEnd, splitRangeEnd);
                } else {
                  appendRange(startRow, endColumn + 1, endRow, splitRangeEnd);
                  appendRange(endRow + 1, splitRangeStart, rangeValueEnd, splitRangeEnd);
                }
              }

              // The matched part spans rows startRow..endRow from the entry's first column to
              // endColumn, so the query keeps only its columns left of the entry, or is used up
              // when the entry starts at startColumn.
              if (!canContinue()) {
                if (splitRangeStart == startColumn) {
                  break;
                }

                endColumn = splitRangeStart - 1;
              }
            } else {
              if (shouldHandle) {
                output.appendRange(startRow, splitRangeStart, endRow, splitRangeEnd);
              }

              if (canSplit()) {
                ensureSpare(len, 1);
                storeEntry(len++, endRow + 1, splitRangeStart, rangeValueEnd, splitRangeEnd);
                if (i + 1 == count) {
                  --count;
                  ends[i] = startRow - 1;
                  break;
                }

                removeAt(i);
                storeEntry(count, rangeValueStart, splitRangeStart, startRow - 1, splitRangeEnd);
                --i;
              } else {
                ends[i] = startRow - 1;
                if (isAppending()) {
                  ensureSpare(len, 1);
                  storeEntry(len++, endRow + 1, splitRangeStart, rangeValueEnd, splitRangeEnd);
                } else {
                  appendRange(endRow + 1, splitRangeStart, rangeValueEnd, splitRangeEnd);
                }
              }

              if (!canContinue() && splitRangeStart == startColumn && splitRangeEnd == endColumn) {
                if (splitRangeStart == startColumn) {
                  if (splitRangeEnd == endColumn) {
                    break;
                  }

                  startColumn = splitRangeEnd + 1;
                } else if (splitRangeEnd == endColumn) {
                  endColumn = splitRangeStart - 1;
                }
              }
            }
          } else if (splitRangeEnd > endColumn) {
            // The entry starts in the query's columns, ends in its rows and reaches past
            // endColumn: the top band stays and a right strip over rows startRow to the entry's
            // end is added.
            if (shouldHandle) {
              output.appendRange(startRow, splitRangeStart, rangeValueEnd, endColumn);
            }

            if (canSplit()) {
              ensureSpare(len, 1);
              storeEntry(len++, startRow, endColumn + 1, rangeValueEnd, splitRangeEnd);
              if (i + 1 == count) {
                --count;
                ends[i] = startRow - 1;
                break;
              }

              removeAt(i);
              storeEntry(count, rangeValueStart, splitRangeStart, startRow - 1, splitRangeEnd);
              --i;
            } else {
              ends[i] = startRow - 1;
              if (isAppending()) {
                ensureSpare(len, 1);
                storeEntry(len++, startRow, endColumn + 1, rangeValueEnd, splitRangeEnd);
              } else {
                appendRange(startRow, endColumn + 1, rangeValueEnd, splitRangeEnd);
              }
            }

            if (!canContinue() && rangeValueEnd == endRow) {
              break;
            }
          } else {
            // Only the rows above the query survive, kept in the slot by ending the entry at
            // startRow - 1; no piece is added.
            if (shouldHandle) {
              output.appendRange(startRow, splitRangeStart, rangeValueEnd, splitRangeEnd);
            }

            if (canSplit()) {
              if (i + 1 == count) {
                --count;
                ends[i] = startRow - 1;
                break;
              }

              removeAt(i);
              storeEntry(count, rangeValueStart, splitRangeStart, startRow - 1, splitRangeEnd);
              --i;
            } else {
              ends[i] = startRow - 1;
            }

            if (!canContinue()) {
              if (splitRangeStart == startColumn) {
                if (rangeValueEnd == endRow) {
                  if (splitRangeEnd == endColumn) {
                    break;
                  }

                  startColumn = splitRangeEnd + 1;
                } else if (splitRangeEnd == endColumn) {
                  startRow = rangeValueEnd + 1;
                }
              } else if (rangeValueEnd == endRow && splitRangeEnd == endColumn) {
                endColumn = splitRangeStart - 1;
              }
            }
          }
        }
      } else if (splitRangeStart < startColumn) {
        // The entry starts inside the query's rows but left of its columns. Its left strip stays
        // in the slot, with rows from its own start down to endRow at most and columns up to
        // startColumn - 1; a right strip and a bottom band are added where the entry sticks out
        // there.
        if (isMutable()) {
          if (rangeValueEnd > endRow) {
            if (splitRangeEnd > endColumn) {
              if (shouldHandle) {
                output.appendRange(rangeValueStart, startColumn, endRow, endColumn);
              }

              if (canSplit()) {
                ensureSpare(len, 2);
                storeEntry(len++, rangeValueStart, endColumn + 1, endRow, splitRangeEnd);
                storeEntry(len++, endRow + 1, splitRangeStart, rangeValueEnd, splitRangeEnd);
                if (i + 1 == count) {
                  --count;
                  ends[i] = endRow;
                  values[i] = pack(splitRangeStart, startColumn - 1);
                  break;
                }

                removeAt(i);
                storeEntry(count, rangeValueStart, splitRangeStart, endRow, startColumn - 1);
                --i;
              } else {
                // The slot is rewritten to the left strip: rows end at endRow and columns at
                // startColumn - 1, while the start row is unchanged.
                ends[i] = endRow;
                values[i] = pack(splitRangeStart, startColumn - 1);
                if (isAppending()) {
                  ensureSpare(len, 2);
                  storeEntry(len++, rangeValueStart, endColumn + 1, endRow, splitRangeEnd);
                  storeEntry(len++, endRow + 1, splitRangeStart, rangeValueEnd, splitRangeEnd);
                } else {
                  appendRange(rangeValueStart, endColumn + 1, endRow, splitRangeEnd);
                  appendRange(endRow + 1, splitRangeStart, rangeValueEnd, splitRangeEnd);
                }
              }

              // The matched part spans the full query width from the entry's first row to endRow,
              // so the query keeps only its rows above the entry, or is used up when both start on
              // startRow.
              if (!canContinue()) {
                if (rangeValueStart == startRow) {
                  break;
                }

                endRow = rangeValueStart - 1;
              }
            } else {
              if (shouldHandle) {
                output.appendRange(rangeValueStart, startColumn, endRow, splitRangeEnd);
              }

              if (canSplit()) {
                ensureSpare(len, 1);
                storeEntry(len++, endRow + 1, splitRangeStart, rangeValueEnd, splitRangeEnd);
                if (i + 1 == count) {
                  --count;
                  ends[i] = endRow;
                  values[i] = pack(splitRangeStart, startColumn - 1);
                  break;
                }

                removeAt(i);
                storeEntry(count, rangeValueStart, splitRangeStart, endRow, startColumn - 1);
                --i;
              } else {
                ends[i] = endRow;
                values[i] = pack(splitRangeStart, startColumn - 1);
                if (isAppending()) {
                  ensureSpare(len, 1);
                  storeEntry(len++, endRow + 1, splitRangeStart, rangeValueEnd, splitRangeEnd);
                } else {
                  appendRange(endRow + 1, splitRangeStart, rangeValueEnd, splitRangeEnd);
                }
              }

              // With the match covering rows from the entry's start to endRow and columns from
              // startColumn to the entry's end, the query shrinks to the columns right of it when
              // both start on startRow, or to the rows above it when both end on endColumn.
              if (!canContinue()) {
                if (rangeValueStart == startRow) {
                  if (splitRangeEnd == endColumn) {
                    break;
                  }

                  startColumn = splitRangeEnd + 1;
                } else if (splitRangeEnd == endColumn) {
                  endRow = rangeValueStart - 1;
                }
              }
            }
          } else if (splitRangeEnd > endColumn) {
            // The entry lies within the query's rows, starts left of it and reaches past it: only
            // the columns left and right of the query remain, the left part in the slot and the
            // right part added.
            if (shouldHandle) {
              output.appendRange(rangeValueStart, startColumn, rangeValueEnd, endColumn);
            }

            if (canSplit()) {
              ensureSpare(len, 1);
              storeEntry(len++, rangeValueStart, endColumn + 1, rangeValueEnd, splitRangeEnd);
              if (i + 1 == count) {
                --count;
                values[i] = pack(splitRangeStart, startColumn - 1);
                break;
              }

              removeAt(i);
              storeEntry(count, rangeValueStart, splitRangeStart, rangeValueEnd, startColumn - 1);
              --i;
            } else {
              values[i] = pack(splitRangeStart, startColumn - 1);
              if (isAppending()) {
                ensureSpare(len, 1);
                storeEntry(len++, rangeValueStart, endColumn + 1, rangeValueEnd, splitRangeEnd);
              } else {
                appendRange(rangeValueStart, endColumn + 1, rangeValueEnd, splitRangeEnd);
              }
            }

            // The match spans the query's full width over the entry's rows, so the query keeps the
            // rows below or the rows above it, whichever side the entry does not reach.
            if (!canContinue()) {
              if (rangeValueStart == startRow) {
                if (rangeValueEnd == endRow) {
                  break;
                }

                startRow = rangeValueEnd + 1;
              } else if (rangeValueEnd == endRow) {
                endRow = rangeValueStart - 1;
              }
            }
          } else {
            // The entry lies within the query's rows and ends inside its columns: only the part
            // left of startColumn stays, rewritten in the slot, and nothing is added.
            if (shouldHandle) {
              output.appendRange(rangeValueStart, startColumn, rangeValueEnd, splitRangeEnd);
            }

            if (canSplit()) {
              if (i + 1 == count) {
                --count;
                values[i] = pack(splitRangeStart, startColumn - 1);
                break;
              }

              removeAt(i);
              storeEntry(count, rangeValueStart, splitRangeStart, rangeValueEnd, startColumn - 1);
              --i;
            } else {
              values[i] = pack(splitRangeStart, startColumn - 1);
            }

            if (!canContinue()) {
              if (rangeValueStart == startRow) {
                if (rangeValueEnd == endRow) {
                  if (splitRangeEnd == endColumn) {
                    break;
                  }

                  startColumn = splitRangeEnd + 1;
                } else if (splitRangeEnd == endColumn) {
                  startRow = rangeValueEnd + 1;
                }
              } else if (rangeValueEnd == endRow && splitRangeEnd == endColumn) {
                endRow = rangeValueStart - 1;
              }
            }
          }
        }
      } else if (rangeValueEnd > endRow) {
        // The entry starts inside the query on both axes and reaches below it. When it also
        // reaches past endColumn, the slot keeps the right strip down to endRow and the bottom
        // band is added; otherwise the slot simply starts at endRow + 1.
        if (isMutable()) {
          if (splitRangeEnd > endColumn) {
            if (shouldHandle) {
              output.appendRange(rangeValueStart, splitRangeStart, endRow, endColumn);
            }

            // Default path: the slot is rewritten to the right strip over rows up to endRow, and
            // the bottom band with the entry's full column range is appended.
            if (!isAppending() && !canSplit()) {
              ends[i] = endRow;
              values[i] = pack(endColumn + 1, splitRangeEnd);
              appendRange(endRow + 1, splitRangeStart, rangeValueEnd, splitRangeEnd);
            } else {
              ensureSpare(len, 1);
              storeEntry(len++, endRow + 1, splitRangeStart, rangeValueEnd, splitRangeEnd);
              if (i + 1 == count) {
                --count;
                ends[i] = endRow;
                values[i] = pack(endColumn + 1, splitRangeEnd);
                break;
              }

              removeAt(i);
              storeEntry(count, rangeValueStart, endColumn + 1, endRow, splitRangeEnd);
              --i;
            }

            if (rangeValueStart == startRow) {
              if (splitRangeStart == startColumn) {
                break;
              }

              endColumn = splitRangeStart - 1;
            } else if (splitRangeStart == startColumn) {
              endRow = rangeValueStart - 1;
            }
          } else {
            // The entry ends inside the query's columns, so only its rows below endRow survive;
            // the covered part from its first row to endRow goes to output.
            if (shouldHandle) {
              output.appendRange(rangeValueStart, splitRangeStart, endRow, splitRangeEnd);
            }

            // Default path: moving the start row is enough, as the columns and end row stay as
            // they were.
            if (!isAppending() && !canSplit()) {
              starts[i] = endRow + 1;
            } else {
              if (i + 1 == count) {
                --count;
                starts[i] = endRow + 1;
                break;
              }

              removeAt(i);
              storeEntry(count, endRow + 1, splitRangeStart, rangeValueEnd, splitRangeEnd);
              --i;
            }

            if (!canContinue()) {
              if (rangeValueStart == startRow) {
                if (splitRangeStart == startColumn) {
                  if (splitRangeEnd == endColumn) {
                    break;
                  }
                } else if (splitRangeEnd == endColumn) {
                  endColumn = splitRangeStart - 1;
                }
              } else if (splitRangeStart == startColumn && splitRangeEnd == endColumn) {
                endRow = rangeValueStart - 1;
              }
            }
          }
        }
      } else if (splitRangeEnd > endColumn) {
        // The entry lies inside the query except for columns past endColumn, which stay in the
        // slot with its rows unchanged.
        if (isMutable()) {
          if (shouldHandle) {
            output.appendRange(rangeValueStart, splitRangeStart, rangeValueEnd, endColumn);
          }

          if (!isAppending() && !canSplit()) {
            values[i] = pack(endColumn + 1, splitRangeEnd);
          } else {
            if (i + 1 == count) {
              --count;
              values[i] = pack(endColumn + 1, splitRangeEnd);
              break;
            }

            removeAt(i);
            storeEntry(count, rangeValueStart, endColumn + 1, rangeValueEnd, splitRangeEnd);
            --i;
          }

          if (!canContinue()) {
            if (rangeValueStart == startRow) {
              if (splitRangeStart == startColumn) {
                if (rangeValueEnd == endRow) {
                  break;
                }

                startRow = rangeValueEnd + 1;
              } else if (rangeValueEnd == endRow) {
                endColumn = splitRangeStart - 1;
              }
            } else if (splitRangeStart == startColumn && rangeValueEnd == endRow) {
              endRow = rangeValueStart - 1;
            }
          }
        }
      } else {
        // The entry lies wholly inside the query and is dropped.
        if (shouldHandle) {
          output.appendRange(rangeValueStart, splitRangeStart, rangeValueEnd, splitRangeEnd);
        }

        // len is first raised to count when appendRange has pushed count past it, then lowered by
        // one, so removeFromRegion shifts down the later live entries and any parked ones
        // together. Example: count 5 and len 3 after two appends give len 4, and the call removes
        // slot i out of the first five.
        len = Math.max(len, count) - 1;
        removeFromRegion(i, len);
        // Slot i now holds the next entry, so the loop must look at it again.
        --i;

        if (!canContinue()) {
          if (rangeValueStart == startRow) {
            if (splitRangeStart == startColumn) {
              if (rangeValueEnd == endRow) {
                if (splitRangeEnd == endColumn) {
                  break;
                }

                startColumn = splitRangeEnd + 1;
              } else if (splitRangeEnd == endColumn) {
                startRow = rangeValueEnd + 1;
              }
            } else if (rangeValueEnd == endRow && splitRangeEnd == endColumn) {
              endColumn = splitRangeStart - 1;
            }
          } else if (splitRangeStart == startColumn && rangeValueEnd == endRow && splitRangeEnd == endColumn) {
            endRow = rangeValueStart - 1;
          }
        }
      }
    }

    // Nothing overlapped, so nothing was parked and the list is untouched.
    if (result < 0) {
      return result;
    }

    // Re-admits the entries parked between count and len; with the hooks returned here len never
    // exceeds count and this step does nothing.
    if (len > count) {
      padTo(len);
    }

    return result;
  }

  /**
   * Works like subtractRange case for case, but the part of each entry inside the query is kept.
   * With a separate output the covered parts move there just as in subtractRange; with output null
   * or this same list, each covered part is added back here as an entry of its own, so afterwards
   * the query's cells sit in entries that hold nothing outside the query. Returns the index at
   * which the first overlap was found, or -1.
   */
  public int isolateRange(int startRow, int startColumn, int endRow, int endColumn, IntervalSet output) {
    if (count < 1) {
      return -1;
    }

    // short way for single cell
    if (startRow == endRow && startColumn == endColumn) {
      // The cell is cut out of its entries by removeSpan and then appended, to output when given
      // or back onto this list otherwise, so it ends up as a one-cell entry.
      int index = removeSpan(startRow, startColumn);
      if (index > -1) {
        if (output != null) {
          output.appendPoint(startRow, startColumn);
        } else {
          appendPoint(startRow, startColumn);
        }
      }

      return index;
    }

    // when there is no separate output, the covered part stays in this list as its own entry
    boolean shouldHandle = output != null && output != this;
    // Same role as in subtractRange: the first index at which an overlap was found.
    int result = -1;
    int len = count;

    // Covered parts re-added to this list are met again later in this scan, but they lie wholly
    // inside the query and fall in the last case, which leaves them alone when there is no
    // separate output.
    for (int i = 0; i < count; ++i) {
      int rangeValueStart = starts[i];

      if (rangeValueStart > endRow) {
        if (isAppending()) {
          break;
        }

        continue;
      }

      int rangeValueEnd = ends[i];

      if (rangeValueEnd < startRow) {
        continue;
      }

      int packedRange = values[i];
      int splitRangeEnd = unpackLow(packedRange);

      if (splitRangeEnd < startColumn) {
        continue;
      }

      int splitRangeStart = unpackHigh(packedRange);

      if (splitRangeStart > endColumn) {
        continue;
      }

      if (result < 0) {
        result = i;
      }

      if (rangeValueStart < startRow) {
        if (isMutable()) {
          if (splitRangeStart < startColumn) {
            if (rangeValueEnd > endRow) {
              if (splitRangeEnd > endColumn) {
                if (shouldHandle) {
                  output.appendRange(startRow, startColumn, endRow, endColumn);
                }

                if (canSplit()) {
                  // Without a separate output one more slot is reserved than subtractRange needs,
                  // because the covered part is parked between the left and right strips.
                  ensureSpare(len, shouldHandle ? 3 : 4);
                  storeEntry(len++, startRow, splitRangeStart, endRow, startColumn - 1);
                  if (!shouldHandle) {
                    storeEntry(len++, startRow, startColumn, endRow, endColumn);
                  }
                  storeEntry(len++, startRow, endColumn + 1, endRow, splitRangeEnd);
                  storeEntry(len++, endRow + 1, splitRangeStart, rangeValueEnd, splitRangeEnd);
                  if (i + 1 == count) {
                    --count;
                    ends[i] = startRow - 1;
                    break;
                  }

                  removeAt(i);
                  storeEntry(count, rangeValueStart, splitRangeStart, startRow - 1, splitRangeEnd);
                  --i;
                } else {
                  if (isAppending()) {
                    ensureSpare(len, shouldHandle ? 3 : 4);
                    storeEntry(len++, startRow, splitRangeStart, endRow, startColumn - 1);
                    if (!shouldHandle) {
                      storeEntry(len++, startRow, startColumn, endRow, endColumn);
                    }
                    storeEntry(len++, startRow, endColumn + 1, endRow, splitRangeEnd);
                    storeEntry(len++, endRow + 1, splitRangeStart, rangeValueEnd, splitRangeEnd);
                  } else {
                    // Default path: the pieces, including the covered part when it stays here, are
                    // appended in the same order as the split path parks them, and the slot keeps
                    // the top band.
                    appendRange(startRow, splitRangeStart, endRow, startColumn - 1);
                    if (!shouldHandle) {
                      appendRange(startRow, startColumn, endRow, endColumn);
                    }
                    appendRange(startRow, endColumn + 1, endRow, splitRangeEnd);
                    appendRange(endRow + 1, splitRangeStart, rangeValueEnd, splitRangeEnd);
                  }

                  ends[i] = startRow - 1;
                }

                if (!canContinue()) {
                  break;
                }
              } else {
                if (shouldHandle) {
                  output.appendRange(startRow, startColumn, endRow, splitRangeEnd);
                }

                if (canSplit()) {
                  ensureSpare(len, shouldHandle ? 2 : 3);
                  storeEntry(len++, startRow, splitRangeStart, endRow, startColumn - 1);
                  if (!shouldHandle) {
                    storeEntry(len++, startRow, startColumn, endRow, splitRangeEnd);
                  }
                  storeEntry(len++, endRow + 1, splitRangeStart, rangeValueEnd, splitRangeEnd);
                  if (i + 1 == count) {
                    --count;
                    ends[i] = startRow - 1;
                    break;
                  }

                  removeAt(i);
                  storeEntry(count, rangeValueStart, splitRangeStart, startRow - 1, splitRangeEnd);
                  --i;
                } else {
                  if (isAppending()) {
                    ensureSpare(len, shouldHandle ? 2 : 3);
                    storeEntry(len++, startRow, splitRangeStart, endRow, startColumn - 1);
                    if (!shouldHandle) {
                      storeEntry(len++, startRow, startColumn, endRow, splitRangeEnd);
                    }
                    storeEntry(len++, endRow + 1, splitRangeStart, rangeValueEnd, splitRangeEnd);
                  } else {
                    appendRange(startRow, splitRangeStart, endRow, startColumn - 1);
                    if (!shouldHandle) {
                      appendRange(startRow, startColumn, endRow, splitRangeEnd);
                    }
                    appendRange(endRow + 1, splitRangeStart, rangeValueEnd, splitRangeEnd);
                  }

                  ends[i] = startRow - 1;
                }

                if (!canContinue()) {
                  if (splitRangeEnd == endColumn) {
                    break;
                  }

                  startColumn = splitRangeEnd + 1;
                }
              }
            } else if (splitRangeEnd > endColumn) {
              if (shouldHandle) {
                output.appendRange(startRow, startColumn, rangeValueEnd, endColumn);
              }

              if (canSplit()) {
                ensureSpare(len, shouldHandle ? 2 : 3);
                storeEntry(len++, startRow, splitRangeStart, rangeValueEnd, startColumn - 1);
                if (!shouldHandle) {
                  storeEntry(len++, startRow, startColumn, rangeValueEnd, endColumn);
                }
                storeEntry(len++, startRow, endColumn + 1, rangeValueEnd, splitRangeEnd);
                if (i + 1 == count) {
                  --count;
                  ends[i] = startRow - 1;
                  break;
                }

                removeAt(i);
                storeEntry(count, rangeValueStart, splitRangeStart, startRow - 1, splitRangeEnd);
                --i;
              } else {
                ends[i] = startRow - 1;
                if (isAppending()) {
                  ensureSpare(len, shouldHandle ? 2 : 3);
                  storeEntry(len++, startRow, splitRangeStart, rangeValueEnd, startColumn - 1);
                  if (!shouldHandle) {
                    storeEntry(len++, startRow, startColumn, rangeValueEnd, endColumn);
                  }
                  storeEntry(len++, startRow, endColumn + 1, rangeValueEnd, splitRangeEnd);
                } else {
                  appendRange(startRow, splitRangeStart, rangeValueEnd, startColumn - 1);
                  if (!shouldHandle) {
                    appendRange(startRow, startColumn, rangeValueEnd, endColumn);
                  }
                  appendRange(startRow, endColumn + 1, rangeValueEnd, splitRangeEnd);
                }
              }

              if (!canContinue()) {
                if (rangeValueEnd == endRow) {
                  break;
                }

                startRow = rangeValueEnd + 1;
              }
            } else {
              if (shouldHandle) {
                output.appendRange(startRow, startColumn, rangeValueEnd, splitRangeEnd);
              }

              if (canSplit()) {
                ensureSpare(len, shouldHandle ? 1 : 2);
                storeEntry(len++, startRow, splitRangeStart, rangeValueEnd, startColumn - 1);
                if (!shouldHandle) {
                  storeEntry(len++, startRow, startColumn, rangeValueEnd, splitRangeEnd);
                }
                if (i + 1 == count) {
                  --count;
                  ends[i] = startRow - 1;
                  break;
                }

                removeAt(i);
                storeEntry(count, rangeValueStart, splitRangeStart, startRow - 1, splitRangeEnd);
                --i;
              } else {
                ends[i] = startRow - 1;
                if (isAppending()) {
                  ensureSpare(len, shouldHandle ? 1 : 2);
                  storeEntry(len++, startRow, splitRangeStart, rangeValueEnd, startColumn - 1);
                  if (!shouldHandle) {
                    storeEntry(len++, startRow, startColumn, rangeValueEnd, splitRangeEnd);
                  }
                } else {
                  appendRange(startRow, splitRangeStart, rangeValueEnd, startColumn - 1);
                  if (!shouldHandle) {
                    appendRange(startRow, startColumn, rangeValueEnd, splitRangeEnd);
                  }
                }
              }

              if (!canContinue()) {
                if (rangeValueEnd == endRow) {
                  if (splitRangeEnd == endColumn) {
                    break;
                  }

                  startColumn = splitRangeEnd + 1;
                } else if (splitRangeEnd == endColumn) {
                  startRow = rangeValueEnd + 1;
                }
              }
            }
          } else if (rangeValueEnd > endRow) {
            if (splitRangeEnd > endColumn) {
              if (shouldHandle) {
                output.appendRange(startRow, splitRangeStart, endRow, endColumn);
              }

              if (canSplit()) {
                ensureSpare(len, shouldHandle ? 2 : 3);
                if (!shouldHandle) {
                  storeEntry(len++, startRow, splitRangeStart, endRow, endColumn);
                }
                storeEntry(len++, startRow, endColumn + 1, endRow, splitRangeEnd);
                storeEntry(len++, endRow + 1, splitRangeStart, rangeValueEnd, splitRangeEnd);
                if (i + 1 == count) {
                  --count;
                  ends[i] = startRow - 1;
                  break;
                }

                removeAt(i);
                storeEntry(count, rangeValueStart, splitRangeStart, startRow - 1, splitRangeEnd);
                --i;
              } else {
                ends[i] = startRow - 1;
                if (isAppending()) {
                  ensureSpare(len, shouldHandle ? 2 : 3);
                  if (!shouldHandle) {
                    storeEntry(len++, startRow, splitRangeStart, endRow, endColumn);
                  }
                  storeEntry(len++, startRow, endColumn + 1, endRow, splitRangeEnd);
                  storeEntry(len++, endRow + 1, splitRangeStart, rangeValueEnd, splitRangeEnd);
                } else {
                  if (!shouldHandle) {
                    appendRange(startRow, splitRangeStart, endRow, endColumn);
                  }
                  appendRange(startRow, endColumn + 1, endRow, splitRangeEnd);
                  appendRange(endRow + 1, splitRangeStart, rangeValueEnd, splitRangeEnd);
                }
              }

              if (!canContinue()) {
                if (splitRangeStart == startColumn) {
                  break;
                }

                endColumn = splitRangeStart - 1;
              }
            } else {
              if (shouldHandle) {
                output.appendRange(startRow, splitRangeStart, endRow, splitRangeEnd);
              }

              if (canSplit()) {
                ensureSpare(len, shouldHandle ? 1 : 2);
                if (!shouldHandle) {
                  storeEntry(len++, startRow, splitRangeStart, endRow, splitRangeEnd);
                }
                storeEntry(len++, endRow + 1, splitRangeStart, rangeValueEnd, splitRangeEnd);
                if (i + 1 == count) {
                  --count;
                  ends[i] = startRow - 1;
                  break;
                }

                removeAt(i);
                storeEntry(count, rangeValueStart, splitRangeStart, startRow - 1, splitRangeEnd);
                --i;
              } else {
                ends[i] = startRow - 1;
                if (isAppending()) {
                  ensureSpare(len, shouldHandle ? 1 : 2);
                  if (!shouldHandle) {
                    storeEntry(len++, startRow, splitRangeStart, endRow, splitRangeEnd);
                  }
                  storeEntry(len++, endRow + 1, splitRangeStart, rangeValueEnd, splitRangeEnd);
                } else {
                  if (!shouldHandle) {
                    appendRange(startRow, splitRangeStart, endRow, splitRangeEnd);
                  }
                  appendRange(endRow + 1, splitRangeStart, rangeValueEnd, splitRangeEnd);
                }
              }

              if (!canContinue() && splitRangeStart == startColumn && splitRangeEnd == endColumn) {
                if (splitRangeStart == startColumn) {
                  if (splitRangeEnd == endColumn) {
                    break;
                  }

                  startColumn = splitRangeEnd + 1;
                } else if (splitRangeEnd == endColumn) {
                  endColumn = splitRangeStart - 1;
                }
              }
            }
          } else if (splitRangeEnd > endColumn) {
            if (shouldHandle) {
              output.appendRange(startRow, splitRangeStart, rangeValueEnd, endColumn);
            }

            if (canSplit()) {
              ensureSpare(len, shouldHandle ? 1 : 2);
              if (!shouldHandle) {
                storeEntry(len++, startRow, splitRangeStart, rangeValueEnd, endColumn);
              }
              storeEntry(len++, startRow, endColumn + 1, rangeValueEnd, splitRangeEnd);
              if (i + 1 == count) {
                --count;
                ends[i] = startRow - 1;
                break;
              }

              removeAt(i);
              storeEntry(count, rangeValueStart, splitRangeStart, startRow - 1, splitRangeEnd);
              --i;
            } else {
              ends[i] = startRow - 1;
              if (isAppending()) {
                ensureSpare(len, shouldHandle ? 1 : 2);
                if (!shouldHandle) {
                  storeEntry(len++, startRow, splitRangeStart, rangeValueEnd, endColumn);
                }
                storeEntry(len++, startRow, endColumn + 1, rangeValueEnd, splitRangeEnd);
              } else {
                if (!shouldHandle) {
                  appendRange(startRow, splitRangeStart, rangeValueEnd, endColumn);
                }
                appendRange(startRow, endColumn + 1, rangeValueEnd, splitRangeEnd);
              }
            }

            if (!canContinue() && rangeValueEnd == endRow) {
              break;
            }
          } else {
            if (shouldHandle) {
              output.appendRange(startRow, splitRangeStart, rangeValueEnd, splitRangeEnd);
            }

            if (canSplit()) {
              // The covered part is the only piece besides the top band; with an output it simply
              // leaves, so nothing is parked in that case.
              if (!shouldHandle) {
                ensureSpare(len, 1);
                storeEntry(len++, startRow, splitRangeStart, rangeValueEnd, splitRangeEnd);
              }
              if (i + 1 == count) {
                --count;
                ends[i] = startRow - 1;
                break;
              }

              removeAt(i);
              storeEntry(count, rangeValueStart, splitRangeStart, startRow - 1, splitRangeEnd);
              --i;
            } else {
              ends[i] = startRow - 1;
              if (!shouldHandle) {
                if (isAppending()) {
                  ensureSpare(len, 1);
                  storeEntry(len++, startRow, splitRangeStart, rangeValueEnd, splitRangeEnd);
                } else {
                  appendRange(startRow, splitRangeStart, rangeValueEnd, splitRangeEnd);
                }
              }
            }

            if (!canContinue()) {
              if (splitRangeStart == startColumn) {
                if (rangeValueEnd == endRow) {
                  if (splitRangeEnd == endColumn) {
                    break;
                  }

                  startColumn = splitRangeEnd + 1;
                } else if (splitRangeEnd == endColumn) {
                  startRow = rangeValueEnd + 1;
                }
              } else if (rangeValueEnd == endRow && splitRangeEnd == endColumn) {
                endColumn = splitRangeStart - 1;
              }
            }
          }
        }
      } else if (splitRangeStart < startColumn) {
        if (isMutable()) {
          if (rangeValueEnd > endRow) {
            if (splitRangeEnd > endColumn) {
              if (shouldHandle) {
                output.appendRange(rangeValueStart, startColumn, endRow, endColumn);
              }

              if (canSplit()) {
                ensureSpare(len, shouldHandle ? 2 : 3);
                if (!shouldHandle) {
                  storeEntry(len++, rangeValueStart, startColumn, endRow, endColumn);
                }
                storeEntry(len++, rangeValueStart, endColumn + 1, endRow, splitRangeEnd);
                storeEntry(len++, endRow + 1, splitRangeStart, rangeValueEnd, splitRangeEnd);
                if (i + 1 == count) {
                  --count;
                  ends[i] = endRow;
                  values[i] = pack(splitRangeStart, startColumn - 1);
                  break;
                }

                removeAt(i);
                storeEntry(count, rangeValueStart, splitRangeStart, endRow, startColumn - 1);
                --i;
              } else {
                ends[i] = endRow;
                values[i] = pack(splitRangeStart, startColumn - 1);
                if (isAppending()) {
                  ensureSpare(len, shouldHandle ? 2 : 3);
                  if (!shouldHandle) {
                    storeEntry(len++, rangeValueStart, startColumn, endRow, endColumn);
                  }
                  storeEntry(len++, rangeValueStart, endColumn + 1, endRow, splitRangeEnd);
                  storeEntry(len++, endRow + 1, splitRangeStart, rangeValueEnd, splitRangeEnd);
                } else {
                  if (!shouldHandle) {
                    appendRange(rangeValueStart, startColumn, endRow, endColumn);
                  }
                  appendRange(rangeValueStart, endColumn + 1, endRow, splitRangeEnd);
                  appendRange(endRow + 1, splitRangeStart, rangeValueEnd, splitRangeEnd);
                }
              }

              if (!canContinue()) {
                if (rangeValueStart == startRow) {
                  break;
                }

                endRow = rangeValueStart - 1;
              }
            } else {
              if (shouldHandle) {
                output.appendRange(rangeValueStart, startColumn, endRow, splitRangeEnd);
              }

              if (canSplit()) {
                ensureSpare(len, shouldHandle ? 1 : 2);
                if (!shouldHandle) {
                  storeEntry(len++, rangeValueStart, startColumn, endRow, splitRangeEnd);
                }
                storeEntry(len++, endRow + 1, splitRangeStart, rangeValueEnd, splitRangeEnd);
                if (i + 1 == count) {
                  --count;
                  ends[i] = endRow;
                  values[i] = pack(splitRangeStart, startColumn - 1);
                  break;
                }

                removeAt(i);
                storeEntry(count, rangeValueStart, splitRangeStart, endRow, startColumn - 1);
                --i;
              } else {
                ends[i] = endRow;
                values[i] = pack(splitRangeStart, startColumn - 1);
                if (isAppending()) {
                  ensureSpare(len, shouldHandle ? 1 : 2);
                  if (!shouldHandle) {
                    storeEntry(len++, rangeValueStart, startColumn, endRow, splitRangeEnd);
                  }
                  storeEntry(len++, endRow + 1, splitRangeStart, rangeValueEnd, splitRangeEnd);
                } else {
                  if (!shouldHandle) {
                    appendRange(rangeValueStart, startColumn, endRow, splitRangeEnd);
                  }
                  appendRange(endRow + 1, splitRangeStart, rangeValueEnd, splitRangeEnd);
                }
              }

              if (!canContinue()) {
                if (rangeValueStart == startRow) {
                  if (splitRangeEnd == endColumn) {
                    break;
                  }

                  startColumn = splitRangeEnd + 1;
                } else if (splitRangeEnd == endColumn) {
                  endRow = rangeValueStart - 1;
                }
              }
            }
          } else if (splitRangeEnd > endColumn) {
            if (shouldHandle) {
              output.appendRange(rangeValueStart, startColumn, rangeValueEnd, endColumn);
            }

            if (canSplit()) {
              ensureSpare(len, shouldHandle ? 1 : 2);
              if (!shouldHandle) {
                storeEntry(len++, rangeValueStart, startColumn, rangeValueEnd, endColumn);
              }
              storeEntry(len++, rangeValueStart, endColumn + 1, rangeValueEnd, splitRangeEnd);
              if (i + 1 == count) {
                --count;
                values[i] = pack(splitRangeStart, startColumn - 1);
                break;
              }

              removeAt(i);
              storeEntry(count, rangeValueStart, splitRangeStart, rangeValueEnd, startColumn - 1);
              --i;
            } else {
              values[i] = pack(splitRangeStart, startColumn - 1);
              if (isAppending()) {
                ensureSpare(len, shouldHandle ? 1 : 2);
                if (!shouldHandle) {
                  storeEntry(len++, rangeValueStart, startColumn, rangeValueEnd, endColumn);
                }
                storeEntry(len++, rangeValueStart, endColumn + 1, rangeValueEnd, splitRangeEnd);
              } else {
                if (!shouldHandle) {
                  appendRange(rangeValueStart, startColumn, rangeValueEnd, endColumn);
                }
                appendRange(rangeValueStart, endColumn + 1, rangeValueEnd, splitRangeEnd);
              }
            }

            if (!canContinue()) {
              if (rangeValueStart == startRow) {
                if (rangeValueEnd == endRow) {
                  break;
                }

                startRow = rangeValueEnd + 1;
              } else if (rangeValueEnd == endRow) {
                endRow = rangeValueStart - 1;
              }
            }
          } else {
            if (shouldHandle) {
              output.appendRange(rangeValueStart, startColumn, rangeValueEnd, splitRangeEnd);
            }

            if (canSplit()) {
              if (!shouldHandle) {
                ensureSpare(len, 1);
                storeEntry(len++, rangeValueStart, startColumn, rangeValueEnd, splitRangeEnd);
              }
              if (i + 1 == count) {
                --count;
                values[i] = pack(splitRangeStart, startColumn - 1);
                break;
              }

              removeAt(i);
              storeEntry(count, rangeValueStart, splitRangeStart, rangeValueEnd, startColumn - 1);
              --i;
            } else {
              if (!shouldHandle) {
                if (isAppending()) {
                  ensureSpare(len, 1);
                  storeEntry(len++, rangeValueStart, startColumn, rangeValueEnd, splitRangeEnd);
                } else {
                  appendRange(rangeValueStart, startColumn, rangeValueEnd, splitRangeEnd);
                }
              }
              values[i] = pack(splitRangeStart, startColumn - 1);
            }

            if (!canContinue()) {
              if (rangeValueStart == startRow) {
                if (rangeValueEnd == endRow) {
                  if (splitRangeEnd == endColumn) {
                    break;
                  }

                  startColumn = splitRangeEnd + 1;
                } else if (splitRangeEnd == endColumn) {
                  startRow = rangeValueEnd + 1;
                }
              } else if (rangeValueEnd == endRow && splitRangeEnd == endColumn) {
                endRow = rangeValueStart - 1;
              }
            }
          }
        }
      } else if (rangeValueEnd > endRow) {
        if (isMutable()) {
          if (splitRangeEnd > endColumn) {
            if (shouldHandle) {
              output.appendRange(rangeValueStart, splitRangeStart, endRow, endColumn);
            }

            // Default path: the covered part, when kept here, is appended before the slot is
            // rewritten to the right strip, and the bottom band follows it.
            if (!isAppending() && !canSplit()) {
              if (!shouldHandle) {
                appendRange(rangeValueStart, splitRangeStart, endRow, endColumn);
              }
              ends[i] = endRow;
              values[i] = pack(endColumn + 1, splitRangeEnd);
              appendRange(endRow + 1, splitRangeStart, rangeValueEnd, splitRangeEnd);
            } else {
              ensureSpare(len, shouldHandle ? 1 : 2);
              if (!shouldHandle) {
                storeEntry(len++, rangeValueStart, splitRangeStart, endRow, endColumn);
              }
              storeEntry(len++, endRow + 1, splitRangeStart, rangeValueEnd, splitRangeEnd);
              if (i + 1 == count) {
                --count;
                ends[i] = endRow;
                values[i] = pack(endColumn + 1, splitRangeEnd);
                break;
              }

              removeAt(i);
              storeEntry(count, rangeValueStart, endColumn + 1, endRow, splitRangeEnd);
              --i;
            }

            if (rangeValueStart == startRow) {
              if (splitRangeStart == startColumn) {
                break;
              }

              endColumn = splitRangeStart - 1;
            } else if (splitRangeStart == startColumn) {
              endRow = rangeValueStart - 1;
            }
          } else {
            if (shouldHandle) {
              output.appendRange(rangeValueStart, splitRangeStart, endRow, splitRangeEnd);
            }

            // The entry ends inside the query's columns: the covered rows become a new entry when
            // kept here, and the slot starts at endRow + 1.
            if (!isAppending() && !canSplit()) {
              if (!shouldHandle) {
                appendRange(rangeValueStart, splitRangeStart, endRow, splitRangeEnd);
              }
              starts[i] = endRow + 1;
            } else {
              if (!shouldHandle) {
                ensureSpare(len, 1);
                storeEntry(len++, rangeValueStart, splitRangeStart, endRow, splitRangeEnd);
              }
              if (i + 1 == count) {
                --count;
                starts[i] = endRow + 1;
                break;
              }

              removeAt(i);
              storeEntry(count, endRow + 1, splitRangeStart, rangeValueEnd, splitRangeEnd);
              --i;
            }

            if (!canContinue()) {
              if (rangeValueStart == startRow) {
                if (splitRangeStart == startColumn) {
                  if (splitRangeEnd == endColumn) {
                    break;
                  }
                } else if (splitRangeEnd == endColumn) {
                  endColumn = splitRangeStart - 1;
                }
              } else if (splitRangeStart == startColumn && splitRangeEnd == endColumn) {
                endRow = rangeValueStart - 1;
              }
            }
          }
        }
      } else if (splitRangeEnd > endColumn) {
        if (isMutable()) {
          if (shouldHandle) {
            output.appendRange(rangeValueStart, splitRangeStart, rangeValueEnd, endColumn);
          }

          if (!isAppending() && !canSplit()) {
            if (!shouldHandle) {
              appendRange(rangeValueStart, splitRangeStart, rangeValueEnd, endColumn);
            }
            values[i] = pack(endColumn + 1, splitRangeEnd);
          } else {
            if (!shouldHandle) {
              ensureSpare(len, 1);
              storeEntry(len++, rangeValueStart, splitRangeStart, rangeValueEnd, endColumn);
            }
            if (i + 1 == count) {
              --count;
              values[i] = pack(endColumn + 1, splitRangeEnd);
              break;
            }

            removeAt(i);
            storeEntry(count, rangeValueStart, endColumn + 1, rangeValueEnd, splitRangeEnd);
            --i;
          }

          if (!canContinue()) {
            if (rangeValueStart == startRow) {
              if (splitRangeStart == startColumn) {
                if (rangeValueEnd == endRow) {
                  break;
                }

                startRow = rangeValueEnd + 1;
              } else if (rangeValueEnd == endRow) {
                endColumn = splitRangeStart - 1;
              }
            } else if (splitRangeStart == startColumn && rangeValueEnd == endRow) {
              endRow = rangeValueStart - 1;
            }
          }
        }
      } else {
        // A wholly covered entry already holds only query cells, so with no separate output it
        // stays as it is; it is removed only when it moves to output.
        if (shouldHandle) {
          output.appendRange(rangeValueStart, splitRangeStart, rangeValueEnd, splitRangeEnd);
          len = Math.max(len, count) - 1;
          removeFromRegion(i, len);
          --i;
        }

        if (!canContinue()) {
          if (rangeValueStart == startRow) {
            if (splitRangeStart == startColumn) {
              if (rangeValueEnd == endRow) {
                if (splitRangeEnd == endColumn) {
                  break;
                }

                startColumn = splitRangeEnd + 1;
              } else if (splitRangeEnd == endColumn) {
                startRow = rangeValueEnd + 1;
              }
            } else if (rangeValueEnd == endRow && splitRangeEnd == endColumn) {
              endColumn = splitRangeStart - 1;
            }
          } else if (splitRangeStart == startColumn && rangeValueEnd == endRow && splitRangeEnd == endColumn) {
            endRow = rangeValueStart - 1;
          }
        }
      }
    }

    if (result < 0) {
      return result;
    }

    if (len > count) {
      padTo(len);
    }

    return result;
  }

  /**
   * Appends to output every entry that shares a row with startRow..endRow, cut to those rows but
   * keeping all its columns, and returns the index of the first such entry, or -1. output is used
   * without a null check, so it must be given whenever an entry can overlap. Example: entry rows
   * 2..9 cols 1..3 against rows 5..12 yields rows 5..9 cols 1..3.
   */
  public int collectRowIntersections(int startRow, int endRow, IntervalSet output) {
    if (count < 1) {
      return -1;
    }

    int result = -1;

    for (int i = 0; i < count; ++i) {
      int rangeStart = starts[i];

      if (rangeStart > endRow) {
        if (isAppending()) {
          return result;
        }

        continue;
      }

      int rangeEnd = ends[i];
      if (rangeEnd >= startRow) {
        if (result < 0) {
          result = i;
        }

        // The packed column pair is copied as is, so no unpacking is needed.
        output.appendPacked(Math.max(rangeStart, startRow), Math.min(rangeEnd, endRow), values[i]);
      }
    }

    return result;
  }

  /**
   * Removes rows startRow..endRow from every entry over its whole column range, sending each
   * removed part, with the entry's own columns, to output when it is not null. Returns the index
   * at which the first overlapping entry was found, or -1. Each touched entry keeps its rows above
   * the band, below it, or both; a straddling entry becomes two entries with the same columns.
   */
  public int subtractRows(int startRow, int endRow, IntervalSet output) {
    if (count < 1) {
      return -1;
    }

    boolean shouldHandle = output != null;
    int result = -1;
    int len = count;

    for (int i = 0; i < count; ++i) {
      int rangeStart = starts[i];

      if (rangeStart > endRow) {
        if (isAppending()) {
          break;
        }

        continue;
      }

      int rangeEnd = ends[i];
      if (rangeEnd < startRow) {
        continue;
      }

      if (result < 0) {
        result = i;
      }

      if (rangeStart < startRow) {
        // The entry starts above the band and ends below it: the top stays in the slot and the
        // rows from endRow + 1 to its end become a new entry. Example: rows 0..9 minus rows 3..5
        // leaves rows 0..2 and rows 6..9.
        if (rangeEnd > endRow) {
          int packedRange = values[i];
          if (shouldHandle) {
            output.appendPacked(startRow, endRow, packedRange);
          }

          if (canSplit()) {
            ensureSpare(len, 1);
            storePacked(len++, endRow + 1, rangeEnd, packedRange);
            if (i + 1 == count) {
              --count;
              ends[i] = startRow - 1;
              break;
            }

            removeAt(i);
            storePacked(count, rangeStart, startRow - 1, packedRange);
            --i;
          } else {
            ends[i] = startRow - 1;
            if (isAppending()) {
              ensureSpare(len, 1);
              storePacked(len++, endRow + 1, rangeEnd, packedRange);
            } else {
              appendPacked(endRow + 1, rangeEnd, packedRange);
            }
          }
        } else {
          // The entry ends inside the band, so only its rows above startRow remain and no piece is
          // added.
          if (shouldHandle) {
            output.appendPacked(startRow, rangeEnd, values[i]);
          }

          if (canSplit()) {
            if (i + 1 == count) {
              --count;
              ends[i] = startRow - 1;
              break;
            }

            int packedRange = values[i];
            removeAt(i);
            storePacked(count, rangeStart, startRow - 1, packedRange);
            --i;
          } else {
            ends[i] = startRow - 1;
          }
        }
      } else if (rangeEnd > endRow) {
        // The entry starts inside the band and ends below it: it now starts at endRow + 1.
        if (shouldHandle) {
          output.appendPacked(rangeStart, endRow, values[i]);
        }

        if (!isAppending() && !canSplit()) {
          starts[i] = endRow + 1;
        } else {
          if (i + 1 == count) {
            --count;
            starts[i] = endRow + 1;
            break;
          }

          int packedRange = values[i];
          removeAt(i);
          storePacked(count, endRow + 1, rangeEnd, packedRange);
          --i;
        }
      } else {
        // The entry lies wholly inside the band and is dropped.
        if (shouldHandle) {
          output.appendPacked(rangeStart, rangeEnd, values[i]);
        }

        // As in subtractRange, len is brought level with count before the shift so parked entries
        // move down together with the live ones.
        len = Math.max(len, count) - 1;
        removeFromRegion(i, len);
        --i;
      }
    }

    if (result < 0) {
      return result;
    }

    if (len > count) {
      padTo(len);
    }

    return result;
  }

  /**
   * Column counterpart of subtractRows: removes columns startColumn..endColumn from every entry
   * over all its rows, sending the removed parts to output when it is not null. Returns the index
   * at which the first overlap was found, which with the downward scan is the highest overlapping
   * index, or -1.
   */
  public int subtractColumns(int startColumn, int endColumn, IntervalSet output) {
    if (count < 1) {
      return -1;
    }

    boolean shouldHandle = output != null;
    int result = -1;
    int len = count;

    // The scan runs downward, so pieces appended at the end and entries moved out by removeAt lie
    // above i and are never revisited; this is why the split paths here need no --i and continue
    // where the other methods break.
    for (int i = count - 1; i > -1; --i) {
      int packedRange = values[i];
      int rangeEndColumn = unpackLow(packedRange);
      if (rangeEndColumn < startColumn) {
        continue;
      }

      int rangeStartColumn = unpackHigh(packedRange);
      if (rangeStartColumn > endColumn) {
        continue;
      }

      if (result < 0) {
        result = i;
      }

      if (rangeStartColumn < startColumn) {
        if (rangeEndColumn > endColumn) {
          // The entry straddles the band: the part left of startColumn stays in the slot and the
          // part from endColumn + 1 is added on the same rows. Example: cols 0..9 minus cols 3..5
          // leaves cols 0..2 and cols 6..9.
          int rangeStart = starts[i];
          int rangeEnd = ends[i];
          if (shouldHandle) {
            output.appendRange(rangeStart, startColumn, rangeEnd, endColumn);
          }

          if (canSplit()) {
            ensureSpare(len, 1);
            storeEntry(len++, rangeStart, endColumn + 1, rangeEnd, rangeEndColumn);
            if (i + 1 == count) {
              --count;
              values[i] = pack(rangeStartColumn, startColumn - 1);
              // continue rather than break: lower entries are still to be visited.
              continue;
            }

            removeAt(i);
            storeEntry(count, rangeStart, rangeStartColumn, rangeEnd, startColumn - 1);
          } else {
            values[i] = pack(rangeStartColumn, startColumn - 1);
            if (isAppending()) {
              ensureSpare(len, 1);
              storeEntry(len++, rangeStart, endColumn + 1, rangeEnd, rangeEndColumn);
            } else {
              appendRange(rangeStart, endColumn + 1, rangeEnd, rangeEndColumn);
            }
          }
        } else {
          // The entry ends inside the band: only its columns left of startColumn remain.
          if (shouldHandle) {
            output.appendRange(starts[i], startColumn, ends[i], rangeEndColumn);
          }

          if (canSplit()) {
            if (i + 1 == count) {
              --count;
              values[i] = pack(rangeStartColumn, startColumn - 1);
              continue;
            }

            int rangeStart = starts[i];
            int rangeEnd = ends[i];
            removeAt(i);
            storeEntry(count, rangeStart, rangeStartColumn, rangeEnd, startColumn - 1);
          } else {
            values[i] = pack(rangeStartColumn, startColumn - 1);
          }
        }
      } else if (rangeEndColumn > endColumn) {
        // The entry starts inside the band: only its columns past endColumn remain, rewritten in
        // place.
        if (shouldHandle) {
          output.appendRange(starts[i], rangeStartColumn, ends[i], endColumn);
        }

        if (!isAppending() && !canSplit()) {
          values[i] = pack(endColumn + 1, rangeEndColumn);
        } else {
          if (i + 1 == count) {
            --count;
            values[i] = pack(endColumn + 1, rangeEndColumn);
            continue;
          }

          int rangeStart = starts[i];
          int rangeEnd = ends[i];
          removeAt(i);
          storeEntry(count, rangeStart, endColumn + 1, rangeEnd, rangeEndColumn);
        }
      } else {
        // The entry lies wholly inside the band; it goes to output unchanged and is removed.
        if (shouldHandle) {
          output.appendPacked(starts[i], ends[i], values[i]);
        }

        len = Math.max(len, count) - 1;
        removeFromRegion(i, len);
      }
    }

    if (result < 0) {
      return result;
    }

    if (len > count) {
      padTo(len);
    }

    return result;
  }

  /**
   * Removes the single cell (row, column) from every entry containing it and returns the index at
   * which the first such entry was found, or -1. A containing entry is cut into at most four
   * pieces: rows above the cell at full width, the cell's row left of it, the cell's row right of
   * it, and rows below at full width; pieces that would be empty are not made. Example: rows 0..4
   * cols 0..4 minus cell (2, 2) give rows 0..1 cols 0..4, row 2 cols 0..1, row 2 cols 3..4 and
   * rows 3..4 cols 0..4.
   */
  public int removeSpan(int row, int column) {
    if (count < 1) {
      return -1;
    }

    int result = -1;
    int len = count;

    for (int i = 0; i < count; ++i) {
      int rangeStart = starts[i];

      if (rangeStart > row) {
        if (isAppending()) {
          break;
        }

        continue;
      }

      int rangeEnd = ends[i];
      if (rangeEnd < row) {
        continue;
      }

      int packedRange = values[i];
      int rangeEndColumn = unpackLow(packedRange);
      if (rangeEndColumn < column) {
        continue;
      }

      int rangeStartColumn = unpackHigh(packedRange);
      if (rangeStartColumn > column) {
        continue;
      }

      if (result < 0) {
        result = i;
      }

      // The cell lies on the entry's first row, so there is no rows-above piece; the slot keeps a
      // piece of that row or, for a single-column entry, the rows below.
      if (rangeStart == row) {
        if (rangeStartColumn == column) {
          if (rangeEnd == row) {
            // The entry is exactly the cell and is dropped.
            if (rangeEndColumn == column) {
              len = Math.max(len, count) - 1;
              removeFromRegion(i, len);
              --i;
            } else if (!isAppending() && !canSplit()) {
              values[i] = pack(column + 1, rangeEndColumn);
            } else {
              if (i + 1 == count) {
                --count;
                values[i] = pack(column + 1, rangeEndColumn);
                break;
              }

              removeAt(i);
              storeEntry(count, row, column + 1, row, rangeEndColumn);
              --i;
            }
          } else if (rangeEndColumn == column) {
            // Single-column entry whose top cell is removed: it now starts one row lower.
            if (!isAppending() && !canSplit()) {
              starts[i] = row + 1;
            } else {
              if (i + 1 == count) {
                --count;
                starts[i] = row + 1;
                break;
              }

              removeAt(i);
              storeEntry(count, row + 1, column, rangeEnd, rangeEndColumn);
              --i;
            }
          } else if (!isAppending() && !canSplit()) {
            ends[i] = row;
            values[i] = pack(column + 1, rangeEndColumn);
            appendRange(row + 1, rangeStartColumn, rangeEnd, rangeEndColumn);
          } else {
            ensureSpare(len, 1);
            storeEntry(len++, row + 1, rangeStartColumn, rangeEnd, rangeEndColumn);
            if (i + 1 == count) {
              --count;
              ends[i] = row;
              values[i] = pack(column + 1, rangeEndColumn);
              break;
            }

            removeAt(i);
            storeEntry(count, row, column + 1, row, rangeEndColumn);
            --i;
          }
        } else if (rangeEnd == row) {
          if (rangeEndColumn == column) {
            if (canSplit()) {
              if (i + 1 == count) {
                --count;
                values[i] = pack(rangeStartColumn, column - 1);
                break;
              }

              removeAt(i);
              storeEntry(count, row, rangeStartColumn, row, column - 1);
              --i;
            } else {
              values[i] = pack(rangeStartColumn, column - 1);
            }
          } else if (canSplit()) {
            ensureSpare(len, 1);
            storeEntry(len++, row, column + 1, row, rangeEndColumn);
            if (i + 1 == count) {
              --count;
              values[i] = pack(rangeStartColumn, column - 1);
              break;
            }

            removeAt(i);
            storeEntry(count, row, rangeStartColumn, row, column - 1);
            --i;
          } else {
            values[i] = pack(rangeStartColumn, column - 1);
            if (isAppending()) {
              ensureSpare(len, 1);
              storeEntry(len++, row, column + 1, row, rangeEndColumn);
            } else {
              appendRange(row, column + 1, row, rangeEndColumn);
            }
          }
        } else if (rangeEndColumn == column) {
          if (canSplit()) {
            ensureSpare(len, 1);
            storeEntry(len++, row + 1, rangeStartColumn, rangeEnd, rangeEndColumn);
            if (i + 1 == count) {
              --count;
              ends[i] = row;
              values[i] = pack(rangeStartColumn, column - 1);
              break;
            }

            removeAt(i);
            storeEntry(count, row, rangeStartColumn, row, column - 1);
            --i;
          } else {
            ends[i] = row;
            values[i] = pack(rangeStartColumn, column - 1);
            if (isAppending()) {
              ensureSpare(len, 1);
              storeEntry(len++, row + 1, rangeStartColumn, rangeEnd, rangeEndColumn);
            } else {
              appendRange(row + 1, rangeStartColumn, rangeEnd, rangeEndColumn);
            }
          }
        } else if (canSplit()) {
          ensureSpare(len, 2);
          storeEntry(len++, row, column + 1, row, rangeEndColumn);
          storeEntry(len++, row + 1, rangeStartColumn, rangeEnd, rangeEndColumn);
          if (i + 1 == count) {
            --count;
            ends[i] = row;
            values[i] = pack(rangeStartColumn, column - 1);
            break;
          }

          removeAt(i);
          storeEntry(count, row, rangeStartColumn, row, column - 1);
          --i;
        } else {
          ends[i] = row;
          values[i] = pack(rangeStartColumn, column - 1);
          if (isAppending()) {
            ensureSpare(len, 2);
            storeEntry(len++, row, column + 1, row, rangeEndColumn);
            storeEntry(len++, row + 1, rangeStartColumn, rangeEnd, rangeEndColumn);
          } else {
            appendRange(row, column + 1, row, rangeEndColumn);
            appendRange(row + 1, rangeStartColumn, rangeEnd, rangeEndColumn);
          }
        }
      } else if (rangeEnd == row) {
        if (rangeStartColumn == column) {
          if (rangeEndColumn == column) {
            if (canSplit()) {
              if (i + 1 == count) {
                --count;
                ends[i] = row - 1;
                break;
              }

              removeAt(i);
              storeEntry(count, rangeStart, rangeStartColumn, row - 1, rangeEndColumn);
              --i;
            } else {
              ends[i] = row - 1;
            }
          } else if (canSplit()) {
            ensureSpare(len, 1);
            storeEntry(len++, row, column + 1, row, rangeEndColumn);
            if (i + 1 == count) {
              --count;
              ends[i] = row - 1;
              break;
            }

            removeAt(i);
            storeEntry(count, rangeStart, rangeStartColumn, row - 1, rangeEndColumn);
            --i;
          } else {
            ends[i] = row - 1;
            if (isAppending()) {
              ensureSpare(len, 1);
              storeEntry(len++, row, column + 1, row, rangeEndColumn);
            } else {
              appendRange(row, column + 1, row, rangeEndColumn);
            }
          }
        } else if (rangeEndColumn == column) {
          if (canSplit()) {
            ensureSpare(len, 1);
            storeEntry(len++, row, rangeStartColumn, row, column - 1);
            if (i + 1 == count) {
              --count;
              ends[i] = row - 1;
              break;
            }

            removeAt(i);
            storeEntry(count, rangeStart, rangeStartColumn, row - 1, rangeEndColumn);
            --i;
          } else {
            ends[i] = row - 1;
            if (isAppending()) {
              ensureSpare(len, 1);
              storeEntry(len++, row, rangeStartColumn, row, column - 1);
            } else {
              appendRange(row, rangeStartColumn, row, column - 1);
            }
          }
        } else if (canSplit()) {
          ensureSpare(len, 2);
          storeEntry(len++, row, rangeStartColumn, row, column - 1);
          storeEntry(len++, row, column + 1, row, rangeEndColumn);
          if (i + 1 == count) {
            --count;
            ends[i] = row - 1;
            break;
          }

          removeAt(i);
          storeEntry(count, rangeStart, rangeStartColumn, row - 1, rangeEndColumn);
          --i;
        } else {
          ends[i] = row - 1;
          if (isAppending()) {
            ensureSpare(len, 2);
            storeEntry(len++, row, rangeStartColumn, row, column - 1);
            storeEntry(len++, row, column + 1, row, rangeEndColumn);
          } else {
            appendRange(row, rangeStartColumn, row, column - 1);
            appendRange(row, column + 1, row, rangeEndColumn);
          }
        }
      } else if (rangeStartColumn == column) {
        if (rangeEndColumn == column) {
          if (canSplit()) {
            ensureSpare(len, 1);
            storeEntry(len++, row + 1, rangeStartColumn, rangeEnd, rangeEndColumn);
            if (i + 1 == count) {
              --count;
              ends[i] = row - 1;
              break;
            }

            removeAt(i);
            storeEntry(count, rangeStart, rangeStartColumn, row - 1, rangeEndColumn);
            --i;
          } else {
            ends[i] = row - 1;
            if (isAppending()) {
              ensureSpare(len, 1);
              storeEntry(len++, row + 1, rangeStartColumn, rangeEnd, rangeEndColumn);
            } else {
              appendRange(row + 1, rangeStartColumn, rangeEnd, rangeEndColumn);
            }
          }
        } else if (canSplit()) {
          ensureSpare(len, 2);
          storeEntry(len++, row, column + 1, row, rangeEndColumn);
          storeEntry(len++, row + 1, rangeStartColumn, rangeEnd, rangeEndColumn);
          if (i + 1 == count) {
            --count;
            ends[i] = row - 1;
            break;
          }

          removeAt(i);
          storeEntry(count, rangeStart, rangeStartColumn, row - 1, rangeEndColumn);
          --i;
        } else {
          ends[i] = row - 1;
          if (isAppending()) {
            ensureSpare(len, 2);
            storeEntry(len++, row, column + 1, row, rangeEndColumn);
            storeEntry(len++, row + 1, rangeStartColumn, rangeEnd, rangeEndColumn);
          } else {
            appendRange(row, column + 1, row, rangeEndColumn);
            appendRange(row + 1, rangeStartColumn, rangeEnd, rangeEndColumn);
          }
        }
      } else if (rangeEndColumn == column) {
        if (canSplit()) {
          ensureSpare(len, 2);
          storeEntry(len++, row, rangeStartColumn, row, column - 1);
          storeEntry(len++, row + 1, rangeStartColumn, rangeEnd, rangeEndColumn);
          if (i + 1 == count) {
            --count;
            ends[i] = row - 1;
            break;
          }

          removeAt(i);
          storeEntry(count, rangeStart, rangeStartColumn, row - 1, rangeEndColumn);
          --i;
        } else {
          ends[i] = row - 1;
          if (isAppending()) {
            ensureSpare(len, 2);
            storeEntry(len++, row, rangeStartColumn, row, column - 1);
            storeEntry(len++, row + 1, rangeStartColumn, rangeEnd, rangeEndColumn);
          } else {
            appendRange(row, rangeStartColumn, row, column - 1);
            appendRange(row + 1, rangeStartColumn, rangeEnd, rangeEndColumn);
          }
        }
      } else if (canSplit()) {
        ensureSpare(len, 3);
        storeEntry(len++, row, rangeStartColumn, row, column - 1);
        storeEntry(len++, row, column + 1, row, rangeEndColumn);
        storeEntry(len++, row + 1, rangeStartColumn, rangeEnd, rangeEndColumn);
        if (i + 1 == count) {
          --count;
          ends[i] = row - 1;
          break;
        }

        removeAt(i);
        storeEntry(count, rangeStart, rangeStartColumn, row - 1, rangeEndColumn);
        --i;
      } else {
        ends[i] = row - 1;
        if (isAppending()) {
          ensureSpare(len, 3);
          storeEntry(len++, row, rangeStartColumn, row, column - 1);
          storeEntry(len++, row, column + 1, row, rangeEndColumn);
          storeEntry(len++, row + 1, rangeStartColumn, rangeEnd, rangeEndColumn);
        } else {
          appendRange(row, rangeStartColumn, row, column - 1);
          appendRange(row, column + 1, row, rangeEndColumn);
          appendRange(row + 1, rangeStartColumn, rangeEnd, rangeEndColumn);
        }
      }

      // With canContinue() false the first containing entry ends the search.
      if (!canContinue()) {
        break;
      }
    }

    if (result < 0) {
      return result;
    }

    if (len > count) {
      padTo(len);
    }

    return result;
  }

  /**
   * Adjusts entries for rowCount new rows inserted at row, keeping everything within maxRow.
   * Entries starting at or after row move down by rowCount, entries starting above row that end on
   * row - 1 or later stretch by rowCount, and an entry pushed past maxRow is dropped, or has its
   * end clipped to maxRow. Example: row 5, rowCount 2, maxRow 100: rows 6..8 become 8..10, rows
   * 3..4 become 3..6, rows 0..2 stay.
   */
  public boolean insertRows(int row, int rowCount, int maxRow) {
    if (count < 1) {
      return false;
    }

    boolean changed = false;

    // Insertion at the top: every entry except those spanning row 0 through at least maxRow moves
    // down whole, so an entry starting at row 0 is shifted rather than stretched. The loop runs
    // downward so removeAt only shifts entries already visited.
    if (row < 1) {
      for (int i = count - 1; i > -1; --i) {
        int rangeStart = starts[i];
        int rangeEnd = ends[i];
        if (rangeStart != 0 || rangeEnd < maxRow) {
          changed = true;
          int shiftedStart = rangeStart + rowCount;
          if (shiftedStart > maxRow) {
            removeAt(i);
          } else {
            starts[i] = shiftedStart;
            ends[i] = Math.min(rangeEnd + rowCount, maxRow);
          }
        }
      }

      return changed;
    }

    for (int i = count - 1; i > -1; --i) {
      int rangeStart = starts[i];
      if (rangeStart >= row) {
        changed = true;
        int shiftedStart = rangeStart + rowCount;
        if (shiftedStart > maxRow) {
          removeAt(i);
        } else {
          starts[i] = shiftedStart;
          int rangeEnd = ends[i];
          // An end already at maxRow stays there instead of being moved.
          if (rangeEnd < maxRow) {
            ends[i] = Math.min(rangeEnd + rowCount, maxRow);
          }
        }
      } else {
        int rangeEnd = ends[i];
        // An entry ending right above the inserted rows, like one straddling them, is stretched
        // over them.
        if (rangeEnd + 1 >= row && rangeEnd < maxRow) {
          ends[i] = Math.min(rangeEnd + rowCount, maxRow);
        }
      }
    }

    return changed;
  }

  /**
   * Applies a row insertion only inside columns startColumn..endColumn: the parts of entries
   * within those columns move down or stretch as in insertRows, while parts outside keep their
   * rows. An entry crossing a column border is split there; the outside part keeps the slot, and
   * the moved inside part, or for an entry straddling row only the added rows of its inside part,
   * is added as a new entry. Returns whether anything changed.
   */
  public boolean insertRowsInColumnRange(int row, int rowCount, int startColumn, int endColumn, int maxRow) {
    if (count < 1) {
      return false;
    }

    boolean changed = false;
    int len = count;

    // Downward over the original entries only; pieces added past len lie above i and are not
    // visited.
    for (int i = len - 1; i > -1; --i) {
      int packedRange = values[i];
      int rangeEndColumn = unpackLow(packedRange);
      if (rangeEndColumn < startColumn) {
        continue;
      }

      int rangeStartColumn = unpackHigh(packedRange);
      if (rangeStartColumn > endColumn) {
        continue;
      }

      int rangeStart = starts[i];
      int rangeEnd = ends[i];

      if (rangeStartColumn >= startColumn) {
        if (rangeEndColumn <= endColumn) {
          // Inside the columns and starting at or after row: moved down whole, or dropped when the
          // new start passes maxRow. Example: row 4, rowCount 3, rows 5..6 become 8..9.
          if (rangeStart >= row) {
            int shiftedStart = rangeStart + rowCount;
            if (shiftedStart > maxRow) {
              changed = true;
              len = Math.max(len, count) - 1;
              removeFromRegion(i, len);
              continue;
            }

            changed = true;
            if (isAppending() || canSplit()) {
              if (i + 1 < count) {
                removeAt(i);
                storePacked(count, shiftedStart, Math.min(rangeEnd + rowCount, maxRow), packedRange);
                continue;
              }

              --count;
            }

            starts[i] = shiftedStart;
          } else {
            // Starting above row: stretched only when it reaches row - 1 or further and has not
            // already reached maxRow.
            if (rangeEnd + 1 < row || rangeEnd >= maxRow) {
              continue;
            }

            if (canSplit()) {
              changed = true;
              removeAt(i);
              storePacked(count, rangeStart, Math.min(rangeEnd + rowCount, maxRow), packedRange);
              continue;
            }
          }

          changed = true;
          ends[i] = Math.min(rangeEnd + rowCount, maxRow);
        } else if (isMutable()) {
          if (rangeStart >= row) {
            changed = true;
            if (rangeStart + rowCount <= maxRow) {
              if (!isAppending() && !canSplit()) {
                appendRange(rangeStart + rowCount, rangeStartColumn, Math.min(rangeEnd + rowCount, maxRow), endColumn);
              } else {
                ensureSpare(len, 1);
                storeEntry(len++, rangeStart + rowCount, rangeStartColumn, Math.min(rangeEnd + rowCount, maxRow), endColumn);
                if (i + 1 < count) {
                  removeAt(i);
                  storeEntry(count, rangeStart, endColumn + 1, rangeEnd, rangeEndColumn);
                  continue;
                }

                --count;
              }
            } else if (isAppending() || canSplit()) {
              if (i + 1 < count) {
                removeAt(i);
                storeEntry(count, rangeStart, endColumn + 1, rangeEnd, rangeEndColumn);
                continue;
              }

              --count;
            }

            values[i] = pack(endColumn + 1, rangeEndColumn);
          } else if (rangeEnd >= row && rangeEnd < maxRow) {
            changed = true;
            if (!isAppending() && !canSplit()) {
              appendRange(rangeEnd + 1, rangeStartColumn, Math.min(rangeEnd + rowCount, maxRow), endColumn);
            } else {
              ensureSpare(len, 1);
              storeEntry(len++, rangeEnd + 1, rangeStartColumn, Math.min(rangeEnd + rowCount, maxRow), endColumn);
            }
          }
        }
      } else if (isMutable()) {
        // The entry reaches past the band on both sides: when moved, the part left of startColumn
        // keeps the slot and the right part and the moved middle part are added; when straddling,
        // only the added rows of the middle part are added.
        if (rangeEndColumn > endColumn) {
          if (rangeStart >= row) {
            changed = true;
            if (rangeStart + rowCount <= maxRow) {
              if (!isAppending() && !canSplit()) {
                appendRange(rangeStart, endColumn + 1, rangeEnd, rangeEndColumn);
                appendRange(rangeStart + rowCount, startColumn, Math.min(rangeEnd + rowCount, maxRow), endColumn);
              } else {
                ensureSpare(len, 2);
                storeEntry(len++, rangeStart, endColumn + 1, rangeEnd, rangeEndColumn);
                storeEntry(len++, rangeStart + rowCount, startColumn, Math.min(rangeEnd + rowCount, maxRow), endColumn);
              }
            }

            if (canSplit()) {
              if (i + 1 < count) {
                removeAt(i);
                storeEntry(count, rangeStart, rangeStartColumn, rangeEnd, startColumn - 1);
                continue;
              }

              --count;
            }

            values[i] = pack(rangeStartColumn, startColumn - 1);
          } else if (rangeEnd >= row && rangeEnd < maxRow) {
            changed = true;
            if (!isAppending() && !canSplit()) {
              appendRange(rangeEnd + 1, startColumn, Math.min(rangeEnd + rowCount, maxRow), endColumn);
            } else {
              ensureSpare(len, 1);
              storeEntry(len++, rangeEnd + 1, startColumn, Math.min(rangeEnd + rowCount, maxRow), endColumn);
            }
          }
        } else if (rangeStart >= row) {
          changed = true;
          if (rangeStart + rowCount <= maxRow) {
            if (!isAppending() && !canSplit()) {
              appendRange(rangeStart + rowCount, startColumn, Math.min(rangeEnd + rowCount, maxRow), rangeEndColumn);
            } else {
              ensureSpare(len, 1);
              storeEntry(len++, rangeStart + rowCount, startColumn, Math.min(rangeEnd + rowCount, maxRow), rangeEndColumn);
            }
          }

          if (canSplit()) {
            if (i + 1 < count) {
              removeAt(i);
              storeEntry(count, rangeStart, rangeStartColumn, rangeEnd, startColumn - 1);
              continue;
            }

            --count;
          }

          values[i] = pack(rangeStartColumn, startColumn - 1);
        } else if (rangeEnd >= row && rangeEnd < maxRow) {
          changed = true;
          if (!isAppending() && !canSplit()) {
            appendRange(rangeEnd + 1, startColumn, Math.min(rangeEnd + rowCount, maxRow), rangeEndColumn);
          } else {
            ensureSpare(len, 1);
            storeEntry(len++, rangeEnd + 1, startColumn, Math.min(rangeEnd + rowCount, maxRow), rangeEndColumn);
          }
        }
      }
    }

    if (!changed) {
      return false;
    }

    if (len > count) {
      padTo(len);
    }

    return true;
  }

  /**
   * Column counterpart of insertRows over every row: entries starting at or after column move
   * right by columnCount, entries whose last column is column - 1 or later stretch, ends are
   * clipped to maxColumn, and an entry whose new first column passes maxColumn is dropped. Returns
   * whether any entry changed. Example: column 3, columnCount 2, maxColumn 50: cols 3..4 become
   * 5..6, cols 0..2 become 0..4, cols 0..1 stay.
   */
  public boolean insertColumns(int column, int columnCount, int maxColumn) {
    if (count < 1) {
      return false;
    }

    boolean changed = false;

    // Insertion at column 0 moves every entry except full-width ones, those starting at column 0
    // and ending at maxColumn or beyond; the downward loop keeps removeAt from shifting unvisited
    // entries.
    if (column < 1) {
      for (int i = count - 1; i > -1; --i) {
        int packedRange = values[i];
        int rangeEndColumn = unpackLow(packedRange);
        int rangeStartColumn = unpackHigh(packedRange);
        if (rangeStartColumn != 0 || rangeEndColumn < maxColumn) {
          changed = true;
          int shiftedStart = rangeStartColumn + columnCount;
          if (shiftedStart > maxColumn) {
            removeAt(i);
          } else {
            values[i] = pack(shiftedStart, Math.min(rangeEndColumn + columnCount, maxColumn));
          }
        }
      }

      return changed;
    }

    for (int i = count - 1; i > -1; --i) {
      int packedRange = values[i];
      int rangeEndColumn = unpackLow(packedRange);
      int rangeStartColumn = unpackHigh(packedRange);
      // Starts at or after column: the start moves and, if it passes maxColumn, the entry is
      // dropped.
      if (rangeStartColumn >= column) {
        rangeStartColumn += columnCount;
        if (rangeStartColumn > maxColumn) {
          removeAt(i);
          changed = true;
          continue;
        }
      } else if (rangeEndColumn + 1 < column || rangeEndColumn >= maxColumn) {
        continue;
      }

      changed = true;
      values[i] = pack(rangeStartColumn, Math.min(rangeEndColumn + columnCount, maxColumn));
    }

    return changed;
  }

  /**
   * Applies a column insertion only inside rows startRow..endRow: parts of entries within those
   * rows move right or stretch as in insertColumns, while parts outside keep their columns. An
   * entry crossing a row border is split there into up to three row bands, of which only the band
   * inside the rows changes columns. Returns whether anything changed.
   */
  public boolean insertColumnsInRowRange(int column, int columnCount, int startRow, int endRow, int maxColumn) {
    if (count < 1) {
      return false;
    }

    boolean changed = false;
    int len = count;

    for (int i = 0; i < count; ++i) {
      int rangeStart = starts[i];

      if (rangeStart > endRow) {
        if (isAppending()) {
          break;
        }

        continue;
      }

      int rangeEnd = ends[i];
      if (rangeEnd < startRow) {
        continue;
      }

      int packedRange = values[i];
      int rangeEndColumn = unpackLow(packedRange);
      int rangeStartColumn = unpackHigh(packedRange);

      if (rangeStart >= startRow) {
        // The entry lies entirely within the rows, so it is moved, stretched or dropped whole
        // exactly as insertColumns would.
        if (rangeEnd <= endRow) {
          boolean moved = false;
          if (rangeStartColumn >= column) {
            rangeStartColumn += columnCount;
            if (rangeStartColumn > maxColumn) {
              changed = true;
              len = Math.max(len, count) - 1;
              removeFromRegion(i, len);
              --i;
              continue;
            }

            // In appending mode a moved entry takes the re-park path below, just as every changed
            // entry does in split mode.
            moved = isAppending();
          } else if (rangeEndColumn + 1 < column || rangeEndColumn >= maxColumn) {
            continue;
          }

          changed = true;
          if (moved || canSplit()) {
            if (i + 1 < count) {
              removeAt(i);
              storeEntry(count, rangeStart, rangeStartColumn, rangeEnd, Math.min(rangeEndColumn + columnCount, maxColumn));
              --i;
              continue;
            }

            --count;
          }

          values[i] = pack(rangeStartColumn, Math.min(rangeEndColumn + columnCount, maxColumn));
        } else if (isMutable()) {
          // The entry starts inside the rows but runs below endRow: the part down to endRow
          // becomes a new entry shifted right, and the slot keeps rows endRow + 1 onward with the
          // old columns.
          if (rangeStartColumn >= column) {
            changed = true;
            if (rangeStartColumn + columnCount <= maxColumn) {
              if (!isAppending() && !canSplit()) {
                appendRange(rangeStart, rangeStartColumn + columnCount, endRow, Math.min(rangeEndColumn + columnCount, maxColumn));
                starts[i] = endRow + 1;
                // swap moves the appended shifted piece into slot i, which the ascending scan has
                // passed, so it is not shifted a second time; the remainder now at the end starts
                // past endRow and is skipped when reached.
                swap(i, count - 1);
                continue;
              } else {
                ensureSpare(len, 1);
                storeEntry(len++, rangeStart, rangeStartColumn + columnCount, endRow, Math.min(rangeEndColumn + columnCount, maxColumn));
                if (i + 1 < count) {
                  removeAt(i);
                  storePacked(count, endRow + 1, rangeEnd, packedRange);
                  --i;
                  continue;
                }

                --count;
              }
            } else if (isAppending() || canSplit()) {
              if (i + 1 < count) {
                removeAt(i);
                storePacked(count, endRow + 1, rangeEnd, packedRange);
                --i;
                continue;
              }

              --count;
            }

            starts[i] = endRow + 1;
          } else if (rangeEndColumn >= column && rangeEndColumn < maxColumn) {
            changed = true;
            if (!isAppending() && !canSplit()) {
              appendRange(rangeStart, rangeEndColumn + 1, endRow, Math.min(rangeEndColumn + columnCount, maxColumn));
            } else {
              ensureSpare(len, 1);
              storeEntry(len++, rangeStart, rangeEndColumn + 1, endRow, Math.min(rangeEndColumn + columnCount, maxColumn));
            }
          }
        }
      } else if (isMutable()) {
        // The entry runs from above startRow to below endRow: the top part keeps the slot, and the
        // shifted middle part and the unchanged bottom part are added.
        if (rangeEnd > endRow) {
          if (rangeStartColumn >= column) {
            changed = true;
            if (rangeStartColumn + columnCount <= maxColumn) {
              if (!isAppending() && !canSplit()) {
                appendRange(startRow, rangeStartColumn + columnCount, endRow, Math.min(rangeEndColumn + columnCount, maxColumn));
                appendPacked(endRow + 1, rangeEnd, packedRange);
                ends[i] = startRow - 1;
                // The shifted middle piece, at count - 2 after two appends, changes places with
                // the slot so the scan does not shift it again; the top piece now at count - 2
                // ends above startRow and the bottom piece starts past endRow, so both are skipped
                // when reached.
                swap(i, count - 2);
                continue;
              } else {
                ensureSpare(len, 2);
                storeEntry(len++, startRow, rangeStartColumn + columnCount, endRow, Math.min(rangeEndColumn + columnCount, maxColumn));
                storePacked(len++, endRow + 1, rangeEnd, packedRange);
              }
            }

            if (canSplit()) {
              if (i + 1 < count) {
                removeAt(i);
                storePacked(count, rangeStart, startRow - 1, packedRange);
                --i;
                continue;
              }

              --count;
            }

            ends[i] = startRow - 1;
          } else if (rangeEndColumn >= column && rangeEndColumn < maxColumn) {
            changed = true;
            if (!isAppending() && !canSplit()) {
              appendRange(startRow, rangeEndColumn + 1, endRow, Math.min(rangeEndColumn + columnCount, maxColumn));
            } else {
              ensureSpare(len, 1);
              storeEntry(len++, startRow, rangeEndColumn + 1, endRow, Math.min(rangeEndColumn + columnCount, maxColumn));
            }
          }
        } else if (rangeStartColumn >= column) {
          changed = true;
          if (rangeStartColumn + columnCount <= maxColumn) {
            if (!isAppending() && !canSplit()) {
              appendRange(startRow, rangeStartColumn + columnCount, rangeEnd, Math.min(rangeEndColumn + columnCount, maxColumn));
              ends[i] = startRow - 1;
              // Same reason as the swap above: the shifted piece must sit in a slot the scan has
              // already passed.
              swap(i, count - 1);
              continue;
            } else {
              ensureSpare(len, 1);
              storeEntry(len++, startRow, rangeStartColumn + columnCount, rangeEnd, Math.min(rangeEndColumn + columnCount, maxColumn));
            }
          }

          int rowBeforeRange = startRow - 1;
          if (canSplit()) {
            if (i + 1 < count) {
              removeAt(i);
              storePacked(count, rangeStart, startRow - 1, packedRange);
              --i;
              continue;
            }

            --count;
          }

          ends[i] = startRow - 1;
        } else if (rangeEndColumn >= column && rangeEndColumn < maxColumn) {
          changed = true;
          if (!isAppending() && !canSplit()) {
            appendRange(startRow, rangeEndColumn + 1, rangeEnd, Math.min(rangeEndColumn + columnCount, maxColumn));
          } else {
            ensureSpare(len, 1);
            storeEntry(len++, startRow, rangeEndColumn + 1, rangeEnd, Math.min(rangeEndColumn + columnCount, maxColumn));
          }
        }
      }
    }

    if (!changed) {
      return false;
    }

    if (len > count) {
      padTo(len);
    }

    return true;
  }

  /**
   * Adjusts entries for rowCount rows deleted at row, over every column. Entries starting past the
   * deleted rows move up by rowCount, entries starting inside them lose those rows or are dropped
   * when they also end inside them, and entries starting above keep their start while their end is
   * pulled up. Entries spanning row 0 through at least maxRow are left alone. Example: row 3,
   * rowCount 2: rows 7..9 become 5..7, rows 4..6 become 3..4, rows 3..4 are dropped.
   */
  public boolean deleteRows(int row, int rowCount, int maxRow) {
    if (count < 1) {
      return false;
    }

    boolean changed = false;
    int len = count;
    int deletedEnd = row + rowCount;

    // Downward loop: removals only shift entries that were already visited.
    for (int i = len - 1; i > -1; --i) {
      int rangeEnd = ends[i];
      if (rangeEnd < row) {
        continue;
      }

      int rangeStart = starts[i];
      if (rangeStart == 0 && rangeEnd >= maxRow) {
        continue;
      }

      changed = true;
      // Starts after the deleted rows: the whole entry moves up by rowCount. An entry starting
      // exactly at row + rowCount takes the next branch and lands on the same rows.
      if (rangeStart > deletedEnd) {
        starts[i] = rangeStart - rowCount;
        ends[i] = rangeEnd - rowCount;
      } else if (rangeStart > row) {
        if (rangeEnd < deletedEnd) {
          --len;
          removeFromRegion(i, len);
        } else if (!isAppending() && !canSplit()) {
          starts[i] = row;
          ends[i] = rangeEnd - rowCount;
        } else if (i + 1 == count) {
          --count;
          starts[i] = row;
          ends[i] = rangeEnd - rowCount;
        } else {
          int packedRange = values[i];
          removeAt(i);
          storePacked(count, row, rangeEnd - rowCount, packedRange);
        }
      } else if (rangeStart == row && rangeEnd < deletedEnd) {
        --len;
        removeFromRegion(i, len);
      } else if (canSplit()) {
        if (i + 1 == count) {
          --count;
          ends[i] = rangeEnd > deletedEnd ? rangeEnd - rowCount : row;
        } else {
          int packedRange = values[i];
          removeAt(i);
          storePacked(count, rangeStart, rangeEnd > deletedEnd ? rangeEnd - rowCount : row, packedRange);
        }
      } else {
        ends[i] = rangeEnd > deletedEnd ? rangeEnd - rowCount : row;
      }
    }

    if (!changed) {
      return false;
    }

    if (len > count) {
      padTo(len);
    }

    return true;
  }

  /**
   * Applies a row deletion only inside columns startColumn..endColumn: entries within those
   * columns are adjusted as in deleteRows, while an entry crossing a column border is split there,
   * its inside part taking the row adjustment and its outside parts keeping their rows. Returns
   * true when some entry overlapping those columns reaches row or beyond.
   */
  public boolean deleteRowsInColumnRange(int row, int rowCount, int startColumn, int endColumn, int maxRow) {
    if (count < 1) {
      return false;
    }

    boolean changed = false;
    int deletedEnd = row + rowCount;
    int len = count;

    for (int i = len - 1; i > -1; --i) {
      int rangeEnd = ends[i];
      if (rangeEnd < row) {
        continue;
      }

      int packedRange = values[i];
      int rangeEndColumn = unpackLow(packedRange);
      if (rangeEndColumn < startColumn) {
        continue;
      }

      int rangeStartColumn = unpackHigh(packedRange);
      if (rangeStartColumn > endColumn) {
        continue;
      }

      int rangeStart = starts[i];
      changed = true;

      // The entry starts inside the column band; the next test tells whether it also ends inside
      // it.
      if (rangeStartColumn >= startColumn) {
        if (rangeEndColumn <= endColumn) {
          if (rangeStart > row) {
            if (rangeEnd < deletedEnd) {
              len = Math.max(len, count) - 1;
              removeFromRegion(i, len);
            } else if (!isAppending() && !canSplit()) {
              starts[i] = rangeStart > deletedEnd ? rangeStart - rowCount : row;
              ends[i] = rangeEnd - rowCount;
            } else {
              if (i + 1 == count) {
                --count;
              } else {
                removeAt(i);
                // removeAt left a copy of the old last entry in slot count, so its packed columns
                // are rewritten; when i was last, lowering count alone leaves the slot holding
                // this entry.
                values[count] = packedRange;
              }

              starts[count] = rangeStart > deletedEnd ? rangeStart - rowCount : row;
              ends[count] = rangeEnd - rowCount;
            }
          } else if (rangeStart == row && rangeEnd < deletedEnd) {
            len = Math.max(len, count) - 1;
            removeFromRegion(i, len);
          } else if (canSplit()) {
            if (i + 1 == count) {
              --count;
            } else {
              removeAt(i);
              values[count] = packedRange;
            }

            ends[count] = rangeEnd > deletedEnd ? rangeEnd - rowCount : row;
          } else {
            ends[i] = rangeEnd > deletedEnd ? rangeEnd - rowCount : row;
          }
        } else if (rangeStart < row) {
          if (canSplit()) {
            removeAt(i);
            ends[count] = rangeEnd < deletedEnd ? row - 1 : rangeEnd - rowCount;
            values[count] = pack(rangeStartColumn, endColumn);
            // When i was the last live entry, slot count is slot i and still holds rangeStart;
            // otherwise it holds the stale copy removeAt left and needs the start row too.
            if (i < count) {
              starts[count] = rangeStart;
            }

            ensureSpare(len, 1);
            storeEntry(len++, rangeStart, endColumn + 1, rangeEnd, rangeEndColumn);
          } else if (isAppending()) {
            ends[i] = rangeEnd < deletedEnd ? row - 1 : rangeEnd - rowCount;
            values[i] = pack(rangeStartColumn, endColumn);
            ensureSpare(len, 1);
            storeEntry(len++, rangeStart, endColumn + 1, rangeEnd, rangeEndColumn);
          } else {
            appendRange(rangeStart, rangeStartColumn, rangeEnd < deletedEnd ? row - 1 : rangeEnd - rowCount, endColumn);
            values[i] = pack(endColumn + 1, rangeEndColumn);
          }
        } else if (rangeEnd >= deletedEnd) {
          if (!isAppending() && !canSplit()) {
            appendRange(rangeStart >= deletedEnd ? rangeStart - rowCount : row, rangeStartColumn, rangeEnd - rowCount, endColumn);
            values[i] = pack(endColumn + 1, rangeEndColumn);
          } else {
            removeAt(i);
            storeEntry(count, rangeStart >= deletedEnd ? rangeStart - rowCount : row, rangeStartColumn, rangeEnd - rowCount, endColumn);
            ensureSpare(len, 1);
            storeEntry(len++, rangeStart, endColumn + 1, rangeEnd, rangeEndColumn);
          }
        } else if (!isAppending() && !canSplit()) {
          values[i] = pack(endColumn + 1, rangeEndColumn);
        } else {
          removeAt(i);
          values[count] = pack(endColumn + 1, rangeEndColumn);
          if (i < count) {
            starts[count] = rangeStart;
            ends[count] = rangeEnd;
          }
        }
      } else {
        // rows of the part inside the column range after the deletion, -1 when nothing remains
        int movedStart = -1;
        int movedEnd = -1;
        // An entry starting above row keeps its start; its end moves up by rowCount, or stops at
        // row - 1 when it ended among the deleted rows.
        if (rangeStart < row) {
          movedStart = rangeStart;
          movedEnd = rangeEnd < deletedEnd ? row - 1 : rangeEnd - rowCount;
        } else if (rangeStart >= deletedEnd) {
          movedStart = rangeStart - rowCount;
          movedEnd = rangeEnd - rowCount;
        } else if (rangeEnd >= deletedEnd) {
          movedStart = row;
          movedEnd = rangeEnd - rowCount;
        }

        // The entry enters the band from the left and reaches past it: the left part keeps the
        // slot's columns up to startColumn - 1, and the moved inside part and the unchanged right
        // part are added.
        if (rangeEndColumn > endColumn) {
          if (movedStart > -1) {
            if (canSplit()) {
              ensureSpare(len, 2);
              // The inside part moved up, so it starts above the entry's own start; it takes slot
              // count and the left part is parked after it.
              if (movedStart < rangeStart) {
                removeAt(i);
                storeEntry(count, movedStart, startColumn, movedEnd, endColumn);
                storeEntry(len++, rangeStart, rangeStartColumn, rangeEnd, startColumn - 1);
              } else {
                if (i + 1 == count) {
                  --count;
                  values[i] = pack(rangeStartColumn, startColumn - 1);
                } else {
                  removeAt(i);
                  storeEntry(count, rangeStart, rangeStartColumn, rangeEnd, startColumn - 1);
                }

                storeEntry(len++, movedStart, startColumn, movedEnd, endColumn);
              }

              storeEntry(len++, rangeStart, endColumn + 1, rangeEnd, rangeEndColumn);
            } else {
              values[i] = pack(rangeStartColumn, startColumn - 1);
              if (isAppending()) {
                ensureSpare(len, 2);
                storeEntry(len++, movedStart, startColumn, movedEnd, endColumn);
                storeEntry(len++, rangeStart, endColumn + 1, rangeEnd, rangeEndColumn);
              } else {
                appendRange(movedStart, startColumn, movedEnd, endColumn);
                appendRange(rangeStart, endColumn + 1, rangeEnd, rangeEndColumn);
              }
            }
          } else if (canSplit()) {
            if (i + 1 == count) {
              --count;
              values[i] = pack(rangeStartColumn, startColumn - 1);
            } else {
              removeAt(i);
              storeEntry(count, rangeStart, rangeStartColumn, rangeEnd, startColumn - 1);
            }
          } else {
            values[i] = pack(rangeStartColumn, startColumn - 1);
          }
        } else if (movedStart > -1) {
          if (canSplit()) {
            if (movedStart < rangeStart) {
              removeAt(i);
              storeEntry(count, movedStart, startColumn, movedEnd, rangeEndColumn);
              ensureSpare(len, 1);
              storeEntry(len++, rangeStart, rangeStartColumn, rangeEnd, startColumn - 1);
            } else {
              if (i + 1 == count) {
                --count;
                values[i] = pack(rangeStartColumn, startColumn - 1);
              } else {
                removeAt(i);
                storeEntry(count, rangeStart, rangeStartColumn, rangeEnd, startColumn - 1);
              }

              ensureSpare(len, 1);
              storeEntry(len++, movedStart, startColumn, movedEnd, rangeEndColumn);
            }
          } else {
            if (isAppending()) {
              ensureSpare(len, 1);
              storeEntry(len++, movedStart, startColumn, movedEnd, rangeEndColumn);
            } else {
              appendRange(movedStart, startColumn, movedEnd, rangeEndColumn);
            }

            values[i] = pack(rangeStartColumn, startColumn - 1);
          }
        } else if (canSplit()) {
          if (i + 1 == count) {
            --count;
            values[i] = pack(rangeStartColumn, startColumn - 1);
          } else {
            removeAt(i);
            storeEntry(count, rangeStart, rangeStartColumn, rangeEnd, startColumn - 1);
          }
        } else {
          values[i] = pack(rangeStartColumn, startColumn - 1);
        }
      }
    }

    if (!changed) {
      return false;
    }

    if (len > count) {
      padTo(len);
    }

    return true;
  }

  /**
   * Column counterpart of deleteRows over every row: entries starting past the deleted columns
   * move left by columnCount, entries starting inside them lose those columns or are dropped,
   * entries starting on or left of column have their end pulled in, and full-width entries are
   * left alone. Example: column 2, columnCount 3: cols 6..8 become 3..5, cols 3..7 become 2..4,
   * cols 2..4 are dropped.
   */
  public boolean deleteColumns(int column, int columnCount, int maxColumn) {
    if (count < 1) {
      return false;
    }

    boolean changed = false;
    int len = count;
    int deletedEnd = column + columnCount;

    for (int i = len - 1; i > -1; --i) {
      int packedRange = values[i];
      int rangeEndColumn = unpackLow(packedRange);
      if (rangeEndColumn < column) {
        continue;
      }

      int rangeStartColumn = unpackHigh(packedRange);
      // Full-width entries, from column 0 to at least maxColumn, are not touched.
      if (rangeStartColumn == 0 && rangeEndColumn >= maxColumn) {
        continue;
      }

      changed = true;
      // An entry starting exactly at column + columnCount takes the next branch and ends up on the
      // same columns as a shift would give.
      if (rangeStartColumn > deletedEnd) {
        values[i] = pack(rangeStartColumn - columnCount, rangeEndColumn - columnCount);
      } else if (rangeStartColumn > column) {
        if (rangeEndColumn < deletedEnd) {
          --len;
          removeFromRegion(i, len);
        } else if (!isAppending() && !canSplit()) {
          values[i] = pack(column, rangeEndColumn - columnCount);
        } else if (i + 1 == count) {
          --count;
          values[i] = pack(column, rangeEndColumn - columnCount);
        } else {
          int rangeStart = starts[i];
          int rangeEnd = ends[i];
          removeAt(i);
          storeEntry(count, rangeStart, column, rangeEnd, rangeEndColumn - columnCount);
        }
      } else if (rangeStartColumn == column && rangeEndColumn < deletedEnd) {
        --len;
        removeFromRegion(i, len);
      } else if (canSplit()) {
        if (i + 1 == count) {
          --count;
          values[i] = pack(rangeStartColumn, rangeEndColumn > deletedEnd ? rangeEndColumn - columnCount : column);
        } else {
          int rangeStart = starts[i];
          int rangeEnd = ends[i];
          removeAt(i);
          storeEntry(count, rangeStart, rangeStartColumn, rangeEnd, rangeEndColumn > deletedEnd ? rangeEndColumn - columnCount : column);
        }
      } else {
        values[i] = pack(rangeStartColumn, rangeEndColumn > deletedEnd ? rangeEndColumn - columnCount : column);
      }
    }

    if (!changed) {
      return false;
    }

    if (len > count) {
      padTo(len);
    }

    return true;
  }

  /**
   * Applies a column deletion only inside rows startRow..endRow: entries within those rows are
   * adjusted as in deleteColumns, while an entry crossing a row border is split there, its in-band
   * part taking the column adjustment and its outside parts keeping their columns. Returns whether
   * any entry was touched.
   */
  public boolean deleteColumnsInRowRange(int column, int columnCount, int startRow, int endRow, int maxColumn) {
    if (count < 1) {
      return false;
    }

    boolean changed = false;
    int deletedEnd = column + columnCount;
    int len = count;

    for (int i = 0; i < count; ++i) {
      int rangeStart = starts[i];

      if (rangeStart > endRow) {
        if (isAppending()) {
          break;
        }

        continue;
      }

      int rangeEnd = ends[i];
      if (rangeEnd < startRow) {
        continue;
      }

      int packedRange = values[i];
      int rangeEndColumn = unpackLow(packedRange);
      if (rangeEndColumn < column) {
        continue;
      }

      int rangeStartColumn = unpackHigh(packedRange);
      if (rangeStartColumn == 0 && rangeEndColumn >= maxColumn) {
        continue;
      }

      changed = true;

      // The entry starts inside the rows; when it also ends inside them, the deleteColumns rules
      // apply to it whole, with --i wherever a slot is emptied or re-parked.
      if (rangeStart >= startRow) {
        if (rangeEnd <= endRow) {
          if (rangeStartColumn > deletedEnd) {
            values[i] = pack(rangeStartColumn - columnCount, rangeEndColumn - columnCount);
          } else if (rangeStartColumn > column) {
            if (rangeEndColumn < deletedEnd) {
              len = Math.max(len, count) - 1;
              removeFromRegion(i, len);
              --i;
            } else if (!isAppending() && !canSplit()) {
              values[i] = pack(column, rangeEndColumn - columnCount);
            } else {
              if (i + 1 == count) {
                --count;
                values[i] = pack(column, rangeEndColumn - columnCount);
                break;
              }

              removeAt(i);
              --i;
              storeEntry(count, rangeStart, column, rangeEnd, rangeEndColumn - columnCount);
            }
          } else if (rangeStartColumn == column && rangeEndColumn < deletedEnd) {
            len = Math.max(len, count) - 1;
            removeFromRegion(i, len);
            --i;
          } else if (canSplit()) {
            if (i == count) {
              --count;
              values[i] = pack(rangeStartColumn, rangeEndColumn > deletedEnd ? rangeEndColumn - columnCount : column);
              break;
            }

            removeAt(i);
            --i;
            storeEntry(count, rangeStart, rangeStartColumn, rangeEnd, rangeEndColumn > deletedEnd ? rangeEndColumn - columnCount : column);
          } else {
            values[i] = pack(rangeStartColumn, rangeEndColumn > deletedEnd ? rangeEndColumn - columnCount : column);
          }
        } else if (isMutable()) {
          if (rangeStartColumn < column) {
            if (canSplit()) {
              ensureSpare(len, 1);
              storePacked(len++, endRow + 1, rangeEnd, packedRange);
              if (i == count) {
                --count;
                ends[i] = endRow;
                values[i] = pack(rangeStartColumn, rangeEndColumn < deletedEnd ? column - 1 : rangeEndColumn - columnCount);
                break;
              }

              removeAt(i);
              --i;
              storeEntry(count, rangeStart, rangeStartColumn, endRow, rangeEndColumn < deletedEnd ? column - 1 : rangeEndColumn - columnCount);
            } else if (isAppending()) {
              ends[i] = endRow;
              values[i] = pack(rangeStartColumn, rangeEndColumn < deletedEnd ? column - 1 : rangeEndColumn - columnCount);
              ensureSpare(len, 1);
              storePacked(len++, endRow + 1, rangeEnd, packedRange);
            } else {
              appendRange(rangeStart, rangeStartColumn, endRow, rangeEndColumn < deletedEnd ? column - 1 : rangeEndColumn - columnCount);
              starts[i] = endRow + 1;
              // swap moves the appended adjusted piece into slot i, which the scan has passed, so
              // its columns are not cut again; the remainder at the end starts past endRow and is
              // skipped.
              swap(i, count - 1);
            }
          } else if (rangeEndColumn >= deletedEnd) {
            if (!isAppending() && !canSplit()) {
              appendRange(rangeStart, rangeStartColumn >= deletedEnd ? rangeStartColumn - columnCount : column, endRow, rangeEndColumn - columnCount);
              starts[i] = endRow + 1;
              swap(i, count - 1);
            } else {
              ensureSpare(len, 1);
              storePacked(len++, endRow + 1, rangeEnd, values[i]);
              if (i == count) {
                --count;
                ends[i] = endRow;
                values[i] = pack(rangeStartColumn >= deletedEnd ? rangeStartColumn - columnCount : column, rangeEndColumn - columnCount);
                break;
              }

              removeAt(i);
              --i;
              storeEntry(count, rangeStart, rangeStartColumn >= deletedEnd ? rangeStartColumn - columnCount : column, endRow, rangeEndColumn - columnCount);
            }
          } else if (!isAppending() && !canSplit()) {
            starts[i] = endRow + 1;
          } else {
            if (i == count) {
              --count;
              starts[i] = endRow + 1;
              break;
            }

            removeAt(i);
            --i;
            storePacked(count, endRow + 1, rangeEnd, packedRange);
          }
        }
      } else if (isMutable()) {
        // columns of the part inside the row range after the deletion, -1 when nothing remains
        int movedStart = -1;
        int movedEnd = -1;
        if (rangeStartColumn < column) {
          movedStart = rangeStartColumn;
          movedEnd = rangeEndColumn < deletedEnd ? column - 1 : rangeEndColumn - columnCount;
        } else if (rangeStartColumn >= deletedEnd) {
          movedStart = rangeStartColumn - columnCount;
          movedEnd = rangeEndColumn - columnCount;
        } else if (rangeEndColumn >= deletedEnd) {
          movedStart = column;
          movedEnd = rangeEndColumn - columnCount;
        }

        // The entry runs from above startRow to below endRow: the rows above keep the slot, and
        // the in-band rows with adjusted columns, unless all were deleted, and the rows below with
        // the old columns are added.
        if (rangeEnd > endRow) {
          if (movedStart > -1) {
            if (canSplit()) {
              ensureSpare(len, 2);
              storeEntry(len++, startRow, movedStart, endRow, movedEnd);
              storePacked(len++, endRow + 1, rangeEnd, packedRange);
              if (i + 1 == count) {
                --count;
                ends[i] = startRow - 1;
                break;
              }

              removeAt(i);
              --i;
              storePacked(count, rangeStart, startRow - 1, packedRange);
              continue;
            }

            if (isAppending()) {
              ensureSpare(len, 2);
              storeEntry(len++, startRow, movedStart, endRow, movedEnd);
              storePacked(len++, endRow + 1, rangeEnd, packedRange);
            } else {
              appendRange(startRow, movedStart, endRow, movedEnd);
              appendPacked(endRow + 1, rangeEnd, packedRange);
              ends[i] = startRow - 1;
              // The adjusted middle piece changes places with the slot so the scan, already past
              // i, does not cut its columns again; the top piece now at count - 2 ends above
              // startRow and the bottom piece starts past endRow, so both are skipped later.
              swap(i, count - 2);
              continue;
            }
          } else {
            if (canSplit()) {
              ensureSpare(len, 1);
              storePacked(len++, endRow + 1, rangeEnd, packedRange);
              if (i + 1 == count) {
                --count;
                ends[i] = startRow - 1;
                break;
              }

              removeAt(i);
              --i;
              storePacked(count, rangeStart, startRow - 1, packedRange);
              continue;
            }

            if (isAppending()) {
              ensureSpare(len, 1);
              storePacked(len++, endRow + 1, rangeEnd, packedRange);
            } else {
              appendPacked(endRow + 1, rangeEnd, packedRange);
            }
          }

          ends[i] = startRow - 1;
        } else {
          if (movedStart > -1) {
            if (canSplit()) {
              ensureSpare(len, 1);
              storeEntry(len++, startRow, movedStart, rangeEnd, movedEnd);
              if (i + 1 == count) {
                --count;
                ends[i] = startRow - 1;
                break;
              }

              removeAt(i);
              --i;
              storePacked(count, rangeStart, startRow - 1, packedRange);
              continue;
            }

            if (isAppending()) {
              ensureSpare(len, 1);
              storeEntry(len++, startRow, movedStart, rangeEnd, movedEnd);
            } else {
              appendRange(startRow, movedStart, rangeEnd, movedEnd);
              ends[i] = startRow - 1;
              // Same reason as the swaps above: the adjusted piece must sit where the scan has
              // already been.
              swap(i, count - 1);
              continue;
            }
          } else if (canSplit()) {
            if (i + 1 == count) {
              --count;
              ends[i] = startRow - 1;
              break;
            }

            removeAt(i);
            --i;
            storePacked(count, rangeStart, startRow - 1, packedRange);
            continue;
          }

          ends[i] = startRow - 1;
        }
      }
    }

    if (!changed) {
      return false;
    }

    if (len > count) {
      padTo(len);
    }

    return true;
  }

  /**
   * Appends rect as a new entry with no overlap check; collectIntersections uses it to record a
   * matched single cell.
   */
  public void appendRectRaw(Band rect) {
    appendRange(rect.startRow, rect.startColumn, rect.endRow, rect.endColumn);
  }

  /**
   * Appends a one-cell entry; storePoint puts the same column in both halves of the packed value,
   * so it reads back as a rectangle one column wide.
   */
  public void appendPoint(int row, int column) {
    if (count == starts.length) {
      grow();
    }

    storePoint(count, row, column);
    count++;
  }

  /**
   * Appends one entry at count, doubling the arrays first when every slot is live.
   */
  public void appendRange(int startRow, int startColumn, int endRow, int endColumn) {
    if (count == starts.length) {
      grow();
    }

    storeEntry(count, startRow, startColumn, endRow, endColumn);
    count++;
  }

  /**
   * Empties the list. The arrays are replaced only for a positive capacity that differs from the
   * current length, so reset(0) keeps the old arrays, whose contents count now hides; a list built
   * with the sharing constructor stops sharing once reset allocates.
   */
  public void reset(int capacity) {
    count = 0;
    if (capacity > 0 && capacity != starts.length) {
      starts = new int[capacity];
      ends = new int[capacity];
      values = new int[capacity];
    }
  }

  public int getCount() {
    return count;
  }

  /**
   * Rebuilds a Band from slot index, unpacking the columns inline with the same shift and mask as
   * unpackHigh and unpackLow. The index should be below count, since slots past it hold stale or
   * parked data.
   */
  public Band getRange(int index) {
    int packedRange = values[index];
    return Band.create(starts[index], packedRange >> 16, ends[index], packedRange & 0xffff);
  }

  /**
   * Overwrites slot index in place through storeRange without changing count, so the index should
   * already be live.
   */
  public void setRange(int index, Band range) {
    storeRange(index, range);
  }

  /**
   * Inserts an entry at index, moving that entry and all later ones up one slot; an index equal to
   * count appends.
   */
  public void insertRangeAt(int index, int startRow, int startColumn, int endRow, int endColumn) {
    insertAt(index, startRow, endRow, pack(startColumn, endColumn));
  }

  /**
   * Drops the entry at index by moving the later live entries down one slot; removing the last
   * entry only lowers count. Slot count then keeps a stale copy of the old last entry, which the
   * editing methods overwrite when they park an entry there, and entries parked past the old count
   * are not moved.
   */
  public void removeAt(int index) {
    count--;
    if (index == count) {
      return;
    }

    System.arraycopy(starts, index + 1, starts, index, count - index);
    System.arraycopy(ends, index + 1, ends, index, count - index);
    System.arraycopy(values, index + 1, values, index, count - index);
  }

  /**
   * Drops length entries from index on. If that reaches the end, count simply becomes index;
   * otherwise the tail moves down. Example: count 5, removeRange(1, 2) copies entries 3 and 4 into
   * slots 1 and 2 and leaves count 3. An index at or past count does nothing.
   */
  public void removeRange(int index, int length) {
    if (index >= count) {
      return;
    }

    int end = index + length;
    if (end >= count) {
      count = index;
      return;
    }

    count -= length;
    System.arraycopy(starts, end, starts, index, count - index);
    System.arraycopy(ends, end, ends, index, count - index);
    System.arraycopy(values, end, values, index, count - index);
  }

  /**
   * Makes room for at least capacity entries, growing to twice count or to capacity, whichever is
   * larger, and copying the live entries. Example: count 4 in 4 slots and capacity 5 give 8 slots.
   */
  public void ensureCapacity(int capacity) {
    if (capacity <= starts.length) {
      return;
    }

    int len = Math.max(count << 1, capacity);

    int[] newValues = new int[len];
    System.arraycopy(starts, 0, newValues, 0, count);
    starts = newValues;

    newValues = new int[len];
    System.arraycopy(ends, 0, newValues, 0, count);
    ends = newValues;

    newValues = new int[len];
    System.arraycopy(values, 0, newValues, 0, count);
    values = newValues;
  }

  /**
   * Compares entry by entry in index order, so the same rectangles in another order, or the same
   * cells split into different rectangles, compare unequal.
   */
  public boolean contentEquals(IntervalSet other) {
    if (count != other.count) {
      return false;
    }

    for (int i = count - 1; i > -1; --i) {
      if (starts[i] != other.starts[i] || ends[i] != other.ends[i] || values[i] != other.values[i]) {
        return false;
      }
    }

    return true;
  }

  /**
   * Like appendRange but takes the columns already packed, so a value read from values can be
   * copied without unpacking.
   */
  protected void appendPacked(int startRow, int endRow, int packedRange) {
    if (count == starts.length) {
      grow();
    }

    storePacked(count, startRow, endRow, packedRange);
    count++;
  }

  /**
   * When the arrays are full they are doubled, and the old entries are copied around a one-slot
   * gap at index in the same pass; otherwise the tail shifts up one slot in place. count then
   * grows and the new entry fills the gap.
   */
  protected void insertAt(int index, int startRow, int endRow, int packedRange) {
    if (count == starts.length) {
      int len = count << 1;
      int[] newStarts = new int[len];
      int[] newEnds = new int[len];
      int[] newValues = new int[len];

      if (index > 0) {
        System.arraycopy(starts, 0, newStarts, 0, index);
        System.arraycopy(ends, 0, newEnds, 0, index);
        System.arraycopy(values, 0, newValues, 0, index);
      }

      if (index < count) {
        int tail = count - index;
        System.arraycopy(starts, index, newStarts, index + 1, tail);
        System.arraycopy(ends, index, newEnds, index + 1, tail);
        System.arraycopy(values, index, newValues, index + 1, tail);
      }

      starts = newStarts;
      ends = newEnds;
      values = newValues;
    } else if (index < count) {
      int tail = count - index;
      System.arraycopy(starts, index, starts, index + 1, tail);
      System.arraycopy(ends, index, ends, index + 1, tail);
      System.arraycopy(values, index, values, index + 1, tail);
    }

    count++;
    storePacked(index, startRow, endRow, packedRange);
  }

  /**
   * Exchanges all three fields of two slots; the column and row range editors use it to move a
   * freshly appended piece into the slot being processed.
   */
  protected void swap(int first, int second) {
    int start = starts[second];
    starts[second] = starts[first];
    starts[first] = start;

    int end = ends[second];
    ends[second] = ends[first];
    ends[first] = end;

    int packedRange = values[second];
    values[second] = values[first];
    values[first] = packedRange;
  }

  /**
   * Makes room for extra more entries after the first length slots, where length is the end of the
   * live part plus any parked entries. Unlike grow it copies length entries, so entries parked
   * past count survive. Example: count 3, length 5 and extra 3 in 6 slots give max(6, 8) = 8
   * slots.
   */
  protected void ensureSpare(int length, int extra) {
    int required = extra + length;
    if (required <= starts.length) {
      return;
    }

    int len = Math.max(count << 1, required);

    int[] newValues = new int[len];
    System.arraycopy(starts, 0, newValues, 0, length);
    starts = newValues;

    newValues = new int[len];
    System.arraycopy(ends, 0, newValues, 0, length);
    ends = newValues;

    newValues = new int[len];
    System.arraycopy(values, 0, newValues, 0, length);
    values = newValues;
  }

  /**
   * Writes a Band into a slot, packing its columns inline the same way pack does.
   */
  protected void storeRange(int index, Band range) {
    starts[index] = range.startRow;
    ends[index] = range.endRow;
    values[index] = range.startColumn << 16 | range.endColumn;
  }

  /**
   * Writes a one-cell entry: the row as both start and end, the column in both halves.
   */
  protected void storePoint(int index, int row, int column) {
    starts[index] = row;
    ends[index] = row;
    values[index] = column << 16 | column;
  }

  /**
   * Writes one entry into any slot without touching count; the editing methods use it both for
   * live slots and for parking past count.
   */
  protected void storeEntry(int index, int startRow, int startColumn, int endRow, int endColumn) {
    starts[index] = startRow;
    ends[index] = endRow;
    values[index] = pack(startColumn, endColumn);
  }

  protected void storePacked(int index, int startRow, int endRow, int packedRange) {
    starts[index] = startRow;
    ends[index] = endRow;
    values[index] = packedRange;
  }

  // removes the entry at index from the region that ends at end (which may reach past count)
  protected void removeFromRegion(int index, int end) {
    // count falls by one while the shift covers the whole region up to end, so parked entries move
    // down with the live ones and stay right after the new count. Example: count 4 with parked
    // slots 4 and 5, removeFromRegion(1, 5) moves slots 2..5 to 1..4 and leaves count 3.
    count--;
    if (index == end) {
      return;
    }

    System.arraycopy(starts, index + 1, starts, index, end - index);
    System.arraycopy(ends, index + 1, ends, index, end - index);
    System.arraycopy(values, index + 1, values, index, end - index);
  }

  // takes the entries stored between count and end back into the list
  protected void padTo(int end) {
    // At each step count equals index, so append writes the entry onto its own slot and the only
    // effect is to raise count to end; end never exceeds the array length, so append does not grow
    // here.
    for (int index = count; index < end; index++) {
      append(starts[index], ends[index], values[index]);
    }
  }

  /**
   * Packs two columns into one int, the first in the high 16 bits. Example: pack(3, 7) is
   * 0x00030007, that is 196615. low is not masked, so it must lie in 0..65535, or it would change
   * the high half.
   */
  protected static int pack(int high, int low) {
    return high << 16 | low;
  }

  /**
   * Arithmetic shift right by 16 bits; for pack(3, 7) it returns 3.
   */
  protected static int unpackHigh(int packed) {
    return packed >> 16;
  }

  /**
   * Keeps the low 16 bits, giving 0 to 65535; for pack(3, 7) it returns 7.
   */
  protected static int unpackLow(int packed) {
    return packed & 0xffff;
  }

  /**
   * Iterates the live entries in index order, each produced as a new Band from getRange; count is
   * read at every step, so entries added or removed during iteration change what is seen.
   */
  @Override
  public Iterator iterator() {
    return new EnumeratorIterator(new RangeEnumerator(this));
  }

  /**
   * position starts before the first entry; moveNext advances it and reports whether it is still
   * below the owner's count, and getCurrent is only valid after a moveNext that returned true.
   */
  private class RangeEnumerator extends EnumeratorBase {
    private final IntervalSet owner;
    private int position = -1;

    RangeEnumerator(IntervalSet owner) {
      this.owner = owner;
    }

    @Override
    public boolean moveNext() {
      position++;
      return position < owner.count;
    }

    @Override
    public Object getCurrent() {
      return owner.getRange(position);
    }
  }
}
