/*
 * Wraps a single child cell and collects its layout into one output box. The reader constructor
 * builds the child through the page context's layout factory and lays it out at once. layoutText
 * pulls every node from the child via getNextNodes, summing their widths into totalWidth, then
 * passes them to the parent's addAreas. addAreas forwards to the child with a zero adjustment. The
 * child's areas land in this object's buffer, because getParentArea returns that buffer and
 * addChildArea appends to it. Most remaining Cell methods return fixed values or hand back their
 * arguments.
 */
package com.belvovio.metadata.internal.layout.border;

import com.belvovio.metadata.internal.tablestyles.Collections.Generic.ItemList;
import com.belvovio.metadata.internal.c.a.s.exceptions.InvalidOperationException2;
import com.belvovio.metadata.internal.c.a.s.internal.footnotes.Bitstream;
import com.belvovio.metadata.internal.c.a.s.internal.footnotes.LayoutContext;
import com.belvovio.metadata.internal.c.a.s.internal.footnotes.LayoutItem;
import com.belvovio.metadata.internal.c.a.s.internal.footnotes.LayoutItem2;
import com.belvovio.metadata.internal.c.a.s.internal.footnotes.LayoutNodeRef;
import com.belvovio.metadata.internal.c.a.s.internal.footnotes.LayoutRange;
import com.belvovio.metadata.internal.c.a.s.internal.footnotes.PageLayoutContext;
import com.belvovio.metadata.internal.c.a.s.internal.footnotes.SpaceSpecifier;
import com.belvovio.metadata.internal.c.a.s.internal.io.ByteReader;
import com.belvovio.metadata.internal.c.a.s.internal.nodes.NodeEntry;
import com.belvovio.metadata.internal.c.a.s.internal.nodes.NodeEnumerator;
import com.belvovio.metadata.internal.c.a.s.internal.nodes.NodeStream;
import com.belvovio.metadata.internal.c.a.s.internal.output.OutputBox;
import com.belvovio.metadata.internal.c.a.s.internal.output.OutputBuffer;
import com.belvovio.metadata.internal.c.a.s.internal.output.RowBuffer;
import com.belvovio.metadata.internal.c.a.s.internal.segments.Segment;
import com.belvovio.metadata.internal.c.a.s.internal.types.TypeConverter;
import com.belvovio.metadata.internal.c.a.s.ms.System.StringHelper;

public class ParagraphLayout extends Bitstream implements Cell
{
    private OutputBox buffer;
    private int totalWidth;

    /**
     * Uses the given box as it is; the layout item becomes the parent that getParent returns.
     */
    public ParagraphLayout(OutputBox buf, LayoutItem layout)
    {
        buffer = buf;
        this.layout = layout;
    }

    /**
     * Lays the child out during construction, so the page context passed in must already supply a
     * layout factory.
     */
    public ParagraphLayout(PageLayoutContext layout, ByteReader iter)
    {
        this.layout = layout;
        buffer = new OutputBuffer();
        try
        {
            LayoutItem item = layout.getLayoutFactory().createLayout(iter);
            addChild(item);

            layoutText(item);
        }
        catch (InvalidOperationException2 e)
        {
            throw e;
        }
    }

    @Override
    public void initialize()
    {
    }

    // Collects the child's nodes and hands them to the parent as one range.
    private void layoutText(LayoutItem parent)
    {
        int pageWidth = 14000;

        int layoutWidth = 12000;

        int maxWidth = 2000;

        int margin = (pageWidth - layoutWidth - maxWidth) / 2;

        int minWidth = layoutWidth + margin;

        int maxPossibleWidth = maxWidth + margin;

        int boundary = maxPossibleWidth;

        LayoutContext layoutParams = new LayoutContext(2);
        layoutParams.setSpaceBefore(new SpaceSpecifier(false));
        layoutParams.setSpaceAfter(new SpaceSpecifier(false));
        layoutParams.setStackLimit(1000000);

        // getNextNodes only adds to totalWidth, so it is zeroed before this pass.
        totalWidth = 0;
        ItemList<NodeEntry> nodes = getNextNodes(layoutParams, 135);

        if (maxPossibleWidth - minWidth > boundary)
        {
            int excess = maxPossibleWidth - minWidth;
        }

        LayoutContext params = new LayoutContext(0);
        params.setFlag(256, true);
        params.setSpaceBefore(new SpaceSpecifier(false));
        params.setSpaceAfter(new SpaceSpecifier(false));

        // The range covers every collected node, from index 0 up to the list size.
        parent.addAreas(new LayoutRange(nodes, 0, nodes.size()), params);
    }

    /**
     * The buffer's extent is saved before the child adds its areas and restored afterwards, so the
     * box keeps its earlier extent. buffer must be a Segment for these casts.
     */
    @Override
    public void addAreas(NodeStream<LayoutItem2> iter, LayoutContext layoutParams)
    {
        int old = ((Segment)buffer).getExtent();
        LayoutContext params = new LayoutContext(layoutParams);
        params.setAdjustment(0.0);
        child.addAreas(iter, params);
        ((Segment)buffer).setExtent(old);
    }


    public final int getTotalWidth()
    {
        return totalWidth;
    }



    @Override
    public OutputBox getParentArea(OutputBox	buf)
    {
        return buffer;
    }

    @Override
    public void addChildArea(OutputBox	value)
    {
        buffer.appendChild(value);
    }

    private Cell child = null;

    @Override
    public void setParent(LayoutItem	value)
    {
        layout = value;
    }

    private LayoutItem layout;
    @Override
    public LayoutItem getParent()
    {
        return layout;
    }

    @Override
    public boolean isFinished()
    {
        return false;
    }

    public void setFinished(boolean	value)
    {
    }


    @Override
    public boolean accepts(int	index)
    {
        return false;
    }


    /**
     * Always returns a one-element list, which holds null if no child was added.
     */
    @Override
    public ItemList<LayoutItem> getChildren()
    {
        ItemList<LayoutItem> list = new ItemList<LayoutItem>(1);
        list.addItem(child);
        return list;
    }

    /**
     * A null argument is ignored and leaves any earlier child in place. Otherwise the new child
     * gets this object as its parent, must be a Cell, and replaces the previous child.
     */
    @Override
    public void addChild(LayoutItem	newChild)
    {
        if (newChild == null)
            return;

        newChild.setParent(this);
        child = (Cell)newChild;
    }


    /**
     * Needs a child. It initializes the child and keeps calling it until the child reports
     * finished, draining each result from the front. A node with children is replaced by those
     * children, one level deep, and each node kept must be a LayoutNodeRef. Example: results A
     * (width 10) and B holding C (5) and D (7) give the list A, C, D and add 22 to totalWidth.
     */
    @Override
    public ItemList<NodeEntry> getNextNodes(LayoutContext	layoutParams, int	nominalWidth)
    {
        ItemList<NodeEntry> list = new ItemList<NodeEntry>();

        child.initialize();

        while (!child.isFinished())
        {
            ItemList<NodeEntry> res = child.getNextNodes(layoutParams, nominalWidth);

            if (res != null)
            {
                while (res.size() > 0)
                {
                    NodeEntry node = res.get_Item(0);
                    res.removeAt(0);

                    if (node.hasChildren())
                    {
                        NodeStream children = new NodeEnumerator<>(node.getChildNodes());

                        while (children.hasNextNode())
                        {
                            LayoutNodeRef subNode = (LayoutNodeRef)(children.nextNode());
                            totalWidth += subNode.getNodeWidth();
                            list.addItem(subNode);
                        }
                    }
                    else
                    {
                        LayoutNodeRef lnode = (LayoutNodeRef)node;
                        totalWidth += lnode.getNodeWidth();
                        list.addItem(lnode);
                    }
                }
            }
        }

        // setFinished does nothing here, so isFinished still reports false afterwards.
        setFinished(true);
        return list;
    }

    @Override
    public final ItemList<NodeEntry> getChangedNodes(ItemList<NodeEntry>	nodes)
    {
        return nodes;
    }

    @Override
    public final ItemList<NodeEntry> getChangedNodesWithAlignment(ItemList<NodeEntry>	items, int	actionType)
    {
        return getChangedNodes(items);
    }

    @Override
    public final String getText(LayoutItem2	writer)
    {
        return StringHelper.Empty;
    }
    @Override
    public final void prepareItem(LayoutItem2	item, ClutBase 	layout)
    {
    }

    @Override
    public final boolean applyChanges(ItemList<NodeEntry>	nodes)
    {
        return false;
    }
    @Override
    public final boolean applyChangesWithAlignment(ItemList<NodeEntry>	items, int	addition)
    {
        return applyChanges(items);
    }

    @Override
    public ItemList<NodeEntry> wrapNodes(ItemList<NodeEntry>	items, int	caret)
    {
        return null;
    }

    /**
     * Forwards startIndex to wrapNodes as the caret, and wrapNodes returns null.
     */
    @Override
    public final ItemList<NodeEntry> wrapNodesInRange(ItemList<NodeEntry>	nodes, int	startIndex, int	endIndex)
    {
        return wrapNodes(nodes, startIndex);
    }

    /**
     * Delegates to the parent, so a parent must be set.
     */
    @Override
    public PageLayoutContext getPageContext()
    {
        return layout.getPageContext();
    }

    /**
     * Width and height come straight from the buffer's extent and depth, which addAreas leaves
     * unchanged across a child pass.
     */
    @Override
    public int getContentWidth()
    {
        return buffer.getExtent();
    }

    @Override
    public int getContentHeight()
    {
        return buffer.getDepth();
    }

    @Override
    public boolean isRestartable()
    {
        return false;
    }

    @Override
    public boolean usesBufferOrRow()
    {
        return usesOutputBuffer() || TypeConverter.isInstanceOf(buffer, RowBuffer.class);
    }

    @Override
    public boolean usesOutputBuffer()
    {
        return TypeConverter.isInstanceOf(buffer, OutputBuffer.class);
    }

    @Override
    public LayoutItem2 resolveItem(LayoutItem2	writer)
    {
        return writer;
    }

}
