/*
 * Keeps an ordered list of child nodes and passes any visitor to each child in list order.
 * Subclasses that wrap accept therefore get their children visited between their own hooks. Adding
 * or inserting sets the child's parent before the child is stored.
 */
package com.belvovio.metadata.internal.drawing2;

import java.util.ArrayList;
import java.util.List;

/**
 * Groups together sub-nodes.
 */
public abstract class CompositeNode extends SceneNode
{
    private List<SceneNode> children2 = new ArrayList<SceneNode>();

    @Override
    public void accept(ElementVisitor visitor)
    {
        // The size is read on each pass, so children added during the visit are visited too.
        for (int i = 0; i < children2.size(); i++)
        {
            children2.get(i).accept(visitor);
        }
    }

    public void insertChild(int index, SceneNode value)
    {
        value.setParent(this);
        children2.add(index, value);
    }

    public void addChild(SceneNode value)
    {
        value.setParent(this);
        children2.add(value);
    }

    void addAllChildrenOf(final CompositeNode other)
    {
        // The list is copied to an array first; each child is then re-parented to this node while
        // the other node keeps its own list.
        addChildren(other.children2.toArray(new SceneNode[0]));
    }

    public void removeChild(final SceneNode value)
    {
        // Lookup uses equals and removes only the first match; a value that is not found is
        // ignored and its parent is left alone.
        int index = children2.indexOf(value);
        if (index == -1)
            return;
        value.setParent(null);
        children2.remove(index);
    }

    public void addChildren(SceneNode[] children)
    {
        for (int i = 0; i < children.length; i++)
        {
            addChild(children[i]);
        }
    }

    public void clearChildren()
    {
        // Only empties the list; the removed children keep their parent reference.
        children2.clear();
    }

    /**
     * Gets child node at specified index.
     *
     * @param i Node index.
     * @return Child node.
     */
    public SceneNode getChild(int i)
    {
        return children2.get(i);
    }

    /**
     * Gets the number of child nodes.
     *
     * @return Number of child nodes.
     */
    public int getChildCount()
    {
        return children2.size();
    }

    /**
     * Disposes all the children.
     */
    @Override
    void dispose()
    {
        // Repeat calls return here. Otherwise every child is disposed before the list is dropped,
        // and then the base class disposes this node.
        if (disposed) return;
        for (final SceneNode node : children2)
            node.dispose();

        children2.clear();
        children2 = null;

        super.dispose();
    }

}
