package com.belvovio.metadata.internal.c.a.pd.internal.bitstream;

import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.MathHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.palette.ImageRectangle;

/**
 * Tracks the decoding position in rows and columns and writes run colors for the part of the image
 * inside the output bounds.
 */
public class RunTracker extends RunState {
  /**
   * Left bound of the output area.
   */
  private final int minWidth;

  /**
   * Right bound of the output area.
   */
  private final int maxWidth;

  /**
   * Width of a row.
   */
  private final int lineWidth;

  /**
   * Current row.
   */
  private int rowIndex;

  /**
   * Current column in the row.
   */
  private int columnPos;

  /**
   * First row of the output area.
   */
  private final int baseWidth;

  /**
   * Copy of the location passed to fillRow.
   */
  private ImageRectangle cursor = new ImageRectangle();

  /**
   * Next position in the output.
   */
  private int outputPos;

  /**
   * Color used when filling up to the target row.
   */
  private int fillColor;

  /**
   * The output colors.
   */
  private int[] output;

  /**
   * Row up to which the output is filled.
   */
  private int targetRow;

  /**
   * Initializes a new instance of the RunTracker.
   *
   * @param bounds The bounds.
   * @param lineWidth The line width.
   * @param rowIndex Index of the row.
   * @param whiteIsZero Whether white is the first color.
   */
  public RunTracker(ImageRectangle bounds, int lineWidth, int rowIndex, boolean whiteIsZero) {
    super(lineWidth, whiteIsZero);
    this.lineWidth = lineWidth;
    baseWidth = bounds.getTop();
    minWidth = bounds.getLeft();
    maxWidth = bounds.getRight();
    this.rowIndex = rowIndex;
    fillColor = colorCodes[0];
  }

  /**
   * Whether is at the beginning of the row
   * @return boolean
   */
  public boolean isAtRowStart() {
    return columnPos == 0;
  }

  /**
   * Whether the row is filled
   * @return boolean
   */
  public boolean isRowComplete() {
    return columnPos >= lineWidth;
  }

  /**
   * Whether the output has free space
   * @return boolean
   */
  public boolean hasOutputSpace() {
    return outputPos < output.length;
  }

  /**
   * Current index of the row
   * @return Row index
   */
  public int getRowIndex() {
    return rowIndex;
  }

  /**
   * Fills the row
   * @param colors   The colors
   * @param location The location
   */
  public void fillRow(int[] colors, ImageRectangle location) {
    output = colors;
    location.copyTo(cursor);
    outputPos = 0;
    fillToTarget();

    // When the output starts in the middle of the current row, the already decoded runs are
    // replayed from the left bound, alternating colors from color 0.
    if (rowIndex == location.getTop() && columnPos > location.getLeft()) {
      // Starting in mid-row: write the colors of the runs already
      // decoded in this row from the left bound on.
      int prevEnd = location.getLeft();
      int colorIndex = 0;
      int pos = 0;
      int remainingBounds = output.length - outputPos;
      int cursor = 0;
      for (int i = 0; i < runLengths.length; ++i) {
        final int run = runLengths[i];
        final int newPos = pos + run;
        if (run > 0 && newPos > prevEnd) {
          final int count = MathHelper.min(newPos - prevEnd, remainingBounds);
          final int color = colorCodes[colorIndex];
          for (int k = 0; k < count; ++k) {
            output[outputPos++] = color;
          }

          remainingBounds -= count;
          if (remainingBounds <= 0) {
            break;
          }
          prevEnd = newPos;
        }

        ++colorIndex;
        if (colorIndex == 2) {
          colorIndex = 0;
        }

        pos = newPos;

        cursor += run;
        // Stops at the run that ends exactly at the current column, so runs not yet reached are
        // not replayed.
        if (cursor == columnPos) {
          break;
        }
      }
    }
  }

  /**
   * Gets on next row
   */
  public void nextRow() {
    rowIndex++;
    columnPos = 0;
    colorIndex = 0;
    // A new array is used, so an array returned earlier by getRunLengths keeps the previous row's
    // runs.
    runLengths = new int[runLengths.length];
    runCount = 0;
  }

  /**
   * Completes the current run and fills the output up to a row
   * @param runLength Row up to which the output is filled
   * @param index Color used for filling
   */
  public void advanceTo(int runLength, int index) {
    // The current run is extended to the end of the row before the fill to targetRow.
    runLengths[runCount] += lineWidth - columnPos;
    fillColor = index;
    targetRow = runLength;
    fillToTarget();
  }

  /**
   * Extends the run by adding specified length
   * @param length The run length to be added
   */
  public void extendRun(int length) {
    // Only the part of the length within the row is recorded. columnPos still advances by the full
    // length, and isRowComplete relies on that.
    runLengths[runCount] += MathHelper.min(length, lineWidth - columnPos);

    if (length > 0) {
      // Rows above the output area are tracked but never written.
      if (rowIndex >= baseWidth) {
        int left = MathHelper.max(columnPos, minWidth);
        int right = MathHelper.min(length + columnPos, maxWidth);
        int cnt = MathHelper.min(output.length - outputPos, right - left);

        if (cnt > 0) {
          int color = colorCodes[colorIndex];
          int end = outputPos + cnt;
          while (outputPos < end) {
            output[outputPos] = color;
            outputPos++;
          }
        }
      }

      columnPos += length;
    }
  }

  /**
   * Fills rows up to the specified target row and specified outputPos
   */
  private void fillToTarget() {
    if (rowIndex < targetRow) {
      int startRowA = cursor.getTop();
      // The count is capped by both the area up to targetRow and the free output. For example,
      // with a width of 10, 3 rows and outputPos 5, 25 values are written.
      int cnt = MathHelper.min((targetRow - startRowA) * (maxWidth - minWidth)
          - outputPos, output.length - outputPos);

      for (int k = 0; k < cnt; k++) {
        output[outputPos++] = fillColor;
      }

      rowIndex = outputPos / (maxWidth - minWidth) + startRowA;
      columnPos = outputPos % (maxWidth - minWidth) + cursor.getLeft();
      // When the fill ends exactly at a row boundary on targetRow, the position goes back to the
      // end of the previous row, so the next run starts a new row.
      if (columnPos == 0) {
        if (targetRow == rowIndex) {
          rowIndex--;
          columnPos = lineWidth;
          fillColor = colorCodes[0];
        }
      }
    }
  }
}
