/*
 * Mutable holder for a text run's state: whether it has content, whether it was flushed, a count
 * and a depth, starting at false and zero. Nothing here links or checks the fields; callers set
 * each one directly.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.doc.ml;

class TextRunState {
    boolean isHasContent() {
        return hasContent;
    }

    void setHasContent(boolean value) {
        hasContent = value;
    }

    private boolean hasContent = false;

    public boolean isFlushed() {
        return flushed;
    }

    public void setFlushed(boolean value) {
        flushed = value;
    }

    private boolean flushed = false;

    private int count = 0;

    private int depth = 0;

    public int getCount() {
        return count;
    }

    public void setCount(int value) {
        count = value;
    }

    public int getDepth() {
        return depth;
    }

    public void setDepth(int value) {
        depth = value;
    }

    public TextRunState() {
    }
}
