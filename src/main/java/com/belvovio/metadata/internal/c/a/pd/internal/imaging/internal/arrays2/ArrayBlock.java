package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.arrays2;

// Represents an array buffer.
public class ArrayBlock {
  /**
   * Separate lock object so callers synchronize per chunk while data is swapped in and out.
   */
  private final Object lock = new Object();
  /**
   * Null means the chunk currently holds no values.
   */
  private Object data;
  private boolean dirty;
  private long loadedAt;
  private long lastAccess;

  public Object getLock() {
    return this.lock;
  }

  /**
     * Gets the array buffer data.
     */
  public final <T> T getData() {
    // Unchecked cast; the caller must request the element array type used by the storage.
    return (T)data;
  }

  /**
     * Sets the array buffer data.
     */
  public final <T> void setData(T value) {
    this.data = value;
  }

  /**
     * Indicates that the buffer contains unsaved data.
     */
  public final boolean isDirty() {
    return dirty;
  }

  /**
     * Indicates that the buffer contains unsaved data.
     */
  public final void setDirty(boolean value) {
    this.dirty = value;
  }

  /**
     * Gets the loaded-at value.
     */
  public final long getLoadedAt() {
    return this.loadedAt;
  }

  /**
     * Sets the loaded-at value.
     */
  public final void setLoadedAt(long value) {
    this.loadedAt = value;
  }

  /**
     * Gets the last access value.
     */
  public final long getLastAccess() {
    return this.lastAccess;
  }

  /**
     * Sets the last access value.
     */
  public final void setLastAccess(long value) {
    this.lastAccess = value;
  }
};
