/*
 * Collects the output of a template walk. Each emitted or appended position writes an int value
 * into a growable LayoutCursor and its entry into a parallel list, and build turns both into a new
 * Template over the same source. Walk state such as the current value and entry, depth, commands,
 * dataKey and spaceMode comes from BaseNode. process brackets each node's build call with enter
 * and leave. resolveChildren runs child builders on fresh copies of this builder and merges their
 * results back.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.layout9;

import com.belvovio.metadata.internal.pdf.html.rendering.LayoutCursor;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Collections.Generic.GenericList;
import com.belvovio.metadata.internal.c.a.pd.internal.template.Options;
import com.belvovio.metadata.internal.c.a.pd.internal.template.Template;

public class ItemListBuilder extends BaseNode {
    /**
     * Holds values in append order; its position is the count written so far.
     */
    private LayoutCursor buffer;
    /**
     * Holds one entry per value in buffer, in the same order.
     */
    private GenericList<Template.TemplateEntry> items;
    /**
     * When false, the data argument of append is ignored.
     */
    private boolean attachData;
    /**
     * valueAt returns 0 while this is null.
     */
    private int[] offsets;

    public ItemListBuilder(Template template, String spaceOpt, String quoteOpt, String flowOpt, Options options) {
        super(template, spaceOpt, quoteOpt, flowOpt, options);
        // Sized from the source template, so output no larger than the source fits without
        // growing.
        this.buffer = LayoutCursor.allocate(template.size());
        this.items = new GenericList<>(template.size());
        this.attachData = template.isDataAttached();
    }

    public ItemListBuilder(ItemListBuilder other) {
        super(other);
        // Sized from the inherited command count and starting empty, so a child build collects
        // only its own items.
        this.buffer = LayoutCursor.allocate(this.commands);
        this.items = new GenericList<>(this.commands);
    }

    @Override
    public void emitCurrent() {
        super.emitCurrent();
        int value = this.currentValue();
        // 65535 means there is no value to record
        if (value != 65535) {
            this.append(value, this.currentEntry(), null);
        }

    }

    // Returns a cursor of twice the capacity that holds the values written so far.
    private static LayoutCursor grow(LayoutCursor cursor) {
        // Example: a full cursor of capacity 4 yields one of capacity 8 holding the same four
        // values.
        LayoutCursor grown = LayoutCursor.allocate(cursor.capacity() * 2);
        cursor.flip();
        return grown.put(cursor);
    }

    public int valueAt(int index) {
        if (this.offsets == null) {
            return 0;
        } else {
            return index >= 0 && index <= this.offsets.length ? this.offsets[index] : 0;
        }
    }

    public void append(int value, Template.TemplateEntry entry, Object data) {
        // Capacity is checked before every put, so the buffer doubles only when it is completely
        // full.
        if (!this.buffer.hasRemaining()) {
            this.buffer = grow(this.buffer);
        }

        this.buffer.put(value);
        // The entry is added to items whether or not data was attached to it.
        if (this.attachData && data != null) {
            entry.setData(this.dataKey, data);
        }

        this.items.addItem(entry);
    }

    /**
     * entries must be at least as long as values, and every entry receives the same data.
     */
    public void appendAll(int[] values, Template.TemplateEntry[] entries, Object data) {
        int length = values.length;

        for (int i = 0; i < length; ++i) {
            this.append(values[i], entries[i], data);
        }

    }

    public Template build() {
        int position = this.buffer.position();
        // With nothing written, spaceMode itself is returned rather than an empty template.
        if (position > 0) {
            // Setting the limit to the write position and flipping exposes exactly the written
            // values to the new Template.
            this.buffer.limit(position);
            this.buffer.flip();
            return new Template(this.spaceMode.getSource(), this.buffer, this.items);
        } else {
            return this.spaceMode;
        }
    }

    public boolean process(BuilderNode node) {
        // enter before and leave after keep the builder's scope balanced around the node's build,
        // whose result becomes the walk's skipped flag.
        this.enter((Node2) node);
        boolean handled = node.build(this);
        this.leave();
        return handled;
    }

    public boolean resolveChildren(NodeTypes.ChildRef[] refPkdChilds, int starting_id) {
        // Example: commands 10, startOffset 2 and starting_id 3 give baseCount 5; a resolved
        // template of size 7 then gives shift 2.
        int baseCount = this.commands - (this.startOffset + starting_id);
        int shift = 0;
        if (refPkdChilds != null && refPkdChilds.length > 0) {
            int index = 0;

            for (int count = refPkdChilds.length; index < count; ++index) {
                NodeTypes.ChildRef child = refPkdChilds[index];
                if (child != null) {
                    NodeTypes.ChildBuilder childBuilder = child.getBuilder();
                    if (childBuilder != null) {
                        Template resolved = childBuilder.build(new ItemListBuilder(this), child.getArgument());
                        if (this.tryMerge(0, -1, resolved)) {
                            // Each successful merge overwrites shift, so it reflects the last
                            // merged child.
                            shift = resolved.size() - baseCount;
                        }
                    }
                }
            }

            // This runs even when no child merged, with shift 0, and the method still returns
            // true.
            this.replaceRange(
                    this.createRange(0, shift, false, (com.belvovio.metadata.internal.c.a.pd.internal.template.Marker) null, (int[]) null, (int[]) null),
                    this.createRange(0, shift, false, (com.belvovio.metadata.internal.c.a.pd.internal.template.Marker) null, (Template.TemplateEntry[]) null, (int[]) null),
                    null);
            this.shiftBy(shift);
            return true;
        } else {
            // A null or empty child list leaves the builder unchanged.
            return false;
        }
    }
}
