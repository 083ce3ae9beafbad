package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.regions;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.arrays2.ArrayBlock;

/**
 * Represent a span view that falls back to the default-valued array when the buffer has no data
 */
public final class ReadOrDefaultSpan extends IndexedRegion {
  /**
     * Initializes a new span.
     * 
     * @param view
     *            View.
     * @param index
     *            Index.
     * @param offset
     *            Offset.
     * @param length
     *            Length.
     */
  public ReadOrDefaultSpan(LazyArrayView view, int index, long offset, long length) {
    super(view, index, offset, length);
  }

  /**
     * Get array.
     * 
     */
  @Override
  public final <T> T getArray() {
    ArrayBlock arrayBlock = this.storageField.storage.getBuffer(this.index);
    // ensureBuffer may leave the data null, meaning the chunk has never held values.
    this.storageField.storage.ensureBuffer(arrayBlock, this.index);
    if (arrayBlock.getData() == null) {
      // A chunk without data is served from the shared view array, which getValue clears on each
      // call, so it holds defaults only until someone writes into it.
      return (T)this.storageField.getValue();
    }
    return arrayBlock.getData();
  }

  /**
     * Skip span.
     * 
     * @param offset
     *            The offset.
     */
  @Override
  public final ArraySpan skip(long offset) {
    // Same rule as ReadSpan: the chunk index is unchanged and the offset moves within that chunk.
    return new ReadOrDefaultSpan(this.storageField, this.index, this.offset + offset, this.length
        - offset);
  }

  /**
     * Take span.
     * 
     * @param length
     *            The length.
     */
  @Override
  public final ArraySpan take(long length) {
    return new ReadOrDefaultSpan(this.storageField, this.index, this.offset, length);
  }
}
