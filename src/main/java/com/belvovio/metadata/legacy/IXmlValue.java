package com.belvovio.metadata.legacy;

/** 
 Represents metadata component X/HTML value.
*/
@Deprecated
public interface IXmlValue
{
    /** 
     Returns an X/HTML representation of the component.
     @return The X/HTML representation of the component.
    */
    String getXmlValue();
}
