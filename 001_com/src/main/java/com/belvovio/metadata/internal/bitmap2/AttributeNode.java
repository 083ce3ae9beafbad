/*
 * Holds a node's byte payload in a ByteContent and derives three values from it on demand: an MD5
 * hex hash, a length and a Bounds. Each is cached in its own field. setBytes clears all three
 * caches, so the next getter recomputes from the new bytes. create buffers a whole Stream into
 * bytes before building the node, and accept hands the node to a visitor. Owner and parent are
 * kept only so the node can return them and build an ElementReference from them.
 */
package com.belvovio.metadata.internal.bitmap2;

import com.belvovio.metadata.internal.vendor.render.core.ImageUtils;
import com.belvovio.metadata.internal.vendor.render.core.common.util.ContentFactory;
import com.belvovio.metadata.internal.vendor.render.core.common.util.HashAlgorithm;
import com.belvovio.metadata.internal.vendor.render.core.common.util.StreamUtils;
import com.belvovio.metadata.internal.vendor.render.core.dotnet.system.HexEncoding;
import com.belvovio.metadata.internal.vendor.render.core.dotnet.system.drawing.ElementReference;
import com.belvovio.metadata.internal.vendor.render.core.dotnet.system.drawing.OwnerDocument;
import com.belvovio.metadata.internal.vendor.render.core.dotnet.system.drawing.ParentElement;
import com.belvovio.metadata.internal.vendor.render.core.dotnet.system.io.Stream;

public class AttributeNode extends Node2
{
    private final OwnerDocument owner;
    private ParentElement parent;
    private long version = 13369376;  // 0x00CC0020             
    
    // Content 
    private ByteContent content;
    /**
     * Zero means not yet measured; getLength fills it and setBytes puts it back to zero.
     */
    private int cachedLength = 0;
    /**
     * Null until getBounds parses the bytes; setBytes resets it to null.
     */
    private Bounds bounds = null;
    
    // Children 
    private NodeCollection children;
    
    // Extension
    private GroupNode extension = null;
    
    // MD5 
    private String hash;
    
    // Flags 
    private boolean dirty = false;
    
    public AttributeNode(OwnerDocument owner, ParentElement parent, byte[] bytes)
    {
        this.owner = owner;
        this.parent = parent;
        
        // The holder is created empty and the constructor's bytes are then stored in it, the same
        // call setBytes later uses to replace the payload.
        content = ContentFactory.create(null);
        content.setBytes(bytes);
    }
    
    public static AttributeNode create(OwnerDocument owner, ParentElement parent, Stream stream)
    {
        // The whole stream is read into memory first, so the node keeps only the bytes and never
        // the stream.
        byte[] bytes = StreamUtils.readAll(stream, false);
        return new AttributeNode(owner, parent, bytes);
    }
    
    @Override
    public void accept(NodeVisitor visitor) throws Exception
    {
        // Double dispatch: the visitor's overload for AttributeNode is chosen by this call.
        visitor.visit(this);
    }
    
    /**
     * Hex MD5 of the content, computed on the first call and kept until setBytes clears it.
     */
    public String getHash() throws Exception
    {
        if (hash == null)
        {
            // The digest covers whatever content holds at the first call; MD5 gives 16 bytes,
            // which are then turned into text by HexEncoding.
            byte[] hashBytes = new HashAlgorithm("MD5").computeHash(getBytes());
            hash = HexEncoding.encode(hashBytes);
        }
    
        return hash;
    }
    
    public OwnerDocument getOwner()
    {
        return owner;
    }
    
    public ParentElement getParent()
    {
        return parent;
    }
    
    public void setParent(ParentElement value)
    {
        parent = value;
    }
    
    public byte[] getBytes()
    {
        return content.getBytes();
    }
    
    public void setBytes(byte[] value)
    {
        // All three caches are reset before the payload changes, so getHash, getLength and
        // getBounds recompute from the new bytes on their next call.
        cachedLength = 0;
        hash = null;
    
        bounds = null;
        content.setBytes(value);
    }
    
    public int getLength() throws Exception
    {
        // Length is measured from a stream over the content, not from the byte array. A measured
        // length of 0 leaves the cache at 0, so that measurement repeats on every call.
        if (cachedLength == 0) { cachedLength = ImageUtils.getLength(content.getStream()); }
    
        return cachedLength;
    }
    
    
    public Bounds getBounds() throws Exception
    {
        // Parsed once and then shared: every caller gets the same Bounds object, so calling its
        // setters changes the cached value.
        if (bounds == null) { bounds = ImageUtils.readBounds(content.getBytes()); }
        return bounds;
    }
    
    public NodeCollection getChildren()
    {
        return children;
    }
    
    public void setVersion(long value)
    {
        version = value;
    }
    
    public void setDirty(boolean value)
    {
        dirty = value;
    }
    
    public ElementReference createReference()
    {
        // Built from the current parent, so it reflects any earlier setParent call.
        return new ElementReference(getOwner(), parent);
    }
    
}
