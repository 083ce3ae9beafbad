package com.belvovio.metadata.internal.c.a.cd.internal.filters;

class HistogramBase
{
  /**
   * Adds the difference of the target and source pixel values to the four
   * channel sums (A, R, G, B) stored at the given offset.
   * 
   * @param sourceValue the pixel leaving the window
   * @param targetValue the pixel entering the window
   * @param targetBuffer the buffer of the channel sums
   * @param offset the column of the channel sums
   */
  protected static void updateHistogram(int sourceValue, int targetValue, int[] targetBuffer, int offset)
  {
    // Equal pixels leave the sums unchanged, so their update is skipped.
    if (targetValue != sourceValue)
    {
      // Channels are masked to 0..255 before adding, so the sign bit of the alpha never reaches
      // the sum.
      targetBuffer[0 + (offset << 2)] += (targetValue >> 24) & 0xFF;
      targetBuffer[0 + (offset << 2)] -= (sourceValue >> 24) & 0xFF;

      targetBuffer[1 + (offset << 2)] += (targetValue >> 16) & 0xFF;
      targetBuffer[1 + (offset << 2)] -= (sourceValue >> 16) & 0xFF;

      targetBuffer[2 + (offset << 2)] += (targetValue >> 8) & 0xFF;
      targetBuffer[2 + (offset << 2)] -= (sourceValue >> 8) & 0xFF;

      targetBuffer[3 + (offset << 2)] += (targetValue) & 0xFF;
      targetBuffer[3 + (offset << 2)] -= (sourceValue) & 0xFF;
    }
  }
}
