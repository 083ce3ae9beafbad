package com.belvovio.metadata.internal.cache.psd.internal.paged;

/**
 * The array block.
 */
public class ArrayBlock {
    /**
     * The block lock object.
     */
    private final Object lock = new Object();

    /**
     * The block buffer.
     */
    private Object buffer;

    /**
     * These values are only stored here. Their meaning comes from whatever code sets and reads
     * them.
     */
    private boolean loaded;
    private long accessTime;
    private long lastWrite;

    /**
     * Gets the block lock object.
     * @return The block lock object.
     */
    public Object getLock() {
        // Each block has its own final lock object, and item access and copies synchronize on it
        // around buffer use.
        return lock;
    }

    /**
     * Gets block's buffer.
     * @return Block's buffer.
     */
    public final <T> T getBuffer() {
        // The cast is unchecked, so a wrong type parameter fails with ClassCastException at the
        // caller's assignment, not here.
        return (T) this.buffer;
    }

    /**
     * Sets block's buffer.
     * @param value Block's buffer.
     */
    public final <T> void setBuffer(T value) {
        // Null is accepted. dispose sets every block's buffer to null, and the typed getters then
        // fall back to the default value.
        this.buffer = value;
    }

    /**
     * Gets a value indicating whether this block is loaded.
     * @return A value indicating whether this block is loaded.
     */
    public final boolean isLoaded() {
        return this.loaded;
    }

    /**
     * Sets a value indicating whether this block is loaded.
     * @param value A value indicating whether this block is loaded.
     */
    public final void setLoaded(boolean value) {
        this.loaded = value;
    }

    /**
     * Gets the access time of this block.
     * @return The access time of this block.
     */
    public final long getAccessTime() {
        return this.accessTime;
    }

    /**
     * Sets the access time of this block.
     * @param value The access time of this block.
     */
    public final void setAccessTime(long value) {
        this.accessTime = value;
    }

    /**
     * Gets the last write time of this block.
     * @return The last write time of this block.
     */
    public final long getLastWrite() {
        return this.lastWrite;
    }

    /**
     * Sets the last write time of this block.
     * @param value The last write time of this block.
     */
    public final void setLastWrite(long value) {
        this.lastWrite = value;
    }
}
