/*
 * Walks the tagged values of a chain of groups, starting at the root's first group and moving to
 * each group's parent when the current one runs out. moveNext only loads the item at the current
 * index into current, and advance steps the index, so each read must be followed by an advance.
 */
package com.belvovio.metadata.internal.c.a.cd.internal.lossless;

import com.belvovio.metadata.internal.codec.image.core.system.collections.Generic.IGenericList;

class GroupCursor {

    private IGenericList<TaggedValue> items;
    private BufferNode group;
    private int index;
    private int count;
    private TaggedValue current;

    public GroupCursor(BufferRoot root) {
        this.group = root.getFirstGroup();
        if (root.getFirstGroup() != null) {
            this.items = this.group.getItems();
            this.count = this.group.getCount();
        } else {
            this.items = null;
            this.count = 0;
        }
    }

    public final TaggedValue getCurrent() {
        return current;
    }

    public final void setCurrent(TaggedValue value) {
        this.current = value;
    }

    public final void advance() {
        // At the end of a group the cursor moves to the parent and resets index to 0; a null
        // parent leaves items null, so every later moveNext returns false.
        if (++this.index == this.count) {
            this.loadNextGroup();
        }
    }

    public final boolean moveNext() {
        if (items != null) {
            setCurrent(this.items.get_Item(this.index));
            return getCurrent() != null;
        }

        return false;
    }

    private void loadNextGroup() {
        BufferNode next = this.group.getParent();
        this.items = (next == null) ? null : next.getItems();
        this.count = (next == null) ? 0 : next.getCount();
        this.group = next;
        this.index = 0;
    }
}
