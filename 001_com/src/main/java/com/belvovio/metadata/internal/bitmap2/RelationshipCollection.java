package com.belvovio.metadata.internal.bitmap2;

import java.util.Iterator;

public class RelationshipCollection implements Iterable
{
    private final String _baseUri;
    
    /// <summary>
    /// Id to relationship map
    /// </summary>
    private final NameSortedList _byId;
    
    /// <summary>
    /// Absolute (including base URI) target to relationship map
    /// </summary>
    private final NameSortedList _byTarget;
    
    /**
     * Advanced only by getOrAddId; ids passed straight to add leave it unchanged.
     */
    private int _nextId = 1;
    
    public RelationshipCollection(String baseUri)
    {
        _baseUri = baseUri;
        _byId = new NameSortedList(true);
        _byTarget = new NameSortedList(false);
    }
    
    public String getOrAddId(String type, String target, boolean isExternal)
    {
        if (isExternal)
        {
            if (UriHelper.isFilePath(target))
            {
                target = UriHelper.escape("file:///" + target);
            }
        }
        else
        {
            target = UriResolver.resolve(_baseUri, target);
        }
    
        // Lookup uses the normalized target, so two spellings that resolve to the same target
        // share one id.
        Relationship x = (Relationship) _byTarget.get(target);
        if (x != null) return x.getId();
    
        // The first generated id is rId1, then rId2, and so on.
        String id = "rId" + _nextId++;
        add(id, type, target, isExternal);
    
        return id;
    }
    
    public void add(String id, String type, String target, boolean isExternal)
    {
        Relationship x = new Relationship(id, type, target, isExternal);
        _byId.add(id, x);
        // The target is stored exactly as given, without the normalization getOrAddId applies.
        _byTarget.add(target, x);
    }
    
    @Override
    public Iterator iterator()
    {
        // Iteration follows the values of the id-keyed list.
        return _byId.getValues().iterator();
    }
    
    /// <summary>
    /// Get relationship count
    /// </summary>
    public int count()
    {
        return _byId.getCount();
    }
}
