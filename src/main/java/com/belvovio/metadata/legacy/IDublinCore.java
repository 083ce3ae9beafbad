package com.belvovio.metadata.legacy;

/** 
 Represents metadata property as Dublin Core
*/
@Deprecated
public interface IDublinCore
{
    /** 
     Specifies if metadata supports Dublin Core specification.
     @return The Dublin Core metadata if available.
    */
    DublinCoreMetadata getDublinCore();
}
