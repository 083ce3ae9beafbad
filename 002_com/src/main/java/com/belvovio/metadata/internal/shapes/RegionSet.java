/*
 * Keeps a set of grid cells in two forms: single cells indexed by column, and a list of Band
 * rectangles ordered by start row. contains and containsRow consult both forms. add(row, col)
 * stores a cell as a single cell unless it completes a vertical or horizontal run of five, in
 * which case the run's single cells are removed and a band is added instead. add(Band) first
 * strips the single cells the band covers. addRect merges each new band with bands it covers,
 * touches or is covered by, keeping start-row order so scans can stop at the first band that
 * starts after the queried row.
 */
package com.belvovio.metadata.internal.shapes;

import com.belvovio.metadata.internal.security.streams.ArrayFill;
import java.util.Arrays;

/**
 * A set of cells kept as single cells grouped by column plus a sorted list of
 * rectangular bands. Runs of adjacent single cells are merged into bands.
 */
class RegionSet {
    /**
     * Number of live bands at the front of rects; only slots below it are read.
     */
    private int rectCount;
    /**
     * Number of live column keys in keys and rows. Removals shift entries down without clearing
     * trailing rows slots, so a later first add may reuse the array left in rows[0].
     */
    private int count;
    private boolean modified = false;

    // Sorted column keys; rows[k] holds the sorted rows of column keys[k], with rows[k][0] as the row count.
    private short[] keys;
    /**
     * Row arrays are 1-based: entries sit at indices 1..rows[k][0], so usable capacity is length
     * minus one. A column whose rows would all be removed is dropped from keys rather than kept
     * empty.
     */
    private int[][] rows;
    /**
     * Bands in ascending startRow order; contains and containsRow stop early on it, and getBounds
     * reads the smallest start row from rects[0].
     */
    private Band[] rects;

    /**
     * Binary-searches the sorted keys for the column, then that column's sorted entries for the
     * row. Failing that, it scans bands in start-row order and gives up at the first band starting
     * after row, since no later band can contain it. The column is narrowed to short for the
     * search, matching how keys are stored.
     */
    public boolean contains(int row, int col) {
        if (count > 0) {
            int keyIdx = Arrays.binarySearch(keys, 0, 0 + count, (short) col);
            if (keyIdx > -1) {
                int[] keyRows = rows[keyIdx];
                if (Arrays.binarySearch(keyRows, 1, 1 + keyRows[0], row) > -1) {
                    return true;
                }
            }
        }
        if (rectCount > 0) {
            for (int i = 0; i < rectCount; i++) {
                Band rc = rects[i];
                if (rc.startRow > row) {
                    return false;
                }
                if ((rc.endRow >= row) && (rc.startColumn <= col) && (rc.endColumn >= col)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Rows are sorted only within a column, so every column is binary-searched; bands are then
     * scanned in start-row order with the same early stop as contains.
     */
    public boolean containsRow(int row) {
        if (count > 0) {
            for (int i = 0; i < count; i++) {
                int[] keyRows = rows[i];
                if (Arrays.binarySearch(keyRows, 1, 1 + keyRows[0], row) > -1) {
                    return true;
                }
            }
        }
        if (rectCount > 0) {
            for (int i = 0; i < rectCount; i++) {
                Band rc = rects[i];
                if (rc.startRow > row) {
                    return false;
                }
                if (rc.endRow >= row) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Adds one cell, returning false if it is already present as a single cell or inside a band.
     * There are three paths: no single cells yet, a column that already has cells, and a new
     * column. A cell that completes a run of at least five in its column, or in its row across
     * adjacent columns, becomes part of a band and the run's single cells are dropped.
     */
    public boolean add(int row, int col) {
        int i;
        // With no single cells, first try to grow a one-column band at col that ends at row - 1 or
        // starts at row + 1. Only the first match is used, and addRect then joins the grown band
        // with any same-column band it now touches.
        if (count < 1) {
            boolean singleCell = true;
            if (rectCount > 0) {
                Band rc = Band.EMPTY;
                for (i = 0; i < rectCount; i++) {
                    Band compRect = rects[i];
                    // Past row, only the first band that starts later is tested for beginning at
                    // row + 1 in column col; the next band after it ends the scan either way.
                    if (compRect.startRow > row) {
                        if (singleCell && (compRect.startRow == row + 1) && compRect.isSingleColumn() && (compRect.startColumn == col)) {
                            singleCell = false;
                            rc = Band.create(row, col, compRect.endRow, col);
                        } else {
                            break;
                        }
                    } else {
                        if ((compRect.endRow >= row) && (compRect.startColumn <= col) && (compRect.endColumn >= col)) {
                            return false;
                        }
                        if (singleCell && (compRect.endRow == row - 1) && compRect.isSingleColumn() && (compRect.startColumn == col)) {
                            singleCell = false;
                            rc = Band.create(compRect.startRow, col, row, col);
                        }
                    }
                }
                if (!singleCell) {
                    return addRect(rc);
                }
            }

            // Arrays are created lazily with room for four columns. An existing rows[0] array left
            // behind by earlier removals is reused.
            if (keys == null) {
                keys = new short[4];
                rows = new int[keys.length][];
            }

            count = 1;
            keys[0] = (short) col;

            int[] keyRows = rows[0];
            if (keyRows == null) {
                keyRows = new int[4];
                rows[0] = keyRows;
            }
            keyRows[0] = 1;
            keyRows[1] = row;
            return true;
        }

        // The column already has cells. The binary search gives either the row's index, meaning a
        // duplicate and so false, or, after idx = -idx - 1, the 1-based slot where row belongs.
        int keyIdx = Arrays.binarySearch(keys, 0, 0 + count, (short) col);
        if (keyIdx > -1) {
            int[] keyRows = rows[keyIdx];
            int rowsLen = keyRows[0];
            int idx = Arrays.binarySearch(keyRows, 1, 1 + rowsLen, row);
            if (idx > -1) {
                return false;
            }
            idx = -idx - 1;

            // extend downwards over consecutive rows ending at row - 1
            i = idx;
            if (i > 1) {
                for (int prevRow = row - 1, j = i - 1; ((j > 0) && (keyRows[j] == prevRow)); prevRow--, j--) {
                    i = j;
                }
            }

            // extend upwards over consecutive rows starting at row + 1
            int idx2 = idx;
            // idx2 ends one past the last row of the run row + 1, row + 2, and so on, or stays at
            // idx when keyRows[idx] is not row + 1. idx2 <= rowsLen is tested before each read so
            // the scan never passes the stored rows.
            if ((idx2 <= rowsLen) && (keyRows[idx2] == row + 1)) {
                int nextRow = row + 1;
                do {
                    nextRow++;
                } while (((++idx2) <= rowsLen) && (keyRows[idx2] == nextRow));
            }
            // idx2 - i counts the stored rows adjacent to row, so four or more means a run of
            // five. Example: stored rows 3, 4, 6, 7 at indices 1..4 and row 5 give idx 3, i 1 and
            // idx2 5. The band spans rows 3..7, and removeRange(keyIdx, 1, 5) empties the column,
            // which drops its key.
            if (idx2 - i >= 4) {
                // When nothing precedes or follows the new row, the band starts or ends at row
                // itself; otherwise at the first or last row of the run.
                Band band = Band.create((i == idx) ? row : keyRows[i], col, (idx2 == idx) ? row : keyRows[idx2 - 1], col);
                removeRange(keyIdx, i, idx2);
                return addRect(band);
            } else if (count >= 5) {
                short nextCol;
                IndexList list = null;
                int foff = 0;
                if ((keyIdx > 0) && (keys[keyIdx - 1] == ((nextCol = (short) (col - 1))))) {
                    list = new IndexList(4);
                    collectLeft(keyIdx - 1, nextCol, row, list);
                    foff = list.size();
                }

                if ((keyIdx < count - 1) && (keys[keyIdx + 1] == ((nextCol = (short) (col + 1))))) {
                    if (list == null) {
                        list = new IndexList(4);
                        foff = 0;
                    }
                    collectRight(keyIdx + 1, nextCol, row, list);
                }

                if ((list != null) && (list.size() >= 4)) {
                    // With foff columns on the left and list.size() - foff on the right, the band
                    // spans col - foff to col + list.size() - foff. Example: two neighbors on the
                    // left and three on the right give list size 5 and columns col - 2 to col + 3.
                    Band rect = Band.create(row, col - foff, row, col + list.size() - foff);
                    // Compacts keys and rows in one pass. A neighbor column whose only row is row
                    // is dropped, and writeIndex marks the first dropped slot. Other neighbors
                    // lose that row through removeValue and, once a slot has been dropped, are
                    // copied down to writeIndex.
                    int writeIndex = -1;
                    int idx3 = 0;
                    if (foff > 0) {
                        idx3 = keyIdx - foff;
                        while (idx3 < keyIdx) {
                            keyRows = rows[idx3];
                            if (keyRows[0] == 1) {
                                if (writeIndex < 0) {
                                    writeIndex = idx3;
                                }
                            } else {
                                // Left entries were collected moving outward from keyIdx - 1, so
                                // column idx3 uses list entry keyIdx - idx3 - 1.
                                removeValue(idx3, list.get(keyIdx - idx3 - 1));
                                if (writeIndex > -1) {
                                    keys[writeIndex] = keys[idx3];
                                    rows[writeIndex] = keyRows;
                                    writeIndex++;
                                }
                            }
                            idx3++;
                        }
                        // Column keyIdx is moved into the compacted position unchanged; the new
                        // cell goes into the band, not into this column.
                        if (writeIndex > -1) {
                            keys[writeIndex] = keys[idx3];
                            rows[writeIndex] = rows[idx3];
                            writeIndex++;
                        }
                    }

                    int idx4 = foff;
                    if (idx4 < list.size()) {
                        idx3 = keyIdx + list.size() - idx4;
                        for (int k = keyIdx + 1; k <= idx3; k++, idx4++) {
                            keyRows = rows[k];
                            if (keyRows[0] == 1) {
                                if (writeIndex < 0) {
                                    writeIndex = k;
                                }
                            } else {
                                removeValue(k, list.get(idx4));
                                if (writeIndex > -1) {
                                    keys[writeIndex] = keys[k];
                                    rows[writeIndex] = keyRows;
                                    writeIndex++;
                                }
                            }
                        }
                    }

                    // Copies the columns after the last neighbor down and sets count. idx3 is then
                    // the last right neighbor, or keyIdx when there were none. If no column was
                    // dropped, every column is already in place.
                    if (writeIndex > -1) {
                        if (++idx3 < count) {
                            do {
                                keys[writeIndex] = keys[idx3];
                                rows[writeIndex] = rows[idx3];
                                writeIndex++;
                                idx3++;
                            } while (idx3 < count);
                        }
                        count = writeIndex;
                    }
                    return addRect(rect);
                }
            }
            // Reached only when no band was formed; the cell is then checked against bands,
            // stopping at the first band that starts after row.
            if (rectCount > 0) {
                for (i = 0; i < rectCount; i++) {
                    Band rect = rects[i];
                    if (rect.startRow > row) {
                        break;
                    }
                    if ((rect.endRow >= row) && (rect.startColumn <= col) && (rect.endColumn >= col)) {
                        return false;
                    }
                }
            }
            // The new count is written into slot 0 before any growth copy, so copying indices
            // 0..idx-1 carries it over.
            rowsLen++;
            keyRows[0] = rowsLen;
            // Growth is needed when the new last index rowsLen is out of bounds. The array
            // doubles, and entries from idx onward move up one slot to open the gap.
            if (rowsLen == keyRows.length) {
                int[] list = new int[keyRows.length << 1];
                System.arraycopy(keyRows, 0, list, 0, idx);

                if (idx < rowsLen) {
                    System.arraycopy(keyRows, idx, list, idx + 1, rowsLen - idx);
                }
                keyRows = list;
                rows[keyIdx] = keyRows;
            } else if (idx < rowsLen) {
                System.arraycopy(keyRows, idx, keyRows, idx + 1, rowsLen - idx);
            }
            keyRows[idx] = row;
            modified = true;
            return true;
        }

        // The column is new, so keyIdx becomes its insertion point in keys. The horizontal check
        // mirrors the existing-column case, except that right neighbors start at keyIdx itself,
        // and count >= 4 already means four other columns exist.
        keyIdx = -keyIdx - 1;

        if (count >= 4) {
            IndexList list = null;
            short nextCol;
            int foff3 = 0;
            if ((keyIdx > 0) && (keys[keyIdx - 1] == (nextCol = (short) (col - 1)))) {
                list = new IndexList(4);
                collectLeft(keyIdx - 1, nextCol, row, list);
                foff3 = list.size();
            }
            if ((keyIdx < count) && (keys[keyIdx] == (nextCol = (short) (col + 1)))) {

                if (list == null) {
                    list = new IndexList(4);
                    foff3 = 0;
                }
                collectRight(keyIdx, nextCol, row, list);
            }

            if ((list != null) && (list.size() >= 4)) {
                Band rect = Band.create(row, col - foff3, row, col + list.size() - foff3);
                int writeIdx = -1;
                int j = keyIdx;
                if (foff3 > 0) {
                    j = keyIdx - foff3;
                    while (j < keyIdx) {
                        int[] keyRows = rows[j];
                        if (keyRows[0] == 1) {
                            if (writeIdx < 0) {
                                writeIdx = j;
                            }
                        } else {
                            removeValue(j, list.get(keyIdx - j - 1));

                            if (writeIdx > -1) {
                                keys[writeIdx] = keys[j];
                                rows[writeIdx] = keyRows;
                                writeIdx++;
                            }
                        }
                        j++;
                    }
                }

                int off4 = foff3;
                if (off4 < list.size()) {
                    // j is one past the last right neighbor, where the trailing copy resumes. With
                    // no right neighbors it stays at keyIdx, where the left pass left it.
                    j = keyIdx + list.size() - off4;
                    for (int k = keyIdx; k < j; k++, off4++) {
                        int[] keyRows = rows[k];
                        if (keyRows[0] == 1) {
                            if (writeIdx < 0) {
                                writeIdx = k;
                            }
                        } else {
                            removeValue(k, list.get(off4));
                            if (writeIdx > -1) {
                                keys[writeIdx] = keys[k];
                                rows[writeIdx] = keyRows;
                                writeIdx++;
                            }
                        }
                    }
                }
                if (writeIdx > -1) {
                    if (j < count) {
                        do {
                            keys[writeIdx] = keys[j];
                            rows[writeIdx] = rows[j];
                            writeIdx++;
                            j++;
                        } while (j < count);
                    }
                    count = writeIdx;
                }
                return addRect(rect);
            }
        }

        if (rectCount > 0) {
            for (i = 0; i < rectCount; i++) {
                Band rect = rects[i];
                if (rect.startRow > row) {
                    break;
                }
                if ((rect.endRow >= row) && (rect.startColumn <= col) && (rect.endColumn >= col)) {
                    return false;
                }
            }
        }

        // When full, keys and rows are doubled together with a gap opened at keyIdx; otherwise the
        // tail is shifted up one slot in place.
        if (count == keys.length) {
            short[] list = new short[keys.length << 1];
            int[][] newRows = new int[list.length][];
            if (keyIdx > 0) {
                System.arraycopy(keys, 0, list, 0, keyIdx);
                System.arraycopy(rows, 0, newRows, 0, keyIdx);
                if (keyIdx < count) {
                    System.arraycopy(keys, keyIdx, list, keyIdx + 1, count - keyIdx);
                    System.arraycopy(rows, keyIdx, newRows, keyIdx + 1, count - keyIdx);
                }
            } else {
                System.arraycopy(keys, 0, list, 1, count);
                System.arraycopy(rows, 0, newRows, 1, count);
            }
            keys = list;
            rows = newRows;
        } else if (keyIdx < count) {
            System.arraycopy(keys, keyIdx, keys, keyIdx + 1, count - keyIdx);
            System.arraycopy(rows, keyIdx, rows, keyIdx + 1, count - keyIdx);
        }
        count++;
        keys[keyIdx] = (short) col;
        // Each new column starts with a four-slot row array: slot 0 holds the count 1 and slot 1
        // the row.
        int[] cr = new int[4];
        rows[keyIdx] = cr;
        cr[0] = 1;
        cr[1] = row;
        modified = true;
        return true;
    }

    /**
     * Deletes 1-based entries from index from up to, but not including, to. If the range runs past
     * the last entry and starts at 1, the whole column is removed from keys and rows. If it runs
     * past the end from a later start, only the count shrinks. Otherwise the entries from to
     * through the last are moved down to from. Example: rows 2, 5, 7, 9 with from 2 and to 4 leave
     * 2, 9 and count 2.
     */
    private void removeRange(int keyIndex, int from, int to) {
        int[] keyRows = rows[keyIndex];
        int len = keyRows[0];
        if (to > len) {
            if (from == 1) {
                count--;
                if (keyIndex < count) {
                    System.arraycopy(keys, keyIndex + 1, keys, keyIndex, count - keyIndex);
                    System.arraycopy(rows, keyIndex + 1, rows, keyIndex, count - keyIndex);
                }
            } else {
                keyRows[0] = from - 1;
            }
        } else {
            int cnt = len - to;
            System.arraycopy(keyRows, to, keyRows, from, cnt + 1);
            keyRows[0] = cnt + from;
        }
    }

    /**
     * Shifts entries after the 1-based itemIndex down one slot; removing the last entry needs no
     * copy, only the count drop.
     */
    private void removeValue(int keyIndex, int itemIndex) {
        int[] row = rows[keyIndex];
        if (itemIndex < row[0]) {
            System.arraycopy(row, itemIndex + 1, row, itemIndex, row[0] - itemIndex);
        }
        row[0]--;
    }

    /**
     * Walks left from key index i while each key is exactly one below the previous, appending the
     * 1-based index of row in each column. It stops at a column gap or the first column lacking
     * row, so the list describes an unbroken run.
     */
    private void collectLeft(int i, short col, int row, IndexList indexes) {
        while ((i > -1) && (keys[i] == col)) {
            int[] keyRows = rows[i];
            int idx = Arrays.binarySearch(keyRows, 1, 1 + keyRows[0], row);
            if (idx < 0) {
                break;
            }
            indexes.add(idx);
            i--;
            col--;
        }
    }

    /**
     * Mirror of collectLeft, walking right while keys rise by exactly one and each column still
     * holds row.
     */
    private void collectRight(int i, short col, int row, IndexList indexes) {
        while ((i < count) && (keys[i] == col)) {
            int[] keyRows = rows[i];
            int idx = Arrays.binarySearch(keyRows, 1, 1 + keyRows[0], row);
            if (idx < 0) {
                break;
            }
            indexes.add(idx);
            i++;
            col++;
        }
    }

    /**
     * A single-cell band goes through add(row, col) so it can join runs of single cells. Larger
     * bands first drop the single cells they cover, so no cell is stored twice, and then return
     * addRect's result, which is false when an existing band already covers them.
     */
    public boolean add(Band rect) {
        if (rect.isSingleCell()) {
            return add(rect.startRow, rect.startColumn);
        }

        if (count > 0) {
            removeBand(rect);
        }
        return addRect(rect);
    }

    // Drops the single cells covered by the given band.
    private void removeBand(Band rect) {
        // Nothing to do when the band's columns lie wholly outside the stored key range. keys[0]
        // is read without a check, so callers test count > 0 first.
        if ((keys[0] > rect.endColumn) || (keys[count - 1] < rect.startColumn)) {
            return;
        }
        int keyIdx = Arrays.binarySearch(keys, 0, 0 + count, (short) rect.startColumn);
        if (rect.isSingleColumn()) {
            if (keyIdx < 0) {
                return;
            }
            // A column holding a single row is dropped when the band covers that row; the shift
            // uses count after the decrement, so it moves exactly the columns after keyIdx.
            int[] irows = rows[keyIdx];
            if (irows[0] == 1) {
                if (rect.containsRow(irows[1])) {
                    count--;
                    System.arraycopy(keys, keyIdx + 1, keys, keyIdx, count - keyIdx);
                    System.arraycopy(rows, keyIdx + 1, rows, keyIdx, count - keyIdx);
                }
                return;
            }
            // When the column's row range overlaps the band, r1 becomes the first index with a row
            // of at least startRow, and r2 the index just past the last row at most endRow.
            // Example: rows 2, 5, 7, 9 and band rows 4..8 give r1 2 and r2 4, leaving 2, 9. Rows
            // 2, 9 give r1 = r2 = 2, and nothing is removed.
            if ((irows[1] <= rect.endRow) && (irows[irows[0]] >= rect.startRow)) {
                int r1 = Arrays.binarySearch(irows, 1, 1 + irows[0], rect.startRow);
                int r2;
                if (r1 < 0) {
                    r1 = -r1 - 1;
                    r2 = Arrays.binarySearch(irows, r1, r1 + (irows[0] - r1 + 1), rect.endRow);
                } else {
                    r2 = Arrays.binarySearch(irows, r1 + 1, r1 + 1 + (irows[0] - r1), rect.endRow);
                }
                if (r2 < 0) {
                    r2 = -r2 - 1;
                } else {
                    r2++;
                }
                removeRange(keyIdx, r1, r2);
            }
            return;
        }
        // For a multi-column band, every stored column from startColumn through endColumn is
        // visited and the arrays are compacted in place. writeIdx marks the first removed column,
        // and each kept column after it is copied down.
        if (keyIdx < 0) {
            keyIdx = -keyIdx - 1;
        }
        int writeIdx = -1;
        boolean singleRow = rect.isSingleRow();
        while ((keyIdx < count) && (keys[keyIdx] <= rect.endColumn)) {
            int[] irows = rows[keyIdx];
            if (irows[0] == 1) {
                if (rect.containsRow(irows[1])) {
                    if (writeIdx < 0) {
                        writeIdx = keyIdx;
                    }
                } else if (writeIdx > -1) {
                    keys[writeIdx] = keys[keyIdx];
                    rows[writeIdx] = irows;
                    writeIdx++;
                }
            } else if ((irows[1] >= rect.startRow) && (irows[irows[0]] <= rect.endRow)) {
                if (writeIdx < 0) {
                    writeIdx = keyIdx;
                }
            } else if ((irows[1] > rect.endRow) || (irows[irows[0]] < rect.startRow)) {
                if (writeIdx > -1) {
                    keys[writeIdx] = keys[keyIdx];
                    rows[writeIdx] = irows;
                    writeIdx++;
                }
            } else {
                // Here the rows straddle the band's bounds, so at least one row lies outside it
                // and the column survives; removeRange therefore never removes the column while
                // this loop is shifting keys. A one-row band needs only that row removed, if
                // present.
                int r1 = Arrays.binarySearch(irows, 1, 1 + irows[0], rect.startRow);
                if (singleRow) {
                    if (r1 > -1) {
                        removeValue(keyIdx, r1);
                    }
                    if (writeIdx > -1) {
                        keys[writeIdx] = keys[keyIdx];
                        rows[writeIdx] = irows;
                        writeIdx++;
                    }
                    keyIdx++;
                    continue;
                }
                int r2;
                if (r1 < 0) {
                    r1 = -r1 - 1;
                    r2 = Arrays.binarySearch(irows, r1, r1 + (irows[0] - r1 + 1), rect.endRow);
                } else {
                    r2 = Arrays.binarySearch(irows, r1 + 1, r1 + 1 + (irows[0] - r1), rect.endRow);
                }

                if (r2 < 0) {
                    r2 = -r2 - 1;
                } else {
                    r2++;
                }
                removeRange(keyIdx, r1, r2);
                if (writeIdx > -1) {
                    keys[writeIdx] = keys[keyIdx];
                    rows[writeIdx] = irows;
                    writeIdx++;
                }
            }
            keyIdx++;
        }
        // Copies the columns beyond endColumn down and sets count.
        if (writeIdx > -1) {
            if (keyIdx < count) {
                int len = count - keyIdx;
                System.arraycopy(keys, keyIdx, keys, writeIdx, len);
                System.arraycopy(rows, keyIdx, rows, writeIdx, len);
                writeIdx += len;
            }
            count = writeIdx;
        }
    }

    // Inserts a band, merging it with adjacent bands and dropping bands it covers.
    private boolean addRect(Band rect) {
        // The first band goes into slot 0, and rects starts with room for four.
        if (rectCount < 1) {
            if (rects == null) {
                rects = new Band[4];
            }
            rects[0] = rect;
            rectCount = 1;
            return true;
        }

        // insert stays true until rect has been written over the first band it covers. writeIndex
        // then marks the first gap left by later covered bands, and each kept band is copied down
        // to it at the bottom of the loop. insertIdx records the first band starting after rect,
        // where rect goes if it covered nothing.
        int writeIndex = -1;
        int insertIdx = -1;
        boolean insert = true;

        for (int i = 0; i < rectCount; i++) {
            Band rc = rects[i];
            // For bands sharing rect's start row, either rect covers rc, or rc covers rect and
            // false is returned. When both end on the same row and their columns overlap or touch,
            // rect is widened. Example: rc columns 2..4 and rect columns 5..7 over the same rows
            // merge into 2..7.
            if (rc.startRow == rect.startRow) {
                if (rc.startColumn == rect.startColumn) {
                    if (rc.endRow == rect.endRow) {
                        if (rc.endColumn >= rect.endColumn) {
                            return false;
                        }
                        if (insert) {
                            rects[i] = rect;
                            insert = false;
                        } else if (writeIndex < 0) {
                            writeIndex = i;
                        }
                        continue;
                    } else if (rc.endRow < rect.endRow) {
                        if (rc.endColumn <= rect.endColumn) {
                            if (insert) {
                                rects[i] = rect;
                                insert = false;
                            } else if (writeIndex < 0) {
                                writeIndex = i;
                            }
                            continue;
                        }
                    } else {
                        if (rc.endColumn >= rect.endColumn) {
                            return false;
                        }
                    }
                } else if (rc.startColumn < rect.startColumn) {
                    if (rc.endRow == rect.endRow) {
                        if (rc.endColumn >= rect.endColumn) {
                            return false;
                        }
                        // A merge removes rc, then restarts the scan with the grown rect so it is
                        // tested against every band again. With writeIndex set, slots
                        // writeIndex..i hold only bands already copied down or dropped, so they
                        // are removed together with rc.
                        if (rc.endColumn >= rect.startColumn - 1) {
                            if (writeIndex < 0) {
                                removeRect(i);
                            } else {
                                removeRectRange(writeIndex, i + 1);
                            }
                            writeIndex = -1;
                            insertIdx = -1;
                            insert = true;
                            rect = Band.create(rect.startRow, rc.startColumn, rect.endRow, rect.endColumn);
                            i = -1;
                            continue;
                        }
                    } else if (rc.endRow > rect.endRow) {
                        if (rc.endColumn >= rect.endColumn) {
                            return false;
                        }
                    }
                } else if (rc.endRow == rect.endRow) {
                    if (rc.endColumn <= rect.endColumn) {
                        if (insert) {
                            rects[i] = rect;
                            insert = false;
                        } else if (writeIndex < 0) {
                            writeIndex = i;
                        }
                        continue;
                    } else if (rc.startColumn <= rect.endColumn + 1) {
                        if (writeIndex < 0) {
                            removeRect(i);
                        } else {
                            removeRectRange(writeIndex, i + 1);
                        }
                        writeIndex = -1;
                        insertIdx = -1;
                        insert = true;
                        rect = Band.create(rect.startRow, rect.startColumn, rect.endRow, rc.endColumn);
                        i = -1;
                        continue;
                    }
                } else if (rc.endRow < rect.endRow) {
                    if (rc.endColumn <= rect.endColumn) {
                        if (insert) {
                            rects[i] = rect;
                            insert = false;
                        } else if (writeIndex < 0) {
                            writeIndex = i;
                        }
                        continue;
                    }
                }
            } else if (rc.startRow < rect.startRow) {
                if (rc.endRow >= rect.endRow) {
                    if ((rc.startColumn <= rect.startColumn) && (rc.endColumn >= rect.endColumn)) {
                        return false;
                    }
                } else if (rc.endRow >= rect.startRow - 1) {
                    if ((rc.startColumn == rect.startColumn) && (rc.endColumn == rect.endColumn)) {
                        if (writeIndex < 0) {
                            removeRect(i);
                        } else {
                            removeRectRange(writeIndex, i + 1);
                        }
                        writeIndex = -1;
                        insertIdx = -1;
                        insert = true;
                        rect = Band.create(rc.startRow, rect.startColumn, rect.endRow, rect.endColumn);
                        i = -1;
                        continue;
                    }
                }
            } else {
                // For bands starting below rect, the first one fixes insertIdx. rect replaces
                // those that lie within its rows and columns, and merges with a same-column band
                // that starts on or just after its last row. Example: rect rows 3..5 and rc rows
                // 6..9 in the same columns become rows 3..9.
                if (insert && (insertIdx < 0)) {
                    insertIdx = i;
                }
                if (rc.endRow <= rect.endRow) {
                    if ((rc.startColumn >= rect.startColumn) && (rc.endColumn <= rect.endColumn)) {
                        if (insert) {
                            rects[i] = rect;
                            insert = false;
                        } else if (writeIndex < 0) {
                            writeIndex = i;
                        }
                        continue;
                    }
                } else if (rc.startRow <= rect.endRow + 1) {
                    if ((rc.startColumn == rect.startColumn) && (rc.endColumn == rect.endColumn)) {
                        if (writeIndex < 0) {
                            removeRect(i);
                        } else {
                            removeRectRange(writeIndex, i + 1);
                        }
                        writeIndex = -1;
                        insertIdx = -1;
                        insert = true;
                        rect = Band.create(rect.startRow, rect.startColumn, rc.endRow, rect.endColumn);
                        i = -1;
                        continue;
                    }
                }
            }
            if (writeIndex > -1) {
                rects[writeIndex++] = rc;
            }
        }

        // If rect replaced a band, the array is cut to the compacted length. Otherwise rect is
        // inserted at insertIdx or appended, and rects is doubled when full.
        if (!insert) {
            if (writeIndex > -1) {
                rectCount = writeIndex;
            }
        } else {
            if (insertIdx < 0) { // append
                if (rectCount == rects.length) {
                    Band[] tmp = new Band[rects.length << 1];
                    System.arraycopy(rects, 0, tmp, 0, rectCount);
                    rects = tmp;
                }
                rects[rectCount++] = rect;
            } else {  // insert
                if (rectCount == rects.length) {
                    Band[] tmp = new Band[rects.length << 1];
                    System.arraycopy(rects, 0, tmp, 0, insertIdx);
                    System.arraycopy(rects, insertIdx, tmp, insertIdx + 1, rectCount - insertIdx);
                    rects = tmp;
                } else {
                    System.arraycopy(rects, insertIdx, rects, insertIdx + 1, rectCount - insertIdx);
                }
                rectCount++;
                rects[insertIdx] = rect;
            }
        }

        return true;
    }

    /**
     * Shifts the bands after keyIndex down one slot and clears the freed last slot.
     */
    private void removeRect(int keyIndex) {
        rectCount--;
        if (rectCount > keyIndex) {
            System.arraycopy(rects, keyIndex + 1, rects, keyIndex, rectCount - keyIndex);
        }
        rects[rectCount] = null;
    }

    /**
     * Removes slots from..to-1. rectCount first becomes the number of bands after to, those bands
     * are moved down to from, and the vacated tail is cleared. Example: with six bands, from 1 and
     * to 3 move slots 3..5 to 1..3, leave four bands and clear slots 4 and 5.
     */
    private void removeRectRange(int from, int to) {
        rectCount -= to;

        if (rectCount > 0) {
            System.arraycopy(rects, to, rects, from, rectCount);
        }
        rectCount += from;
        ArrayFill.fill(rects, rectCount, (rectCount + to - from), null);
    }

    public boolean isEmpty() {
        return (count == 0) && (rectCount == 0);
    }

    /**
     * Returns the smallest band enclosing all single cells and bands, or Band.EMPTY when there are
     * none. The first and last sorted keys give the single-cell column bounds, and each column's
     * first and last entries give its row bounds. Among bands, only rects[0] is checked for the
     * start row, since bands are kept in start-row order.
     */
    public Band getBounds() {
        if (count < 1 && rectCount < 1) {
            return Band.EMPTY;
        }

        int startRow = Integer.MAX_VALUE;
        int endRow = 0;
        int startColumn = Integer.MAX_VALUE;
        int endColumn = 0;
        if (count > 0) {
            startColumn = keys[0];
            endColumn = keys[count - 1];

            for (int i = 0; i < count; i++) {
                int[] irows = rows[i];
                if (irows[1] < startRow) {
                    startRow = irows[1];
                }
                if (irows[irows[0]] > endRow) {
                    endRow = irows[irows[0]];
                }
            }
        }

        if (rectCount > 0) {
            Band rect = rects[0];
            if (rect.startRow < startRow) {
                startRow = rect.startRow;
            }

            for (int i = 0; i < rectCount; i++) {
                rect = rects[i];
                if (rect.endRow > endRow) {
                    endRow = rect.endRow;
                }
                if (rect.startColumn < startColumn) {
                    startColumn = rect.startColumn;
                }
                if (rect.endColumn > endColumn) {
                    endColumn = rect.endColumn;
                }
            }
        }

        return Band.create(startRow, startColumn, endRow, endColumn);
    }
}
