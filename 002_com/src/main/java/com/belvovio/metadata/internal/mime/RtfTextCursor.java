/*
 * A thin cursor that forwards every position and content query to the Block it wraps. Copies share
 * that Block rather than duplicating it. Equality and hash code depend only on the Block, so two
 * cursors over one block are equal.
 */
package com.belvovio.metadata.internal.mime;

class RtfTextCursor extends com.belvovio.metadata.internal.mime.system.ObjectBase
{
    private Block source;

    /**
     * source stays null here, so the getters throw NullPointerException until copyTo or the Block
     * constructor sets it.
     */
    public RtfTextCursor()
    {
    }

    RtfTextCursor(Block source)
    {
        this.source = source;
    }

    final long getOffset()
    {
        return source.getOffset();
    }

    final int getIndex()
    {
        return this.getCurrentIndex();
    }

    final char[] getChars()
    {
        return source.getChars();
    }

    final int getLength()
    {
        return source.getLength();
    }

    final int getCurrentIndex()
    {
        return source.getCurrentIndex();
    }

    public void copyTo(RtfTextCursor target)
    {
        // Copies the reference only, so both cursors see the same Block state.
        target.source = source;
    }

    public RtfTextCursor copy()
    {
        RtfTextCursor t = new RtfTextCursor();
        this.copyTo(t);
        return t;
    }

    @Override
    public Object clone()
    {
        return this.copy();
    }

    private boolean equalsSource(RtfTextCursor rtfTextReader) {
        return com.belvovio.metadata.internal.mime.internal.util.ObjectEquality.areEqual(rtfTextReader.source, this.source);
    }

    @Override
    public int hashCode()
    {
        int prime = 31;
        int result = 1;
        // Yields 31 plus the block's hash, or just 31 when source is null.
        result = 31 * result + (this.source == null ? 0 : this.source.hashCode());
        return result;
    }

    @Override
    public boolean equals(Object obj)
    {
        // The assert applies only when assertions are enabled; otherwise null falls to the next
        // check and returns false.
        assert obj != null;
        if (com.belvovio.metadata.internal.mime.internal.util.ObjectEquality.referenceEquals(null, obj))
        {
            return false;
        } else if (com.belvovio.metadata.internal.mime.internal.util.ObjectEquality.referenceEquals(this, obj))
        {
            return true;
        } else if (!(obj instanceof RtfTextCursor))
        {
            return false;
        } else {
            RtfTextCursor other = (RtfTextCursor)obj;
            return this.equalsSource(other);
        }
    }

    @Override
    public Object Clone() {
        // Both clone spellings return the same shallow copy.
        return this.copy();
    }
}
