package com.belvovio.metadata.internal.c.a.n.internal.onenote;

import com.belvovio.metadata.internal.core.api.notes.internal.arrays2.Equatable;
import com.belvovio.metadata.internal.core.api.notes.internal.arrays2.ObjectExtensions;
import com.belvovio.metadata.internal.core.api.notes.internal.arrays2.StringExtensions;
import com.belvovio.metadata.internal.core.api.notes.internal.encoding2.TextBuilder;
import com.belvovio.metadata.internal.c.a.n.internal.globalization.CultureData;
import com.belvovio.metadata.internal.core.api.notes.internal.numeric.Operator;
import com.belvovio.metadata.internal.core.api.notes.system.collections.Generic.IGenericEnumerable;
import com.belvovio.metadata.internal.core.api.notes.system.collections.Generic.IGenericEnumerator;
import com.belvovio.metadata.internal.core.api.notes.system.collections.Generic.List;
import com.belvovio.metadata.internal.c.a.n.system.collections.IEnumerator;

/// <summary>
/// A file node list entity
/// </summary>
public class FileNodeList implements Equatable<FileNodeList>, IGenericEnumerable<DeclarationItem>
{
    /**
     * The list is copied at construction, so later changes to the source enumerable do not reach
     * this list; getNodes still exposes this copy for mutation.
     */
    private final List<FileNode> nodes;

    ///<summary>
    /// Creates a list of file nodes
    ///</summary>
    ///<param name="nodes">Nodes</param>
    public FileNodeList(IGenericEnumerable<FileNode> nodes)
    {
        this.nodes = new List<>(nodes);
    }

    public List<FileNode> getNodes()
    {
        return nodes;
    }

    /// <summary>
    /// Returns the total number of child declarations of all nodes
    /// </summary>
    public long totalSize()
    {
        long total = 0;
        for (int i = 0; i < nodes.size(); i++)
        {
            // Each node's child count is added into a long, so the total cannot overflow even with
            // many large nodes.
            total = Operator.truncate(Operator.truncate(total, 10) + Operator.truncate(Operator.truncate(nodes.get_Item(i).size(), 9), 10), 10);
        }
        return total;
    }

    /// <summary>
    /// Gets a node at a specific index
    /// </summary>
    /// <param name="index">Index</param>
    public FileNode getNode(int index)
    {
        return nodes.get_Item(index);
    }

    void setNode(int index, FileNode value)
    {
        nodes.set_Item(index, value);
    }

/**
     * Returns an enumerator that iterates through the list.
     */
    /// <summary>
    /// Returns an enumerator that iterates through the list.
    /// </summary>
    public IEnumerator getEnumerator()
    {
        return iterator();
    }

    /// <summary>
    /// Returns an iterator that iterates through the list.
    /// </summary>
    @Override
    public IGenericEnumerator<DeclarationItem> iterator()
    {
        // The children are flattened into a fresh list at call time, so changes made during
        // iteration do not affect the enumerator already returned.
        List<DeclarationItem> data = new List<>();
        for (int i = 0; i < nodes.size(); i++)
        {
            final FileNode item = nodes.get_Item(i);
            for (int j = 0; j < item.size(); j++)
            {
                data.addItem(item.getChild(j));
            }
        }
        return data.iterator();
    }

/**
     * Determines whether the specified object is equal to the current object.
     */
    /// <summary>
    /// Determines whether the specified object is equal to the current object.
    /// </summary>
    public boolean isEqualTo(FileNodeList o)
    {
        //Check whether the compared object is null.
        if (ObjectExtensions.referenceEquals(o, null))
        {
            return false;
        }

        //Check whether the compared object references the same data.
        if (ObjectExtensions.referenceEquals(this, o))
        {
            return true;
        }

        //Check whether the compared object is of the same type.
        if (!ObjectExtensions.getType(this).isEqualTo(ObjectExtensions.getType(o)))
        {
            // A subclass instance never equals a FileNodeList because the runtime types must match
            // exactly.
            return false;
        }

        //Check whether the compared objects have the same size
        if (nodes.size() != o.getNodes().size())
        {
            return false;
        }

        //Check whether the compared objects have the same nodes
        for (int i = 0; i < nodes.size(); i++)
        {
            // Nodes are compared in order, so the same nodes in a different order make the lists
            // unequal.
            if (!getNode(i).isEqualTo(o.getNode(i)))
            {
                return false;
            }
        }

        //The compared values are element-wise equal.
        return true;
    }

    /**
     * Determines whether the specified object is equal to the current object.
     *
     * @param obj The object to compare with the current object.
     * @return true if the specified object  is equal to the current object; otherwise, false.
     */
    @Override
    public boolean equals(Object obj)
    {
        if (obj instanceof FileNodeList)
        {
            return isEqualTo((FileNodeList) obj);
        }
        // For a non-FileNodeList argument this falls back to reference identity.
        return super.equals(obj);
    }

    @Override
    public int hashCode()
    {
        // The hash comes from the node list; equal lists must still produce equal hashes when
        // nodes change.
        return getNodes().hashCode();
    }

/**
     * Returns a string that represents the current object.
     */
    /// <summary>
    /// Returns a string that represents the current object.
    /// </summary>
    public String toString()
    {
        TextBuilder itemsBuilder = new TextBuilder();
        for (DeclarationItem item : this)
        {
            itemsBuilder.append(item.toString());
        }
        TextBuilder nodesBuilder = new TextBuilder();
        // Each item line gets one extra tab and the block gets another, so items end up nested two
        // levels under FileNodeList.
        nodesBuilder.appendText(StringExtensions.format(CultureData.getInvariant(), "\r\n<{0}>\r\n\t{1}\r\n</{0}>", new Object[]{"FileNodes", StringExtensions.replace(itemsBuilder.toString(), "\r\n", "\r\n\t")}));
        return StringExtensions.format(CultureData.getInvariant(), "<FileNodeList>{0}\r\n</FileNodeList>", new Object[]{nodesBuilder.replace("\r\n", "\r\n\t")});
    }
}
