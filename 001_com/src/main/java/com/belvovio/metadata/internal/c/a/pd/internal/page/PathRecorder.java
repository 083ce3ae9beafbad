package com.belvovio.metadata.internal.c.a.pd.internal.page;

import com.belvovio.metadata.internal.c.a.pd.internal.elements.Element2;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Collections.Generic.Dictionary2;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Collections.Generic.GenericList;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Collections.Generic.GlyphEntryList;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Collections.Generic.IGenericList;

/// <summary>
/// Stores recorded path segments by key.
/// </summary>
public class PathRecorder {
    /**
     * Created on the first commit; getSegment, clear, removeMarked and removeSegment treat null as
     * "no segments".
     */
    private GlyphEntryList<Integer, Segment> segments;
    private Segment current;
    private int currentKey;
    /**
     * -1 means no pending key, and resetPendingKey restores it.
     */
    private int pendingKey = -1;

    /// <summary>
    /// Gets or sets current segment key.
    /// </summary>
    public int getCurrentKey() {
        return currentKey;
    }

    public void setCurrentKey(int currentKey) {
        this.currentKey = currentKey;
    }

    /// <summary>
    /// Gets or sets pending segment key.
    /// </summary>
    public int getPendingKey() {
        return pendingKey;
    }

    public void setPendingKey(int pendingKey) {
        this.pendingKey = pendingKey;
    }

    /// <summary>
    /// Resets the pending segment key.
    /// </summary>
    public void resetPendingKey() {
        pendingKey = -1;
    }

    /// <summary>
    /// Starts new segment.
    /// </summary>
    public void startSegment() {
        // Any segment not yet committed is discarded; the new one starts with no operations.
        this.current = new Segment(this.getCurrentKey());
    }

    /// <summary>
    /// Commits current segment.
    /// </summary>
    public void commitSegment() {
        if (segments == null) {
            segments = new Dictionary2<Integer, Segment>();
        }

        // Committing under an existing key replaces that segment's operations rather than
        // appending to them.
        if (segments.containsKey((this.getCurrentKey()))) {
            segments.set_Item(this.getCurrentKey(), current);
        } else {
            // The key is read at commit time, so changing currentKey after startSegment files the
            // segment under the new key.
            segments.addItem(this.getCurrentKey(), current);
        }
        // addOperation needs another startSegment after this, since current is now null.
        this.current = null;
    }

    /// <summary>
    /// Records an operation.
    /// </summary>
    /// <param name="operation">An operation.</param>
    public void addOperation(Element2 operation) {
        // Requires startSegment since the last commit, clear or removal; otherwise current is
        // null.
        this.current.addItem(operation);
    }

    /// <summary>
    /// Gets segment associated with the specified key.
    /// </summary>
    /// <param name="key">Segment key.</param>
    /// <returns>Segment items.</returns>
    public IGenericList<Element2> getSegment(int key) {
        if (segments != null && segments.containsKey(key)) {
            // Returns the stored list itself, so changes by the caller change the recorded
            // segment; null when the key is absent.
            return segments.get_Item(key).getItems();
        }
        return null;
    }

    /// <summary>
    /// Removes all segments and current segment.
    /// </summary>
    public void clear() {
        if (segments == null)
            return;

        segments.clear();
        this.current = null;
    }

    /// <summary>
    /// Removes all marked segments and the current segment if it is marked.
    /// </summary>
    public void removeMarked() {
        if (segments == null)
            return;

        Iterable<Integer> keys = segments.getKeys();
        // Keys are collected first and removed in a second pass so the dictionary is not modified
        // while its keys are enumerated.
        GenericList<Integer> removed = new GenericList<Integer>(segments.size());
        for (int key : keys) {
            if (segments.get_Item(key).isEnabled()) {
                removed.addItem(key);
            }
        }

        for (int key : removed) {
            segments.removeItemByKey(key);
        }

        if (this.current != null && this.current.isEnabled()) {
            this.current = null;
        }
    }

    /// <summary>
    /// Removes the specified segment with given key.
    /// </summary>
    /// <param name="key">Segment key.</param>
    public void removeSegment(int key) {
        if (segments != null) {
            if (segments.containsKey(key)) {
                segments.removeItemByKey(key);
            }
        }
        // The in-progress segment is dropped too when currentKey matches, whether or not it was
        // committed.
        if (currentKey == key) {
            this.current = null;
        }
    }

    /// <summary>
    /// Enable/disable path by key.
    /// </summary>
    /// <param name="key">Path key.</param>
    /// <param name="enabled">Path enabled status.</param>
    public void setEnabled(int key, boolean enabled) {
        if (segments.containsKey(key)) {
            segments.get_Item(key).setEnabled(enabled);
        } else if (currentKey == key) {
            this.current.setEnabled(enabled);
        }
    }

    private static class Segment {

        private int key;
        private IGenericList<Element2> items;
        private boolean enabled = true;

        public Segment(int key) {
            this.setKey(key);
            this.items = new GenericList<Element2>();
        }

        public int getKey() {
            return key;
        }

        public void setEnabled(boolean enabled) {
            this.enabled = enabled;
        }

        public void setKey(int key) {
            this.key = key;
        }

        public void addItem(Element2 operation) {
            items.addItem(operation);
        }

        public IGenericList<Element2> getItems() {
            return items;
        }

        public boolean isEnabled() {
            return enabled;
        }
    }
}
