package com.belvovio.metadata.internal.c.a.cd.internal.filters;

import com.belvovio.metadata.legacy.Rectangle;

/**
 * Keeps per-column channel sums of a window that moves down the pixel buffer.
 */
class HistogramWindow extends HistogramBase
{
  private int originX;

  private int originY;

  private int stride;

  private int spanSize;

  private int kernelHeight;

  private int[] sourceBuffer;

  private int currentRow;

  private int[] targetBuffer;

  private Rectangle bounds = new Rectangle();

  /**
   * @param originalBuffer the buffer of the channel sums
   * @param originalRect the bounds of the source pixels
   * @param pixels the source pixels
   * @param destBounds the bounds to process
   * @param startX the column offset in the source pixels
   * @param startY the row offset in the source pixels
   * @param spanSize the span size
   * @param kernelHeight the kernel height
   */
  public HistogramWindow(int[] originalBuffer, Rectangle originalRect, int[] pixels, Rectangle destBounds, int startX, int startY, int spanSize, int kernelHeight)
  {
    this.targetBuffer = originalBuffer;
    this.sourceBuffer = pixels;
    destBounds.CloneTo(this.bounds);
    this.spanSize = spanSize;
    this.kernelHeight = kernelHeight;
    this.currentRow = destBounds.getTop();
    this.stride = originalRect.getWidth();
    this.originX = startX;
    this.originY = startY;
  }

  /**
   * Moves the window one row down, replacing the top row with the row below the window.
   */
  public void advanceRow()
  {
    // The window stops advancing once the row below it would fall outside the bounds.
    if (this.currentRow + this.kernelHeight >= this.bounds.getHeight())
    {
      return; // nothing to do
    }

    int startingRow = this.currentRow + this.originY;
    int startIndex = startingRow * this.stride + this.originX;
    int rowTarget = this.bounds.getWidth();

    int[] buffer = this.sourceBuffer;
    for (int j = 0; j < rowTarget; j++)
    {
      int index = j + startIndex;
      // Swaps the window's top row for the row kernelHeight below it in each column's sums.
      updateHistogram(buffer[index], buffer[index + (this.kernelHeight * this.stride)], this.targetBuffer, j);
    }
    this.currentRow++;
  }

  /**
   * Adds the difference of the channel sums of two columns to the histogram.
   */
  public void slideWindow(int currentColumn, int nextColumn, int[][] histogram)
  {
    for (int channel = 0; channel < 4; channel++)
    {
      // Each column holds four ints (A, R, G, B), so column 3 starts at index 12.
      int offsetStart = currentColumn << 2;
      int offsetEnd = nextColumn << 2;
      int d = this.targetBuffer[channel + offsetEnd] - this.targetBuffer[channel + offsetStart];
      if (d != 0)
      {
        // All deltas go into histogram[0]; other rows of the array are never touched.
        histogram[0][channel] += d;
      }
    }
  }
}
