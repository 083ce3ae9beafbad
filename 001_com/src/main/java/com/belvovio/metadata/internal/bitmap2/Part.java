/*
 * A named package part with a content type, an in-memory stream for its data, and its own
 * relationships based on the part name. The stream starts with capacity 2048. setStream can
 * replace it or set it to null, which PartCollection does after writing the part.
 */
package com.belvovio.metadata.internal.bitmap2;

import com.belvovio.metadata.internal.vendor.render.core.dotnet.system.TextUtils;
import com.belvovio.metadata.internal.vendor.render.core.dotnet.system.io.MemoryStream;
import com.belvovio.metadata.internal.vendor.render.core.dotnet.system.io.PathUtils;

public class Part 
{
    private final String _partName;
    private String _contentType;
    private MemoryStream _stream;
    private final RelationshipCollection _relationships;    
    
    public Part(String name, String contentType) throws Exception
    {
        // The name is required because it keys the part's relationships and PartCollection's map;
        // the content type is not checked.
        Guard.notNull(name, "partName");
        
    
        _partName = name;
        _contentType = contentType;
        _stream = new MemoryStream(2048);
    
        _relationships = new RelationshipCollection(name);
    }
    
    public String getPartName()
    {
        return _partName;
    }
    
    public String getExtension() throws Exception
    {
        // trimStart removes leading dots from what PathUtils returns, so a ".png" result becomes
        // "png".
        return TextUtils.trimStart(PathUtils.getExtension(_partName), '.');
    }
    
    public String getContentType()
    {
        return _contentType;
    }
    
    public MemoryStream getStream()
    {
        // Null once PartCollection has written the part.
        return _stream;
    }
    
    public void setStream(MemoryStream value)
    {
        _stream = value;
    }
    
    public RelationshipCollection getRelationships()
    {
        return _relationships;
    }
}
