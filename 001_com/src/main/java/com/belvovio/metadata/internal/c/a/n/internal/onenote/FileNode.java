package com.belvovio.metadata.internal.c.a.n.internal.onenote;

import com.belvovio.metadata.internal.core.api.notes.internal.arrays2.Equatable;
import com.belvovio.metadata.internal.arrays2.BitConverter;
import com.belvovio.metadata.internal.core.api.notes.internal.arrays2.ObjectExtensions;
import com.belvovio.metadata.internal.arrays2.SystemArray;
import com.belvovio.metadata.internal.arrays2.UInt32Helper;
import com.belvovio.metadata.internal.core.api.notes.internal.fileDataStore.BlobFunction;
import com.belvovio.metadata.internal.core.api.notes.internal.fileDataStore.IBinaryNode;
import com.belvovio.metadata.internal.core.api.notes.internal.numeric.Operator;
import com.belvovio.metadata.internal.c.a.n.internal.paragraphs.EnumerableHelper;
import com.belvovio.metadata.internal.core.api.notes.system.collections.Generic.IGenericCollection;
import com.belvovio.metadata.internal.core.api.notes.system.collections.Generic.IGenericEnumerable;
import com.belvovio.metadata.internal.core.api.notes.system.collections.Generic.IGenericEnumerator;
import com.belvovio.metadata.internal.core.api.notes.system.collections.Generic.IGenericList;
import com.belvovio.metadata.internal.core.api.notes.system.collections.Generic.List;
import com.belvovio.metadata.internal.c.a.n.system.collections.IEnumerator;

///<summary>
///Represents a binary file node made of a header, a list of child
///declarations, padding, a footer and a closing signature.
///</summary>
public class FileNode implements Equatable<FileNode>, IBinaryNode, IGenericCollection
{
    /**
     * This eight-byte amount is counted in every size and padding calculation alongside the
     * header, children and footer.
     */
    private static final long headerSize = 8;
    private final boolean hasTrailer;
    private final List<DeclarationItem> children;
    private Guid128 header;
    private long padding;
    private BlobFunction footer;

    ///<summary>
    /// Creates a file node
    ///</summary>
    ///<param name="header">Node's header</param>
    ///<param name="children">Node's children</param>
    ///<param name="footer">Node's footer</param>
    ///<param name="padding">Node's padding</param>
    public FileNode(Guid128 header, IGenericEnumerable<DeclarationItem> children, long padding, BlobFunction footer, boolean hasTrailer)
    {
        this(header, children, footer, hasTrailer);
        setPadding(padding);
    }

    public FileNode(Guid128 header, IGenericEnumerable<DeclarationItem> children, BlobFunction footer)
    {
        this(header, children, footer, false, 0);
    }

    public FileNode(Guid128 header, IGenericEnumerable<DeclarationItem> children, BlobFunction footer, long totalBytes)
    {
        this(header, children, footer, true, totalBytes);
    }

    /**
     * Padding is computed once here from the sizes at construction; adding or removing children
     * later does not recompute it, so encodedSize and the written bytes shift by the child sizes.
     */
    private FileNode(Guid128 header, IGenericEnumerable<DeclarationItem> children, BlobFunction footer, boolean hasTrailer, long totalBytes)
    {
        // The trailer flag passed here is false; hasTrailer stays false even on the totalBytes
        // path, so no trailer node is written or counted.
        this(header, children, footer, false);
        // The running length starts at the header's size (16) and then adds each child's encoded
        // size.
        long length = header.encodedSize();
        for (DeclarationItem node : this.children)
        {
            length = Operator.truncate(Operator.truncate(length, 10) + Operator.truncate(node.encodedSize(), 10), 10);
        }
        if (hasTrailer)
        {
            //Pad up to the requested total byte count
            setPadding((((((totalBytes & 0xffffffffL) - (length & 0xffffffffL) & 0xffffffffL) - headerSize) & 0xffffffffL) - (footer.encodedSize() & 0xffffffffL)) & 0xffffffffL);
        }
        else
        {
            //8-bytes alignment
            setPadding((8 - (((((length & 0xffffffffL) + headerSize & 0xffffffffL) + (footer.encodedSize() & 0xffffffffL) & 0xffffffffL) % 8) & 0xffffffffL)) & 0xffffffffL);
        }
    }

    private FileNode(Guid128 header, IGenericEnumerable<DeclarationItem> children, BlobFunction footer, boolean hasTrailer)
    {
        setHeader(header);
        this.children = new List<>(children);
        setFooter(footer);
        this.hasTrailer = hasTrailer;
    }

    //// <summary>
    //// Gets the node's header
    //// </summary>
    public Guid128 getHeader()
    {
        return header;
    }

    private void setHeader(Guid128 value)
    {
        header = value;
    }

/**
     * Gets the child declarations
     */
    /// <summary>
    /// Gets the child declarations
    /// </summary>
    public IGenericList<DeclarationItem> getChildren()
    {
        return children;
    }

    /// <summary>
    /// Gets the padding
    /// </summary>
    public final long getPadding()
    {
        return padding;
    }

    private void setPadding(long value)
    {
        padding = value;
    }

    //// <summary>
    //// Gets BLOB
    //// </summary>
    @Override
    public BlobFunction getFooter()
    {
        return footer;
    }

    private void setFooter(BlobFunction value)
    {
        footer = value;
    }

/**
     * Inserts a child at the end of the list
     */
    /// <summary>
    /// Inserts a child at the end of the list
    /// </summary>
    public void addChild(DeclarationItem item)
    {
        children.addItem(item);
    }

/**
     * Clears all children
     */
    /// <summary>
    /// Clears all children
    /// </summary>
    @Override
    public void clear()
    {
        children.clear();
    }

/**
     * Checks whether child exists
     */
    /// <summary>
    /// Checks whether child exists
    /// </summary>
    public boolean containsChild(DeclarationItem item)
    {
        return children.containsItem(item);
    }

/**
     * Copies all children to an array
     */
    /// <summary>
    /// Copies all children to an array
    /// </summary>
    public void copyChildrenTo(DeclarationItem[] array, int index)
    {
        children.copyToTArray(array, index);
    }

/**
     * Removes a child
     */
    /// <summary>
    /// Removes a child
    /// </summary>
    public boolean removeChild(DeclarationItem item)
    {
        return children.removeItem(item);
    }

/**
     * Determines a child count
     */
    /// <summary>
    /// Determines a child count
    /// </summary>
    @Override
    public int size()
    {
        return children.size();
    }

/**
     * Child is read-only?
     */
    /// <summary>
    /// Is read-only?
    /// </summary>
    @Override
    public boolean isReadOnly()
    {
        return false;
    }

/**
     * Gets a child at a specific index
     */
    /// <summary>
    /// Gets a child at a specific index
    /// </summary>
    public DeclarationItem getChild(int index)
    {
        return children.get_Item(index);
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
        return children.iterator();
    }

    ///<summary>
    /// Gets node's size
    ///</summary>
    @Override
    public long encodedSize()
    {
        // The trailer adds four bytes only when hasTrailer is set, matching the EmptyNode that
        // toBytes writes.
        long size = getHeader().encodedSize() + getPadding() + getFooter().encodedSize() + (hasTrailer ? 4 : 0) + headerSize;
        for (DeclarationItem child : children)
        {
            size += child.encodedSize();
        }
        return size;
    }

/**
     * Converts the structure to a byte array
     */
    /// <summary>
    /// Converts the structure to a byte array
    /// </summary>
    @Override
    public byte[] toBytes()
    {
        List<Byte> data = new List<>();
        data.addRange(SystemArray.toGenericList(SystemArray.wrap(getHeader().toBytes())));
        for (DeclarationItem child : children)
        {
            data.addRange(SystemArray.toGenericList(SystemArray.wrap(child.toBytes())));
        }
        if (hasTrailer)
        {
            //Trailer node
            data.addRange(SystemArray.toGenericList(SystemArray.wrap(new EmptyNode(new Context(255L, 4L, (byte) 0, (byte) 0, (byte) 0)).toBytes())));
        }
        //Padding
        for (int i = 0; i < (getPadding() & 0xffffffffL); i++)
        {
            data.addItem((byte) 0);
        }
        //Footer blob
        data.addRange(SystemArray.toGenericList(SystemArray.wrap(getFooter().toBytes())));
        //Footer signature
        data.addRange(SystemArray.toGenericList(SystemArray.wrap(BitConverter.getSignatureBytes(footerSignature))));
        if (data.size() != Operator.truncateBoxed(Long.valueOf(encodedSize()), 10))
        {
            //The result of the size check is not used
        }
        return EnumerableHelper.toByteArray(data);
    }

/**
     * Determines whether the specified object is equal to the current object.
     */
    /// <summary>
    /// Determines whether the specified object is equal to the current object.
    /// </summary>
    public boolean isEqualTo(FileNode o)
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

        //Check whether the compared objects are equal
        return getHeader().isEqualTo(o.getHeader()) &&
                EnumerableHelper.sequenceEqual(children, o.getChildren()) &&
                UInt32Helper.equals(getPadding(), o.getPadding()) &&
                getFooter().isEqualTo(o.getFooter());
    }

/**
     * Removes item
     */
    /// <summary>
    /// Removes item
    /// </summary>
    @Override
    public boolean removeItem(Object item)
    {
        // A non-DeclarationItem argument throws ClassCastException rather than returning false.
        return removeChild((DeclarationItem) item);
    }

/**
     * Copies all children to an array
     */
    /// <summary>
    /// Copies all children to an array
    /// </summary>
    @Override
    public void copyToTArray(Object[] array, int index)
    {
        // The array must be a DeclarationItem array at runtime, or the cast fails.
        copyChildrenTo((DeclarationItem[]) array, index);
    }

/**
     * Checks whether child exists
     */
    /// <summary>
    /// Checks whether child exists
    /// </summary>
    @Override
    public boolean containsItem(Object item)
    {
        return containsChild((DeclarationItem) item);
    }

/**
     * Inserts a child at the end of the list
     */
    /// <summary>
    /// Inserts a child at the end of the list
    /// </summary>
    @Override
    public void addItem(Object item)
    {
        addChild((DeclarationItem) item);
    }

    /**
     * The closing signature is written after the footer blob as the final bytes of every node.
     */
    public static final long footerSignature = -8376108427508467125L;
}
