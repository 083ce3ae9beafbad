package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.regions;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.arrays2.ArrayBlock;

/**
 * Represent a span view over a buffer prepared for writing
 */
public final class ReadSpan extends IndexedRegion {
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
  public ReadSpan(LazyArrayView view, int index, long offset, long length) {
    super(view, index, offset, length);
  }

  /**
     * Get array.
     */
  @Override
  public final <T> T getArray() {
    // storeBuffer is called even though this span only reads, so the chunk is prepared the same
    // way a write would prepare it.
    ArrayBlock block = this.storageField.storage.getBuffer(this.index);
    this.storageField.storage.storeBuffer(block, this.index);
    // The data is read after storeBuffer so the returned array is the one the storage prepared for
    // this index.
    return block.getData();
  }

  /**
     * Skip span.
     * 
     * @param offset
     *            The offset.
     */
  @Override
  public final ArraySpan skip(long offset) {
        // The new span keeps the same chunk index; skipping past the length gives a negative
        // length, which the pair iterator treats as exhausted.
        return new ReadSpan(this.storageField, this.index, this.offset + offset, this.length - offset);
    }

  /**
     * Take span.
     * 
     * @param length
     *            The length.
     */
  @Override
  public final ArraySpan take(long length) {
    return new ReadSpan(this.storageField, this.index, this.offset, length);
  }
}
