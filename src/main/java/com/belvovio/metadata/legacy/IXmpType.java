package com.belvovio.metadata.legacy;

/** 
 Represents metadata component XMP value.
*/
@Deprecated
public interface IXmpType
{
    /** 
     Returns an xmp representation of the component.
     @return The xmp representation of the component.
    */
    String getXmpRepresentation();
}
