package com.belvovio.metadata.internal.c.a.cd.internal.filters;

import com.belvovio.metadata.internal.c.a.cd.Rectangle;
import com.belvovio.metadata.internal.lib.imaging.core.imagefilters.filteroptions.FilterOptionsBase;
import com.belvovio.metadata.internal.arrays.SystemArray;
import com.belvovio.metadata.internal.lib.imaging.core.internal.pixels.PixelRegion;

import java.util.Arrays;

/**
 * Filter that collects strips of rows into a buffer before filtering them.
 */
abstract class RowBufferedFilter extends MaskFilter
{
  protected int rowsPerBlock;

  private int[] rowBuffer;

  private int bufferedRows;

  private boolean cacheRequired;

  protected RowBufferedFilter(FilterOptionsBase filterOptions)
  {
    super(filterOptions);
  }

  /**
	 * Gets whether the image data should be cached before filtering.
	 * 
	 * @return boolean indicating if caching is required
	 */
  public boolean isCacheRequired()
  {
    return this.cacheRequired;
  }

  /**
	 * Sets whether the image data should be cached before filtering.
	 * 
	 * @param cacheChange indicating if caching is required.
	 */
  public void setCacheRequired(boolean cacheChange)
  {
    this.cacheRequired = cacheChange;
  }

  /** 
	 * Buffers a strip of rows and filters the buffer once enough rows are collected.
	 * 
	 * @param originalBounds the bounds of the strip
	 * @param pixels the pixels of the strip
	 * @param isLastRow whether the strip is the last one
	 * @return the filtered pixels, or null if nothing was filtered yet
	 */
  PixelRegion filterStrip(Rectangle originalBounds, int[] pixels, boolean isLastRow)
  {
    PixelRegion result = null;

    // A strip that already holds a whole block is filtered directly and bypasses the buffer,
    // leaving any buffered rows untouched.
    if (originalBounds.getHeight() >= this.rowsPerBlock)
    {
      return this.filterBuffer(originalBounds.Clone(), pixels, originalBounds.Clone(), 0, 0);
    }

    // collect a buffer of rows.
    if (this.rowBuffer == null)
    {
      // need row buffer
      if (this.rowsPerBlock % 2 != 0)
      {
        //rowsPerBlock must be even
        this.rowsPerBlock++;
      }

      this.rowBuffer = new int[originalBounds.getWidth() * this.rowsPerBlock];
      this.bufferedRows = 0;
    }

    int requiredLength = (this.bufferedRows + originalBounds.getHeight()) * originalBounds.getWidth();
    if (requiredLength > this.rowBuffer.length)
    {
      this.rowBuffer = Arrays.copyOf(this.rowBuffer, requiredLength);
    }

    SystemArray.copy(pixels, 0, this.rowBuffer, this.bufferedRows * originalBounds.getWidth(), originalBounds.getHeight() * originalBounds.getWidth());
    this.bufferedRows += originalBounds.getHeight();

    // if we have enough filter out the buffer
    if (isLastRow || this.bufferedRows >= this.rowsPerBlock)
    {
      // The block's first row is the strip's last row minus the buffered count plus one; with
      // 4 buffered rows ending at row 9, the block starts at row 6.
      Rectangle blockBounds = new Rectangle(originalBounds.getX(), (originalBounds.getY() + originalBounds.getHeight() - this.bufferedRows), originalBounds.getWidth(), this.bufferedRows);

      // skip the rows kept from the previous block in all
      //  blocks except the first.

      int startRow = 0;
      // Only a block starting at image row 0 is filtered from its first row; later blocks begin at
      // the overlap from the previous block.
      if ((originalBounds.getY() + originalBounds.getHeight() - this.bufferedRows) != 0)
      {
        startRow = this.rowsPerBlock / 2;
      }

      result = this.filterBuffer(blockBounds.Clone(), this.rowBuffer, blockBounds.Clone(), 0, startRow);

      // keep the last half of the rows for the next block
      int length = (this.rowsPerBlock / 2) * originalBounds.getWidth();
      System.arraycopy(this.rowBuffer, Math.max(this.bufferedRows, this.rowsPerBlock) * originalBounds.getWidth() - length, this.rowBuffer, 0, length);
      this.bufferedRows = this.rowsPerBlock / 2;
      Arrays.fill(this.rowBuffer, length, this.rowBuffer.length, 0);
    }

    return result;
  }
}
