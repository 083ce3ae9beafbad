/*
 * Points at one item of a LineLayout by line and item index, and reads, replaces or wraps that
 * item through the owner's live lists. The cursor is tied to positions rather than to objects, so
 * after the owner inserts or removes items the same cursor names whatever now sits there. Two
 * cursors are equal only for the same owner instance and the same pair of indices.
 */
package com.belvovio.metadata.internal.c.a.n.internal.textmodel;

import com.belvovio.metadata.internal.arrays2.Equality;
import com.belvovio.metadata.internal.arrays2.ObjectUtils;
import com.belvovio.metadata.internal.core.engine.net.internal.runtime.Arithmetic;
import com.belvovio.metadata.internal.core.engine.net.system.exceptions.ArgumentException;

/// <summary>
/// Locates a particular item in a line layout.
/// </summary>
public class LayoutCursor {
    private int lineIndex = -1;

    private int itemIndex = -1;

    private LineLayout owner;

    private static final int NONE = -1;

    /**
     * Puts a fresh EmptyItem in this slot and initializes it by reading it back;
     * LineLayout.nextItem later skips such placeholders.
     */
    public void replaceWithEmpty() {
        this.setItem(new EmptyItem());
        this.getItem().initialize();
    }

    public void replaceZeroWidth() {
        // Only a CompositeElement with no children is replaced; any other item, including a
        // non-empty composite, is left alone.
        if (this.getItem() instanceof CompositeElement && ((CompositeElement) this.getItem()).countChildren() == 0) {
            this.replaceWithEmpty();
        }
    }

    public boolean isValid() {
        // The line is checked first so getLine is never asked for an out-of-range line index.
        return this.isLineValid() && this.itemIndex >= 0 && this.itemIndex < this.owner.getLine(this.lineIndex).size();
    }

    public boolean isLineValid() {
        return this.lineIndex >= 0 && this.lineIndex < this.owner.getLineCount();
    }

    public LayoutElement getItem() {
        return this.owner.getLine(this.lineIndex).get(this.itemIndex);
    }

    public void setItem(LayoutElement value) {
        this.owner.getLine(this.lineIndex).set(this.itemIndex, value);
    }

    public PlacementLine getLine() {
        // The PlacementLine wraps the owner's own list for this line, so edits made through it
        // change the layout.
        return new PlacementLine(this.owner.getLine(this.lineIndex));
    }

    public int getLineIndex() {
        return this.lineIndex;
    }

    public int getItemIndex() {
        return this.itemIndex;
    }

    public LayoutCursor(int lineIndex, int itemIndex, LineLayout owner) {
        if (owner == null) {
            throw new ArgumentException("parent");
        }
        this.lineIndex = lineIndex;
        this.itemIndex = itemIndex;
        this.owner = owner;
    }

    @Override
    public boolean equals(Object obj)
    {
        // Equality uses owner identity, not owner equality, together with both indices, matching
        // hashCode, which combines the same three values.
        if (obj == null || ObjectUtils.areEqual(Arithmetic.tryCast(obj, LayoutCursor.class), null))
            return false;
        LayoutCursor other = Arithmetic.tryCast(obj, LayoutCursor.class);
        if (other != null)
            return this.owner == other.owner
                    && this.getLineIndex() == other.getLineIndex()
                    && this.getItemIndex() == other.getItemIndex();
        return false;
    }

    @Override
    public int hashCode() {
        return Equality.hash(this.getLineIndex()) ^
                Equality.hash(this.getItemIndex()) ^
                owner.hashCode();
    }

    /**
     * Two nulls count as equal; a null and a cursor do not.
     */
    public static boolean equalsNullable(LayoutCursor a, LayoutCursor b) {
        if (a == null) {
            return b == null;
        }
        return a.equals(b);
    }

    public static boolean notEqual(LayoutCursor a, LayoutCursor b) {
        return !LayoutCursor.equalsNullable(a, b);
    }
}
