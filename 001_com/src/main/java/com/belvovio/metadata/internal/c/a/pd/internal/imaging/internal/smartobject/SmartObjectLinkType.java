/*
 * Defines the four smart-object link kinds as int constants and registers their names with
 * EnumBase through a nested builder in a static initializer; LayerTransformInfo compares its
 * link-type result with these constants.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.smartobject;

import com.belvovio.metadata.internal.c.a.pd.internal.lang.EnumBase;

public final class SmartObjectLinkType extends EnumBase
{
    static
    {
        register(new SmartObjectLinkType.LinkTypeRegistrar());
    }

    public static final int EMBEDDED = 0;
    public static final int AVAILABLE_LINKED = 1;
    public static final int UNAVAILABLE_LINKED = 2;
    public static final int LIBRARY_LINK = 3;

    private SmartObjectLinkType() 
    {
        // constructor
    }
    
    /**
     * Each registered name must carry the same number as its int constant above, or name lookups
     * and the constants will disagree.
     */
    private static final class LinkTypeRegistrar extends EnumTypeBuilder
    {
        LinkTypeRegistrar()
        {
            super(SmartObjectLinkType.class, Integer.class);            
            addConstant("Embedded", 0L);
            addConstant("AvailableLinked", 1L);
            addConstant("UnavailableLinked", 2L);
            addConstant("LibraryLink", 3L);            
        }
    }

} // end class
