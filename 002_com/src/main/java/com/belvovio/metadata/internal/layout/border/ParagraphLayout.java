/*
 * Lays out a paragraph's rows by driving a bordered block layout over the source's columns, then
 * giving the last line break a line positioner. prepare must run first, because it builds the
 * column layout and the positioner that layoutLines, splitRange and emitNodes all use. layoutLines
 * collects lines until the column layout reports done, falls back to one empty line break, and
 * flags each reference with this node's dirty check. layoutLines and splitRange both finish with
 * applyBreaks, which scans backwards for the last eligible break. emitNodes lays out the owner
 * items from a stream, one after another, in a shared derived context.
 */
package com.belvovio.metadata.internal.layout.border;

import com.belvovio.metadata.internal.core.api.system.Collections.Generic.ItemList;
import com.belvovio.metadata.internal.convert.TypeConverter;
import com.belvovio.metadata.internal.c.a.s.internal.footnotes.LayoutBreak;
import com.belvovio.metadata.internal.c.a.s.internal.footnotes.LayoutContext;
import com.belvovio.metadata.internal.c.a.s.internal.footnotes.LayoutItem;
import com.belvovio.metadata.internal.c.a.s.internal.footnotes.LayoutItem2;
import com.belvovio.metadata.internal.c.a.s.internal.footnotes.LayoutIterator;
import com.belvovio.metadata.internal.c.a.s.internal.footnotes.LayoutNodeBase;
import com.belvovio.metadata.internal.c.a.s.internal.footnotes.LayoutNodeRef;
import com.belvovio.metadata.internal.c.a.s.internal.footnotes.LinePositioner;
import com.belvovio.metadata.internal.core.api.system.internal.footnotes.NodeList;
import com.belvovio.metadata.internal.c.a.s.internal.footnotes.RootNodeList;
import com.belvovio.metadata.internal.core.api.system.internal.model.LayoutSource;
import com.belvovio.metadata.internal.core.api.system.internal.nodes.NodeCursor;
import com.belvovio.metadata.internal.core.api.system.internal.nodes.NodeEntry;
import com.belvovio.metadata.internal.core.api.system.internal.nodes.NodeEnumerator;
import com.belvovio.metadata.internal.core.api.system.internal.nodes.NodeStream;

/**
 * Represents layout for paragraph content (text rows).
 */
public class ParagraphLayout extends LayoutNode {

    /**
     * Kept for prepare, which reads the columns and the positioner from it.
     */
    private LayoutSource layoutSource;
    private LayoutNode columnLayout;

    /**
     * Creates new instance of this class.
     */
    public ParagraphLayout(LayoutSource source) {

        super(source);
        layoutSource = source;
    }
    /**
     * Handed to the chosen line break by applyBreaks.
     */
    private LinePositioner positioner;
    /**
     * Holds the break created when layoutLines got no lines, so applyBreaks can pick it even when
     * it is marked.
     */
    private LayoutNodeRef lastBreak;

    /**
     * Prepares for node use.
     */
    @Override
    public void prepare() {

        columnLayout = new BorderedBlockLayout(layoutSource.getColumns());
        positioner = new LinePositioner(layoutSource.getPositioner());
    }

    /**
     * Layouts current element.
     *
     * @param context Layout context.
     * @param level Layout level.
     * @return Resulting boxes.
     */
    @Override
    public ItemList<NodeEntry> layoutLines(LayoutContext context, int level) {

        // Both helpers are attached and prepared again on every call, before any lines are
        // requested.
        columnLayout.attachTo(this);
        columnLayout.prepare();
        positioner.attachTo(this);
        positioner.prepare();

        ItemList<NodeEntry> childrens = new ItemList<NodeEntry>();
        // A pass may return null, which is skipped; the loop ends only when isDone returns true.
        while (!columnLayout.isDone()) {

            ItemList<NodeEntry> e = columnLayout.layoutLines(context, level);
            if (e != null) {

                childrens.addAll(e);
            }
        }

        // no lines were produced: add a single empty line break
        if (childrens.size() == 0) {

            NodeList rootList = new RootNodeList();
            lastBreak = new LineBreakNode(0, null, null, true);
            rootList.addItem(lastBreak);
            childrens.addItem(rootList);
        }

        // The node is flagged as laid out before applyBreaks and the dirty pass below.
        setLaidOut(true);
        applyBreaks(childrens);

        NodeList list;
        LayoutNodeRef prevChild = null;
        LayoutNodeBase prevPara = null;
        LayoutNodeRef nextChild = null;

        NodeCursor<NodeEntry> cursor = new NodeEnumerator<NodeEntry>(childrens);
        while (cursor.hasNext()) {

            // Every top-level entry is read as a list here; the fallback entry is a RootNodeList,
            // so it fits.
            list = cursor.next().getList();
            NodeCursor<LayoutNodeRef> e = new NodeEnumerator<LayoutNodeRef>(list);
            while (e.hasNext()) {

                LayoutNodeBase pRef = (LayoutNodeRef) e.next();
                // Each reference's children flag comes from this node's dirty check over a
                // LayoutBreak for its parent item.
                pRef.setChildren(this.hasDirtyNodes(new LayoutBreak(this, pRef.getParent())));
            }
        }

        return childrens;
    }

    /**
     * Splits contents on layout node.
     *
     * @param nodes Layout node structure.
     * @param depth Tree depth.
     * @param level Layout level.
     * @return New boxes.
     */
    @Override
    public ItemList<NodeEntry> splitRange(ItemList<NodeEntry> nodes, int depth, int level) {

        // After the base split, the last line break of the new lines gets the positioner again.
        ItemList<NodeEntry> childrens = super.splitRange(nodes, depth, level);
        applyBreaks(childrens);

        return childrens;
    }

    /**
     * Emits boxes on this node.
     */
    @Override
    public void emitNodes(NodeStream<LayoutItem2> stream, LayoutContext context) {

        ItemList<LayoutItem2> lists = new ItemList<LayoutItem2>();

        // One owner is added per stream item, so an owner shared by several items is added several
        // times; null items and items without an owner are dropped.
        while (stream.hasNext()) {

            LayoutItem2 item = (LayoutItem2) stream.next();
            if (item != null && item.getOwner() != null) {

                lists.addItem(item.getOwner());
            }
        }

        columnLayout.attachTo(getItem());
        LayoutContext lineContext = new LayoutContext(context);

        LayoutItem layoutItem;
        LayoutIterator iterator = new LayoutIterator(new NodeEnumerator<LayoutItem2>(lists));
        // After each item, the derived context advances by its own position and sets flag 256, so
        // every item after the first sees that flag set.
        while ((layoutItem = iterator.nextItem()) != null) {

            layoutItem.layout(iterator, lineContext);
            lineContext.advance(lineContext.getPosition());
            lineContext.setFlag(256, true);
        }
    }

    /**
     * Applies new line break position to the current list.
     */
    private void applyBreaks(ItemList<NodeEntry> nodes) {

        LineBreakNode br = null;

        // The scan starts past the last entry, walks backwards and stops at the first break found.
        NodeCursor<NodeEntry> e = new NodeEnumerator<NodeEntry>(nodes, nodes.size());
        while (e.hasPrevious() && br == null) {

            NodeEntry entry = e.previous();
            LayoutNodeRef nodeRef;
            // A top-level node entry is taken if it is a LineBreakNode, without checking its mark.
            if (entry.isNode()) {

                nodeRef = (LayoutNodeRef) entry.getNode();
                if (TypeConverter.isInstanceOf(nodeRef, LineBreakNode.class)) {

                    br = (LineBreakNode) nodeRef;
                }
                continue;
            }

            NodeList list = entry.getList();
            NodeCursor<NodeEntry> e2 = new NodeEnumerator<NodeEntry>(list, list.size());
            while (e2.hasPrevious() && br == null) {

                nodeRef = (LayoutNodeRef) e2.previous().getNode();
                // Inside a list, an unmarked LineBreakNode qualifies, and so does lastBreak even
                // when marked, because || binds looser than &&.
                if (TypeConverter.isInstanceOf(nodeRef, LineBreakNode.class) && !nodeRef.isMarked() || nodeRef == lastBreak) {

                    br = (LineBreakNode) nodeRef;
                }
            }
        }

        // If no break qualifies, nothing gets the positioner.
        if (br != null) {

            br.setPositioner(positioner);
        }
    }
}
