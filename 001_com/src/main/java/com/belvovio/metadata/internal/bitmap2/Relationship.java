/*
 * An immutable relationship: id, type, target and whether the target is external. Id, type and
 * target are each passed to Guard.notNull before being stored.
 */
package com.belvovio.metadata.internal.bitmap2;

public class Relationship 
{
    private final String _id;
    private final String _type;
    private final String _target;
    private final boolean _external;
    
    public Relationship(String id, String type, String target, boolean isExternal)
    {
        Guard.notNull(id, "id");
        Guard.notNull(type, "type");
        Guard.notNull(target, "target");
    
        _id = id;
        _target = target;
        _type = type;
        _external = isExternal;
    }
    
    public String getId()
    {
        return _id;
    }
    
    public String getType()
    {
        return _type;
    }
    
    public String getTarget()
    {
        return _target;
    }
    
    public boolean isExternal()
    {
        return _external;
    }
}
